/*
 * Shows a white ring where the user lifts a finger, and reports that point to a listener. A
 * touch-up stores the point as fractions of the view's width and height, records the time, turns
 * drawing on and invalidates. onDraw then queues another redraw every 5 ms until a second has
 * passed. At that point it clears the time and turns drawing off again. The listener and the ring
 * use the same 0 to 1 fractions.
 */
package com.dorronia.feelm.natura.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorronia.feelm.natura.units.DensityUtils;

/**
 * Creates a view which shows a popup ring of a size on the screen
 */
public class CameraFocusView extends View {

    /**
     * The callback listener for when the camera has been focused
     */
    public static interface FocusListener {
        void onFocus(float x, float y);
    }

    private FocusListener listener = null;
    private float focusX = 0f, focusY = 0f;
    private long touchTime = 0;
    private Paint paint = new Paint();
    private float radius = DensityUtils.dpToPx(30);
    private float radiusRange = DensityUtils.dpToPx(20);


    public CameraFocusView(Context context) {
        super(context);
        initView(context);
    }

    public CameraFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraFocusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context ctx) {
        // Drawing stays off until a touch, so onDraw is skipped while no ring is showing.
        setWillNotDraw(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dpToPx(1.5f));
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero time means no ring is active, for example before any touch or after a ring has
        // expired.
        if (0 == touchTime)
            return;

        final long time = SystemClock.elapsedRealtime() - touchTime;

        // Draws a ring that shrinks to its base radius and disappears after a second
        float tempRadius = this.radius + Math.max(0, radiusRange * (100 - time) / (float) 100);
        // At 0 ms the radius is 30 dp + 20 dp; at 50 ms it is 30 dp + 20 dp × 50 / 100 = 40 dp.
        // From 100 ms until the second ends it stays at 30 dp.
        canvas.drawCircle(focusX * getWidth(), focusY * getHeight(), tempRadius, paint);

        if (1000 <= time) {
            touchTime = 0;
            setWillNotDraw(true);
        } else {
            postDelayed(new Runnable() {
                public void run() {
                    invalidate();
                }
            }, 5);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                // Dividing by the view size turns a tap at x = 540 in a 1080 px wide view into
                // 0.5, so the ring keeps its relative spot if the view is resized.
                final float fx = event.getX() / getWidth();
                final float fy = event.getY() / getHeight();
                if (null != listener) {
                    listener.onFocus(fx, fy);
                }
                focusX = fx;
                focusY = fy;
                touchTime = SystemClock.elapsedRealtime();
                setWillNotDraw(false);
                invalidate();
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setListener(FocusListener listener) {
        this.listener = listener;
    }
}
