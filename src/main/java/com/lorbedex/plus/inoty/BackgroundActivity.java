/*
 * Lists the bundled background files in a grid and marks the saved one. A grid tap or a gallery
 * result writes the background type and that type's own key. Only then does the code send the
 * broadcast, so a receiver that reads AppPref sees the new values. A cancelled gallery pick
 * changes nothing and sends nothing.
 */
package com.lorbedex.plus.inoty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lorbedex.plus.inoty.adapter.BackgroundAdapter;
import com.lorbedex.plus.inoty.util.AppPref;

import java.io.IOException;
import java.util.Arrays;

/**
 * Chooses the notification panel's background: one of the files in the "background" asset folder
 * (type 1) or an image picked from the gallery (type 2). Each choice is saved to AppPref and then
 * announced to StatusBarService by the BACKGROUND_LISTENER broadcast.
 */
public class BackgroundActivity extends AppCompatActivity {
    /**
     * Request code for the gallery pick; onActivityResult ignores results with any other code.
     */
    private static final int PICK_IMAGE = 1;
    private AppPref mAppPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background);
        mAppPref = AppPref.getPref(this);
        String[] names;
        try {
            // getAssets().list gives names relative to the folder, which are the values stored as
            // "bg_default". A read failure gives an empty grid instead of a crash.
            names = getAssets().list("background");
        } catch (IOException e) {
            names = new String[0];
        }
        // A final copy, so the anonymous click listener can capture the array.
        final String[] listBg = names;
        final BackgroundAdapter adapter = new BackgroundAdapter(this, listBg);
        // The stored default shows checked; -1 (not found) checks nothing.
        adapter.setPositionCheck(Arrays.asList(listBg).indexOf(mAppPref.getString("bg_default", "")));
        GridView gridView = findViewById(R.id.grid_background);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setPositionCheck(position);
                // Type 1 means the asset named by "bg_default". The gallery URI in "bg_gallery" is
                // kept, so each type keeps its last value.
                mAppPref.putInt("type_bg_noti", 1);
                mAppPref.putString("bg_default", listBg[position]);
                sendBackgroundListener();
            }
        });
        findViewById(R.id.btn_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check requires a matching request code, an OK result and a non-null URI. Otherwise
        // the previous choice stays saved and no broadcast is sent.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            mAppPref.putInt("type_bg_noti", 2);
            // The content URI is saved in its string form, under a key separate from the asset
            // name.
            mAppPref.putString("bg_gallery", data.getData().toString());
            sendBackgroundListener();
        }
    }

    private void sendBackgroundListener() {
        Intent intent = new Intent("com.lorbedex.plus.inoty.BACKGROUND_LISTENER");
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left1, R.anim.left2);
    }
}
