/*
 * Draws a line chart of one kind of health reading over a week, month or year, or shows an
 * empty-state view when there is no data. onCreate reads the date type and health type from the
 * arguments, and initData creates the presenter and asks it for page 1. The presenter then calls
 * back through showProgress, hideProgress and handleData. handleData runs fillValues, which parses
 * the strings into the valueArr grid, and then buildChart, which turns that grid into lines, axes
 * and a fixed viewport. fillValues and buildChart share valueArr, seriesCount and maxValue, so
 * that order matters.
 */
package com.quatelix.ihealth.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.quatelix.ihealth.base.BaseFragment;
import com.quatelix.ihealth.model.rs.HealthCountAllData.HealthCountData;
import com.quatelix.ihealth.mvp.HealthCountPresenter;
import com.quatelix.ihealth.mvp.view.HealthCountView;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.DateStyle;
import com.quatelix.ihealth.utils.DateUtil;
import com.quatelix.ihealth.utils.Logger;
import com.quatelix.ihealth.weiget.RsEmptyView;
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
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 健康数据曲线图 Fragment
 */
public class HealthCountFragment extends BaseFragment<HealthCountPresenter> implements HealthCountView {
    /**
     * ARG_PARAM1 carries the date type that buildChart switches on ("week", "mon", "year"), and
     * ARG_PARAM2 carries the health type that fillValues switches on.
     */
    public static final String ARG_PARAM1 = "arg_param1";
    public static final String ARG_PARAM2 = "arg_param2";
    public String              mDateType;
    public String              mHealthType;
    public String              mDeviceType;
    /**
     * Sent to the presenter as a string; nothing here changes it, so the request is always for
     * page "1".
     */
    public int                 pageIndex  = 1;
    private LineChartView      chartView;
    private LineChartData      chartData;
    /**
     * One row per series and one column per data entry; a cell left at 0 means that entry has no
     * point in that series.
     */
    private float[][]          valueArr;
    /**
     * Running maximum over every plotted value, across all series; it sets the Y axis range and
     * the top of the viewport.
     */
    private float              maxValue   = 0;
    /**
     * Stays 1 for single-value health types; fillValues raises it to 2 for blood pressure, which
     * plots hdata and ldata as separate lines.
     */
    private int                seriesCount= 1;
    private FrameLayout        chartContainer;

    public static final int[] COLORS = new int[] { Color.RED, Color.BLUE, Color.YELLOW };

