/*
 * Sizes a frame layout to the largest box of the configured width-to-height ratio that fits the
 * size it is offered, then measures its children against that exact size. The ratio comes from
 * layout attributes and defaults to 4:3 in code.
 */
package com.dorronia.feelm.natura.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dorronia.gryffindor.feelm.natura.R;

/**
 * Draw a frame layout with a fixed aspect ratio
 */
public class FixedAspectRatioFrameLayout extends FrameLayout {
    /** The relative height of the viewed area */
    private int ratioHeight = 3;
    /** The relative width of the viewed area */
    private int ratioWidth = 4;

    public FixedAspectRatioFrameLayout(Context context) {
        super(context);
    }

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.FixedAspectRatioFrameLayout);

        // Defaults are 4 and 3.
        ratioWidth = a.getInt(R.styleable.FixedAspectRatioFrameLayout_ratioWidth, 4);
        ratioHeight = a.getInt(R.styleable.FixedAspectRatioFrameLayout_ratioHeight, 3);

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes in the specs are used, not their modes, so the offered size is treated as
        // the bound in every case.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // This is integer math. 1080 wide at 4:3 gives 810 tall, which fits a 1920 bound. With a
        // 600 bound, the width becomes 600 × 4 / 3 = 800 instead. Both ratio values must be
        // nonzero, or the division throws ArithmeticException.
        int tempHeight = width * ratioHeight / ratioWidth;
        if (tempHeight > height) {
            width = height * ratioWidth / ratioHeight;     // We can't possibly go beyond the bound
        } else {
            height = tempHeight;
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
