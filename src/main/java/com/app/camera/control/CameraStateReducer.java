/*
 * Turns each dispatched action into a fresh EditSessionState, computing every field with its own
 * helper that either reacts to the action or carries the previous value forward. Helpers read only
 * the previous state, never each other's new results, so on one action the timer text is computed
 * against the old start time. The overlay controller diffs these states to decide which views to
 * update.
 */
package com.app.camera.control;

import android.graphics.Rect;

import com.app.editor.EditorController;
import com.app.camera.ratio.RatioStateChanged;
import com.app.core.Action;
import com.app.core.Reducer;
import com.app.util.RectUtils;
import com.dorronia.feelm.natura.units.DensityUtils;

public class CameraStateReducer extends Reducer<EditSessionState> {

    public static enum CameraAction implements Action {
        CHANGE_RATIO,
        CHANGE_TIMER,
        CHANGE_FLASH,
        TIMER_UPDATE, TIMER_CLEAR,
        SWIPE_LEFT, SWIPE_RIGHT
    }

    public CameraStateReducer() {
        super(new EditSessionState());
    }

    private Rect reduceCropArea(EditSessionState state, Action action) {
        if (action instanceof PreviewRectAction) {
            return ((PreviewRectAction) action).rect;
        }

        return state.previewRect;
    }

    private boolean reduceRatio(EditSessionState state, Action action) {
        if (CameraAction.CHANGE_RATIO == action) {
            // CHANGE_RATIO toggles the flag locally, while a RatioStateChanged copies the ratio
            // store's active flag instead.
            return !state.ratioEnabled;
        } else if (action instanceof RatioStateChanged) {
            return ((RatioStateChanged) action).state.active;
        } else {
            return state.ratioEnabled;
        }
    }

    private boolean reduceTimer(EditSessionState state, Action action) {
        if (CameraAction.CHANGE_TIMER == action) {
            return !state.timerEnabled;
        } else {
            return state.timerEnabled;
        }
    }

    private boolean reduceFlash(EditSessionState state, Action action) {
        if (CameraAction.CHANGE_FLASH == action) {
            return !state.flashEnabled;
        } else {
            return state.flashEnabled;
        }
    }

    private long reduceTimerValue(EditSessionState state, Action action) {
        if (action instanceof TimerStartAction) {
            return ((TimerStartAction) action).startTime;
        } else if (CameraAction.TIMER_CLEAR == action
            || CameraAction.CHANGE_TIMER == action
            || EditorController.EditorEvent.ACTIVITY_PAUSE == action
            || EditorController.EditorEvent.MOVE_TO_GALLERY == action) {
            // Zero means no countdown: clearing, toggling the timer, pausing the activity or
            // moving to the gallery each cancel a running one.
            return 0L;
        } else {
            return state.timerStart;
        }
    }

    private String reduceTimerText(EditSessionState state, Action action) {
        if (action instanceof TimerTickAction) {
            // Counts down from five seconds, rounding up to whole seconds: with start 1000 and a
            // tick at 2300, 3700 ms remain and (3700 + 999) / 1000 gives "4"; from 5000 ms elapsed
            // on, the text stays "0".
            long deltaTimer = ((TimerTickAction) action).time - state.timerStart;
            long timeLeft = Math.max(0, 5000 - deltaTimer);
            return String.valueOf((timeLeft + 999) / 1000);
        } else {
            return state.timerText;
        }
    }

    private int reduceTimerTop(EditSessionState state, Action action) {
        if (action instanceof PreviewRectAction) {
            Rect photoRect = ((PreviewRectAction) action).rect;
            Rect squarePhotoRect = RectUtils.cropToRatio(photoRect, 1, 1);
            // Half of the space above the square once 40dp is subtracted: with the square top at
            // 300 px and 40dp equal to 80 px, the margin is (300 - 80) / 2 = 110.
            int spacing = squarePhotoRect.top - DensityUtils.dpToPx(40);
            return spacing / 2;
        } else {
            return state.buttonTopMargin;
        }
    }

    private Rect reduceFilterRect(EditSessionState state, Action action) {
        if (action instanceof PreviewRectAction) {
            Rect photoRect = ((PreviewRectAction) action).rect;
            return RectUtils.cropToRatio(photoRect, 1, 1);
        } else {
            return state.squareRect;
        }
    }

    @Override
    public EditSessionState reduce(EditSessionState state, Action action) {
        // Argument order has to match the EditSessionState constructor's parameter order; swapping
        // two of the boolean helpers would still compile and silently mix up the flags.
        return new EditSessionState(
            reduceCropArea(state, action),
            reduceRatio(state, action),
            reduceTimer(state, action),
            reduceFlash(state, action),
            reduceTimerValue(state, action),
            reduceTimerText(state, action),
            reduceTimerTop(state, action),
            reduceFilterRect(state, action));
    }
}
