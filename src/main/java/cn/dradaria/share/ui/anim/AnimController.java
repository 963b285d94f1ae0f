/*
 * Drives the share screen's animations over one ScanLayout and a list of HeadPortraitLayout views,
 * sorting the views by the string each returns from getAttributeType. The refresh path fades out
 * the "GONE" views and then brings in the "VISIBLE" ones one after another. The click path moves
 * the last "VISIBLE" view to the scan layout's centre while everything else fades, then shows its
 * ring and name. The two running sets are shared state. Each start method cancels and clears both
 * sets before building its own, so only one is ever held.
 */
package cn.dradaria.share.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import cn.dradaria.flycow.common.utils.ZLog;

import java.util.ArrayList;
import java.util.List;

public class AnimController {
  /**
   * Supplied by the caller; this class shows it, hides it and delegates scan, cancel and bitmap
   * work to it.
   */
  private ScanLayout mScanLayout;
  /**
   * Kept so that a later start call or cancelAnim can stop whichever sequence is still running;
   * null when none is held.
   */
  private AnimatorSet mHeadPortraitsRefreshAnimSet, mClickHeadPortraitAnimSet;

  public AnimController(ScanLayout scanLayout) {
    mScanLayout = scanLayout;
  }

  public void startScanAnim() {
    mScanLayout.setVisibility(View.VISIBLE);
    mScanLayout.startScanAnim();
  }

  /**
   * A null list does nothing, not even cancelling. Null entries and entries whose type is neither
   * "VISIBLE" nor "GONE" are skipped, and a null type on a non-null entry would throw at equals.
   */
  public void startHeadPortraitsRefreshAnim(List<HeadPortraitLayout> headPortraitLayoutList) {
    ArrayList<HeadPortraitLayout> appearLayoutList = new ArrayList<>();
    ArrayList<HeadPortraitLayout> disappearLayoutList = new ArrayList<>();
    if (headPortraitLayoutList != null) {
      // Cancelling first stops the old set from still changing the same views once the new
      // sequence starts.
      if (mHeadPortraitsRefreshAnimSet != null) {
        mHeadPortraitsRefreshAnimSet.cancel();
        mHeadPortraitsRefreshAnimSet = null;
      }

      if (mClickHeadPortraitAnimSet != null) {
        mClickHeadPortraitAnimSet.cancel();
        mClickHeadPortraitAnimSet = null;
      }

      for (HeadPortraitLayout anHeadPortraitLayout : headPortraitLayoutList) {
        if (anHeadPortraitLayout != null) {
          if (anHeadPortraitLayout.getAttributeType().equals("VISIBLE")) {
            ZLog.d("ZY", anHeadPortraitLayout.getPhoneNameString() + " [VISIBLE] "
                + anHeadPortraitLayout.hashCode());
            appearLayoutList.add(anHeadPortraitLayout);
          } else if (anHeadPortraitLayout.getAttributeType().equals("GONE")) {
            ZLog.d("ZY", anHeadPortraitLayout.getPhoneNameString() + " [GONE] "
                + anHeadPortraitLayout.hashCode());
            disappearLayoutList.add(anHeadPortraitLayout);
          }
        }
      }
      // Disappearing views go first, so the new views appear only after the old ones are gone.
      startHeadPortraitsRefreshAnimEx(disappearLayoutList, appearLayoutList);
    }
  }

  private void startHeadPortraitsRefreshAnimEx(
      final ArrayList<HeadPortraitLayout> needDisappearHeadPortraits,
      final ArrayList<HeadPortraitLayout> needShowHeadPortraits) {
    // Shown again here because the click sequence sets the scan layout to GONE when its signal
    // fade ends.
    mScanLayout.setVisibility(View.VISIBLE);

    AnimatorSet headPortraitsDisappearAnimSet =
        createHeadPortraitsDisappearAnim(needDisappearHeadPortraits);

    AnimatorSet headPortraitsAppearAnimSet = createHeadPortraitsAppearAnim(needShowHeadPortraits);

    // playSequentially starts the appear set only after the disappear set has ended.
    mHeadPortraitsRefreshAnimSet = new AnimatorSet();
    mHeadPortraitsRefreshAnimSet.playSequentially(headPortraitsDisappearAnimSet,
        headPortraitsAppearAnimSet);
    mHeadPortraitsRefreshAnimSet.start();
  }

  /**
   * If several entries are "VISIBLE", the last one in list order becomes the clicked view. If none
   * is, both running sets are still cancelled but nothing new starts.
   */
  public void startClickHeadPortraitAnim(List<HeadPortraitLayout> headPortraitLayoutList) {
    HeadPortraitLayout clickHeadPortraitLayout = null;
    ArrayList<HeadPortraitLayout> unClickLayoutList = new ArrayList<>();
    if (headPortraitLayoutList != null) {
      if (mHeadPortraitsRefreshAnimSet != null) {
        mHeadPortraitsRefreshAnimSet.cancel();
        mHeadPortraitsRefreshAnimSet = null;
      }

      if (mClickHeadPortraitAnimSet != null) {
        mClickHeadPortraitAnimSet.cancel();
        mClickHeadPortraitAnimSet = null;
      }

      for (HeadPortraitLayout anHeadPortraitLayout : headPortraitLayoutList) {
        if (anHeadPortraitLayout != null) {
          if (anHeadPortraitLayout.getAttributeType().equals("VISIBLE")) {
            clickHeadPortraitLayout = anHeadPortraitLayout;
          } else if (anHeadPortraitLayout.getAttributeType().equals("GONE")) {
            unClickLayoutList.add(anHeadPortraitLayout);
          }
        }
      }
      startClickHeadPortraitAnimEx(clickHeadPortraitLayout, unClickLayoutList);
    }
  }

