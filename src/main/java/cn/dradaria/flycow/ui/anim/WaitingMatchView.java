/*
 * Draws a centered bitmap over a faint filled inner circle with a stroked edge, plus two stroked
 * rings that grow from the inner circle's radius to a larger one while fading out. onLayout fixes
 * the center and the bitmap origin that onDraw uses. The ring animators write each ring's radius
 * and alpha, then invalidate. startAnimator runs the second ring 500 ms behind the first, pauses,
 * and restarts the same set from its end listener until cancelAnimator sets the stop flag.
 */
package cn.dradaria.flycow.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.dradaria.flycow.R;
import cn.dradaria.share.ui.anim.CubicBezierInterpolator;

/**
 * 等待匹配界面
 */
public class WaitingMatchView extends View {
    //点中心
    private float mCenterX;
    private float mCenterY;

    //点半径
    private float mMinCircleRadius;
    private float mMaxCircleRadius;

    //最大透明度（0-255）
    private static final int MAX_ALPHA = 138;

    /**
     * Each ring grows for SCALE_TIME; it holds full alpha for STOP_TIME and then fades over
     * ALPHA_TIME, so it reaches zero alpha just as it reaches the outer radius at 1000 ms.
     */
    private static final int SCALE_TIME = 1000;
    private static final int ALPHA_TIME = 500;
    private static final int STOP_TIME = 500;

    //第一个圆立刻执行，第二个圆延迟DELAY_TIME执行
    private final static int DELAY_TIME = 500;

    //每个点的颜色
    private static final int COLOR = 0xFFFFFF;
    private static final int FILL_CIRCLE_ALPHA = 26;

    private Paint mBgCirclePaint;
    private Bitmap mBitmap;
    private float mDrawOriginX;
    private float mDrawOriginY;

    private AnimatorSet mAnimatorSet;

    /**
     * Radii are in dp and converted to pixels in init; at density 2 the rings run from 150 to 307
     * pixels.
     */
    private static final float MIN_CIRCLE = 75;
    private static final float MAX_CIRCLE = 153.5f;

    /**
     * 自定义圆点
     */
    private class AnimatorCircle {
        /**
         * onDraw reads the radius and paint, and the animators from createAnimator write them.
         */
        public float mRadius;
        public Paint mPaint;

        public AnimatorCircle() {
            mPaint = new Paint();
            // COLOR has no alpha byte, so this paint stays transparent until setAlpha gives it
            // one.
            mPaint.setColor(COLOR);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setAntiAlias(true);
            mPaint.setStrokeWidth(2);
            mRadius = 0;
        }

        public void drawAnimatorCircle(Canvas canvas) {
            canvas.drawCircle(mCenterX, mCenterY, mRadius, mPaint);
        }
    }

    private AnimatorCircle mFirstCircle;
    private AnimatorCircle mSecondCircle;

    public WaitingMatchView(Context context) {
        this(context, null);
    }

    public WaitingMatchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaitingMatchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化默认的参数
     */
    private void init(Context context) {
        mMinCircleRadius = MIN_CIRCLE * context.getResources().getDisplayMetrics().density;
        mMaxCircleRadius = MAX_CIRCLE * context.getResources().getDisplayMetrics().density;
        mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.anim_wait_image);
        mFirstCircle = new AnimatorCircle();
        mSecondCircle = new AnimatorCircle();
        mBgCirclePaint = new Paint();
        // For the same reason onDraw sets this paint's alpha before each use.
        mBgCirclePaint.setColor(COLOR);
        mBgCirclePaint.setAntiAlias(true);
        mBgCirclePaint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawn first so the circles and rings lie over the bitmap.
        canvas.drawBitmap(mBitmap, mDrawOriginX, mDrawOriginY, null);

        mBgCirclePaint.setStyle(Paint.Style.FILL);
        mBgCirclePaint.setAlpha(FILL_CIRCLE_ALPHA);
        // The translucent fill and the stroked edge share one paint, so style and alpha are reset
        // before each of the two draws.
        canvas.drawCircle(mCenterX, mCenterY, mMinCircleRadius, mBgCirclePaint);

