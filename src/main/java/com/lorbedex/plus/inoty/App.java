package com.lorbedex.plus.inoty;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the managers that are not handed one.
 */
public class App extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