  private void startClickHeadPortraitAnimEx(HeadPortraitLayout clickHeadPortraitLayout,
      ArrayList<HeadPortraitLayout> unClickHeadPortraitLayouts) {
    // With no clicked view, nothing is built, so the sets cleared by the caller stay null.
    if (clickHeadPortraitLayout != null) {
      // Centres in parent coordinates. A view at x=100 with width 80 gives startX=140; a scan
      // layout at x=0 with width 400 gives endX=200, so translationX animates from 0 to 60.
      float startX = clickHeadPortraitLayout.getX() + clickHeadPortraitLayout.getWidth() / 2f;
      float startY = clickHeadPortraitLayout.getY() + clickHeadPortraitLayout.getHeight() / 2f;
      float endX = mScanLayout.getX() + mScanLayout.getWidth() / 2f;
      float endY = mScanLayout.getY() + mScanLayout.getHeight() / 2f;

      // Switches the clicked view to ring drawing before either phase runs.
      clickHeadPortraitLayout.setIsNeedDrawRing(true);
      //平移动画
      ObjectAnimator headPortraitTransXAnim =
          ObjectAnimator.ofFloat(clickHeadPortraitLayout, "translationX", 0f, (endX - startX));
      ObjectAnimator headPortraitTransYAnim =
          ObjectAnimator.ofFloat(clickHeadPortraitLayout, "translationY", 0f, (endY - startY));
      AnimatorSet headPortraitTransAnimSet = new AnimatorSet();
      headPortraitTransAnimSet.playTogether(headPortraitTransXAnim, headPortraitTransYAnim);
      headPortraitTransAnimSet.setInterpolator(
          new CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1f));
      headPortraitTransAnimSet.setDuration(300);

      AnimatorSet headPortraitScaleAnimSet = clickHeadPortraitLayout.createHeadScaleAnim();
      ObjectAnimator phoneNameDisappearAnim = clickHeadPortraitLayout.createPhoneNameDisappearAnim();
      AnimatorSet phoneSignalDisappearAnim = mScanLayout.createPhoneSignalDisappearAnim();
      // Hides the scan layout once its signal has faded, and leaves it hidden until a refresh
      // shows it again.
      phoneSignalDisappearAnim.addListener(new AnimatorListenerAdapter() {
        @Override public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          mScanLayout.setVisibility(View.GONE);
        }
      });
      ValueAnimator unClickHeadPortraitsDisappearAnim =
          createHeadPortraitsClickDisappearAnim(unClickHeadPortraitLayouts);

      // Phase one runs the move, scale, name fade, signal fade and the fade of the other views
      // together; it lasts as long as its longest child.
      AnimatorSet clickHeadPortraitProAnim = new AnimatorSet();
      clickHeadPortraitProAnim.playTogether(headPortraitTransAnimSet, headPortraitScaleAnimSet,
          phoneNameDisappearAnim, phoneSignalDisappearAnim, unClickHeadPortraitsDisappearAnim);

      ValueAnimator ringAlphaAnim = clickHeadPortraitLayout.createRingAlphaAnim();
      ValueAnimator ringRotateAnim = clickHeadPortraitLayout.createRingRotateAnim();

      ObjectAnimator linkAppearAnim =
          clickHeadPortraitLayout.createPhoneNameAppearAnim(clickHeadPortraitLayout.getPhoneNameString());
      // Phase two starts only after every phase-one child has ended, so the ring and name appear
      // once the view is at the centre.
      AnimatorSet clickHeadPortraitNextAnim = new AnimatorSet();
      clickHeadPortraitNextAnim.playTogether(ringAlphaAnim, ringRotateAnim, linkAppearAnim);

