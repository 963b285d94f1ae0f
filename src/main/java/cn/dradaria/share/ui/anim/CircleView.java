/*
 * Draws a head's ripple or ring in one of two modes chosen by mIsNeedDrawRing: an expanding,
 * fading circle stroked with a white gradient, or a ring bitmap rotated about the view centre. The
 * animators built here only change fields and call invalidate, and onDraw reads those fields.
 * onLayout sets the centre, so animators should run after layout. createCircleAppearAnim resets
 * the state and stores the set that cancelAnim stops. The ring animators switch the view to ring
 * mode.
 */
package cn.dradaria.share.ui.anim;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.dradaria.flycow.R;

/**
 * 头像涟漪效果类
 */
public class CircleView extends View {
    /**
     * Rebuilt on every radius frame, because its end points follow the current radius.
     */
    private LinearGradient mLinearGradient;
    private RectF mOval;
    private Paint mCirclePaint, mRingPaint;

    private Bitmap mRingBmp;
    private Rect mSrcRect;
    private RectF mDstRectF;

    /**
     * Pixel sizes read from dimension resources; the ripple radius grows from the first to the
     * second.
     */
    private float mMinRadius, mMaxRadius;
    /**
     * Zero until the first layout, so shapes built earlier are centred on the view's origin.
     */
    private float mCenterY, mCenterX;
    private float mRadius, mRotateAngle;
    private AnimatorSet mCircleAppearAnimSet;
    /**
     * True draws the rotating ring bitmap; false draws the ripple circle.
     */
    private boolean mIsNeedDrawRing;

    public CircleView(Context context) {
        super(context);
        initView();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mIsNeedDrawRing = false;
        mRadius = 0;
        mRotateAngle = 0;
        mSrcRect = new Rect();
        mDstRectF = new RectF();

        // Decoded once for each view and released only through recycleBitmap.
        mRingBmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_wifi_ring);

        mMinRadius = getContext().getResources().getDimension(R.dimen.wifi_minHeadCircleRadius);
        mMaxRadius = getContext().getResources().getDimension(R.dimen.wifi_maxHeadCircleRadius);

        mRingPaint = new Paint();
        // Both paints start fully transparent, so nothing shows until an animator raises alpha.
        mRingPaint.setAlpha(0);
        mRingPaint.setAntiAlias(true);

