/*
 * Shows a phone image with a three-frame transfer overlay that cycles on the main thread, or a
 * separate image for the disconnected state. A runnable posted to a main-looper handler advances
 * mTransferState every 300 ms and invalidates, and onDraw picks the overlay frame from that state.
 * mIsPlayingTransAnim keeps startTransferAnim from posting a second loop, and stopping removes the
 * pending runnable. release recycles the bitmaps and drops the handler, so the view cannot animate
 * again afterwards.
 */
package cn.dradaria.flycow.ui.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import cn.dradaria.flycow.R;

/**
 * 发送数据进度视图
 */

public class SendProgressView extends View {
    private static final long UPDATE_TRANS_ANIM_INTERVAL_TIME = 300L;//动画间隔
    private static final int TRANS_ANIM_STATE_INIT = 0;//动画初始状态
    private static final int TRANS_ANIM_STATE_MED = 1;//动画中间状态
    private static final int TRANS_ANIM_STATE_TERM = 2;//动画最终状态

    private Paint mProgressPaint;
    private Bitmap mConnectedPhoneBmp;//正常手机位图
    private Bitmap mDisconnectedPhoneBmp;//异常手机位图
    private Bitmap mTransStateOneBmp;//1阶段传输动画位图
    private Bitmap mTransStateTwoBmp;//2阶段传输动画位图
    private Bitmap mTransStateThreeBmp;//3阶段传输动画位图
    private Rect mSrcRect;
    private RectF mDstRectF;

    private int mTransferState = 0;//当前传输动画状态
    private Handler mHandler = null;
    private Context mContext = null;
    private boolean mIsPlayingTransAnim = false;//是否正在显示传输动画
    private boolean mIsDisconnectedState = false;//是否是异常状态

    /**
     * 传输动画任务
     */
    private Runnable mUpdateTransferWork = new Runnable() {
        // invalidate only schedules a redraw, so the frame drawn after this run already uses the
        // advanced state: the first run after a start moves the state from 0 to 1, showing the
        // second frame. After 2 the state wraps back to 0.
        @Override
        public void run() {
            invalidate();
            mTransferState++;
            if (mTransferState > TRANS_ANIM_STATE_TERM) {
                mTransferState = TRANS_ANIM_STATE_INIT;
            }
            // Rescheduling stops once release has cleared the handler.
            if (mHandler != null) {
                mHandler.postDelayed(mUpdateTransferWork, UPDATE_TRANS_ANIM_INTERVAL_TIME);
            }
        }
    };

    public SendProgressView(Context context) {
        super(context);
        initView(context);
    }

