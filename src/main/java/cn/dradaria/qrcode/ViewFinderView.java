/*
 * Draws the scanning overlay shown over the camera preview. It draws a translucent mask around a
 * centred framing rectangle, a border bitmap scaled to that rectangle, a striation bitmap moved up
 * and down by a ValueAnimator, and two centred lines of text below the frame. updateFramingRect
 * builds the rectangle from the view size, capped by the display size, and onDraw draws nothing
 * until that rectangle exists. drawText relies on the widths and heights that setScannerText
 * measures and ellipsizes. recyclerBitmap frees both bitmaps, and the draw methods decode them
 * again lazily on the next frame.
 */
package cn.dradaria.qrcode;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.share.ui.anim.CubicBezierInterpolator;

import com.dradaria.transfercommon.R;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside of it, as well as the laser scanner animation and the hint texts.
 */
public class ViewFinderView extends View {
  private static final String TAG = "ViewFinderView";

  private static final long ANIMATION_DELAY = 1151 - 350;
  private static final int POINT_SIZE = 10;

  /**
   * Fractions of the view size used for the frame; the same fractions of the display size cap it,
   * so a 1080 px wide display caps the width at (int) 688.5 = 688.
   */
  private static final float PORTRAIT_WIDTH_RATIO = 0.6375f;
  private static final float PORTRAIT_HEIGHT_RATIO = 0.5125f;

  /**
   * Hard lower bounds in pixels, applied by findDesiredDimensionInRange even when the
   * display-based cap is smaller.
   */
  private static final int MIN_FRAME_WIDTH = 240;
  private static final int MIN_FRAME_HEIGHT = 240;

  /**
   * scannerAlpha steps through the indices of this table and wraps after its 8 entries.
   */
  private static int[] SCANNER_ALPHA = { 0, 64, 128, 192, 255, 192, 128, 64 };
  private Rect mFramingRect;

  private Bitmap mScanRectBitmap;
  private Bitmap mScanStriationBitmap;

  /**
   * Vertical offset of the striation in pixels, written by the animator in the range 0 to
   * mDistance.
   */
  private float mOffSet = 0;

  ValueAnimator mAnimator;

  private Paint mBGPaint;

  private float mDistance;
  /**
   * Sweep distance in dp; init multiplies it by density, so a density of 3 gives 510 px.
   */
  private float DISTANCE = 170;
  @SuppressWarnings("unused")
private int scannerAlpha;

  /**
   * When true, drawLaser draws with mPaintLaster, whose alpha is 0, so the striation does not
   * show.
   */
  private boolean isInvisible = false;
  private Paint mPaintLaster;

  private Paint mTextPaint;
  private String mScannerText;
  private float mTextMarginTop;
  private Rect mTextBounds;
  private float mScannerTextWidth;
  private float mScnnerTextHeight;
  private String mSwitchNetTipText;
  private float mSwitchNetTipTextTop;
  private float mSwitchNetTipTextWidth;
  private float mSwitchNetTipTextHeight;

  public ViewFinderView(Context context) {
    super(context);
    init(context);
  }

  public ViewFinderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private void init(Context context) {
    mScanStriationBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.wifi_scan_striation);
    mBGPaint = new Paint();
    // Alpha byte 0x73 is 115 of 255, so the area outside the frame is darkened with black at about
    // 45 % opacity.
    mBGPaint.setColor(0x73000000);
    mDistance = DISTANCE * context.getResources().getDisplayMetrics().density;

    mPaintLaster = new Paint();
    mPaintLaster.setAlpha(0);

    DisplayMetrics dm = getResources().getDisplayMetrics();
    // Makes sp-based dimensions resolved through these resources scale like dp, so the hint text
    // size ignores the user's font scale.
    dm.scaledDensity = dm.density;

