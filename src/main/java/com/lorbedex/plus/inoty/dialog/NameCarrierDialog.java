/*
 * Shows a dialog over a blurred screen for editing a short name stored under the MOBINAME
 * preference. The field is prefilled from that preference. OK trims and saves the text and then
 * announces the change with a local "custom_name" broadcast, while cancel closes the dialog
 * without saving.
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
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.lorbedex.plus.inoty.R;
import com.lorbedex.plus.inoty.util.AppPref;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

public class NameCarrierDialog extends SupportBlurDialogFragment {

    public static NameCarrierDialog newInstance() {
        return new NameCarrierDialog();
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
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_set_bg, null);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(v);
        builder.setCanceledOnTouchOutside(true);
        builder.setCancelable(false);


        final EditText edt_value = v.findViewById(R.id.edt_name);
        // At most 15 characters are accepted, and the length filter cuts longer typed or pasted
        // input.
        edt_value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        edt_value.requestFocus();
        String namePhone = AppPref.getPref(getContext()).getString("MOBINAME", "");
        // An empty stored name leaves the field as it was inflated from the layout.
        if (namePhone.length() > 0) {
            edt_value.setText(namePhone);
        }
        v.findViewById(R.id.txt_cannel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_value.clearFocus();
                dismiss();
            }
        });
        v.findViewById(R.id.txt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is stored even when it is empty, and the prefill check above
                // then treats the empty value as no name.
                AppPref.getPref(getContext()).putString("MOBINAME", edt_value.getText().toString().trim());
                sendMessage();
                dismiss();
            }
        });

        // The transparent window background lets only the inflated layout draw over the blurred
        // screen.
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return builder;
    }

    @Override
    protected float getDownScaleFactor() {
        // The blur library shrinks the screen behind the dialog by this factor before it blurs it
        // with the radius below.
        return 8.0f;
    }

    @Override
    protected int getBlurRadius() {
        return 8;
    }

    private void sendMessage() {
        // The intent carries no extras, so the new name is available only through the MOBINAME
        // preference.
        Intent intent = new Intent("custom_name");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}