        mCirclePaint = new Paint();
        mCirclePaint.setAlpha(0);
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStrokeWidth(0f);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setColor(Color.WHITE);
        // The radius and centre are still zero, so the first oval and gradient have zero size.
        mOval = new RectF(mCenterX - mRadius, mCenterY - mRadius, mCenterX + mRadius, mCenterY + mRadius);
        mLinearGradient = new LinearGradient(mCenterX - mRadius, mCenterY - mRadius, mCenterX + mRadius, mCenterY + mRadius,
                Color.argb(120, 255, 255, 255), Color.argb(0, 255, 255, 255), Shader.TileMode.MIRROR);
    }

    @Override
    public boolean hasOverlappingRendering() {
        // False lets the framework apply view alpha without an offscreen layer.
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Local centre: left 20 and right 120 give mCenterX=50.
        mCenterX = ((right - left) / 2f);
        mCenterY = ((bottom - top) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIsNeedDrawRing) {
            canvas.save();
            // Rotates about the view centre so the ring spins in place.
            canvas.rotate(mRotateAngle, mCenterX, mCenterY);
            drawSourceImage(canvas, mRingBmp, mRingPaint);
            canvas.restore();
        } else {
            canvas.save();
            canvas.drawOval(mOval, mCirclePaint);
            canvas.restore();
        }
    }

    @Override
    protected  void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Draws the bitmap at its natural size, centred: a 60x60 bitmap with its centre at (50,50)
     * lands in (20,20,80,80).
     */
    private void drawSourceImage(Canvas canvas, Bitmap sourceBitmap, Paint paint) {
        mSrcRect.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        mDstRectF.set(mCenterX - sourceBitmap.getWidth() / 2f,
                mCenterY - sourceBitmap.getHeight() / 2f,
                mCenterX + sourceBitmap.getWidth() / 2f,
                mCenterY + sourceBitmap.getHeight() / 2f);
        canvas.drawBitmap(sourceBitmap, mSrcRect, mDstRectF, paint);
    }

    /**
     * Cancels any running set and resets the state first, so a new ripple always starts from zero
     * radius in circle mode. The inner set waits 100 ms before starting.
     */
    public AnimatorSet createCircleAppearAnim() {
        cancelAnim();
        resetValue();
        AnimatorSet circleAnim = buildCircleAnimSet();
        circleAnim.setStartDelay(100);

        mCircleAppearAnimSet = new AnimatorSet();
        mCircleAppearAnimSet.playTogether(circleAnim);
        return mCircleAppearAnimSet;
    }

    /**
     * Switches to ring mode as soon as it is built, not when it starts, so the next redraw already
     * skips the circle.
     */
    public ValueAnimator createRingAlphaAnim() {
        mIsNeedDrawRing = true;
        ValueAnimator ringAlphaAnim = ValueAnimator.ofInt(0, 255);
        ringAlphaAnim.setDuration(100);
        ringAlphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alphaValue = (int) animation.getAnimatedValue();
                mRingPaint.setAlpha(alphaValue);
                invalidate();
            }
        });
        return ringAlphaAnim;
    }

    public ValueAnimator createRingRotateAnim() {
        // One full turn each second at constant speed. It repeats without end until the caller
        // cancels it.
        ValueAnimator ringRotateAnim = ValueAnimator.ofFloat(0, 360f);
        ringRotateAnim.setDuration(1000);
        ringRotateAnim.setInterpolator(new LinearInterpolator());
        ringRotateAnim.setRepeatCount(ValueAnimator.INFINITE);
        ringRotateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRotateAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        return ringRotateAnim;
    }

    private AnimatorSet buildCircleAnimSet() {
        ValueAnimator radiusAnim = ValueAnimator.ofFloat(mMinRadius, mMaxRadius);
        radiusAnim.setDuration(1000);
        radiusAnim.setInterpolator(new CubicBezierInterpolator(0.2f, 0.2f, 0.7f, 1f));
        radiusAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRadius = (float) animation.getAnimatedValue();
                // Gradient runs diagonally across the circle's bounding square, from white at
                // alpha 120 to transparent, mirrored past its ends.
                mLinearGradient = new LinearGradient(mCenterX - mRadius, mCenterY - mRadius, mCenterX + mRadius,
                        mCenterY + mRadius, Color.argb(120, 255, 255, 255), Color.argb(0, 255, 255, 255),
                        Shader.TileMode.MIRROR);
                mOval.set(mCenterX - mRadius, mCenterY - mRadius, mCenterX + mRadius,
                        mCenterY + mRadius);
                mCirclePaint.setShader(mLinearGradient);
                invalidate();
            }
        });

        // Alpha rises to 0.55 (paint alpha 140) over 100 ms, then falls to 0 over 900 ms. The
        // total of 1000 ms matches the radius animation.
        ValueAnimator alphaPreAnim = ValueAnimator.ofFloat(0f, 0.55f);
        alphaPreAnim.setDuration(100);
        alphaPreAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mCirclePaint.setAlpha((int) (255 * value));
                invalidate();
            }
        });
        ValueAnimator alphaNextAnim = ValueAnimator.ofFloat(0.55f, 0f);
        alphaNextAnim.setDuration(900);
        alphaNextAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mCirclePaint.setAlpha((int) (255 * value));
                invalidate();
            }
        });
        AnimatorSet alphaAnimSet = new AnimatorSet();
        alphaAnimSet.playSequentially(alphaPreAnim, alphaNextAnim);

        // Stroke narrows from 6 to 3 pixels as the ripple grows.
        ValueAnimator LineWidthAnim = ValueAnimator.ofFloat(6f, 3f);
        LineWidthAnim.setDuration(1000);
        LineWidthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mCirclePaint.setStrokeWidth(value);
                invalidate();
            }
        });

        AnimatorSet resultAnimSet = new AnimatorSet();
        resultAnimSet.playTogether(radiusAnim, alphaAnimSet, LineWidthAnim);
        return resultAnimSet;
    }

    /**
     * Returns to circle mode with zero radius and transparent paints; stroke width and rotation
     * angle keep their last values.
     */
    private void resetValue() {
        mIsNeedDrawRing = false;

        mRadius = 0;
        mCirclePaint.setAlpha(0);
        mRingPaint.setAlpha(0);
        mOval = new RectF(mCenterX - mRadius, mCenterY - mRadius, mCenterX + mRadius,
                mCenterY + mRadius);
        mLinearGradient = new LinearGradient(mCenterX - mRadius, mCenterY - mRadius, mCenterX + mRadius,
                mCenterY + mRadius, Color.argb(120, 255, 255, 255), Color.argb(0, 255, 255, 255),
                Shader.TileMode.MIRROR);
    }

    /**
     * A set that was created but never started is neither cancelled nor cleared here.
     */
    public void cancelAnim() {
        if(mCircleAppearAnimSet != null && mCircleAppearAnimSet.isStarted()) {
            mCircleAppearAnimSet.cancel();
            mCircleAppearAnimSet = null;
        }
    }

    /**
     * The guard makes repeated calls do nothing after the first.
     */
    public void recycleBitmap() {
        if(mRingBmp != null && !mRingBmp.isRecycled()) {
            mRingBmp.recycle();
        }
    }

    /**
     * Invalidates so the mode change shows even when no animator is running.
     */
    public void setIsNeedDrawRing(boolean isNeedDrawRing) {
        mIsNeedDrawRing = isNeedDrawRing;
        invalidate();
    }
}
