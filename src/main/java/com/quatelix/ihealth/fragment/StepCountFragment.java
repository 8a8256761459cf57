/*
 * Shows step counts for a week, month or year as a line chart, with calories, distance and active
 * time below it. initData creates a StepCountPresenter and asks it for page 1 of the period in
 * mType. The presenter answers through handleData, which either draws the chart or adds an empty
 * view, and in both cases fills the bottom summary. The chart's Y axis and viewport are derived
 * from maxSteps, the largest step count seen so far.
 */
package com.quatelix.ihealth.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.quatelix.ihealth.base.BaseFragment;
import com.quatelix.ihealth.model.rs.SportSummary;
import com.quatelix.ihealth.model.rs.SportSummary.SportDayRecord;
import com.quatelix.ihealth.mvp.StepCountPresenter;
import com.quatelix.ihealth.mvp.view.StepCountView;
import com.quatelix.ihealth.utils.DateStyle;
import com.quatelix.ihealth.utils.DateUtil;
import com.quatelix.ihealth.utils.TimeUtils;
import com.quatelix.ihealth.weiget.RsEmptyView;
import com.quatelix.ihealth.weiget.RsSportValueBottomView;
import com.theme.ossist.R;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class StepCountFragment extends BaseFragment<StepCountPresenter> implements StepCountView {

    public static final String ARG_PARAM1 = "arg_param1";
    private RsSportValueBottomView bottomValueView;
    /**
     * bindChart labels the X axis only for "week", "mon" and "year". Any other value leaves the
     * axis without labels.
     */
    public String mType;
    /**
     * Sent to the presenter as a string; the shown code never changes it from 1.
     */
    public int pageIndex = 1;
    private LineChartView chartView;
    private FrameLayout containerLayout;
    private LineChartData lineData;
    /**
     * Starts at 0 and only grows, because bindChart takes the max with each record. A later call
     * therefore keeps an earlier, larger maximum.
     */
    private int maxSteps = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_base_step_count, null);
        return rootView;
    }

    @Override
    protected void initView() {
        chartView = (LineChartView) rootView.findViewById(R.id.chart_step_count);
        bottomValueView = (RsSportValueBottomView) rootView.findViewById(R.id.view_bottom_value_step_count);
        containerLayout = (FrameLayout) rootView.findViewById(R.id.fl_base_step_count_container);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        presenter = new StepCountPresenter(context, this);
        presenter.initData(String.valueOf(pageIndex), mType);
    }

    @Override
    public void handleData(SportSummary result) {
        List<SportDayRecord> list = result.list;
        // With no records the chart is made INVISIBLE, so it keeps its space. An RsEmptyView whose
        // text depends on mType is then added to the container.
        if (!list.isEmpty()) {
            chartView.setVisibility(View.VISIBLE);
            bindChart(list);
        } else {
            chartView.setVisibility(View.INVISIBLE);
            RsEmptyView emptyView = new RsEmptyView(context);
            emptyView.setContentDiscByDateTypeWithSport(mType);
            containerLayout.addView(emptyView);
        }
        // The summary is bound whether or not there were records.
        bindSummary(result);
    }

    private void bindSummary(SportSummary result) {

        bottomValueView.setCaloriesValue(result.energy);

        // A zero distance prints "0" rather than "0.0". Other values are divided by 1000.0, so
        // 2500 shows as "2.5".
        if (0 == result.dis) {
            bottomValueView.setDistanceValue(String.valueOf(0));
        } else {
            bottomValueView.setDistanceValue(String.valueOf(result.dis / 1000.0));
        }

        bottomValueView.setActtimeValue(TimeUtils.formatActTime(result.moveTime));
    }

    private void bindChart(List<SportDayRecord> list) {
        List<AxisValue> axisXValue = new ArrayList<>();
        List<Line> lines = new ArrayList<>();
        List<PointValue> values = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            SportDayRecord temp = list.get(i);
            // The X position is the list index, so days or months are evenly spaced whatever their
            // dates.
            values.add(new PointValue(i, temp.steps));

            maxSteps = Math.max(maxSteps, temp.steps);

            // Week: every point gets a label, the name returned by getChineseName for the weekday
            // parsed from statday as yyyyMMdd.
            switch (mType) {
                case "week":
                    axisXValue.add(new AxisValue(i)
                            .setLabel(DateUtil.getWeek(temp.statday, DateStyle.yyyyMMdd).getChineseName()));
                    break;
                // Month: the point is already added before continue, so index 0 is still plotted,
                // just unlabelled. Labels go on multiples of 3 except the last index; for 31
                // entries that is 3, 6, …, 27.
                case "mon":
                    if (0 == i)
                        continue;
                    if (i % 3 == 0 && i != list.size() - 1)// 跳过首尾，每3个点显示一个标签
                        axisXValue.add(new AxisValue(i)
                                .setLabel(DateUtil.stringToString(temp.statday, DateStyle.yyyyMMdd, DateStyle.MM_DD_EN)));
                    break;
                // Year: statday is parsed as yyyyMM and every even index except 0 and the last is
                // labelled. For 12 entries that is 2, 4, 6, 8 and 10.
                case "year":
                    if (0 == i)
                        continue;
                    if (i % 2 == 0 && i != list.size() - 1) // 跳过首尾，每2个点显示一个标签
                        axisXValue.add(new AxisValue(i)
                                .setLabel(DateUtil.stringToString(temp.statday, DateStyle.yyyyMM, DateStyle.YYYY_MM_EN)));
                    break;
            }
        }

        // ------- 折线图 -------
        Line line = new Line(values);

        line.setColor(Color.BLUE);
        line.setStrokeWidth(1);
        line.setShape(ValueShape.CIRCLE);
        line.setPointRadius(2);// 设置点图形大小
        line.setCubic(true);// 曲线平滑
        line.setFilled(true);
        // Values appear only for the selected point; selection is switched on at the end of
        // bindChart.
        line.setHasLabelsOnlyForSelected(true);
        line.setHasLines(true);
        line.setHasPoints(true);
        line.setPointColor(Color.RED);// 点颜色
        lines.add(line);

        // The Y top is maxSteps rounded up to the next hundred with integer division. For maxSteps
        // 1234 that is (12 + 1) * 100 = 1300, giving axis labels at 650 and 1300. For maxSteps 0
        // the top is 100.
        lineData = new LineChartData(lines);

        // ——————— X & Y 轴 ———————
        Axis axisX = new Axis(axisXValue).setTextSize(10);
        // Y轴上限取最大步数向上取整到百位，刻度间隔为上限的一半，关闭自动生成
        Axis axisY = Axis.generateAxisFromRange((maxSteps / 100 + 1) * 100 / 2, (maxSteps / 100 + 1) * 100, (maxSteps / 100 + 1) * 100 / 2).setAutoGenerated(
                false).setHasLines(true).setMaxLabelChars(5)
                .setHasSeparationLine(false).setInside(true).setHasTiltedLabels(false).setTextSize(
                        10);
        lineData.setAxisXBottom(axisX);
        lineData.setAxisYLeft(axisY);

        // With automatic calculation off, the viewport set here is kept. X runs from -0.5 to size
        // - 0.5, so the first and last points sit half a unit inside the edges. Y runs from 0 to
        // the top plus a tenth; for 1234 steps that is 1300 + 130 = 1430.
        chartView.setViewportCalculationEnabled(false);// 手动设置视口
        Viewport v = new Viewport(-0.5f, (maxSteps / 100 + 1) * 100 + (maxSteps / 100 + 1) * 10, list.size() - 0.5f,
                0f);
        chartView.setMaximumViewport(v);
        chartView.setCurrentViewport(v);
        chartView.setValueSelectionEnabled(false);
        chartView.setLineChartData(lineData);
        chartView.setZoomEnabled(false);
        //  线条点击显示具体数值
        chartView.setValueSelectionEnabled(true);
    }

    @Override
    public void showProgress() {
        showRsProgress();
    }

    @Override
    public void hideProgress() {
        dismissRsProgress();
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        // The root view follows the menu-visibility flag and is GONE when it is false. Before the
        // view exists, only the superclass call runs.
        super.setMenuVisibility(visible);
        if (getView() != null) {
            getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

}
