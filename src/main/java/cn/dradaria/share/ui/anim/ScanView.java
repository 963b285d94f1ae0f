/*
 * Draws a radar-style scanning indicator made of two fixed concentric stroked rings and a bitmap
 * that turns about the view center. initView reads the ring radii and decodes the bitmap. onLayout
 * derives the center, the ring bounds and the gradient shaders from those radii. onDraw combines
 * them with mRotateAngle, which the infinite scan animator keeps updating. The disappear animator
 * fades the whole view out and then sets a flag that makes onDraw draw nothing, until
 * startScanAnim clears the flag and restores full alpha.
 */
package cn.dradaria.share.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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

public class ScanView extends View {

    /**
     * Decoded once in initView and drawn at its own pixel size. recycleBitmap frees it, so the
     * view must not draw again after that call.
     */
    private Bitmap mScanBmp;
    private Paint mScanPaint;
    private Paint mSmallCirclePaint;
    private Paint mBigCirclePaint;

    private float mCenterX;
    private float mCenterY;
    private float mSmallRadius;
    private float mBigRadius;

    /**
     * Ring bounds, rebuilt in onLayout from the center and the two radii. They are allocated once
     * so onDraw allocates nothing per frame.
     */
    private RectF mSmallOval;
    private RectF mBigOval;
    /**
     * Degrees about the center applied to the bitmap only, from 0 to 360, written by the scan
     * animator on every frame.
     */
    private float mRotateAngle;

    /**
     * When false, onDraw returns at once. The disappear animation sets it false when it ends;
     * initView and startScanAnim set it true.
     */
    private boolean mIsDrawSignal;

    /**
     * Holds the running scan animator so a restart or cancelAnim can stop it; null when idle.
     */
    private ValueAnimator mScanAnimator;

    /**
     * Source and destination rectangles reused by drawBitmap on every frame instead of allocating
     * new ones.
     */
    private Rect mSrcRect;
    private RectF mDstRectF;

    /**
     * superConstructor
     *
     * @param context
     */
    public ScanView(Context context) {
        super(context);
        initView();
    }