    mTextPaint = new Paint();
    mTextPaint.setColor(Color.WHITE);
    mTextPaint.setTextSize(getResources().getDimension(R.dimen.wifi_zbar_scan_view_TextView_size));
    mTextPaint.setTextAlign(Paint.Align.CENTER);
  }

  /**
   * Recomputes the frame from the current size and requests a redraw, for callers that need the
   * frame before onSizeChanged runs.
   */
  public void setupViewFinder() {
    updateFramingRect();
    invalidate();
  }

  public Rect getFramingRect() {
    return mFramingRect;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The rectangle stays null until updateFramingRect runs, so nothing is drawn before the first
    // layout.
    if (mFramingRect != null) {
      drawViewFinderMask(canvas);
      drawViewFinderBorder(canvas);
      drawLaser(canvas);
      drawText(canvas);
    }
  }

  /**
   * Canvas size cached by drawViewFinderMask and read only by the log line in
   * drawViewFinderBorder.
   */
  int width;
  int height;

  /**
   * Covers the screen with four strips (top, left, right, bottom) around the frame, all shifted up
   * by 65 px to match the border, laser and text. The right strip starts one pixel past right.
   */
  private void drawViewFinderMask(Canvas canvas) {
    width = canvas.getWidth();
    height = canvas.getHeight();

    canvas.drawRect(0, 0, width, mFramingRect.top - 65, mBGPaint);
    canvas.drawRect(0, mFramingRect.top - 65, mFramingRect.left, mFramingRect.bottom - 65, mBGPaint);
    canvas.drawRect(mFramingRect.right + 1, mFramingRect.top -65, width, mFramingRect.bottom -65, mBGPaint);
    canvas.drawRect(0, mFramingRect.bottom-65, width, height, mBGPaint);

  }

  private void drawText(Canvas canvas) {

    // The paint is reset because setScannerText last left it at the tip size. Left alignment with
    // x = centre minus half the measured width centres the text the same way it was measured.
    mTextPaint.reset();
    mTextPaint.setColor(Color.WHITE);
    mTextPaint.setTextSize(getResources().getDimension(R.dimen.wifi_zbar_scan_view_TextView_size));
    mTextPaint.setTextAlign(Align.LEFT);
    canvas.drawText(mScannerText, (getWidth() / 2) - (mScannerTextWidth / 2.0f),
        mFramingRect.bottom + mScnnerTextHeight + mTextMarginTop - 65, mTextPaint);

    mTextPaint.reset();
    mTextPaint.setColor(getResources().getColor(R.color.white_50_transparent));
    mTextPaint.setTextSize(getResources().getDimension(R.dimen.nubia_text_size_verysmall));
    // Baseline of the second line: it sits below the first line by the first line's height plus
    // both top margins, so the two lines never overlap.
    canvas.drawText(mSwitchNetTipText, (getWidth() / 2) - (mSwitchNetTipTextWidth / 2.0f), mFramingRect.bottom
        + mTextMarginTop + mScnnerTextHeight + mSwitchNetTipTextTop + mSwitchNetTipTextHeight - 65, mTextPaint);
  }

  /**
   * Reused on every draw to avoid allocating a matrix per frame.
   */
  Matrix matrix = new Matrix();

  private void drawViewFinderBorder(Canvas canvas) {

    // The bitmap is null after recyclerBitmap; it is rebuilt at the exact frame size so it is
    // drawn at 1:1 scale.
    if (mScanRectBitmap == null) {
      Bitmap temp = BitmapFactory.decodeResource(getResources(), R.drawable.wifi_scan_rect);
      mScanRectBitmap = Bitmap.createScaledBitmap(temp, mFramingRect.width(), mFramingRect.height(), true);
      ZLog.d("bh draw width:" + width + ",height=" + height);
    }
    // setScale replaces the whole matrix, which clears the translation left from the previous draw
    // before postTranslate adds the new one.
    matrix.setScale(1, 1);
    matrix.postTranslate(mFramingRect.left - 1, mFramingRect.top - 65);

    canvas.drawBitmap(mScanRectBitmap, matrix, null);
  }

  private void drawLaser(Canvas canvas) {

    // Advances the index modulo 8, for example from 7 back to 0.
    scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.length;

    if (mScanStriationBitmap == null) {
      mScanStriationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wifi_scan_striation);
    }

    // The hidden branch draws at top + 90 with the zero-alpha paint; the visible branch draws at
    // top + 25 with default paint.
    if (isInvisible) {
      // This bitmap is loaded in init and reloaded above after recyclerBitmap cleared it.
      canvas.drawBitmap(mScanStriationBitmap, mFramingRect.left, mFramingRect.top + 90 + mOffSet, mPaintLaster);
    } else {
      canvas.drawBitmap(mScanStriationBitmap, mFramingRect.left, mFramingRect.top + 25 + mOffSet, null);
    }
  }

  /**
   * Animates from 0 to mDistance over 1150 ms with an ease-in-out curve, reversing forever, so the
   * laser sweeps down and back up. Each update stores the offset and invalidates, which drives
   * onDraw.
   */
  private void createAnimator() {
    mAnimator = ValueAnimator.ofFloat(0f, mDistance);
    mAnimator.setDuration(1150);
    mAnimator.setInterpolator(new CubicBezierInterpolator(0.5f, 0f, 0.5f, 1));
    mAnimator.setRepeatMode(ValueAnimator.REVERSE);
    mAnimator.setRepeatCount(ValueAnimator.INFINITE);
    mAnimator.addUpdateListener(new AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        mOffSet = (Float) animation.getAnimatedValue();
        invalidate();
      }
    });
  }

  /**
   * Cancels any running animator first, so two animators never write mOffSet at the same time.
   */
  public void startAnimator() {
    if (null != mAnimator) {
      mAnimator.cancel();
      mAnimator = null;
    }

    createAnimator();
    mAnimator.start();
  }

  /**
   * Nulling the field lets a later startAnimator create a fresh animator.
   */
  public void stopAnimator() {
    if (null != mAnimator) {
      mAnimator.cancel();
      mAnimator = null;
    }

  }

  /**
   * Passing true stores true in isInvisible and hides the laser on the next draw.
   */
  public void invisibleAnimator(boolean visible) {
    isInvisible = visible;
    invalidate();
  }

  /**
   * Nulling after recycle lets drawViewFinderBorder and drawLaser decode fresh copies instead of
   * drawing recycled bitmaps.
   */
  public void recyclerBitmap() {
    if (mScanRectBitmap != null && !mScanRectBitmap.isRecycled()) {
      mScanRectBitmap.recycle();
      mScanRectBitmap = null;
    }

    if (mScanStriationBitmap != null && !mScanStriationBitmap.isRecycled()) {
      mScanStriationBitmap.recycle();
      mScanStriationBitmap = null;
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    updateFramingRect();
  }

  /**
   * Example with a 1080x1920 view on a 1080x1920 display: width is clamp(688, 240, 688) = 688 and
   * height is clamp(984, 240, 984) = 984, so the frame is Rect(196, 468, 884, 1452).
   */
  public synchronized void updateFramingRect() {
    Point viewResolution = new Point(getWidth(), getHeight());
    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    int portrait_max_frame_width = (int) (wm.getDefaultDisplay().getWidth() * PORTRAIT_WIDTH_RATIO);
    int portrait_max_frame_height = (int) (wm.getDefaultDisplay().getHeight() * PORTRAIT_HEIGHT_RATIO);

    ZLog.d("bh width:" + portrait_max_frame_width);
    ZLog.d("bh height11:" + portrait_max_frame_height);
    int width = findDesiredDimensionInRange(PORTRAIT_WIDTH_RATIO, viewResolution.x, MIN_FRAME_WIDTH,
        portrait_max_frame_width);
    int height = findDesiredDimensionInRange(PORTRAIT_HEIGHT_RATIO, viewResolution.y, MIN_FRAME_HEIGHT,
        portrait_max_frame_height);

    int leftOffset = (viewResolution.x - width) / 2;
    int topOffset = (viewResolution.y - height) / 2;
    mFramingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);

    // Decoded and scaled to the exact frame size here, so drawViewFinderBorder only has to
    // translate it.
    mScanRectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wifi_scan_rect);

    mScanRectBitmap = Bitmap.createScaledBitmap(mScanRectBitmap, mFramingRect.width(), mFramingRect.height(), true);

  }

  /**
   * hardMin is checked first, so when hardMax is below hardMin the result is hardMin. Example:
   * 0.6375 * 300 = 191, which returns 240.
   */
  private static int findDesiredDimensionInRange(float ratio, int resolution, int hardMin, int hardMax) {
    int dim = (int) (ratio * resolution);
    if (dim < hardMin) {
      return hardMin;
    }
    if (dim > hardMax) {
      return hardMax;
    }
    return dim;
  }

  /**
   * A null text is ignored and the previous texts are kept. Both strings are measured with the
   * same size and alignment that drawText uses, then ellipsized.
   */
  public void setScannerText(String text) {
    if (text != null) {
      mScannerText = text;
      mTextMarginTop = getResources().getDimension(R.dimen.wifi_zbar_scan_view_TextView_marginTop);

      mSwitchNetTipText = getResources().getString(R.string.str_do_not_switch_hotspot);
      mSwitchNetTipTextTop = getResources().getDimension(R.dimen.switch_net_tip_TextView_marginTop);
      if (mTextPaint != null) {
        mTextPaint.reset();
        mTextPaint.setTextSize(getResources().getDimension(R.dimen.wifi_zbar_scan_view_TextView_size));
        mTextPaint.setTextAlign(Align.LEFT);
        mTextBounds = new Rect();
        // The bounds height is used as the line height when drawText places the baselines.
        mTextPaint.getTextBounds(mScannerText, 0, mScannerText.length(), mTextBounds);
        mScannerTextWidth = mTextBounds.width();
        mScnnerTextHeight = mTextBounds.height();
        clipTooLongScannerText();

        mTextPaint.reset();
        mTextPaint.setTextSize(getResources().getDimension(R.dimen.nubia_text_size_verysmall));
        mTextPaint.setTextAlign(Align.LEFT);
        mTextPaint.getTextBounds(mSwitchNetTipText, 0, mSwitchNetTipText.length(), mTextBounds);
        mSwitchNetTipTextWidth = mTextBounds.width();
        mSwitchNetTipTextHeight = mTextBounds.height();
        clipTooLongSwitchNetTipText();
      }
    }
  }

  @SuppressWarnings("deprecation")
  private void clipTooLongScannerText() {
    Rect tmpRect = new Rect();
    int count = 0;
    if (mScannerTextWidth > (getResources().getDisplayMetrics().widthPixels - getResources().getDisplayMetrics().density
        * 16 * 2)) {
      String ellipsisText = "...";
      // Measured with the scanner text size, since the paint still holds it.
      mTextPaint.getTextBounds(ellipsisText, 0, ellipsisText.length(), tmpRect);
      int ellipsisTextWidth = tmpRect.width();
      while (mScannerTextWidth > (getResources().getDisplayMetrics().widthPixels
          - getResources().getDisplayMetrics().density * 16 * 2 - ellipsisTextWidth)) {
        count++;
        if (count <= mScannerText.length()) {// in case system out of index error.
          // truncate scannerText step by step.
          mTextPaint.getTextBounds(mScannerText, 0, mScannerText.length()
              - count, tmpRect);
          mScannerTextWidth = tmpRect.width();
        }
      }
      mScannerText = mScannerText.substring(0, mScannerText.length()
          - count);
      mScannerText += ellipsisText;
      // Measured again with the ellipsis included, because drawText centres on this width.
      mTextPaint.getTextBounds(mScannerText, 0, mScannerText.length(), tmpRect);
      mScannerTextWidth = tmpRect.width();
    }
  }

  @SuppressWarnings("deprecation")
  private void clipTooLongSwitchNetTipText() {
    Rect tmpRect = new Rect();
    int count = 0;
    if (mSwitchNetTipTextWidth > (getResources().getDisplayMetrics().widthPixels - getResources().getDisplayMetrics().density
        * 16 * 2)) {
      String ellipsisText = "...";
      mTextPaint.getTextBounds(ellipsisText, 0, ellipsisText.length(), tmpRect);
      int ellipsisTextWidth = tmpRect.width();
      while (mSwitchNetTipTextWidth > (getResources().getDisplayMetrics().widthPixels
          - getResources().getDisplayMetrics().density * 16 * 2 - ellipsisTextWidth)) {
        count++;
        if (count <= mSwitchNetTipText.length()) {// in case system out of index error.
          // truncate switchNetTipText step by step.
          mTextPaint.getTextBounds(mSwitchNetTipText, 0, mSwitchNetTipText.length()
              - count, tmpRect);
          mSwitchNetTipTextWidth = tmpRect.width();
        }
      }
      mSwitchNetTipText = mSwitchNetTipText.substring(0, mSwitchNetTipText.length()
          - count);
      mSwitchNetTipText += ellipsisText;
      mTextPaint.getTextBounds(mSwitchNetTipText, 0, mSwitchNetTipText.length(), tmpRect);
      mSwitchNetTipTextWidth = tmpRect.width();
    }
  }
}
