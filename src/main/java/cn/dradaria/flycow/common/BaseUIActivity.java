/*
 * Base activity that puts each screen behind a CTA consent dialog and then a runtime-permission
 * check. onCreate sets up or hides the action bar, then either shows the CTA dialog or fires
 * onCTACompleted. onResume, and the dialog's accept button, run doAfterCTA, which requests the
 * permissions from getRequestPermissions unless the screen is whitelisted.
 * onRequestPermissionsResult then calls onPermissionGranted, or shows a dialog that lists the
 * denied groups and links to app settings. mOnResumeFromPermission is set after a result and
 * cleared in onPause or by that dialog, so the resume that follows the system prompt does not
 * request again.
 */
package cn.dradaria.flycow.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dradaria.commonui.actionbar.app.ActionBar;
import cn.dradaria.commonui.actionbar.app.AppCompatActivity;
import cn.dradaria.commonui.app.AlertDialog;
import cn.dradaria.commonui.app.ProgressDialog;
import cn.dradaria.flycow.R;
import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.ConnectionChangeReceiver;
import cn.dradaria.flycow.permission.PermissionUtil;
import cn.dradaria.flycow.ui.HelpNotificationActivity;
import cn.dradaria.flycow.ui.HistoryListActivity;
import cn.dradaria.flycow.ui.MoreActivity;
import cn.dradaria.flycow.ui.PrivatePolicyActivity;
import cn.dradaria.flycow.ui.PrivatePolicyWebActivity;
import cn.dradaria.flycow.ui.ScanActivity;
import cn.dradaria.flycow.ui.SplashScreenActivity;
import cn.dradaria.flycow.ui.VersionUpgradeActivity;
import cn.dradaria.flycow.utils.CTAUtils;
import cn.dradaria.flycow.utils.Constants;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.share.ui.wifi.ShareWifiMainActivity;
import cn.dradaria.system.share.ui.CheckPermissionActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 所有UI基类
 */

public class BaseUIActivity extends AppCompatActivity {

    /**
     * Request code passed to ActivityCompat.requestPermissions and matched in
     * onRequestPermissionsResult; any other code goes to the superclass.
     */
    public static final int CODE_REQUEST_PERMISSION = 12;
    /**
     * Request code used when checkWriteSettingPermission opens the system write-settings screen.
     */
    public static final int CODE_REQUEST_WRITE_SETTING = 123;
    /**
     * Created by the first showLoadingDialog call and reused by every later call.
     */
    private ProgressDialog loadingConnectingDialog;

    /**
     * Assigned in onCreate and used by onResume, showCTADialog and onDestroy, so none of those may
     * run before onCreate.
     */
    private CTAUtils mCtaUtils;
    // 网络连接状态改变监听
    private ConnectionChangeReceiver mConnectionChangeReceiver = new ConnectionChangeReceiver();
    /**
     * Maps permission names to display labels; it is filled by initPermissionStrMap only after a
     * denial, so lookups before that return null.
     */
    private HashMap<String, String> mPermissionStrMap = new HashMap<String, String>();

    /**
     * Denial dialog built by showWarmingDialog; while it is showing, new permission requests are
     * suppressed, and onPermissionGranted dismisses it.
     */
    private AlertDialog mToSetPermissionDialog = null;

