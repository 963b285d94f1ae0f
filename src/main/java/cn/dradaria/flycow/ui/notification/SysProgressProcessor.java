/*
 * Posts and updates the app's status-bar notifications for transfers, reconnect prompts, received
 * data and app installs through the platform NotificationManager. Transfer, disconnect,
 * receive-complete and install states share notification id 1001 and the builder in
 * mNotificationBuilder: show calls build a new one, and later update calls edit it in place.
 * Share, connection and floating-window states use id 1002. On Android 8.0 and later every builder
 * joins the channel made in the constructor and carries a sort extra plus a sort key, "10" while
 * transmitting and "Z0" otherwise. The progress, pause and install-count updates expect a show
 * call to have created mNotificationBuilder first.
 */
package cn.dradaria.flycow.ui.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.apps.AppInstallActivity;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.ui.ReceiveDataActivity;
import cn.dradaria.flycow.ui.ReceiveDataSuccessActivity;
import cn.dradaria.flycow.ui.SendDataActivity;
import cn.dradaria.flycow.utils.DeviceManagerUtils;

/**
 * Context, the notification manager, the status and progress fields, dismiss and
 * floatToPercentText come from INotifyProcessor.
 */
public class SysProgressProcessor extends INotifyProcessor {

    /**
     * Builder for the id 1002 connection notification in updateNotification. It is made once and
     * reused, so its channel and sort tags come from the first call's sortKey.
     */
    protected NotificationCompat.Builder mBuilderNotification;
    /**
     * Builder for the id 1001 notification. Each show method replaces it with a new one, and the
     * update methods edit whichever one was built last, so they need a show call first.
     */
    protected NotificationCompat.Builder mNotificationBuilder;
    /**
     * Builder reused across updateSystemShareNotification calls. Like mBuilderNotification, its
     * sort tags are fixed when it is first created.
     */
    protected NotificationCompat.Builder mSystemShareNotificationBuilder;
    /**
     * Passed both to the channel made in the constructor and to every builder on 8.0+. The two
     * must match, because on those versions a notification posted to an unknown channel is not
     * shown.
     */
    private String channelId = "100112";
    private String channelName;

    /**
     * On 8.0+ this registers the channel with default importance and a blue light, and with no
     * sound, since setSound(null, null) clears it. Below 8.0 nothing is registered and channelName
     * stays null.
     */
    public SysProgressProcessor(Context context) {
        super(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelName = context.getResources().getString(R.string.app_name);
            NotificationChannel mNotificationChannel = new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationChannel.setDescription(channelId);
            mNotificationChannel.enableLights(true);
            mNotificationChannel.setLightColor(Color.BLUE);
            mNotificationChannel.setSound(null,null);
            NotificationManager notificationManager = (NotificationManager) context.
                    getSystemService(Context.NOTIFICATION_SERVICE);
            ZLog.i("----->createNotificationChannel()->" + mNotificationChannel);
            notificationManager.createNotificationChannel(mNotificationChannel);

        }
    }


    // show sending notification
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showSendingNotification(int role) {
        dismiss();
        // Status 1 marks an active transfer. showDisconnectNotification compares this field with
        // 2, and updateNotificationProgress sets 2 on completion.
        mDownloadStatus = 1;
        CharSequence tickerText = mContext.getResources().getString(R.string.notification_app_name);
        long when = System.currentTimeMillis();
        // Below 8.0 the builder has no channel. Above it, the builder joins channelId and is
        // tagged as transmitting with sort key "10".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//当前安卓版本为8.0以下
            mNotificationBuilder = new NotificationCompat.Builder(mContext)
                    .setWhen(when).setTicker(tickerText)
                    .setSmallIcon(R.drawable.ic_launcher);
        } else {//当前安卓版本为8.0以上
            mNotificationBuilder = new NotificationCompat.Builder(mContext, channelId)
                    .setWhen(when).setTicker(tickerText)
                    .setSmallIcon(R.drawable.ic_launcher);
            Bundle b1 = new Bundle();
            b1.putString("nubiaSort", "Transmitting");
            mNotificationBuilder.setExtras(b1);
            mNotificationBuilder.setSortKey("10");
        }
        // Auto-cancel stays off, so tapping during a transfer opens the activity without removing
        // the notification.
        mNotificationBuilder.setAutoCancel(false);
        mNotificationBuilder.setSmallIcon(R.drawable.ic_launcher);
        mNotificationBuilder.setContentTitle(mContext.getResources().getString(
                R.string.notification_app_name));
        // Role 2 is the sending side. Every other value is treated as receiving, both for this
        // text and for the activity opened below.
        if (role == 2) {
            mNotificationBuilder.setContentText(mContext.getResources().getString(
                    R.string.notification_sending));
        } else {
            mNotificationBuilder.setContentText(mContext.getResources()
                    .getString(R.string.notification_receiving));
        }

