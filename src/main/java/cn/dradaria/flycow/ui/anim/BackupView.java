/*
 * Draws three ring bitmaps, an arrow-and-circle bitmap and a tick or cross bitmap, all centred and
 * scaled so that the third ring fills the view. Bitmaps load in the constructor, onLayout derives
 * the scale ratios, and onDraw reads each image's paint alpha, rotation angle and vertical offset,
 * plus one shared canvas scale. The build methods return animator sets whose listeners write that
 * state and call invalidate, so animation is repeated redrawing. A result build method sets the
 * state that picks the result bitmap when it is called, not when its set starts, and resetValues
 * restores paints and scale between runs.
 */
package cn.dradaria.flycow.ui.anim;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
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

public class BackupView extends View {

	private static final int ANIM_LOCAL_TO_CLOUD = 1;// 本地到云端切换动画状态

	private static final int ANIM_CLOUD_TO_LOCAL = 2;// 云端到本地切换动画状态

	private static final int ANIM_BACKUP = 3;// 上传动画状态

	private static final int ANIM_SUCCESS = 4;// 成功动画状态

	private static final int ANIM_FAIL = 5;// 备份失败动画状态

	/**
	 * Only ANIM_SUCCESS and ANIM_FAIL change drawing; each adds its bitmap above the arrow.
	 */
	private int mAnimState = ANIM_LOCAL_TO_CLOUD;

	/**
	 * Set by onLayout; until then the size and ratios are 0, so every bitmap maps to an empty box.
	 */
	private float mWidth;

	private float mHeight;

	/**
	 * View size over the third ring's bitmap size, applied to every bitmap so they keep their
	 * relative sizes; for example, a 300 px view over a 150 px ring gives 2.
	 */
	private float mWidthRatio;// 宽比例

	private float mHeightRatio;// 高比例

	/**
	 * Written by every scale animator and applied about the view centre to all bitmaps, so the
	 * last writer wins each frame.
	 */
	private float mCanvasScale = 1.0f;

	private float mLocationOffset;// 切换位移

	private SourceImage mArrowCircleImage;// 箭头和圆圈图片

	private SourceImage mSuccessImage;// 成功图片

	private SourceImage mFailImage;// 失败图片

	private SourceImage mRingImage_1;// 圆环1

	private SourceImage mRingImage_2;// 圆环2

	private SourceImage mRingImage_3;// 圆环3

	private PaintFlagsDrawFilter mPaintFlagsDrawFilter;// 画布过滤器，消除锯齿

	private Rect mSrcRect = new Rect();// 原图尺寸

	private RectF mDstRectF = new RectF();// 最终尺寸

	/**
	 * Both constructors load the bitmaps immediately, so onLayout can read the third ring's size.
	 */
	public BackupView(Context context) {
		super(context);
		loadImagesResource(context);
	}

