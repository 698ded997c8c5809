package com.flask.colorpicker;

/**
 * Stand-in for com.flask's colorpicker listener: told each colour chosen in the picker dialog.
 */
public interface OnColorChangedListener {
    void onColorChanged(int color);
}
