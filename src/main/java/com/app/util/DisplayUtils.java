/*
 * Reads the default display's size in pixels through the app's window service, falling back to a
 * non-zero 1x1 point when that service is unavailable.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.dorronia.feelm.natura.FeelmApp;

public class DisplayUtils {
    public static Point getScreenSize() {
        WindowManager wm = (WindowManager) FeelmApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return new Point(1, 1);
        }
        Display display = wm.getDefaultDisplay();

        Point screenSize = new Point();
        display.getSize(screenSize);

        return screenSize;
    }
}
