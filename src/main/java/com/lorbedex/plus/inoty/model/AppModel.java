package com.lorbedex.plus.inoty.model;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lorbedex.plus.inoty.App;

/**
 * An app of the Apps screen: a row of the bundled table (package, number, song name) or an
 * installed app's ApplicationInfo.
 */
public class AppModel {
    private String packname;
    private int notinumber;
    private String namesong;
    private ApplicationInfo applicationInfo;
    private boolean checked;

    public AppModel(String packname, int notinumber, String namesong) {
        this.packname = packname;
        this.notinumber = notinumber;
        this.namesong = namesong;
    }

    public AppModel(ApplicationInfo applicationInfo, boolean checked) {
        this.applicationInfo = applicationInfo;
        this.packname = applicationInfo.packageName;
        this.checked = checked;
    }

    public String getPackname() {
        return packname;
    }

    /**
     * A table row has no ApplicationInfo of its own: it is looked up by package name, and null
     * when the package is not installed.
     */
    public ApplicationInfo getApplicationInfo() {
        if (applicationInfo == null) {
            try {
                applicationInfo = App.getContext().getPackageManager().getApplicationInfo(packname, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return applicationInfo;
    }
}
