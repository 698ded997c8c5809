/*
 * Holds the label, package and icon of one launchable app. All three are fixed when the object is
 * made.
 */
package com.lorbedex.plus.inoty.model;

import android.graphics.drawable.Drawable;

/**
 * A launchable app in the note page's search grid.
 */
public class ItemAppModel {
    private String name;
    private String packageName;
    private Drawable icon;

    /**
     * The package name is what identifies the app to launch; the name and icon are only for
     * display.
     */
    public ItemAppModel(String name, String packageName, Drawable icon) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }
}
