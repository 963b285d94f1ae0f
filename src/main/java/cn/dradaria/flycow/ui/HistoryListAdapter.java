/*
 * Turns grouped transfer history into one flat list of typed rows and renders it in an Android
 * list. The row types are date header, device header, history item, padding between devices and
 * padding after a device group. setData must run before any rows appear: it rebuilds
 * mHistoryListTypedItems, which getCount, getView and the restore-complete callbacks all read.
 * Each row's status text reflects the transfer state. On a finished received item that text
 * becomes a button, and onClick routes it to viewers, app install or launch, or SMS, contact and
 * call-log imports. An import marks the item importing (1) on the UI thread, then persists that
 * state and starts the import on a background thread. The matching on*RestoreComplete method later
 * moves the item to imported (2).
 */
package cn.dradaria.flycow.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.common.ReYunStatisticConst;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.FileUtils;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.db.CallLogHelper;
import cn.dradaria.flycow.db.ContactsHelper;
import cn.dradaria.flycow.db.SmsHelper;
import cn.dradaria.flycow.model.HistoryListItem;
import cn.dradaria.flycow.model.HistoryListTypedItem;
import cn.dradaria.flycow.model.TypeItem;
import cn.dradaria.flycow.smsdefault.DefaultSmsUtils;
import cn.dradaria.flycow.ui.wifi.QrcodeMainActivity;
import cn.dradaria.flycow.utils.DirectoryManager;
import cn.dradaria.flycow.utils.IntentBuilderUtils;
import cn.dradaria.flycow.utils.MediaFileType;
import cn.dradaria.flycow.utils.PackageUtil;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.flycow.utils.StringUtils;
import cn.dradaria.flycow.utils.WifiStateUtils;
import cn.dradaria.share.controller.ImportManager;
import cn.dradaria.share.ui.list.TransferListItem;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class HistoryListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Role value compared with getRole() in showFlycowItemProgress: only items with this role and
     * a breakpoint get the clickable "continue" action.
     */
    private static final int HISTORY_ROLE_SEND = 2;

    /**
     * Cached child views of a type 2 (history item) row, stored as the row's tag so findViewById
     * runs only when the row is inflated.
     */
    static class ViewHolder {

        ImageView roleImg;
        TextView roleText;
        TextView transfersize;
        TextView sendStatus;
    }

    /**
     * Cached title view of a type 1 (device header) row.
     */
    static class DeviceTitleViewHolder {

        TextView deviceTitleText;
    }

    /**
     * Cached views of a type 0 (date header) row; unCompletedTitleText is shown or hidden per row
     * in updateView.
     */
    static class DateTitleViewHolder {

        TextView dateTitleText;
        TextView unCompletedTitleText;
    }

    private final LayoutInflater mInflater;
    private final Context mContext;

    private ArrayList<ArrayList<HistoryListItem>> mGroupHistoryListItems = null;
    /**
     * Flattened rows built by setData; stays null until the first setData call, and getCount
     * reports 0 while it is null.
     */
    private List<HistoryListTypedItem> mHistoryListTypedItems = null;
    /**
     * Created lazily by the first SMS, contact or call-log import click, then reused for later
     * imports.
     */
    private ImportManager mImportManager;
    public static final String PADDING_VIEW_MARK = "paddingViewMark";

    /**
     * The context is later cast to Activity when the "continue" status is clicked, so it must be
     * an Activity for that path.
     */
    public HistoryListAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /*
     * Item view types: 0 date header, 1 device header, 2 history item,
     * 3 padding between devices, 4 padding after the last device item.
     */
    public void setData(ArrayList<ArrayList<HistoryListItem>> groupLists) {
        // Creates the list on first use, then clears it, so each setData call replaces the rows
        // rather than appending to them.
        if (mHistoryListTypedItems == null) {
            mHistoryListTypedItems = new ArrayList<HistoryListTypedItem>();
        }
        mHistoryListTypedItems.clear();
        // A null groupLists leaves the list empty, but the adapter is still notified so the view
        // clears.
        if (groupLists != null) {
            // Holds the date of the last date header that counts as complete; a group gets a new
            // type 0 header whenever its first item's date differs from it.
            String transferDate = "";
            for (int i = 0; i < groupLists.size(); i++) {
                ArrayList<HistoryListItem> deviceItems = groupLists.get(i);
                // Null and empty groups produce no rows at all, not even a header or padding.
                if (deviceItems == null) {
                    continue;
                }
                if (deviceItems.size() == 0) {
                    continue;
                } else {
                    if (!TextUtils.equals(deviceItems.get(0).getTransferDate(), transferDate)) {
                        mHistoryListTypedItems.add(new HistoryListTypedItem(0, (HistoryListItem)deviceItems.get(0)));
                        // An unfinished first item does not update transferDate, so the next group
                        // with the same date gets its own header. With groups A (date D,
                        // unfinished), B (date D, finished) and C (date D), both A and B get
                        // headers and C does not.
                        if (!hasUnCompletedTrans((HistoryListItem)deviceItems.get(0))) {
                            transferDate = deviceItems.get(0).getTransferDate();
                        }
                    }
                }
                // Within a group, every change of transfer time starts a new device header. A type
                // 3 padding row comes before each device header except the group's first. Times
                // [5,5,7] yield rows 1,2,2,3,1,2,4.
                long deviceTime = 0;
                for (int j = 0; j < deviceItems.size(); j++) {
                    HistoryListItem historyItem = deviceItems.get(j);
                    // Because deviceTime starts at 0, the first item opens a device header unless
                    // its own transfer time is 0.
                    if (deviceTime != historyItem.getTransferTime()) {
                        if (j != 0) {
                            mHistoryListTypedItems.add(new HistoryListTypedItem(3, historyItem));
                        }
                        mHistoryListTypedItems.add(new HistoryListTypedItem(1, historyItem));
                        deviceTime = historyItem.getTransferTime();
                    }
                    mHistoryListTypedItems.add(new HistoryListTypedItem(2, historyItem));
                    // The last item of each group is followed by a type 4 padding row, which
                    // closes the group.
                    if (j == (deviceItems.size() - 1)) {
                        mHistoryListTypedItems.add(new HistoryListTypedItem(4, historyItem));
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * True only for share type 0 with progress not exactly 1; for that type, progress is a
     * fraction and 1 means done. Share type 1 items and null never count as unfinished.
     */
    private boolean hasUnCompletedTrans(HistoryListItem item) {
        boolean ret = false;
        if (item == null) {
            ret = false;
        } else if (item.getShareType() == 0 &&
                item.getTransferProgress() != 1) {
            ret = true;
        }
        return ret;
    }

    @Override
    public int getCount() {
        return mHistoryListTypedItems == null ? 0 : mHistoryListTypedItems.size();
    }

    @Override
    public int getViewTypeCount() {
        // Must match the five type values 0 to 4 that setData assigns, so the list recycles a view
        // only into a row of the same type.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Assumes setData has already run; the list only asks about positions below getCount.
        return mHistoryListTypedItems.get(position).getType();
    }

    @Override
    public Object getItem(int position) {
        if (mHistoryListTypedItems != null && position < mHistoryListTypedItems.size()) {
            return mHistoryListTypedItems.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever setData reorders the rows.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled convertView always has the same type as the row, so its tag already holds the
        // matching holder; updateView reads the tag again itself.
        int type = getItemViewType(position);
        ViewHolder holder;
        DateTitleViewHolder dateTitleholder;
        DeviceTitleViewHolder deviceTitleholder;
        // Views are inflated without a parent, which is why the InflateParams lint warning is
        // suppressed.
        if (convertView == null) {
            switch (type) {
                case 1:
                    convertView = mInflater.inflate(R.layout.list_item_history_info_device_header, null);
                    deviceTitleholder = new DeviceTitleViewHolder();
                    deviceTitleholder.deviceTitleText = (TextView)convertView
                            .findViewById(R.id.history_list_item_title_tv);
                    convertView.setTag(deviceTitleholder);
                    break;
                case 0:
                    convertView = mInflater.inflate(R.layout.list_item_history_info_date_header, null);
                    dateTitleholder = new DateTitleViewHolder();
                    dateTitleholder.dateTitleText = (TextView)convertView
                            .findViewById(R.id.header_date_text);
                    dateTitleholder.unCompletedTitleText = (TextView)convertView
                            .findViewById(R.id.header_date_uncompleted_text);
                    convertView.setTag(dateTitleholder);
                    break;
                case 2:
                    convertView = mInflater.inflate(R.layout.list_item_history_info, null);
                    holder = new ViewHolder();
                    holder.roleImg = (ImageView)convertView.findViewById(R.id.role_img);
                    holder.roleText = (TextView)convertView.findViewById(R.id.role_text);
                    holder.transfersize = (TextView)convertView.findViewById(R.id.transfer_size);
                    holder.sendStatus = (TextView)convertView.findViewById((R.id.send_status));
                    convertView.setTag(holder);
                    break;
                // Padding rows carry no holder or tag, so updateView has nothing to bind for them.
                case 4:
                    convertView = mInflater.inflate(R.layout.list_history_item_padding_large, null);
                    break;
                case 3:
                    convertView = mInflater.inflate(R.layout.list_history_item_padding, null);
                    break;
                default:
                    break;
            }
        } else {
            switch (type) {
                case 1:
                    deviceTitleholder = (DeviceTitleViewHolder)convertView.getTag();
                    break;
                case 0:
                    dateTitleholder = (DateTitleViewHolder)convertView.getTag();
                    break;
                case 2:
                    holder = (ViewHolder)convertView.getTag();
                    break;
                case 4:
                    break;
                case 3:
                    break;

                default:
                    break;
            }
        }

        // Binding runs for both new and recycled views, so every visible property must be set
        // there on each call.
        updateView(convertView, mHistoryListTypedItems.get(position), position);

        return convertView;
    }

    private void updateView(View itemView,
            final HistoryListTypedItem typedItem, int position) {
        // Guards against a null row or view; padding types fall through to the default case.
        if (typedItem == null || itemView == null) {
            return;
        }
        HistoryListItem listItem;
        DateTitleViewHolder dateTitleholder;
        DeviceTitleViewHolder deviceTitleholder;
        ViewHolder holder;
        switch (typedItem.getType()) {
            // Device header: role 1 selects the receive title and role 2 the send title, each
            // formatted with the device name.
            case 1:
                deviceTitleholder = (DeviceTitleViewHolder)itemView.getTag();
                if (deviceTitleholder != null) {
                    String deviceName = typedItem.getData().getDeviceName();
                    int strResid = 0;
                    if (typedItem.getData().getRole() == 1) {
                        strResid = R.string.share_transfer_list_title_receive;
                    } else if (typedItem.getData().getRole() == 2) {
                        strResid = R.string.share_transfer_list_title_send;
                    }
                    deviceTitleholder.deviceTitleText.setText(
                            mContext.getString(strResid, deviceName));
                }

                break;
            // Date header: shows the reformatted date and displays the unfinished label when the
            // group's first item is an unfinished share type 0 transfer.
            case 0:
                dateTitleholder = (DateTitleViewHolder)itemView.getTag();
                if (dateTitleholder != null) {
                    String dateStr = getDateHeaderInfoStr(typedItem.getData());
                    // Null when the item has no date or the date cannot be parsed; the text view
                    // is then left untouched.
                    if (dateStr != null) {
                        dateTitleholder.dateTitleText.setText(dateStr);
                    }
                    if (hasUnCompletedTrans(typedItem.getData())) {
                        dateTitleholder.unCompletedTitleText.setVisibility(View.VISIBLE);
                    } else {
                        dateTitleholder.unCompletedTitleText.setVisibility(View.GONE);
                    }
                }

                break;
            // History item: role, icon and size texts are set first, then the progress and status
            // text.
            case 2:
                holder = (ViewHolder)itemView.getTag();
                listItem = typedItem.getData();

                if (holder != null) {
                    showItemViewRole(holder, listItem);
                    showItemViewProgress(holder, listItem);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Converts the stored date from the "yyyy/MM/dd" pattern to "yyyy-MM-dd". Returns null when
     * the item or its date is null, or when parsing fails; the ParseException is printed, not
     * rethrown.
     */
    @SuppressLint("SimpleDateFormat")
    private String getDateHeaderInfoStr(HistoryListItem item) {
        String str = null;
        if (item != null && item.getTransferDate() != null) {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd");
            Date da = null;
            try {
                da = sdf1.parse(item.getTransferDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            DateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            if (da != null) {
                str = sdf2.format(da);
            }
        }
        return str;
    }

    /*
     * 返回每个item的真实数量，如果不是多文件分享，则是1；
     */
    private int getShareItemAmount(HistoryListItem item) {
        // Only share item type 31 uses the stored amount; an item of that type with amount 3
        // returns 3, and any other type returns 1 whatever its amount is.
        int amount = 1;
        switch (item.getShareItemType()) {
            case 31:
                amount = item.getShareItemAmount();
                break;
            default:
                break;
        }
        return amount;
    }

    private void showItemViewRole(ViewHolder holder, HistoryListItem item) {
        // Share type 0 is a whole-device transfer: fixed icon, "count plus size" info and "app
        // title---device name". Share type 1 is a single share and is labelled by its item type.
        // Other share types leave the recycled texts as they were.
        switch (item.getShareType()) {
            case 0:
                holder.roleImg.setImageResource(R.drawable.icon_exchange_machine);
                holder.transfersize.setText(mContext.getString(R.string.str_history_item_send_info,
                        getShareItemAmount(item), StringUtils.formatSize2(item.getTransferSize())));
                holder.roleText.setText(
                        mContext.getResources().getString(R.string.title_main) + "---"
                                + item.getDeviceName());
                break;
            case 1:
                setTransferTypeIcon(holder.roleImg, item);
                String transferType;
                // Type 10 gets the generic file label; every other type takes its name from
                // TypeItem.
                if (10 == item.getShareItemType()) {
                    transferType = mContext.getResources().getString(
                            R.string.str_file);
                } else {
                    transferType = TypeItem.getName(mContext, item.getShareItemType());
                }
                StringBuilder textInfo = new StringBuilder();
                // Type 31 shows "label (N)", for example "label (3)" when the amount is 3.
                if (31 == item.getShareItemType()) {
                    textInfo.append(transferType);
                    textInfo.append(" (");
                    textInfo.append(item.getShareItemAmount());
                    textInfo.append(")");
                } else {
                    // Other types show the display name only when exactly one item was shared;
                    // otherwise the builder stays empty and the role text is cleared.
                    int amount = item.getShareItemAmount();
                    if (1 == amount) {
                        textInfo.append(item.getShareItemDisplayName());
                    }
                }
                holder.roleText.setText(textInfo.toString());
                holder.transfersize.setText(StringUtils.formatSize2(item.getTransferSize()));
                break;
            default:
                break;
        }

    }

    /**
     * Chooses the icon for a share type 1 row. Type 4 prefers the app icon carried by the item,
     * and the listed types use their TypeItem icon. Type 10 derives the icon from the first shared
     * file's path. Any other type also falls back to TypeItem.
     */
    private void setTransferTypeIcon(ImageView roleImageView, HistoryListItem item) {
        List<FileItem> fileItems;
        MediaFileType mediaFileType;
        switch (item.getShareItemType()) {
            case 4:
                if (item.getShareAppIcon() != null) {
                    roleImageView.setImageDrawable(item.getShareAppIcon());
                } else {
                    roleImageView.setImageResource(TypeItem.getTypeIconResId(item.getShareItemType()));
                }
                break;
            case 1:
            case 2:
            case 5:
            case 31:
            case 32:
            case 33:
            case 34:
                roleImageView.setImageResource(TypeItem.getTypeIconResId(item.getShareItemType()));
                break;
            case 10:
                mediaFileType = null;
                fileItems = item.getShareItems();
                // With no shared items or no path on the first one, mediaFileType stays null and
                // the document icon is used.
                if (fileItems != null && fileItems.size() > 0) {
                    String firstPath = fileItems.get(0).getPath();
                    if (firstPath != null) {
                        mediaFileType = IntentBuilderUtils.getFileType(firstPath);
                    }
                }
                if (mediaFileType != null) {
                    // map the concrete file type to a type icon
                    switch (mediaFileType.fileType) {
                        case 100:
                            roleImageView.setImageResource(TypeItem.getTypeIconResId(39));
                            break;
                        case 102:
                            roleImageView.setImageResource(TypeItem.getTypeIconResId(35));
                            break;
                        case 104:
                        case 107:
                        case 400:
                            roleImageView.setImageResource(TypeItem.getTypeIconResId(37));
                            break;
                        case 105:
                        case 108:
                            roleImageView.setImageResource(TypeItem.getTypeIconResId(38));
                            break;
                        case 106:
                        case 109:
                            roleImageView.setImageResource(TypeItem.getTypeIconResId(36));
                            break;
                        default:
                            roleImageView.setImageResource(R.drawable.icon_document);
                            break;
                    }
                } else {
                    roleImageView.setImageResource(R.drawable.icon_document);
                }
                break;
            default:
                roleImageView.setImageResource(TypeItem.getTypeIconResId(item.getShareItemType()));
                break;
        }
    }

    /**
     * Share type 0 rows use the fraction-based progress logic; share type 1 rows use the status
     * and percent-based logic.
     */
    private void showItemViewProgress(ViewHolder holder, HistoryListItem item) {
        switch (item.getShareType()) {
            case 0:
                showFlycowItemProgress(holder, item);
                break;
            case 1:
                showShareItemProgress(holder, item);
                break;
            default:
                break;
        }
    }

    /**
     * Three states. Progress exactly 1 shows "complete", disabled and grey. A sent item with a
     * breakpoint shows a clickable "continue". Anything else shows the progress as a grey
     * percentage.
     */
    private void showFlycowItemProgress(ViewHolder holder, final HistoryListItem item) {
        holder.transfersize.setVisibility(View.VISIBLE);
        if (item.getTransferProgress() == 1) {
            holder.sendStatus.setText(R.string.transfer_status_complete);

            holder.sendStatus.setEnabled(false);
            holder.sendStatus.setTextColor(mContext.getResources().getColor(
                    R.color.nubia_historylist_gray));
        } else if (item.getRole() == HISTORY_ROLE_SEND && item.isBreakPointTransfer()) {
            holder.sendStatus.setText(R.string.transfer_status_continue);
            holder.sendStatus.setClickable(true);
            holder.sendStatus.setEnabled(true);
            holder.sendStatus.setTextColor(mContext.getResources().getColorStateList(
                    R.drawable.historylist_item_status_textcolor));
            // The click logs a statistic event, stores the device name under the preference key
            // and sets the breakpoint flag. It marks the transfer as started, then opens
            // QrcodeMainActivity with the history flag. Finally it returns RESULT_OK with
            // "continue_transfer" to the caller and finishes; the result is set before finish so
            // the caller receives it.
            holder.sendStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReYunStatisticConst.onTransferResumeBreakpoint();
                    PreferenceUtils.setPrefString(mContext,
                            "BreakPointResumePhoneName", item.getDeviceName());
                    WifiStateUtils.setHasBreakPoint(true);
                    if (mContext != null) {
                        FlycowApplication mFlycowApplication =
                                (FlycowApplication)((Activity)mContext).getApplication();
                        if (mFlycowApplication != null) {
                            mFlycowApplication.getModel().setHasStartedTransfer(true);
                        }
                        Intent intent = new Intent(mContext, QrcodeMainActivity.class);
                        intent.putExtra("isFromHistoryList", true);
                        mContext.startActivity(intent);
                        Intent newIntent = new Intent();
                        newIntent.putExtra("continue_transfer", true);
                        ((Activity)mContext).setResult(Activity.RESULT_OK, newIntent);
                        ((Activity)mContext).finish();
                    }
                }
            });
        } else {
            // Disabling the view keeps a listener left over from a recycled row from firing here.
            holder.sendStatus.setClickable(false);
            holder.sendStatus.setEnabled(false);
            holder.sendStatus.setTextColor(mContext.getResources().getColor(
                    R.color.nubia_historylist_gray));
            // A progress of 0.45 is shown as "45%".
            holder.sendStatus.setText(floatToPercentText(item.getTransferProgress()));
        }
    }

    /**
     * Status 4 means failed. Otherwise progress is read as a percentage, truncated to an int and
     * capped at 100. Exactly 100 counts as complete and anything below counts as failed: 99.6
     * becomes 99 and shows as failed.
     */
    private void showShareItemProgress(ViewHolder holder, HistoryListItem item) {

        if (item.getTransferStatus() == 4) {
            holder.transfersize.setVisibility(View.VISIBLE);
            holder.sendStatus.setText(R.string.str_status_failed);
            holder.sendStatus.setEnabled(false);
            holder.sendStatus.setTextColor(mContext.getResources().getColor(
                    R.color.nubia_historylist_gray));
        } else {
            holder.sendStatus.setEnabled(false);
            holder.sendStatus.setTextColor(mContext.getResources().getColor(
                    R.color.nubia_historylist_gray));
            int progress = (int)(item.getTransferProgress());
            if (progress > 100) {
                progress = 100;
            }
            if (100 == progress) {
                holder.transfersize.setVisibility(View.VISIBLE);
                holder.sendStatus.setText(R.string.transfer_status_complete);
                // Role 1 (received) completed items become buttons. The text switches to the
                // receive-complete string, this adapter handles the click, and the item is stored
                // as the tag that onClick reads back.
                if (1 == item.getRole()) {
                    holder.sendStatus.setEnabled(true);
                    holder.sendStatus.setTextColor(mContext.getResources().getColorStateList(
                            R.drawable.historylist_item_status_textcolor));
                    holder.sendStatus.setText(R.string.str_status_complete_receive);
                    holder.sendStatus.setOnClickListener(this);
                    holder.sendStatus.setTag(item);

                    // For SMS (1), call log (2) and contacts (5), the import state then overrides
                    // the text and enabled state.
                    switch (item.getShareItemType()) {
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
                            break;
                    }
                }
            } else {
                holder.transfersize.setVisibility(View.VISIBLE);
                holder.sendStatus.setText(R.string.str_status_failed);
                holder.sendStatus.setEnabled(false);
                holder.sendStatus.setTextColor(mContext.getResources().getColor(
                        R.color.nubia_historylist_gray));
            }
        }
    }

    /**
     * Import status 0 shows an enabled "import" action. Status 1 is grey and reads "imported" once
     * the global contact import status is 2, otherwise "importing". Status 2 is grey "imported".
     */
    private void dispContactStatus(HistoryListItem item, TextView tv) {
        switch (item.getImportStatus()) {
            case 0:
                tv.setText(R.string.str_contact_import);
                tv.setEnabled(true);
                tv.setTextColor(mContext.getResources().getColorStateList(
                        R.drawable.historylist_item_status_textcolor));
                break;
            case 1:
                tv.setEnabled(false);
                tv.setTextColor(mContext.getResources().getColor(
                        R.color.nubia_historylist_gray));
                if (2 == ContactsHelper.sContactImportStatus) {
                    tv.setText(R.string.str_contact_imported);
                } else {
                    tv.setText(R.string.str_contact_importing);
                }
                break;
            case 2:
                tv.setEnabled(false);
                tv.setTextColor(mContext.getResources().getColor(
                        R.color.nubia_historylist_gray));
                tv.setText(R.string.str_contact_imported);
                break;
            default:
                break;
        }
    }

    /**
     * Same three-state display as contacts, but status 1 consults the global SMS import status.
     */
    private void dispSmsStatus(HistoryListItem item, TextView tv) {
        switch (item.getImportStatus()) {
            case 0:
                tv.setEnabled(true);
                tv.setTextColor(mContext.getResources().getColorStateList(
                        R.drawable.historylist_item_status_textcolor));
                tv.setText(R.string.str_contact_import);
                break;
            case 1:
                tv.setEnabled(false);
                tv.setTextColor(mContext.getResources().getColor(
                        R.color.nubia_historylist_gray));
                if (SmsHelper.sSmsImportStatus == 2) {
                    tv.setText(R.string.str_contact_imported);
                } else {
                    tv.setText(R.string.str_contact_importing);
                }
                break;
            case 2:
                tv.setEnabled(false);
                tv.setTextColor(mContext.getResources().getColor(
                        R.color.nubia_historylist_gray));
                tv.setText(R.string.str_contact_imported);
            default:
                break;
        }
    }

    /**
     * Same three-state display as contacts, but status 1 consults the global call-log import
     * status.
     */
    private void dispCallLogStatus(HistoryListItem item, TextView tv) {
        switch (item.getImportStatus()) {
            case 0:
                tv.setText(R.string.str_contact_import);
                tv.setEnabled(true);
                tv.setTextColor(mContext.getResources().getColorStateList(
                        R.drawable.historylist_item_status_textcolor));
                break;
            case 1:
                tv.setEnabled(false);
                tv.setTextColor(mContext.getResources().getColor(
                        R.color.nubia_historylist_gray));
                if (CallLogHelper.sCallLogImportStatus == 2) {
                    tv.setText(R.string.str_contact_imported);
                } else {
                    tv.setText(R.string.str_contact_importing);
                }
                break;
            case 2:
                tv.setEnabled(false);
                tv.setTextColor(mContext.getResources().getColor(
                        R.color.nubia_historylist_gray));
                tv.setText(R.string.str_contact_imported);
            default:
                break;
        }
    }

    private String floatToPercentText(float progressFloat) {
        // The percent format multiplies by 100. Keeping at most two integer digits drops any
        // higher digits, which matters little here because exactly 1 is handled earlier as
        // "complete".
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMaximumIntegerDigits(2);
        String progressStr = nf.format(progressFloat);
        return progressStr;
    }

    @Override
    public void onClick(View view) {
        // Only the status text is registered with this listener; its tag was set to the row's item
        // in showShareItemProgress.
        switch (view.getId()) {
            case R.id.send_status:
                HistoryListItem item = (HistoryListItem)view.getTag();
                clickCompletedItem(item);
                break;
        }
    }

    private void clickCompletedItem(HistoryListItem item) {
        // Opens a completed received item by its share item type; any type not listed is handled
        // like a file.
        switch (item.getShareItemType()) {
            case 1:
                viewSms(item, false);
                break;
            case 2:
                viewCallLog(item, false);
                break;
            case 4:
            case 30:
                viewApp(item, false);
                break;
            case 5:
                viewContact(item, false);
                break;
            case 10:
                viewFile(item);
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
        }
    }

    private void playAudioVideo(HistoryListItem item) {
        // isItemExist already shows a "file missing" toast, so nothing more is needed when the
        // file is gone. A missing handler or a permission error is reported with a toast.
        String fileSavePath = item.getShareItemSavePath();
        if (isItemExist(fileSavePath)) {
            Intent intent = IntentBuilderUtils.buildIntent(mContext,
                    fileSavePath);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException | SecurityException e) {
                Toast.makeText(mContext, R.string.activity_not_found, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Uses the first shared item. A stored package name is used to look up the package directly.
     * Otherwise the saved file is parsed, and the found package name and version code are written
     * back to that FileItem's row, so later lookups can use the name.
     */
    private PackageInfo getAppInfoByItem(HistoryListItem item, boolean fromFile) {
        PackageInfo info = null;
        if (item != null && item.getShareItems() != null) {
            FileItem appItem = item.getShareItems().get(0);
            String packageName = appItem.getAppPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                info = PackageUtil.getPackageInfo(mContext, packageName);
                return info;
            }
            String appSavePath = item.getShareItemSavePath();
            info = PackageUtil.getAppInfoByPath(mContext, appSavePath);
            if (info != null) {
                appItem.setAppPackageName(info.packageName);
                appItem.setAppVersionCode(info.versionCode);
                appItem.update(appItem.getId());
            }
        }
        return info;
    }

    /**
     * Returns true (install) when info is null, or when no package with that name is found
     * installed, or when the installed version code is lower. With a received version of 5, an
     * installed 7 means open and an installed 3 means install.
     */
    private boolean isAppNeedInstall(PackageInfo info) {
        boolean isInstall = true;
        if (info != null) {
            String packageName = null;
            int versionCode = 0;
            if (info != null) {
                packageName = info.packageName;
                versionCode = info.versionCode;
            }
            PackageInfo installPackageInfo = PackageUtil.getPackageInfo(mContext, packageName);
            if (installPackageInfo != null) {
                if (versionCode <= installPackageInfo.versionCode) {
                    isInstall = false;
                }
            }
        }
        return isInstall;
    }

    private void installApp(String path) {
        PackageUtil.install(mContext, new File(path));
    }

    private void openApp(String packageName) {
        boolean isStartSuc = PackageUtil.startAppByPackageName(mContext, packageName);
        if (!isStartSuc) {
            Toast.makeText(mContext, R.string.str_app_not_support_open, Toast.LENGTH_SHORT).show();
        }
    }

    private void viewApp(HistoryListItem item, boolean fromFile) {
        // When installation is not needed, info is non-null, because isAppNeedInstall returns true
        // for null; so info.packageName is valid at the openApp call.
        PackageInfo info = getAppInfoByItem(item, fromFile);
        if (isAppNeedInstall(info)) {
            // Installs from the save path with its suffix changed to ".apk" by
            // FileUtils.renamePathSuffix, and only if that file exists.
            String savePath = FileUtils.renamePathSuffix(item.getShareItemSavePath(), ".apk");
            if (isItemExist(savePath)) {
                installApp(savePath);
            }
        } else {
            openApp(info.packageName);
        }
    }

    /**
     * URL-decodes str, which also turns '+' into a space; returns null if the encoding is not
     * supported.
     */
    private String getDecodeStr(String str, String enc) {
        String decode = null;
        try {
            decode = URLDecoder.decode(str, enc);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decode;
    }

    private void viewImage(HistoryListItem item, boolean fromFile) {
        // An empty result means no candidate image exists on disk, so the user gets a "file
        // missing" toast.
        String firstPath = getFirstImagePath(item, fromFile);
        if (TextUtils.isEmpty(firstPath)) {
            Toast.makeText(mContext, R.string.file_unexist, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = IntentBuilderUtils.buildIntent(mContext, firstPath);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, R.string.activity_not_found, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Walks the shared images from last to first and returns the first one that exists in the
     * type's save directory, or null. With fromFile the file name is the decoded tail of the item
     * path. Otherwise it is the item name plus the path's suffix: name "a" and path ".../x.jpg"
     * give "a.jpg", unless a type 31 name already ends with that suffix.
     */
    private String getFirstImagePath(HistoryListItem item, boolean fromFile) {
        String firstPath = null;
        List<FileItem> images = item.getShareItems();
        if (images != null) {
            String saveDirPath = getSaveDirPath(item);
            for (int i = images.size() - 1; i >= 0; i--) {
                String imagePath;
                FileItem imageItem = images.get(i);
                String displyName;
                if (fromFile) {
                    displyName = getFileDisplayName(imageItem);
                } else {
                    if (item.getShareItemType() == 31
                            && imageItem.getName() != null && imageItem.getName().endsWith(getSuffix(imageItem.getPath()))) {
                        displyName = imageItem.getName();
                    } else {
                        displyName = imageItem.getName() + "."
                                + getSuffix(imageItem.getPath());
                    }
                }
                // getSaveDirPath always ends with '/', so plain concatenation forms the full path.
                imagePath = saveDirPath + displyName;
                File file = new File(imagePath);
                if (file != null && file.exists()) {
                    firstPath = imagePath;
                    break;
                }
            }
        }
        return firstPath;
    }

    /**
     * Decodes the path, then takes the text after the last '/': "dir/a%20b.png" gives "a b.png".
     * Returns null for a null item or a path without '/'.
     */
    private String getFileDisplayName(FileItem item) {
        String name = null;
        if (item != null) {
            String path = getDecodeStr(item.getPath(), "UTF-8");
            if (!TextUtils.isEmpty(path) && path.contains("/")) {
                name = path.substring(path.lastIndexOf("/")
                        + 1);
            }
        }
        return name;
    }

    private void viewSms(HistoryListItem item, boolean fromFile) {
        // While an SMS import is already running (global status 1), the click only shows a "please
        // wait" toast.
        if (1 == SmsHelper.sSmsImportStatus) {
            Toast.makeText(mContext, R.string.str_wait_importing, Toast.LENGTH_SHORT).show();
        } else {
            String importPath = item.getShareItemSavePath();
            if (isItemExist(importPath)) {
                if (mImportManager == null) {
                    mImportManager = ImportManager.getInstance(mContext);
                }
                // Resets the manager's state for kind 1 (the same code as the SMS share item
                // type). The item is then marked importing and the list refreshed on the UI
                // thread, before the slow work starts.
                mImportManager.resetImportStatus(1);
                item.setImportStatus(1);
                notifyDataSetChanged();
                // Copies are kept in finals so the anonymous thread can capture them.
                final String importPathStr = importPath;
                final int transferItemId = item.getShareId();
                // The database row is loaded by share id and saved with status 1 off the UI
                // thread. The import then starts, and finally the default-SMS-app state is
                // restored. Completion is reflected later through onSmsRestoreComplete.
                new Thread() {
                    public void run() {
                        TransferListItem transItem = DataSupport.find(TransferListItem.class,
                                transferItemId);
                        transItem.setImportStatus(1);
                        transItem.update(transferItemId);
                        mImportManager.startImort(1, importPathStr);
                        // close the defaultSmsApp mode
                        DefaultSmsUtils.getInstance().setbackToDefaultSmsApp(
                                mContext.getApplicationContext());
                    }
                }.start();
            }
        }
    }

    private void viewContact(HistoryListItem item, boolean fromFile) {
        // Same flow as viewSms for contacts (kind 5), without the default-SMS-app step; completion
        // is reflected through onContactRestoreComplete.
        if (1 == ContactsHelper.sContactImportStatus) {
            Toast.makeText(mContext, R.string.str_wait_importing, Toast.LENGTH_SHORT).show();
        } else {
            String importPath = item.getShareItemSavePath();
            if (isItemExist(importPath)) {
                if (mImportManager == null) {
                    mImportManager = ImportManager.getInstance(mContext);
                }
                mImportManager.resetImportStatus(5);
                item.setImportStatus(1);
                notifyDataSetChanged();
                final String importPathStr = importPath;
                final int transferItemId = item.getShareId();
                new Thread() {
                    public void run() {
                        TransferListItem transItem = DataSupport.find(TransferListItem.class,
                                transferItemId);
                        transItem.setImportStatus(1);
                        transItem.update(transferItemId);
                        mImportManager.startImort(5, importPathStr);
                    }
                }.start();
            }
        }
    }

    private void viewCallLog(HistoryListItem item, boolean fromFile) {
        // Same flow as viewContact for call logs (kind 2); completion is reflected through
        // onCallLogRestoreComplete.
        if (1 == CallLogHelper.sCallLogImportStatus) {
            Toast.makeText(mContext, R.string.str_wait_importing, Toast.LENGTH_SHORT).show();
        } else {
            String importPath = item.getShareItemSavePath();
            if (isItemExist(importPath)) {
                if (mImportManager == null) {
                    mImportManager = ImportManager.getInstance(mContext);
                }
                mImportManager.resetImportStatus(2);
                item.setImportStatus(1);
                notifyDataSetChanged();
                final String importPathStr = importPath;
                final int transferItemId = item.getShareId();
                new Thread() {
                    public void run() {
                        TransferListItem transItem = DataSupport.find(TransferListItem.class,
                                transferItemId);
                        transItem.setImportStatus(1);
                        transItem.update(transferItemId);
                        mImportManager.startImort(2, importPathStr);
                    }
                }.start();
            }
        }
    }

    private void viewFile(HistoryListItem item) {
        // Classifies the saved file by its media type. A null type, a regular type and any
        // unmatched type open through viewRegularFile; the other types reuse the matching viewer,
        // app or import path.
        String path = item.getShareItemSavePath();
        MediaFileType mediaType = IntentBuilderUtils.getFileType(path);
        if (mediaType == null) {
            viewRegularFile(path);
        } else {
            int fileType = mediaType.fileType;
            if (IntentBuilderUtils.isRegularFileType(fileType)) {
                viewRegularFile(path);
            } else if (IntentBuilderUtils.isAudioFileType(fileType)) {
                playAudioVideo(item);
            } else if (IntentBuilderUtils.isVideoFileType(fileType)) {
                playAudioVideo(item);
            } else if (IntentBuilderUtils.isImageFileType(fileType)) {
                viewImage(item, true);
            } else if (IntentBuilderUtils.isApkFileType(fileType)) {
                viewApp(item, true);
            } else if (IntentBuilderUtils.isZipFileType(fileType)) {
                viewZipFile(item);
            } else if (IntentBuilderUtils.isVcfFileType(fileType)) {
                viewContact(item, true);
            } else {
                viewRegularFile(path);
            }
        }
    }

    private void viewRegularFile(String path) {
        if (isItemExist(path)) {
            // The MIME type comes from the path suffix; the lookup yields null for a null or
            // unknown suffix, and buildIntent receives that value as is.
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getSuffix(path));
            Intent intent = IntentBuilderUtils.buildIntent(mContext, path, type);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, R.string.activity_not_found, Toast.LENGTH_SHORT)
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
                ZLog.e("viewRegularFile Exception e = " + Log.getStackTraceString(e));
            }

        }
    }

    private void viewZipFile(HistoryListItem item) {
        // Archives are handed to whatever app handles the intent built for the path; a missing
        // handler is reported with a toast.
        String fileSavePath = item.getShareItemSavePath();
        if (isItemExist(fileSavePath)) {
            Intent intent = IntentBuilderUtils.buildIntent(mContext,
                    fileSavePath);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, R.string.activity_not_found, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Has a side effect: when the file is missing it shows the "file missing" toast itself, which
     * callers rely on instead of showing their own.
     */
    private boolean isItemExist(String path) {
        boolean ret;
        File file = new File(path);
        if (file != null && file.exists()) {
            ret = true;
        } else {
            ret = false;
            Toast.makeText(mContext, R.string.file_unexist, Toast.LENGTH_SHORT).show();
        }
        return ret;
    }

    /**
     * Returns the text after the last '.', for example "gz" for "a/b.tar.gz"; returns null for an
     * empty path or one without a dot.
     */
    public String getSuffix(String path) {
        String suffix = null;
        if (!TextUtils.isEmpty(path) && path.contains(".")) {
            suffix = path.substring(path.lastIndexOf(".") + 1);
        }
        return suffix;
    }

    /**
     * Builds the base path plus "/share" and a subdirectory for the item type, always ending in
     * '/'. Type 31 gives ".../share/image/", and unlisted types use "/other/".
     */
    private String getSaveDirPath(HistoryListItem item) {
        String path = "";
        String externalStorage = DirectoryManager.sBasePath;
        if (path.isEmpty()) {
            path = externalStorage + "/share";
        }
        switch (item.getShareItemType()) {
            case 1:
                path += "/other/";
                break;
            case 4:
            case 30:
                path += "/app/";
                break;
            case 5:
                path += "/other/";
                break;
            case 10:
                path += "/file/";
                break;
            case 31:
                path += "/image/";
                break;
            case 32:
                path += "/music/";
                break;
            case 33:
                path += "/video/";
                break;
            default:
                path += "/other/";
        }
        return path;
    }

    public void onContactRestoreComplete() {
        // Moves every contact-type row still importing (1) to imported (2), refreshing the list
        // and saving the status to its database row. The database work runs on the calling thread.
        if (mHistoryListTypedItems != null) {
            for (HistoryListTypedItem item : mHistoryListTypedItems) {
                if (5 == item.getData().getShareItemType() &&
                        1 == item.getData().getImportStatus()) {
                    item.getData().setImportStatus(2);
                    notifyDataSetChanged();
                    TransferListItem transItem = DataSupport.find(TransferListItem.class,
                            item.getData().getShareId());
                    transItem.setImportStatus(2);
                    transItem.update(item.getData().getShareId());
                }
            }
        }
    }

    public void onSmsRestoreComplete() {
        // Same as onContactRestoreComplete for SMS rows (share item type 1).
        if (mHistoryListTypedItems != null) {
            for (HistoryListTypedItem item : mHistoryListTypedItems) {
                if (1 == item.getData().getShareItemType() &&
                        1 == item.getData().getImportStatus()) {
                    item.getData().setImportStatus(2);
                    notifyDataSetChanged();
                    TransferListItem transItem = DataSupport.find(TransferListItem.class,
                            item.getData().getShareId());
                    transItem.setImportStatus(2);
                    transItem.update(item.getData().getShareId());
                }
            }
        }
    }

    public void onCallLogRestoreComplete() {
        // Same as onContactRestoreComplete for call-log rows (share item type 2).
        if (mHistoryListTypedItems != null) {
            for (HistoryListTypedItem item : mHistoryListTypedItems) {
                if (2 == item.getData().getShareItemType() &&
                        1 == item.getData().getImportStatus()) {
                    item.getData().setImportStatus(2);
                    notifyDataSetChanged();
                    TransferListItem transItem = DataSupport.find(TransferListItem.class,
                            item.getData().getShareId());
                    transItem.setImportStatus(2);
                    transItem.update(item.getData().getShareId());
                }
            }
        }
    }

}