    /**
     * superConstructor
     *
     * @param context
     * @param attrs
     */
    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * initView
     */
    private void initView() {
        // init data
        mRotateAngle = 0f;
        mIsDrawSignal = true;
        mSrcRect = new Rect();
        mDstRectF = new RectF();
        mSmallOval = new RectF();
        mBigOval = new RectF();

        // init paint
        mScanPaint = new Paint();
        mScanPaint.setAntiAlias(true);
        // Alpha 100 of 255 draws the scan bitmap at about 39 percent opacity.
        mScanPaint.setAlpha(100);

        mSmallCirclePaint = new Paint();
        mSmallCirclePaint.setAntiAlias(true);
        mSmallCirclePaint.setStyle(Paint.Style.STROKE);
        mSmallCirclePaint.setColor(Color.BLACK);
        mSmallCirclePaint.setStrokeWidth(4);
        // Alpha 76 of 255 is about 30 percent. The shader set in onLayout supplies the colour, and
        // this alpha scales it.
        mSmallCirclePaint.setAlpha(76);

        mBigCirclePaint = new Paint();
        mBigCirclePaint.setAntiAlias(true);
        mBigCirclePaint.setStyle(Paint.Style.STROKE);
        mBigCirclePaint.setColor(Color.BLACK);
        mBigCirclePaint.setStrokeWidth(4);
        mBigCirclePaint.setAlpha(76);

        // Radii come from dimension resources in pixels. The setters below can replace them, but
        // only the next onLayout applies the change.
        mSmallRadius = getContext().getResources().getDimension(R.dimen.wifi_smallRadius);
        mBigRadius = getContext().getResources().getDimension(R.dimen.wifi_bigRadius);

        mScanBmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_wifi_scan);
    }

    /**
     * Returning false lets the framework apply the view alpha set by the disappear animation to
     * each draw call directly, without an offscreen layer.
     */
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The center is in the view's own coordinates, so left and top are subtracted; for
        // example, left 0 and right 600 give 300.
        mCenterX = (right - left) / 2.0f;
        mCenterY = (bottom - top) / 2.0f ;

        mSmallOval.set(mCenterX - mSmallRadius, mCenterY - mSmallRadius, mCenterX + mSmallRadius,
                mCenterY + mSmallRadius);
        mBigOval.set(mCenterX - mBigRadius, mCenterY - mBigRadius, mCenterX + mBigRadius,
                mCenterY + mBigRadius);

        // Each gradient runs diagonally across its ring's bounding square, from teal at alpha 120
        // to fully transparent, so the stroke fades from top-left to bottom-right.
        LinearGradient smallLinearGradient =
                new LinearGradient(mCenterX - mSmallRadius, mCenterY - mSmallRadius,
                        mCenterX + mSmallRadius, mCenterY + mSmallRadius,
                        Color.argb(120, 86, 204, 196),
                        Color.argb(0, 86, 204, 196), Shader.TileMode.MIRROR);
        LinearGradient bigLinearGradient = new LinearGradient(mCenterX - mBigRadius,
                mCenterY - mBigRadius,
                mCenterX + mBigRadius, mCenterY + mBigRadius, Color.argb(120, 86, 204, 196),
                Color.argb(0, 86, 204, 196), Shader.TileMode.MIRROR);

        // The shaders depend on the center and radii, so they are rebuilt on every layout together
        // with the ovals.
        mSmallCirclePaint.setShader(smallLinearGradient);
        mBigCirclePaint.setShader(bigLinearGradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mIsDrawSignal) {
            return;
        }

        // draw big circle and small circle
        canvas.save();
        canvas.drawOval(mSmallOval, mSmallCirclePaint);
        canvas.drawOval(mBigOval, mBigCirclePaint);
        canvas.restore();

        // draw signal texture image
        canvas.save();
        // The rotation is saved and restored around the bitmap alone, so the rings stay still
        // while the bitmap turns.
        canvas.rotate(mRotateAngle, mCenterX, mCenterY);
        drawSourceImage(canvas, mScanBmp, mScanPaint);
        canvas.restore();
    }

    /**
     * DrawSourceImage
     *
     * @param canvas
     * @param sourceBitmap
     * @param paint
     */
    private void drawSourceImage(Canvas canvas, Bitmap sourceBitmap, Paint paint)  {
        // Centers the bitmap on the view at its native size. For example, a 200x100 bitmap with
        // center (300, 300) lands in (200, 250, 400, 350).
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();

        // src image
        mSrcRect.set(0, 0, width, height);
        // to display image
        mDstRectF.set(mCenterX - width / 2.0f, mCenterY - (height / 2.0f),
                mCenterX + (width / 2.0f), mCenterY + (height / 2.0f));
        canvas.drawBitmap(sourceBitmap, mSrcRect, mDstRectF, paint);
    }

    // ---------------------------My phone name and circle disappear ---------------------
    public void setBigCircleRadius(float radius) {
        // Only the field changes here. mBigOval and its gradient keep the old size until onLayout
        // runs again.
        this.mBigRadius = radius;

    }

    public void setSmallCircleRadius(float radius) {
        this.mSmallRadius = radius;
    }

    public ValueAnimator createPhoneSignalDisappearAnim() {
        // Returned unstarted, so the caller decides when to start it, possibly alongside other
        // animators.
        ValueAnimator signalDisappearAnim = ValueAnimator.ofFloat(1, 0);
        signalDisappearAnim.setDuration(100);
        signalDisappearAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override

            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                // Fades the whole view, rings and bitmap together, from 1 to 0 over 100 ms.
                ScanView.this.setAlpha(alpha);
                ScanView.this.invalidate();
            }
        });
        signalDisappearAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Set only once the fade ends, when the last frame is already transparent. After
                // this, onDraw draws nothing even if alpha is raised, until startScanAnim runs.
                ScanView.this.mIsDrawSignal = false;
            }
        });
        return signalDisappearAnim;
    }

    // --------------------------------- search signal rotate anim --------------------------------
    public void startScanAnim() {
        // Cancels any earlier scan so that two animators never write mRotateAngle at the same
        // time.
        if (this.mScanAnimator != null) {
            this.mScanAnimator.cancel();
            this.mScanAnimator = null;
        }
        // The disappear animation hid the signal; a new scan shows it again.
        this.mIsDrawSignal = true;
        this.setAlpha(1f);
        // One full turn every 1250 ms at constant speed, repeating until cancelAnim or another
        // start.
        int duration = (1 * 1000) + 250;
        this.mScanAnimator = ValueAnimator.ofFloat(0.0f, 360f);
        this.mScanAnimator.setDuration(duration);
        this.mScanAnimator.setInterpolator(new LinearInterpolator());
        this.mScanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.mScanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ScanView.this.mRotateAngle = (float) animation.getAnimatedValue();
                ScanView.this.invalidate();
            }
        });
        this.mScanAnimator.start();
    }

    // ----------------------- stop all animator---------------------
    public void cancelAnim() {
        // Stops the rotation where it is; the view keeps drawing the bitmap at the last angle.
        if (this.mScanAnimator != null) {
            this.mScanAnimator.cancel();
            this.mScanAnimator = null;
        }
    }

    /**
     * recycleBitmap
     */
    public void recycleBitmap() {
        // Skips a null or already recycled bitmap, so calling this more than once is harmless.
        if (!(mScanBmp == null || mScanBmp.isRecycled())) {
            mScanBmp.recycle();
        }
    }
}
