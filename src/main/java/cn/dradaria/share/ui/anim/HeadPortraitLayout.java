/*
 * Wraps a ring view, a head image, a name label and a hint label in one layout and builds the
 * animator sets that show, hide, scale and relabel them. The child references are looked up once
 * inflation finishes. The other methods build animators for the caller to start, and most of them
 * first cancel the two appear/disappear sets this class keeps. Circle and ring effects are
 * delegated to the CircleView child. The layout also carries two string tags, an attribute type
 * and a phone name, which it stores and returns but never reads itself.
 */
package cn.dradaria.share.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradaria.flycow.R;

public class HeadPortraitLayout extends RelativeLayout {
    private CircleView mCircleView;
    private ImageView mHeadImageView;
    private TextView mPhoneNameText;
    private TextView mTintTv;
    /**
     * Only these two sets are tracked, so cancelAnim can stop only them; the other animators
     * returned here are left to the caller.
     */
    private AnimatorSet mHeadPortraitAppearAnim;
    private AnimatorSet mHeadPortraitDisappearAnim;
    /**
     * Free-form tag stored by setAttributeType and returned by getAttributeType; nothing in this
     * class inspects it.
     */
    private String mAttribute = "GONE";
    private String mPhoneNameString = "";

    public HeadPortraitLayout(Context context) {
        super(context);
    }

    public HeadPortraitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadPortraitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // The layout must contain children with these ids; until this runs, the fields are null
        // and every animation builder would throw.
        super.onFinishInflate();

        mPhoneNameText = (TextView) findViewById(R.id.phoneName);
        // The label starts fully transparent so the appear animation can fade it in.
        mPhoneNameText.setAlpha(0);

