/*
 * Compares cross products to choose the limiting side, then centres the crop along the other axis;
 * the result is relative to the origin, not to the original's left and top.
 */
package com.app.util;

import android.graphics.Rect;

/**
 * Largest rect of the given aspect ratio, centered inside the original rect.
 */
public class RectUtils {
    public static Rect cropToRatio(Rect original, int width, int height) {
        int widthTest = original.width() * height;
        int heightTest = original.height() * width;

        int height0;
        int width0;
        int left0;
        int top0;
        if (widthTest > heightTest) {
            height0 = original.height();
            width0 = (height0 / height) * width;
            left0 = (original.width() - width0) / 2;
            top0 = 0;
        } else {
            width0 = original.width();
            // Dividing before multiplying rounds the size down to a whole multiple of the ratio:
            // 1080x1920 cropped to 1:1 gives Rect(0, 420, 1080, 1500).
            height0 = (width0 / width) * height;
            left0 = 0;
            top0 = (original.height() - height0) / 2;
        }

        return new Rect(left0, top0, left0 + width0, top0 + height0);
    }
}