    public SendProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SendProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All five images are decoded once here and kept until release; the handler is bound to the
     * main looper, so the runnable runs on the UI thread.
     */
    private void initView(Context context) {
        mContext = context;
        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mSrcRect = new Rect();
        mDstRectF = new RectF();
        mConnectedPhoneBmp = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.send_data_normal);
        mDisconnectedPhoneBmp = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.send_data_abnormal);
        mTransStateOneBmp = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.transfer_anim_state_one);
        mTransStateTwoBmp = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.transfer_anim_state_two);
        mTransStateThreeBmp = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.transfer_anim_state_three);
        mHandler = new Handler(Looper.getMainLooper());
        mIsPlayingTransAnim = false;
        mIsDisconnectedState = false;
        mTransferState = 0;
    }

    /**
     * Replaces whatever size the parent asked for with the connected image's own pixel size, when
     * that image decoded.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mConnectedPhoneBmp != null) {
            setMeasuredDimension(mConnectedPhoneBmp.getWidth(), mConnectedPhoneBmp.getHeight());
        }
    }

    /**
     * Returning false lets the framework apply view alpha without an offscreen layer.
     */
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // In the disconnected state only that image is drawn, with no transfer frame on top.
        if (mIsDisconnectedState) {
            if (mDisconnectedPhoneBmp != null && !mDisconnectedPhoneBmp.isRecycled()) {
                drawSourceImage(canvas, mDisconnectedPhoneBmp, mProgressPaint);
            }
            canvas.restore();
        } else {
            if (mConnectedPhoneBmp != null && !mConnectedPhoneBmp.isRecycled()) {
                drawSourceImage(canvas, mConnectedPhoneBmp, mProgressPaint);
            }
            canvas.restore();
            canvas.save();
            Bitmap transferStateBmp = getAnimStateBmp();
            // The mContext check means no frame is drawn once release has cleared it.
            if (transferStateBmp != null && !transferStateBmp.isRecycled() && mContext != null) {
                // Centers the frame with integer division, e.g. a 200 px view and a 51 px frame
                // give a left edge of 74.
                canvas.drawBitmap(transferStateBmp, (getWidth() - transferStateBmp.getWidth()) / 2,
                        (getHeight() - transferStateBmp.getHeight()) / 2, mProgressPaint);
            }
            canvas.restore();
        }
    }

    /**
     * Returns null for any state outside 0 to 2, and onDraw then skips the overlay.
     */
    private Bitmap getAnimStateBmp() {
        Bitmap transferStateBmp = null;
        switch (mTransferState) {
            case TRANS_ANIM_STATE_INIT:
                transferStateBmp = mTransStateOneBmp;
                break;
            case TRANS_ANIM_STATE_MED:
                transferStateBmp = mTransStateTwoBmp;
                break;
            case TRANS_ANIM_STATE_TERM:
                transferStateBmp = mTransStateThreeBmp;
                break;
            default:
                break;
        }
        return transferStateBmp;
    }

    /**
     * 开启传输动画
     */
    public void startTransferAnim() {
        // Does nothing after release, when the handler is null, or while a loop is already
        // running.
        if (mHandler != null && !mIsPlayingTransAnim) {
            mIsDisconnectedState = false;
            initAnimState();
            mIsPlayingTransAnim = true;
            // Posted with no delay, so the first frame change happens on the next pass of the main
            // thread.
            mHandler.post(mUpdateTransferWork);
        }

    }

    private void initAnimState() {
        mTransferState = TRANS_ANIM_STATE_INIT;
        // Removes any run still pending, so only one copy of the runnable keeps rescheduling
        // itself.
        mHandler.removeCallbacks(mUpdateTransferWork);
    }

    /**
     * 停止传输动画
     */
    public void stopTransferAnim() {
        // Resets to the first frame without invalidating, so the overlay changes only at the next
        // redraw.
        if (mHandler != null) {
            mTransferState = TRANS_ANIM_STATE_INIT;
            mHandler.removeCallbacks(mUpdateTransferWork);
            mIsPlayingTransAnim = false;
        }
    }

    /**
     * 显示异常状态
     */
    public void showDisconnectedView() {
        // Stopping first ends the overlay loop; the flag then switches onDraw to the disconnected
        // image until startTransferAnim clears it.
        stopTransferAnim();
        mIsDisconnectedState = true;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTransferAnim();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any state other than visible stops the loop, and nothing here restarts it when the view
        // becomes visible again.
        if (visibility != VISIBLE) {
            stopTransferAnim();
        }
    }

    /**
     * Scales the whole bitmap to fill the view bounds.
     */
    private void drawSourceImage(Canvas canvas, Bitmap sourceBitmap, Paint paint) {
        mSrcRect.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        mDstRectF.set(0f, 0f, getWidth(), getHeight());
        canvas.drawBitmap(sourceBitmap, mSrcRect, mDstRectF, paint);
    }

    private void recycleBitmap() {
        if (mConnectedPhoneBmp != null && !mConnectedPhoneBmp.isRecycled()) {
            mConnectedPhoneBmp.recycle();
        }
        if (mDisconnectedPhoneBmp != null && !mDisconnectedPhoneBmp.isRecycled()) {
            mDisconnectedPhoneBmp.recycle();
        }
        if (mTransStateOneBmp != null && !mTransStateOneBmp.isRecycled()) {
            mTransStateOneBmp.recycle();
        }
        if (mTransStateTwoBmp != null && !mTransStateTwoBmp.isRecycled()) {
            mTransStateTwoBmp.recycle();
        }
        if (mTransStateThreeBmp != null && !mTransStateThreeBmp.isRecycled()) {
            mTransStateThreeBmp.recycle();
        }
    }

    /**
     * Recycled bitmaps are skipped by the isRecycled checks in onDraw, and with the handler null,
     * later calls to start and stop do nothing.
     */
    public void release() {
        recycleBitmap();
        stopTransferAnim();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mContext = null;
    }
}
