/*
 * Action carrying one boolean, stored in its active field.
 */
package com.app.camera.ratio;

import com.app.core.Action;

public class ResumeModeAction implements Action {
    public final boolean active;

    public ResumeModeAction(boolean active) {
        this.active = active;
    }
}
