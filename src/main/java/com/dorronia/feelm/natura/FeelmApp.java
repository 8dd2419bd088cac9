package com.dorronia.feelm.natura;

import android.app.Application;

/**
 * The app's Application, reachable from code that has no Context of its own.
 */
public class FeelmApp extends Application {

    private static FeelmApp instance;

    public static FeelmApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
