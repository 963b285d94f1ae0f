/*
 * Draws a pairing animation: a disc image behind two phone halves and a spinning matching icon,
 * all centered in the view and each drawn by drawSourceImage at its bitmap's pixel size, then
 * moved by the canvas. Animator listeners write the shared disc scale, phone scale, phone offset
 * and rotation angle, call invalidate, and onDraw reads those values. startMatchingAnim runs an
 * endless stepped rotation. startSuccessMatchAnim hides the icon, slides the halves together and
 * bounces the disc. Each start cancels whatever is running first, so only one of the two
 * animations is active at a time.
 */
package cn.dradaria.flycow.ui.anim;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.dradaria.flycow.R;
import cn.dradaria.share.ui.anim.CubicBezierInterpolator;

/**
 * 配对动画界面
 */
public class MatchingView extends View {
    // 圆弧源图片
    private Bitmap mDiscBmp;
    // 手机左半侧图片
    private Bitmap mLeftPhoneBmp;
    // 手机右半侧图片
    private Bitmap mRightPhoneBmp;
    // 配对图片
    private Bitmap mMatchBmp;
    // 配对源矩形
    private Rect mSrcRect;
    // 配对目标矩形
    private RectF mDstRectF;
    // 视图宽度
    private float mWidth;
    // 视图高度
    private float mHeight;
    // 抗锯齿过滤器
    private PaintFlagsDrawFilter mPaintFlagsDrawFilter;
    // 缩放比例
    private float mDiscScale;
    // 手机初始缩放比例
    private float mPhoneScale;
    // 从中心点到碰撞时的最大距离
    private float mMaxDistance;
    // 碰撞时移动距离
    private float mOffsetDistance;
    // 当前偏移距离
    private float mCurrDistance;
    // 画笔
    private Paint mDiscPaint;
    // 手机画笔
    private Paint mPhonePaint;
    // 配对画笔
    private Paint mMatchPaint;
    // 转动角度
    private float mRotateAngle;
    // 匹配过程动画
    private ValueAnimator mMatchingAnimator;
    // 匹配成功动画
    private AnimatorSet mSuccessMatchAnimatorSet;
    // 是否配对成功
    private boolean mIsMatchSuccess;

    /**
     * Bitmaps and dimensions are loaded before init because init copies mMaxDistance into
     * mCurrDistance; in the other order the phones would start at offset zero.
     */
    public MatchingView(Context context) {
        super(context);
        mSrcRect = new Rect();
        mDstRectF = new RectF();
        loadImagesResource(context);
        init();
    }

