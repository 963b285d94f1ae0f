/*
 * Checks for a newer app version through the upgrade library, offers it in dialogs, downloads it
 * and starts its install. checkUpgrade builds the configuration, creates a VersionListener and
 * asks it to query; the library then calls back onGetNewVersion or onGetNoVersion, and a confirmed
 * offer runs through startDownloadNewVersion and downLoadVersion to install. The reported version
 * sits in the static mNewVersionData, read by both the outer class and the listener, while the
 * listener's UpdateStaus tracks download and install progress. The preference flags
 * need_upgrade_dialog and has_new_version carry the offer state from one check to the next.
 */
package cn.dradaria.flycow.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.dradaria.commonui.app.NubiaCenterAlertDialog;
import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.ReYunStatisticConst;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.upgrade.api.NubiaUpdateConfiguration;
import cn.dradaria.upgrade.api.NubiaUpgradeManager;
import cn.dradaria.upgrade.constants.HttpConstants;
import cn.dradaria.upgrade.http.IDownLoadListener;
import cn.dradaria.upgrade.http.IGetVersionListener;
import cn.dradaria.upgrade.model.VersionData;

import java.lang.ref.WeakReference;

public class CheckVersion {

    public final static String WLAN_STATUS = "wlan_status";
    public final static String DATA_STATUS = "data_status";

    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";

    /**
     * Last version reported by onGetNewVersion; being static, the nested listener reads and writes
     * it directly, and it outlives each listener created by checkUpgrade.
     */
    public static VersionData mNewVersionData = null;
    private VersionListener mGetVersionListener;
    private Handler mHandler;
    /**
     * Copied into the listener only inside checkUpgrade, so setUpgradeManual must be called before
     * checkUpgrade to affect that check; the same holds for setHandler.
     */
    private boolean mIsUpgradeManual = false;
    private NubiaUpgradeManager mUpgradeManager;

