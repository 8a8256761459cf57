/*
 * Shows one app's details from an AppDetailBean: developer, safety check result, version, update
 * time and description as text, labels as colored tags in a tag cloud, screenshots in a horizontal
 * list, and the category as an underlined text view. The bean comes from the one-argument
 * constructor, which also writes it as JSON into the arguments, and initData either uses the field
 * or parses the bean back from there. initView has to run before initData, because initData fills
 * the views that initView looks up and adds the category view that initView creates. Screenshots
 * are bound by ImageListAdapter, built on the generic BaseListAdapter, with ImageViewHolder
 * caching each row's image view.
 */
package com.quatelix.ihealth.agreement;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatelix.ihealth.base.BaseFragment;
import com.quatelix.ihealth.model.AppDetailBean;
import com.quatelix.ihealth.utils.DensityUtils;
import com.quatelix.ihealth.utils.ImageLoaderHelper;
import com.quatelix.ihealth.utils.JsonUtils;
import com.quatelix.ihealth.utils.ToastUtils2;
import com.quatelix.ihealth.view.HorizontalListView;
import com.quatelix.ihealth.view.TagCloudView;
import com.theme.ossist.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class AppDetailFragment extends BaseFragment {
    /**
     * This fragment's own bean. The one-argument constructor also keeps it in the arguments, so a
     * fragment recreated with the no-argument constructor reads it back in initData.
     */
    private AppDetailBean mAppDetailBean;
    /**
     * Arguments key for the bean's JSON; the constructor writes it and initData reads it back when
     * the field is null.
     */
    private static final String BEAN = "app_detail_bean";
    private LinearLayout classifyLayout;
    private TextView developerView, safeCheckView, versionView, updateTimeView, explainView, labelTitleView;
    private TagCloudView labelCloud;
    private HorizontalListView imageList;
    /**
     * Three background colors for label tags; initData picks one at random for each tag.
     */
    private int[] colors = {Color.parseColor("#8b77f0"), Color.parseColor("#f8a058"), Color.parseColor("#56cbae")};
    private TextView classifyButton;
    /**
     * Copied from the bean at the end of initData, so they stay null when no bean was found.
     */
    private String typeId, typeName;
    private List<String> labels = new ArrayList<String>();
    private List<String> pictures = new ArrayList<String>();
    /**
     * Tag set on the category view in initListener, so a click handler can tell that view apart
     * from others.
     */
    private static final String CLASSIFY = "classify";
    public AppDetailFragment() {

    }


    /**
     * Stores the bean in this instance and, as JSON, in the arguments.
     */
    public AppDetailFragment(AppDetailBean appDetailBean) {
        this.mAppDetailBean = appDetailBean;
        Bundle args = new Bundle();
        args.putString(BEAN, JsonUtils.toJson(appDetailBean));
        setArguments(args);
    }


    @Override
    protected View createView(LayoutInflater inflater) {
        contentView = inflater.inflate(R.layout.fragment_app_detail, null);
        return contentView;
    }

    @Override
    protected void initView() {
        developerView = (TextView) contentView.findViewById(R.id.tv_app_detail_developer);
        safeCheckView = (TextView) contentView.findViewById(R.id.tv_app_detail_safe_check);
        versionView = (TextView) contentView.findViewById(R.id.tv_app_detail_version);
        updateTimeView = (TextView) contentView.findViewById(R.id.tv_app_detail_update_time);
        explainView = (TextView) contentView.findViewById(R.id.tv_app_detail_explain);
        classifyLayout = (LinearLayout) contentView.findViewById(R.id.ll_classify);
        labelCloud = (TagCloudView) contentView.findViewById(R.id.ll_label);
        labelTitleView = (TextView) contentView.findViewById(R.id.tv_app_detail_label);
        imageList = (HorizontalListView) contentView.findViewById(R.id.hlv_app_detail_show_images);
        // The category view is built in code rather than found in the layout, and initData adds it
        // to classifyLayout once the bean is known.
        classifyButton = new TextView(context);
    }

    @Override
    protected void initListener() {
        classifyButton.setOnClickListener(this);
        classifyButton.setTag(CLASSIFY);
    }

    @Override
    protected void initData() {
        //保证每次打开都是新状态, 只添加一次
        labelCloud.removeAllViews();
        // The lists are instance fields, so without clearing, a second initData would append a
        // second copy of every label and picture.
        labels.clear();
        pictures.clear();

        // A fragment rebuilt through the no-argument constructor has a null field, so the bean is
        // restored from the JSON the other constructor stored.
        if (mAppDetailBean == null && getArguments() != null) {
            mAppDetailBean = JsonUtils.json2Bean(getArguments().getString(BEAN), AppDetailBean.class);
        }
        if (mAppDetailBean != null) {
            // Copies the bean's lists so the adapter and tag loop work on this fragment's own
            // lists; a null list in the bean would throw here.
            for (int i = 0; i < mAppDetailBean.app_label.size(); i++) {
                labels.add(mAppDetailBean.app_label.get(i));
            }

            for (int i = 0; i < mAppDetailBean.pic_list.size(); i++) {
                pictures.add(mAppDetailBean.pic_list.get(i));
            }

            developerView.setText(String.format(getString(R.string.app_detail_developer), mAppDetailBean.author_name));
            // The check result is one of two fixed strings, chosen by whether istest equals "1";
            // any other value, null included, gets the second one.
            safeCheckView.setText(String.format(getString(R.string.app_detail_safe_check), "1".equals(mAppDetailBean.istest)?"通过":"未通过"));
            versionView.setText(String.format(getString(R.string.app_detail_version), mAppDetailBean.app_version));
            updateTimeView.setText(String.format(getString(R.string.app_detail_update_time), mAppDetailBean.update_time));
            explainView.setText(mAppDetailBean.app_detail);

            // With no screenshots the list is hidden instead of being given an empty adapter.
            if(!pictures.isEmpty()){
                ImageListAdapter imageListAdapter = new ImageListAdapter(pictures);
                imageList.setAdapter(imageListAdapter);
            } else {
                imageList.setVisibility(View.GONE);
            }

            // One params object, with a 5dp right and bottom margin, is shared by every label tag
            // and the category view so they keep the same spacing.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5));

            if(!labels.isEmpty()){
                //设置标签云
                for (int i = 0; i < labels.size(); i++) {
                    TextView textView = new TextView(context);
                    textView.setText(labels.get(i));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                    textView.setTextColor(getResources().getColor(R.color.white));
                    // Math.random() is in [0, 1), so the index is 0, 1 or 2; for example 0.7 * 3 =
                    // 2.1 truncates to 2.
                    textView.setBackgroundColor(colors[(int) (Math.random() * 3)]);
                    textView.setPadding(DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 2),
                            DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 2));
                    textView.setLayoutParams(params);
                    labelCloud.addView(textView);
                }
            } else {
                // With no labels, the label section title is hidden because the cloud stays empty.
                labelTitleView.setVisibility(View.GONE);
            }

            classifyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            classifyButton.setTextColor(getResources().getColor(R.color.blue_13));
            classifyButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            classifyButton.getPaint().setAntiAlias(true);//抗锯齿
            // The category view shows the type name underlined and anti-aliased, so it reads like
            // a link.
            classifyButton.setText(mAppDetailBean.type_name);
            classifyButton.setLayoutParams(params);
            classifyLayout.addView(classifyButton);

            // The category id and name are kept together for use after the bean has been read.
            typeId = mAppDetailBean.type_id;
            typeName = mAppDetailBean.type_name;
        } else {
            // Only reached when neither the field nor the arguments gave a bean; the views keep
            // their layout defaults.
            ToastUtils2.showShortToast(context, "没有获取到相关数据");
        }
    }

    @Override
    public void onClick(View v) {

    }

    // ========================================= 图片列表 ========================================================
    class ImageListAdapter extends BaseListAdapter<String> {
        /**
         * Each adapter has its own loader, created once and reused for every row it binds.
         */
        private ImageLoaderHelper imageLoader;

        public ImageListAdapter(List<String> list) {
            super(list);
            imageLoader = new ImageLoaderHelper();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageViewHolder holder = null;

            if (convertView == null) {
                convertView = View.inflate(context, R.layout.lv_app_detail_image_item, null);
                holder = new ImageViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_app_detail_show_image);
                convertView.setTag(holder);
            } else {
                holder = (ImageViewHolder) convertView.getTag();
            }

            // Every screenshot is 160dp wide and 280dp tall, converted to pixels for this screen.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 160), DensityUtils.dip2px(context, 280));
            // Only the first item has no left margin, so items sit 10dp apart with no gap before
            // the first; for example position 0 gets 0 and position 3 gets 10dp.
            if (position == 0) {
                params.setMargins(0,0,0,0);
            } else {
                params.setMargins(DensityUtils.dip2px(context, 10), 0, 0, 0);
            }

            holder.imageView.setLayoutParams(params);
            imageLoader.display(holder.imageView, getItem(position));
            // Touches on the image pass through a new gesture detector built for this adapter and
            // the bound position, so a reused row never keeps an old position.
            final GestureDetector gestureDetector = new GestureDetector(new ImageGestureListener(this, position));
            holder.imageView.setOnTouchListener(new ImageTouchListener(gestureDetector));

            return convertView;
        }

    }

    // ======================================== 图片列表中的 view holder ===================================================
    class ImageViewHolder {
        ImageView imageView;
    }

    // ========================================== base adapter by generic type ===============================================
    public abstract class BaseListAdapter<T> extends BaseAdapter {
        /**
         * The adapter holds the list passed in rather than a copy, so changes to that list show up
         * after the next notify.
         */
        public List<T> list;

        public BaseListAdapter(List<T> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // The count follows the list's current size, so an empty list shows no rows.
            return list.size();
        }

        @Override
        public T getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so an id is only stable while the list order stays the
            // same.
            return position;
        }

        @Override
        public abstract View getView(int position, View convertView, ViewGroup parent);
    }
}
