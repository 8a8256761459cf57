package com.quatelix.ihealth.model;

/** The store entry a package was downloaded from: its reports go out under query_id. */
public class AppRecord {
    public String packagename;
    public String query_id;
}
