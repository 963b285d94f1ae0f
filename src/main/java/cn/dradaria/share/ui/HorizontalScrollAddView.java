/*
 * Shows a path as a row of tappable segments after a fixed root label, inside a horizontal scroll
 * view that follows the newest segment. Callers push segments with addPathTextView and pop the
 * last one with toUp. Tapping a segment or the root through the default listener trims every
 * segment after it and reports how many remain to an OnPathClickListener. That tap does nothing
 * while the path from setCurrentPath is empty or equals the root from setRootPath.
 */
package cn.dradaria.share.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dradaria.flycow.R;

/**
 * 水平View的滚动的切换
 * 
 */

public class HorizontalScrollAddView extends LinearLayout {

	private Context mContext;
	private TextView mRootPath;
	private HorizontalScrollView mScrollView;
	private LinearLayout mPathContainer;
	private OnPathClickListener mPathClickListener;
	private View.OnClickListener mRootPathListener;
	private View.OnClickListener mPathTextListener;
	private String mCurrentPath;
	/**
	 * Static, so every instance of this view shares one root path, and setRootPath on any instance
	 * changes what all of them compare against.
	 */
	private static String sRootPath;
	private boolean mPathTextClickable = true;

	/**
	 * Default handler for the root label and for segments with no custom listener.
	 * removePathTextView always reports to the listener from setPathClickListener, so that
	 * listener is expected to be set before any tap.
	 */
	private View.OnClickListener mUpViewListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!TextUtils.isEmpty(mCurrentPath)) {
				if (!mCurrentPath.equals(sRootPath)) {
					removePathTextView(v);
				}
			}
		}
	};

	public HorizontalScrollAddView(Context context) {
		this(context, null);
	}

	public HorizontalScrollAddView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalScrollAddView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	private void initView() {
		View rootView = LayoutInflater.from(mContext).inflate(R.layout.horizontal_scroll_addview, null);
		mScrollView = (HorizontalScrollView) rootView.findViewById(R.id.category_tip_view);
		mPathContainer = (LinearLayout) rootView.findViewById(R.id.file_path_container);
		mRootPath = (TextView) rootView.findViewById(R.id.root_path);
		// Replaced if setRootPathClickListener is called, after which tapping the root no longer
		// trims segments here.
		mRootPath.setOnClickListener(mUpViewListener);
		this.addView(rootView);
	}

	public void setRootPathClickListener(View.OnClickListener listener) {
		mRootPathListener = listener;
		mRootPath.setOnClickListener(mRootPathListener);
	}

	public void setPathTextClickable(boolean clickable) {
		this.mPathTextClickable = clickable;
	}

	public void setPathTextClickListener(View.OnClickListener listener) {
		mPathTextListener = listener;
	}

	public void setRootPathText(String rootPath) {
		this.mRootPath.setText(rootPath);
	}

	public void setRootPath(String path) {
		sRootPath = path;
	}

	public void setCurrentPath(String path) {
		mCurrentPath = path;
	}

	public void addPathTextView(String fileName) {
		final TextView view = (TextView) View.inflate(mContext, R.layout.path_text_layout, null);
		view.setText(fileName);
		view.setVisibility(View.VISIBLE);

		// The clickable flag and the custom listener are read only when a segment is added, so
		// changing them later leaves existing segments as they were.
		if (mPathTextClickable) {
			if (mPathTextListener != null) {
				view.setOnClickListener(mPathTextListener);
			} else {
				view.setOnClickListener(mUpViewListener);
			}
		}
		mPathContainer.addView(view);
		// Widths are known only after layout, so the scroll waits for the next global layout and
		// removes its listener to run once. Aiming past the end scrolls as far right as possible.
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				mScrollView.smoothScrollTo(mPathContainer.getWidth() + view.getWidth(), 0);
			}
		});
	}

	public void toUp() {
		// With no segments, getChildAt(-1) returns null, so toUp then does nothing.
		View view = mPathContainer.getChildAt(mPathContainer.getChildCount() - 1);
		if (view != null) {
			mPathContainer.removeView(view);
			mPathContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					mPathContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					mScrollView.smoothScrollTo(mPathContainer.getWidth(), 0);
				}
			});
		}
	}

	private void removePathTextView(View v) {
		// 获取当前view父类的索引 并缩减掉在当前view之后的所有TextView
		int childIndex = mPathContainer.indexOfChild(v) + 1;
		int count = mPathContainer.getChildCount();
		mPathContainer.removeViews(childIndex, count - childIndex);
		mPathClickListener.onPathClick(childIndex);
	}

	public void setPathClickListener(OnPathClickListener l) {
		mPathClickListener = l;
	}

	public interface OnPathClickListener {
		public abstract void onPathClick(int position);
	}

}
