package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/**
 * Stand-in for com.flask's colorpicker button listener: handed the chosen colour when the picker
 * dialog's positive button is pressed.
 */
public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
