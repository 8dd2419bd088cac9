/*
 * Action carrying the index of the filter to select.
 */
package com.common.state.effect;

import com.app.core.Action;

public class SelectFilterAction implements Action {
    public final int index;

    public SelectFilterAction(int index) {
        this.index = index;
    }
}
