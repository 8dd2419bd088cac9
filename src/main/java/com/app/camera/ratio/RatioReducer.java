/*
 * Holds a single active flag that only a ResumeModeAction can set, by copying its value; every
 * other action keeps the previous flag, and the starting value comes from RatioDefaults.
 */
package com.app.camera.ratio;

import com.app.core.Action;
import com.app.core.Reducer;

public class RatioReducer extends Reducer<RatioState> {

    public RatioReducer() {
        super(RatioDefaults.initialState());
    }

    private boolean resolveRatio(RatioState globalState, Action action) {
        if (action instanceof ResumeModeAction) {
            return ((ResumeModeAction) action).active;
        } else {
            return globalState.active;
        }
    }

    @Override
    public RatioState reduce(RatioState state, Action action) {
        return new RatioState(resolveRatio(state, action));
    }
}
