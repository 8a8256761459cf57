package com.quatelix.ihealth.software;

import java.util.List;

/** The server's answer to a download or install report: one item per award, isadd "1" when points were added. */
public class ReportResult {
    public List<Item> list;

    public static class Item {
        public String isadd;
    }
}
