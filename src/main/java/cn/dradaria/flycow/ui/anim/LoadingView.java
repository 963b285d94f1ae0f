/*
 * Draws a spinning stroked arc whose length grows and shrinks. Two animator chains move the arc's
 * start and end angles, and a separate repeating animator rotates the whole canvas. Callers set
 * the radius, stroke width and color before layout, then call startAnimator. onLayout turns the
 * radius into the corner of the arc's bounding square, and each animator update stores its value
 * in a field and invalidates so onDraw reads the latest angles. The arc chains loop by restarting
 * from their end listener until a flag is cleared, which stopAnimator and detaching both do.
 */
package cn.dradaria.flycow.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class LoadingView extends View {
    /**
     * Arc start and end in degrees, measured clockwise from 12 o'clock; the drawn sweep is their
     * difference, so the initial sweep is 36 degrees.
     */
    private float mStartAngle = 0f;
    private float mEndAngle = 36f;
    /**
     * Top-left corner of the square that bounds the circle, in pixels, computed in onLayout from
     * the view size and mRadius.
     */
    private float mOrignX;
    private float mOrignY;
    private float mRadius;
    private Paint mPaint;
    private Paint mPaintText;
    private Rect mBounds;
    private RectF mArcRectF;
    private float mDensity;
    private boolean mCanDrawBg = false;
    private Paint mBgPaint;
    private RectF mRectF;
    /**
     * Given in dp and multiplied by density in onLayout.
     */
    private static final float mPaddingTop = 24;

    private AnimatorSet mTotalAnimatorSet;

    private ValueAnimator mArcStartAnimator;
    private ValueAnimator mDelayAnimator;
    private AnimatorSet mArcStartAnimatorSet;

    private ValueAnimator mFirstArcEndAnimator;
    private ValueAnimator mSecondArcEndAnimator;
    private AnimatorSet mArcEndAnimatorSet;

    private ValueAnimator mInflateAnimator;

    /**
     * Rotation of the whole canvas around the circle center, driven from 0 to 360 by the repeating
     * animator.
     */
    private float mAngle;
    /**
     * Gates the self-restart in the total set's end listener; it is cleared before each cancel,
     * because cancelling an AnimatorSet also delivers onAnimationEnd and would otherwise restart
     * the loop.
     */
    private boolean mCanContuine = false;

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint = new Paint();
        mPaintText = new Paint();
        mBounds = new Rect();
        mArcRectF = new RectF();
    }

    public LoadingView(Context context) {
        this(context, (AttributeSet) null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Takes dp and stores pixels, e.g. r = 20 at density 3 gives 60 px; it must be set before
     * layout, since onLayout derives the arc position from it.
     */
    public void setCircleRadius(float r) {
        mRadius = r * mDensity;
    }

    /**
     * Stroke style and round caps are applied only here, so the arc is drawn as an outline only
     * after this has been called.
     */
    public void setPaintWidth(float paintWidth) {
        mPaint.setStrokeWidth(paintWidth * mDensity);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setPaintColor(int color) {
        mPaint.setColor(color);
    }

    /**
     * Allocates the rectangle and paint the background needs; the flag is read in onLayout and
     * onDraw, so it takes effect only from the next layout.
     */
    public void setCanDrawBackground(boolean canDrawbg) {
        this.mCanDrawBg = canDrawbg;
        mRectF = new RectF();
        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setStrokeCap(Paint.Cap.ROUND);
        mBgPaint.setColor(0x99000000);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        // Subtracting the radius turns the horizontal center into the left edge of the bounding
        // square, e.g. a width of 300 px and a radius of 60 px give 90.
        mOrignX = width / 2f - mRadius;

        if (mCanDrawBg) {
            mRectF.set(0, 0, width, height);
            // With a background the circle sits at a fixed vertical offset instead of being
            // centered: 480 px plus 24 dp, which is 528 px at density 2.
            mOrignY = 480f + mPaddingTop * mDensity;
        } else {
            mOrignY = height / 2f - mRadius;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCanDrawBg && mRectF != null) {
            canvas.drawRoundRect(mRectF, 3 * mDensity, 3 * mDensity, mBgPaint);
        }
        canvas.save();
        // Rotating about the circle center spins the arc without moving its bounding box, and save
        // and restore keep the rotation off any later drawing.
        canvas.rotate(mAngle, mOrignX + mRadius, mOrignY + mRadius);
        mArcRectF.set(mOrignX, mOrignY, mOrignX + mRadius * 2, mOrignY + mRadius * 2);
        // Subtracting 90 moves angle zero from 3 o'clock to 12 o'clock.
        canvas.drawArc(mArcRectF, mStartAngle + (-90f), mEndAngle - mStartAngle, false, mPaint);
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping here keeps the repeating animators from invalidating a view that is no longer
        // attached.
        stopAnimator();
        clearAnimation();
    }

    /**
     * Builds the start-angle chain: a 400 ms pause, then the start angle runs from 0 to 360 in 800
     * ms, for 1200 ms in total.
     */
    private void createArcStartAnimator() {

        stopArcStartAnimator();

        mDelayAnimator = ValueAnimator.ofFloat(0f, 1f);
        mDelayAnimator.setDuration(400);

        mArcStartAnimator = ValueAnimator.ofFloat(0f, 360f);
        mArcStartAnimator.setDuration(800);
        mArcStartAnimator.setInterpolator(new LinearInterpolator());
        mArcStartAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fra = (float) animation.getAnimatedValue();
                mStartAngle = fra;
                invalidate();
            }
        });

        mArcStartAnimatorSet = new AnimatorSet();
        mArcStartAnimatorSet.playSequentially(mDelayAnimator, mArcStartAnimator);

    }

    /**
     * Builds the end-angle chain, also 1200 ms long: 36 to 360 in 800 ms, then 360 to 396 in 400
     * ms. Played alongside the start chain, the sweep is 198 - 0 = 198 at 400 ms, 360 - 180 = 180
     * at 800 ms and 396 - 360 = 36 at 1200 ms.
     */
    private void createArcEndAnimator() {

        stopArcEndAnimator();

        mFirstArcEndAnimator = ValueAnimator.ofFloat(36f, 360f);
        mFirstArcEndAnimator.setDuration(800);
        mFirstArcEndAnimator.setInterpolator(new LinearInterpolator());
        mFirstArcEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fra = (float) animation.getAnimatedValue();
                mEndAngle = fra;
                invalidate();
            }
        });

        mSecondArcEndAnimator = ValueAnimator.ofFloat(360f, 396f);
        mSecondArcEndAnimator.setDuration(400);
        mSecondArcEndAnimator.setInterpolator(new LinearInterpolator());
        mSecondArcEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fra = (float) animation.getAnimatedValue();
                mEndAngle = fra;
                invalidate();
            }
        });

        mArcEndAnimatorSet = new AnimatorSet();
        mArcEndAnimatorSet.playSequentially(mFirstArcEndAnimator, mSecondArcEndAnimator);

    }

    /**
     * mAngle loops from 0 to 360 every 2483 ms without end, on a cycle separate from the 1200 ms
     * arc chains.
     */
    private void createInflateAnimator() {
        if (mInflateAnimator != null) {
            mInflateAnimator.cancel();
            mInflateAnimator = null;
        }
        mInflateAnimator = ValueAnimator.ofFloat(0f, 360f);
        mInflateAnimator.setDuration(2483);
        mInflateAnimator.setInterpolator(new LinearInterpolator());
        mInflateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mInflateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fra = (float) animation.getAnimatedValue();
                mAngle = fra;
                invalidate();
            }
        });
    }

    /**
     * Replaces any existing set, then plays both chains together; the end listener restarts them
     * for as long as mCanContuine is true.
     */
    private void createTotalAnimatorSet() {
        if (mTotalAnimatorSet != null) {
            mCanContuine = false;
            mTotalAnimatorSet.cancel();
            mTotalAnimatorSet = null;
        }

        createArcStartAnimator();
        createArcEndAnimator();

        mCanContuine = true;


        mTotalAnimatorSet = new AnimatorSet();
        mTotalAnimatorSet.playTogether(mArcStartAnimatorSet, mArcEndAnimatorSet);

        mTotalAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCanContuine) {
                    // The end values 360 and 396 equal 0 and 36 modulo 360, so resetting to the
                    // start values before restarting causes no visible jump.
                    mEndAngle = 36f;
                    mStartAngle = 0f;
                    if (mTotalAnimatorSet != null)
                        mTotalAnimatorSet.start();
                }
            }
        });
    }

    /**
     * Resets the arc to its 36-degree start and rebuilds every animator, replacing any that are
     * running, before starting them.
     */
    public void startAnimator() {
        mEndAngle = 36f;
        mStartAngle = 0f;

        createInflateAnimator();
        createTotalAnimatorSet();
        mInflateAnimator.start();
        mTotalAnimatorSet.start();
    }

    /**
     * Reflects only the rotation animator; the arc chains are not checked.
     */
    public boolean isAnimated() {
        return (mInflateAnimator != null) && mInflateAnimator.isRunning();
    }

    public void stopAnimator() {
        // Cleared before the cancel below so that the end callback fired by the cancel does not
        // restart the loop.
        mCanContuine = false;

        if (mTotalAnimatorSet != null) {
            mTotalAnimatorSet.cancel();
            mTotalAnimatorSet = null;
        }


        // The child animators are cancelled and dropped as well; the angle fields keep their last
        // values.
        stopArcEndAnimator();
        stopArcStartAnimator();

        if (mInflateAnimator != null) {
            mInflateAnimator.cancel();
            mInflateAnimator = null;
        }
    }

    private void stopArcStartAnimator() {
        if (mArcStartAnimatorSet != null) {
            mArcStartAnimatorSet.cancel();
            mArcStartAnimatorSet = null;
        }
        if (mDelayAnimator != null) {
            mDelayAnimator.cancel();
            mDelayAnimator = null;
        }
        if (mArcStartAnimator != null) {
            mArcStartAnimator.cancel();
            mArcStartAnimator = null;
        }
    }

    private void stopArcEndAnimator() {
        if (mArcEndAnimatorSet != null) {
            mArcEndAnimatorSet.cancel();
            mArcEndAnimatorSet = null;
        }
        if (mFirstArcEndAnimator != null) {
            mFirstArcEndAnimator.cancel();
            mFirstArcEndAnimator = null;
        }
        if (mSecondArcEndAnimator != null) {
            mSecondArcEndAnimator.cancel();
            mSecondArcEndAnimator = null;
        }
    }
}
