/*
 * Draws a horizontal slider with a bar and a round handle, and lets the user drag it to a power
 * between 0 and 1, starting at 0.75. A touch turns the x position into power and reports it to the
 * listener; setPower also reports to the listener. onLayout stores the view's size in bounds,
 * which both onDraw and onTouchEvent read. setHighlighted switches between a white look with drop
 * shadows and a dark look without them.
 */
package com.dorronia.feelm.natura.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorronia.feelm.natura.units.DensityUtils;

public class MainPowerScrollView extends View {

    private static int handleRadiusDp = 8;
    private static int paddingDp = 25;
    private static float barHalfHeightDp = 0.5f;
    private int handleRadius;
    private int horizontalPadding;
    private int barHalfHeight;
    private PowerChangeListener listener;
    private float power = 0.75f;
    private Rect bounds = new Rect();
    private Paint activePaint = new Paint();
    private Paint inactivePaint = new Paint();
    private boolean highlighted = true;
    private Paint shadowPaint = new Paint();
    private int shadowOffset = DensityUtils.dpToPx(1);
    private int circleShadowOffset = DensityUtils.dpToPx(1.5f);

    public MainPowerScrollView(Context context) {
        super(context);

        initDimens();
    }

    public MainPowerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initDimens();
    }

    public MainPowerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initDimens();
    }

    private void initDimens() {
        handleRadius = DensityUtils.dpToPx(handleRadiusDp);
        horizontalPadding = DensityUtils.dpToPx(paddingDp);
        // The 0.5 dp half-height goes through the float overload, so it rounds to 1 px at 160 dpi
        // and to 2 px (from 1.5) at 480 dpi.
        barHalfHeight = DensityUtils.dpToPx(barHalfHeightDp);

        setHighlighted(true);
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;

        if (highlighted) {
            activePaint.setColor(Color.WHITE);
            inactivePaint.setColor(0x88e1e1e1);
        } else {
            activePaint.setColor(0xff333333);
            inactivePaint.setColor(0xffe1e1e1);
        }

        // The shadow color is the same in both modes; onDraw paints shadows only when highlighted.
        shadowPaint.setColor(0x55000000);

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int centerY = bounds.height() / 2;
        final int left = bounds.left + horizontalPadding;
        final int top = centerY - barHalfHeight;
        final int right = bounds.right - horizontalPadding;
        final int bottom = centerY + barHalfHeight;

        if (highlighted) {
            canvas.drawRect(left + shadowOffset, top + shadowOffset,
                    right, bottom + 1, shadowPaint);
        }

        // The inactive track spans the whole bar, and the active part is drawn over it afterwards,
        // so this order matters.
        canvas.drawRect(left + 1, top, right, bottom, inactivePaint);

        // With left 75 and right 325, power 0.75 ends the filled part at 75 + 250 × 0.75 = 262 px,
        // which is also the handle's center.
        final int barDist = (int) ((right - left) * power + left);
        canvas.drawRect(left, top, barDist, bottom, activePaint);

        if (highlighted) {
            canvas.drawCircle(barDist + circleShadowOffset, centerY + circleShadowOffset,
                    handleRadius, shadowPaint);
        }

        canvas.drawCircle(barDist, centerY, handleRadius, activePaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Kept in the view's own coordinates, which the canvas and touch events use.
        bounds.set(0, 0, right - left, bottom - top);
        // bounds is updated on every layout, but a redraw is requested only when the size or
        // position changed.
        if (changed) {
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();

        if (MotionEvent.ACTION_DOWN == action || MotionEvent.ACTION_MOVE == action) {
            // With a 400 px view and 75 px padding, a touch at x = 200 gives (200 − 75) / 250 =
            // 0.5. Touches inside the padding clamp to 0 or 1.
            power = Math.min(1f, Math.max(0f,
                    (event.getX() - horizontalPadding) / (bounds.width() - horizontalPadding * 2)));

            if (listener != null) {
                listener.onPowerChanged(power);
            }

            invalidate();
        }

        // Returning true for every event keeps move events arriving after the down event.
        return true;
    }

    public void setListener(PowerChangeListener listener) {
        this.listener = listener;
    }

    public void setPower(float power) {
        // Unlike a touch, this value is stored as given, with no clamping to 0 and 1.
        this.power = power;

        if (null != listener) {
            listener.onPowerChanged(power);
        }

        invalidate();
    }

    public static interface PowerChangeListener {

        /**
         * Callback for when the power scroll bar is changed.
         */
        void onPowerChanged(float power);
    }
}
