package com.quatelix.ihealth.software;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.quatelix.ihealth.utils.AppContext;

/** The packages installed on this device, as the PackageManager knows them. */
public class InstalledAppDao {

    /** The installed package pkg, or null when it is not installed. */
    public static InstalledAppInfo findByPkg(String pkg) {
        if (pkg == null) {
            return null;
        }
        try {
            PackageInfo p = AppContext.getContext().getPackageManager().getPackageInfo(pkg, 0);
            InstalledAppInfo info = new InstalledAppInfo();
            info.packageName = p.packageName;
            info.versionName = p.versionName;
            return info;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
