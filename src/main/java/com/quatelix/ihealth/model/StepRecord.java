package com.quatelix.ihealth.model;

/**
 * One hour of steps, kept in the local step table (key = TimeUtils.formatKey, date =
 * TimeUtils.formatDate). total* are the day's totals at save time; the others are this hour's
 * share. Distance in km.
 */
public class StepRecord {
    public String key;
    public String date;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int totalStepValue;
    public float totalCaloriesValue;
    public float totalDistanceValue;
    public long totalActTime;
    public int stepValue;
    public float caloriesValue;
    public float distanceValue;
    public long actTime;
    /** 1 when the record came from the server. */
    public int flag;
}
