package com.app.editor.effect;

/**
 * Arrays of MenuItem are indexed by ordinal, so this order is the menu's order.
 */
public enum EffectType {
    TYPE_LUT,
    TYPE_BRIGHTNESS,
    TYPE_CONTRAST,
    TYPE_SHARPEN,
    TYPE_HIGHLIGHT,
    TYPE_SHADOW,
    TYPE_SATURATION
}
