/*
 * Parallel tables of eleven built-in filters, indexed from 0: a title, an icon resource, back and
 * front lookup drawables, and back and front default powers. Every getter indexes these arrays
 * directly, so an index outside 0..count()-1 throws ArrayIndexOutOfBoundsException. count() reads
 * only TITLES, so all six arrays must keep the same length. Lookup images are decoded through
 * FeelmApp's instance, which exists only after the Application's onCreate.
 */
package com.dorronia.feelm.natura.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.dorronia.feelm.natura.FeelmApp;
import com.dorronia.gryffindor.feelm.natura.R;

/**
 * The built-in filters: a title, an icon, and a lookup image and default power for each camera
 * facing.
 */
public class DefaultFilters {

    /**
     * This order fixes each filter's index across all the tables below.
     */
    private static final String[] TITLES = {
            "Clear", "Warm", "Cool", "Fade", "Mono", "Vivid", "Soft", "Dusk", "Mint", "Rose", "Grain"};

    private static final int[] ICONS = {
            R.drawable.filter_icon_00, R.drawable.filter_icon_01, R.drawable.filter_icon_02,
            R.drawable.filter_icon_03, R.drawable.filter_icon_04, R.drawable.filter_icon_05,
            R.drawable.filter_icon_06, R.drawable.filter_icon_07, R.drawable.filter_icon_08,
            R.drawable.filter_icon_09, R.drawable.filter_icon_10};

    private static final int[] BACK_IMAGES = {
            R.drawable.lut_back_00, R.drawable.lut_back_01, R.drawable.lut_back_02,
            R.drawable.lut_back_03, R.drawable.lut_back_04, R.drawable.lut_back_05,
            R.drawable.lut_back_06, R.drawable.lut_back_07, R.drawable.lut_back_08,
            R.drawable.lut_back_09, R.drawable.lut_back_10};

    private static final int[] FRONT_IMAGES = {
            R.drawable.lut_front_00, R.drawable.lut_front_01, R.drawable.lut_front_02,
            R.drawable.lut_front_03, R.drawable.lut_front_04, R.drawable.lut_front_05,
            R.drawable.lut_front_06, R.drawable.lut_front_07, R.drawable.lut_front_08,
            R.drawable.lut_front_09, R.drawable.lut_front_10};

    /**
     * Back-camera powers. The front ones are equal or lower at each index: for example index 0 is
     * 0.9 back and 0.7 front, while index 4 is 1.0 for both.
     */
    private static final float[] BACK_POWERS = {
            0.9f, 0.8f, 0.8f, 0.7f, 1.0f, 0.7f, 0.6f, 0.8f, 0.7f, 0.7f, 0.9f};

    private static final float[] FRONT_POWERS = {
            0.7f, 0.6f, 0.6f, 0.5f, 1.0f, 0.5f, 0.5f, 0.6f, 0.5f, 0.6f, 0.7f};

    public static int count() {
        return TITLES.length;
    }

    public static String getTitle(int index) {
        return TITLES[index];
    }

    public static int getIconResource(int index) {
        return ICONS[index];
    }

    public static Bitmap getImage(int index, boolean front) {
        // Each call decodes a fresh Bitmap; nothing is cached here.
        return BitmapFactory.decodeResource(FeelmApp.getInstance().getResources(),
                front ? FRONT_IMAGES[index] : BACK_IMAGES[index]);
    }

    public static float getDefaultPower(int index, boolean front) {
        return front ? FRONT_POWERS[index] : BACK_POWERS[index];
    }

    /**
     * Runs the runnable later on the main thread.
     */
    public static void post(Runnable runnable) {
        // Uses a new Handler on the main Looper for each call. It works from any thread, and the
        // runnable runs after messages already queued there.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
