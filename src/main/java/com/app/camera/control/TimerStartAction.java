/*
 * Action carrying the moment a timer started, held as a long.
 */
package com.app.camera.control;

import com.app.core.Action;

public class TimerStartAction implements Action {
    public final long startTime;

    public TimerStartAction(long startTime) {
        this.startTime = startTime;
    }
}
