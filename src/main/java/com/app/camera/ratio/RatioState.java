package com.app.camera.ratio;

/**
 * Whether the 1:1 mode is on; kept across restarts.
 */
public class RatioState {
    public final boolean active;

    public RatioState(boolean active) {
        this.active = active;
    }
}
