package com.app.model;

/**
 * The area the picked image is drawn into on the edit screen.
 */
public class EditResult {
    public final double left;
    public final double top;
    public final double right;
    public final double bottom;

    public EditResult(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
