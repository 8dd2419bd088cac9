/*
 * Action carrying a whole new RatioState for the 1:1 mode.
 */
package com.app.camera.ratio;

import com.app.core.Action;

public class RatioStateChanged implements Action {
    public final RatioState state;

    public RatioStateChanged(RatioState state) {
        this.state = state;
    }
}
