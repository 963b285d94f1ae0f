/*
 * Draws three expanding gray rings from the view center and starts them again on a fixed interval.
 * startWaterRipplesSearchAnimRunnable posts a TimeRunnable to mHandler. The runnable reposts
 * itself and calls startCirclesAnim every 2750 ms, counted from when it was created. Each cycle
 * cancels the previous set, zeroes every ring's alpha and stroke, and plays three per-ring sets
 * staggered by 400 ms that grow the radius, fade the alpha in and out and thin the stroke.
 * Per-ring state lives in parallel arrays indexed by ring number, which the update listeners write
 * and onDraw reads.
 */
package cn.dradaria.share.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import cn.dradaria.flycow.R;

public class WaterRipplesView extends View {

    /**
     * Ring count. It sizes every parallel array below and sets how many staggered animations run
     * per cycle.
     */
    private static final int NUM_CIRCLE = 3;
    private Paint[] mCirclePaint;

    private float mCenterX;
    private float mCenterY;
    private float mMinRadius;
    private float mMaxRadius;
    /**
     * Radius most recently written by any ring's radius animator. Each listener sets it and then
     * reads it at once to size its own ring.
     */
    private float mRadius;

    private RectF[] mOval;
    private LinearGradient[] mLinearGradient;

    /**
     * The current cycle's combined set, kept so the next cycle or cancelAnim can cancel it.
     */
    private AnimatorSet mCirclesAnimSet;

    private Handler mHandler;
    /**
     * The self-reposting ticker; null when stopped and replaced on each start.
     */
    private Runnable mTimeRunnable;

    private Rect mSrcRect;
    private RectF mDstRectF;

    /**
     * superConstructor
     * @param context
     */
    public WaterRipplesView(Context context) {
        super(context);
        initView();
    }

    /**
     * superConstructor
     * @param context
     * @param attrs
     */
    public WaterRipplesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * superConstructor
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public WaterRipplesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * initView
     */
    private void initView() {
        // init radius
        this.mRadius = 0.0f;
        // Bound to the looper of the thread that constructs the view, so the ticker and the cycles
        // it starts run on that thread.
        this.mHandler = new Handler();
        this.mSrcRect = new Rect();
        this.mDstRectF = new RectF();

        // init radius
        this.mMinRadius = getContext().getResources().getDimension(R.dimen.wifi_minRadius);
        this.mMaxRadius = getContext().getResources().getDimension(R.dimen.wifi_maxRadius);

        // init paint
        this.mCirclePaint = new Paint[NUM_CIRCLE];
        for (int i = 0; i < NUM_CIRCLE; i++) {
            this.mCirclePaint[i] = new Paint();
            this.mCirclePaint[i].setAntiAlias(true);
            this.mCirclePaint[i].setStyle(Paint.Style.STROKE);
            this.mCirclePaint[i].setColor(Color.GRAY);
            // Stroke width 0 draws a hairline. resetValue sets it back to 0, and the line width
            // animator starts at 6.
            this.mCirclePaint[i].setStrokeWidth(0);
        }

        // init oval
        this.mOval = new RectF[NUM_CIRCLE];
        // The center and radius are still zero here, so every oval starts as an empty rect at the
        // origin until a radius update sizes it.
        for (int i = 0; i < NUM_CIRCLE; i++) {
            this.mOval[i] = new RectF();
            this.mOval[i].set(this.mCenterX - this.mRadius, this.mCenterY - this.mRadius,
                    this.mCenterX + this.mRadius, this.mCenterY + this.mRadius);
        }

        // init shader
        this.mLinearGradient = new LinearGradient[NUM_CIRCLE];
        for (int i = 0; i < NUM_CIRCLE; i++) {
            this.mLinearGradient[i] = new LinearGradient(this.mCenterX - this.mRadius,
                    this.mCenterY - this.mRadius, this.mCenterX + this.mRadius,
                    this.mCenterY + this.mRadius, Color.argb(120, 211, 211, 211),
                    Color.argb(0, 211, 211, 211), Shader.TileMode.MIRROR);
        }
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // center coordinate
        this.mCenterX = (right - left) / 2.0f ;
        this.mCenterY =  (bottom - top) / 2.0f ;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw circles
        canvas.save();
        // All three rings are drawn on every frame; between cycles resetValue leaves them at alpha
        // 0, so nothing shows.
        for (int i = 0; i < NUM_CIRCLE; i++) {
            canvas.drawOval(this.mOval[i], this.mCirclePaint[i]);
        }
        canvas.restore();
    }

