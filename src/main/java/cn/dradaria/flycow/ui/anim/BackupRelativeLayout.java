/*
 * Overlays a progress number and a unit label on a BackupView, and plays backup, success and fail
 * animations across them. Each public start method cancels every animator set held here, restores
 * both labels to full alpha and scale, resets the BackupView paints and scale, shows the labels,
 * and then starts a fresh set. The backup set comes straight from BackupView, and its rings repeat
 * until cancelled. The success and fail sets first fade and enlarge the labels, arrow and rings
 * together for 200 ms, then play BackupView's result animation. The children are found in
 * onFinishInflate, so no method here may run before inflation completes.
 */
package cn.dradaria.flycow.ui.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.share.ui.anim.CubicBezierInterpolator;

public class BackupRelativeLayout extends RelativeLayout {

	private TextView mNumText;// 进度

	private TextView mSignText;// 单位

	private BackupView mBackupView;// 动画可见区域

	private AnimatorSet mBackupAnimatorSet;// 备份动画

	private AnimatorSet mLocalToCloudAnimatorSet;// 本地到云端的切换动画

	private AnimatorSet mCloudToLocalAnimatorSet;// 云端到本地的切换动画

	private AnimatorSet mSuccessAnimatorSet;// 成功动画

	private AnimatorSet mFailAnimatorSet;// 失败动画

	public BackupRelativeLayout(Context context) {
		this(context, null);
	}

