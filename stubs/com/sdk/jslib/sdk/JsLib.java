package com.sdk.jslib.sdk;

import android.app.Activity;

/**
 * Stand-in for the jslib ad SDK: not rebuilt (an ad service), so starting it does nothing.
 */
public class JsLib {

    public void Ss(Activity activity) {
    }
}
