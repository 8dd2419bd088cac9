/*
 * Keeps an item's root view and a view type that the adapters set and read themselves. The
 * one-argument constructor sets the type to 0.
 */
package com.dorronia.feelm.natura.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    public final View rootView;
    public final int viewType;

    public ItemViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        this.viewType = 0;
    }

    public ItemViewHolder (View rootView, int viewType) {
        super(rootView);
        this.rootView = rootView;
        this.viewType = viewType;
    }
}