	public BackupRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BackupRelativeLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Looks children up by id, so the layout must hold progress_num and signText TextViews and a
	 * backupView that is a BackupView. Otherwise the cast throws, or a null view fails at the
	 * first setter. Both labels get white text and fonts loaded from assets, and resetValues
	 * leaves them invisible until an animation starts.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mNumText = (TextView) findViewById(R.id.progress_num);
		mSignText = (TextView) findViewById(R.id.signText);
		mBackupView = (BackupView) findViewById(R.id.backupView);
		Typeface numtype = Typeface.createFromAsset(getContext().getAssets(),
				"fonts/Digital_L.ttf");
		mNumText.setTextColor(0xffffffff);
		mNumText.setTypeface(numtype);
		Typeface signtype = Typeface.createFromAsset(getContext().getAssets(),
				"fonts/nubia_backup.ttf");
		mSignText.setTextColor(0xffffffff);
		mSignText.setTypeface(signtype);
		resetValues();
	}

	public void startBackupAnim() {
		// Cancelling must come before the reset: an animator still running would keep writing
		// alpha and scale over the restored values.
		cancelAnim();
		resetValues();
		mBackupView.resetValues();
		mNumText.setVisibility(View.VISIBLE);
		mSignText.setVisibility(View.VISIBLE);
		// A fresh set is built on each call because building it is also what switches BackupView
		// into backup state.
		mBackupAnimatorSet = mBackupView.buildBackupAnimatorSet();
		mBackupAnimatorSet.start();
	}

	/**
	 * Cancel leaves the labels and BackupView at whatever alpha, scale and angles they had
	 * reached.
	 */
	public void stopBackupAnim() {
		cancelAnim();
	}

	public void startSuccessAnim() {
		cancelAnim();
		resetValues();
		mBackupView.resetValues();
		mNumText.setVisibility(View.VISIBLE);
		mSignText.setVisibility(View.VISIBLE);
		// Building the set switches BackupView to success state at once, so the tick is drawn,
		// still at alpha 0, during the whole 200 ms fade-out.
		buildSuccessAnimatorSet();
		mSuccessAnimatorSet.start();
	}

	public void startFailAnim() {
		cancelAnim();
		resetValues();
		mBackupView.resetValues();
		mNumText.setVisibility(View.VISIBLE);
		mSignText.setVisibility(View.VISIBLE);
		// Same sequence as the success animation, with the cross in place of the tick.
		buildFailAnimatorSet();
		mFailAnimatorSet.start();
	}

	/**
	 * Undoes what the fade-out leaves behind, alpha 0 and scale 1.15, and hides both labels, so
	 * callers that want them shown must set visibility afterwards.
	 */
	private void resetValues() {
		mNumText.setAlpha(1.0f);
		mSignText.setAlpha(1.0f);
		mNumText.setScaleX(1.0f);
		mNumText.setScaleY(1.0f);
		mSignText.setScaleX(1.0f);
		mSignText.setScaleY(1.0f);
		mNumText.setVisibility(View.INVISIBLE);
		mSignText.setVisibility(View.INVISIBLE);
	}

	/**
	 * Each non-null set is cancelled and dropped, so calling this with nothing running does
	 * nothing.
	 */
	private void cancelAnim() {
		if (mLocalToCloudAnimatorSet != null) {
			mLocalToCloudAnimatorSet.cancel();
			mLocalToCloudAnimatorSet = null;
		}
		if (mCloudToLocalAnimatorSet != null) {
			mCloudToLocalAnimatorSet.cancel();
			mCloudToLocalAnimatorSet = null;
		}
		if (mSuccessAnimatorSet != null) {
			mSuccessAnimatorSet.cancel();
			mSuccessAnimatorSet = null;
		}
		if (mFailAnimatorSet != null) {
			mFailAnimatorSet.cancel();
			mFailAnimatorSet = null;
		}
		if (mBackupAnimatorSet != null) {
			mBackupAnimatorSet.cancel();
			mBackupAnimatorSet = null;
		}
	}

	private void buildSuccessAnimatorSet() {
		AnimatorSet overAnimatorSet = createOverObjectAnimatorSet();
		AnimatorSet successAnimatorSet = mBackupView.buildSuccessAnimatorSet();
		mSuccessAnimatorSet = new AnimatorSet();
		// before() lets the 200 ms fade-out finish before the result animation starts, so its
		// scale animator and the result's, which both write BackupView's shared canvas scale,
		// never run at once.
		mSuccessAnimatorSet.play(overAnimatorSet).before(successAnimatorSet);
	}

	private void buildFailAnimatorSet() {
		AnimatorSet overAnimatorSet = createOverObjectAnimatorSet();
		AnimatorSet failAnimatorSet = mBackupView.buildFailAnimatorSet();
		mFailAnimatorSet = new AnimatorSet();
		mFailAnimatorSet.play(overAnimatorSet).before(failAnimatorSet);
	}

	/**
	 * The labels, arrow and rings all get alpha 1 to 0 and scale 1 to 1.15, eased with path values
	 * 0.24, 0.03, 1, 1, over 200 ms.
	 */
	private AnimatorSet createOverObjectAnimatorSet() {
		float[] alphaValue = { 1.0f, 0.0f };
		float[] scaleValue = { 1.0f, 1.15f };
		float[] pathValue = { 0.24f, 0.03f, 1.0f, 1.0f };
		AnimatorSet numTextAnimatorSet = createTextAnimatorSet(mNumText,
				alphaValue, scaleValue, pathValue, 200);
		AnimatorSet signTextAnimatorSet = createTextAnimatorSet(mSignText,
				alphaValue, scaleValue, pathValue, 200);
		AnimatorSet arrowAndRingsAnimatorSet = mBackupView
				.createArrowAndRingsAnimatorSet(alphaValue, scaleValue,
						pathValue, 200);
		AnimatorSet overAnimatorSet = new AnimatorSet();
		overAnimatorSet.playTogether(numTextAnimatorSet, signTextAnimatorSet,
				arrowAndRingsAnimatorSet);
		return overAnimatorSet;
	}


	/**
	 * Alpha runs linearly, while scaleX and scaleY share a cubic Bézier curve from the four path
	 * values. setDuration on the set applies to all three children, so they end together.
	 */
	private AnimatorSet createTextAnimatorSet(View view, float[] alphaValue,
			float[] scaleValue, float[] pathValue, int duration) {
		ObjectAnimator alphaObjectAnim = ObjectAnimator.ofFloat(view, "alpha",
				alphaValue);
		alphaObjectAnim.setInterpolator(new LinearInterpolator());
		ObjectAnimator scaleXObjectAnim = ObjectAnimator.ofFloat(view, "scaleX",
				scaleValue);
		scaleXObjectAnim.setInterpolator(new CubicBezierInterpolator(
				pathValue[0], pathValue[1], pathValue[2], pathValue[3]));
		ObjectAnimator scaleYObjectAnim = ObjectAnimator.ofFloat(view, "scaleY",
				scaleValue);
		scaleYObjectAnim.setInterpolator(new CubicBezierInterpolator(
				pathValue[0], pathValue[1], pathValue[2], pathValue[3]));
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(alphaObjectAnim, scaleXObjectAnim,
				scaleYObjectAnim);
		animatorSet.setDuration(duration);
		return animatorSet;
	}

	/**
	 * Shows plain decimal digits with no padding; the unit lives in the separate sign label.
	 */
	public void setNumText(int num) {
		mNumText.setText(String.valueOf(num));
	}

}