    // ---------------------------signal disappear ---------------------
    public ValueAnimator createPhoneSignalDisappearAnim() {
        // Stops the ticker as soon as the animator is created, before it is even started, so no
        // new cycle begins. The cycle already running is not cancelled.
        if (this.mTimeRunnable != null) {
            this.mHandler.removeCallbacks(this.mTimeRunnable);
            this.mTimeRunnable = null;
        }
        ValueAnimator signalDisappearAnim = ValueAnimator.ofFloat(1, 0);
        signalDisappearAnim.setDuration(100);
        signalDisappearAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override

            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                WaterRipplesView.this.invalidate();
            }
        });
        signalDisappearAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        return signalDisappearAnim;
    }

    // --------------------------------- water ripples stay runnable --------------------------------
    public void startWaterRipplesSearchAnimRunnable() {
        // Removing the old runnable first keeps two self-reposting tickers from both starting
        // cycles.
        if (this.mTimeRunnable != null) {
            this.mHandler.removeCallbacks(this.mTimeRunnable);
            this.mTimeRunnable = null;
        }
        mTimeRunnable = new TimeRunnable();
        this.mHandler.post(mTimeRunnable);

    }

    /**
     * The clock starts when the runnable is created. run starts cycle n once the elapsed time
     * reaches 2750 x n ms, so cycles begin at 0, 2750 and 5500 ms, and so on.
     */
    private class TimeRunnable implements Runnable {
        long n = 0;
        long lastTime = System.currentTimeMillis();

        @Override
        public void run() {
            long currTime = System.currentTimeMillis();
            if (currTime - lastTime >= 2750L * n) {
                ++n;
                WaterRipplesView.this.startCirclesAnim();
            }
            // Reposting on every run keeps the check going until cancelAnim, a restart or
            // createPhoneSignalDisappearAnim removes this instance from the Handler.
            WaterRipplesView.this.mHandler.post(this);
        }
    }

    // --------------------------------- water ripples search anim --------------------------------
    private void startCirclesAnim() {
        // Cancelling before the reset stops the old cycle's listeners from overwriting the fresh
        // values.
        if (this.mCirclesAnimSet != null) {
            this.mCirclesAnimSet.cancel();
            this.mCirclesAnimSet = null;
        }
        resetValue();
        AnimatorSet[] circleAnimSet = new AnimatorSet[NUM_CIRCLE];
        for (int i = 0; i < NUM_CIRCLE; i++) {
            circleAnimSet[i] = buildCircleAnimSet(i);
        }
        this.mCirclesAnimSet = new AnimatorSet();
        // All three sets start together, but each has its own start delay, so the rings begin at
        // 0, 400 and 800 ms. The last ends at 800 + 1150 = 1950 ms, before the next cycle at 2750
        // ms.
        this.mCirclesAnimSet.playTogether(circleAnimSet);
        this.mCirclesAnimSet.start();
    }


    private AnimatorSet buildCircleAnimSet(final int num) {

        // radius animator
        ValueAnimator radiusAnim = ValueAnimator.ofFloat(mMinRadius, mMaxRadius);
        // The radius, the alpha pair and the line width all span 1150 ms, so each ring's
        // animations end together.
        radiusAnim.setDuration(1150);
        radiusAnim.setInterpolator(new CubicBezierInterpolator(0.2f, 0.4f, 0.7f, 1.0f));
        // Each frame rebuilds this ring's gradient and oval from the current center, so a layout
        // change during the animation moves the ring. The captured num keeps each listener on its
        // own ring's slots.
        radiusAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override

            public void onAnimationUpdate(ValueAnimator animation) {
                // radius
                mRadius = (float) animation.getAnimatedValue();
                // linearGradient
                mLinearGradient[num] = new LinearGradient(mCenterX - mRadius, mCenterY - mRadius,
                        mCenterX + mRadius, mCenterY + mRadius,
                        Color.argb(222, 169, 169, 169), Color.argb(111, 169, 169, 169),
                        Shader.TileMode.MIRROR);
                // oval
                mOval[num].set(mCenterX - mRadius, mCenterY - mRadius,
                        mCenterX + mRadius, mCenterY + mRadius);
                // paint
                mCirclePaint[num].setShader(mLinearGradient[num]);
                WaterRipplesView.this.invalidate();
            }
        });

        // alpha Pre animator
        ValueAnimator alphaPreAnim = ValueAnimator.ofFloat(.0f, .55f);
        // Fades in to 0.55 over the first 100 ms; 255 x 0.55 = 140.25, which truncates to a paint
        // alpha of 140.
        alphaPreAnim.setDuration(100);
        alphaPreAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override

            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                mCirclePaint[num].setAlpha((int) (255 * alpha));
                WaterRipplesView.this.invalidate();
            }
        });

        // alpha Next animator
        ValueAnimator alphaNextAnim = ValueAnimator.ofFloat(.55f, .0f);
        alphaNextAnim.setDuration(550);
        // Starts at 600 ms and runs 550 ms, so the ring becomes fully transparent just as the
        // radius growth ends. Between 100 and 600 ms the alpha holds at 140.
        alphaNextAnim.setStartDelay(600);
        alphaNextAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override

            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                mCirclePaint[num].setAlpha((int) (255 * alpha));
                WaterRipplesView.this.invalidate();
            }
        });

        // alpha animator
        AnimatorSet alphaAnimSet = new AnimatorSet();
        alphaAnimSet.playTogether(alphaPreAnim, alphaNextAnim);

        // linewidth animator
        ValueAnimator LineWidthAnim = ValueAnimator.ofFloat(6.0f, 3.0f);
        // The stroke thins from 6 to 3 pixels over the same 1150 ms.
        LineWidthAnim.setDuration(1150);
        LineWidthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float width = (float) animation.getAnimatedValue();
                mCirclePaint[num].setStrokeWidth(width);
                WaterRipplesView.this.invalidate();
            }
        });

        // radius, alpha and linewidth animator
        AnimatorSet resultAnimSet = new AnimatorSet();
        resultAnimSet.playTogether(radiusAnim, alphaAnimSet, LineWidthAnim);
        // The delay grows with the ring index: ring 0 starts at 0 ms, ring 1 at 400 ms and ring 2
        // at 800 ms.
        resultAnimSet.setStartDelay(num * 400);

        return resultAnimSet;
    }

    private void resetValue() {
        // Hides every ring before a cycle starts, so the delayed rings stay invisible until their
        // alpha animators run.
        for (int i = 0; i < NUM_CIRCLE; i++) {
            this.mRadius = 0;
            mCirclePaint[i].setStrokeWidth(0);
            mCirclePaint[i].setAlpha(0);
        }

    }

    // ----------------------- stop all animator ---------------------
    public void cancelAnim() {
        // Stops both the current cycle and the ticker; the rings keep the values they had when
        // cancelled.
        if (this.mCirclesAnimSet != null) {
            this.mCirclesAnimSet.cancel();
            this.mCirclesAnimSet = null;
        }
        if (this.mTimeRunnable != null) {
            this.mHandler.removeCallbacks(this.mTimeRunnable);
            this.mTimeRunnable = null;
        }
    }

}
