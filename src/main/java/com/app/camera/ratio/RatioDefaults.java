package com.app.camera.ratio;

import com.common.state.edit.EditPresenter;

public class RatioDefaults {

    /**
     * The 1:1 choice last kept by EditPresenter, so a restart resumes that mode.
     */
    public static RatioState initialState() {
        return new RatioState(EditPresenter.preferences().getBoolean(EditPresenter.KEY_RATIO_ACTIVE, false));
    }
}
