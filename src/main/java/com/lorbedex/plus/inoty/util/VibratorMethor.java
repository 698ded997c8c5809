/*
 * Vibrates the device once for 50 milliseconds through the system vibrator service.
 */
package com.lorbedex.plus.inoty.util;

import android.content.Context;
import android.os.Vibrator;

public class VibratorMethor {
    public static void runVibrate(Context context) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
    }
}
