package com.quatelix.ihealth.activitys.rs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.quatelix.ihealth.fragment.LoginFragment;
import com.quatelix.ihealth.fragment.RegisterFragment;

/**
 * The two pages of MainLoginActivity: 0 login, 1 register. Both live in one FrameLayout, so only the primary
 * page is shown: MainLoginActivity.selectPage never detaches the page it leaves.
 */
class MainLoginPagerAdapter extends FragmentPagerAdapter {
	private final FragmentManager fragmentManager;
	private Fragment primary;
	private Fragment shown;

	MainLoginPagerAdapter(MainLoginActivity activity, FragmentManager fm) {
		super(fm);
		fragmentManager = fm;
	}

	@Override
	public Fragment getItem(int position) {
		return position == 0 ? LoginFragment.instance() : RegisterFragment.instance(null);
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		primary = (Fragment) object;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
		if (primary != shown) {
			if (shown != null) {
				fragmentManager.beginTransaction().hide(shown).show(primary).commitNowAllowingStateLoss();
			}
			shown = primary;
		}
	}
}
