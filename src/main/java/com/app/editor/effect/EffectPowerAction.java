/*
 * Action pairing an EffectType with a float power value for that effect.
 */
package com.app.editor.effect;

import com.app.core.Action;

public class EffectPowerAction implements Action {
    public final EffectType effectType;
    public final float power;

    public EffectPowerAction(EffectType effectType, float power) {
        this.effectType = effectType;
        this.power = power;
    }
}
