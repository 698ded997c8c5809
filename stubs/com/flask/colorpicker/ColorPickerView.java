package com.flask.colorpicker;

/**
 * Stand-in for the colour wheel view of com.flask's colorpicker library. Only its wheel type is
 * named by the app, to pass to ColorPickerDialogBuilder.wheelType; the stand-in dialog draws
 * swatches instead of a wheel.
 */
public class ColorPickerView {

    public enum WHEEL_TYPE {
        FLOWER
    }
}
