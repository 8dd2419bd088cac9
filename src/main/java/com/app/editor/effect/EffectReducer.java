/*
 * Builds an EffectState from nine fields, each resolved on its own from the previous state and the
 * action. Besides visibility flags, crop parameters, output path and save callback, it keeps a
 * working MenuItem array plus two snapshots of it. One snapshot is taken on MOVE_TO_GALLERY and
 * restored on RETURN_FROM_GALLERY. The other is taken when the filter list opens or a filter is
 * chosen, and restored on either cancel. A ConfirmDataAction resets the working items and supplies
 * new crop parameters and a new output path.
 */
package com.app.editor.effect;

import com.app.core.Action;
import com.app.core.Callback;
import com.app.core.Reducer;
import com.app.model.EditResult;
import com.app.editor.EditorController;
import com.app.editor.confirm.ConfirmFilterAction;
import com.app.editor.confirm.ConfirmReducer;
import com.app.editor.confirm.SaveCallbackAction;
import com.app.editor.gallery.ConfirmDataAction;

public class EffectReducer extends Reducer<EffectState> {


    public EffectReducer() {
        super(new EffectState());
    }

    /**
     * Shown on RETURN_FROM_EDIT_DONE and hidden on MOVE_TO_EDIT. resolveFilterVisible follows the
     * same pair of events.
     */
    private boolean resolveEffectVisible(EffectState state, Action action) {
        if(EditorController.EditorEvent.RETURN_FROM_EDIT_DONE == action) {
            return true;
        }
        if(EditorController.EditorEvent.MOVE_TO_EDIT == action) {
            return false;
        }
        return state.effectVisible;
    }

    private int resolveSelectedIndex(EffectState state, Action action) {
        // New image data clears the selection to -1.
        if(action instanceof ConfirmDataAction) {
            return -1;
        }
        return state.selectedIndex;
    }

    private boolean resolveFilterVisible(EffectState state, Action action) {
        if(EditorController.EditorEvent.MOVE_TO_EDIT == action) {
            return false;
        }
        if(EditorController.EditorEvent.RETURN_FROM_EDIT_DONE == action) {
            return true;
        }
        return state.filterVisible;
    }


    private EditResult resolveEditParams(EffectState state, Action action) {
        if(action instanceof ConfirmDataAction) {
            return ((ConfirmDataAction)action).editResult;
        }
        return state.editParams;
    }

    private String resolveOutputPath(EffectState state, Action action) {
        // MOVE_TO_EDIT swaps in the fixed string _BLANK until a ConfirmDataAction supplies a real
        // path. The presenter forwards each new reference to the host.
        if(EditorController.EditorEvent.MOVE_TO_EDIT == action) {
            return "_BLANK";
        }
        if(action instanceof ConfirmDataAction) {
            return ((ConfirmDataAction)action).outputPath;
        }
        return state.outputPath;
    }

    private Callback<String> resolveSaveCallback(EffectState state, Action action) {
        // The presenter starts a save only when this reference changes, so sending the same
        // callback object again starts no new save.
        if(action instanceof SaveCallbackAction) {
            return ((SaveCallbackAction)action).callback;
        }
        return state.saveCallback;
    }

    // region submenu

    private MenuItem[] resolveMenuItems(EffectState state, Action action) {

        if(action instanceof ConfirmDataAction) {
            // The array has one item per EffectType value. Item 0 starts unselected with power
            // 0.9, which the presenter shows as +90%, and the rest use MenuItem defaults.
            MenuItem[] temp = new MenuItem[EffectType.values().length];
            int i = 0;
            temp[i++] = new MenuItem(false, 0.9f);
            for( ;i < temp.length;i++) {
                temp[i] = new MenuItem();
            }
            return temp;
        }

        // Restores the snapshot that resolveConfirmItems took on MOVE_TO_GALLERY.
        if(EditorController.EditorEvent.RETURN_FROM_GALLERY == action) {
            return state.menuItems;
        }
        // Both cancels restore the effectItems snapshot, undoing the selections and power changes
        // made since the list was opened.
        if(ConfirmReducer.ConfirmAction.CANCEL_CONFIRM_EFFECT_LIST == action) {
            return state.effectItems;
        }
        if(ConfirmReducer.ConfirmAction.CANCEL_CONFIRM_FILTER_LIST == action) {
            return state.effectItems;
        }
        if(action instanceof ConfirmFilterAction) {
            // clone makes a shallow copy of the array, and only the chosen slot gets a new
            // MenuItem, so the previous array stays unchanged. For example, an effect type with
            // ordinal 2 replaces slot 2 with a selected item and keeps its old power.
            MenuItem[] newItems = state.filterItems.clone();
            MenuItem selectItem = newItems[((ConfirmFilterAction)action).effectType.ordinal()];
            newItems[((ConfirmFilterAction)action).effectType.ordinal()] = new MenuItem(true, selectItem.power);
            return newItems;
        }
        if(action instanceof EffectPowerAction) {
            // A power change also marks its item as selected.
            MenuItem[] newItems = state.filterItems.clone();
            newItems[((EffectPowerAction)action).effectType.ordinal()] = new MenuItem(true, ((EffectPowerAction)action).power);
            return newItems;
        }
        return state.filterItems;
    }

    private MenuItem[] resolveConfirmItems(EffectState state, Action action) {
        // Takes the gallery snapshot of the working items. Every other action keeps the snapshot
        // unchanged.
        if(EditorController.EditorEvent.MOVE_TO_GALLERY == action) {
            return state.filterItems;
        }
        return state.menuItems;
    }

    private MenuItem[] resolveEffectItems(EffectState state, Action action) {
        // Both snapshots read state.filterItems from before this action. For a
        // ConfirmFilterAction, the saved copy therefore lacks the selection that the action makes.
        if(action instanceof ConfirmFilterAction) {
            return state.filterItems;
        }
        if(ConfirmReducer.ConfirmAction.SHOW_CONFIRM_FILTER_LIST == action) {
            return state.filterItems;
        }
        return state.effectItems;
    }

    // endregion

    @Override
    public EffectState reduce(EffectState state, Action action) {
        return new EffectState(

                resolveEffectVisible(state, action),
                resolveSelectedIndex(state, action),
                resolveFilterVisible(state, action),

                resolveEditParams(state, action),
                resolveOutputPath(state, action),

                resolveSaveCallback(state, action),

                resolveMenuItems(state, action),
                resolveConfirmItems(state, action),
                resolveEffectItems(state, action)
        );
    }
}