        // 先填充内圆，再绘制内圆描边
        mBgCirclePaint.setStyle(Paint.Style.STROKE);
        mBgCirclePaint.setAlpha(MAX_ALPHA);
        canvas.drawCircle(mCenterX, mCenterY, mMinCircleRadius, mBgCirclePaint);

        // The rings share the inner circle's center and start at its radius, so they seem to
        // spread out from its edge.
        mFirstCircle.drawAnimatorCircle(canvas);
        mSecondCircle.drawAnimatorCircle(canvas);
    }

    /**
     * 创建属性动画
     *
     * @param animatorCircle 动画图
     */
    private Animator createAnimator(final AnimatorCircle animatorCircle) {
        // These are the starting values for a fresh cycle. The ring keeps radius 0 until the scale
        // animator's first update, which for the second ring comes after its 500 ms delay.
        animatorCircle.mPaint.setAlpha(MAX_ALPHA);
        animatorCircle.mRadius = 0;

        ValueAnimator mAlphaAnimator = ValueAnimator.ofInt(MAX_ALPHA, 0);
        mAlphaAnimator.setDuration(ALPHA_TIME);
        mAlphaAnimator.setStartDelay(STOP_TIME);
        mAlphaAnimator.setInterpolator(new LinearInterpolator());
        // This listener does not invalidate; the fade shows only because the scale animator,
        // running the full 1000 ms, redraws on every frame.
        mAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int fra = (int) animation.getAnimatedValue();
                animatorCircle.mPaint.setAlpha(fra);
            }
        });

        ValueAnimator mScaleAnimator = ValueAnimator.ofFloat(mMinCircleRadius, mMaxCircleRadius);
        mScaleAnimator.setDuration(SCALE_TIME);
        //自定义插值器，实现先加速后减速效果
        mScaleAnimator.setInterpolator(new CubicBezierInterpolator(0.15f, 0.05f, 0.21f, 1.0f));
        mScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatorCircle.mRadius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        AnimatorSet Ast = new AnimatorSet();
        // Both start together, and the alpha animator's own start delay postpones the fade.
        Ast.play(mScaleAnimator).with(mAlphaAnimator);
        return Ast;
    }

    public void startAnimator() {
        cancelAnimator();
        Animator firstAnimator = createAnimator(mFirstCircle);
        Animator seconfAnimator = createAnimator(mSecondCircle);
        seconfAnimator.setStartDelay(DELAY_TIME);

        AnimatorSet ast = new AnimatorSet();
        ast.playTogether(firstAnimator, seconfAnimator);

        // 动画的停止
        ValueAnimator stopAnimator = ValueAnimator.ofFloat(0, 1);
        // This 500 ms gap has no listener; during it both rings sit invisible at full size before
        // the next cycle.
        stopAnimator.setDuration(STOP_TIME);

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playSequentially(ast, stopAnimator);
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // AnimatorSet.cancel also reaches onAnimationEnd, so the flag set in
                // cancelAnimator is what stops a restart here. Otherwise both rings are reset and
                // the same set is replayed, its children and delays included.
                if (!flag) {
                    mFirstCircle.mPaint.setAlpha(MAX_ALPHA);
                    mFirstCircle.mRadius = 0;
                    mSecondCircle.mPaint.setAlpha(MAX_ALPHA);
                    mSecondCircle.mRadius = 0;
                    mAnimatorSet.start();
                }
            }
        });
        // Cleared after cancelAnimator has set it, so the new set loops while the old, cancelled
        // set cannot restart.
        flag = false;
        mAnimatorSet.start();
    }

    private boolean flag = false;

    public void cancelAnimator() {
        flag = true;
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
            mAnimatorSet = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // For example, a 400-pixel-wide view with a 100-pixel-wide bitmap gives a center of 200
        // and a left origin of 150.
        mCenterX = (right - left) / 2.0f;
        mCenterY = (bottom - top) / 2.0f;
        mDrawOriginX = mCenterX - mBitmap.getWidth() / 2.0f;
        mDrawOriginY = mCenterY - mBitmap.getHeight() / 2.0f;
    }

}
