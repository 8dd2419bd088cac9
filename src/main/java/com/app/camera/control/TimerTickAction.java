/*
 * Action carrying one timer tick's time as a long value.
 */
package com.app.camera.control;

import com.app.core.Action;

public class TimerTickAction implements Action {
    public final long time;

    public TimerTickAction(long time) {
        this.time = time;
    }
}
