// Stand-in for the maker's commonui library: NubiaCapsuleButton, a row of segment buttons with one selected.
package cn.dradaria.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NubiaCapsuleButton extends LinearLayout {

    /**
     * which is the segment's place: 1 for the left one, 4 for the right one, 2 for a middle one.
     */
    public interface OnCapsuleClickListener {
        void onCapsuleClick(int which);
    }

    private int mCapsuleNums;
    private String[] mItemTitles = new String[0];
    private int mSelected = 1;
    private OnCapsuleClickListener mListener;

    public NubiaCapsuleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setCapsuleNums(int nums) {
        mCapsuleNums = nums;
        buildItems();
    }

    public void setItemTitles(String[] titles) {
        mItemTitles = titles;
        buildItems();
    }

    /**
     * Marks the index-th segment (counted from 1) as selected without notifying the listener.
     */
    public void setInitSelected(int index) {
        mSelected = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index - 1);
            getChildAt(i).setAlpha(i == index - 1 ? 1f : 0.5f);
        }
    }

    public void setOnClickListener(OnCapsuleClickListener listener) {
        mListener = listener;
    }

    private void buildItems() {
        removeAllViews();
        for (int i = 0; i < mCapsuleNums; i++) {
            final int index = i + 1;
            final int which = i == 0 ? 1 : (index == mCapsuleNums ? 4 : 2);
            TextView item = new TextView(getContext());
            item.setGravity(Gravity.CENTER);
            item.setText(i < mItemTitles.length ? mItemTitles[i] : null);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isEnabled()) {
                        return;
                    }
                    setInitSelected(index);
                    if (mListener != null) {
                        mListener.onCapsuleClick(which);
                    }
                }
            });
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setInitSelected(mSelected);
    }
}
