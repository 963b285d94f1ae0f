/*
 * Builds and posts the app's status-bar notifications for data transfer, reconnecting, app
 * installation and share-list updates through NotificationManager. Transfer, reconnect and install
 * states share notification id 1001. A show method creates the shared RemoteViews (mContentView)
 * and builder (mNotificationBuilder), and the update methods then edit them and repost, so the
 * updates depend on a show call having run first. Share-list notifications use id 1002 with their
 * own builders or a fresh one per call. A pause-button receiver is registered on the first sending
 * notification, and mDownloadStatus decides what it does: the code sets it to 1 on start or
 * resume, 0 on pause and 2 at full progress. On API 26 and above, transfer-type posts get sort key
 * "10" and a "Transmitting" category extra, and notice-type posts get "Z0" and "Notify".
 */
package cn.dradaria.flycow.ui.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Notification.Builder;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.apps.AppInstallActivity;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.model.NMessage;
import cn.dradaria.flycow.ui.ReceiveDataActivity;
import cn.dradaria.flycow.ui.ReceiveDataSuccessActivity;
import cn.dradaria.flycow.ui.SendDataActivity;
import cn.dradaria.flycow.utils.DeviceManagerUtils;

import de.greenrobot.event.EventBus;

import java.util.UUID;

/**
 * Inherited from INotifyProcessor: mContext, mNotificationManager, receiver, btnPendingIntent,
 * mDownloadStatus, mProgress, mProgressText, updateNotifyContent, mIsShowFloatWindow and
 * mNotifications, plus dismiss(), floatToPercentText() and getString().
 */
public class DefaultProcessor extends INotifyProcessor {
    /**
     * Shared layout for slot 1001. Show methods replace it, and update methods edit it in place
     * and repost, so text set by one update persists into the next unless overwritten.
     */
    protected RemoteViews mContentView;
    /**
     * Builder for slot 1001, replaced by each show method that posts. The pause receiver and the
     * update methods use whichever instance is current when they run.
     */
    protected Builder mNotificationBuilder;
    /**
     * Builder for updateNotification's id 1002 posts, created on first use and never reset in this
     * class.
     */
    protected Builder mBuilderNotification;
    /**
     * Builder for updateSystemShareNotification's id 1002 posts, created on first use and never
     * reset in this class.
     */
    protected Builder mSystemShareNotificationBuilder;
    /**
     * Random value, fixed for the life of this instance, that goes into every pause broadcast
     * built here and is checked by the receiver. A "pause" broadcast without this exact value is
     * ignored.
     */
    private final String mPauseToken = UUID.randomUUID().toString();

    public DefaultProcessor(Context context) {
        super(context);
    }

