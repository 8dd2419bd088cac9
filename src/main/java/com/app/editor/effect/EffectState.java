/*
 * Immutable state of the effect panel: visibility flags, the selected index, the edit area, the
 * output path, the save callback, and three MenuItem arrays indexed by EffectType ordinal. The
 * arrays are kept by reference, so their contents are not frozen with the state.
 */
package com.app.editor.effect;

import com.app.core.Callback;
import com.app.model.EditResult;

public class EffectState {
    public final boolean effectVisible;
    public final int selectedIndex;
    public final boolean filterVisible;
    public final EditResult editParams;
    public final String outputPath;
    public final Callback<String> saveCallback;
    public final MenuItem[] filterItems;
    public final MenuItem[] menuItems;
    public final MenuItem[] effectItems;

    /**
     * The live camera shows, and the three lists are one list as a ConfirmDataAction starts it:
     * item 0 unselected at 0.9, the others unselected at 0.
     */
    public EffectState() {
        this(initialItems());
    }

    /**
     * Sized by the EffectType count, so seven items: item 0 (TYPE_LUT) sits at 0.9, and items 1 to
     * 6 come from MenuItem() at 0.
     */
    private static MenuItem[] initialItems() {
        MenuItem[] items = new MenuItem[EffectType.values().length];
        items[0] = new MenuItem(false, 0.9f);
        for (int i = 1; i < items.length; i++) {
            items[i] = new MenuItem();
        }
        return items;
    }

    private EffectState(MenuItem[] items) {
        // The same array is passed three times, so a write into one list's slot shows in the other
        // two. An index of -1 means no item is selected.
        this(true, -1, true, null, null, null, items, items, items);
    }

    public EffectState(boolean effectVisible, int selectedIndex, boolean filterVisible,
                       EditResult editParams, String outputPath, Callback<String> saveCallback,
                       MenuItem[] filterItems, MenuItem[] menuItems, MenuItem[] effectItems) {
        this.effectVisible = effectVisible;
        this.selectedIndex = selectedIndex;
        this.filterVisible = filterVisible;
        this.editParams = editParams;
        this.outputPath = outputPath;
        this.saveCallback = saveCallback;
        this.filterItems = filterItems;
        this.menuItems = menuItems;
        this.effectItems = effectItems;
    }
}
