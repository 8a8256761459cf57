package com.quatelix.ihealth.model.rs;

import java.util.ArrayList;
import java.util.List;

/**
 * Step history of one period from the server: its totals (kcal as text, metres, active time in ms)
 * and one record per day, or per month for a year.
 */
public class SportSummary {

    public String energy;
    public int dis;
    public long moveTime;
    public List<SportDayRecord> list = new ArrayList<SportDayRecord>();

    /** One day (statday yyyyMMdd) or month (yyyyMM): steps, metres and kcal as text. */
    public static class SportDayRecord {
        public String statday;
        public int steps;
        public int dis;
        public String energy;
    }
}
