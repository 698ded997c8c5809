package com.lorbedex.plus.inoty.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView in the medium weight of the system sans-serif font.
 */
public class TextViewCustomMedium extends AppCompatTextView {

    public TextViewCustomMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