    /**
     * Builds the broadcast behind the pause/continue button. The "pause" action is limited to this
     * app's package, and the token extra identifies this instance. FLAG_UPDATE_CURRENT makes an
     * existing matching PendingIntent take the new extras instead of creating a second one, and
     * FLAG_IMMUTABLE stops the notification host from altering the intent.
     */
    private PendingIntent createPausePendingIntent() {
        Intent btnIntent = new Intent("pause");
        btnIntent.setPackage(mContext.getPackageName());
        btnIntent.putExtra("token", mPauseToken);
        return PendingIntent.getBroadcast(mContext, 0, btnIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Shows the ongoing transfer notification under id 1001. Role 2 is labelled as sending and
     * opens SendDataActivity on tap; any other role is labelled as receiving and opens
     * ReceiveDataActivity. It sets mDownloadStatus to 1, so the receiver treats the next button
     * press as a pause. It also replaces mContentView and mNotificationBuilder, which later
     * progress and pause updates edit.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showSendingNotification(final int role) {
        dismiss();

        mDownloadStatus = 1;
        // The ticker and the title both use the app-name string.
        CharSequence tickerText = mContext.getResources().getString(R.string.notification_app_name);
        long when = System.currentTimeMillis();

        mContentView = new RemoteViews(mContext.getPackageName(),
                R.layout.custom_notification);

        mContentView.setImageViewResource(R.id.notificationimage, R.drawable.ic_launcher);

        mContentView.setTextViewText(R.id.notification_title,
                mContext.getResources().getString(R.string.notification_app_name));
        if (role == 2) {
            mContentView.setTextViewText(R.id.notification_intent, mContext.getResources()
                    .getString(R.string.notification_sending));
        } else {
            mContentView.setTextViewText(R.id.notification_intent, mContext.getResources().getString(R.string
                    .notification_receiving));
        }
        setNotifyColorInverse(mContentView);
        mContentView.setViewVisibility(R.id.notificationbtn, View.INVISIBLE);
        mContentView.setViewVisibility(R.id.notification_divider, View.INVISIBLE);

        // The receiver is created and registered only while the inherited receiver field is null,
        // so later sending notifications reuse the first one. It reads mContentView and
        // mNotificationBuilder when a broadcast arrives, so it acts on the most recently built
        // notification, not the one current at registration.
        if (receiver == null) {
            //创建广播
            receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, android.content.Intent intent) {
                    // Both the action and the token must match; a broadcast with a missing or
                    // different token extra does nothing.
                    if ("pause".equals(intent.getAction())
                            && mPauseToken.equals(intent.getStringExtra("token"))) {
                        // Status 1 relabels the button as continue and posts one pair of events;
                        // status 0 relabels it as pause and posts the other pair. Status 2, set
                        // when progress reaches 1, matches neither branch. The receiver never
                        // writes mDownloadStatus itself; updateNotificationPauseStatus and the
                        // show and progress methods do that.
                        int downloadstatus = mDownloadStatus;
                        if (downloadstatus == 1) {
                            mContentView.setTextViewText(R.id.notificationbtn, mContext.getResources().getString(R
                                    .string.notification_continue));
                            mNotificationBuilder.setContent(mContentView);
                            mNotificationManager.notify(1001, mNotificationBuilder.build
                                    ());
                            EventBus.getDefault().post(new NMessage(725));
                            EventBus.getDefault().post(new LocalMessage(411));
                        } else if (downloadstatus == 0) {
                            mContentView.setTextViewText(R.id.notificationbtn, mContext.getResources().getString(R
                                    .string.notification_pause));
                            mNotificationBuilder.setContent(mContentView);
                            mNotificationManager.notify(1001, mNotificationBuilder.build
                                    ());
                            EventBus.getDefault().post(new NMessage(726));
                            EventBus.getDefault().post(new LocalMessage(412));
                        }
                        // Set after the repost above, so it only affects the next build from this
                        // builder.
                        mNotificationBuilder.setAutoCancel(true);
                    }
                }
            };
            //注册广播
            IntentFilter intentFilter = new IntentFilter("pause");
            mContext.registerReceiver(receiver, intentFilter);
        }


        // Attaches the token-bearing pause broadcast to the button. Because the request code and
        // intent are the same each time, the existing PendingIntent is updated rather than
        // duplicated.
        btnPendingIntent = createPausePendingIntent();
        //监听pause按钮状态
        mContentView.setOnClickPendingIntent(R.id.notificationbtn, btnPendingIntent);

        // Both branches create the same builder. API 26 and above also gets the "Transmitting"
        // category and sort key "10". Sort keys compare as strings, and '1' comes before 'Z', so
        // this orders ahead of the "Z0" used for notice-type posts.
        if (Build.VERSION.SDK_INT < 26) {
            mNotificationBuilder = new Builder(mContext)
                    .setWhen(when).setTicker(tickerText).setSmallIcon(R.drawable.ic_launcher);
        } else {
            mNotificationBuilder = new Builder(mContext)
                    .setWhen(when).setTicker(tickerText).setSmallIcon(R.drawable.ic_launcher);
            //给通知消息分类，前台传输类
            Bundle b1 = new Bundle();
            b1.putString("nubiaSort", "Transmitting");
            mNotificationBuilder.setExtras(b1);
            mNotificationBuilder.setSortKey("10");
        }

        // Not auto-cancel, so tapping opens the activity but leaves the transfer notification
        // until a later update turns auto-cancel on.
        mNotificationBuilder.setAutoCancel(false);

        mNotificationBuilder.setContent(mContentView);

        Intent notificationIntent = null;
        if (role == 2) {
            notificationIntent = new Intent(mContext, SendDataActivity.class);
        } else {
            notificationIntent = new Intent(mContext, ReceiveDataActivity.class);
        }
        notificationIntent.setAction("notification");
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
        mNotificationBuilder.setContentIntent(contentIntent);
        // mNotifications is filled only while still null, so it keeps the first notification built
        // by any show method on this instance.
        if (mNotifications == null) {
            mNotifications = mNotificationBuilder.getNotification();
            mNotifications.flags |= Notification.FLAG_NO_CLEAR;
            mNotifications.flags |= Notification.FLAG_ONGOING_EVENT;
        }
        // Only sending (role 2) is marked ongoing, so the user cannot swipe it away; a receiving
        // notification is not marked ongoing here.
        if (role == 2) {
            mNotificationBuilder.setOngoing(true);
        }

        // Posting under id 1001 replaces any transfer, reconnect or install notification already
        // in that slot.
        mNotificationManager.notify(1001, mNotificationBuilder.build());
    }

