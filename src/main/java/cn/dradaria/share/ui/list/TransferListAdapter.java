/*
 * Feeds a ListView with the transfer history by regrouping a flat list of transfer records into
 * title, content and padding rows; each content row shows an icon, a size or progress bar, and a
 * status button. Updates from other threads (list refreshes, per-item progress, the low-space
 * warning) are posted to a main-thread Handler that holds the adapter weakly, so data changes and
 * row redraws happen on the UI thread. Clicking a status button dispatches on the record's status
 * and role: the sender or receiver manager pauses, continues or resends it, or a received
 * completed record is opened, installed, launched, or imported on a background thread. The
 * connection state set through setDisConnectionStatus decides which buttons are enabled.
 */
package cn.dradaria.share.ui.list;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.FileUtils;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.db.CallLogHelper;
import cn.dradaria.flycow.db.ContactsHelper;
import cn.dradaria.flycow.db.SmsHelper;
import cn.dradaria.flycow.model.AppFileItem;
import cn.dradaria.flycow.model.TypeItem;
import cn.dradaria.flycow.smsdefault.DefaultSmsUtils;
import cn.dradaria.flycow.ui.anim.LoadingView;
import cn.dradaria.flycow.utils.DirectoryManager;
import cn.dradaria.flycow.utils.InsufficientSpaceDialogUtil;
import cn.dradaria.flycow.utils.IntentBuilderUtils;
import cn.dradaria.flycow.utils.MediaFileType;
import cn.dradaria.flycow.utils.PackageUtil;
import cn.dradaria.flycow.utils.StringUtils;
import cn.dradaria.share.controller.BaseManager;
import cn.dradaria.share.controller.ImportManager;
import cn.dradaria.share.controller.ReceiverManager;
import cn.dradaria.share.controller.SenderManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener of every row's status button and as the low-space dialog's listener,
 * which writes the shown-once flag.
 */
