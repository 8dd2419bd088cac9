/*
 * Lays out a fixed horizontal row of seven adjustment buttons, each an icon with a label, and
 * shows which ones are selected. Position i takes its icon from iconIds[i], its label from
 * labels[i] and its look from selected[i]. A tap only reports the position to the click listener.
 * The look changes only when a caller passes the new state to setSelected, which rebinds every
 * item.
 */
package com.dorronia.feelm.natura.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorronia.gryffindor.feelm.natura.R;

public class ConfirmBottomMenuView extends RecyclerView {
    /**
     * iconIds and labels are read at the same position, and getItemCount uses iconIds.length, so
     * labels must be at least as long or binding throws.
     */
    public static final int[] iconIds =
            new int[]{R.drawable.adjust_btn_filter, R.drawable.adjust_btn_brightness,
                    R.drawable.adjust_btn_contrast, R.drawable.adjust_btn_sharpen,
                    R.drawable.adjust_btn_highlight, R.drawable.adjust_btn_shadow,
                    R.drawable.adjust_btn_saturation,};

    public static final String[] labels =
            new String[]{"Filter", "Brightness", "Contrast", "Sharpen",
                    "Highlight", "Shadow", "Saturation",};

    public static final boolean[] defaultStates =
            new boolean[]{false, false, false, true, true, true, false};

    public static interface ItemClickListener {
        void onItemClick(int index);
    }

    private ItemClickListener itemClickListener;
    /**
     * Sized from iconIds, so it starts all false. Selected items show the dot at full opacity with
     * dark text; the others are half-transparent with light gray text.
     */
    private boolean[] selected = new boolean[iconIds.length];
    private Adapter adapter;


    public ConfirmBottomMenuView(Context context) {
        super(context);
        initView(context);
    }

    public ConfirmBottomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ConfirmBottomMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // The horizontal LinearLayoutManager places the items side by side in one scrolling row.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);

        adapter = createAdapter(context);
        setAdapter(adapter);
    }

    private Adapter createAdapter(final Context context) {
        return new Adapter() {

            @Override
            public int getItemCount() {
                return iconIds.length;
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                final LayoutInflater inflater =
                        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                final View rootView =
                        inflater.inflate(R.layout.confirm_list_item, parent, false);
                return new ItemViewHolder(rootView);
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, final int position) {
                final ItemViewHolder itemHolder = (ItemViewHolder) holder;
                // The cast requires the root of confirm_list_item to be a RelativeLayout, or
                // binding throws ClassCastException.
                final RelativeLayout rootView = (RelativeLayout) itemHolder.rootView;

                final ImageView selectedDot =
                        rootView.findViewById(R.id.selected_dot_view);

                final ImageView imageView = rootView.findViewById(R.id.image_view);
                imageView.setImageResource(iconIds[position]);

                final TextView nameView =
                        rootView.findViewById(R.id.confirm_menu_name);
                nameView.setText(labels[position]);

                int textColor;

                // Every property is set in both branches because a recycled item view keeps
                // whatever the previous binding left on it.
                if (selected[position]) {
                    selectedDot.setVisibility(View.VISIBLE);
                    imageView.setAlpha(1f);
                    nameView.setAlpha(1f);
                    textColor = 0xff1c1c1c;
                } else {
                    selectedDot.setVisibility(View.INVISIBLE);
                    imageView.setAlpha(0.5f);
                    nameView.setAlpha(0.5f);
                    textColor = 0xffBBBBBB;
                }
                nameView.setTextColor(textColor);


                // The listener field is read when the tap happens, so a listener set after binding
                // still receives clicks. With none set, taps do nothing.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != itemClickListener)
                            itemClickListener.onItemClick(position);
                    }
                });
            }
        };
    }

    public void setSelected(int position, boolean selectedVal) {
        // A position outside 0 to iconIds.length − 1 throws ArrayIndexOutOfBoundsException before
        // the adapter is notified.
        selected[position] = selectedVal;
        adapter.notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
