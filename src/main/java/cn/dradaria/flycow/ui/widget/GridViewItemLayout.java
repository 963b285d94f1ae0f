/*
 * A RelativeLayout that inflates a given layout as its child and forces its own width by grid
 * position. Outer columns of each row of three get the side width, and the middle column gets the
 * middle width. Height is measured as passed in.
 */
package cn.dradaria.flycow.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.dradaria.flycow.R;

public class GridViewItemLayout extends RelativeLayout{

    private int mPosition = 0;
    private int mSideWidth = 0;
    private int mMiddleWidth = 0;

    public GridViewItemLayout(Context context, int position, int layoutId) {
        super(context);
        mPosition = position;
        // With a null parent, the inflated root's own layout_ attributes are not applied.
        addView(View.inflate(context, layoutId, null));
        mSideWidth = (int) getResources().getDimension(R.dimen.gridview_side_item_width);
        mMiddleWidth = (int) getResources().getDimension(R.dimen.gridview_middle_item_width);
    }

    /**
     * XML-built items keep position and both widths at 0, so they take case 0 and measure at an
     * exact width of 0.
     */
    public GridViewItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Outer columns of each row of three use the side width, the middle column the middle width
        switch (mPosition % 3) {
        case 0:
        case 2:
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mSideWidth, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            break;
        // For example, position 4 gives 4 % 3 = 1, the middle slot.
        case 1:
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mMiddleWidth, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            break;
        default:
            break;
        }
    }

}