    /**
     * Shows a reconnect notice in slot 1001. The text is the connect-state string when
     * isShowConnectState is true, and the reconnecting string otherwise. The whole method is
     * skipped when mDownloadStatus is 2, the value updateNotificationProgress sets at full
     * progress, so a completed-transfer notification is not replaced by this notice.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showDisconnectNotification(final int role, boolean isShowConnectState) {
        if (mDownloadStatus != 2) {
            dismiss();

            CharSequence tickerText = mContext.getResources().getString(R.string.notification_app_name);
            long when = System.currentTimeMillis();

            mContentView = new RemoteViews(mContext.getPackageName(),
                    R.layout.custom_notification);
            mContentView.setImageViewResource(R.id.notificationimage, R.drawable.ic_launcher);

            mContentView.setTextViewText(R.id.notification_title,
                    mContext.getResources().getString(R.string.notification_app_name));
            if (isShowConnectState) {
                mContentView.setTextViewText(R.id.notification_intent, mContext.getResources().getString(R.string
                        .notification_show_reconect_state));
            } else {
                mContentView.setTextViewText(R.id.notification_intent,
                        mContext.getResources().getString(R.string.notification_reconnecting));
            }
            setNotifyColorInverse(mContentView);
            mContentView.setViewVisibility(R.id.notificationbtn, View.INVISIBLE);
            mContentView.setViewVisibility(R.id.notification_divider, View.INVISIBLE);

            // The button gets a broadcast with an empty intent and no "pause" action, so pressing
            // it never reaches the pause receiver.
            Intent btnIntent = new Intent();
            btnPendingIntent = PendingIntent.getBroadcast(mContext, 0, btnIntent, PendingIntent.FLAG_IMMUTABLE);
            mContentView.setOnClickPendingIntent(R.id.notificationbtn, btnPendingIntent);

            // On API 26 and above this notice uses the "Notify" category and sort key "Z0", the
            // grouping this class gives to non-transfer states.
            if (Build.VERSION.SDK_INT < 26) {
                mNotificationBuilder = new Builder(mContext)
                        .setWhen(when).setTicker(tickerText).setSmallIcon(R.drawable.ic_launcher);
            } else {
                mNotificationBuilder = new Builder(mContext)
                        .setWhen(when).setTicker(tickerText).setSmallIcon(R.drawable.ic_launcher);
                //给通知消息分类，通知类
                Bundle b1 = new Bundle();
                b1.putString("nubiaSort", "Notify");
                mNotificationBuilder.setExtras(b1);
                mNotificationBuilder.setSortKey("Z0");
            }

            mNotificationBuilder.setContent(mContentView);

            if (mNotifications == null) {
                mNotifications = mNotificationBuilder.getNotification();
                mNotifications.flags |= Notification.FLAG_NO_CLEAR;
            }

            // The tap target follows the same role rule as the sending notification:
            // SendDataActivity for role 2, ReceiveDataActivity otherwise.
            Intent notificationIntent = null;
            if (role == 2) {
                notificationIntent = new Intent(mContext, SendDataActivity.class);
            } else {
                notificationIntent = new Intent(mContext, ReceiveDataActivity.class);
            }
            notificationIntent.setAction("notification");
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
            // Auto-cancel, so tapping the notice removes it after opening the send or receive
            // screen.
            mNotificationBuilder.setAutoCancel(true);
            mNotificationBuilder.setContentIntent(contentIntent);
            mNotificationManager.notify(1001, mNotificationBuilder.build());
        }
    }

    /**
     * Applies a fixed title color and gray body colors when a view is given and either the SDK is
     * above 25 or the device brand string lacks the marker checked here. On SDK 25 or lower, with
     * a matching brand, the layout's own colors stay. A null view is skipped in both halves of the
     * condition.
     */
    private void setNotifyColorInverse(RemoteViews contentView) {
        if (DeviceManagerUtils.getSdkVersion() > 25 && contentView != null || !DeviceManagerUtils
                .getDeviceBrand().contains("nubia") && contentView != null) {
            contentView.setTextColor(R.id
                    .notification_title, mContext.getResources().getColor(R.color.contents_text));
            contentView.setTextColor(R.id.notification_intent, mContext.getResources().getColor(R.color
                    .nubia_historylist_gray));
            contentView.setTextColor(R.id.notification_content, mContext.getResources().getColor(R.color
                    .nubia_historylist_gray));
        }
    }

    /**
     * Replaces slot 1001 with a completion notice that opens ReceiveDataSuccessActivity. The
     * context parameter is not read; all resources and intents use mContext.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showReceiveDataSuccessNotif(Context context) {
        dismiss();
        ZLog.i("cy", "showReceiveDataSuccessNotif");

        CharSequence tickerText = mContext.getResources().getString(R.string.notification_app_name);
        long when = System.currentTimeMillis();

        mContentView = new RemoteViews(mContext.getPackageName(),
                R.layout.custom_notification);

        mContentView.setImageViewResource(R.id.notificationimage, R.drawable.ic_launcher);

        mContentView.setTextViewText(R.id.notification_title,
                mContext.getResources().getString(R.string.notification_app_name));
        // Only the app-installed string is shown, with no percent or count text.
        mContentView.setTextViewText(R.id.notification_intent, mContext.getResources().getString(R.string
                .notification_app_installed));
        setNotifyColorInverse(mContentView);
        mContentView.setViewVisibility(R.id.notificationbtn, View.INVISIBLE);
        mContentView.setViewVisibility(R.id.notification_divider, View.INVISIBLE);

        if (Build.VERSION.SDK_INT < 26) {
            mNotificationBuilder = new Builder(mContext)
                    .setWhen(when).setTicker(tickerText).setSmallIcon(R.drawable.ic_launcher);
        } else {
            mNotificationBuilder = new Builder(mContext)
                    .setWhen(when).setTicker(tickerText).setSmallIcon(R.drawable.ic_launcher);
            //给通知消息分类，通知类
            Bundle b1 = new Bundle();
            b1.putString("nubiaSort", "Notify");
            mNotificationBuilder.setExtras(b1);
            mNotificationBuilder.setSortKey("Z0");
        }

        // Auto-cancel, so the notice clears when tapped.
        mNotificationBuilder.setAutoCancel(true);
        mNotificationBuilder.setContent(mContentView);

        if (mNotifications == null) {
            mNotifications = mNotificationBuilder.getNotification();
            mNotifications.flags |= Notification.FLAG_NO_CLEAR;
            mNotifications.flags |= Notification.FLAG_ONGOING_EVENT;
        }

        Intent notificationIntent = null;
        notificationIntent = new Intent(mContext, ReceiveDataSuccessActivity.class);
        notificationIntent.setAction("notification");
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
        mNotificationBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(1001, mNotificationBuilder.build());
    }

    /**
     * Posts a share notification under id 1002 from a new builder each call, so nothing carries
     * over from earlier share posts. The floating extras (mode 1, the transfer-completed text, a
     * "100%" title and a PendingIntent to TransferListActivity) are added every time. A tap target
     * is set only when clear is true. On API 26 and above sortKey must be non-null: "10" selects
     * "Transmitting", and any other value selects "Notify".
     */
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void updateSystemShareNotificationForFloatWindow(String title, boolean clear, String sortKey) {
        Builder builder = null;
        if (Build.VERSION.SDK_INT < 26) {
            builder = new Builder(mContext).setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.drawable.ic_launcher);
        } else {
            builder = new Builder(mContext).setWhen(System.currentTimeMillis());
            builder.setSmallIcon((R.drawable.ic_launcher));
            //给通知消息分类
            Bundle extras = new Bundle();
            if (sortKey.equals("10")) {
                extras.putString("nubiaSort", "Transmitting");
            } else {
                extras.putString("nubiaSort", "Notify");
            }
            builder.setExtras(extras);
            builder.setSortKey(sortKey);
        }

