/*
 * Backs a list of SendItem rows, each showing a category icon and name, a status text, a circular
 * progress ring and a status icon. getView inflates or reuses a row and keeps its views in a
 * ViewHolder tag, then updateView fills the row from the item's status, type and percent.
 * Adapter-wide state changes how rows render: mStatus, set through updateWeChatItemStatus,
 * overrides the status of type 30 items; mPauseFlag swaps the ring for a pause icon; mRemind32Cpu
 * lets one type 4 row show a reminder. Only updateWeChatItemStatus refreshes the list itself;
 * other setters rely on the caller to call notifyDataSetChanged.
 */
package cn.dradaria.flycow.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.model.SendItem;
import cn.dradaria.flycow.model.TypeItem;
import cn.dradaria.flycow.ui.widget.RoundProgressBar;

import java.util.HashMap;
import java.util.List;

public class SendListAdapter extends BaseAdapter {

	public static final int STATUS_FAIL = 4;
	public static final String TRANSFER_WAITING = "waiting";
	private static final String TRANSFER_START = "start";
	private static final String TRANSFER_OK = "ok";
	private static final String TRANSFER_ERROR = "error";
	public static final String TRANSFER_WECHAT_APK = "apk";
	private static final int ROUND_WIDTH = 4;

	/**
	 * This list is shared with the caller: it is stored by reference in the constructor and
	 * setData and read on every getCount and getView.
	 */
	private List<SendItem> mSendCategaryList;
	private final Context mContext;
	private LayoutInflater mInflater;
	private StatusIconClickListener cancelButtonClickedListener;
	private String mWechatInfo;
	/**
	 * Holds the last transfer state accepted by updateWeChatItemStatus. It starts as
	 * TRANSFER_WAITING, which updateView ignores, so type 30 items keep their own status until a
	 * start, ok or error state arrives.
	 */
	private String mStatus;
	private boolean mPauseFlag;
	private boolean mRemind32Cpu;
	private boolean alreadyRemind32Cpu;	
	private SendItem mRemind32CpuItem;
	private HashMap<String, String> msgMap = new HashMap<>();

	/**
	 * Indexed directly by SendItem status, so a status must lie in 0..9 or updateView throws
	 * ArrayIndexOutOfBoundsException. Statuses 3 and 8 map to the success icon, 4 and 9 to the
	 * fail icon, 1 and 6 to the pause icon, and 0, 2, 5 and 7 to the cancel icon.
	 */
	private int[] statuIconIds = new int[] { R.drawable.send_status_cancel,
			R.drawable.send_status_pause,
			R.drawable.send_status_cancel,
			R.drawable.nubia_receive_success_status,
			R.drawable.send_status_fail,
			R.drawable.send_status_cancel,
			R.drawable.send_status_pause,
			R.drawable.send_status_cancel,
			R.drawable.nubia_receive_success_status,
			R.drawable.send_status_fail};

