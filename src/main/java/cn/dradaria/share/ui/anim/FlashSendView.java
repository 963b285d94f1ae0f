/*
 * Draws five colored dots that burst upward from a start point and then converge on an end point
 * while fading out, each on a randomized path. startAnim builds one two-phase animator per dot and
 * runs them together. The update listeners write each dot's position and alpha into shared per-dot
 * arrays, and onDraw paints those arrays. The appear phase's end listener records the dot's offset
 * from the end point, and the second phase reads that offset. Call setStartAndEndPoint before
 * startAnim.
 */
package cn.dradaria.share.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.Random;

public class FlashSendView extends View {
    /**
     * Sizes every per-dot array and indexes POINT_COLOR, so it must not exceed that table's five
     * entries; startAnim builds exactly five sets by hand, so changing this also means editing
     * startAnim.
     */
    private static final int NUM = 5;
    /**
     * Radius in dp; initView multiplies it by the display density to get pixels.
     */
    private static final int POINT_SIZE = 6;

    private Paint mPaint;
    private float mStartX;
    private float mStartY;
    private float mEndX;
    private float mEndY;
    private float[] mPointX;
    private float[] mPointY;
    /**
     * Unit vector and distance from the end point to the dot's position at the end of its appear
     * phase, filled in by the appear set's end listener.
     */
    private float[] mCos;
    private float[] mSin;
    private float[] mDist;
    /**
     * Per-dot alpha from 0 to 255; resetValue zeroes it, so dots stay invisible until their
     * fade-in runs.
     */
    private int[] mAlpha;
    private float mPointSize;
    private AnimatorSet mFlashSendAnimSet;
    private AnimationCallBack mCallBack;

    private static final int[] POINT_COLOR = {
        0xFF83DAD2, 0xFFA9DD9C, 0xFFF47D85, 0xFFFEC36C, 0xFFE9E9E9
    };

    public FlashSendView(Context context) {
        super(context);
        initView();
    }

