/*
 * Ties RatioState to SharedPreferences. preferences() opens the private "feelm" file through
 * FeelmApp's instance. The constructor subscribes to the store so that each change of active is
 * written under KEY_RATIO_ACTIVE.
 */
package com.common.state.edit;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.camera.ratio.RatioState;
import com.dorronia.feelm.natura.FeelmApp;

import store.observer.StateListener;
import store.observer.StateStore;

/**
 * Keeps the 1:1 choice in the app's preferences whenever it changes.
 */
public class EditPresenter {

    public static final String KEY_RATIO_ACTIVE = "ratio_active";

    /**
     * Needs FeelmApp.getInstance, which is set only in the Application's onCreate; an earlier call
     * finds no instance.
     */
    public static SharedPreferences preferences() {
        return FeelmApp.getInstance().getSharedPreferences("feelm", Context.MODE_PRIVATE);
    }

    public EditPresenter(StateStore<RatioState> store) {
        store.subscribe(new StateListener<RatioState>() {

            // Seeded from the store at subscribe time, so repeated states with the same flag write
            // nothing; only a flip is saved.
            boolean active = store.getState().active;

            @Override
            public void onStateChanged(RatioState state) {
                if (active != state.active) {
                    active = state.active;
                    // apply writes to disk asynchronously, so the listener does not block the
                    // dispatching thread.
                    preferences().edit().putBoolean(KEY_RATIO_ACTIVE, active).apply();
                }
            }
        });
    }
}
