/*
 * Builds view animations. Both public factories construct an Android animation and pass it through
 * setUp, which applies the shared duration. When a runnable is given, setUp also attaches a
 * listener that calls it once the animation ends. No interpolator, fill or repeat is set here.
 */
package com.app.anim;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The panels' 300 ms slides and fades. A given runnable runs when the animation ends.
 */
public class Animations {

    /**
     * Milliseconds, applied by setUp to every animation from both factories.
     */
    private static final long DURATION = 300;

    /**
     * Positions are fractions of the view's own size, so (0, 1) is one height below its place.
     */
    public static TranslateAnimation createTranslate(float fromX, float fromY, float toX, float toY,
                                                     Runnable onEnd) {
        // All four values are RELATIVE_TO_SELF. For example, createTranslate(0, 1, 0, 0, r) slides
        // the view up from one of its own heights below into place, then runs r.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        return setUp(animation, onEnd);
    }

    public static AlphaAnimation createAlpha(float from, float to, Runnable onEnd) {
        return setUp(new AlphaAnimation(from, to), onEnd);
    }

    /**
     * Generic in T so each factory gets its own subtype back without a cast.
     */
    private static <T extends Animation> T setUp(T animation, final Runnable onEnd) {
        animation.setDuration(DURATION);
        // A null onEnd leaves the animation with no listener at all.
        if (null != onEnd) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Only the end event does anything; start and repeat events are ignored.
                    onEnd.run();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        return animation;
    }
}