public class TransferListAdapter extends BaseListAdapter
		implements
			View.OnClickListener,InsufficientSpaceDialogUtil.IOnSetOneListener {

	/**
	 * Message codes handled by MainHandler; each sender puts its payload in obj, arg1 and arg2 as
	 * described where the message is built.
	 */
	private final static int MSG_UPDATE_PROGRESS = 0;
	private final static int MSG_UPDATE_LIST = 1;
	private final static int MSG_INSUFFICIENT_SPACE = 3;
	

	/**
	 * Values accepted by setDisConnectionStatus. mDisconnectionStatus starts at 0, which matches
	 * none of them, so until the first call the paused, transferring and resend rows take their
	 * connected branches with the button enabled.
	 */
	private static final int DISCONNECTED = 1; // 未连接状态
	private static final int CONNECTED = 2; // 连接状态
	private static final int CONNECTING = 3; // 连接中状态
	
	/**
	 * Evaluated once when the class loads, from the external storage root; getAppIcon scans this
	 * folder for received app archives.
	 */
	private static final String SHARE_RECEIVE_APP_FILE_DIR_PATH = Environment.getExternalStorageDirectory()+"/flycow/share/app";
	/**
	 * Used for layout inflation, resources, toasts and startActivity, so it must stay valid while
	 * the list is shown.
	 */
	private Context mContext;

	/** 历史记录列表数据 */
	private List<TransListTypedItem> mTransferListTypedItems = null;

	/** 历史记录列表ITEM数据 */
	private HashMap<Integer, TransListTypedItem> mTransferListItemMap;

	/** 历史记录完整的item数据 */
	private List<TransferListItem> mTransferListItems;

	/** LayoutInflater */
	private LayoutInflater mInflater;

	private LoadingView disconnection;

	/** 连接状态：1未连接，2已连接，3连接中 */
	private int mDisconnectionStatus = 0;

	/**
	 * Both are singletons; rows with role 2 go to the sender and rows with role 1 go to the
	 * receiver.
	 */
	private SenderManager mSenderManager;
	private ReceiverManager mReceiverManager;

	private PackageManager mPackageManager = null;
	private ImportManager mImportManager;

	/**
	 * updateSingleRow uses this view to map adapter positions to visible child views.
	 */
	private ListView mList;

	/** 空间不足提示框是否已弹出 */
	private boolean mOnes = false;

	/**
	 * 历史记录列表控件元素
	 */
	private class ViewHolder {
		/**
		 * Views of a content row (type 1), created once per inflated view and stored in its tag so
		 * recycled views skip findViewById.
		 */
		ImageView roleImg;
		TextView transfersize;
		TextView transferType;
		ProgressBar progressBar;
		Button sendStatus;
	}

	/**
	 * Holder for a title row (type 0); padding rows (type 2) carry no tag and are not bound.
	 */
	private class TitleViewHolder {
		TextView transferTitle;
	}

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param list
	 *            历史记录列表
	 */
	public TransferListAdapter(Context context,ListView list) {
		this.mContext = context;
		mPackageManager = context.getPackageManager();
		mInflater = LayoutInflater.from(mContext);
		mSenderManager = SenderManager.getInstance(mContext);
		mReceiverManager = ReceiverManager.getInstance(mContext);
		mList = list;
		// Handler() with no looper argument binds to the constructing thread's looper, so the
		// adapter must be created on the main thread for posted updates to reach the UI thread.
		mMainHandler = new MainHandler(this);
	}

	public void updateTransferList(List<TransferListItem> items) {
		
		// The low-space flag is checked on every update, but the dialog appears once while mOnes
		// is true; the message is handled on the main thread.
		if(BaseManager.getInsufficientSpace()&& mMainHandler!=null){
			//空间不足，弹出提示对话框
			mMainHandler.sendEmptyMessage(MSG_INSUFFICIENT_SPACE);
		}
		
		// On the main thread the data is applied at once. From any other thread the same list
		// reference is posted as msg.obj, so changes the caller makes before the message is
		// handled are seen by setTransferData.
		if(Looper.getMainLooper() == Looper.myLooper())
		{
			setTransferData(items);
			
		}
		else
		{
			Message msg = mMainHandler.obtainMessage(MSG_UPDATE_LIST);
			msg.obj = items;
			mMainHandler.sendMessage(msg);
		}
	}

	/**
	 * 按传输时间分组：0为标题，1为内容，2为分组间隔
	 */
	@SuppressLint("UseSparseArrays")
	private void setTransferData(List<TransferListItem> items) {
		// Consecutive items with equal transfer times form one group. For times [100, 100, 200]
		// the rows are title(100), content, content, padding, title(200), content. Only the
		// previous item's time is compared, so input that is not ordered by time gets one header
		// per run. Title and padding rows hold the group's first item, which is where the title
		// reads the device name and role.
		if (mTransferListTypedItems == null) {
			mTransferListTypedItems = new ArrayList<TransListTypedItem>();
		}
		mTransferListTypedItems.clear();
		long lastTimestamp = 0;
		for (int i = 0; i < items.size(); i++) {
			TransferListItem item = items.get(i);
			if (item.getTransferTime() != lastTimestamp) {
				if (i != 0) {
					TransListTypedItem itemPadding = new TransListTypedItem(
							2, item);
					mTransferListTypedItems.add(itemPadding);
				}
				TransListTypedItem timeItem = new TransListTypedItem(
						0, item);
				mTransferListTypedItems.add(timeItem);
				lastTimestamp = item.getTransferTime();
			}
			TransListTypedItem typeItem = new TransListTypedItem(
					1, item);
			mTransferListTypedItems.add(typeItem);
		}
		// Indexes content rows by record id for updateReceivingProgress; when ids repeat, the
		// later row wins.
		if (mTransferListItemMap == null) {
			mTransferListItemMap = new HashMap<Integer, TransListTypedItem>();
		}
		mTransferListItemMap.clear();
		for (TransListTypedItem item : mTransferListTypedItems) {
			if(item.getType() == 1){
				mTransferListItemMap.put(item.getData().getId(), item);
			}
		}

		// Must run on the UI thread, which updateTransferList and MainHandler ensure.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Before the first setTransferData call the list is null and the adapter reports no rows.
		if (mTransferListTypedItems != null) {
			return mTransferListTypedItems.size();
		}
		return 0;
	}

	/**
	 * 获取样式的个数
	 */
	@Override
	public int getViewTypeCount() {
		// The type codes 0, 1 and 2 stored in TransListTypedItem double as view types, so
		// ListView's rule that view types lie in 0..count-1 holds only while these three codes are
		// used.
		return 3;
	}

	/**
	 * 根据position获取该项的类型
	 */
	@Override
	public int getItemViewType(int position) {
		return mTransferListTypedItems.get(position).getType();
	}

	/**
	 * 根据postion获取列表项数据
	 */
	@Override
	public Object getItem(int position) {
		// Returns null for positions past the end instead of throwing; updateSingleRow relies on
		// this when the visible range reaches beyond the data.
		if (mTransferListTypedItems == null
				|| position >= mTransferListTypedItems.size()) {
			return null;
		}
		return mTransferListTypedItems.get(position);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ListView hands back a convertView only from the same view type, so a recycled view
		// already carries the matching holder and is rebound as it is. updateSingleRow also calls
		// this method with an existing child to redraw one row in place without
		// notifyDataSetChanged.
		int itemType = getItemViewType(position);
		if (convertView == null) {
			switch (itemType) {
			case 0:
				// Inflating with a null parent makes the root's layout params come from the
				// ListView rather than from the item layout.
				convertView = mInflater.inflate(
						R.layout.share_list_item_transfer_title, null);
				TitleViewHolder transferTitleHolder = new TitleViewHolder();
				transferTitleHolder.transferTitle = (TextView)convertView
						.findViewById(R.id.transfer_list_item_title_tv) ;
				convertView.setTag(transferTitleHolder);
				break;
			// Padding rows get no tag; updateView checks the tag type, so they are left as
			// inflated.
			case 2:
				convertView = mInflater.inflate(
						R.layout.share_list_item_transfer_padding, null);
				break;
			case 1:
				convertView = mInflater.inflate(
						R.layout.share_list_item_transfer_info, null);
				ViewHolder holder = new ViewHolder();
				holder.roleImg = (ImageView) convertView
						.findViewById(R.id.role_img);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progress_bar);
				holder.sendStatus = (Button) convertView
						.findViewById(R.id.send_status);
				holder.transfersize = (TextView) convertView
						.findViewById(R.id.transfer_size);
				holder.transferType = (TextView) convertView
						.findViewById(R.id.transfer_type);
				convertView.setTag(holder);
				break;
			default:
				break;
			}
		} else {
			switch (itemType) {
			case 0:
				if (convertView.getTag() instanceof TitleViewHolder) {
					TitleViewHolder tag = (TitleViewHolder) convertView
							.getTag();
				}
				break;
			case 1:
				if (convertView.getTag() instanceof ViewHolder) {
					ViewHolder tag = (ViewHolder) convertView.getTag();
				}
				break;
			default:
				break;
			}
		}

		// The binding runs for both new and recycled views, so every view state that can differ
		// between rows has to be set in updateView.
		TransListTypedItem typedItem = mTransferListTypedItems.get(position);

		updateView(convertView, typedItem, position);
		return convertView;
	}
	
	/**
	 * 设置连接状态
	 * @param disconnectionStatus
	 */
	public void setDisConnectionStatus(int disconnectionStatus) {
		// Only CONNECTED counts as connected; DISCONNECTED and CONNECTING both notify the managers
		// of a disconnection. The rows are then redrawn so button text and enablement follow the
		// new state.
		if(disconnectionStatus == CONNECTED){
			mReceiverManager.notifyConnected();
			mSenderManager.notifyConnected();
		}else{
			ZLog.i("setDisConnectionStatus : "+disconnectionStatus);
			mReceiverManager.notifyDisconnected();
			mSenderManager.notifyDisconnected();
		}
		mDisconnectionStatus = disconnectionStatus;
		notifyDataSetChanged();
	}

	public int getDisconnectionStatus() {
		return mDisconnectionStatus;
	}

	private void setTransferTypeIcon(ImageView imageView,
			TransferListItem transferListItem) {
		// Most types use the generic TypeItem icon. App rows (4) prefer the icon held by the first
		// transferred item, and document rows (10) choose an icon from the first item's media file
		// type.
		switch (transferListItem.getTransferType()) {
		case 1:
		case 2:
		case 5:
		case 31:
		case 32:
		case 33:
		case 34:
			imageView.setImageResource(TypeItem
					.getTypeIconResId(transferListItem.getTransferType()));
			break;
		case 4:
			List<FileItem> appFileItems = transferListItem
					.getTransferItems();
			if (appFileItems != null && appFileItems.size() > 0) {
				Drawable icon = null;
				try {
					FileItem fileItem = appFileItems.get(0);
					// Only an AppFileItem with item type 4 supplies its own icon; any other first
					// item, or a null icon, falls back to the generic app icon.
					if (fileItem instanceof AppFileItem
							&& fileItem
									.getType() == 4) {
						AppFileItem appFileItem = (AppFileItem) fileItem;
						icon = appFileItem.getIcon();
					}
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
				if (icon != null) {
					imageView.setImageDrawable(icon);
				} else {
					imageView.setImageResource(TypeItem
							.getTypeIconResId(transferListItem
									.getTransferType()));
				}
			} else {
				imageView.setImageResource(TypeItem
						.getTypeIconResId(transferListItem.getTransferType()));
			}
			break;
		case 10:
			List<FileItem> docFileItems = transferListItem
					.getTransferItems();
			if (docFileItems != null && docFileItems.size() > 0) {
				FileItem fileItem = docFileItems.get(0);
				MediaFileType mediaFileType = IntentBuilderUtils
						.getFileType(fileItem.getPath());
				if (mediaFileType != null) {
					// Groups IntentBuilderUtils media type codes onto TypeItem icon ids; codes not
					// listed, and paths with no known media type, get the document icon.
					switch (mediaFileType.fileType) {
					case 100:
						imageView.setImageResource(TypeItem
								.getTypeIconResId(39));
						break;
					case 102:
						imageView.setImageResource(TypeItem
								.getTypeIconResId(35));
						break;
					case 104:
					case 107:
					case 400:
						imageView.setImageResource(TypeItem
								.getTypeIconResId(37));
						break;
					case 105:
					case 108:
						imageView.setImageResource(TypeItem
								.getTypeIconResId(38));
						break;
					case 106:
					case 109:
						imageView.setImageResource(TypeItem
								.getTypeIconResId(36));
						break;
					default:
						imageView.setImageResource(R.drawable.icon_document);
						break;
					}
				} else {
					imageView.setImageResource(R.drawable.icon_document);
				}
			}
			break;
		default:
			imageView.setImageResource(TypeItem
					.getTypeIconResId(transferListItem.getTransferType()));
			break;
		}
	}

	public void updateView(View itemView,
			TransListTypedItem currentTypeTransListItem, int position) {
		// Only content rows (1) and title rows (0) are bound; the holder type check keeps a
		// mismatched tag from being cast.
		if (currentTypeTransListItem.getType() == 1) {
			if (itemView.getTag() instanceof ViewHolder) {
				ViewHolder holder = (ViewHolder) itemView.getTag();

				setTransferTypeIcon(holder.roleImg,
						currentTypeTransListItem.getData());

				String size = StringUtils.formatSize(currentTypeTransListItem
						.getData().getTransferSize());
				holder.transfersize.setText(size);
				// Image rows (31) show the type name with the count in parentheses even for a
				// single item. Other types show the item's own display name when exactly one item
				// was transferred, otherwise the type name and count.
				if (31 == currentTypeTransListItem
						.getData().getTransferType()) {
					holder.transferType
							.setText(TypeItem.getName(mContext,
									currentTypeTransListItem.getData()
											.getTransferType())
									+ " ("
									+ getTransferAmountText(currentTypeTransListItem
											.getData()) + ")");
				} else {

					int count = currentTypeTransListItem.getData()
							.getTransferAmount();
					if (1 == count) {
						holder.transferType
								.setText(currentTypeTransListItem.getData()
										.getItemDisplayName());
					} else {
						holder.transferType
								.setText(TypeItem.getName(mContext,
										currentTypeTransListItem.getData()
												.getTransferType())
										+ " ("
										+ getTransferAmountText(currentTypeTransListItem
												.getData()) + ")");
					}
				}
				showItemViewStatus(holder, currentTypeTransListItem.getData());

			}
		} else if (currentTypeTransListItem.getType() == 0) {
			if (itemView.getTag() instanceof TitleViewHolder) {
				TitleViewHolder holder = (TitleViewHolder) itemView.getTag();
				String deviceName = currentTypeTransListItem.getData()
						.getDeviceName();
				int resId = 0;
				// Role 1 picks the receive title and role 2 the send title; the device name is
				// passed as the format argument of the string resource.
				if (currentTypeTransListItem.getData().getRole() == 1) {
					resId = R.string.share_transfer_list_title_receive;
				} else if (currentTypeTransListItem.getData().getRole() == 2) {
					resId = R.string.share_transfer_list_title_send;
				}
				holder.transferTitle.setText(mContext.getString(resId, deviceName));
			}
		}
	}

	@Override
	public boolean isEnabled(int position) {
		// Title rows cannot be clicked or selected; padding and content rows fall back to the base
		// adapter's answer.
		if (mTransferListTypedItems != null
				&& mTransferListTypedItems.size() != 0) {
			// 标题项不可点击
			TransListTypedItem item = mTransferListTypedItems.get(position);
			if (item.getType() == 0) {
				return false;
			}
		}

		return super.isEnabled(position);
	}

	/**
	 * Waiting rows show the total size, hide the bar and keep the button disabled, so
	 * handleStatusClick never sees status 0.
	 */
	private void showItemWaiting(ViewHolder holder, TransferListItem item) {
		// 显示传输大小
		holder.transfersize.setVisibility(View.VISIBLE);
		holder.progressBar.setVisibility(View.GONE);
		holder.sendStatus.setTextColor(mContext.getResources().getColor(
				R.color.flycow_text_color3));
		holder.sendStatus.setVisibility(View.VISIBLE);
		holder.sendStatus.setText(R.string.str_status_waiting);
		holder.sendStatus.setEnabled(false);
	}

	/**
	 * Failed rows look like waiting ones apart from the red text; the button stays disabled and
	 * handleStatusClick has no branch for status 4.
	 */
	private void showItemFailed(ViewHolder holder, TransferListItem item) {
		holder.sendStatus.setVisibility(View.VISIBLE);
		holder.sendStatus.setText(R.string.str_status_failed);
		holder.sendStatus.setEnabled(false);

		holder.sendStatus.setTextColor(mContext.getResources().getColor(
				R.color.nubia_historylist_red));
		holder.progressBar.setVisibility(View.GONE);
		holder.transfersize.setVisibility(View.VISIBLE);
	}

	private void showItemPaused(ViewHolder holder, TransferListItem item) {
		holder.progressBar.setVisibility(View.VISIBLE);

		// 移除总大小的显示
		holder.transfersize.setVisibility(View.GONE);
		// A paused row looks the same whatever the connection state. Only while connected is the
		// button enabled, to continue the transfer.
		if (getDisconnectionStatus() == DISCONNECTED
				|| getDisconnectionStatus() == CONNECTING) {
			holder.sendStatus.setVisibility(View.VISIBLE);
			holder.sendStatus.setText(R.string.str_paused);
			holder.sendStatus.setEnabled(false);
			holder.progressBar.setProgress((int) item.getTransferProgress());
		} else {
			holder.sendStatus.setVisibility(View.VISIBLE);
			holder.sendStatus.setText(R.string.str_paused);
			holder.sendStatus.setEnabled(true);
			holder.progressBar.setProgress((int) item.getTransferProgress());
		}
		holder.sendStatus.setTextColor(mContext.getResources().getColor(
				R.color.flycow_text_color3));
	}

	private void showItemTransfering(ViewHolder holder, TransferListItem item) {
		holder.progressBar.setVisibility(View.VISIBLE);

		// 移除总大小的显示
		holder.transfersize.setVisibility(View.GONE);
		// While connecting or disconnected, a running transfer is shown as paused with the button
		// disabled. While connected, the button pauses it.
		if (getDisconnectionStatus() == CONNECTING) {
			// 文件为暂停状态
			holder.sendStatus.setVisibility(View.VISIBLE);
			holder.sendStatus.setText(R.string.str_paused);
			holder.sendStatus.setEnabled(false);
			holder.progressBar.setProgress((int) item.getTransferProgress());
		} else if (getDisconnectionStatus() == DISCONNECTED) {
			holder.sendStatus.setVisibility(View.VISIBLE);
			holder.sendStatus.setText(R.string.str_paused);
			holder.sendStatus.setEnabled(false);
		} else {
			holder.sendStatus.setVisibility(View.VISIBLE);
			holder.sendStatus.setText(R.string.str_transfering);
			holder.sendStatus.setEnabled(true);
			holder.progressBar.setProgress((int) item.getTransferProgress());
		}
		holder.sendStatus.setTextColor(mContext.getResources().getColor(
				R.color.flycow_text_color3));
	}

	/**
	 * Resend rows show the size instead of progress; the button works only while connected, and a
	 * click leads to clickResendItem.
	 */
	private void showItemResend(ViewHolder holder, TransferListItem item) {
		holder.progressBar.setVisibility(View.GONE);
		holder.transfersize.setVisibility(View.VISIBLE);
		if (getDisconnectionStatus() == DISCONNECTED
				|| getDisconnectionStatus() == CONNECTING) {
			holder.sendStatus.setVisibility(View.VISIBLE);
			holder.sendStatus.setText(R.string.str_status_resend);
			holder.sendStatus.setEnabled(false);
		} else {
			holder.sendStatus.setVisibility(View.VISIBLE);
			holder.sendStatus.setText(R.string.str_status_resend);
			holder.sendStatus.setEnabled(true);

			holder.sendStatus.setTextColor(mContext.getResources().getColor(
					R.color.flycow_text_color3));
		}
	}

	/**
	 * Only received records (any role other than 2) get an enabled button, since
	 * clickCompletedItem opens only role 1 records. For SMS (1), call log (2) and contact (5)
	 * records the text and enablement then follow the import state.
	 */
	private void showItemCompleted(ViewHolder holder, TransferListItem item) {
		holder.progressBar.setVisibility(View.GONE);
		holder.transfersize.setVisibility(View.VISIBLE);
		if (2 == item.getRole()) {
			holder.sendStatus.setText(R.string.str_status_complete_send);
			holder.sendStatus.setEnabled(false);
			holder.sendStatus.setTextColor(mContext.getResources().getColor(
					R.color.flycow_text_color3));
			holder.sendStatus.setVisibility(View.VISIBLE);
		} else {
			holder.sendStatus.setText(R.string.str_status_complete_receive);
			holder.sendStatus.setEnabled(true);
			holder.sendStatus.setVisibility(View.VISIBLE);

			switch (item.getTransferType()) {
			case 1:
				dispSmsStatus(item, holder.sendStatus);
				break;
			case 2:
				dispCallLogStatus(item, holder.sendStatus);
				break;
			case 5:
				dispContactStatus(item, holder.sendStatus);
				break;
			default:
				holder.sendStatus.setEnabled(true);
				holder.sendStatus.setTextColor(mContext.getResources()
						.getColor(R.color.flycow_text_color3));
				break;
			}
		}
	}

	private void showItemViewStatus(ViewHolder holder, TransferListItem item) {
		// Status codes: 0 waiting, 1 paused, 2 transferring, 3 completed, 4 failed, 5 resend; any
		// other code leaves the row's views as they were.
		int status = item.getTransferStatus();
		switch (status) {
		case 0:
			showItemWaiting(holder, item);
			break;
		case 3:
			showItemCompleted(holder, item);
			break;
		case 1:
			showItemPaused(holder, item);
			break;
		case 2:
			showItemTransfering(holder, item);
			break;
        case 4:
			showItemFailed(holder, item);
            break;
        case 5:
			showItemResend(holder, item);
			break;
		default:
			break;
		}

		// 此处加按钮的监听更新
		holder.sendStatus.setOnClickListener(this);
		// The tag is set again on every bind because buttons are recycled across records; onClick
		// reads the record from it.
		holder.sendStatus.setTag(item);
	}

	public void onAdapterFinish() {
		if (disconnection != null) {
			disconnection.clearAnimation();
		}
	}

	/**
	 * The count is rendered as a plain decimal string, e.g. 3 becomes "3".
	 */
	private String getTransferAmountText(
			TransferListItem currentTypeTransListItem) {
		String text = currentTypeTransListItem.getTransferAmount() + "";
		return text;
	}

	/**
	 * 发送状态(重试，暂停，继续等)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_status:
			// The cast holds because showItemViewStatus always sets the record as this button's
			// tag before setting this listener.
			TransferListItem item = (TransferListItem) v.getTag();
			handleStatusClick(item);
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新可见区域内指定id的行
	 */
	private void updateSingleRow(int transferingId, int status, int rate) {
		// Only visible rows are searched; a child's index is its position minus the first visible
		// position because ListView numbers its children from the top of the screen. The row is
		// rebuilt from its stored TransferListItem and the search stops at the first match.
		// Off-screen rows are rebound when they scroll into view.
		if (mList != null) {
			int startPos = mList.getFirstVisiblePosition();
			int j = mList.getLastVisiblePosition();
			for (int i = startPos; i <= j; i++) {
				TransListTypedItem typeItem = (TransListTypedItem) getItem(i);
				if (typeItem != null) {
					if (typeItem.getType() == 1
							&& transferingId == typeItem.getData().getId()) {
						View view = mList.getChildAt(i - startPos);
						getView(i, view, mList);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Looks in the received-app folder for a file whose absolute path ends with the record's
	 * display name and parses the first one that reads as an archive. Pointing sourceDir and
	 * publicSourceDir at the file lets loadIcon read resources from an app that is not installed.
	 * Returns null when the folder, a match or a parsable archive is missing.
	 */
	private Drawable getAppIcon(TransferListItem transferListItem) {
		Drawable drawable = null;
		File appDir = new File(SHARE_RECEIVE_APP_FILE_DIR_PATH);
		if(appDir.isDirectory() && mContext !=null) {
			File[] appPaths = appDir.listFiles();
			PackageManager pm = mContext.getPackageManager();
			if(appPaths !=null) {
				for(File ap : appPaths) {
					if (ap.getAbsolutePath().endsWith(transferListItem.getItemDisplayName())){
						PackageInfo pkgInfo = pm.getPackageArchiveInfo(ap.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
					    if (pkgInfo != null) {
						    ApplicationInfo appInfo= pkgInfo.applicationInfo;
						    appInfo.sourceDir = ap.getAbsolutePath();
						    appInfo.publicSourceDir = ap.getAbsolutePath();
						    drawable = appInfo.loadIcon(pm);
						    break;
					    }
					}
				}
			}
		}
  	return drawable;
  }

	/**
	 * 更新接收进度
	 */
	public void updateReceivingProgress(int transferingId, int status, int rate) {
		// When a received app finishes (status 3), the first file item is swapped for an
		// AppFileItem carrying the icon read from the saved archive, which setTransferTypeIcon
		// then shows. This work runs on the caller's thread; only the redraw is posted.
		if (status == 3) {
			TransListTypedItem transListTypedItem = mTransferListItemMap
					.get(transferingId);
			if (transListTypedItem != null) {
				TransferListItem transferListItem = transListTypedItem.getData();
				if (transferListItem.getTransferType() == 4) {
					try{
						List<FileItem> fileItems = transferListItem.getTransferItems();
						if(fileItems !=null && fileItems.size()>0){
							FileItem fileItem = fileItems.get(0);
							// A fresh AppFileItem is filled through copyValue so setIcon can be
							// called whatever class the stored item has.
							FileItem tmpItem = new AppFileItem();
							tmpItem.copyValue(fileItem);
							Drawable appIcon = getAppIcon(transferListItem);
							((AppFileItem)tmpItem).setIcon(appIcon);
							if(appIcon !=null) {
								// The list is replaced only when an icon was found, and it then
								// holds just this one element.
								fileItems.clear();
								fileItems.add(tmpItem);
							}
						}
					}catch(Exception e) {
						e.printStackTrace();
					}
				}
        
			}
		}
		// The id travels boxed in obj and the status and rate in arg1 and arg2; MainHandler
		// unboxes the id and redraws that row on the UI thread.
		Message msg = mMainHandler.obtainMessage(MSG_UPDATE_PROGRESS);
		msg.obj = transferingId;
		msg.arg1 = status;
		msg.arg2 = rate;
		mMainHandler.sendMessage(msg);

	}

	/**
	 * 更新发送进度
	 */
	public void updateSendingProgress(int transferingId, int status, int rate) {
		// Same message as in updateReceivingProgress, without the icon lookup, since it concerns
		// outgoing records.
		Message msg = mMainHandler.obtainMessage(MSG_UPDATE_PROGRESS);
		msg.obj = transferingId;
		msg.arg1 = status;
		msg.arg2 = rate;
		mMainHandler.sendMessage(msg);
	}

	/**
	 * 点击发送状态按钮的操作
	 */
	private void handleStatusClick(TransferListItem item) {

		// Waiting (0) and failed (4) have no action; their buttons are disabled by the show
		// methods anyway.
		switch (item.getTransferStatus()) {

		case 2:
			clickTransferingItem(item);
			break;
		case 1:
			clickPausedItem(item);
			break;
		case 3:
			clickCompletedItem(item);
			break;
		case 5:
			clickResendItem(item);
			break;
		default:
			break;
		}
	}

	private void clickTransferingItem(TransferListItem item) {

		int role = item.getRole();
		// Role 2 pauses through the sender and role 1 through the receiver; any other role is
		// ignored. clickPausedItem follows the same split to continue.
		if (2 == role) {
			mSenderManager.pauseTransferItem(item);
		} else if (1 == role) {
			mReceiverManager.pauseTransferItem(item);
		}
	}

	private void clickPausedItem(TransferListItem item) {

		int role = item.getRole();
		if (2 == role) {
			mSenderManager.continueTransferItem(item);
		} else if (1 == role) {
			mReceiverManager.continueTransferItem(item);
		}
	}

	private void clickCompletedItem(TransferListItem item) {
		if (item == null) {
			return;
		}
		int role = item.getRole();

		/**
		 * only received items can be opened
		 */
		if (1 != role) {
			return;
		}

		// Received SMS, call log and contact records start an import, apps are installed or
		// launched, images and audio/video open in a viewer, and every other type goes through
		// viewFile.
		switch (item.getTransferType()) {
		case 4:
			viewApp(item, false);
			break;
		case 10:
			viewFile(item);
			break;
		case 1:
			viewSms(item, false);
			break;
		case 2:
			viewCallLog(item, false);
			break;
		case 5:
			viewContact(item, false);
			break;
		case 31:
			viewImage(item, false);
			break;
		case 32:
		case 33:
			playAudioVideo(item);
			break;
		default:
			viewFile(item);
			break;
		}
	}

	public void clickResendItem(TransferListItem item) {
		// Marking the record waiting and redrawing it first disables the button right away, so a
		// second click cannot trigger another resend while the sender restarts the transfer.
		item.setTransferStatus(0);
		updateSingleRow(item);
		mSenderManager.resendTransferItem(item);
	}

	public void clean() {
		// Drops every queued update so none is delivered after teardown; the field is then null.
		if (mMainHandler != null) {
			mMainHandler.removeCallbacksAndMessages(null);
			mMainHandler = null;
		}
	}
	
	private String getSaveDirPath(TransferListItem item) {
		// The receiver's save path is used when non-empty, otherwise DirectoryManager.sBasePath
		// plus "/share". A per-type folder with a trailing slash is appended, so for type 31 with
		// base B the result is B + "/image/", and unknown types go to "/other/".
		String path = "";
		if (mReceiverManager != null) {
			path = mReceiverManager.getSavePath();
		}
		if(path.isEmpty()) 
			path = DirectoryManager.sBasePath+"/share";
        
		switch (item.getTransferType()) {
		case 10:
			path = path+"/file/";
			break;
		case 31:
			path = path+"/image/";
			break;
		case 32:
			path = path+"/music/";
			break;
		case 33:
			path = path+"/video/";
			break;
		case 4:
			path = path+"/app/";
			break;
		default:
			path = path+"/other/";
			break;
		}
		
		return path;
	}

	private String getFirstImagePath(TransferListItem item, boolean fromFile) {
		List<FileItem> images = item.getTransferItems();
		if (images != null) {
			String needDisp = null;
			String dir = getSaveDirPath(item); 
			// Items are checked from last to first and the first existing file is returned, which
			// is the last one in list order. Names come from the decoded path when fromFile is
			// set; otherwise from the item name, with the path's suffix added unless an image name
			// already ends with it. For name "IMG_1" and path ".../a.jpg" the candidate is dir +
			// "IMG_1.jpg".
			for (int i = images.size() - 1; i >= 0; i--) {
				FileItem mi = images.get(i);
				
				if (fromFile) {
					needDisp = getFileDisplayName(mi);
				} else if(item.getTransferType() == 31 && mi.getName()!=null && getSuffix(mi.getPath())!=null && mi.getName().endsWith(getSuffix(mi.getPath()))){
					// 名称已带后缀
					needDisp = mi.getName();
				}else{
					needDisp = mi.getName() + "." + getSuffix(mi.getPath());
				}
				String p = dir + needDisp;
				File file = new File(p);
				if (file != null && file.exists()) {
					return p;
				}
			}
		}
		return null;
	}

	private void viewImage(TransferListItem item, boolean fromFile) {
		String path = getFirstImagePath(item, fromFile);
		// A null or empty path means no candidate file exists on disk.
		if (TextUtils.isEmpty(path)) {
			Toast.makeText(mContext, R.string.file_unexist, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		Intent intent = IntentBuilderUtils.buildIntent(mContext, path);
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mContext, R.string.activity_not_found,
					Toast.LENGTH_SHORT).show();
		}
	}

	public String getSuffix(String path) {
		String suffix = null;
		// Returns the text after the last dot, so "a.tar.gz" gives "gz"; an empty or null path, or
		// one with no dot, gives null.
		if (!TextUtils.isEmpty(path) && path.contains(".")) {
			suffix = path.substring(path.lastIndexOf(".") + 1);
		}
		return suffix;
	}

	private String getFileDisplayName(FileItem mi) {
		String dispalyName = null;

		if (mi != null) {
			// The path is URL-decoded before its last segment is taken, so "/x/My%20File.txt"
			// yields "My File.txt"; a path without a slash yields null.
			String path = getDecodeStr(mi.getPath(), "UTF-8");
			if (!TextUtils.isEmpty(path) && path.contains("/")) {
				dispalyName = path.substring(path.lastIndexOf("/") + 1);
			}
		}
		return dispalyName;
	}

	private String getDecodeStr(String sourceStr, String charset) {
		String s = null;
		try {
			// URLDecoder also turns "+" into a space; an unsupported charset is logged and null is
			// returned.
			s = URLDecoder.decode(sourceStr, charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return s;
	}

	private void playAudioVideo(TransferListItem item) {
		// Uses the record's own saved path rather than the per-item paths used for images.
		String path = item.getFileSavePath();
		if (!isItemExist(path)) {
			return;
		}
		Intent intent = IntentBuilderUtils.buildIntent(mContext, path);
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mContext, R.string.activity_not_found,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the "file missing" toast itself, so callers only have to return when this is false.
	 */
	private boolean isItemExist(String path) {
		File file = new File(path);
		if (file == null || !file.exists()) {
			Toast.makeText(mContext, R.string.file_unexist, Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		return true;
	}

	private PackageInfo getAppInfoByItem(TransferListItem item,
			boolean fromFile) {
		if (item == null) {
			return null;
		}

		// Only the first transferred item is consulted, so the record must have at least one item.
		FileItem app = item.getTransferItems().get(0);
		String packageName = app.getAppPackageName();

		// With a known package name, the info of the saved archive is returned, or of the installed
		// package when the archive cannot be read. Otherwise the saved archive is parsed, and its
		// package name and version code are written back to the item and stored.
		if (!TextUtils.isEmpty(packageName)) {
			PackageInfo archiveInfo = PackageUtil.getAppInfoByPath(mContext,
					FileUtils.renamePathSuffix(item.getFileSavePath(), ".apk"));
			if (archiveInfo != null) {
				return archiveInfo;
			}
			return PackageUtil.getPackageInfo(mContext, app.getAppPackageName());
		} else {
			String path = item.getFileSavePath();
			PackageInfo appInfo = PackageUtil.getAppInfoByPath(mContext, path);
			if (appInfo != null) {
				app.setAppPackageName(appInfo.packageName);
				app.setAppVersionCode(appInfo.versionCode);
				// The package name and version code found in the archive are persisted under the
				// item's id, so the next lookup takes the package-name branch.
				app.update(app.getId());
				return appInfo;
			}
		}

		return null;
	}

	private void viewApp(TransferListItem item, boolean fromFile) {
		PackageInfo packageInfo = getAppInfoByItem(item, fromFile);

		// A null PackageInfo also counts as needing install, in which case the saved archive with
		// an ".apk" suffix is installed if it exists.
		if (isAppNeedInstall(packageInfo)) {
			String path = FileUtils.renamePathSuffix(item.getFileSavePath(),
					".apk");
			if (!isItemExist(path)) {
				return;
			}
			installApp(path);
		} else {
			openApp(packageInfo.packageName);
		}
	}

	/**
	 * 根据包信息判断是否需要安装
	 * 
	 * @param info
	 *            app包信息，有可能为空
	 * @return true需要安装，false不需要安装
	 */
	private boolean isAppNeedInstall(PackageInfo info) {
		// Install is needed when the package is not installed or the installed version is older.
		// Example: archive versionCode 12 with installed 10 gives install; with installed 12 or 13
		// the app is launched instead.
		if (info == null) {
			return true;
		}

		String packageName = null;
		int versionCode = 0;
		if (info != null) {
			packageName = info.packageName;
			versionCode = info.versionCode;
		}

		boolean needInstall = true;
		PackageInfo installedPackInfo = PackageUtil.getPackageInfo(mContext,
				packageName);
		if (installedPackInfo != null
				&& (versionCode <= installedPackInfo.versionCode)) {
			needInstall = false;
		}

		return needInstall;
	}

	private void installApp(String path) {
		PackageUtil.install(mContext, new File(path));
	}

	private void openApp(String packageName) {
		boolean success = PackageUtil.startAppByPackageName(mContext,
				packageName);
		// A false result, such as when the package has no launchable activity, is reported with a
		// toast.
		if (!success) {
			Toast.makeText(mContext, R.string.str_app_not_support_open,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void viewRegularFile(String path) {
		if (!isItemExist(path)) {
			return;
		}
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		// The MIME type comes from the extension; when the extension is unknown the lookup gives
		// null and that is passed on to buildIntent.
		String mimeType = mimeTypeMap.getMimeTypeFromExtension(getSuffix(path));
		Intent intent = IntentBuilderUtils.buildIntent(mContext, path, mimeType);
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mContext, R.string.activity_not_found,
					Toast.LENGTH_SHORT).show();
		} catch(Exception e) {
			Toast.makeText(mContext, R.string.activity_not_found,
					Toast.LENGTH_SHORT).show();
		}
		
	}

	private void viewZipFile(TransferListItem item) {
		String path = item.getFileSavePath();
		if (!isItemExist(path)) {
			return;
		}
		Intent intent = IntentBuilderUtils.buildIntent(mContext, path);
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mContext, R.string.activity_not_found,
					Toast.LENGTH_SHORT).show();
		}

	}

	private void viewFile(TransferListItem item) {
		String path = item.getFileSavePath();

		// The type is derived from the saved path. The predicates are tried in order, so a type
		// accepted by several of them takes the first branch, and paths of unknown type open as
		// regular files.
		MediaFileType mediaFileType = IntentBuilderUtils.getFileType(path);
		if (mediaFileType == null) {
			viewRegularFile(path);
			return;
		}

		int type = mediaFileType.fileType;

		if (IntentBuilderUtils.isRegularFileType(type)) {
			viewRegularFile(path);
		} else if (IntentBuilderUtils.isAudioFileType(type)) {
			playAudioVideo(item);
		} else if (IntentBuilderUtils.isVideoFileType(type)) {
			playAudioVideo(item);
		} else if (IntentBuilderUtils.isImageFileType(type)) {
			viewImage(item, true);
		} else if (IntentBuilderUtils.isApkFileType(type)) {
			viewApp(item, true);
		} else if (IntentBuilderUtils.isZipFileType(type)) {
			viewZipFile(item);
		} else if (IntentBuilderUtils.isVcfFileType(type)) {
			viewContact(item, true);
		} else {
			viewRegularFile(path);
		}
	}

	private void viewContact(TransferListItem item, boolean fromFile) {
		// 正在导入时不再重复导入
		if (1 == ContactsHelper.sContactImportStatus) {
			Toast.makeText(mContext, R.string.str_wait_importing,
					Toast.LENGTH_SHORT).show();
			return;
		}
		String path = item.getFileSavePath();

		if (!isItemExist(path)) {
			return;
		}

		if (mImportManager == null) {
			mImportManager = ImportManager.getInstance(mContext);
		}
		// The importer's state is reset and the row is marked importing (1) on the UI thread
		// before the background thread starts; onContactRestoreComplete later moves matching rows
		// to imported (2).
		mImportManager
				.resetImportStatus(5);

		item.setImportStatus(1);
		updateSingleRow(item);
		final String importPath = path;
		new Thread() {
			public void run() {
				mImportManager.startImort(5,
						importPath);
			};
		}.start();
	}

	private void viewCallLog(TransferListItem item, boolean fromFile) {
		// Same flow as viewContact, using the call log import status and import type 2.
		if (1 == CallLogHelper.sCallLogImportStatus) {
			Toast.makeText(mContext, R.string.str_wait_importing,
					Toast.LENGTH_SHORT).show();
			return;
		}
		String path = item.getFileSavePath();

		if (!isItemExist(path)) {
			return;
		}

		if (mImportManager == null) {
			mImportManager = ImportManager.getInstance(mContext);
		}
		mImportManager
				.resetImportStatus(2);

		item.setImportStatus(1);
		updateSingleRow(item);
		final String importPath = path;
		new Thread() {
			public void run() {
				mImportManager.startImort(2,
						importPath);
			};
		}.start();
	}

	private void updateSingleRow(TransferListItem updateItem) {
		// Same visible-row search as the id-based variant, matching on the record's id.
		if (mList != null) {
			int startPos = mList.getFirstVisiblePosition();
			int j = mList.getLastVisiblePosition();
			for (int i = startPos; i <= j; i++) {

				TransListTypedItem typeItem = (TransListTypedItem) getItem(i);
				if (typeItem != null) {

					if (typeItem.getType() == 1
							&& updateItem.getId() == typeItem.getData().getId()) {
						View view = mList.getChildAt(i - startPos);
						getView(i, view, mList);
						break;
					}
				}
			}
		}
	}

	private void viewSms(TransferListItem item, boolean fromFile) {
		// Same flow as viewContact, using the SMS import status and import type 1.
		if (1 == SmsHelper.sSmsImportStatus) {
			Toast.makeText(mContext, R.string.str_wait_importing,
					Toast.LENGTH_SHORT).show();
			return;
		}
		String path = item.getFileSavePath();

		if (!isItemExist(path)) {
			return;
		}

		if (mImportManager == null) {
			mImportManager = ImportManager.getInstance(mContext);
		}
		mImportManager.resetImportStatus(1);

		item.setImportStatus(1);
		updateSingleRow(item);
		final String importPath = path;
		new Thread() {
			public void run() {
				mImportManager.startImort(1,
						importPath);
				// After the import returns, the same background thread calls DefaultSmsUtils with
				// the application context.
				DefaultSmsUtils.getInstance().setbackToDefaultSmsApp(mContext.getApplicationContext());
			};
		}.start();
	}

	/**
	 * 导入状态：0未导入，1导入中，2已导入
	 */
	private void dispContactStatus(TransferListItem item, TextView statusTv) {
		// Only state 0 leaves the button enabled. In state 1 the text already reads imported once
		// the shared helper status reaches 2, even before onContactRestoreComplete writes 2 to the
		// record.
		switch (item.getImportStatus()) {
		case 0:
			statusTv.setText(R.string.str_contact_import);
			statusTv.setEnabled(true);
			statusTv.setTextColor(mContext.getResources().getColorStateList(
					R.drawable.historylist_item_status_textcolor));
			break;
		case 1:
			statusTv.setEnabled(false);
			statusTv.setTextColor(mContext.getResources().getColor(
					R.color.nubia_historylist_gray));
			if (2 == ContactsHelper.sContactImportStatus) {
				statusTv.setText(R.string.str_contact_imported);
			} else {
				statusTv.setText(R.string.str_contact_importing);
			}
			break;
		case 2:
			statusTv.setEnabled(false);
			statusTv.setTextColor(mContext.getResources().getColor(
					R.color.nubia_historylist_gray));
			statusTv.setText(R.string.str_contact_imported);
			break;
		default:
			break;
		}
	}

	private void dispSmsStatus(TransferListItem item, TextView statusTv) {
		// Same mapping as dispContactStatus, driven by the shared SMS import status.
		switch (item.getImportStatus()) {
		case 0:
			statusTv.setEnabled(true);
			statusTv.setTextColor(mContext.getResources().getColorStateList(
					R.drawable.historylist_item_status_textcolor));
			statusTv.setText(R.string.str_contact_import);
			break;
		case 1:
			statusTv.setEnabled(false);
			statusTv.setTextColor(mContext.getResources().getColor(
					R.color.nubia_historylist_gray));
			if (SmsHelper.sSmsImportStatus == 2) {
				statusTv.setText(R.string.str_contact_imported);
			} else {
				statusTv.setText(R.string.str_contact_importing);
			}
			break;
		case 2:
			statusTv.setEnabled(false);
			statusTv.setTextColor(mContext.getResources().getColor(
					R.color.nubia_historylist_gray));
			statusTv.setText(R.string.str_contact_imported);
			break;
		default:
			break;
		}
	}

	private void dispCallLogStatus(TransferListItem item, TextView statusTv) {
		// Same mapping as dispContactStatus, driven by the shared call log import status.
		switch (item.getImportStatus()) {
		case 0:
			statusTv.setText(R.string.str_contact_import);
			statusTv.setEnabled(true);
			statusTv.setTextColor(mContext.getResources().getColorStateList(
					R.drawable.historylist_item_status_textcolor));
			break;
		case 1:
			statusTv.setEnabled(false);
			statusTv.setTextColor(mContext.getResources().getColor(
					R.color.nubia_historylist_gray));
			if (CallLogHelper.sCallLogImportStatus == 2) {
				statusTv.setText(R.string.str_contact_imported);
			} else {
				statusTv.setText(R.string.str_contact_importing);
			}
			break;
		case 2:
			statusTv.setEnabled(false);
			statusTv.setTextColor(mContext.getResources().getColor(
					R.color.nubia_historylist_gray));
			statusTv.setText(R.string.str_contact_imported);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unused")
	private void disRegularFileStatus(TransferListItem item, TextView statusTv) {
		// Builds the saved path from the save folder and the first item's decoded file name; only
		// app archives get a label, "install" or "open" according to isAppNeedInstall.
		FileItem fileFileItem = item.getTransferItems().get(0);
		String path = getSaveDirPath(item)
				+ getFileDisplayName(fileFileItem);
		MediaFileType mediaFileType = IntentBuilderUtils.getFileType(path);
		if (mediaFileType != null) {
			int type = mediaFileType.fileType;
			if (IntentBuilderUtils.isApkFileType(type)) {
				PackageInfo packageInfo = getAppInfoByItem(item, true);
				if (isAppNeedInstall(packageInfo)) {
					statusTv.setText(R.string.app_install);
				} else {
					statusTv.setText(R.string.app_open);
				}
			}
		}
	}

	public void onContactRestoreComplete() {
		// Every contact record still marked importing becomes imported, is stored through update,
		// and is redrawn if visible. It touches views and the typed list, so it must run on the UI
		// thread after setTransferData has filled that list.
		for (TransListTypedItem item : mTransferListTypedItems) {
			if (5 == item.getData()
					.getTransferType()) {
				if (1 == item.getData()
						.getImportStatus()) {
					item.getData().setImportStatus(
							2);
					item.getData().update(item.getData().getId());
					updateSingleRow(item.getData());
				}
			}
		}
	}

	public void onSmsRestoreComplete() {
		// Same as onContactRestoreComplete for SMS records (type 1).
		for (TransListTypedItem item : mTransferListTypedItems) {
			if (1 == item.getData()
					.getTransferType()) {
				if (1 == item.getData()
						.getImportStatus()) {
					item.getData().setImportStatus(
							2);
					item.getData().update(item.getData().getId());
					updateSingleRow(item.getData());
				}
			}
		}
	}

	public void onCallLogRestoreComplete() {
		// Same as onContactRestoreComplete for call log records (type 2).
		for (TransListTypedItem item : mTransferListTypedItems) {
			if (2 == item.getData()
					.getTransferType()) {
				if (1 == item.getData()
						.getImportStatus()) {
					item.getData().setImportStatus(
							2);
					item.getData().update(item.getData().getId());
					updateSingleRow(item.getData());
				}
			}
		}
	}

	/**
	 * Created in the constructor and set to null by clean.
	 */
	private Handler mMainHandler;

	/**
	 * Static, and holding the adapter only through a WeakReference, so queued messages do not keep
	 * the adapter alive; messages that arrive after it has been collected do nothing.
	 */
	private static class MainHandler extends Handler {

		private WeakReference<TransferListAdapter> mRef;

		public MainHandler(TransferListAdapter adapter) {
			mRef = new WeakReference<TransferListAdapter>(adapter);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			TransferListAdapter adapter = null;
			if (mRef != null) {
				adapter = mRef.get();
			}
			switch (msg.what) {

			case MSG_UPDATE_PROGRESS:
				// Unboxes the Integer id placed in obj by updateReceivingProgress and
				// updateSendingProgress.
				int id = (Integer) msg.obj;
				int status = msg.arg1;
				int rate = msg.arg2;
				if (adapter != null) {
					adapter.updateSingleRow(id, status, rate);
				}
				break;
			case MSG_UPDATE_LIST:
				@SuppressWarnings("unchecked")
				List<TransferListItem> list = (List<TransferListItem>) msg.obj;
				if (adapter != null) {
					adapter.setTransferData(list);
				}
				break;
			case MSG_INSUFFICIENT_SPACE:
				//空间不足，弹出提示对话框，但只需弹一次
				if(adapter != null && !adapter.mOnes){
					adapter.mOnes = true;
					new InsufficientSpaceDialogUtil(adapter).showInsufficientSpaceDialog(adapter.mContext);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onSetOneChanged(boolean isChecked) {

		// Called back by the low-space dialog; setting false lets the dialog appear again on the
		// next update that finds space low.
		mOnes = isChecked;		
	}
	
}
