/*
 * Action carrying a preview rectangle; the Rect is stored as given, not copied.
 */
package com.app.camera.control;

import android.graphics.Rect;

import com.app.core.Action;

public class PreviewRectAction implements Action {
    public final Rect rect;

    public PreviewRectAction(Rect rect) {
        this.rect = rect;
    }
}