    /**
     * Set true once doAfterCTA has run, which tells subclasses the CTA step has passed.
     */
    protected boolean mIsCheckCTA = false;
    /**
     * True between a permission result and the next onPause; while it is true, onResume skips
     * doAfterCTA so that closing the system prompt does not start another request.
     */
    private boolean mOnResumeFromPermission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a screen overrides hasActionBar to return false, its bar is hidden without
        // animation instead of getting an up arrow.
        if(hasActionBar()){
            ActionBar actionBar = getSupportActionBar();
            if(actionBar != null){
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }else{
            hideActionBar();
        }

        mCtaUtils = new CTAUtils(this);
        // Whitelisted screens skip the dialog even when CTAUtils reports that it is needed.
        boolean needShowCTA = mCtaUtils.checkNeedCTADialog() && !isInCTAWhiteList();
        if (needShowCTA) {
            showCTADialog();
        } else {
            // Only the hook runs here; the permission check follows in onResume.
            onCTACompleted();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped right after a permission result, because that resume comes from the system
        // prompt closing.
        if (!mOnResumeFromPermission) {
            boolean needShowCTA = mCtaUtils.checkNeedCTADialog() && !isInCTAWhiteList();
            // While CTA is still pending nothing runs here; the dialog's accept button calls
            // doAfterCTA itself.
            if (!needShowCTA) {
                doAfterCTA();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag here makes the next real resume, for example returning from settings,
        // check permissions again.
        mOnResumeFromPermission = false;
    }

    private void doAfterCTA() {
        mIsCheckCTA = true;
        // Whitelisted screens get no automatic request and no onPermissionGranted call from this
        // path.
        if (!isInWhiteList()) {
                boolean isPermissionGranted = PermissionUtil.isPermissionGranted(this, getRequestPermissions());
                if (isPermissionGranted) {
                    onPermissionGranted();
                } else {
                    String[] permissions = getRequestPermissions();
                    // Requests the same set that was just checked; the answer arrives in
                    // onRequestPermissionsResult.
                    toRequestPermission(permissions);
                }
        }
    }

    private void toRequestPermission(String[] permissions) {
        // A visible denial dialog means the user is already being sent to settings, so no system
        // prompt is raised on top of it.
        boolean hasShowToSetPermissionDialog = mToSetPermissionDialog != null && mToSetPermissionDialog.isShowing();
        ZLog.i("requestPermissions-->hasShowToSetPermissionDialog:" + hasShowToSetPermissionDialog);

        if (!hasShowToSetPermissionDialog) {
            boolean has_req_zte_write_msg = false;
            for (String permission : permissions) {
                if ("android.permission.ZTE_WRITE_MSG".equals(permission)) {
                    has_req_zte_write_msg = true;
                    break;
                }
            }
            // When the device check fails, the permission matched above is removed and the rest
            // keep their order; for example, a three-entry array that contains it becomes a
            // two-entry request.
            if (has_req_zte_write_msg && !DeviceManagerUtils.isZTENubiaDevice()) {
                List<String> newPermissionsList = new ArrayList<String>();
                for(String permission:permissions){
                    if(!"android.permission.ZTE_WRITE_MSG".equals(permission)){
                        newPermissionsList.add(permission);
                    }
                }
                int size = newPermissionsList.size();
                ZLog.i("requestPermissions has_req_zte_write_msg but not zte nubia device with array size:" + size);
                ActivityCompat.requestPermissions(this, newPermissionsList.toArray(new String[size]), CODE_REQUEST_PERMISSION);
            }else{
                ActivityCompat.requestPermissions(this, permissions, CODE_REQUEST_PERMISSION);
            }
        }
    }

    /**
     * Note : 权限检查白名单，如果需要新添加界面请在这里添加
     *
     */
    private boolean isInWhiteList() {
        // Listed screens skip the automatic permission request in doAfterCTA; instanceof also
        // matches their subclasses.
        return ( this instanceof MoreActivity)
                || (this instanceof VersionUpgradeActivity)
                || (this instanceof HistoryListActivity)
                || (this instanceof ScanActivity)
                || (this instanceof ShareWifiMainActivity)
                || (this instanceof HelpNotificationActivity)
                || (this instanceof PrivatePolicyActivity)
                || (this instanceof PrivatePolicyWebActivity);
    }

    /**
     * Note : CTA检查白名单，如果需要新添加界面请在这里添加
     */
    private boolean isInCTAWhiteList(){
        // These screens never get the CTA dialog in onCreate and always reach the permission path
        // in onResume; instanceof also matches their subclasses.
        return (this instanceof PrivatePolicyActivity) || (this instanceof PrivatePolicyWebActivity);
    }

    /**
     * Hook called just before the CTA dialog is created.
     */
    protected void onCTAPrepared(){

    }
    /**
     * Hook called when no CTA dialog is needed at creation, or after the user accepts it.
     */
    protected void onCTACompleted(){

    }

    /**
     * Hook called after the user declines the CTA dialog or presses back on it, which may come
     * after finish().
     */
    protected void onCTACancelled(){

    }

    /**
     * Dismisses a denial dialog that is still open once permissions are granted; overrides should
     * call super to keep this.
     */
    protected void onPermissionGranted() {
        boolean isDialogShowing = mToSetPermissionDialog != null && mToSetPermissionDialog.isShowing();
        if (isDialogShowing) {
            mToSetPermissionDialog.dismiss();
        }
    }

    /**
     * Hook called after the denial dialog has been requested, when a necessary permission was
     * refused.
     */
    protected void onPermissionDenied() {

    }

    /**
     * Hook for the denial dialog's cancel button or back key; it runs after the activity may
     * already have been finished.
     */
    protected void onToSetNegative() {

    }

    /**
     * Hook called after the user has been sent to the app's settings page.
     */
    protected void onToSetPositive() {

    }

    /**
     * Permission set that doAfterCTA checks and requests; subclasses override it to ask for a
     * different set.
     */
    protected String[] getRequestPermissions() {
        return Constants.APP_PERMISSIONS_NECESSARY_NO_CAMERA ;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case CODE_REQUEST_PERMISSION:
                    // An empty result array, which Android delivers when the request is
                    // interrupted, is ignored and leaves mOnResumeFromPermission unchanged.
                    if (grantResults.length == 0) {
                        break;
                    }
                    boolean requestResult = true;
                    // Only permissions listed in APP_PERMISSIONS_NECESSARY count; for example, a
                    // granted necessary permission plus a denied optional one still leaves
                    // requestResult true.
                    for (int i = 0; i < grantResults.length; i++) {
                        for (String permission : Constants.APP_PERMISSIONS_NECESSARY) {
                            if (permission.equals(permissions[i])) {
                                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                    requestResult = false;
                                }
                            }
                        }
                    }
                    ZLog.i("onRequestPermissionsResult requestResult:" + requestResult);
                    if (requestResult) {
                        onPermissionGranted();
                    } else {
                        initPermissionStrMap();
                        // Receives the whole requested array; the dialog rechecks each entry and
                        // lists only those that are still not granted.
                        showWarmingDialog(permissions);
                        onPermissionDenied();
                    }
                    // Set after either outcome, so the onResume that follows the prompt does not
                    // request again.
                    mOnResumeFromPermission = true;

                break;
            default:
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    private void checkWriteSettingPermission() {
        // Acts only on API 23 and up without the write-settings grant; the result comes back with
        // CODE_REQUEST_WRITE_SETTING.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(this)){
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityForResult(intent,CODE_REQUEST_WRITE_SETTING);
        }
    }
    private void showCTADialog() {

        onCTAPrepared();

        DialogInterface.OnClickListener posListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Writes false to the first_cta_check preference before asking PermissionUtil for
                // its extra permission and running the completion hook and the permission check.
                PreferenceUtils.setPrefBoolean(BaseUIActivity.this, "first_cta_check", false);
                dialog.dismiss();
                PermissionUtil.requestGMSPermission(BaseUIActivity.this);
                onCTACompleted();
                doAfterCTA();
            }
        };

        DialogInterface.OnClickListener negListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // CheckPermissionActivity stays open after a decline; every other screen finishes
                // before onCTACancelled runs.
                if(!(BaseUIActivity.this instanceof CheckPermissionActivity)){
                    finish();
                }
                onCTACancelled();
            }
        };

        DialogInterface.OnKeyListener mBackListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK) {
                    dialogInterface.dismiss();
                    if(!(BaseUIActivity.this instanceof CheckPermissionActivity)){
                        finish();
                    }
                    onCTACancelled();
                }
                // Returning true consumes every key, so keys other than back do nothing while the
                // dialog is up.
                return true;
            }
        };
        // The isFromSetupWizard value is forwarded so that subclasses can change how CTAUtils
        // presents the dialog.
        mCtaUtils.showCTADialog(isFromSetupWizard(),posListener,negListener,mBackListener);
    }

    /**
     * Subclasses override this to return true; its only use is as the argument to
     * CTAUtils.showCTADialog.
     */
    public boolean isFromSetupWizard(){
        return false;
    }


    /**
     *  对外暴露接口，不走权限检查白名单
     */
    protected boolean isAllPermissionGranted(boolean hasCamera) {
        // With hasCamera the camera-inclusive sets are used; the full set is requested, but only
        // the necessary set decides the return value.
        String[] reqPermissions = hasCamera ? Constants.APP_PERMISSIONS : Constants.APP_PERMISSIONS_NO_CAMERA;
        String[] necessaryPermissions = hasCamera ? Constants.APP_PERMISSIONS_NECESSARY : Constants.APP_PERMISSIONS_NECESSARY_NO_CAMERA;
        boolean isPermissionGranted = PermissionUtil.isPermissionGranted(this, necessaryPermissions);
        if(!isPermissionGranted){
            toRequestPermission(reqPermissions);
        }
        // Reports the state before any request; a request started here answers later through
        // onRequestPermissionsResult.
        return isPermissionGranted;
    }

    private void initPermissionStrMap(){
        if(null == mPermissionStrMap){
            mPermissionStrMap = new HashMap<String,String>();
        }
        // Cleared and refilled from resources on each denial; both storage permissions share one
        // label, and showWarmingDialog removes the duplicate.
        mPermissionStrMap.clear();
        mPermissionStrMap.put("android.permission.CAMERA", getResources().getString(R.string.cts_camera));
        mPermissionStrMap.put("android.permission.READ_PHONE_STATE", getResources().getString(R.string.cts_phone));
        mPermissionStrMap.put("android.permission.WRITE_EXTERNAL_STORAGE", getResources().getString(R.string.cts_permisson_storage));
        mPermissionStrMap.put("android.permission.READ_EXTERNAL_STORAGE", getResources().getString(R.string.cts_permisson_storage));
        mPermissionStrMap.put("android.permission.ACCESS_COARSE_LOCATION", getResources().getString(R.string.cts_location));
    }

    private String getPermissionStr(String str){
        // Returns null for a permission that is not in the map, and the dialog then leaves it out.
        return (null != mPermissionStrMap) ? mPermissionStrMap.get(str) : null;
    }

    private void showWarmingDialog(String[] permissions) {
        // Any earlier denial dialog is dismissed first, so only one is on screen.
        hideDialog();
        LayoutInflater mInflater = LayoutInflater.from(this);
        View detailsView = mInflater.inflate(R.layout.cts_warning_permission, null);
        LinearLayout permissionBody = (LinearLayout) detailsView
                .findViewById(R.id.cts_permission_body);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin =  getResources().getDimensionPixelOffset(R.dimen.cts_permission_item_margin);
        String permissionName;
        List<String> reqPermission = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions that are still denied and have a label are listed, each label once;
            // for example, denying both storage permissions yields a single storage line.
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionName = getPermissionStr(permission);
                if(!TextUtils.isEmpty(permissionName) && !reqPermission.contains(permissionName)) {
                    ZLog.i("NO:" + permissionName + ":" + permission);
                    reqPermission.add(permissionName);
                }
            }
        }
        for (String msg : reqPermission) {
            TextView permissionItemTv = new TextView(this);
            permissionItemTv.setText(msg);
            permissionItemTv.setTextColor(getResources().getColor(R.color.flycow_text_color3));
            permissionItemTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            permissionBody.addView(permissionItemTv, layoutParams);
        }
        AlertDialog.Builder dialogBuild = new AlertDialog.Builder(this);
        // Touching outside cannot cancel the dialog; the back key is handled by the key listener
        // below.
        dialogBuild.setCancelable(false);
        dialogBuild.setView(detailsView);
        dialogBuild.setPositiveButton(R.string.tip_enable, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startPermissionSettingActivity();
                // Cleared so that returning from settings runs the permission check again in
                // onResume.
                mOnResumeFromPermission = false;
                dialog.dismiss();
                onToSetPositive();
            }
        });
        dialogBuild.setNegativeButton(R.string.tip_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mOnResumeFromPermission = false;
                // CheckPermissionActivity and SplashScreenActivity stay open; any other screen
                // finishes when the user refuses to go to settings.
                if(!(BaseUIActivity.this instanceof CheckPermissionActivity) && !(BaseUIActivity.this instanceof SplashScreenActivity)){
                    finish();
                }
                onToSetNegative();
            }
        });

        dialogBuild.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    mOnResumeFromPermission = false;
                    if(!(BaseUIActivity.this instanceof CheckPermissionActivity) && !(BaseUIActivity.this instanceof SplashScreenActivity)){
                        finish();
                    }
                    onToSetNegative();
                }
                return true;
            }
        });
        // The dialog is stored even when it is not shown, in which case toRequestPermission sees
        // it as not showing.
        mToSetPermissionDialog = dialogBuild.create();
        if(!isFinishing() && !isDestroyed()) {
            mToSetPermissionDialog.show();
        }
    }

    public void hideDialog() {
        if (mToSetPermissionDialog != null && mToSetPermissionDialog.isShowing()) {
            mToSetPermissionDialog.dismiss();
            // The reference is nulled only when the dialog was showing; a dialog that was never
            // shown keeps its reference.
            mToSetPermissionDialog = null;
        }
    }

    private void startPermissionSettingActivity() {
        // Opens this app's details page in system settings; if it cannot start, the error is
        // printed and ignored.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void hideActionBar() {
        ActionBar mActionBar = this.getSupportActionBar();
        if (mActionBar != null) {
            try {
                // The method is looked up on the concrete bar class; if that lookup fails, the
                // error is printed and the bar is still hidden, with whatever animation is the
                // default.
                Method method = mActionBar.getClass().getDeclaredMethod("setShowHideAnimationEnabled", boolean.class);
                method.invoke(mActionBar, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mActionBar.hide();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate routes to onActionBarClicked, which does nothing
            // unless a subclass overrides it.
            case android.R.id.home:
                onActionBarClicked();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected void onActionBarClicked(){}

    protected boolean hasActionBar() {
        return true;
    }

    public void setActionBarEnabled(boolean enabled,boolean colored) {
        // Does nothing on screens whose hasActionBar returns false; colored paints the bar's view
        // with black_69_transparent.
        if(hasActionBar()){
            final ActionBar mActionBar = this.getSupportActionBar();
            if (mActionBar != null) {
                if(colored){
                    mActionBar.getActionBarView().setBackgroundColor(getResources().getColor(R.color.black_69_transparent));
                }
                mActionBar.setHomeButtonEnabled(enabled);
            }
        }
    }

    protected void registerMobileNetworkChanged() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Must be paired with unRegisterMobileNetworkChanged, which unregisters the same receiver
        // instance.
        registerReceiver(mConnectionChangeReceiver, intentFilter);
    }

    protected void unRegisterMobileNetworkChanged() {
        unregisterReceiver(mConnectionChangeReceiver);
    }

    protected void showLoadingDialog(String message) {
        if (loadingConnectingDialog == null) {
            loadingConnectingDialog = new ProgressDialog(this);
            loadingConnectingDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_flycow));
        }

        // An empty message leaves the previous message and settings in place.
        if (!TextUtils.isEmpty(message)) {
            loadingConnectingDialog.setIndeterminate(true);
            loadingConnectingDialog.setMessage(message);
            loadingConnectingDialog.setCancelable(true);
        }

        if (!loadingConnectingDialog.isShowing()) {
            loadingConnectingDialog.show();
            // The panel background is applied only after show.
            loadingConnectingDialog.setAnimPanelBackground(R.color.transparent);
        }

    }

    protected void dismissLoadingDialog() {
        if (loadingConnectingDialog != null) {
            // Only dismisses the dialog; the object is kept for the next showLoadingDialog call.
            loadingConnectingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any CTA dialog that is still open so it does not outlive the activity.
        mCtaUtils.closeCTADialog();
    }

    /*
     * return true 颜色反转已开
     * return false 颜色反转已关
     */
    protected boolean isOpenColorInversion() {
        // Reads the secure setting with a default of 0, so a missing value counts as off.
        if (Settings.Secure.getInt(this.getContentResolver(), "accessibility_display_inversion_enabled", 0) == 1) {
            return true;
        }
        return false;
    }

}
