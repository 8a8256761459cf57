/*
 * Maps each constant to the SimpleDateFormat pattern text that DateUtil parses and formats with.
 */
package com.quatelix.ihealth.utils;

/** Date patterns for DateUtil. */
public enum DateStyle {
    yyyyMMdd("yyyyMMdd"),
    yyyyMM("yyyyMM"),
    MM_DD_EN("MM-dd"),
    YYYY_MM_EN("yyyy-MM");

    private final String value;

    DateStyle(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
