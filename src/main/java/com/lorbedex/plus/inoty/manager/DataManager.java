/*
 * Keeps one lazily created instance that, on first use, copies a bundled SQLite file from assets
 * into the app's databases folder when none exists yet, opens it, and loads every appnoti row into
 * an in-memory list of AppModel. The copy runs before the database is opened, so
 * openOrCreateDatabase finds the seeded file instead of creating an empty one. checkUninstall
 * walks that list and, through removeApp, drops each entry and its table rows whose package no
 * longer has a launch intent, keeping table and list in step.
 */
package com.lorbedex.plus.inoty.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.lorbedex.plus.inoty.App;
import com.lorbedex.plus.inoty.model.AppModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DataManager {

    private static final String DB_PATH_SUFFIX = "/databases/";
    private static DataManager instance;
    String databaseName = "data.sqlite";
    SQLiteDatabase database = null;
    private PackageManager packageManager;

    private ArrayList<AppModel> appAllList;

    public ArrayList<AppModel> getappAllList() {
        return appAllList;
    }

    public void checkUninstall(){
        // The loop is index-based because removeApp shifts later entries left, and size() is read
        // again on each pass as the list shrinks.
        for (int i = 0; i < appAllList.size(); i++) {
            if (!checkAppUn(appAllList.get(i).getPackname())) {
                removeApp(i);
                // the next entry has moved into slot i
                i--;
            }
        }
    }

    /**
     * The first call is the expensive one, since the constructor does file copying and a full
     * table query.
     */
    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    private DataManager() {
        xuLySaoChepCSDL();
        packageManager = App.getContext().getPackageManager();
        appAllList = new ArrayList<>();

        loadDatabase();
    }

    /**
     * Appends to appAllList without clearing it first. Columns are read by position (0, 1 and 3;
     * column 2 is skipped), so reordering the table's columns changes which values reach AppModel.
     */
    public void loadDatabase() {
        database = App.getContext().openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
        Cursor cursor = database.rawQuery("Select * from appnoti", null);

        while (cursor.moveToNext()) {
            String packname = cursor.getString(0);
            int notinumber = cursor.getInt(1);
            String namesong = cursor.getString(3);
            appAllList.add(new AppModel(packname, notinumber, namesong));
        }
        cursor.close();
    }

    private void xuLySaoChepCSDL() {
        File dbFile = App.getContext().getDatabasePath(databaseName);
        // Copies only when no file exists, so an existing database is never overwritten from
        // assets.
        if (!dbFile.exists()) {
            try {
                copyDataBaseFromAsset();
            } catch (Exception e) {
                Toast.makeText(App.getContext(), e.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void copyDataBaseFromAsset() {

        try {
            // Reads the asset at data/data.sqlite.
            InputStream myInput = App.getContext().getAssets().open("data/" + databaseName);
            String outFileName = layDuongDanLuuTru();
            File databaseFileforDir = new File(App.getContext().getApplicationInfo().dataDir + DB_PATH_SUFFIX);
            if (!databaseFileforDir.exists()) {
                // FileOutputStream does not create missing parent folders, so the databases folder
                // must exist before the stream opens.
                databaseFileforDir.mkdir();
            }
            OutputStream myOutput = new FileOutputStream(outFileName);
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (Exception e) {
            // Errors are logged under the tag "Loi" and not rethrown, so the caller's catch never
            // sees them.
            Log.e("Loi", e.toString());
        }


    }

    private String layDuongDanLuuTru() {
        // Builds <dataDir>/databases/data.sqlite.
        return App.getContext().getApplicationInfo().dataDir + DB_PATH_SUFFIX + databaseName;
    }


    /**
     * i must be a valid list index. The delete matches by package name, so every row sharing that
     * package is removed, while only the one list entry at i goes.
     */
    public void removeApp(int i) {
        database.delete("appnoti", "packname=?", new String[]{appAllList.get(i).getPackname()});
        appAllList.remove(i);
    }

    /**
     * Returns false for uninstalled packages and also for installed ones with no launcher
     * activity, so checkUninstall removes both.
     */
    public boolean checkAppUn(String packname){
        Intent intent = packageManager.getLaunchIntentForPackage(packname);
        if (intent == null) {
            return false;
        } else
            return true;
    }
}
