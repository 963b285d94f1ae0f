/*
 * Checks Android runtime permissions for an Activity, and below API 23 treats every permission as
 * granted. isAllPermissionGranted only checks. isPermissionGranted also acts when something is
 * missing: it either asks the system to prompt with request code 12, or shows its own
 * non-cancelable dialog. That dialog lists the missing permission groups and offers the app's
 * settings page, or finishes the Activity. The array from the last isPermissionGranted call is
 * kept for that dialog. A flag records that the settings page was launched, so callers can check
 * permissions again when the user returns.
 */
package cn.dradaria.flycow.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dradaria.commonui.app.AlertDialog;
import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.utils.ZLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PermissionInspector {
    private final String TAG = PermissionInspector.class.getSimpleName();
    private AlertDialog mAlerDialog = null;
    /**
     * Request code passed to requestPermissions; callers match it in the Activity's permission
     * result callback.
     */
    public static final int REQUSET_PERMISSOM_ALL = 12;

    public static final String IS_FIRST_LAUNCH = "isFirstLaunch";
    private String[] mPermissions = null;

    /**
     * Maps each permission to a user-facing group label, and several permissions share one label,
     * such as both contacts permissions.
     */
    private HashMap<String, String> mPermissonStrMap = new HashMap<String, String>();

    private boolean mIsStartPermissonSetting = false;

    /**
     * Pure check with no UI. It returns false for a null or non-Activity context and true for an
     * empty array, because the loop then leaves the initial true.
     */
    public boolean isAllPermissionGranted(Context context, String[] permissons) {
        boolean isPermissionOk = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (context == null || permissons == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            return false;
        }

        boolean checkPermissionsResult = true;
        for (String permission : permissons) {
            // Using &= keeps checking every entry but stays false once any permission is missing.
            checkPermissionsResult &= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        isPermissionOk = checkPermissionsResult;
        return isPermissionOk;
    }

    /**
     * Returns true only when everything is already granted. When something is missing it starts a
     * prompt and returns false, so the caller learns the outcome later, from the permission
     * callback or the dialog.
     */
    public boolean isPermissionGranted(Context context, String[] permissions, int reqCode) {
        boolean isPermissionOk = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (permissions == null || !(context instanceof Activity)) {
            return false;
        }

        // Saved for showWarmingDialog, which walks this array to list what is still denied.
        mPermissions = permissions;
        boolean checkPermissionsResult = true;
        boolean requestPermissionRationale = false;
        for (String permission : permissions) {
            checkPermissionsResult &= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            // True if the system suggests a rationale for any one of the permissions.
            requestPermissionRationale |= ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
        }
        ZLog.d(TAG, "isPerssionGranted checkPermissionsResult:" + checkPermissionsResult);
        if (checkPermissionsResult) {
            isPermissionOk = checkPermissionsResult;
        } else {
            ZLog.d(TAG, "showWarmingDialog----requestPermissionRationale:" + requestPermissionRationale);
            // shouldShowRequestPermissionRationale is false both after "don't ask again" and
            // before the permission was ever requested, so both cases end up in the custom dialog
            // instead of the system prompt.
            if (!requestPermissionRationale) {
                initPermissionStrMap(context);
                showWarmingDialog(context);
            } else {
                ZLog.d(TAG, "requestPermissions");
                ActivityCompat.requestPermissions((Activity) context, permissions, REQUSET_PERMISSOM_ALL);
            }
        }
        return isPermissionOk;
    }

    /**
     * Rebuilt from resources on each call so the labels follow the context's current locale.
     */
    private void initPermissionStrMap(Context context) {
        if (mPermissonStrMap == null) {
            mPermissonStrMap = new HashMap<String, String>();
        }
        mPermissonStrMap.clear();

        mPermissonStrMap.put(Manifest.permission.CAMERA, context.getResources().getString(R.string.cts_camera));

        mPermissonStrMap.put(Manifest.permission.READ_CONTACTS, context.getResources().getString(R.string.cts_contacts));
        mPermissonStrMap.put(Manifest.permission.WRITE_CONTACTS, context.getResources().getString(R.string.cts_contacts));

        mPermissonStrMap.put(Manifest.permission.READ_CALL_LOG, context.getResources().getString(R.string.cts_phone));
        mPermissonStrMap.put(Manifest.permission.WRITE_CALL_LOG, context.getResources().getString(R.string.cts_phone));
        mPermissonStrMap.put(Manifest.permission.READ_PHONE_STATE, context.getResources().getString(R.string.cts_phone));

        mPermissonStrMap.put(Manifest.permission.READ_SMS, context.getResources().getString(R.string.cts_sms));

        mPermissonStrMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getResources().getString(R.string.cts_permisson_storage));
        mPermissonStrMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, context.getResources().getString(R.string.cts_permisson_storage));

        mPermissonStrMap.put(Manifest.permission.ACCESS_COARSE_LOCATION, context.getResources().getString(R.string.cts_location));

    }

    /**
     * Returns null for permissions missing from the map, and the dialog then leaves them out.
     */
    private String getPermissionStr(String permission) {
        String perStr = null;
        if (mPermissonStrMap != null) {
            perStr = mPermissonStrMap.get(permission);
        }
        return perStr;
    }

    /**
     * Builds the list from mPermissions, so it must run after isPermissionGranted has stored an
     * array.
     */
    private void showWarmingDialog(final Context context) {
        if (context == null)
            return;

        // Dismisses any dialog already showing first, so only one is ever held in mAlerDialog.
        hideDialog();
        final View view = LayoutInflater.from(context).inflate(R.layout.cts_warning_permission, null);

        LinearLayout permissionBody = (LinearLayout) view.findViewById(R.id.cts_permission_body);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.cts_permission_item_margin);
        List<String> permissionReqList = new ArrayList<String>();
        String permissioStr = null;
        for (String permission : mPermissions) {
            if (PackageManager.PERMISSION_GRANTED != ActivityCompat
                    .checkSelfPermission(context, permission)) {// 选择了拒绝并且不再提示
                permissioStr = getPermissionStr(permission);
                // Deduplicates by label: if READ_CONTACTS and WRITE_CONTACTS are both denied, only
                // one contacts line appears.
                if (!TextUtils.isEmpty(permissioStr) && !permissionReqList.contains(permissioStr)) {
                    permissionReqList.add(permissioStr);
                }
            }
        }

        for (String permissionStr : permissionReqList) {
            TextView permissionItemTv = new TextView(context);
            permissionItemTv.setText(permissionStr);
            permissionItemTv.setTextColor(context.getResources().getColor(R.color.flycow_text_color3));
            permissionItemTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            permissionBody.addView(permissionItemTv, param);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Touching outside cannot dismiss the dialog. The key listener below handles back, so the
        // user must pick settings or cancel.
        builder.setCancelable(false);
        builder.setView(view);
        builder.setPositiveButton(R.string.tip_enable, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startPermisionSettingActicity(context);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.tip_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((Activity) context).finish();
            }
        });

        // Returning true consumes every key, and back behaves like the cancel button by dismissing
        // and finishing the Activity.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    ((Activity) context).finish();
                }
                return true;
            }
        });
        mAlerDialog = builder.create();
        // Showing a dialog for a finishing or destroyed Activity can fail with a window token
        // error, so the dialog is only shown while the Activity is alive.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                mAlerDialog.show();
            }
        }
    }

    /**
     * Clears the reference only when the dialog is showing; a dialog that is already dismissed
     * stays referenced until the next showWarmingDialog.
     */
    public void hideDialog() {
        if (mAlerDialog != null && mAlerDialog.isShowing()) {
            mAlerDialog.dismiss();
            mAlerDialog = null;
        }
    }

    /**
     * Opens the system details page for this package. The flag is set before the launch, so it
     * stays true even if startActivity throws and the exception is swallowed.
     */
    private void startPermisionSettingActicity(Context context) {
        Intent intentPerssion = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        intentPerssion.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentPerssion.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            setIsStartPermissonSetting(true);
            context.startActivity(intentPerssion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers read this to tell that the settings page was opened, and reset it through the setter
     * once they have rechecked.
     */
    public boolean getIsStartPermissonSetting() {
        return mIsStartPermissonSetting;
    }

    public void setIsStartPermissonSetting(boolean isStartPermissonSetting) {
        this.mIsStartPermissonSetting = isStartPermissonSetting;
    }
}
