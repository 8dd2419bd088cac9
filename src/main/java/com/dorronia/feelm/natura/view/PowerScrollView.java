/*
 * Draws a slider whose power runs from 0 to 1 measured from the left end, or from -1 to 1 measured
 * from the center, as chosen by setIsPositiveOnly. onLayout stores the view's size in bounds,
 * which onDraw and onTouchEvent both read to place the track between the horizontal paddings. A
 * drag converts x into power, clamps it to the mode's range, reports it to the listener and
 * redraws. setPower only stores the value and redraws, without calling the listener.
 */
package com.dorronia.feelm.natura.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorronia.feelm.natura.units.DensityUtils;

public class PowerScrollView extends View {
    private static int handleRadiusDp = 8;
    private static int paddingDp = 25;
    private static int barHalfHeightDp = 1;

    public static interface PowerChangeListener {
        void onPowerChanged(float val);
    }

    private PowerChangeListener listener;
    private int handleRadius;
    private int horizontalPadding;
    private int barHalfHeight;
    private boolean positiveOnly = false;

    private Rect bounds = new Rect();
    private Paint activePaint = new Paint();
    private Paint trackPaint = new Paint();
    private float power = 0f;

    /** Basic constructor */
    public PowerScrollView(Context context) {
        super(context);

        initDimens();
    }

    /** Inflate constructor */
    public PowerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initDimens();
    }

    public PowerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initDimens();
    }

    private void initDimens() {
        handleRadius = DensityUtils.dpToPx(handleRadiusDp);
        horizontalPadding = DensityUtils.dpToPx(paddingDp);
        barHalfHeight = DensityUtils.dpToPx(barHalfHeightDp);

        activePaint.setColor(0xff333333);
        trackPaint.setColor(0xffe1e1e1);
    }

    /** {@inheritDoc} */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // In signed mode centerX is the zero point, and it is where the handle sits when power is
        // 0.
        final int centerX = bounds.centerX();
        final int centerY = bounds.centerY();

        final int left = bounds.left + horizontalPadding;
        final int top = centerY - barHalfHeight;
        final int right = bounds.right - horizontalPadding;
        final int bottom = centerY + barHalfHeight;

        // The track is drawn first so the filled segment covers it.
        canvas.drawRect(left, top, right, bottom, trackPaint);
        int dist = centerX;
        if (positiveOnly) {
            // Positive-only mode fills from the left end: power 0.5 on a track from 75 to 325 px
            // puts the handle at 200.
            dist = (int) ((right - left) * power + left);
            canvas.drawRect(left, top, dist, bottom, activePaint);
        } else if (0 < power) {
            // Signed mode fills from the center toward the handle: power 0.5 with center 200 and
            // right 325 ends at (int) 262.5 = 262.
            dist = (int) ((right - centerX) * power + centerX);
            canvas.drawRect(centerX, top, dist, bottom, activePaint);
        } else if (0 > power) {
            // Power is negative here, so dist lands left of center: -0.5 with left 75 gives (int)
            // 137.5 = 137, and the rect runs from dist to centerX.
            dist = (int) ((centerX - left) * power + centerX);
            canvas.drawRect(dist, top, centerX, bottom, activePaint);
        }

        canvas.drawCircle(dist, centerY, handleRadius, activePaint);
    }

    /** {@inheritDoc} */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        bounds.set(0, 0, right - left, bottom - top);
        if (changed) {
            invalidate();
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        if (MotionEvent.ACTION_DOWN == action || MotionEvent.ACTION_MOVE == action) {
            // In signed mode the left padding edge maps to -1 and the right one to 1. With a 400
            // px view and 75 px padding, x = 200 gives 125 × 2 / 250 − 1 = 0.
            final float min = positiveOnly ? 0f : -1;
            final float power = positiveOnly ? (event.getX() - horizontalPadding) / (bounds.width() - horizontalPadding * 2)
                    : (event.getX() - horizontalPadding) * 2f / (bounds.width() - horizontalPadding * 2) - 1;

            this.power = Math.min(1f, Math.max(min, power));

            if (null != listener) {
                listener.onPowerChanged(this.power);
            }
            invalidate();
        }
        // Consuming every event keeps move events arriving after the down event.
        return true;
    }

    /**
     * Sets the scroll bar on this power view as both positive and negative values
     * or only positive values.  This will re-draw the status.
     *
     * @param positiveOnly true if this is only positive, false otherwise
     */
    public void setIsPositiveOnly(boolean positiveOnly) {
        // The stored power is kept unchanged when the mode changes.
        this.positiveOnly = positiveOnly;
        invalidate();
    }

    /** Sets the listener for this PowerView to the supplied listener */
    public void setListener(PowerChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the power bar to this level.
     *
     * @param level The level we are drawing the power view at.
     */
    public void setPower(float level) {
        // The listener is not called here, so changes made in code do not reach it.
        this.power = level;
        invalidate();
    }
}
