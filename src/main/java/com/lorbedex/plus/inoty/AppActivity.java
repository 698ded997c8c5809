/*
 * Loads the saved shortcut packages once, when the screen is created, and hides those packages
 * from the full app table. This leaves each package in only one of the two lists. Each adapter
 * callback moves one package to the other list. Each move rewrites the whole "APP_CONTROL" string
 * from listControl, so the preference always matches that list after a move.
 */
package com.lorbedex.plus.inoty;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.lorbedex.plus.inoty.adapter.AppAdapter;
import com.lorbedex.plus.inoty.adapter.AppControlsAdapter;
import com.lorbedex.plus.inoty.manager.DataManager;
import com.lorbedex.plus.inoty.model.AppModel;
import com.lorbedex.plus.inoty.util.AppPref;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Chooses the control center's app shortcuts. The top list holds the packages kept in AppPref
 * under "APP_CONTROL" (joined with ","); the lower one the launchable apps of the bundled table
 * that are not included yet.
 */
public class AppActivity extends AppCompatActivity {
    private AppPref mAppPref;
    private ArrayList<String> listControl;
    private AppControlsAdapter appControlsAdapter;
    private AppAdapter appAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);
        mAppPref = AppPref.getPref(this);
        // TextUtils.split gives an empty array for "", so nothing saved means no shortcuts. The
        // result is copied into an ArrayList because the list from Arrays.asList has a fixed size,
        // and the add below would throw on it.
        listControl = new ArrayList<>(Arrays.asList(TextUtils.split(mAppPref.getString("APP_CONTROL", ""), ",")));

        DataManager dataManager = DataManager.getInstance();
        dataManager.checkUninstall();
        ArrayList<AppModel> listApp = new ArrayList<>();
        for (AppModel appModel : dataManager.getappAllList()) {
            // contains is a linear scan per table row. For example, with "a.b,c.d" saved, rows for
            // a.b and c.d stay out of the lower list.
            if (!listControl.contains(appModel.getPackname())) listApp.add(appModel);
        }

        appControlsAdapter = new AppControlsAdapter(this, listControl);
        appAdapter = new AppAdapter(this, listApp);
        appControlsAdapter.setOnClick(new AppControlsAdapter.OnClick() {
            @Override
            public void onClickDelete(int pos, String pack) {
                // The saved string is built from listControl as it stands at this call. The
                // package then goes back to the lower list.
                saveControl();
                appAdapter.add(pack);
            }
        });
        appAdapter.setOnClick(new AppAdapter.OnClick() {
            @Override
            public boolean onClickDelete(String pack) {
                // The adapter announces the last index, so the list grows first.
                listControl.add(pack);
                appControlsAdapter.add(pack);
                saveControl();
                return true;
            }
        });

        RecyclerView rvControl = findViewById(R.id.rv_app_control);
        rvControl.setLayoutManager(new LinearLayoutManager(this));
        rvControl.setAdapter(appControlsAdapter);
        RecyclerView rvApp = findViewById(R.id.rv_app);
        rvApp.setLayoutManager(new LinearLayoutManager(this));
        rvApp.setAdapter(appAdapter);
    }

    private void saveControl() {
        // An empty list joins to "", which onCreate splits back to no entries. For example,
        // ["a.b", "c.d"] becomes "a.b,c.d".
        mAppPref.putString("APP_CONTROL", TextUtils.join(",", listControl));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left1, R.anim.left2);
    }
}
