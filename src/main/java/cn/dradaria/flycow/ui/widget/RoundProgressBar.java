package cn.dradaria.flycow.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring: a faint full circle with an arc over it, drawn clockwise from 12 o'clock in proportion
 * to the progress (0 to 100).
 */
public class RoundProgressBar extends View {

    private static final int MAX = 100;
    private static final int ROUND_COLOR = 0x1a000000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgressColor = 0xff30c2b1;
    private float mRoundWidth = 4;
    private int mProgress;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCricleProgressColor(int color) {
        mProgressColor = color;
        invalidate();
    }

    public void setRoundWidth(int width) {
        mRoundWidth = width;
        invalidate();
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mRoundWidth / 2;
        mOval.set(half, half, getWidth() - half, getHeight() - half);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRoundWidth);
        mPaint.setColor(ROUND_COLOR);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(mProgressColor);
        canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mPaint);
    }
}
