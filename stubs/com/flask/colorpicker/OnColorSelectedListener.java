package com.flask.colorpicker;

/**
 * Stand-in for com.flask's colorpicker listener: told each colour selected in the picker dialog.
 */
public interface OnColorSelectedListener {
    void onColorSelected(int color);
}
