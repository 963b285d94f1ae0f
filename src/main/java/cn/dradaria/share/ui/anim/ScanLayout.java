/*
 * Groups the device's own name label with a ScanView and forwards scan, cancel, bitmap release and
 * radius calls to that view. The only animation built here pairs a 100 ms fade-out of the label
 * with the scan view's phone-signal fade.
 */
package cn.dradaria.share.ui.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradaria.flycow.R;

public class ScanLayout extends RelativeLayout {


    private TextView mMyPhoneNameText;
    private ScanView mScanView;

    public ScanLayout(Context context) {
        super(context);
    }

    public ScanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    protected void onFinishInflate() {
        // The layout must contain these two ids; until this runs, every forwarding method would
        // throw on the null fields.
        super.onFinishInflate();
        mMyPhoneNameText = (TextView) findViewById(R.id.myPhoneName);
        mScanView = (ScanView) findViewById(R.id.waterRipplesView);

    }

    public void startScanAnim() {
        mScanView.startScanAnim();
    }

    public AnimatorSet createPhoneSignalDisappearAnim() {
        // Cancels the scan view's running animation before building the fade. The caller starts
        // the returned set.
        cancelAnim();

        ObjectAnimator myPhoneNameDisappearAnim = ObjectAnimator.ofFloat(mMyPhoneNameText,
                "alpha", 1f, 0f);
        myPhoneNameDisappearAnim.setDuration(100);

        ValueAnimator phoneSignalDisappearAnim = mScanView.createPhoneSignalDisappearAnim();

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(myPhoneNameDisappearAnim, phoneSignalDisappearAnim);

        return animSet;
    }


    public void setMyPhoneNameText(String text) {
        mMyPhoneNameText.setText(text);
    }

    public void setMyPhoneNameTextBold() {
        TextPaint paint = mMyPhoneNameText.getPaint();
        paint.setFakeBoldText(true);
    }


    public void cancelAnim() {
        mScanView.cancelAnim();
    }

    public void recycleBitmap() {
        mScanView.recycleBitmap();
    }

    /**
     * Sets both circle radii on the scan view, the big one first.
     */
    public void setCircleRadius(float bigRadius, float smallRadius) {
        mScanView.setBigCircleRadius(bigRadius);
        mScanView.setSmallCircleRadius(smallRadius);
    }

}
