/*
 * Shows the splash layout and records in the app model whether the launch came from the setup
 * wizard, then shows a one-time transfer notice and either a consent dialog or goes straight to
 * initAnim. initAnim initialises statistics and the Wi-Fi state on the main thread, then starts a
 * worker thread that sleeps ANIMATION_TIME ms. After the sleep it opens SplashScreenActivity and
 * finishes, unless onDestroy has already cleared startMainActivityTag. It then stores the native
 * version when the "sys.flycow_native" service reports running or restarting. The static startTime
 * is shared by every timing log.
 */
package cn.dradaria.flycow.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.common.FlycowModel;
import cn.dradaria.flycow.common.ReYunStatisticConst;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.WifiController;
import cn.dradaria.flycow.ui.widget.CommonalityUi;
import cn.dradaria.flycow.utils.CTAUtils;
import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.flycow.utils.WifiStateUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class SplashScreenActivityTemp extends Activity {

    /**
     * Delay in milliseconds that the worker thread in initAnim sleeps before launching the next
     * screen.
     */
    private static final int ANIMATION_TIME = 1000;
    /**
     * Written on the main thread in onDestroy and read by the worker thread after its sleep, so a
     * splash destroyed during the delay starts nothing.
     */
    private boolean startMainActivityTag = true;
    /**
     * Set at the very start of onCreate; every timing log prints milliseconds elapsed since then.
     */
    private static long startTime;
    protected int mStatusBarColorInverse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        // When this is a duplicate launcher start into an existing task, isTaskRootActivity has
        // already called finish and the rest of onCreate is skipped.
        if (isTaskRootActivity()) {
            setContentView(R.layout.splash_screen);
            mStatusBarColorInverse = getResources().getColor(R.color.status_bar_text_color_black_inverse);
            CommonalityUi.setStatusBarColorInverse(getWindow(), mStatusBarColorInverse);
            Intent intent = getIntent();
            FlycowApplication app = (FlycowApplication) getApplication();
            FlycowModel model = app.getModel();
	    // An absent extra is recorded as false rather than leaving the model's value unchanged.
	    if (intent.hasExtra("isFromSetupWizard")) {
                boolean startFromSetupWizard = intent.getBooleanExtra("isFromSetupWizard", false);
                model.setIsStartFromSetupWizard(startFromSetupWizard);
            } else {
                model.setIsStartFromSetupWizard(false);
            }

            // The transfer notice runs before the consent check, so it is attempted even if the
            // user later declines consent.
            notifyAlreadyTransferd();
            checkCTA();
            // Both remote values are reset to zero on every root launch.
            PreferenceUtils.setPrefFloat(getApplicationContext(), "remoteDataSize", 0.0f);
            PreferenceUtils.setPrefInt(getApplicationContext(), "REMOTE_FLYCOW_VER_CODE", 0);
            // The device id lookup runs off the main thread; its result is not used here.
            new CommonAsyncTask().execute();
            ZLog.d("jc: time till end of onCreate = " + (System.currentTimeMillis() - startTime));

        }
    }

    public class CommonAsyncTask extends AsyncTask {
        @Override
        protected Void doInBackground(Object[] objects) {
            DeviceManagerUtils.id(SplashScreenActivityTemp.this);
            ZLog.d("jc: in devicemanagerutil , time till now = "
                    + (System.currentTimeMillis() - startTime));
            return null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause means the splash never stays in the back stack; the resulting
        // onDestroy also clears startMainActivityTag.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        startMainActivityTag = false;
        ZLog.d("jc: Splash onDestroy, set startMainActivityTag = false");
    }

    /**
     * Declining consent finishes the activity without calling initAnim, so statistics, Wi-Fi setup
     * and the delayed launch never happen. Accepting clears the first_cta_check preference before
     * continuing.
     */
    private void checkCTA() {
        CTAUtils ctaUtils = new CTAUtils(this);
        boolean needCTADialog = ctaUtils.checkNeedCTADialog();
        if (needCTADialog) {
            DialogInterface.OnClickListener posListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PreferenceUtils.setPrefBoolean(SplashScreenActivityTemp.this, "first_cta_check", false);
                    dialog.dismiss();
                    initAnim();
                }
            };
            DialogInterface.OnClickListener negListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            };
            ctaUtils.showCTADialog(false, posListener, negListener, null);
        } else {
            initAnim();
        }
    }

    private void setWifiApInitState() {
        // A new controller is created for each call and not kept after initWifiState returns.
        WifiController mWifiApPresenter =  new WifiController(getApplicationContext());
        mWifiApPresenter.initWifiState();
        ZLog.d("jc: time till end of setWifiApInitState = " + (System.currentTimeMillis() - startTime));

    }

    private void initReYun() {
        ReYunStatisticConst.trackInit(getApplicationContext());
    }

    /**
     * Reached either directly from checkCTA or from the dialog's positive button, always on the
     * main thread.
     */
    private void initAnim() {
        initReYun();
        setWifiApInitState();
        long currentTime = System.currentTimeMillis();
        ZLog.d("jc : time till now = " + (currentTime - startTime));
        // The sleep and the later service polling run on this thread so they do not block the UI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(ANIMATION_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The version query below runs after startActivity and finish, still on this
                // worker thread.
                if (startMainActivityTag) {
                    Intent intent = new Intent(SplashScreenActivityTemp.this, SplashScreenActivity.class);
                    SplashScreenActivityTemp.this.startActivity(intent);
                    finish();
                    // When the state is "running" the version is read at once; "restarting" polls
                    // first; any other state stores no version.
                    if (DeviceManagerUtils.getSystemService("sys.flycow_native", "running")) {
                        int ver = AppDataTransferControl.getInstance().getNativeVersion();
                        PreferenceUtils.setPrefInt(SplashScreenActivityTemp.this, "native_flycow_ver", ver);
                        WifiStateUtils.setNativeFlycowVersion(ver);
                        ZLog.i("huoph", "get native flycow version :" + ver);
                    } else if (DeviceManagerUtils.getSystemService("sys.flycow_native", "restarting")) {
                        // The boolean result is ignored, so the version is read even if the wait
                        // runs out.
                        waitService();
                        int ver = AppDataTransferControl.getInstance().getNativeVersion();
                        PreferenceUtils.setPrefInt(SplashScreenActivityTemp.this, "native_flycow_ver", ver);
                        WifiStateUtils.setNativeFlycowVersion(ver);
                        ZLog.i("huoph", "get native flycow version :" + ver);
                    }
                }
            }
        }).start();
    }

    /**
     * Polls every 100 ms. Because of the pre-increment, the loop stops when attempts reaches 200
     * after 199 sleeps, about 19.9 s. An already running service returns true with no sleep, and
     * an interrupt returns false.
     */
    private boolean waitService() {
        int attempts = 0;
        boolean runnning = false;
        try {
            while (!DeviceManagerUtils.getSystemService("sys.flycow_native", "running") && ++attempts < 200) {
                Thread.sleep(100);
            }
            if (attempts < 200) {
                runnning = true;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return runnning;
    }

   /**
    * The class is loaded by name and driven through reflection, then showTransferDialog(false) is
    * called on an instance built with this Context. The flag is saved only after the call
    * succeeds, so any exception, such as the class being absent, causes another attempt on the
    * next launch.
    */
   private void notifyAlreadyTransferd() {
        boolean alreadyNotifyed = PreferenceUtils.getPrefBoolean(this, "sim_already_notifyed", false);
        ZLog.d("notifysim", "alreadyNotifyed :" + alreadyNotifyed);
        if (!alreadyNotifyed) {
            try {
                ZLog.d("notifysim", "NBTelephonyManager showTransferDialog");
                Class<?> cls = Class.forName("cn.dradaria.telframeadapter.common.NBTelephonyManager");
                Constructor<?> con = cls.getConstructor(Context.class);
                Object mNBTelephonyManager = (Object) con.newInstance(this);
                Method showTransferDialog = cls.getMethod("showTransferDialog", boolean.class);
                showTransferDialog.invoke(mNBTelephonyManager, false);
                PreferenceUtils.setPrefBoolean(this, "sim_already_notifyed", true);
            } catch (Exception e) {
                e.printStackTrace();
                ZLog.e("notifysim", "notifyAlreadyTransferd Exception");
            }
        }
   }

    /**
     * Returns false, after finishing, only when this activity is not the task root and the intent
     * is a launcher MAIN intent. Other non-root starts carry on.
     */
    private boolean isTaskRootActivity() {
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && Intent.ACTION_MAIN.equals(intentAction)) {
                finish();
                return false;
            }
        }
        return true;
    }

}