	public SendListAdapter(Context context, List<SendItem> categaryList) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mSendCategaryList = categaryList;
		mWechatInfo = mContext.getResources().getString(R.string.send_waiting);
		mStatus = TRANSFER_WAITING;
		// The two arrays pair by index. The values array must be at least as long as the keys
		// array or the loop throws, and a repeated key keeps the value from its last position.
		String[] msgArray = mContext.getResources().getStringArray(R.array.trans_msg_map_keys);
		String[] transArray = mContext.getResources().getStringArray(R.array.trans_msg_map_values);
		for (int i = 0; i < msgArray.length; i++) {
			msgMap.put(msgArray[i], transArray[i]);
		}
	}

	public void setPauseFlag(boolean isPause) {
		mPauseFlag = isPause;
	}

	public boolean getPauseFlag() {
		return mPauseFlag;
	}

	/**
	 * Only the reference changes; rows are not redrawn until notifyDataSetChanged is called.
	 */
	public void setData(List<SendItem> mList) {
		mSendCategaryList = mList;
	}

	public void setOnStatusIconClickListener(StatusIconClickListener l) {
		cancelButtonClickedListener = l;
	}

	@Override
	public int getCount() {
		return mSendCategaryList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSendCategaryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void updateSingleRow(SendItem item) {
		if (item != null) {
			if (mSendCategaryList != null) {
				mSendCategaryList.indexOf(item);
			}

		}
	}

	public class ViewHolder {
		ImageView categaryIcon;
		TextView categary;
		RoundProgressBar progressBar;
		ImageButton sendStatus;
		TextView size;
		TextView cpu32Remind;
	}

	/**
	 *@param view
	 *            the view that will be updated
	 *@param item
	 *            used to update view
	 */
	public void updateView(View view, SendItem item) {
		ViewHolder holder = (ViewHolder) view.getTag();
		// items of type 30 take their status from the last reported transfer state
		if (TextUtils.equals(mStatus, TRANSFER_ERROR) && item.getType() == 30) {
			item.setStatus(SendListAdapter.STATUS_FAIL);
		} else if (TextUtils.equals(mStatus, TRANSFER_START) && item.getType() == 30) {
			item.setStatus(2);
		} else if (TextUtils.equals(mStatus, TRANSFER_OK) && item.getType() == 30) {
			item.setStatus(3);
		}

		// The item's own info text survives only for status 0, the one in-range status the switch
		// below does not name.
		String info = item.getInfo();
		// The icon first follows isFinish. Several cases below then force it visible or hidden,
		// and while mPauseFlag is set, status 2 rows and type 4 rows in status 5 switch it to the
		// pause image.
		holder.sendStatus.setVisibility(item.isFinish() ? View.VISIBLE : View.INVISIBLE);
		holder.sendStatus.setImageResource(statuIconIds[item.getStatus()]);
		// The reminder is reset on every bind because a recycled row may still show it from
		// another item; only case 7 turns it back on.
		holder.cpu32Remind.setVisibility(View.GONE);

		switch (item.getStatus()) {
		case 1:
			info = mContext.getString(R.string.send_waiting);
			holder.progressBar.setVisibility(View.INVISIBLE);
			holder.sendStatus.setVisibility(View.VISIBLE);
			break;
		case 2:
			holder.progressBar.setCricleProgressColor(0xff30c2b1);
			if (!mPauseFlag) {
				holder.progressBar.setVisibility(View.VISIBLE);
			} else {
				holder.progressBar.setVisibility(View.INVISIBLE);
				holder.sendStatus.setVisibility(View.VISIBLE);
				holder.sendStatus.setImageResource(R.drawable.send_status_pause);
			}
			info = mContext.getString(R.string.send_receiving);
			break;
		case 3:
			holder.progressBar.setVisibility(View.INVISIBLE);
			info = mContext.getString(R.string.receive_data_success);
			break;
		case 5:
			holder.progressBar.setCricleProgressColor(0xff30c2b1);
			info = mContext.getString(R.string.send_receiving);
			// In status 5, only type 4 items set the ring's visibility and the pause icon; other
			// types leave the ring as the reused view had it.
			if (item.getType() == 4) {
				if (!mPauseFlag) {
					holder.progressBar.setVisibility(View.VISIBLE);
				} else {
					holder.progressBar.setVisibility(View.INVISIBLE);
					holder.sendStatus.setVisibility(View.VISIBLE);
					holder.sendStatus.setImageResource(R.drawable.send_status_pause);
				}
			}
			break;
		case 6:
			holder.progressBar.setCricleProgressColor(0xff30c2b1);
			info = mContext.getString(R.string.item_status_wait_restore);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.sendStatus.setVisibility(View.INVISIBLE);
			break;
		case 7:
			// Status 7 paints the ring in a different colour from statuses 2, 5 and 6.
			holder.progressBar.setCricleProgressColor(0xff007aff);
			holder.progressBar.setVisibility(View.VISIBLE);
			if (4 == item.getType()) {
				info = String.format(mContext
						.getString(R.string.item_status_restoring_app),
						item.getName());
				// alreadyRemind32Cpu is never cleared in this adapter, so only the first type 4
				// item bound in status 7 after the flag is set shows the reminder.
				if (mRemind32Cpu && (!alreadyRemind32Cpu || item == mRemind32CpuItem)) {
					ZLog.i("set remind visible:" + mRemind32Cpu);
					holder.cpu32Remind.setVisibility(View.VISIBLE);
					alreadyRemind32Cpu = true;
					mRemind32CpuItem = item;
				}
			} else {
				info = mContext.getString(R.string.item_status_restoring);
			}

			break;
		case 8:
			holder.progressBar.setVisibility(View.INVISIBLE);
			info = mContext.getString(R.string.receive_data_success);
			holder.sendStatus.setVisibility(View.VISIBLE);
			break;
		// STATUS_FAIL (4) and 9 share the failure text and hide the ring.
		case STATUS_FAIL:
		case 9:
			holder.progressBar.setVisibility(View.INVISIBLE);
			info = mContext.getString(R.string.send_fail);
			break;
		default:
			break;
		}
		holder.size.setText(info);
		float percent = item.getPercent();
		// The percent is a fraction and the cast truncates, so 0.456 becomes 45 on the ring.
		holder.progressBar.setProgress((int) (percent * 100));
		holder.progressBar.setRoundWidth(ROUND_WIDTH);
		holder.categary.setText(TypeItem.getName(mContext, item.getType()));
		holder.categaryIcon.setImageResource(TypeItem.getTypeIconResId(item
				.getType()));

		// Disabled so the status icon only shows state and takes no taps.
		holder.sendStatus.setEnabled(false);
		// A row inflated with a null parent has no layout params, so it is given full width and
		// the send_item_height height here.
		view.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, (int) (mContext
						.getResources().getDimension(R.dimen.send_item_height))));

	}

	public interface StatusIconClickListener {

		public void onStatusIconClicked(SendItem item);

	}
	/**
	 * An unknown status string leaves mStatus unchanged, but info is still stored and the list
	 * redrawn. TRANSFER_WECHAT_APK is stored, but updateView has no override for it, so type 30
	 * rows keep their own status.
	 */
	public void updateWeChatItemStatus(String info, String status) {
		if (TextUtils.equals(status, TRANSFER_ERROR)) {
			mStatus = TRANSFER_ERROR;
		} else if (TextUtils.equals(status, TRANSFER_START)) {
			mStatus = TRANSFER_START;
		} else if (TextUtils.equals(status, TRANSFER_OK)) {
			mStatus = TRANSFER_OK;
		} else if (TextUtils.equals(status, TRANSFER_WECHAT_APK)) {
			mStatus = TRANSFER_WECHAT_APK;
		}
		mWechatInfo = info;
		this.notifyDataSetChanged();
	}

	public void update32CpuAppRemindUI(boolean visible) {
		// Only the flag is set; rows show or hide the reminder the next time they are bound.
		this.mRemind32Cpu = visible;
	}

	public String getWechatTransferStatus() {
		return mStatus;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row gets its ViewHolder as its tag. updateView casts that tag, so every view
		// passed to it must have come through this method.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.list_item_sending_categary, null);

			ViewHolder holder = new ViewHolder();
			holder.categaryIcon = (ImageView) convertView
					.findViewById(R.id.categary_icon);
			holder.categary = (TextView) convertView.findViewById(R.id.categary);
			holder.progressBar = (RoundProgressBar) convertView
					.findViewById(R.id.progress_bar);
			holder.sendStatus = (ImageButton) convertView
					.findViewById(R.id.send_status);
			holder.size = (TextView) convertView.findViewById(R.id.size);
			holder.cpu32Remind = (TextView) convertView
					.findViewById(R.id.app_have_cpu32_remind);
			convertView.setTag(holder);
		} else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
		}

		// The position indexes the shared list directly, so the list must not shrink without
		// notifyDataSetChanged before the list view asks for rows again.
		SendItem item = mSendCategaryList.get(position);
		updateView(convertView, item);
		return convertView;
	}

}
