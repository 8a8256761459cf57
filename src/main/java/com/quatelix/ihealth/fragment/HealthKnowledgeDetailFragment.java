/*
 * Shows causes and results for a measurement type at a high or low level. onCreate reads the type
 * and level from the arguments, and initView titles the bar by level. initData fetches two texts
 * from HealthKnowledgeUtils and lays out one item view per paragraph.
 */
package com.quatelix.ihealth.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.quatelix.ihealth.base.BaseFragment;
import com.quatelix.ihealth.utils.HealthKnowledgeUtils;
import com.quatelix.ihealth.weiget.RsHealthKnowledgeDetailItemView;
import com.quatelix.ihealth.weiget.RsTopBar;
import com.theme.ossist.R;

public class HealthKnowledgeDetailFragment extends BaseFragment {
    @ViewInject(R.id.top_bar_health_knowledge_detail)
    RsTopBar topBar;

    @ViewInject(R.id.ll_health_knowledge_detail_reason)
    LinearLayout reasonContainer;

    @ViewInject(R.id.ll_health_knowledge_detail_result)
    LinearLayout resultContainer;

    private String dataType;
    /**
     * Only "high" or "low" set a title. Any other value leaves the bar title untouched.
     */
    private String level;

    /**
     * Holds only the last item view created in initData.
     */
    RsHealthKnowledgeDetailItemView itemView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dataType = getArguments().getString("arg_param1");
            level = getArguments().getString("arg_param2");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_health_knowledge_detail, null);
        return rootView;
    }

    @Override
    protected void initView() {
        if ("high".equals(level)){
            topBar.setCenterText("偏高");
        }else if ("low".equals(level)){
            topBar.setCenterText("偏低");
        }
    }

    @Override
    protected void initData() {
        // Clearing first keeps a repeated initData from duplicating items.
        reasonContainer.removeAllViews();
        resultContainer.removeAllViews();
        String[] reasonString = HealthKnowledgeUtils.checkReasons(dataType, level);
        // Element 0 is the reasons text and element 1 is the results text. Each is split on </p>,
        // so "A</p>B</p>" gives two items, because String.split drops trailing empty strings.
        String[] reasons = reasonString[0].split("</p>");
        String[] results = reasonString[1].split("</p>");
        for (int i = 0; i < reasons.length; i++) {
            itemView = new RsHealthKnowledgeDetailItemView(activity);
            itemView.setShowTitleAndContent(reasons[i]);
            reasonContainer.addView(itemView);
            // The last item in each list hides its divider line. A text with no </p> gives a
            // single item with no line.
            if (i == reasons.length - 1) {
                itemView.setShowLine(false);
            }
        }
        for (int i = 0; i < results.length; i++) {
            itemView = new RsHealthKnowledgeDetailItemView(activity);
            itemView.setShowTitleAndContent(results[i]);
            resultContainer.addView(itemView);
            if (i == results.length - 1) {
                itemView.setShowLine(false);
            }
        }
    }

    @Override
    protected void initListener() {
        topBar.setOnTopBarClickListener(new HealthKnowledgeTopBarListener(this));
    }

    /**
     * Declared as BaseFragment. The bundle supplies arg_param1 as the type and arg_param2 as the
     * level.
     */
    public static BaseFragment instance(Bundle bundle) {
        HealthKnowledgeDetailFragment fragment=new HealthKnowledgeDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
