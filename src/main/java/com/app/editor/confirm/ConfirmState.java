/*
 * Immutable visibility flags for the confirm, filter and effect panels, plus the selected effect.
 * The default has all three panels hidden with TYPE_LUT, the first EffectType, selected.
 */
package com.app.editor.confirm;

import com.app.editor.effect.EffectType;

public class ConfirmState {
    public final boolean confirmVisible;
    public final boolean filterVisible;
    public final boolean effectVisible;
    public final EffectType selectedEffect;

    public ConfirmState() {
        this(false, false, false, EffectType.TYPE_LUT);
    }

    public ConfirmState(boolean confirmVisible, boolean filterVisible, boolean effectVisible,
                        EffectType selectedEffect) {
        this.confirmVisible = confirmVisible;
        this.filterVisible = filterVisible;
        this.effectVisible = effectVisible;
        this.selectedEffect = selectedEffect;
    }
}