	public BackupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadImagesResource(context);
	}

	/**
	 * Result bitmaps start at alpha 0 and the rings and arrow at 255, the same values resetValues
	 * restores. The draw filter clears no flags and adds anti-aliasing and bitmap filtering.
	 */
	private void loadImagesResource(Context context) {
		// 箭头和圆圈
		mArrowCircleImage = new SourceImage();
		mArrowCircleImage.mPaint.setAlpha(255);
		mArrowCircleImage.addImageResource(context, R.drawable.anim_arrowcircle);
		// 备份成功
		mSuccessImage = new SourceImage();
		mSuccessImage.mPaint.setAlpha(0);
		mSuccessImage.addImageResource(context, R.drawable.anim_success);
		// 备份失败
		mFailImage = new SourceImage();
		mFailImage.mPaint.setAlpha(0);
		mFailImage.addImageResource(context, R.drawable.anim_fail);
		// 外层扇形环
		mRingImage_1 = new SourceImage();
		mRingImage_1.mPaint.setAlpha(255);
		mRingImage_1.addImageResource(context, R.drawable.anim_ring1);
		// 中间扇形环
		mRingImage_2 = new SourceImage();
		mRingImage_2.mPaint.setAlpha(255);
		mRingImage_2.addImageResource(context, R.drawable.anim_ring2);
		// 内圈扇形环
		mRingImage_3 = new SourceImage();
		mRingImage_3.mPaint.setAlpha(255);
		mRingImage_3.addImageResource(context, R.drawable.anim_ring3);
		// 切换位移
		mLocationOffset = context.getResources()
				.getDimension(R.dimen.locationOffset);
		mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		mWidth = right - left;
		mHeight = bottom - top;
		// The ratios come from the third ring alone, so that ring fills the view exactly; a
		// non-square view stretches every bitmap unevenly.
		mWidthRatio = mWidth / mRingImage_3.mWidth;
		mHeightRatio = mHeight / mRingImage_3.mHeight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing order sets the stacking: ring 1 at the bottom, then ring 2, ring 3, the arrow,
		// and finally the result bitmap.
		super.onDraw(canvas);
		//---------------------------------------
		//消除锯齿
		//---------------------------------------
		canvas.setDrawFilter(mPaintFlagsDrawFilter);
		//---------------------------------------
		//绘制旋转扇形环---1（最下方）
		//---------------------------------------
		canvas.save();
		// Each ring is scaled and rotated about the view centre inside its own save and restore,
		// so one ring's angle never carries into the next.
		canvas.scale(mCanvasScale, mCanvasScale, mWidth / 2, mHeight / 2);
		canvas.rotate(mRingImage_1.mRotateAngle, mWidth / 2, mHeight / 2);
		drawImage(canvas, mRingImage_1);
		canvas.restore();
		//---------------------------------------
		//绘制旋转扇形环---2（中间）
		//---------------------------------------
		canvas.save();
		canvas.scale(mCanvasScale, mCanvasScale, mWidth / 2, mHeight / 2);
		canvas.rotate(mRingImage_2.mRotateAngle, mWidth / 2, mHeight / 2);
		drawImage(canvas, mRingImage_2);
		canvas.restore();
		//---------------------------------------
		//绘制旋转扇形环---3（最上方）
		//---------------------------------------
		canvas.save();
		canvas.scale(mCanvasScale, mCanvasScale, mWidth / 2, mHeight / 2);
		canvas.rotate(mRingImage_3.mRotateAngle, mWidth / 2, mHeight / 2);
		drawImage(canvas, mRingImage_3);
		canvas.restore();
		//---------------------------------------
		//绘制箭头和圆圈
		//---------------------------------------
		canvas.setDrawFilter(null);
		canvas.save();
		canvas.scale(mCanvasScale, mCanvasScale, mWidth / 2, mHeight / 2);
		drawImage(canvas, mArrowCircleImage);
		//---------------------------------------
		//绘制成功或失败的勾或叉
		//---------------------------------------
		if (mAnimState == ANIM_SUCCESS)
			drawImage(canvas, mSuccessImage);
		if (mAnimState == ANIM_FAIL)
			drawImage(canvas, mFailImage);
		canvas.restore();

	}

	/**
	 * Maps the whole bitmap to a box centred on the view, sized by the ratios and moved down by
	 * mTransOffset times the height ratio. With a 300 by 300 view, ratio 2, and a 100 by 80 bitmap
	 * at offset 0, the box runs from (50, 70) to (250, 230). Halves use integer division, so a 101
	 * px width counts as 2 × 50 px.
	 */
	private void drawImage(Canvas canvas, SourceImage sourceImage) {
		mSrcRect.set(0, 0, sourceImage.mWidth, sourceImage.mHeight);
		mDstRectF.set(mWidth / 2 - mWidthRatio
				* (sourceImage.mWidth / 2),
				mHeight / 2 + mHeightRatio
						* (sourceImage.mTransOffset - sourceImage.mHeight / 2),
				mWidth / 2 + mWidthRatio
						* (sourceImage.mWidth / 2),
				mHeight / 2 + mHeightRatio
						* (sourceImage.mHeight / 2 + sourceImage.mTransOffset));
		canvas.drawBitmap(sourceImage.mBitmap, mSrcRect, mDstRectF,
				sourceImage.mPaint);
	}
	/**
	 * 备份动画
	 */
	public AnimatorSet buildBackupAnimatorSet() {
		// Backup state hides both result bitmaps. The rings each turn once counterclockwise in
		// 800, 900 and 1100 ms and repeat forever, so they drift against each other and the set
		// ends only by cancel. Each ring starts again from angle 0.
		mAnimState = ANIM_BACKUP;

		///////////////////rotate/////////////////////////////////////
		ValueAnimator RingAnimator_1 = createRingRotateAnimator(
				mRingImage_1, 800);
		ValueAnimator RingAnimator_2 = createRingRotateAnimator(
				mRingImage_2, 900);
		ValueAnimator RingAnimator_3 = createRingRotateAnimator(
				mRingImage_3, 1100);

		AnimatorSet uploadAnimatorSet = new AnimatorSet();
		uploadAnimatorSet.playTogether(RingAnimator_1, RingAnimator_2,
				RingAnimator_3);

		return uploadAnimatorSet;
	}
	/**
	 * 备份成功动画
	 */
	public AnimatorSet buildSuccessAnimatorSet() {
		// Over 250 ms the shared scale grows from 0.9 to 1, eased with path values 0, 0, 0.2, 1,
		// while the tick fades in linearly. The scale also applies to the rings and arrow, which
		// the parent's fade-out has already taken to alpha 0.
		mAnimState = ANIM_SUCCESS;

		float[] scaleValue = { 0.9f, 1.0f };
		float[] pathValue = { 0.0f, 0.0f, 0.2f, 1.0f };
		ValueAnimator successScaleAnimator = createScaleAnimator(scaleValue,
				pathValue, 250);

		float[] alphaValue = { 0.0f, 1.0f };
		ValueAnimator successAlphaAnimator = createAlphaAnimator(
				mSuccessImage, alphaValue, 250);

		AnimatorSet successAnimatorSet = new AnimatorSet();
		successAnimatorSet.playTogether(successScaleAnimator,
				successAlphaAnimator);

		return successAnimatorSet;
	}
	/**
	 * 备份失败动画
	 */
	public AnimatorSet buildFailAnimatorSet() {
		// Mirrors the success set, using fail state and the cross bitmap.
		mAnimState = ANIM_FAIL;

		float[] scaleValue = { 0.9f, 1.0f };
		float[] pathValue = { 0.0f, 0.0f, 0.2f, 1.0f };
		ValueAnimator failScaleAnimator = createScaleAnimator(scaleValue,
				pathValue, 250);

		float[] alphaValue = { 0.0f, 1.0f };
		ValueAnimator failAlphaAnimator = createAlphaAnimator(mFailImage,
				alphaValue, 250);

		AnimatorSet failAnimatorSet = new AnimatorSet();
		failAnimatorSet.playTogether(failScaleAnimator, failAlphaAnimator);

		return failAnimatorSet;
	}

	private AnimatorSet createSwitchAnimatorSet(SourceImage firstImage,
			SourceImage lastImage) {
		//---------------------------------------
		// AnimatorSet 1 (fade out)
		//---------------------------------------

		float[] firstAlphaValue = { 1.0f, 0.0f };
		float[] firstTransValue = { 0.0f, mLocationOffset };
		float[] firstPathValue = { 0.33f, 0.0f, 1.0f, 1.0f };
		AnimatorSet firstAnimatorSet = createAlphaAndTransAnimatorSet(
				firstImage, firstAlphaValue, firstTransValue, firstPathValue,
				150);
		//---------------------------------------
		// AnimatorSet 2 (fade in)
		//---------------------------------------
		float[] secondAlphaValue = { 0.0f, 1.0f };
		float[] secondTransValue = { -mLocationOffset, 0.0f };
		float[] secondPathValue = { 0.05f, 0.3f, 0.15f, 1.0f };
		AnimatorSet secondImageAnimatorSet = createAlphaAndTransAnimatorSet(
				lastImage, secondAlphaValue, secondTransValue, secondPathValue,
				300);
		//---------------------------------------
		// AnimatorSet 3 (fade out, then fade in)
		//---------------------------------------

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(firstAnimatorSet).before(secondImageAnimatorSet);

		return animatorSet;
	}

	private AnimatorSet createAlphaAndTransAnimatorSet(
			final SourceImage sourceImage, float[] alphaValue,
			float[] transValue, float[] pathValue, int duration) {
		ValueAnimator transAnimator = createTransAnimator(sourceImage,
				transValue, pathValue, duration);
		ValueAnimator alphaAnimator = createAlphaAnimator(sourceImage,
				alphaValue, duration);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(transAnimator, alphaAnimator);
		return animatorSet;
	}

	private ValueAnimator createTransAnimator(final SourceImage sourceImage,
			float[] transValue, float[] pathValues, int duration) {
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(transValue);
		valueAnimator.setDuration(duration);
		valueAnimator.setInterpolator(new CubicBezierInterpolator(pathValues[0],
				pathValues[1], pathValues[2], pathValues[3]));
		valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				sourceImage.mTransOffset = (Float) animation
						.getAnimatedValue();
				invalidate();
			}
		});
		return valueAnimator;
	}

	private ValueAnimator createAlphaAnimator(final SourceImage sourceImage,
			float[] alphaValue, int duration) {
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(alphaValue);
		valueAnimator.setDuration(duration);
		valueAnimator.setInterpolator(new LinearInterpolator());
		valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				// Truncates to a paint alpha: 0.5 gives 127 and 1 gives 255. Only this image's
				// paint changes.
				sourceImage.mPaint.setAlpha((int) (255 * value));
				invalidate();
			}
		});
		return valueAnimator;
	}

	/**
	 * Writes the shared mCanvasScale, so two of these running together would overwrite each other;
	 * the parent's result sets play the fade-out first, so its two never overlap.
	 */
	private ValueAnimator createScaleAnimator(float[] scaleValue,
			float[] pathValues, int duration) {
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(scaleValue);
		valueAnimator.setInterpolator(new CubicBezierInterpolator(pathValues[0],
				pathValues[1], pathValues[2], pathValues[3]));
		valueAnimator.setDuration(duration);
		valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mCanvasScale = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		return valueAnimator;
	}

	/**
	 * Used by the parent's fade-out: fades the arrow and all rings together while scaling the
	 * whole canvas, using the values and duration the parent passes.
	 */
	public AnimatorSet createArrowAndRingsAnimatorSet(float[] alphaValue,
			float[] scaleValue, float[] pathValue, int duration) {
		ValueAnimator arrowAndRingsAlphaAnimator = createArrowAndRingsAlphaAnimator(
				alphaValue, duration);
		ValueAnimator arrowAndRingsScaleAnimator = createScaleAnimator(
				scaleValue, pathValue, duration);
		AnimatorSet arrowAndRingsAnimatorSet = new AnimatorSet();
		arrowAndRingsAnimatorSet.playTogether(arrowAndRingsAlphaAnimator,
				arrowAndRingsScaleAnimator);
		return arrowAndRingsAnimatorSet;
	}

	/**
	 * One value drives four paints, so the arrow and rings always match, and the result bitmaps
	 * are left unchanged.
	 */
	private ValueAnimator createArrowAndRingsAlphaAnimator(float[] alphaValue,
			int duration) {
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(alphaValue);
		valueAnimator.setInterpolator(new LinearInterpolator());
		valueAnimator.setDuration(duration);
		valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				mArrowCircleImage.mPaint.setAlpha((int) (value * 255));
				mRingImage_1.mPaint.setAlpha((int) (value * 255));
				mRingImage_2.mPaint.setAlpha((int) (value * 255));
				mRingImage_3.mPaint.setAlpha((int) (value * 255));
				invalidate();
			}
		});
		return valueAnimator;
	}

	private ValueAnimator createRingRotateAnimator(
			final SourceImage sourceImage, int duration) {
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, -360);
		valueAnimator.setDuration(duration);
		valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
		valueAnimator.setInterpolator(new LinearInterpolator());
		valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				sourceImage.mRotateAngle = (Float) animation
						.getAnimatedValue();
				invalidate();
			}
		});
		return valueAnimator;
	}

	/**
	 * Restores the starting alphas and scale but not mAnimState, rotation angles or offsets; each
	 * build method sets the state itself.
	 */
	public void resetValues() {
		mSuccessImage.mPaint.setAlpha(0);
		mFailImage.mPaint.setAlpha(0);
		mArrowCircleImage.mPaint.setAlpha(255);
		mRingImage_1.mPaint.setAlpha(255);
		mRingImage_2.mPaint.setAlpha(255);
		mRingImage_3.mPaint.setAlpha(255);
		mCanvasScale = 1.0f;
	}

}
