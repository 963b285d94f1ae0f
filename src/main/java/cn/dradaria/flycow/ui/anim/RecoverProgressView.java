/*
 * Draws a progress number with a smaller "%" sign around the centre recorded by onLayout.
 * setRecoverProgress clamps its input to 0–100 and converts it to a remaining-arc angle. It
 * accepts only values that shrink that angle, and then notifies the listener, updates the text and
 * redraws. mSweepAngle starts at 300 as a "nothing accepted yet" marker, which reset restores
 * after a finished run. Bitmaps are decoded once at construction and freed by recycleBitmap.
 */
package cn.dradaria.flycow.ui.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.utils.ZLog;

public class RecoverProgressView extends View {

    private Paint mProgressPaint ;
    private Paint mNumTextPaint ;
    private Paint mSignTextPaint ;
    private Paint mCirclePaint ;

    private float mCenter_X;
    private Rect mSrcRect;
    private RectF mDstRectF;
    private RectF mClipRectF;
    private Path mClipPath;

    private float mSweepAngle;//变色的弧度
    private String mNumStr;

    private float mNumTextSize ;
    private float mSignTextSize ;
    private float mNumTextXoffset ;
    private float mCircleMargin ;
    private float mCircleRadius ;

    private boolean mIsNeedTransInfo = true ;
    private Bitmap mGrayBmp ;
    private Bitmap mBrightBmp ;
    private Bitmap mIndicatorBmp ;
    /**
     * Set in onLayout; drawSourceImage uses it as the side of the square that a bitmap is scaled
     * into.
     */
    private int mViewHeight = 0 ;

    private float mCenter_Y;
    private RecoverProgressListener mRecoverProgressListener = null;

    public RecoverProgressView(Context context) {
        super(context);
        initView();
    }

    public RecoverProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecoverProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Shared by all three constructors. Loads the dimensions, the asset font, the paints and the
     * bitmaps.
     */
    private void initView(){
        mNumStr = "0" ;
        mSweepAngle = 300 ;
        mIsNeedTransInfo = true ;

        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);

        mNumTextSize= getContext().getResources().getDimension(R.dimen.recover_view_numTextSize);
        mSignTextSize= getContext().getResources().getDimension(R.dimen.recover_view_signSize);
        mNumTextXoffset= getContext().getResources().getDimension(R.dimen.recover_view_num_text_x_offset);
        mCircleMargin= getContext().getResources().getDimension(R.dimen.recover_view_circle_margin);
        mCircleRadius= getContext().getResources().getDimension(R.dimen.recover_view_circle_radius);
        Typeface numTypeFace= Typeface.createFromAsset(getContext().getAssets(),"fonts/nubia_bold.ttf");

        mNumTextPaint = new Paint();
        mNumTextPaint.setAntiAlias(true);
        mNumTextPaint.setTypeface(numTypeFace);
        mNumTextPaint.setTextSize(mNumTextSize);
        mNumTextPaint.setColor(0xFF000000);
        // Centre alignment makes the x passed to drawText the middle of the number, which the "%"
        // placement in onDraw relies on.
        mNumTextPaint.setTextAlign(Paint.Align.CENTER);

        mSignTextPaint = new Paint();
        mSignTextPaint.setAntiAlias(true);
        mSignTextPaint.setTypeface(numTypeFace);
        mSignTextPaint.setTextSize(mSignTextSize);
        mSignTextPaint.setColor(0xFF000000);

        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(getResources().getColor(R.color.nubia_receive_data_circle_color));
        // Half opacity for a 1 px outline circle.
        mCirclePaint.setAlpha(128);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(1);

        mSrcRect = new Rect();
        mDstRectF = new RectF();
        mClipRectF = new RectF();
        mClipPath = new Path();

        mGrayBmp= BitmapFactory.decodeResource(getContext().getResources(),R.drawable.gray);
        mBrightBmp= BitmapFactory.decodeResource(getContext().getResources(),R.drawable.bright);
        mIndicatorBmp= BitmapFactory.decodeResource(getContext().getResources(),R.drawable.indicator);
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Tells the framework that no offscreen layer is needed when alpha is applied to this
        // view.
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The centre is computed in the view's own coordinates from its size, not from the parent
        // offsets.
        mCenter_X = (right - left)/2.0f;
        mCenter_Y = (bottom - top)/2.0f;
        mViewHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();

