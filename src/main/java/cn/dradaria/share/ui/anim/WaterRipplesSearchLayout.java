/*
 * Holds a phone-name TextView and a WaterRipplesView, both looked up by id after inflation, and
 * forwards ripple start, stop and fade calls to them. The fade plays a 100 ms name fade and the
 * ripple view's 100 ms signal fade together. Every public method after the constructors uses one
 * of these two child references, so the layout must be inflated from XML that contains both ids.
 */
package cn.dradaria.share.ui.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradaria.flycow.R;

public class WaterRipplesSearchLayout extends RelativeLayout {

    private TextView mMyPhoneNameText;
    private WaterRipplesView mWaterRipplesView;

    /**
     *superConstructor
     * @param context
     */
    public WaterRipplesSearchLayout(Context context) {
        super(context);
    }

    /**
     *superConstructor
     * @param context
     * @param attrs
     */
    public WaterRipplesSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaterRipplesSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // get two item child view
        this.mMyPhoneNameText = (TextView) findViewById(R.id.myPhoneName);
        this.mWaterRipplesView = (WaterRipplesView) findViewById(R.id.waterRipplesView);
    }


    /**
     * Restarts the ripple ticker; the ripple view first removes any ticker that is already
     * running.
     */
    public void startWaterRipplesSearchAnim() {
        // start water ripples search animator
        this.mWaterRipplesView.startWaterRipplesSearchAnimRunnable();
    }

    // ---------------------------My phone name and circle disappear ---------------------
    public AnimatorSet createMyPhoneSignalDisappearAnim() {
        // name alpha animator
        ObjectAnimator myPhoneNameDisappearAnim =
                ObjectAnimator.ofFloat(this.mMyPhoneNameText, "alpha", new float[] {1.0f, 0.0f });
        // The 100 ms matches the ripple view's disappear animator, so both parts of the set end
        // together.
        myPhoneNameDisappearAnim.setDuration(100);

        // signal disappear animator
        ValueAnimator phoneSignalDisappearAnim =
                this.mWaterRipplesView.createPhoneSignalDisappearAnim();

        // together
        AnimatorSet animSet = new AnimatorSet();
        // Building this set already stops the ripple ticker, because the ripple view removes its
        // runnable when it creates its animator. The set itself is returned unstarted.
        animSet.playTogether(myPhoneNameDisappearAnim, phoneSignalDisappearAnim);
        return animSet;
    }

    public void setMyPhoneNameText(String str) {
        this.mMyPhoneNameText.setText(str);
    }

    // ----------------------- stop all animator---------------------
    public void cancelAnim() {
        this.mWaterRipplesView.cancelAnim();
    }

}
