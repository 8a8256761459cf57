package com.quatelix.ihealth.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Today's hourly step detail from the server: the day (yyyyMMdd) and one item per hour.
 */
public class StepDetailBean {

    public String time;
    public List<StepDetailItem> list = new ArrayList<StepDetailItem>();

    /** One hour: its key (TimeUtils.formatKey), steps, kcal, metres and active time, as text. */
    public static class StepDetailItem {
        public String start_time;
        public String steps;
        public String energy;
        public String dis;
        public String times;
    }
}
