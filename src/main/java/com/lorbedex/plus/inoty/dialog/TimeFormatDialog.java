/*
 * Offers four clock formats, each previewed with the current time, and stores the tapped choice as
 * an int from 1 to 4 under the TYPE_TIME preference. After storing the choice, it sends a local
 * "custom_type_time" broadcast and closes. The previews are built once when the dialog is created,
 * so they do not tick while it stays open.
 */
package com.lorbedex.plus.inoty.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorbedex.plus.inoty.R;
import com.lorbedex.plus.inoty.util.AppPref;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatDialog extends SupportBlurDialogFragment {

    public static TimeFormatDialog newInstance() {
        return new TimeFormatDialog();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog builder = new Dialog(getActivity());
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_time_format, null);
        // The dialog has no title bar, and its background is made transparent further down so that
        // only the inflated layout draws over the blurred screen.
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(v);
        builder.setCanceledOnTouchOutside(true);
        builder.setCancelable(false);
        // Splitting on "_" gives four fields: [0] hour 00-23, [1] hour 01-12, [2] minutes, and [3]
        // the AM/PM marker in the default locale. For example, 14:05 gives "14_02_05_PM".
        SimpleDateFormat format = new SimpleDateFormat("HH_hh_mm_a");
        String hours = format.format(new Date());
        final String[] time = hours.split("_");
        TextView txt_time_1 = v.findViewById(R.id.txt_time_1);
        // Format 1 shows the 12-hour time and then the lowercase marker. At 09:30 the fields are
        // "09", "09", "30" and "AM", so this shows "09:30 am".
        txt_time_1.setText(time[1] + ":" + time[2] + " " + time[3].toLowerCase());
        txt_time_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendmesssge(1);
                dismiss();
            }
        });
        TextView txt_time_2 = v.findViewById(R.id.txt_time_2);
        // Format 2 puts the marker first, so 09:30 shows "am 09:30".
        txt_time_2.setText(time[3].toLowerCase() + " " + time[1] + ":" + time[2]);
        txt_time_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendmesssge(2);
                dismiss();

            }
        });

        TextView txt_time_3 = v.findViewById(R.id.txt_time_3);
        // Format 3 is 12-hour time with no marker, so 21:30 shows "09:30 (12 hours)".
        txt_time_3.setText(time[1] + ":" + time[2] + " (12 hours)");
        txt_time_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendmesssge(3);
                dismiss();
            }
        });
        TextView txt_time_4 = v.findViewById(R.id.txt_time_4);
        // Format 4 uses field 0, the 24-hour hour, so 21:30 shows "21:30 (24 hours)".
        txt_time_4.setText(time[0] + ":" + time[2] + " (24 hours)");
        txt_time_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendmesssge(4);
                dismiss();
            }
        });
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return builder;
    }

    @Override
    protected float getDownScaleFactor() {
        // The blur library shrinks the screen behind by 8 and blurs it with radius 8, the same
        // settings the name dialog uses.
        return 8.0f;
    }

    @Override
    protected int getBlurRadius() {
        return 8;
    }

    private void sendmesssge(int t) {
        // The chosen type is written before the broadcast is sent. The intent carries no extras,
        // so receivers learn the choice only from TYPE_TIME.
        AppPref.getPref(getContext()).putInt("TYPE_TIME", t);
        Intent intent = new Intent("custom_type_time");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}