    public HealthCountFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDateType = getArguments().getString(ARG_PARAM1);
            mHealthType = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        contentView = inflater.inflate(R.layout.fragment_base_health_count, null);
        return contentView;
    }

    @Override
    protected void initView() {
        chartView = (LineChartView) contentView.findViewById(R.id.chart_health_count);
        chartContainer = (FrameLayout) contentView.findViewById(R.id.fl_health_count_container);
    }

    @Override
    protected void initListener() {
    }


    @Override
    protected void initData() {
        // The presenter gets this fragment as its view, so its results come back through the
        // HealthCountView methods below.
        presenter = new HealthCountPresenter(context, this);
        presenter.initData(String.valueOf(pageIndex), mDateType, mHealthType);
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
    public void handleData(List<HealthCountData> healthCountDatas) {
        // fillValues has to run first, because buildChart reads valueArr and the seriesCount that
        // fillValues may change.
        if (!healthCountDatas.isEmpty()) {
            chartView.setVisibility(View.VISIBLE);
            fillValues(healthCountDatas);
            buildChart(healthCountDatas);
        } else { // 展示空态页
            // INVISIBLE rather than GONE, so the chart keeps its space in the layout while the
            // empty view is added to the container on top of it.
            chartView.setVisibility(View.INVISIBLE);
            RsEmptyView emptyView = new RsEmptyView(context);
            emptyView.setContentDiscByDateTypeWithHealth(mDateType);
            chartContainer.addView(emptyView);
        }
    }

    /**
     * Parses the string fields of each entry into floats in valueArr; the field read depends on
     * mHealthType. Blank strings are skipped, which leaves 0 in their cells.
     */
    private void fillValues(List<HealthCountData> healthCountDatas) {
        // 组装到二维数组中
        valueArr = new float[seriesCount][healthCountDatas.size()];
        switch (mHealthType) {
            case "bloodPressure":
                seriesCount = 2;
                valueArr = new float[seriesCount][healthCountDatas.size()];
                for (int i = 0; i < seriesCount; i++) {
                    for (int j = 0; j < healthCountDatas.size(); j++) {
                        // If either hdata or ldata is blank, the entry is skipped in both rows, so
                        // neither line gets a point at that position.
                        if ("".equals(healthCountDatas.get(j).hdata) || "".equals(healthCountDatas.get(j).ldata)) {
                            Logger.d("  >>    healthValueArr[" + i + "][" + j + "]:跳出 ");
                            continue;
                        }
                        if (i == 0) {
                            valueArr[i][j] = Float.parseFloat(healthCountDatas.get(j).hdata);
                        } else if (1 == i) {
                            valueArr[i][j] = Float.parseFloat(healthCountDatas.get(j).ldata);
                        }
                        Logger.d("  >>    healthValueArr[" + i + "][" + j + "]: " + valueArr[i][j]);
                    }
                }
                break;
            case "bloodGlucose":
            case "oxygen":
            case "ECG":
            case "temperature":
                // bloodGlucose, oxygen, ECG and temperature all read the single data field into
                // row 0.
                for (int i = 0; i < seriesCount; i++) {
                    for (int j = 0; j < healthCountDatas.size(); j++) {
                        if ("".equals(healthCountDatas.get(j).data)) {
                            continue;
                        }
                        valueArr[i][j] = Float.parseFloat(healthCountDatas.get(j).data);
                    }
                }
                break;
            case "weight":
                for (int i = 0; i < seriesCount; i++) {
                    for (int j = 0; j < healthCountDatas.size(); j++) {
                        if ("".equals(healthCountDatas.get(j).weight)) {
                            continue;
                        }
                        valueArr[i][j] = Float.parseFloat(healthCountDatas.get(j).weight);
                    }
                }
                break;
            // For any other health type the grid stays all zeros, so buildChart plots no points
            // but still builds the axes.
            default:
                break;
        }
    }

    /**
     * Builds one Line per series from the non-zero cells of valueArr and collects X axis labels
     * from the first series only. It then sets fixed axes and a fixed viewport scaled from
     * maxValue.
     */
    private void buildChart(List<HealthCountData> healthCountDatas) {
        List<AxisValue> xAxisValues = new ArrayList<AxisValue>();
        List<Line> lines = new ArrayList<Line>();
        for (int i = 0; i < seriesCount; i++) {
            List<PointValue> pointValues = new ArrayList<PointValue>();
            for (int j = 0; j < healthCountDatas.size(); j++) {
                HealthCountData healthCountData = healthCountDatas.get(j);
                // 构造点集
                Logger.d("gyw : " + healthCountData.statday + " >>> " + seriesCount + "  >>    healthValueArr[" + i + "][" + j + "]: " + valueArr[i][j]);
                // A value of 0 is treated as missing and is not plotted. A reading that really was
                // 0 is dropped the same way.
                if (valueArr[i][j] != 0) {
                    pointValues.add(new PointValue(j, valueArr[i][j]));
                    maxValue = Math.max(maxValue, valueArr[i][j]);
                }
                // 设置X轴数据: from the first series only, so blood pressure's second series adds no
                // second label at the same position.
                switch (i == 0 ? mDateType : "") {
                    case "week":
                        xAxisValues.add(new AxisValue(j).setLabel(DateUtil.getWeek(healthCountData.statday, DateStyle.yyyyMMdd).getChineseName()));
                        break;
                    case "mon":
                        // Month view labels every third entry, but never the first or the last.
                        // With 30 entries, labels appear at positions 3, 6, …, 27.
                        if (j != 0 && j % 3 == 0 && j != healthCountDatas.size() - 1) {
                            xAxisValues.add(new AxisValue(j).setLabel(DateUtil.stringToString(healthCountData.statday, DateStyle.yyyyMMdd, DateStyle.MM_DD_EN)));
                        }
                        break;
                    case "year":
                        // Year view labels every second entry, except the first and the last. With
                        // 12 entries, labels appear at 2, 4, 6, 8 and 10.
                        if (j != 0 && j % 2 == 0 && j != healthCountDatas.size() - 1) {
                            xAxisValues.add(new AxisValue(j).setLabel(DateUtil.stringToString(healthCountData.statday, DateStyle.yyyyMM, DateStyle.YYYY_MM_EN)));
                        }
                        break;
                    default:
                        break;
                }
            }
            // Each line takes ChartUtils.COLORS[i] as its color. Its points take the next color in
            // that array, wrapping around, so the points stand out from their own line.
            Line line = new Line(pointValues);
            line.setColor(ChartUtils.COLORS[i]);
            line.setStrokeWidth(1);
            line.setShape(ValueShape.CIRCLE);
            line.setPointRadius(2);
            line.setCubic(true);
            line.setFilled(true);
            line.setHasLabelsOnlyForSelected(true);
            line.setHasLines(true);
            line.setHasPoints(true);
            line.setPointColor(ChartUtils.COLORS[(i + 1) % ChartUtils.COLORS.length]);
            lines.add(line);
            // The chart data is rebuilt on every pass from the growing lines list. After the last
            // series it holds all the lines, and the axes use the maxValue of all series.
            chartData = new LineChartData(lines);
            Axis axisX = new Axis(xAxisValues).setTextSize(8).setTextColor(AppContext.getColor(R.color.rs_font_text_color));
            // The axis top is maxValue rounded up to the next multiple of 100, with labels from
            // half that value up to it. For maxValue 135: (int)1.35 + 1 = 2, so the top is 200 and
            // labels are 100 and 200. For 37, labels are 50 and 100.
            Axis axisY = Axis.generateAxisFromRange(100 * ((int) (maxValue / 100)+1) /2,
                    100 *  ((int) (maxValue / 100)+1) , 100 * ((int) (maxValue / 100)+1) / 2).setAutoGenerated(false)
                    .setHasLines(true)
                    .setMaxLabelChars(5)
                    .setHasSeparationLine(false)
                    .setInside(true)
                    .setHasTiltedLabels(false)
                    .setTextSize(8)
                    .setLineColor(AppContext.getColor(R.color.hint_font_text_color))
                    .setTextColor(AppContext.getColor(R.color.rs_font_text_color));
            chartData.setAxisXBottom(axisX);
            chartData.setAxisYLeft(axisY);
            // Automatic viewport calculation is turned off, so the manual viewport below is the
            // one used.
            chartView.setViewportCalculationEnabled(false);
            // Left and right edges sit half a step beyond the first and last index, and the bottom
            // is 0. The top adds 10% headroom above the axis top: for maxValue 135 it is 200 + 20
            // = 220.
            Viewport viewport = new Viewport(-.5f, 100 * ((int) (maxValue / 100)+1)  + 10 * ((int) (maxValue / 100)+1) , healthCountDatas.size() - .5f, 0);
            chartView.setMaximumViewport(viewport);
            chartView.setCurrentViewport(viewport);
            chartView.setValueSelectionEnabled(false);
            chartView.setLineChartData(chartData);
            chartView.setZoomEnabled(false);
            chartView.setValueSelectionEnabled(true);
        }
    }

    /**
     * Hides the root view (GONE) whenever menu visibility is turned off and shows it again when it
     * is on. getView() is null before the view is created, so the check avoids touching a view
     * that does not exist yet.
     */
    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
        if (getView() != null) {
            getView().setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);//显示跟不显示
        }
    }

}
