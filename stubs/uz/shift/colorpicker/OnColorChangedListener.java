package uz.shift.colorpicker;

/**
 * Stand-in for uz.shift's colorpicker listener: told the colour the user taps in a LineColorPicker.
 */
public interface OnColorChangedListener {
    void onColorChanged(int color);
}
