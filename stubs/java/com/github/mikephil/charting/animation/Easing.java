// Stand-in for MPAndroidChart (not served by any registry here): only the members the target
// screen calls. The chart draws at once; an easing is accepted and not animated.
package com.github.mikephil.charting.animation;

public class Easing {

    public interface EasingFunction {
        float getInterpolation(float input);
    }

    public static final EasingFunction EaseInOutQuad = input -> input < 0.5f
            ? 2 * input * input
            : 1 - (float) Math.pow(-2 * input + 2, 2) / 2;
}
