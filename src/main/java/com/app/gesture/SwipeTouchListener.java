/*
 * Turns touches on a view into swipe callbacks by feeding every event to a GestureDetector and
 * classifying completed flings. Subclasses override the empty onSwipe methods to react.
 */
package com.app.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector detector;

    public SwipeTouchListener(Context ctx){
        detector = new GestureDetector(ctx, new SwipeGestureListener());
    }

    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true here makes onTouch report the down event as handled, so the view
            // keeps receiving the rest of the gesture and the fling can be detected.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The dominant axis decides the direction, and the fling must pass both the
                // distance threshold in pixels and the velocity threshold in pixels per second: a
                // move of -150 x and 40 y at -800 px/s horizontally fires onSwipeLeft.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        return true;
                    }
                } else {
                    if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffY > 0) {
                            onSwipeDown();
                        } else {
                            onSwipeUp();
                        }
                        return true;
                    }
                }
            } catch (Exception exception) {
                // Any failure is logged and the fling is reported as unhandled.
                exception.printStackTrace();
            }
            return false;
        }
    }

    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    public void onSwipeRight() {}
    public void onSwipeLeft() {}
    public void onSwipeUp() {}
    public void onSwipeDown() {}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
