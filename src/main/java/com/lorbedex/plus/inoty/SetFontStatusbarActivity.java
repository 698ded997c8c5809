/*
 * Lets the user pick the status bar text's font, size and color. onCreate inflates the layout,
 * then findUI loads the saved values into the controls and attaches listeners. Each change is
 * written to AppPref and then announced by a LocalBroadcastManager broadcast whose action names
 * the setting. The broadcasts carry no extras, so receivers must read the new value back from the
 * preference. The font list comes from UtilityiNotyPro.prepareFont for "font_stt", the same asset
 * folder the list adapter loads typefaces from.
 */
package com.lorbedex.plus.inoty;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorbedex.plus.inoty.adapter.ListFontTextAdapteriNotyPro;
import com.lorbedex.plus.inoty.model.FontObjectModel;
import com.lorbedex.plus.inoty.util.AppPref;
import com.lorbedex.plus.inoty.util.UtilityiNotyPro;

import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import us.tiencuc.sdk.GetFb;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

public class SetFontStatusbarActivity extends AppCompatActivity {
    /**
     * Shared by the adapter and the item click listener, so a tapped row position indexes the same
     * entry in both.
     */
    private List<FontObjectModel> listFont;
    private AppPref mAppPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new GetFb().onGet(getApplicationContext());
        setContentView(R.layout.layout_set_text_statusbar);
        findUI();
    }

    private void findUI() {
        mAppPref = AppPref.getPref(this);
        // Defaults to 16 when FONT_SIZE was never stored. The seek bar is set before its listener
        // is attached, so this initial setProgress neither rewrites the preference nor broadcasts.
        int fontSize = mAppPref.getInt("FONT_SIZE", 16);
        final LineColorPicker mColorPicker = findViewById(R.id.linePickerColorText);
        final ListView listFontView = findViewById(R.id.lv_font_statutsbar);
        DiscreteSeekBar skb = findViewById(R.id.skb_setFontSize);
        skb.setProgress(fontSize);
        listFont = UtilityiNotyPro.prepareFont(this, "font_stt");
        listFontView.setAdapter(new ListFontTextAdapteriNotyPro(listFont, this));
        // White is the default text color until the user picks one.
        int color = mAppPref.getInt("SET_COLOR_TEXT_STATUSBAR", Color.parseColor("#ffffff"));
        mColorPicker.setSelectedColor(color);
        mColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int c) {
                // The color is stored before the broadcast is sent, because the intent carries no
                // value and receivers read SET_COLOR_TEXT_STATUSBAR.
                mAppPref.putInt("SET_COLOR_TEXT_STATUSBAR", c);
                Intent intent = new Intent("setColorTextStatusBar");
                LocalBroadcastManager.getInstance(SetFontStatusbarActivity.this).sendBroadcast(intent);
            }
        });
        listFontView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the font's file name as returned by getNameTypeLeft, the same string the
                // adapter appends to font_stt/ when loading the typeface.
                String nameFont = listFont.get(position).getNameTypeLeft();
                mAppPref.putString("SET_FONT_TEXT_STATUSBAR", nameFont);
                Intent intent = new Intent("setFontTextStatusBar");
                LocalBroadcastManager.getInstance(SetFontStatusbarActivity.this).sendBroadcast(intent);
            }
        });
        skb.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // fromUser is ignored, so every progress step is stored and broadcast, including
                // changes not made by the user.
                mAppPref.putInt("FONT_SIZE", value);
                Intent intent = new Intent("setFontSize");
                LocalBroadcastManager.getInstance(SetFontStatusbarActivity.this).sendBroadcast(intent);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the exit animation after the activity finishes.
        overridePendingTransition(R.anim.left1, R.anim.left2);
    }
}