        Intent notificationIntent;
        if (role == 2) {
            notificationIntent = new Intent(mContext, SendDataActivity.class);
        } else {
            notificationIntent = new Intent(mContext, ReceiveDataActivity.class);
        }
        notificationIntent.setAction("notification");
        // Request code 0 with no flags, so the platform hands back an existing PendingIntent when
        // an equal intent was used before.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
        mNotificationBuilder.setContentIntent(contentIntent);

        // mNotifications is filled only the first time and keeps the flags set on it. The
        // notification posted below comes from a separate build() call.
        if (mNotifications == null) {
            mNotifications = mNotificationBuilder.getNotification();
            mNotifications.flags |= Notification.FLAG_NO_CLEAR;
            mNotifications.flags |= Notification.FLAG_ONGOING_EVENT;
        }

        // Only the sending role is marked ongoing. A receiving notification is left without that
        // mark.
        if (role == 2) {
            mNotificationBuilder.setOngoing(true);
        }
        // Posting under id 1001 replaces whatever transfer, install or disconnect notification
        // already has that id.
        mNotificationManager.notify(1001, mNotificationBuilder.build());
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showDisconnectNotification(int role, boolean isShowConnectState) {
        // A finished transfer (status 2) keeps its notification: nothing is dismissed or posted in
        // that case.
        if (mDownloadStatus == 2) {
        } else {
            dismiss();
            CharSequence tickerText = mContext.getResources().getString(R.string.notification_app_name);
            long when = System.currentTimeMillis();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//当前安卓版本为8.0以下
                mNotificationBuilder = new NotificationCompat.Builder(mContext)
                        .setWhen(when).setTicker(tickerText)
                        .setSmallIcon(R.drawable.ic_launcher);
            } else {//当前安卓版本为8.0以上
                mNotificationBuilder = new NotificationCompat.Builder(mContext, channelId)
                        .setWhen(when).setTicker(tickerText)
                        .setSmallIcon(R.drawable.ic_launcher);
                Bundle b1 = new Bundle();
                // Tagged as a plain notice with sort key "Z0". As a string it sorts after the
                // transmitting key "10".
                b1.putString("nubiaSort", "Notify");
                mNotificationBuilder.setExtras(b1);
                mNotificationBuilder.setSortKey("Z0");
            }
            mNotificationBuilder.setSmallIcon(R.drawable.ic_launcher);
            mNotificationBuilder.setContentTitle(mContext.getResources().getString(
                    R.string.notification_app_name));
            // isShowConnectState chooses between the reconnect-state text and the reconnecting
            // text.
            if (isShowConnectState) {
                mNotificationBuilder.setContentText(mContext.getResources().getString(
                        R.string.notification_show_reconect_state));
            } else {
                mNotificationBuilder.setContentText(mContext.getResources().getString(
                        R.string.notification_reconnecting));
            }

            if (mNotifications == null) {
                mNotifications = mNotificationBuilder.getNotification();
                mNotifications.flags |= Notification.FLAG_NO_CLEAR;
            }

            Intent notificationIntent;
            if (role == 2) {
                notificationIntent = new Intent(mContext, SendDataActivity.class);
            } else {
                notificationIntent = new Intent(mContext, ReceiveDataActivity.class);
            }
            notificationIntent.setAction("notification");
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
                    notificationIntent, 0);
            // Unlike the sending notification, this one auto-cancels, so a tap both opens the
            // activity and removes the notice.
            mNotificationBuilder.setAutoCancel(true);
            mNotificationBuilder.setContentIntent(contentIntent);
            mNotificationManager.notify(1001, mNotificationBuilder.build());
        }
    }

    /**
     * Recolors the title, intent and content text views of a custom layout. It does so only when
     * the view is non-null and either the SDK level is above 25 or the device brand string lacks
     * the checked substring; otherwise the view is left unchanged.
     */
    private void setNotifyColorInverse(RemoteViews view) {
        if ((DeviceManagerUtils.getSdkVersion() > 25 && view != null) ||
                !DeviceManagerUtils.getDeviceBrand().contains("nubia") && view != null) {
            view.setTextColor(R.id.notification_title,
                    mContext.getResources().getColor(R.color.contents_text));
            view.setTextColor(R.id.notification_intent,
                    mContext.getResources().getColor(R.color.nubia_historylist_gray));
            view.setTextColor(R.id.notification_content,
                    mContext.getResources().getColor(R.color.nubia_historylist_gray));
        }
    }

    // when recieve data success,remind user to install app
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showReceiveDataSuccessNotif(Context context) {
        dismiss();
        CharSequence tickerText = mContext.getResources().getString(R.string.notification_app_name);
        long when = System.currentTimeMillis();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//当前安卓版本为8.0以下
            mNotificationBuilder = new NotificationCompat.Builder(mContext)
                    .setWhen(when).setTicker(tickerText)
                    .setSmallIcon(R.drawable.ic_launcher);
        } else {//当前安卓版本为8.0以上
            mNotificationBuilder = new NotificationCompat.Builder(mContext, channelId)
                    .setWhen(when).setTicker(tickerText)
                    .setSmallIcon(R.drawable.ic_launcher);
            Bundle b1 = new Bundle();
            b1.putString("nubiaSort", "Notify");
            mNotificationBuilder.setExtras(b1);
            mNotificationBuilder.setSortKey("Z0");
        }
        // Auto-cancel is on, so the notice goes away once it is tapped and
        // ReceiveDataSuccessActivity opens. The context argument is not read; mContext is used
        // throughout.
        mNotificationBuilder.setAutoCancel(true);
        mNotificationBuilder.setSmallIcon(R.drawable.ic_launcher);
        mNotificationBuilder.setContentTitle(mContext.getResources().getString(
                R.string.notification_app_name));
        mNotificationBuilder.setContentText(mContext.getResources()
                .getString(R.string.notification_app_installed));

        if (mNotifications == null) {
            mNotifications = mNotificationBuilder.getNotification();
            mNotifications.flags |= Notification.FLAG_NO_CLEAR;
            mNotifications.flags |= Notification.FLAG_ONGOING_EVENT;
        }

        Intent notificationIntent = new Intent(mContext, ReceiveDataSuccessActivity.class);
        notificationIntent.setAction("notification");
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);

        mNotificationBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(1001, mNotificationBuilder.build());
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void updateSystemShareNotificationForFloatWindow(String content, boolean clickable, String sortKey) {
        // A fresh builder is made on every call, so nothing from an earlier 1002 notification
        // carries over, including its content intent.
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//当前安卓版本为8.0以下
            builder = new NotificationCompat.Builder(mContext).setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.drawable.ic_launcher);
        } else {//当前安卓版本为8.0以上
            builder = new NotificationCompat.Builder(mContext, channelId).setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.drawable.ic_launcher);
            Bundle b1 = new Bundle();
            // On 8.0+ sortKey must be non-null, because equals is called on it. "10" selects the
            // transmitting extra and any other key selects the notice extra; the key itself is
            // applied as given.
            if (sortKey.equals("10")) {
                b1.putString("nubiaSort", "Transmitting");
            } else {
                b1.putString("nubiaSort", "Notify");
            }
            builder.setExtras(b1);
            builder.setSortKey(sortKey);
        }
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle(mContext.getResources().getString(R.string.notification_app_name));
        builder.setContentText(content);

        // When clickable, a tap launches the transfer list activity in this package as a
        // launcher-style main intent in a new task. Otherwise the notification has no content
        // intent.
        if (clickable) {
            ComponentName c = new ComponentName(mContext.getPackageName(),
                    "cn.dradaria.share.ui.list.TransferListActivity");
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            i.setComponent(c);
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, i, 0);
            builder.setContentIntent(contentIntent);
        }
        // This second intent names its activity by package and class strings. It is used only
        // inside the floating extras below.
        Intent intent = new Intent();
        intent.setClassName("cn.dradaria.flycow",
                "cn.dradaria.share.ui.list.TransferListActivity");
        PendingIntent pintent = PendingIntent.getActivity(mContext, 0,
                intent, 0);
        // The floating extras always carry the completed text and a "100%" title, whatever content
        // is passed. They are added to the builder's extras, beside the sort extra.
        Bundle bundle = new Bundle();
        bundle.putInt("floating_mode", 1);
        bundle.putCharSequence("floating_content", mContext.getResources().getString(
                R.string.str_transfer_completed));
        bundle.putParcelable("floating_intent", pintent);
        bundle.putCharSequence("floating_title", "100%"); // 蛋黄进度
        // addExtras merges into the bundle given to setExtras, so the sort extra survives; a
        // second setExtras would have replaced it.
        builder.addExtras(bundle);
        // Posted under 1002, this replaces any share or connection notification that already has
        // that id.
        mNotificationManager.notify(1002, builder.build());
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void updateSystemShareNotification(String content, boolean clickable, String sortKey, boolean isCompleted) {
        // The builder is created only once. Later calls reuse it, so the channel, sort extra and
        // sort key follow the first call's sortKey and later keys are ignored.
        if (mSystemShareNotificationBuilder == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//当前安卓版本为8.0以下
                mSystemShareNotificationBuilder = new NotificationCompat.Builder(mContext);
            } else {//当前安卓版本为8.0以上
                mSystemShareNotificationBuilder = new NotificationCompat.Builder(mContext, channelId);
                Bundle b1 = new Bundle();
                if (sortKey.equals("10")) {
                    b1.putString("nubiaSort", "Transmitting");
                } else {
                    b1.putString("nubiaSort", "Notify");
                }
                mSystemShareNotificationBuilder.setExtras(b1);
                mSystemShareNotificationBuilder.setSortKey(sortKey);
            }
        }
        // Time, icon, title and text are set again on each call, so the notification shows the
        // latest content.
        mSystemShareNotificationBuilder.setWhen(System.currentTimeMillis());
        mSystemShareNotificationBuilder.setSmallIcon(R.drawable.ic_launcher);

        mSystemShareNotificationBuilder.setContentTitle(mContext.getResources()
                .getString(R.string.notification_app_name));
        mSystemShareNotificationBuilder.setContentText(content);
        // When clickable is false, the reused builder keeps any content intent that an earlier
        // call set.
        if (clickable) {
            ComponentName c = new ComponentName(mContext.getPackageName(),
                    "cn.dradaria.share.ui.list.TransferListActivity");
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            i.setComponent(c);
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, i, 0);
            mSystemShareNotificationBuilder.setContentIntent(contentIntent);
        }
        // isCompleted decides whether a tap dismisses the notification.
        mSystemShareNotificationBuilder.setAutoCancel(isCompleted);
        mNotificationManager.notify(1002,
                mSystemShareNotificationBuilder.build());
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void updateNotificationAppInstall(String appName, int appIndex, int appTotalCount) {
        // Example: appIndex 3 of 5 gives the installing text followed by " 3/5". appName is not
        // part of this text.
        String intentStr = mContext.getString(R.string.notification_app_installing) + " "
                + appIndex
                + "/"
                + appTotalCount;
        // Needs mNotificationBuilder from an earlier show call. It is retagged as transmitting
        // before the final state is decided.
        setTransmissionPriority(mNotificationBuilder);
        // appIndex -1 marks the end: the bar is removed, the text becomes the installed message,
        // the tag switches to notice and a tap dismisses the notification.
        if (appIndex == -1) {
            mNotificationBuilder.setProgress(0, 0, false);
            intentStr = mContext.getString(R.string.notification_app_installed);
            setNotifyPriority(mNotificationBuilder);
            mNotificationBuilder.setAutoCancel(true);
        } else {
            // An index at or past the total hides the bar, as with 5 of 5. Otherwise the bar shows
            // index out of total, so 3 of 5 fills 60%.
            if (appIndex >= appTotalCount) {
                mNotificationBuilder.setProgress(0, 0, false);
            } else {
                mNotificationBuilder.setProgress(appTotalCount, appIndex, false);
            }
            mNotificationBuilder.setAutoCancel(false);
        }
        mNotificationBuilder.setContentText(intentStr);
        mNotificationManager.notify(1001, mNotificationBuilder.build());
    }

    //show install apps notification
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showAppInstallNotification(String appName, int appIndex, int appTotalCount) {
        dismiss();
        String intentStr;
        // A total of 0 posts nothing, although dismiss has already run.
        if (appTotalCount == 0) {
        } else {
            CharSequence tickerText = mContext.getResources().getString(R.string.notification_app_name);
            long when = System.currentTimeMillis();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//当前安卓版本为8.0以下
                mNotificationBuilder = new NotificationCompat.Builder(mContext)
                        .setWhen(when).setTicker(tickerText)
                        .setSmallIcon(R.drawable.ic_launcher);
            } else {//当前安卓版本为8.0以上
                mNotificationBuilder = new NotificationCompat.Builder(mContext, channelId)
                        .setWhen(when).setTicker(tickerText)
                        .setSmallIcon(R.drawable.ic_launcher);
                Bundle b1 = new Bundle();
                b1.putString("nubiaSort", "Transmitting");
                mNotificationBuilder.setExtras(b1);
                mNotificationBuilder.setSortKey("10");
            }

            mNotificationBuilder.setContentTitle(mContext.getResources()
                    .getString(R.string.notification_app_name));
            // With a name, the text is the installing text, the name and index/total, so index 2
            // of 4 ends in " 2/4". Without a name only the installing text is shown.
            if (appName != null) {
                intentStr = mContext.getString(R.string.notification_app_installing) + " "
                        + appName
                        + " "
                        + appIndex
                        + "/"
                        + appTotalCount;
            } else {
                intentStr = mContext.getString(R.string.notification_app_installing);
            }
            mNotificationBuilder.setContentText(intentStr);
            if (mNotifications == null) {
                mNotifications = mNotificationBuilder.getNotification();
                mNotifications.flags |= Notification.FLAG_NO_CLEAR;
            }

            // Tapping opens AppInstallActivity. Auto-cancel stays off while installs run.
            Intent notificationIntent = new Intent(mContext, AppInstallActivity.class);
            notificationIntent.setAction("notification");
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
            mNotificationBuilder.setContentIntent(contentIntent);
            mNotificationBuilder.setAutoCancel(false);
            mNotificationManager.notify(1001, mNotificationBuilder.build());
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void showFloatingWindow() {
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void updateNotificationPauseStatus(int role, boolean pause) {
        // Pausing sets status 0 and shows the paused text for the role. Resuming sets status 1 and
        // restores the sending or receiving text.
        String text;
        if (pause) {
            mDownloadStatus = 0;
            if (role == 2) {
                text = mContext.getResources().getString(
                        R.string.notification_sending_pause);
            } else {
                text = mContext.getResources().getString(
                        R.string.notification_receiving_pause);
            }
        } else {
            mDownloadStatus = 1;
            if (role == 2) {
                text = mContext.getResources().getString(
                        R.string.notification_sending);
            } else {
                text = mContext.getResources().getString(
                        R.string.notification_receiving);
            }
        }
        // Requires an existing mNotificationBuilder. Its extras are replaced with the transmitting
        // tag, and auto-cancel is turned on whether paused or not.
        setTransmissionPriority(mNotificationBuilder);
        mNotificationBuilder.setContentText(text);
        mNotificationBuilder.setAutoCancel(true);
        mNotificationManager.notify(1001, mNotificationBuilder.build());
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void updateNotificationProgress(int role, float progress,
                                           boolean isRecoverProgress) {
        // Progress is compared in whole percent, truncated: 0.423 and 0.428 both give 42, so a
        // second call with the same percent is skipped.
        int old_progress, new_progress;
        old_progress = (int) (mProgress * 100);
        new_progress = (int) (progress * 100);
        // A value of 1 or more passes even when it repeats. Nothing happens at all while no
        // builder exists.
        if ((old_progress != new_progress || (!(progress < 1))) && mNotificationBuilder != null) {
            // not show more same progress
            if (role == 2) {
                // The sending side shows the percentage as subtext only below 100% and never sets
                // a progress bar.
                String text = floatToPercentText(progress);
                if (progress < 1) {
                    mNotificationBuilder.setSubText(text);
                }
                setTransmissionPriority(mNotificationBuilder);
            } else {
                String text;
                // The receiving side checks the stored previous progress, not the new value. Only
                // after an earlier call recorded 1 or more is the bar removed, the subtext cleared
                // and the tag switched to notice.
                if (mProgress >= 1) {
                    text = null;
                    mNotificationBuilder.setProgress(0, 0, false);
                    setNotifyPriority(mNotificationBuilder);
                } else {
                    if (isRecoverProgress) {
                        text = floatToPercentText(progress);
                    } else {
                        text = floatToPercentText(progress);
                    }
                    // The bar's maximum is 100 and its value is the truncated percent, so 0.428
                    // shows 42.
                    mNotificationBuilder.setProgress(100, new_progress, false);
                    setTransmissionPriority(mNotificationBuilder);
                }

                mNotificationBuilder.setSubText(text);
            }

            // Completion makes the notification dismissable and no longer ongoing. It sets status
            // 2 so later disconnect prompts leave it alone, and picks the completion text by role
            // and isRecoverProgress.
            if (progress >= 1) {
                mNotificationBuilder.setAutoCancel(true);
                mNotificationBuilder.setOngoing(false);
                mDownloadStatus = 2;
                if (role == 2) {
                    mNotificationBuilder.setContentText(mContext.getResources()
                            .getString(
                                    R.string.notification_transfer_send_complete));
                } else {
                    if (isRecoverProgress) {
                        mNotificationBuilder.setContentText(mContext.getResources()
                                .getString(
                                        R.string.notification_app_installed));
                    } else {
                        mNotificationBuilder.setContentText(mContext.getResources()
                                .getString(
                                        R.string.notification_transfer_receive_complete));
                    }
                }
                setNotifyPriority(mNotificationBuilder);
            } else {
                mNotificationBuilder.setAutoCancel(false);
            }

            // Stored after the update, so the next call compares its value against this one.
            mProgress = progress;
            mProgressText = floatToPercentText(progress);
            mNotificationManager.notify(1001, mNotificationBuilder.build());
        }
    }

    /**
     * On 8.0+ this replaces the builder's whole extras bundle with the transmitting tag and sets
     * sort key "10"; below 8.0 it does nothing. The parameter shadows the field of the same name.
     */
    private void setTransmissionPriority(NotificationCompat.Builder mNotificationBuilder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Bundle b1 = new Bundle();
            b1.putString("nubiaSort", "Transmitting");
            mNotificationBuilder.setExtras(b1);
            mNotificationBuilder.setSortKey("10");
        }
    }

    /**
     * On 8.0+ this replaces the builder's extras with the notice tag and sets sort key "Z0", which
     * sorts after "10"; below 8.0 it does nothing.
     */
    private void setNotifyPriority(NotificationCompat.Builder mNotificationBuilder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Bundle b1 = new Bundle();
            b1.putString("nubiaSort", "Notify");
            mNotificationBuilder.setExtras(b1);
            mNotificationBuilder.setSortKey("Z0");
        }
    }

    @Override
    public void updateNotificationForFloatWindow(boolean connect, String content,
                                                 String sortKey) {
        // Fetches the manager if the field is still null, since this method may run before it is
        // set.
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // dismiss runs first, and a fresh builder is made on every call, so on 8.0+ sortKey must
        // be non-null.
        dismiss();
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//当前安卓版本为8.0以下
            builder = new NotificationCompat.Builder(mContext)
                    .setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.drawable.ic_launcher);
        } else {//当前安卓版本为8.0以上
            builder = new NotificationCompat.Builder(mContext, channelId)
                    .setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.drawable.ic_launcher);
            Bundle b1 = new Bundle();
            if (sortKey.equals("10")) {
                b1.putString("nubiaSort", "Transmitting");
            } else {
                b1.putString("nubiaSort", "Notify");
            }
            builder.setExtras(b1);
            builder.setSortKey(sortKey);
        }
        builder.setContentTitle(mContext.getResources().getString(R.string.notification_app_name));
        builder.setContentText(content);
        ComponentName c;
        // When not connected, a tap opens the tab selection activity; when connected, it opens the
        // transfer list. Both are in this package and start in a new task.
        if (!connect) {
            c = new ComponentName(mContext.getPackageName(),
                    "cn.dradaria.share.ui.TabSelectActivity");
        } else {
            c = new ComponentName(mContext.getPackageName(),
                    "cn.dradaria.share.ui.list.TransferListActivity");
        }
        Intent intent = new Intent();
        intent.setClassName("cn.dradaria.flycow",
                "cn.dradaria.share.ui.list.TransferListActivity");
        PendingIntent pintent = PendingIntent.getActivity(mContext, 0,
                intent, 0);
        // These are the same floating extras as in the share float method: the fixed completed
        // text, a "100%" title and an intent to the transfer list.
        Bundle bundle = new Bundle();
        bundle.putInt("floating_mode", 1);
        bundle.putCharSequence("floating_content", mContext.getResources().getString(
                R.string.str_transfer_completed));
        bundle.putParcelable("floating_intent", pintent);
        bundle.putCharSequence("floating_title", "100%"); // 蛋黄进度
        builder.addExtras(bundle);
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.setComponent(c);
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, i, 0);
        builder.setContentIntent(contentIntent);
        // Posted under 1002, this replaces any share or connection notification that already has
        // that id.
        mNotificationManager.notify(1002, builder.build());
    }

    @Override
    public void updateNotification(boolean connect, String content, String sortKey,
                                   boolean isCompleted) {
        ZLog.i("budercp", connect + "..." + content);
        // Content equal to the last posted text skips the whole update, so repeated calls with the
        // same text do nothing. updateNotifyContent must be non-null for this check.
        if (!updateNotifyContent.equals(content)) {
            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager) mContext
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // Leaving floating-window mode clears the flag and runs dismiss once. Later calls skip
            // this until the flag is set again.
            if (mIsShowFloatWindow) {
                mIsShowFloatWindow = false;
                dismiss();
            }
            // The builder is created once, so its channel and sort tags follow the first sortKey;
            // on 8.0+ that first sortKey must be non-null.
            if (mBuilderNotification == null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//当前安卓版本为8.0以下
                    mBuilderNotification = new NotificationCompat.Builder(mContext);
                } else {//当前安卓版本为8.0以上
                    mBuilderNotification = new NotificationCompat.Builder(mContext, channelId);
                    Bundle b1 = new Bundle();
                    if (sortKey.equals("10")) {
                        b1.putString("nubiaSort", "Transmitting");
                    } else {
                        b1.putString("nubiaSort", "Notify");
                    }
                    mBuilderNotification.setExtras(b1);
                    mBuilderNotification.setSortKey(sortKey);
                }
            }
            long when = System.currentTimeMillis();
            mBuilderNotification.setWhen(when);
            mBuilderNotification.setSmallIcon(R.drawable.ic_launcher);
            // isCompleted controls auto-cancel. The content is saved on the next line for the
            // duplicate check at the top.
            mBuilderNotification.setAutoCancel(isCompleted);
            updateNotifyContent = content;
            mBuilderNotification.setContentTitle(mContext.getResources()
                    .getString(R.string.notification_app_name));
            mBuilderNotification.setContentText(content);
            ComponentName c;
            if (!connect) {
                c = new ComponentName(mContext.getPackageName(),
                        "cn.dradaria.share.ui.TabSelectActivity");
            } else {
                c = new ComponentName(mContext.getPackageName(),
                        "cn.dradaria.share.ui.list.TransferListActivity");
            }
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            i.setComponent(c);
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, i, 0);
            mBuilderNotification.setContentIntent(contentIntent);
            // Shares id 1002 with the share and floating notifications, so each replaces the
            // others.
            mNotificationManager.notify(1002,
                    mBuilderNotification.build());
        }
    }

}
