package com.quatelix.ihealth.software;

/** A package installed on this device. */
public class InstalledAppInfo {
    public String packageName;
    public String versionName;
}