    public void setUpgradeManual(boolean upgradeFlag) {
        mIsUpgradeManual = upgradeFlag;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Meant for when the screen returns: with a download running it shows the start-download
     * dialog again, and once installing or failed it closes that dialog and clears
     * need_upgrade_dialog. The context must be an Activity whenever the status is UPGRADING,
     * because of the cast.
     */
    public void checkIfUpgrading(Context context) {
        if (mGetVersionListener != null) {
            if (mGetVersionListener.isUpgrading()) {
                mGetVersionListener.showStartDownloadVersion((Activity)context, mNewVersionData);
            } else if (mGetVersionListener.isInstalling() || mGetVersionListener.isUpgradeFail()) {
                mGetVersionListener.updateInstallOrFailStaus(context);
            }
        }
    }

    public void appInBackground(Context context) {
        // Only optional updates are dropped here; a forced one is left alone so that leaving it
        // cannot end the process through exitDownloadNewVersion.
        if (mNewVersionData != null && !mNewVersionData.isForce() && mGetVersionListener != null) {
            mGetVersionListener.exitDownloadNewVersion((Activity)context);
        }
    }

    /**
     * check and upgrade application
     * @param context context
     * @param isWifiAutoUpdate silent download flag
     */
    public void checkUpgrade(final Context context, boolean isWifiAutoUpdate) {
        HttpConstants.debug(false);
        NubiaUpdateConfiguration.Builder builder = new NubiaUpdateConfiguration.Builder()
                // true为静默下载, false为非静默下载
                .setSilentDownload(isWifiAutoUpdate)
                // 显示通知
                .setShowNotification(true)
                // 非静默安装
                .setSilentInstall(false)
                // 应用图标资源id, 用于通知显示
                .setIcon(R.drawable.ic_launcher)
                // 设置Notification标题
                .setNotificationTitle(context.getResources().getString(R.string.version_upgrade_notification_title))
                // 设置应用名称
                .setAppName(context.getResources().getString(R.string.app_name));

        // check version
        NubiaUpdateConfiguration mUpdateConfig = builder.build();
        // The manager gets the application context, not the passed one, while the listener below
        // keeps the Activity only through a weak reference.
        mUpgradeManager = NubiaUpgradeManager.getInstance(context.getApplicationContext(), APP_KEY, SECRET_KEY);
        mUpgradeManager.setConfiguration(mUpdateConfig);

        if (!isWifiAutoUpdate) {
            // On the interactive path the context must be an Activity, since it is cast here.
            mGetVersionListener = new VersionListener((Activity) context, mUpgradeManager);
            mGetVersionListener.setUpgradeManual(mIsUpgradeManual);
            mGetVersionListener.setHandler(mHandler);
        } else {
            // This constructor keeps no Activity, so onGetNewVersion shows no dialog on this path
            // and starts the download with the version it reports.
            mGetVersionListener = new VersionListener(context, mUpgradeManager);
            mGetVersionListener.setUpgradeManual(mIsUpgradeManual);
            mGetVersionListener.setHandler(mHandler);
        }
        // Each call replaces the previous listener, so the new one starts in IDLE with no dialogs;
        // progress and dialogs held by an older listener are no longer reachable from this class.
        mGetVersionListener.getVersion(context);
    }


    /**
     * Get upgrade result listener, and handler result
     *
     */
    private static class VersionListener implements IGetVersionListener {
        private Handler mHandler;
        private NubiaCenterAlertDialog mNewVersionDialog;
        private NubiaCenterAlertDialog mStartInstallDialog;
        /**
         * Moves IDLE to UPGRADING in startDownloadNewVersion, then to UPGRADE_FAILED on a download
         * error, or to UPGRADED and straight on to INSTALLING on completion; nothing here sets it
         * back to IDLE.
         */
        private UpdateStaus mStatus = UpdateStaus.IDLE;
        private boolean mIsUpgradeManual  = false;
        /**
         * Set only by the Activity constructor; whether it is null decides, in onGetNewVersion,
         * between showing a dialog and downloading at once.
         */
        WeakReference<Activity> mActivity;
        private NubiaUpgradeManager mInnerUpgradeManager;
        private Context mContext;

        public VersionListener(Activity activity, NubiaUpgradeManager innerUpgradeManager){
            mActivity = new WeakReference<Activity>(activity);
            mInnerUpgradeManager = innerUpgradeManager;
        }

        public VersionListener(Context context, NubiaUpgradeManager innerUpgradeManager){
            mInnerUpgradeManager = innerUpgradeManager;
            mContext = context;
        }

        public void getVersion(final Context context) {
            // With neither Wi-Fi nor mobile data connected no query is made, so no callback
            // follows; only a manual check with a live Activity tells the user through a toast.
            if (isWifiStatus(context) || isMobNetStatus(context)) {
                mInnerUpgradeManager.getVersion(context, this);
           } else {
                if (mIsUpgradeManual && mActivity != null && mActivity.get() != null) {
                    // runOnUiThread puts the toast on the UI thread whatever thread calls
                    // getVersion.
                    mActivity.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, context.getString(R.string.network_anormally_tip), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
           }
        }

        public void setHandler(Handler handler) {
            mHandler = handler;
        }

        public void setUpgradeManual(boolean upgradeFlag) {
            mIsUpgradeManual = upgradeFlag;
        }

        public UpdateStaus getUpgradeStatus() {
            return mStatus;
        }

        public boolean isUpgrading() {
            return mStatus == UpdateStaus.UPGRADING;
        }

        public boolean isInstalling() {
            return mStatus == UpdateStaus.INSTALLING;
        }

        public boolean isUpgradeFail() {
            return mStatus == UpdateStaus.UPGRADE_FAILED;
        }

        public boolean isUpgraded() {
            return mStatus == UpdateStaus.UPGRADED;
        }

        public void updateInstallOrFailStaus(Context context) {
            if (mStartInstallDialog != null && mStartInstallDialog.isShowing()) {
                mStartInstallDialog.dismiss();
            }
            // Clearing need_upgrade_dialog here means a later automatic check skips the dialog for
            // an optional update.
            if (mStatus == UpdateStaus.INSTALLING || (mStatus == UpdateStaus.UPGRADE_FAILED)) {
                PreferenceUtils.setPrefBoolean(context, "need_upgrade_dialog", false);
            }
        }

        public void showStartDownloadVersion(Activity activity, VersionData versionData) {
            // Dismissing the earlier dialog first keeps at most one start-download dialog open
            // when this is called again.
            if (mStartInstallDialog != null && mStartInstallDialog.isShowing()) {
                mStartInstallDialog.dismiss();
            }
            // Shown only in IDLE or UPGRADING; in the other states the download is already over,
            // so only the flag is cleared.
            if (!(mStatus == UpdateStaus.UPGRADED || mStatus == UpdateStaus.INSTALLING || mStatus == UpdateStaus.UPGRADE_FAILED)) {
                NubiaCenterAlertDialog.Builder builder = new NubiaCenterAlertDialog.Builder(activity);
                builder.setTitle(activity.getString(R.string.start_version_update_tip));
                builder.setPositiveButton(R.string.str_isee, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The status is read at click time: if the download is still running, the
                        // user is sent to the home screen, leaving it going.
                        if (mStatus == UpdateStaus.UPGRADING) {
                            backToHome(activity);
                        }
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(false);
                mStartInstallDialog = builder.create();
                mStartInstallDialog.setCanceledOnTouchOutside(false);
                // Showing a dialog on a destroyed or finishing Activity would fail, so the dialog
                // is then built but not shown.
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    mStartInstallDialog.show();
                }
            } else {
                PreferenceUtils.setPrefBoolean(mActivity.get(), "need_upgrade_dialog", false);
            }
        }

        private void backToHome(Activity activity) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            activity.startActivity(home);
        }

        public void downLoadVersion(final Context context) {
            // A new download listener is registered on every call, before startDownload, so its
            // callbacks are in place when the download starts.
            mInnerUpgradeManager.addDownLoadListener(new IDownLoadListener() {
                @Override
                public void onDownloadError(int error) {
                    ZLog.e("cy", "onDownloadError:" + error);
                    // After this state startDownloadNewVersion will not begin a new download,
                    // since it needs IDLE; only a new checkUpgrade gives a fresh listener.
                    mStatus = UpdateStaus.UPGRADE_FAILED; // download error
                    if (mActivity != null && mActivity.get() != null) {
                        final Activity activity = mActivity.get();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, activity.getString(R.string.download_new_version_failed), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

                @Override
                public void onDownloadPause() {
                }

                @Override
                public void onDownloadComplete(String filePath) {
                    ZLog.i("cy", "onDownloadComplete");
                    // UPGRADED lasts only until the start dialog is closed; the status then
                    // becomes INSTALLING, which checkIfUpgrading and showStartDownloadVersion
                    // treat as finished.
                    mStatus = UpdateStaus.UPGRADED; // download completed
                     if (mStartInstallDialog != null && mStartInstallDialog.isShowing()) {
                        mStartInstallDialog.dismiss();
                    }
                    mStatus = UpdateStaus.INSTALLING; // start install
                    // Set back to true before install so that later checks may offer an optional
                    // version again; updateInstallOrFailStaus clears it when the app returns while
                    // installing.
                    PreferenceUtils.setPrefBoolean(context, "need_upgrade_dialog", true);
                     mInnerUpgradeManager.install(context, mNewVersionData);
                }

                @Override
                public void onDownloadProgress(int done) {
                }

                @Override
                public void onStartDownload() {
                    ZLog.d("cy", "onStartDownload");
                    // The toast uses the context passed to downLoadVersion, but is shown only on a
                    // manual check with a live Activity.
                    if (mIsUpgradeManual && mActivity != null && mActivity.get() != null) {
                        mActivity.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, context.getString(R.string.downloading_new_version), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

                @Override
                public void onResumeDownload() {

                }
            });
            mInnerUpgradeManager.startDownload(context, mNewVersionData);
        }

        @Override
        public void onError(int errorCode) {
            // Every error code falls to the empty default, so an error leaves status, dialogs and
            // preferences unchanged.
            switch (errorCode) {
                default:
                    break;
            }
        }

        private boolean isWifiStatus(Context context) {
            ConnectivityManager conMrg = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only the CONNECTED state counts; states such as CONNECTING give false.
            NetworkInfo.State wifi = conMrg.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            return (wifi == NetworkInfo.State.CONNECTED);
        }

        private boolean isMobNetStatus(Context context) {
            ConnectivityManager conMrg = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobInfo = conMrg.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Unlike the Wi-Fi check, this one allows a null NetworkInfo, reading it as not
            // connected.
            return (mobInfo != null && mobInfo.getState() == NetworkInfo.State.CONNECTED);
        }

        /**
         * With no Activity held (the silent auto-update path), the new version is stored and
         * downloaded. No preference is written and no dialog is shown.
         */
        @Override
        public void onGetNewVersion(final VersionData data) {

           // Stored before any other step so that later calls such as startDownloadNewVersion and
           // exitDownloadNewVersion work on this version.
           mNewVersionData = data;
           ZLog.i("cy", "onGetNewVersion isforce:" + mNewVersionData.isForce());
           if (mActivity != null) {
               Activity activity = mActivity.get();
               if (activity != null) {
                   PreferenceUtils.setPrefBoolean(activity, "has_new_version", true);
               }

               // non-forced updates may skip the dialog unless checked manually
               boolean needUpgrade = true;
               if (!mNewVersionData.isForce()) {
                   if (activity != null) {
                       // The flag defaults to true when never written. For example, an optional
                       // update after the user dismissed an earlier offer reads false, and an
                       // automatic check returns here, while a manual check still goes on to the
                       // dialog.
                       needUpgrade = PreferenceUtils.getPrefBoolean(activity, "need_upgrade_dialog", true);
                   }
                   if (!needUpgrade && !mIsUpgradeManual) {
                       return;
                   }
               }

               // A forced update whose Activity is already gone also ends here, so it shows no
               // dialog and starts no download.
               if (activity == null) {
                   return;
               }

               // show new version update dialog
               String negativeMsg = null;
               String positiveMsg = null;
               String titleMsg = null;
               // Manual checks take the first branch whatever the network. An automatic optional
               // update picks the Wi-Fi or mobile-data wording with the size in MB, and an
               // automatic forced update uses the force_upgrade text.
               if (mIsUpgradeManual) {
                   titleMsg = activity.getString(R.string.exist_new_version_tip);
                   positiveMsg = activity.getString(R.string.download_immediately);
                   negativeMsg = activity.getString(R.string.str_cancel);
               } else if (isWifiStatus(activity) && !mNewVersionData.isForce()) {
                   titleMsg = activity.getString(R.string.upgrade_title_message, DeviceManagerUtils.formatSizeMB(mNewVersionData.getFileSize()));
                   positiveMsg = activity.getString(R.string.str_install);
                   negativeMsg = activity.getString(R.string.str_check_version_delay);
               } else if (isMobNetStatus(activity) && mNewVersionData != null&& !mNewVersionData.isForce()) {
                   titleMsg = activity.getString(R.string.upgrade_data_title_message, DeviceManagerUtils.formatSizeMB(mNewVersionData.getFileSize()));
                   positiveMsg = activity.getString(R.string.str_install);
                   negativeMsg = activity.getString(R.string.str_check_version_delay);
               } else if (mNewVersionData.isForce()) {
                   titleMsg = activity.getString(R.string.force_upgrade, DeviceManagerUtils.formatSizeMB(mNewVersionData.getFileSize()));
                   positiveMsg = activity.getString(R.string.str_update);
                   negativeMsg = activity.getString(R.string.str_cancel);
               }

               NubiaCenterAlertDialog.Builder builder = new NubiaCenterAlertDialog.Builder(activity);
               builder.setTitle(titleMsg);
               // An automatic forced update gets no negative button, so the user can only accept
               // it or press Back.
               if (!mNewVersionData.isForce() || mIsUpgradeManual) {
                   builder.setNegativeButton(negativeMsg, new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           ReYunStatisticConst.onTransferUpgrade(false);
                           exitDownloadNewVersion(activity);
                           dialog.dismiss();
                       }
                   });
               }
               builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                   @Override
                   public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                       // Back on a forced update goes to exitDownloadNewVersion, which on an
                       // automatic check ends the process; returning false leaves the key event
                       // unconsumed.
                       if (keyCode == KeyEvent.KEYCODE_BACK && mNewVersionData.isForce()) {
                           exitDownloadNewVersion(activity);
                       }
                       return false;
                   }
               });

               builder.setPositiveButton(positiveMsg, new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       ReYunStatisticConst.onTransferUpgrade(true);
                       startDownloadNewVersion(activity);
                       dialog.dismiss();
                   }
               });

               // Not cancelable and no outside-touch dismissal, so the dialog closes only through
               // its buttons or the Back handling above.
               builder.setCancelable(false);
               mNewVersionDialog = builder.create();
               mNewVersionDialog.setCanceledOnTouchOutside(false);

              try {

              if (!activity.isDestroyed() && !activity.isFinishing()) {
                  mNewVersionDialog.show();
              }
              } catch (Exception e) {
                  e.printStackTrace();
              }
           } else {
               // The path with no Activity downloads with the Context kept by the second
               // constructor.
               downLoadVersion(mContext);
           }
        }

        public void startDownloadNewVersion(Activity activity) {
            // The start-download dialog is shown while still in IDLE. On a second call, with
            // status UPGRADING, it shows again but the IDLE check below stops a second download.
            showStartDownloadVersion(activity, mNewVersionData);
            if (mStatus == UpdateStaus.IDLE) {
                mStatus = UpdateStaus.UPGRADING;
                downLoadVersion(activity);
            }
            if (mNewVersionDialog != null && mNewVersionDialog.isShowing()) {
                mNewVersionDialog.dismiss();
            }
        }

        public void exitDownloadNewVersion(final Activity activity) {
            // A manual check only closes the dialog; flags, handler messages and the forced-exit
            // branch apply to automatic checks alone.
            if (!mIsUpgradeManual) {
                if (isWifiStatus(activity) && !mNewVersionData.isForce()) { // wifi, optional update dismissed
                    PreferenceUtils.setPrefBoolean(activity, "need_upgrade_dialog", false);
                    // Message 0 goes to the handler given through setHandler, if one was given.
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(0);
                    }
                } else if (!mNewVersionData.isForce()) { // optional update dismissed
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(0);
                    }
                    PreferenceUtils.setPrefBoolean(activity, "need_upgrade_dialog", false);
                } else if (mNewVersionData.isForce()) { // force update declined, kill the process
                    // For a forced update the flag is set with setPrefBooleanSync, before
                    // killProcess ends this process.
                    PreferenceUtils.setPrefBooleanSync(mActivity.get(), "need_upgrade_dialog", true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
            if (mNewVersionDialog != null && mNewVersionDialog.isShowing()) {
                mNewVersionDialog.dismiss();
            }
        }

        @Override
        public void onGetNoVersion() {
            // Both flags are reset only while the Activity is alive: need_upgrade_dialog to true
            // so that the next version found is offered again, has_new_version to false.
            if (mActivity != null && mActivity.get() != null) {
                PreferenceUtils.setPrefBoolean(mActivity.get(), "need_upgrade_dialog", true);
                PreferenceUtils.setPrefBoolean(mActivity.get(), "has_new_version", false);
                ZLog.i("cy", "onGetNoVersion");
                if (mIsUpgradeManual && mActivity != null && mActivity.get() != null) {
                    final Activity activity = mActivity.get();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, activity.getString(R.string.already_new_version), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }

        /**
         * States of one listener's download and install; a fresh listener from each checkUpgrade
         * starts in IDLE.
         */
        public enum UpdateStaus {
            IDLE,
            UPGRADING,
            UPGRADE_FAILED,
            UPGRADED,
            INSTALLING
        }
    }

}
