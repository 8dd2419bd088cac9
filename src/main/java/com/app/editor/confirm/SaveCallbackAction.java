/*
 * Action carrying a Callback that will be handed a String result.
 */
package com.app.editor.confirm;

import com.app.core.Action;
import com.app.core.Callback;

public class SaveCallbackAction implements Action {
    public final Callback<String> callback;

    public SaveCallbackAction(Callback<String> callback) {
        this.callback = callback;
    }
}
