/*
 * Immutable snapshot of the camera screen: preview and square rectangles, the ratio, timer and
 * flash toggles, the timer start and text, and a button margin. The no-argument constructor gives
 * empty rects, all toggles off, a zero start and an empty string.
 */
package com.app.camera.control;

import android.graphics.Rect;

public class EditSessionState {
    public final Rect previewRect;
    public final boolean ratioEnabled;
    public final boolean timerEnabled;
    public final boolean flashEnabled;
    public final long timerStart;
    public final String timerText;
    public final int buttonTopMargin;
    public final Rect squareRect;

    public EditSessionState() {
        this(new Rect(), false, false, false, 0L, "", 0, new Rect());
    }

    public EditSessionState(Rect previewRect, boolean ratioEnabled, boolean timerEnabled,
                            boolean flashEnabled, long timerStart, String timerText,
                            int buttonTopMargin, Rect squareRect) {
        this.previewRect = previewRect;
        this.ratioEnabled = ratioEnabled;
        this.timerEnabled = timerEnabled;
        this.flashEnabled = flashEnabled;
        this.timerStart = timerStart;
        this.timerText = timerText;
        this.buttonTopMargin = buttonTopMargin;
        this.squareRect = squareRect;
    }

    /**
     * White curtains frame a square in 1:1 mode and on the edit screen.
     */
    public boolean isCurtainMode(boolean confirming) {
        // True when either holds; for example, ratio off but confirming still gives true.
        return ratioEnabled || confirming;
    }
}