      mClickHeadPortraitAnimSet = new AnimatorSet();
      mClickHeadPortraitAnimSet.playSequentially(clickHeadPortraitProAnim,
          clickHeadPortraitNextAnim);
      mClickHeadPortraitAnimSet.start();
    }
  }

  /**
   * Returns an empty set for a null or empty list. A null slot gets an empty AnimatorSet so the
   * array passed to playTogether holds no nulls.
   */
  private AnimatorSet createHeadPortraitsDisappearAnim(
      ArrayList<HeadPortraitLayout> needDisappearHeadPortraits) {
    AnimatorSet headPortraitsDisappearAnimSet = new AnimatorSet();
    if (needDisappearHeadPortraits != null && needDisappearHeadPortraits.size() > 0) {
      int length = needDisappearHeadPortraits.size();
      AnimatorSet[] headPortraitsDisappearAnims = new AnimatorSet[length];
      for (int i = 0; i < length; i++) {
        if (needDisappearHeadPortraits.get(i) != null) {
          headPortraitsDisappearAnims[i] =
              needDisappearHeadPortraits.get(i).createHeadPortraitDisappearAnim();
        } else {
          headPortraitsDisappearAnims[i] = new AnimatorSet();
        }
      }
      headPortraitsDisappearAnimSet.playTogether(headPortraitsDisappearAnims);
    }
    return headPortraitsDisappearAnimSet;
  }

  private AnimatorSet createHeadPortraitsAppearAnim(
      ArrayList<HeadPortraitLayout> needAppearHeadPortraits) {
    AnimatorSet headPortraitsAppearAnimSet = new AnimatorSet();
    if (needAppearHeadPortraits != null && needAppearHeadPortraits.size() > 0) {
      int length = needAppearHeadPortraits.size();
      AnimatorSet[] headPortraitsAppearAnims = new AnimatorSet[length];
      // Staggers the starts, and only non-null views use up a slot: three views start at 0, 300
      // and 600 ms, and a null between them adds no gap.
      int time = 0;
      for (int i = 0; i < length; i++) {
        if (needAppearHeadPortraits.get(i) != null) {
          headPortraitsAppearAnims[i] =
              needAppearHeadPortraits.get(i).createHeadPortraitAppearAnim(needAppearHeadPortraits.get(i).getPhoneNameString());
          headPortraitsAppearAnims[i].setStartDelay(time++ * 300);
        } else {
          headPortraitsAppearAnims[i] = new AnimatorSet();
        }
      }
      headPortraitsAppearAnimSet.playTogether(headPortraitsAppearAnims);
    }
    return headPortraitsAppearAnimSet;
  }

  private ValueAnimator createHeadPortraitsClickDisappearAnim(
      final ArrayList<HeadPortraitLayout> unClickHeadPortraitLayouts) {
    // One animator drives every view. Each view's alpha is its own starting alpha times the
    // animated value, so a view at 0.8 is at 0.4 halfway through.
    ValueAnimator headPortraitsDisappearAnim = ValueAnimator.ofFloat(1f, 0f);
    // For a null or empty list, the animator comes back with no listeners and the platform default
    // duration, yet it still takes part in phase one.
    if (unClickHeadPortraitLayouts != null && unClickHeadPortraitLayouts.size() > 0) {
      final int length = unClickHeadPortraitLayouts.size();
      // Alphas are captured when the animator is built, not when it starts.
      final float[] alphaValues = new float[length];
      for (int i = 0; i < length; i++) {
        if (unClickHeadPortraitLayouts.get(i) != null) {
          alphaValues[i] = unClickHeadPortraitLayouts.get(i).getAlpha();
        }
      }

      headPortraitsDisappearAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override public void onAnimationUpdate(ValueAnimator animation) {
          float value = (float) animation.getAnimatedValue();
          for (int i = 0; i < length; i++) {
            if (unClickHeadPortraitLayouts.get(i) != null) {
              unClickHeadPortraitLayouts.get(i).setAlpha(alphaValues[i] * value);
            }
          }
        }
      });

      // onAnimationEnd also runs after a cancel, so cancelled fades leave these views INVISIBLE
      // too. INVISIBLE keeps their space in the layout.
      headPortraitsDisappearAnim.addListener(new AnimatorListenerAdapter() {
        @Override public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          for (HeadPortraitLayout anHeadPortraitLayout : unClickHeadPortraitLayouts) {
            if (anHeadPortraitLayout != null) {
              anHeadPortraitLayout.setVisibility(View.INVISIBLE);
            }
          }
        }
      });
      // At 100 ms, this fade ends well before the 300 ms move in the same phase.
      headPortraitsDisappearAnim.setDuration(100);
    }

    return headPortraitsDisappearAnim;
  }

  /**
   * Stops both sequences this class holds and then the scan layout's own animation.
   */
  public void cancelAnim() {
    if (mHeadPortraitsRefreshAnimSet != null) {
      mHeadPortraitsRefreshAnimSet.cancel();
      mHeadPortraitsRefreshAnimSet = null;
    }

    if (mClickHeadPortraitAnimSet != null) {
      mClickHeadPortraitAnimSet.cancel();
      mClickHeadPortraitAnimSet = null;
    }

    mScanLayout.cancelAnim();
  }

  /**
   * Also recycles the scan layout's bitmap. Every array entry is dereferenced, so the array and
   * each entry must be non-null.
   */
  public void recycleHeadPortraitBitmap(HeadPortraitLayout[] headPortraits) {
    mScanLayout.recycleBitmap();
    for (HeadPortraitLayout anHeadPortraitLayout : headPortraits) {
      anHeadPortraitLayout.recycleBitmap();
    }
  }

  /**
   * Recycles only the scan layout's bitmap; the head views keep theirs.
   */
  public void recycleSearchSignalBitmap() {
    mScanLayout.recycleBitmap();
  }
}
