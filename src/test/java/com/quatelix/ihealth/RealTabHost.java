package com.quatelix.ihealth;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets Android's own TabHost code run under Robolectric. Robolectric's TabHost shadow adds no tab indicator views
 * and tells the listener even when the tab does not change, which makes MainActivity's tab switch recurse where a
 * device does not.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
