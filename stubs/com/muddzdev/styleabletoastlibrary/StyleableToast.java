/*
 * Builds a short-duration Toast whose own view is a TextView showing the builder's text and text
 * colour, with density-scaled padding, over a GradientDrawable filled with the builder's
 * background colour and rounded by its corner radius.
 */
package com.muddzdev.styleabletoastlibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for muddzdev's StyleableToast: a short Toast whose view is a TextView with the given
 * text and text colour on a rounded background of the given colour and corner radius (pixels).
 */
public class StyleableToast {

    private final Toast toast;

    private StyleableToast(Builder builder) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.backgroundColor);
        background.setCornerRadius(builder.cornerRadius);
        int dp = (int) builder.context.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(builder.context);
        textView.setText(builder.text);
        textView.setTextColor(builder.textColor);
        textView.setBackground(background);
        textView.setPadding(16 * dp, 10 * dp, 16 * dp, 10 * dp);
        toast = new Toast(builder.context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(textView);
    }

    public void show() {
        toast.show();
    }

    public static class Builder {
        private final Context context;
        private int cornerRadius;
        private String text;
        private int textColor = Color.WHITE;
        private int backgroundColor = Color.DKGRAY;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder cornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public StyleableToast build() {
            return new StyleableToast(this);
        }
    }
}