    public MatchingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSrcRect = new Rect();
        mDstRectF = new RectF();
        loadImagesResource(context);
        init();
    }

    /**
     * 初始化参数
     */
    private void init() {
        // mCurrDistance is how far each phone half is shifted sideways from center; starting at
        // the maximum keeps the halves apart.
        mCurrDistance = mMaxDistance;
        mIsMatchSuccess = false;
        mRotateAngle = 0f;
        mPhoneScale = 0.85f;
        mDiscScale = 1.0f;
        mDiscPaint = new Paint();
        mPhonePaint = new Paint();
        mMatchPaint = new Paint();
        // Used only for the disc in onDraw, turning on anti-aliasing and bitmap filtering so the
        // scaled disc edges stay smooth.
        mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    private void loadImagesResource(Context context) {
        mDiscBmp = BitmapFactory.decodeResource(
                context.getResources(), R.drawable.anim_disc);
        mLeftPhoneBmp = BitmapFactory.decodeResource(
                context.getResources(), R.drawable.anim_phone_left);
        mRightPhoneBmp = BitmapFactory.decodeResource(
                context.getResources(), R.drawable.anim_phone_right);
        mMatchBmp = BitmapFactory.decodeResource(
                context.getResources(), R.drawable.anim_matching);

        // Both dimensions are in pixels; the success animation moves each half from mMaxDistance
        // in to mMaxDistance minus mOffsetDistance.
        mMaxDistance = getContext().getResources().getDimension(R.dimen.maxDistance);
        mOffsetDistance = getContext().getResources().getDimension(R.dimen.minDistance);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mWidth = right - left;
        mHeight = bottom - top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.setDrawFilter(mPaintFlagsDrawFilter);

        // ------------------------ 绘制外圈圆弧 ------------------------------
        canvas.save();
        // Scaling about the view center lets the disc grow and shrink in place.
        canvas.scale(mDiscScale, mDiscScale, mWidth / 2, mHeight / 2);
        drawSourceImage(canvas, mDiscBmp, mDiscPaint);
        canvas.restore();

        // Clearing the filter means the phone halves and the icon are drawn without the forced
        // anti-aliasing and filtering.
        canvas.setDrawFilter(null);

        // ------------------------ 绘制左半个手机 ------------------------------
        canvas.save();
        // The translation comes before the scale, so the phone is scaled about its own shifted
        // center and the shift of mCurrDistance pixels is not itself scaled; the right half
        // mirrors this with a positive offset.
        canvas.translate(-mCurrDistance, 0);
        canvas.scale(mPhoneScale, mPhoneScale, mWidth / 2, mHeight / 2);
        drawSourceImage(canvas, mLeftPhoneBmp, mPhonePaint);
        canvas.restore();

        // ------------------------ 绘制右半个手机 ------------------------------
        canvas.save();
        canvas.translate(mCurrDistance, 0);
        canvas.scale(mPhoneScale, mPhoneScale, mWidth / 2, mHeight / 2);
        drawSourceImage(canvas, mRightPhoneBmp, mPhonePaint);
        canvas.restore();

        // ------------------------ 绘制Matching(动画过程中)-------------------------
        if (!mIsMatchSuccess) {
            // Once a match succeeds the icon is not drawn at all, leaving only the disc and the
            // two halves.
            canvas.save();
            canvas.rotate(mRotateAngle, mWidth / 2, mHeight / 2);
            drawSourceImage(canvas, mMatchBmp, mMatchPaint);
            canvas.restore();
        }
    }

    /**
     * 绘制源图片
     */
    private void drawSourceImage(Canvas canvas, Bitmap sourceBitmap, Paint paint) {
        // The bitmap maps into a rectangle of its own size centered on the view; half-sizes use
        // integer division, so an odd width such as 101 gives a 100-pixel-wide rectangle.
        mSrcRect.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        mDstRectF.set(mWidth / 2 - sourceBitmap.getWidth() / 2,
                mHeight / 2 - sourceBitmap.getHeight() / 2,
                mWidth / 2 + sourceBitmap.getWidth() / 2,
                mHeight / 2 + sourceBitmap.getHeight() / 2);
        canvas.drawBitmap(sourceBitmap, mSrcRect, mDstRectF, paint);
    }

    /**
     * 开始匹配动画
     */
    public void startMatchingAnim() {
        // Cancelling first stops a running success animation from writing the scales and offset
        // after they are reset here. mRotateAngle is not reset, so the icon resumes from its last
        // angle.
        cancelAnim();
        mIsMatchSuccess = false;
        mCurrDistance = mMaxDistance;
        mDiscScale = 1.0f;
        mPhoneScale = 0.85f;
        // 创建并开始匹配过程动画
        mMatchingAnimator = buildMatchingAnimator();
        mMatchingAnimator.start();
    }

    /**
     * 开始匹配成功动画
     */
    public void startSuccessMatchAnim() {
        // Setting mIsMatchSuccess hides the rotating icon at once; the success animators overwrite
        // the values set below on their first frames, starting the disc at 0.9 and the phones at
        // 0.85.
        cancelAnim();
        mIsMatchSuccess = true;
        mCurrDistance = mMaxDistance;
        mDiscScale = 1.0f;
        mPhoneScale = 1.0f;
        mSuccessMatchAnimatorSet = buildSuccessMatchAnimator();
        mSuccessMatchAnimatorSet.start();
    }

    /**
     * 构建匹配过程动画
     */
    private ValueAnimator buildMatchingAnimator() {
        // The animated value is never read; the hour-long, endlessly repeating animator only
        // supplies per-frame callbacks.
        ValueAnimator rotateAnimator = ValueAnimator.ofFloat(0f, 0.1f);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setDuration(3600000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            int n = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // n counts callbacks for this animator only, and every third one turns the icon a
                // further 22.5 degrees, 16 steps per turn. Speed therefore follows frame rate: 60
                // callbacks per second give 20 steps, or 450 degrees, per second. The angle grows
                // without wrapping.
                n = n + 1;
                if (n % 3 == 0) {
                    mRotateAngle = mRotateAngle + 22.5f;
                    invalidate();
                }
            }
        });
        return rotateAnimator;
    }

    /**
     * 构建匹配成功动画
     */
    private AnimatorSet buildSuccessMatchAnimator() {
        ValueAnimator phoneValueAnimator = ValueAnimator.ofFloat(0f, 1f);
        //自定义插值器，实现先加速后减速效果
        phoneValueAnimator.setInterpolator(new CubicBezierInterpolator(0.445f, 0.05f, 0.55f, 0.95f));
        // At 50 ms the halves meet almost at once, while the disc keeps bouncing for 1100 ms.
        phoneValueAnimator.setDuration(50);
        phoneValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // At value 0.5 the offset is mMaxDistance minus half of mOffsetDistance and the
                // scale is 0.925; at 1 the halves sit closest and at full size.
                mCurrDistance = mMaxDistance - mOffsetDistance * value;
                mPhoneScale = 0.85f + 0.15f * value;
                invalidate();
            }
        });

        // The six steps run one after another, one of 100 ms and five of 200 ms. They take the
        // disc scale through 0.9, 1.1, 0.92, 1.03, 0.99, 1.01 and finally 1.0, a damped bounce
        // that ends at normal size.
        float[] scaleValue_1 = {0.9f, 1.1f};
        ValueAnimator discScaleAnimator_1 = createScaleValueAnimator(scaleValue_1, 100);

        float[] scaleValue_2 = {1.1f, 0.92f};
        ValueAnimator discScaleAnimator_2 = createScaleValueAnimator(scaleValue_2, 200);

        float[] scaleValue_3 = {0.92f, 1.03f};
        ValueAnimator discScaleAnimator_3 = createScaleValueAnimator(scaleValue_3, 200);

        float[] scaleValue_4 = {1.03f, 0.99f};
        ValueAnimator discScaleAnimator_4 = createScaleValueAnimator(scaleValue_4, 200);

        float[] scaleValue_5 = {0.99f, 1.01f};
        ValueAnimator discScaleAnimator_5 = createScaleValueAnimator(scaleValue_5, 200);

        float[] scaleValue_6 = {1.01f, 1.0f};
        ValueAnimator discScaleAnimator_6 = createScaleValueAnimator(scaleValue_6, 200);

        AnimatorSet discAnimatorSet = new AnimatorSet();
        discAnimatorSet.playSequentially(discScaleAnimator_1, discScaleAnimator_2, discScaleAnimator_3,
                discScaleAnimator_4, discScaleAnimator_5, discScaleAnimator_6);

        AnimatorSet successAnimatorSet = new AnimatorSet();
        // The phone slide and disc bounce start together, and the set ends when the longer disc
        // sequence finishes.
        successAnimatorSet.playTogether(phoneValueAnimator, discAnimatorSet);
        return successAnimatorSet;
    }

    private ValueAnimator createScaleValueAnimator(float[] scaleValue, int duration) {
        // Every animator built here writes the same mDiscScale field, which is why the caller
        // plays them one after another.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(scaleValue);
        valueAnimator.setInterpolator(new CubicBezierInterpolator(0.445f, 0.05f, 0.55f, 0.95f));
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mDiscScale = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        return valueAnimator;
    }

    /**
     * 取消动画
     */
    public void cancelAnim() {
        // Cancelling leaves the fields at whatever the last frame set. Nulling the references
        // makes a second call do nothing.
        if (mMatchingAnimator != null) {
            mMatchingAnimator.cancel();
            mMatchingAnimator = null;
        }
        if (mSuccessMatchAnimatorSet != null) {
            mSuccessMatchAnimatorSet.cancel();
            mSuccessMatchAnimatorSet = null;
        }
    }

    /**
     * 回收资源
     */
    public void recycleBitmap() {
        // Animations are cancelled before the bitmaps are recycled; after this the view must not
        // be drawn again, because drawing a recycled bitmap throws.
        cancelAnim();
        mDiscBmp.recycle();
        mLeftPhoneBmp.recycle();
        mRightPhoneBmp.recycle();
        mMatchBmp.recycle();
    }

}