        mHeadImageView = (ImageView) findViewById(R.id.head);
        mCircleView = (CircleView) findViewById(R.id.headPortraitView);
        mTintTv = (TextView) findViewById(R.id.tint_tv);

    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }
    public ImageView getImageView() {
        return mHeadImageView;
    }

    /**
     * Builds the show animation: the name fades in over 100 ms, the head grows from 0.4 to 1.0
     * scale over 300 ms while fading in over 100 ms, and the circle's appear animation runs
     * alongside. The caller starts the returned set.
     */
    public AnimatorSet createHeadPortraitAppearAnim(String phoneNameStr) {
        cancelAnim();

        // The label shows only the text before the first occurrence of the suffix marker; if the
        // marker is absent, the label shows the literal text "null".
        String[] name = new String[]{"null"};
        if (phoneNameStr.contains("_nubia")) {
            name = phoneNameStr.split("_nubia");
        }

        mPhoneNameText.setText(name[0]);
        // Uses the default sp unit, undoing the 20 dip size set by createPhoneNameAppearAnim.
        mPhoneNameText.setTextSize(12);

        ObjectAnimator phoneNameAppearAnim = ObjectAnimator.ofFloat(mPhoneNameText,
                "alpha", 0f, 1f);
        phoneNameAppearAnim.setDuration(100);
        phoneNameAppearAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Clears the 9 dp downward shift that createPhoneNameAppearAnim applies, so the
                // label returns to its base position.
                mPhoneNameText.setTranslationY(0);
                mHeadImageView.setClickable(true);
            }
        });

        ObjectAnimator headScaleXAnim = ObjectAnimator.ofFloat(mHeadImageView,
                "scaleX", 0.4f, 1.0f);
        headScaleXAnim.setInterpolator(new CubicBezierInterpolator(0.55f, 2.3f, 0.75f, 1.00f));
        headScaleXAnim.setDuration(300);

        ObjectAnimator headScaleYAnim = ObjectAnimator.ofFloat(mHeadImageView,
                "scaleY", 0.4f, 1.0f);
        headScaleYAnim.setInterpolator(new CubicBezierInterpolator(0.55f, 2.3f, 0.75f, 1.00f));
        headScaleYAnim.setDuration(300);

        ObjectAnimator headAlphaAnim = ObjectAnimator.ofFloat(mHeadImageView,
                "alpha", 0f, 1f);
        headAlphaAnim.setDuration(100);

        AnimatorSet headAppearAnim = new AnimatorSet();
        headAppearAnim.playTogether(headScaleXAnim, headScaleYAnim, headAlphaAnim);
        headAppearAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Makes the layout visible again, because the disappear animation ends by setting
                // it INVISIBLE.
                HeadPortraitLayout.this.setVisibility(VISIBLE);
                HeadPortraitLayout.this.setAlpha(255);

            }
        });

        AnimatorSet circleAppearAnim = mCircleView.createCircleAppearAnim();

        mHeadPortraitAppearAnim = new AnimatorSet();
        mHeadPortraitAppearAnim.playTogether(phoneNameAppearAnim, headAppearAnim, circleAppearAnim);

        return mHeadPortraitAppearAnim;
    }


    /**
     * Builds the hide animation, stored so cancelAnim can stop it. Over 100 ms the name fades out,
     * the head shrinks to 0.6 and fades, and the whole layout fades to 0.
     */
    public AnimatorSet createHeadPortraitDisappearAnim() {
        cancelAnim();
        ObjectAnimator phoneNameDisappearAnim = ObjectAnimator.ofFloat(mPhoneNameText,
                "alpha", 1f, 0f);
        phoneNameDisappearAnim.setDuration(100);

        ObjectAnimator headScaleXAnim = ObjectAnimator.ofFloat(mHeadImageView,
                "scaleX", 1.0f, 0.6f);
        headScaleXAnim.setInterpolator(new CubicBezierInterpolator(0.25f, 0.10f, 0.25f, 1.00f));
        headScaleXAnim.setDuration(100);

        ObjectAnimator headScaleYAnim = ObjectAnimator.ofFloat(mHeadImageView,
                "scaleY", 1.0f, 0.6f);
        headScaleYAnim.setInterpolator(new CubicBezierInterpolator(0.25f, 0.10f, 0.25f, 1.00f));
        headScaleYAnim.setDuration(100);

        ObjectAnimator headAlphaAnim = ObjectAnimator.ofFloat(mHeadImageView,
                "alpha", 1f, 0f);
        headAlphaAnim.setDuration(100);

        AnimatorSet headDisappearAppearAnim = new AnimatorSet();
        headDisappearAppearAnim.playTogether(headScaleXAnim, headScaleYAnim, headAlphaAnim);

        ObjectAnimator layoutAlphaAnim = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        layoutAlphaAnim.setDuration(100);

        mHeadPortraitDisappearAnim = new AnimatorSet();
        mHeadPortraitDisappearAnim.playTogether(phoneNameDisappearAnim, headDisappearAppearAnim,
                layoutAlphaAnim);
        mHeadPortraitDisappearAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                HeadPortraitLayout.this.setVisibility(VISIBLE);
                HeadPortraitLayout.this.setAlpha(255);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // INVISIBLE keeps the layout's space in its parent. The alpha reset means the next
                // show does not begin from the 0 that the layout fade left behind.
                HeadPortraitLayout.this.setVisibility(INVISIBLE);
                HeadPortraitLayout.this.setAlpha(255);
            }
        });

        return mHeadPortraitDisappearAnim;
    }


    /**
     * Cancels the tracked sets, then returns the circle view's ring fade without storing it.
     */
    public ValueAnimator createRingAlphaAnim() {
        cancelAnim();
        ValueAnimator anim = mCircleView.createRingAlphaAnim();
        return anim;
    }

    public void setIsNeedDrawRing(boolean isNeedDrawRing) {
        mCircleView.setIsNeedDrawRing(isNeedDrawRing);
    }

    /**
     * Enlarges the head to 1.2 over 300 ms. The set is not stored, so cancelAnim cannot stop it.
     */
    public AnimatorSet createHeadScaleAnim() {
        cancelAnim();

        ValueAnimator headScaleXAnim = ObjectAnimator.ofFloat(mHeadImageView,
                "scaleX", 1.0f, 1.2f);
        headScaleXAnim.setInterpolator(new CubicBezierInterpolator(0.25f, 0.10f, 0.25f, 1.00f));
        headScaleXAnim.setDuration(300);

        ValueAnimator headScaleYAnim = ObjectAnimator.ofFloat(mHeadImageView,
                "scaleY", 1.0f, 1.2f);
        headScaleYAnim.setInterpolator(new CubicBezierInterpolator(0.25f, 0.10f, 0.25f, 1.00f));
        headScaleYAnim.setDuration(300);

        AnimatorSet headScaleAnimSet = new AnimatorSet();
        headScaleAnimSet.playTogether(headScaleXAnim, headScaleYAnim);

        return headScaleAnimSet;
    }

    public ValueAnimator createRingRotateAnim() {
        cancelAnim();
        ValueAnimator ringRotateAnimatorSet = mCircleView.createRingRotateAnim();
        return ringRotateAnimatorSet;
    }

    /**
     * Unlike the other builders, this one does not cancel anything. The label changes are applied
     * when the animation starts, not when it is built: the text before the marker (or "null") is
     * put into a formatted string resource, shown at 20 dip in fake bold and shifted 9 dp down.
     * The bold setting is not undone by the appear animation.
     */
    public ObjectAnimator createPhoneNameAppearAnim(final String linkPhoneNameStr) {
        ObjectAnimator phoneNameAppearAnim = ObjectAnimator.ofFloat(mPhoneNameText,
                "alpha", 0f, 1f);
        phoneNameAppearAnim.setDuration(100);
        phoneNameAppearAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                String[] name = new String[] {"null"};
                if (linkPhoneNameStr.contains("_nubia")) {
                    name = linkPhoneNameStr.split("_nubia");
                }
                float density = getContext().getResources().getDisplayMetrics().density;
                mPhoneNameText.setTranslationY(9 * density);
                mPhoneNameText.setText(getContext().getString(
                        R.string.str_share_wifi_connectioning, name[0]));
                mPhoneNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
                TextPaint paint = mPhoneNameText.getPaint();
                paint.setFakeBoldText(true);

            }
        });

        return phoneNameAppearAnim;
    }

    public ObjectAnimator createPhoneNameDisappearAnim() {
        ObjectAnimator phoneNameDisappearAnim = ObjectAnimator.ofFloat(mPhoneNameText,
                "alpha", 1f, 0f);
        phoneNameDisappearAnim.setDuration(100);

        return phoneNameDisappearAnim;
    }


    /**
     * Cancels and forgets only the stored appear and disappear sets; animators from the other
     * builders keep running.
     */
    public void cancelAnim() {
        if (mHeadPortraitAppearAnim != null) {
            mHeadPortraitAppearAnim.cancel();
            mHeadPortraitAppearAnim = null;
        }
        if (mHeadPortraitDisappearAnim != null) {
            mHeadPortraitDisappearAnim.cancel();
            mHeadPortraitDisappearAnim = null;
        }
    }

    public void recycleBitmap() {
        mCircleView.recycleBitmap();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setAttributeType(String attribute) {
        mAttribute = attribute;
    }

    public String getAttributeType() {
        return mAttribute;
    }

    public void setPhoneNameString(String phoneNameString) {
        mPhoneNameString = phoneNameString;
    }

    public String getPhoneNameString() {
        return mPhoneNameString;
    }

    public ImageView getHeadImageView() {
        return mHeadImageView;
    }

    public TextView getPhoneNameText() {
        return mPhoneNameText;
    }

    /**
     * Replaces the label that every name animation and getter uses from then on.
     */
    public void setPhoneNameText(TextView phoneNameText) {
        this.mPhoneNameText = phoneNameText;
    }

    public TextView getTintTextView() {
        return mTintTv;
    }

    /**
     * Starts the circle's appear animation at once without keeping a reference, so cancelAnim
     * cannot stop it.
     */
    public void startCircleViewAnim() {
        AnimatorSet animatorSet = mCircleView.createCircleAppearAnim();
        animatorSet.start();
    }
}
