/*
 * Action naming one EffectType for the confirm screen's filter, stored as given.
 */
package com.app.editor.confirm;

import com.app.core.Action;
import com.app.editor.effect.EffectType;

public class ConfirmFilterAction implements Action {
    public final EffectType effectType;

    public ConfirmFilterAction(EffectType effectType) {
        this.effectType = effectType;
    }
}