    public FlashSendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FlashSendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mPointX = new float[NUM];
        mPointY = new float[NUM];
        mCos = new float[NUM];
        mSin = new float[NUM];
        mDist = new float[NUM];
        mAlpha = new int[NUM];

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mCallBack = null;
        mFlashSendAnimSet = new AnimatorSet();
        mPointSize = POINT_SIZE * getContext().getResources().getDisplayMetrics().density;

    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        for (int i = 0; i < NUM; i++) {
            // setColor also sets the paint's alpha to the color's opaque 0xFF, so setAlpha has to
            // come after it to take effect.
            mPaint.setColor(POINT_COLOR[i]);
            mPaint.setAlpha(mAlpha[i]);
            canvas.drawCircle(mPointX[i], mPointY[i], mPointSize, mPaint);
        }
        canvas.restore();
    }

    public void startAnim() {
        cancelAnim();
        resetValue();
        // Seeded with the current time, so each run picks new angles and distances.
        Random random = new Random(System.currentTimeMillis());

        AnimatorSet animSet0 = createCircleSendAnimSet(0, random);
        // Only dot 0 reports the end. It has no start delay and finishes at 1400 ms (600 appear
        // plus 800 converge), while dot 4 finishes at 1600 ms, so the callback fires before the
        // last dots are done.
        animSet0.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCallBack != null) {
                    mCallBack.animationEnd();
                }
            }
        });
        AnimatorSet animSet1 = createCircleSendAnimSet(1, random);
        AnimatorSet animSet2 = createCircleSendAnimSet(2, random);
        AnimatorSet animSet3 = createCircleSendAnimSet(3, random);
        AnimatorSet animSet4 = createCircleSendAnimSet(4, random);

        mFlashSendAnimSet = new AnimatorSet();
        mFlashSendAnimSet.playTogether(animSet0, animSet1, animSet2, animSet3, animSet4);
        mFlashSendAnimSet.start();
    }

    /**
     * Chains the dot's appear set with a converge set. The converge set moves the dot to the end
     * point over 800 ms and fades it out.
     */
    private AnimatorSet createCircleSendAnimSet(final int num, Random random) {

        AnimatorSet appearAnimSet =   createAppearAnimSet(num, random);

        ValueAnimator goUpValueAnimator = ValueAnimator.ofFloat(0f, 1f);
        goUpValueAnimator.setDuration(800);
        goUpValueAnimator.setInterpolator(new CubicBezierInterpolator(0.65f, 0.10f, 0.75f, 1.00f));

        goUpValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Flipping the progress makes the dot start at its recorded offset (1 × mDist from
                // the end point) and arrive at the end point at 0.
                value = 1 - value;
                mPointX[num] = mEndX + mDist[num] * value * mCos[num];
                mPointY[num] = mEndY + mDist[num] * value * mSin[num];
                invalidate();
            }
        });

        // The fade runs over the second half of the 800 ms move: it waits 400 ms, then goes from
        // 255 to 0 linearly over 400 ms.
        ValueAnimator alphaAnim = ValueAnimator.ofInt(255, 0);
        alphaAnim.setDuration(400);
        alphaAnim.setStartDelay(400);
        alphaAnim.setInterpolator(new LinearInterpolator());
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                mAlpha[num] = value;
                invalidate();
            }
        });


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(goUpValueAnimator, alphaAnim);

        AnimatorSet animSet = new AnimatorSet();
        // Sequential order is required, because the converge phase reads mDist, mCos and mSin,
        // which are only set when the appear phase ends.
        animSet.playSequentially(appearAnimSet, animatorSet);
        return animSet;
    }

    /**
     * Moves one dot away from the start point in a random direction over 600 ms and fades it in
     * over 150 ms, delayed by its index. Example: nextFloat 0.5 gives angle 90°, cos 0, sin 1, and
     * dist = 25 + 17.5 = 42.5 dp, which is 85 px at density 2, straight up.
     */
    private AnimatorSet createAppearAnimSet(final int num, Random random) {

        final float startAngle = 120;
        final float swapAngle = 60;
        final float minDist = 25;
        final float swapDist = 35;
        final int swapTime = 50;

        final float density = getContext().getResources().getDisplayMetrics().density;

        // The angle falls between 60° and 120°, a fan around vertical.
        float angle = startAngle - random.nextFloat() * swapAngle;
        final float cos = (float) Math.cos(Math.toRadians(angle));
        final float sin = (float) Math.abs(Math.sin(Math.toRadians(angle)));
        final float dist = density * (minDist + random.nextFloat() * swapDist);

        ValueAnimator transAnimator = ValueAnimator.ofFloat(0f, 1f);
        transAnimator.setDuration(600);
        transAnimator.setInterpolator(new CubicBezierInterpolator(0.25f, 0.10f, 0.25f, 1.00f));
        transAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mPointX[num] = mStartX + dist * cos * value;
                // Subtracting moves the dot upward, because screen y grows downward.
                mPointY[num] = mStartY - dist * sin * value;
                invalidate();
            }
        });

        ValueAnimator alphaAnimator = ValueAnimator.ofInt(0, 255);
        alphaAnimator.setDuration(150);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) (animation.getAnimatedValue());
                mAlpha[num] = value;
                invalidate();
            }
        });

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(transAnimator, alphaAnimator);
        // Staggers the dots 50 ms apart, from dot 0 at 0 ms to dot 4 at 200 ms.
        animSet.setStartDelay(num * swapTime);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Converts the dot's final offset from the end point into a length plus direction
                // cosines, which the converge listener scales by the shrinking progress.
                float distX = mPointX[num] - mEndX;
                float distY = mPointY[num] - mEndY;
                mDist[num] = (float) Math.sqrt(distX * distX + distY * distY);
                mCos[num] = distX / mDist[num];
                mSin[num] = distY / mDist[num];
            }
        });

        return animSet;
    }

    /**
     * Cancels the combined set and drops the reference, so a second call does nothing.
     */
    public void cancelAnim() {
        if (mFlashSendAnimSet != null) {
            mFlashSendAnimSet.cancel();
            mFlashSendAnimSet = null;
        }
    }

    private void resetValue() {
        for (int i = 0; i < NUM; i++) {
            mPointX[i] = 0;
            mPointY[i] = 0;
            mCos[i] = 0;
            mSin[i] = 0;
            mDist[i] = 0;
            mAlpha[i] = 0;
        }
    }

    /**
     * The update listeners read these fields on every frame, so changing them mid-animation bends
     * the paths in flight.
     */
    public void setStartAndEndPoint(float startX, float startY, float endX, float endY) {
        mStartX = startX;
        mStartY = startY;
        mEndX = endX;
        mEndY = endY;
    }


    public void setAnimationCallBack(AnimationCallBack animationCallBack) {
        mCallBack = animationCallBack;
    }


}
