/*
 * A GridView that, in each of its constructors, reads the side item width, middle item width and
 * spacing from dimension resources into pixel fields. Child layout itself is left to GridView.
 */
package cn.dradaria.flycow.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import cn.dradaria.flycow.R;

public class DifferentWidthGridView extends GridView {

    private int mSpacing = 0;
    private int mSideWidth = 0;
    private int mMiddleWidth = 0;

    public DifferentWidthGridView(Context context) {
        super(context);
        init(context);
    }

    public DifferentWidthGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DifferentWidthGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // getDimension returns a pixel float scaled for the display, and the int cast truncates
        // it, so 10.7 becomes 10.
        mSideWidth = (int) getResources().getDimension(R.dimen.gridview_side_item_width);
        mMiddleWidth = (int) getResources().getDimension(R.dimen.gridview_middle_item_width);
        mSpacing = (int) getResources().getDimension(R.dimen.gridview_Spacing);
    }

    /**
     * Passes straight through to GridView's own child layout.
     */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
    }
}
