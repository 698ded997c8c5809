/*
 * The setters only store values, and build() creates every view at once, keeping the preview strip
 * and hex field in fields so that swatch clicks and hex edits both go through choose(), which
 * updates selectedColor, the one value the positive button later reports and, unlike com.flask's
 * library, also passes alone as allColors.
 */
package com.flask.colorpicker.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Stand-in for the colour picker dialog builder of com.flask's colorpicker library: an AlertDialog
 * with a preview strip, rows of swatches (density hues plus white and black) and, when
 * showColorEdit is on, a hex field applied whenever it parses. Each change goes to both listeners;
 * the positive button hands the chosen colour (at first initialColor) to its listener.
 */
public class ColorPickerDialogBuilder {

    private static final int SWATCHES_PER_ROW = 7;

    private final Context context;
    private String title;
    private int selectedColor;
    private int density = 12;
    private int colorEditTextColor = Color.BLACK;
    private boolean colorEdit;
    private OnColorChangedListener colorChangedListener;
    private OnColorSelectedListener colorSelectedListener;
    private String positiveText;
    private ColorPickerClickListener positiveListener;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private View preview;
    private EditText colorEditText;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        selectedColor = color;
        return this;
    }

    /** The stand-in has one look, swatches, whatever the wheel type. */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        return this;
    }

    /** The number of hues offered, besides white and black. */
    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setColorEditTextColor(int color) {
        colorEditTextColor = color;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorChangedListener(OnColorChangedListener listener) {
        colorChangedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        colorSelectedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder showColorEdit(boolean show) {
        colorEdit = show;
        return this;
    }

    public AlertDialog build() {
        int dp = (int) context.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(16 * dp, 8 * dp, 16 * dp, 0);

        preview = new View(context);
        preview.setBackgroundColor(selectedColor);
        content.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 32 * dp));

        int[] colors = new int[density + 2];
        for (int i = 0; i < density; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
        }
        colors[density] = Color.WHITE;
        colors[density + 1] = Color.BLACK;
        LinearLayout row = null;
        for (int i = 0; i < colors.length; i++) {
            if (i % SWATCHES_PER_ROW == 0) {
                row = new LinearLayout(context);
                row.setWeightSum(SWATCHES_PER_ROW);
                content.addView(row);
            }
            final int color = colors[i];
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (colorEditText != null) colorEditText.setText(toHex(color));
                    choose(color);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 36 * dp, 1);
            params.setMargins(2 * dp, 4 * dp, 2 * dp, 0);
            row.addView(swatch, params);
        }

        if (colorEdit) {
            colorEditText = new EditText(context);
            colorEditText.setSingleLine();
            colorEditText.setTextColor(colorEditTextColor);
            colorEditText.setBackgroundColor(Color.DKGRAY);
            colorEditText.setPadding(8 * dp, 8 * dp, 8 * dp, 8 * dp);
            colorEditText.setText(toHex(selectedColor));
            colorEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String text = s.toString().trim();
                    try {
                        choose(Color.parseColor(text.startsWith("#") ? text : "#" + text));
                    } catch (IllegalArgumentException e) {
                        // Not a colour yet: keep the current one while the user types.
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = 8 * dp;
            content.addView(colorEditText, params);
        }

        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(content)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        positiveListener.onClick(dialog, selectedColor, new Integer[]{selectedColor});
                    }
                })
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }

    private void choose(int color) {
        if (color == selectedColor) return;
        selectedColor = color;
        preview.setBackgroundColor(color);
        if (colorChangedListener != null) colorChangedListener.onColorChanged(color);
        if (colorSelectedListener != null) colorSelectedListener.onColorSelected(color);
    }

    private static String toHex(int color) {
        return String.format("#%08X", color);
    }
}