        RemoteViews mRemoteViews = new RemoteViews(mContext.getPackageName(),
                R.layout.notification_system_share);
        mRemoteViews.setImageViewResource(R.id.notification_image, R.drawable.ic_launcher);

        mRemoteViews.setTextViewText(R.id.notification_title,
                mContext.getResources().getString(R.string.notification_app_name));
        mRemoteViews.setTextViewText(R.id.notification_content, title);
        setNotifyColorInverse(mRemoteViews);
        builder.setContent(mRemoteViews);

        if (clear) {
            // The tap target is a main/launcher intent in a new task, reset if needed, aimed at
            // TransferListActivity inside this app's own package.
            ComponentName component = new ComponentName(mContext.getPackageName(), "cn.dradaria.share.ui.list" +
                    ".TransferListActivity");
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.setComponent(component);
            builder.setContentIntent(PendingIntent.getActivity(mContext, 0, mainIntent, 0));
        }
        Intent intent = new Intent();
        // The floating intent names the package literally rather than using
        // mContext.getPackageName() as the tap target does.
        intent.setClassName("cn.dradaria.flycow", "cn.dradaria.share.ui.list.TransferListActivity");
        PendingIntent pintent = PendingIntent.getActivity(mContext, 0, intent, 0);
        Bundle bundle = new Bundle();
        bundle.putInt("floating_mode", 1);
        bundle.putCharSequence("floating_content", mContext.getResources().getString(R.string
                .str_transfer_completed));
        bundle.putParcelable("floating_intent", pintent);
        bundle.putCharSequence("floating_title", "100%");
        // addExtras merges into the builder's extras, so the category key set above stays
        // alongside the floating keys.
        builder.addExtras(bundle);
        mNotificationManager.notify(1002, builder.build());
    }

    /**
     * Updates the id 1002 share notification through mSystemShareNotificationBuilder, which is
     * created on the first call only. Its category extra and sort key therefore come from that
     * first sortKey, and later values are ignored. A content intent set by an earlier call with
     * clear true also stays in place on later calls with clear false. Each call sets a new
     * timestamp and a new content view.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void updateSystemShareNotification(String content, boolean clear, String sortKey, boolean autoCancel) {
        if (mSystemShareNotificationBuilder == null) {
            if (Build.VERSION.SDK_INT < 26) {
                mSystemShareNotificationBuilder = new Builder(mContext);
            } else {
                mSystemShareNotificationBuilder = new Builder(mContext);
                //给通知消息分类
                Bundle extras = new Bundle();
                if (sortKey.equals("10")) {
                    extras.putString("nubiaSort", "Transmitting");
                } else {
                    extras.putString("nubiaSort", "Notify");
                }
                mSystemShareNotificationBuilder.setExtras(extras);
                mSystemShareNotificationBuilder.setSortKey(sortKey);
            }
        }

        mSystemShareNotificationBuilder.setWhen(System.currentTimeMillis());
        mSystemShareNotificationBuilder.setSmallIcon(R.drawable.ic_launcher);

        RemoteViews mRemoteViews = new RemoteViews(mContext.getPackageName(),
                R.layout.notification_system_share);

        mRemoteViews.setImageViewResource(R.id.notification_image, R.drawable.ic_launcher);

        mRemoteViews.setTextViewText(R.id.notification_title,
                mContext.getResources().getString(R.string.notification_app_name));
        mRemoteViews.setTextViewText(R.id.notification_content, content);
        setNotifyColorInverse(mRemoteViews);
        mSystemShareNotificationBuilder.setContent(mRemoteViews);

        if (clear) {
            ComponentName component = new ComponentName(mContext.getPackageName(), "cn.dradaria.share.ui.list" +
                    ".TransferListActivity");
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.setComponent(component);
            mSystemShareNotificationBuilder.setContentIntent(PendingIntent.getActivity(mContext, 0, mainIntent, 0));
        }

        //传输完成后点击消除
        mSystemShareNotificationBuilder.setAutoCancel(autoCancel);

        // The same id as the other share posts, so this replaces whichever id 1002 notification is
        // showing.
        mNotificationManager.notify(1002, mSystemShareNotificationBuilder
                .build());
    }

    /**
     * Refreshes the install text on the existing id 1001 notification. It does nothing until a
     * show method has created mContentView, and it expects mNotificationBuilder to exist alongside
     * it. Example: progress 3 and count 5 give the installing string followed by " 3/5". A
     * progress of -1 marks completion: the text becomes the installed string, the category
     * switches to notice type and the notification becomes auto-cancel. The app name parameter is
     * not read.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void updateNotificationAppInstall(String mInstallAppName, int mInstallProgress, int mInstallCount) {
        if (mContentView != null) {
            String text = mContext.getString(R.string.notification_app_installing) + " " + mInstallProgress + "/"
                    + mInstallCount;
            // The transfer category is applied first and then overridden by setNotifyPriority in
            // the -1 branch. setExtras replaces the extras, so only the last call's category and
            // sort key remain.
            setTransmissionPriority(mNotificationBuilder);
            // 安装完成后点击消除
            if (mInstallProgress == -1) {
                text = mContext.getString(R.string.notification_app_installed);
                setNotifyPriority(mNotificationBuilder);
                mNotificationBuilder.setAutoCancel(true);
            } else {
                mNotificationBuilder.setAutoCancel(false);
            }
            mContentView.setTextViewText(R.id.notification_intent, text);
            mNotificationBuilder.setContent(mContentView);
            mNotificationManager.notify(1001, mNotificationBuilder.build());
        }
    }

    /**
     * Starts the install notification in slot 1001 after dismiss(). With a count of 0, only
     * dismiss() runs and nothing is posted. With a name, the text is the installing string plus,
     * for example, " Foo 2/7". With a null name only the installing string appears, and the counts
     * wait for updateNotificationAppInstall.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showAppInstallNotification(String mInstallAppName, int mInstallProgress, int mInstallCount) {
        dismiss();

        if (mInstallCount != 0) {

            CharSequence tickerText = mContext.getResources().getString(R.string.notification_app_name);
            long when = System.currentTimeMillis();

            mContentView = new RemoteViews(mContext.getPackageName(),
                    R.layout.custom_notification);

            mContentView.setImageViewResource(R.id.notificationimage, R.drawable.ic_launcher);

            mContentView.setTextViewText(R.id.notification_title,
                    mContext.getResources().getString(R.string.notification_app_name));
            String text = null;
            if (mInstallAppName != null) {
                text = mContext.getString(R.string.notification_app_installing) + " " + mInstallAppName + " "
                        + mInstallProgress + "/" + mInstallCount;
            } else {
                text = mContext.getString(R.string.notification_app_installing);
            }
            mContentView.setTextViewText(R.id.notification_intent, text);
            setNotifyColorInverse(mContentView);
            mContentView.setViewVisibility(R.id.notificationbtn, View.INVISIBLE);
            mContentView.setViewVisibility(R.id.notification_divider, View.INVISIBLE);

            // As in the reconnect notice, the button's broadcast has no "pause" action, so the
            // pause receiver does not react to it.
            Intent btnIntent = new Intent();
            btnPendingIntent = PendingIntent.getBroadcast(mContext, 0, btnIntent, PendingIntent.FLAG_IMMUTABLE);
            mContentView.setOnClickPendingIntent(R.id.notificationbtn, btnPendingIntent);

            if (Build.VERSION.SDK_INT < 26) {
                mNotificationBuilder = new Builder(mContext)
                        .setWhen(when).setTicker(tickerText).setSmallIcon(R.drawable.ic_launcher);
            } else {
                mNotificationBuilder = new Builder(mContext)
                        .setWhen(when).setTicker(tickerText).setSmallIcon(R.drawable.ic_launcher);
                // 给通知消息分类，前台传输类
                Bundle b1 = new Bundle();
                b1.putString("nubiaSort", "Transmitting");
                mNotificationBuilder.setExtras(b1);
                mNotificationBuilder.setSortKey("10");
            }
            mNotificationBuilder.setContent(mContentView);

            if (mNotifications == null) {
                mNotifications = mNotificationBuilder.getNotification();
                mNotifications.flags |= Notification.FLAG_NO_CLEAR;
            }

            Intent notificationIntent = null;
            notificationIntent = new Intent(mContext, AppInstallActivity.class);
            notificationIntent.setAction("notification");
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
            mNotificationBuilder.setContentIntent(contentIntent);
            // Stays non-auto-cancel until updateNotificationAppInstall receives -1.
            mNotificationBuilder.setAutoCancel(false);
            mNotificationManager.notify(1001, mNotificationBuilder.build());

        }
    }

    /**
     * Reuses mContentView, so a show method must already have set it. It puts the receive-success
     * text in the view and posts a bare Notification, not built by a builder, under id 1001. Its
     * extras hold the floating keys and a PendingIntent to ReceiveDataActivity. Because extras is
     * assigned directly, no category extra or sort key is set on this post.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void showFloatingWindow() {
        String content = mContext.getResources().getString(R.string.receive_success);
        mContentView.setTextViewText(R.id.notification_intent, content);
        Notification notification = new Notification();
        notification.contentView = mContentView;
        Intent openintent = new Intent();
        openintent.setClassName("cn.dradaria.flycow", "cn.dradaria.flycow.ui.ReceiveDataActivity");
        PendingIntent pintent = PendingIntent.getActivity(mContext, 0, openintent, 0);
        Bundle bundle = new Bundle();
        bundle.putInt("floating_mode", 1);
        bundle.putCharSequence("floating_content", getString(R.string.receive_data_success));
        bundle.putCharSequence("floating_title", "100%");
        bundle.putParcelable("floating_intent", pintent);

        notification.extras = bundle;
        mNotificationManager.notify(1001, notification);
    }

    /**
     * Applies a pause (status true) or a resume (false) to the id 1001 notification.
     * mDownloadStatus becomes 0 or 1, so the receiver's next press goes the other way. The text
     * joins the last stored progress text, a full-width comma and the paused or active
     * send/receive string: if mProgressText holds P, a paused send shows "P，" followed by the
     * sending-paused string. It needs mContentView and mNotificationBuilder from a show call.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void updateNotificationPauseStatus(final int role, boolean status) {
        String content;
        if (status) {
            mDownloadStatus = 0;
            if (role == 2) {
                mContentView.setTextViewText(R.id.notificationbtn, mContext.getResources().getString(R.string
                        .notification_continue));
                content = mProgressText + "，" + mContext.getResources().getString(R.string
                        .notification_sending_pause);
            } else {
                mContentView.setTextViewText(R.id.notificationbtn, mContext.getResources().getString(R.string
                        .notification_continue));
                content = mProgressText + "，" + mContext.getResources().getString(R.string
                        .notification_receiving_pause);
            }
        } else {
            mDownloadStatus = 1;
            if (role == 2) {
                mContentView.setTextViewText(R.id.notificationbtn, mContext.getResources().getString(R.string
                        .notification_pause));
                content = mProgressText + "，" + mContext.getResources().getString(R.string.notification_sending);
            } else {
                mContentView.setTextViewText(R.id.notificationbtn, mContext.getResources().getString(R.string
                        .notification_pause));
                content = mProgressText + "，" + mContext.getResources().getString(R.string.notification_receiving);
            }
        }
        // The category is set back to transfer type, even if progress had moved it to notice type.
        setTransmissionPriority(mNotificationBuilder);
        mContentView.setViewVisibility(R.id.notificationbtn, View.INVISIBLE);
        mContentView.setViewVisibility(R.id.notification_divider, View.INVISIBLE);
        mContentView.setTextViewText(R.id.notification_intent, content);
        mNotificationBuilder.setContent(mContentView);
        // Set to auto-cancel before the repost, unlike the initial sending notification.
        mNotificationBuilder.setAutoCancel(true);
        mNotificationManager.notify(1001, mNotificationBuilder.build());
    }

    /**
     * Reposts transfer progress under id 1001 in whole-percent steps: the old and new values are
     * each multiplied by 100 and cut to an int before comparing. Example: a stored 0.421 and a new
     * 0.428 both give 42, so the call returns without posting; 0.43 gives 43 and continues. A
     * progress of 1 or more always passes this check. mProgress is only stored at the end, so a
     * skipped call does not move the baseline.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void updateNotificationProgress(final int role, float progress, boolean validate) {

        int old_progress = (int) (mProgress * 100);
        int new_progress = (int) (progress * 100);

        if (old_progress == new_progress && progress < 1) {
            return;
        }

        // With no view or builder from a show call, nothing is posted and the stored progress
        // stays unchanged.
        if (mContentView == null || mNotificationBuilder == null) {
            return;
        }

        // Role 2 shows the percent plus the sending string only below 1; at 1 or more, the text is
        // left to the completion block below.
        if (role == 2) {

            String content = floatToPercentText(progress) + "，" + 
                    mContext.getResources().getString(R.string.notification_sending);
            if (progress < 1) {
                mContentView.setTextViewText(R.id.notification_intent, content);
            }
            setTransmissionPriority(mNotificationBuilder);
            // 增加暂停/继续下载按钮
            mContentView.setViewVisibility(R.id.notificationbtn, View.VISIBLE);
            mContentView.setViewVisibility(R.id.notification_divider, View.VISIBLE);
            // The button is given the token-bearing pause broadcast again on each progress step.
            btnPendingIntent = createPausePendingIntent();
            mContentView.setOnClickPendingIntent(R.id.notificationbtn, btnPendingIntent);
        } else {
            String content;
            // This tests the stored mProgress from the previous call, not the new value. Once that
            // reached 1, the plain receiving string is used and the category moves to notice type.
            if (mProgress >= 1) {
                content = mContext.getResources().getString(R.string.notification_receiving);
                // 传输完成，改为通知类
                setNotifyPriority(mNotificationBuilder);
            } else {
                // 恢复数据时显示恢复中
                if (validate) {
                    // validate chooses the recovering wording in place of receiving for the
                    // percent text.
                    content = floatToPercentText(progress) + "，" + 
                            mContext.getResources().getString(R.string.notification_recovering);
                } else {
                    content = floatToPercentText(progress) + "，" + 
                            mContext.getResources().getString(R.string.notification_receiving);
                }
                setTransmissionPriority(mNotificationBuilder);
            }
            mContentView.setTextViewText(R.id.notification_intent, content);
            btnPendingIntent = createPausePendingIntent();
            mContentView.setOnClickPendingIntent(R.id.notificationbtn, btnPendingIntent);
        }
        // 下载为100%时
        if (progress >= 1) {
            // At full progress mDownloadStatus becomes 2, which makes the pause receiver ignore
            // presses and makes showDisconnectNotification skip its update. The notification stops
            // being ongoing and becomes tap-to-clear. The completion text is send-complete for
            // role 2; otherwise it is app-installed when validate is true and receive-complete
            // when false.
            mNotificationBuilder.setAutoCancel(true);
            mNotificationBuilder.setOngoing(false);
            mDownloadStatus = 2;
            if (role == 2) {
                mContentView.setTextViewText(R.id.notification_intent,
                        mContext.getResources().getString(R.string.notification_transfer_send_complete));
            } else {
                if (validate) {
                    mContentView.setTextViewText(R.id.notification_intent,
                            mContext.getResources().getString(R.string.notification_app_installed));
                } else {
                    mContentView.setTextViewText(R.id.notification_intent, mContext.getResources().getString(R
                            .string.notification_transfer_receive_complete));
                }

            }
            // 传输完成，改为通知类
            setNotifyPriority(mNotificationBuilder);
        } else {
            // Below 1 the notification stays non-auto-cancel, so tapping it mid-transfer does not
            // remove it.
            mNotificationBuilder.setAutoCancel(false);
        }
        // Visibility is set last, so whatever the branches above chose, the posted view has the
        // button and divider hidden.
        mContentView.setViewVisibility(R.id.notificationbtn, View.INVISIBLE);
        mContentView.setViewVisibility(R.id.notification_divider, View.INVISIBLE);
        mNotificationBuilder.setContent(mContentView);
        // Stored after all checks so the next call compares against this value, and
        // updateNotificationPauseStatus can reuse the percent text.
        mProgress = progress;
        mProgressText = floatToPercentText(progress);

        mNotificationManager.notify(1001, mNotificationBuilder.build());
    }

    /**
     * 前台传输类通知消息，给通知消息分类
     *
     * @param mNotificationBuilder builder
     */
    private void setTransmissionPriority(Builder mNotificationBuilder) {
        // Only on API 26 and above; setExtras replaces any earlier extras with this single
        // category key, and sort key "10" orders before "Z0".
        if (Build.VERSION.SDK_INT >= 26) {
            Bundle b1 = new Bundle();
            b1.putString("nubiaSort", "Transmitting");
            mNotificationBuilder.setExtras(b1);
            mNotificationBuilder.setSortKey("10");
        }
    }

    /**
     * 通知类通知消息，给通知消息分类
     *
     * @param mNotificationBuilder builder
     */
    private void setNotifyPriority(Builder mNotificationBuilder) {
        // Only on API 26 and above; sets the "Notify" category in place of any earlier extras,
        // with sort key "Z0", which sorts after the transfer key "10".
        if (Build.VERSION.SDK_INT >= 26) {
            Bundle b1 = new Bundle();
            b1.putString("nubiaSort", "Notify");
            mNotificationBuilder.setExtras(b1);
            mNotificationBuilder.setSortKey("Z0");
        }
    }

    /**
     * Replaces share slot 1002 with a new floating-style notification. It first gets the
     * NotificationManager if the inherited field is still null, then calls dismiss(). Both
     * branches attach the same floating extras pointing at TransferListActivity. displayList only
     * decides the tap target: TransferListActivity when true and TabSelectActivity when false,
     * each launched as a main/launcher intent in a new task. sortKey must be non-null on API 26
     * and above.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void updateNotificationForFloatWindow(boolean displayList, String title, String sortKey) {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        dismiss();
        Builder builder = null;
        if (Build.VERSION.SDK_INT < 26) {
            builder = new Builder(mContext).setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.drawable.ic_launcher);
        } else {
            builder = new Builder(mContext).setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.drawable.ic_launcher);
            //给通知消息分类
            Bundle extras = new Bundle();
            if (sortKey.equals("10")) {
                extras.putString("nubiaSort", "Transmitting");
            } else {
                extras.putString("nubiaSort", "Notify");
            }
            builder.setExtras(extras);
            builder.setSortKey(sortKey);
        }

        RemoteViews mRemoteViews = new RemoteViews(mContext.getPackageName(),
                R.layout.notification_system_share);

        mRemoteViews.setImageViewResource(R.id.notification_image, R.drawable.ic_launcher);

        mRemoteViews.setTextViewText(R.id.notification_title,
                mContext.getResources().getString(R.string.notification_app_name));
        mRemoteViews.setTextViewText(R.id.notification_content, title);

        // Colors are set directly, and only above SDK 25, instead of through
        // setNotifyColorInverse, so that method's brand check does not apply here.
        if (DeviceManagerUtils.getSdkVersion() > 25) {
            mRemoteViews.setTextColor(R.id
                    .notification_title, mContext.getResources().getColor(R.color.contents_text));
            mRemoteViews.setTextColor(R.id.notification_content, mContext.getResources().getColor(R.color
                    .nubia_historylist_gray));
        }

        builder.setContent(mRemoteViews);

        // The literal package name in the floating intent and the mContext package in the tap
        // target are built separately for each branch.
        if (displayList) {
            ComponentName component = new ComponentName(mContext.getPackageName(), "cn.dradaria.share.ui.list" +
                    ".TransferListActivity");
            Intent intent = new Intent();
            intent.setClassName("cn.dradaria.flycow", "cn.dradaria.share.ui.list.TransferListActivity");
            PendingIntent pintent = PendingIntent.getActivity(mContext, 0, intent, 0);
            Bundle bundle = new Bundle();
            bundle.putInt("floating_mode", 1);
            bundle.putCharSequence("floating_content", mContext.getResources().getString(R.string
                    .str_transfer_completed));
            bundle.putParcelable("floating_intent", pintent);
            bundle.putCharSequence("floating_title", "100%");
            builder.addExtras(bundle);

            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.setComponent(component);

            builder.setContentIntent(PendingIntent.getActivity(mContext, 0, mainIntent, 0));
        } else {
            ComponentName component = new ComponentName(mContext.getPackageName(), "cn.dradaria.share.ui.TabSelectActivity");

            Intent intent = new Intent();
            intent.setClassName("cn.dradaria.flycow", "cn.dradaria.share.ui.list.TransferListActivity");
            PendingIntent pintent = PendingIntent.getActivity(mContext, 0, intent, 0);
            Bundle bundle = new Bundle();
            bundle.putInt("floating_mode", 1);
            bundle.putCharSequence("floating_content", mContext.getResources().getString(R.string
                    .str_transfer_completed));
            bundle.putParcelable("floating_intent", pintent);
            bundle.putCharSequence("floating_title", "100%");
            builder.addExtras(bundle);

            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.setComponent(component);

            builder.setContentIntent(PendingIntent.getActivity(mContext, 0, mainIntent, 0));
        }

        mNotificationManager.notify(1002, builder.build());
    }

    /**
     * Posts the id 1002 share notification with the given title. The whole call, including the
     * autoCancel change, is skipped when the title equals the last posted text in
     * updateNotifyContent. mBuilderNotification is created once, so its category and sort key come
     * from the first call's sortKey. When mIsShowFloatWindow is set, the flag is cleared and
     * dismiss() runs once before the post. displayList picks TransferListActivity or
     * TabSelectActivity as the tap target.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void updateNotification(boolean displayList, String title, String sortKey, boolean autoCancel) {
        ZLog.i("budercp", displayList + "..." + title);
        if (!updateNotifyContent.equals(title)) {
            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            }

            // Clearing the flag first means dismiss() runs only on the first update after the
            // floating state was set, not on every title change.
            if (mIsShowFloatWindow) {
                mIsShowFloatWindow = false;
                dismiss();
            }
            if (mBuilderNotification == null) {
                if (Build.VERSION.SDK_INT < 26) {
                    mBuilderNotification = new Builder(mContext);
                } else {
                    mBuilderNotification = new Builder(mContext);
                    //给通知消息分类
                    Bundle extras = new Bundle();
                    if (sortKey.equals("10")) {
                        extras.putString("nubiaSort", "Transmitting");
                    } else {
                        extras.putString("nubiaSort", "Notify");
                    }
                    mBuilderNotification.setExtras(extras);
                    mBuilderNotification.setSortKey(sortKey);
                }
            }

            mBuilderNotification.setWhen(System.currentTimeMillis());
            mBuilderNotification.setSmallIcon(R.drawable.ic_launcher);
            // autoCancel is applied on every call that passes the title check, because the builder
            // is reused and would otherwise keep the previous setting.
            mBuilderNotification.setAutoCancel(autoCancel);

            RemoteViews mRemoteViews = new RemoteViews(mContext.getPackageName(),
                    R.layout.notification_system_share);

            mRemoteViews.setImageViewResource(R.id.notification_image, R.drawable.ic_launcher);

            mRemoteViews.setTextViewText(R.id.notification_title,
                    mContext.getResources().getString(R.string.notification_app_name));

            // Recorded before posting, so a repeat of the same title on the next call is filtered
            // out, while any different title passes the check.
            updateNotifyContent = title;

            mRemoteViews.setTextViewText(R.id.notification_content, title);
            if (DeviceManagerUtils.getSdkVersion() > 25) {
                mRemoteViews.setTextColor(R.id
                        .notification_title, mContext.getResources().getColor(R.color.contents_text));
                mRemoteViews.setTextColor(R.id.notification_content, mContext.getResources().getColor(R.color
                        .nubia_historylist_gray));
            }

            mBuilderNotification.setContent(mRemoteViews);

            if (displayList) {
                ComponentName component = new ComponentName(mContext.getPackageName(), "cn.dradaria.share.ui.list" +
                        ".TransferListActivity");
                Intent mainIntent = new Intent(Intent.ACTION_MAIN);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                mainIntent.setComponent(component);
                mBuilderNotification.setContentIntent(PendingIntent.getActivity(mContext, 0, mainIntent, 0));
            } else {
                ComponentName component = new ComponentName(mContext.getPackageName(), "cn.dradaria.share.ui.TabSelectActivity");
                Intent mainIntent = new Intent(Intent.ACTION_MAIN);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                mainIntent.setComponent(component);
                mBuilderNotification.setContentIntent(PendingIntent.getActivity(mContext, 0, mainIntent, 0));
            }

            // Shares id 1002 with the floating and system-share posts, so this replaces whichever
            // of them is showing.
            mNotificationManager.notify(1002, mBuilderNotification.build());
        }
    }
}
