/*
 * Keeps the camera screen's buttons, timer label, white curtains and filter power view in sync
 * with two stores: the edit session state and the confirm settings. Each subscription renders with
 * the new value of its own store and the last cached value of the other, then caches the new
 * value. render compares the incoming pair against the cached pair and touches only the views
 * whose inputs changed, so the cache fields must still hold the previous values while it runs.
 */
package com.app.camera.control;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.editor.confirm.ConfirmState;
import com.dorronia.feelm.natura.view.MainPowerScrollView;
import com.dorronia.gryffindor.feelm.natura.R;

import store.observer.StateListener;
import store.observer.StateStore;

public class CameraOverlayController {

    private final ImageButton ratioButton;
    private final ImageButton timerButton;
    private final ImageButton flashButton;
    private final TextView timerText;
    private final MainPowerScrollView filterPowerView;
    private final View topCurtain;
    private final View bottomCurtain;

    /**
     * Last session state rendered; it starts as a fresh default, so the first update is diffed
     * against defaults and any property equal to its default is not pushed to the views then.
     */
    private EditSessionState state = new EditSessionState();
    private ConfirmState settings = new ConfirmState();

    public CameraOverlayController(StateStore<EditSessionState> stateSource, StateStore<ConfirmState> settingsSource, View view) {
        ratioButton = view.findViewById(R.id.ratio_btn);
        timerButton = view.findViewById(R.id.timer_btn);
        flashButton = view.findViewById(R.id.flash_btn);
        timerText = view.findViewById(R.id.timer_text_view);

        topCurtain = view.findViewById(R.id.white_curtain_top);
        bottomCurtain = view.findViewById(R.id.white_curtain_bottom);
        filterPowerView = view.findViewById(R.id.main_filter_power_view);

        stateSource.subscribe(new StateListener<EditSessionState>() {
            @Override
            public void onStateChanged(EditSessionState updatedState) {
                // render must run before the assignment below because it reads the state field as
                // the previous value; swapping the two lines would make every diff see no change.
                render(updatedState, settings);
                state = updatedState;
            }
        });

        settingsSource.subscribe(new StateListener<ConfirmState>() {
            @Override
            public void onStateChanged(ConfirmState updatedSettings) {
                // Same order rule as above: render compares against the old settings field, so
                // that field is replaced only afterwards.
                render(state, updatedSettings);
                settings = updatedSettings;
            }
        });
    }

    /**
     * Gives the ratio, timer and flash buttons the same top margin; the casts require their parent
     * to be a RelativeLayout, and setLayoutParams is what requests the new layout.
     */
    private void applyTopMargin(int topMargin) {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) ratioButton.getLayoutParams();
        param.topMargin = topMargin;
        ratioButton.setLayoutParams(param);

        param = (RelativeLayout.LayoutParams) timerButton.getLayoutParams();
        param.topMargin = topMargin;
        timerButton.setLayoutParams(param);

        param = (RelativeLayout.LayoutParams) flashButton.getLayoutParams();
        param.topMargin = topMargin;
        flashButton.setLayoutParams(param);
    }

    private void updateTimer(long timerValue, String timerText) {
        // A start time of zero means no countdown is running, so the label is removed from layout
        // rather than showing stale text.
        this.timerText.setVisibility(0 == timerValue ? View.GONE : View.VISIBLE);
        this.timerText.setText(timerText);
    }

    private void updateTopCurtain(Rect photoRect) {
        ViewGroup.LayoutParams layoutParams = topCurtain.getLayoutParams();
        layoutParams.height = photoRect.top;
        topCurtain.setLayoutParams(layoutParams);
    }

    private void render(EditSessionState updatedState, ConfirmState updatedSettings) {
        if (state.buttonTopMargin != updatedState.buttonTopMargin) {
            applyTopMargin(updatedState.buttonTopMargin);
        }

        // Curtain mode depends on both stores, so the previous mode is rebuilt from both cached
        // values, and the icons, curtains and filter highlight switch only when the mode flips.
        final boolean isConfirmState = updatedState.isCurtainMode(updatedSettings.confirmVisible);
        if (state.isCurtainMode(settings.confirmVisible) != isConfirmState) {
            updateButtonIcons(isConfirmState);
            setTopCurtainVisible(isConfirmState);
            setBottomCurtainVisible(isConfirmState);
            setFilterPowerEnabled(isConfirmState);
        }

        // Both curtains are resized whenever the square crop moves, which happens when a new
        // preview rect arrives.
        if (!state.squareRect.equals(updatedState.squareRect)) {
            updateTopCurtain(updatedState.squareRect);
            updateBottomCurtain(updatedState.squareRect);
        }

        if (state.timerEnabled != updatedState.timerEnabled) {
            setTimerButtonAlpha(updatedState.timerEnabled);
        }
        if (state.flashEnabled != updatedState.flashEnabled) {
            setFlashButtonAlpha(updatedState.flashEnabled);
        }
        // The ratio button stays hidden for as long as confirmVisible is true.
        if (settings.confirmVisible != updatedSettings.confirmVisible) {
            setRatioButtonVisible(!updatedSettings.confirmVisible);
        }

        // Redrawn when either the start time or the countdown text changes; a tick changes only
        // the text, while a start or clear changes only the time.
        if (state.timerStart != updatedState.timerStart || !state.timerText.equals(updatedState.timerText)) {
            updateTimer(updatedState.timerStart, updatedState.timerText);
        }
    }

    private void updateButtonIcons(boolean isConfirmState) {
        ratioButton.setImageResource(isConfirmState ? R.drawable.take_btn_ratio_02 : R.drawable.take_btn_ratio_01);
        timerButton.setImageResource(isConfirmState ? R.drawable.take_btn_timer_dark : R.drawable.take_btn_timer);
        flashButton.setImageResource(isConfirmState ? R.drawable.take_btn_flash_dark : R.drawable.take_btn_flash);
    }

    private void updateBottomCurtain(Rect photoRect) {
        ViewGroup.LayoutParams layoutParams = bottomCurtain.getLayoutParams();
        // Uses the square's top offset as this height too: when the square is centred vertically,
        // the gap below equals the gap above, within a pixel of rounding.
        layoutParams.height = photoRect.top;
        bottomCurtain.setLayoutParams(layoutParams);
    }

    private void setTopCurtainVisible(boolean isConfirmState) {
        topCurtain.setVisibility(isConfirmState ? View.VISIBLE : View.GONE);
    }

    private void setBottomCurtainVisible(boolean isConfirmState) {
        bottomCurtain.setVisibility(isConfirmState ? View.VISIBLE : View.GONE);
    }

    private void setFilterPowerEnabled(boolean isConfirmState) {
        // The filter power view is highlighted only outside curtain mode.
        filterPowerView.setHighlighted(!isConfirmState);
    }

    private void setRatioButtonVisible(boolean b) {
        ratioButton.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    private void setTimerButtonAlpha(boolean isTimerActive) {
        // Inactive toggles are drawn at half opacity instead of hidden, so the button stays
        // visible and tappable.
        timerButton.setAlpha(isTimerActive ? 1f : 0.5f);
    }

    private void setFlashButtonAlpha(boolean isFlashActive) {
        flashButton.setAlpha(isFlashActive ? 1f : 0.5f);
    }
}
