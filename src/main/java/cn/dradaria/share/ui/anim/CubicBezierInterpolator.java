package cn.dradaria.share.ui.anim;

import android.view.animation.Interpolator;

/**
 * The CSS-style easing curve cubic-bezier(x1, y1, x2, y2): a Bezier from (0,0) to (1,1) with
 * control points (x1,y1) and (x2,y2). For an input x it finds the curve parameter t with
 * X(t) = x and returns Y(t); y values may leave 0..1 to overshoot.
 */
public class CubicBezierInterpolator implements Interpolator {

    private final float mX1;
    private final float mY1;
    private final float mX2;
    private final float mY2;

    public CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        mX1 = x1;
        mY1 = y1;
        mX2 = x2;
        mY2 = y2;
    }

    /**
     * One coordinate of the curve at t, for control values p1 and p2 (ends fixed at 0 and 1).
     */
    private static float bezier(float t, float p1, float p2) {
        float u = 1 - t;
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
    }

    @Override
    public float getInterpolation(float input) {
        if (input <= 0) {
            return 0;
        }
        if (input >= 1) {
            return 1;
        }
        // X(t) rises from 0 to 1 when x1 and x2 lie in 0..1, so bisection converges.
        float low = 0;
        float high = 1;
        float t = input;
        for (int i = 0; i < 30; i++) {
            t = (low + high) / 2;
            if (bezier(t, mX1, mX2) < input) {
                low = t;
            } else {
                high = t;
            }
        }
        return bezier(t, mY1, mY2);
    }
}