        canvas.drawText(mNumStr,mCenter_X ,mCenter_Y + mNumTextSize/3 + mNumTextXoffset*4/3, mNumTextPaint);
        // Since the number is centred, half its measured width reaches its right edge. With text
        // size S and offset o, the number's baseline is at centre + S/3 + 4o/3 and the sign's is
        // at centre + S/3 - 13o/3, so the sign sits 17o/3 higher.
        canvas.drawText("%", mCenter_X+mNumTextPaint.measureText(mNumStr)/2 + mNumTextXoffset /3,
                mCenter_Y + mNumTextSize/3 - mNumTextXoffset*5 + mNumTextXoffset*2/3 , mSignTextPaint);
        canvas.restore();
    }

    /**
     * Scales the whole bitmap into a square of side mViewHeight centred on the view.
     */
    private void drawSourceImage(Canvas canvas ,Bitmap sourceBitmap ,Paint paint){
        mSrcRect.set(0,0,sourceBitmap.getWidth(),sourceBitmap.getHeight());
        mDstRectF.set(mCenter_X - mViewHeight/2.0f, mCenter_Y - mViewHeight/2.0f,
                mCenter_X +mViewHeight/2.0f,mCenter_Y + mViewHeight/2.0f);

        canvas.drawBitmap(sourceBitmap,mSrcRect,mDstRectF,paint);
    }

    private void resetValue(){
        // Restores both text paints to full opacity before each update.
        mNumTextPaint.setAlpha(0xFF);
        mSignTextPaint.setAlpha(0xFF);
    }

    public void setRecoverProgressListener(RecoverProgressListener listener) {
        mRecoverProgressListener = listener;
    }

    public interface RecoverProgressListener {
        void notifyProgress(float progress);
    }

    public void setRecoverProgress(float progressValue) {
        resetValue();
        if (progressValue < 0) { // 处理过小和过大的数字
            progressValue = 0;
        } else if (progressValue > 100) {
            progressValue = 100;
        }
        // The angle falls as progress rises: 25 gives (1 - 0.25) * 360 = 270, and 100 gives 0.
        float sweepAngleTemp = (1 - (progressValue / 100)) * 360;
        ZLog.d("lqj progress", "setRecoverProgress recvProgress = " + progressValue);
        // For example, with 270 (25%) shown, a new 20% gives 288, which is not smaller, so it is
        // ignored. While the angle is still 300, any value is accepted.
        if (mSweepAngle > sweepAngleTemp || mSweepAngle==300) {// 新进度比旧进度大才刷新
            if(mRecoverProgressListener != null) {
                // The listener gets the clamped value on the caller's thread, before the fields
                // change.
                mRecoverProgressListener.notifyProgress(progressValue);
            }
            mSweepAngle = sweepAngleTemp;
            // The fraction is truncated and the shown number is at least 1, so 42.9 shows "42" and
            // both 0 and 0.7 show "1".
            mNumStr = String.valueOf(Math.max(1,(int)progressValue));
            invalidate();
        }
    }

    /**
     * Only a completed run (angle 0) is restored to the 300 marker. A partial run keeps its angle,
     * so lower values stay rejected.
     */
    public void reset(){
        if(mSweepAngle ==0){
            mSweepAngle = 300;
        }
    }

    public void setIsNeedTransInfo(boolean isNeedTransInfo){
        mIsNeedTransInfo = isNeedTransInfo ;
        invalidate();
    }

    /**
     * Each bitmap is recycled only if it is present and not yet recycled, so repeated calls do
     * nothing further.
     */
    public void recycleBitmap() {
        if (mGrayBmp != null && !mGrayBmp.isRecycled()){
            mGrayBmp.recycle();
        }

        if (mBrightBmp != null && !mBrightBmp.isRecycled()) {
            mBrightBmp.recycle();
        }

        if (mIndicatorBmp != null && !mIndicatorBmp.isRecycled()) {
            mIndicatorBmp.recycle();
        }
    }
}
