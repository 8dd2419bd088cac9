/*
 * One menu entry's selected flag and power; the default is unselected at power 0.
 */
package com.app.editor.effect;

public class MenuItem {
    public final boolean selected;
    public final float power;

    public MenuItem() {
        this(false, 0f);
    }

    public MenuItem(boolean selected, float power) {
        this.selected = selected;
        this.power = power;
    }
}
