/*
 * Builds a new ConfirmState for every action from four fields, each resolved on its own from the
 * previous state and the action. Editor events open and close the confirm menu. ConfirmAction
 * values and ConfirmFilterAction drive the filter list, the effect list and the selected effect.
 * Unrecognised actions carry every field over unchanged.
 */
package com.app.editor.confirm;

import com.app.core.Action;
import com.app.core.Reducer;
import com.app.editor.EditorController;
import com.app.editor.effect.EffectType;

public class ConfirmReducer extends Reducer<ConfirmState> {

    public enum ConfirmAction implements Action {
        SHOW_CONFIRM_FILTER_LIST,
        CANCEL_CONFIRM_FILTER_LIST,
        CONFIRM_CONFIRM_FILTER_LIST,

        CANCEL_CONFIRM_EFFECT_LIST,
        CONFIRM_CONFIRM_EFFECT_LIST,
    }

    public ConfirmReducer() {
        super(new ConfirmState());
    }

    private boolean resolveConfirmMenu(ConfirmState state, Action action) {
        // The menu opens on MOVE_TO_EDIT and closes on RETURN_FROM_EDIT. Every other action keeps
        // the current value.
        if(EditorController.EditorEvent.MOVE_TO_EDIT == action) {
            return true;
        }
        if(EditorController.EditorEvent.RETURN_FROM_EDIT == action) {
            return false;
        }
        return state.confirmVisible;
    }

    private boolean resolveFilterList(ConfirmState state, Action action) {
        // Confirming and cancelling the filter list both close it; they differ only in how
        // EffectReducer treats the items.
        if(ConfirmAction.SHOW_CONFIRM_FILTER_LIST == action) {
            return true;
        }
        if(ConfirmAction.CANCEL_CONFIRM_FILTER_LIST == action) {
            return false;
        }
        if(ConfirmAction.CONFIRM_CONFIRM_FILTER_LIST == action) {
            return false;
        }
        return state.filterVisible;
    }

    private boolean resolveEffectList(ConfirmState state, Action action) {
        // Any ConfirmFilterAction opens the effect list, whatever its effect type. Cancel and
        // confirm both close it.
        if(action instanceof ConfirmFilterAction) {
            return true;
        }
        if(ConfirmAction.CANCEL_CONFIRM_EFFECT_LIST == action) {
            return false;
        }
        if(ConfirmAction.CONFIRM_CONFIRM_EFFECT_LIST == action) {
            return false;
        }
        return state.effectVisible;
    }

    private EffectType resolveSelectedEffect(ConfirmState state, Action action) {
        // The effect type comes only from ConfirmFilterAction. Closing the list keeps the last
        // selection.
        if(action instanceof ConfirmFilterAction) {
            return ((ConfirmFilterAction)action).effectType;
        }
        return state.selectedEffect;
    }

    @Override
    public ConfirmState reduce(ConfirmState state, Action action) {
        // A new object is built on every call, even when no field changed.
        return new ConfirmState(
                resolveConfirmMenu(state, action),
                resolveFilterList(state, action),
                resolveEffectList(state, action),
                resolveSelectedEffect(state, action)
        );
    }
}
