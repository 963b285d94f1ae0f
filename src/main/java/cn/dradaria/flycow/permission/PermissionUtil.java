package cn.dradaria.flycow.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import cn.dradaria.flycow.common.FlycowModel;
import cn.dradaria.flycow.permission.callback.PermissionResultCallBack;
import cn.dradaria.flycow.utils.Constants;
import cn.dradaria.flycow.utils.DeviceManagerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks and requests. Below Android M every permission counts as granted.
 */
public class PermissionUtil {
    private static final int REQUEST_CODE_GMS = 13;
    private static final int REQUEST_CODE_CALLBACK = 14;
    private static final String FRAGMENT_TAG = "permission_request";
    private static PermissionUtil sInstance;

    public static synchronized PermissionUtil getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionUtil();
        }
        return sInstance;
    }

    /**
     * True when every permission is granted. ZTE_WRITE_MSG exists only on ZTE nubia phones and is
     * not asked elsewhere (see BaseUIActivity), so it is skipped there.
     */
    public static boolean isPermissionGranted(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if ("android.permission.ZTE_WRITE_MSG".equals(permission) && !DeviceManagerUtils.isZTENubiaDevice()) {
                continue;
            }
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the data of a FileType may be read and written: 1 SMS, 2 call log, 5 contacts,
     * 13 calendar. Other types need no permission.
     */
    public static boolean isAllowPermissionForType(Context context, int dataType) {
        switch (dataType) {
            case 1:
                return isPermissionGranted(context, new String[]{Manifest.permission.READ_SMS,
                        "android.permission.ZTE_WRITE_MSG"});
            case 2:
                return isPermissionGranted(context, new String[]{Manifest.permission.READ_CALL_LOG,
                        Manifest.permission.WRITE_CALL_LOG});
            case 5:
                return isPermissionGranted(context, new String[]{Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_CONTACTS});
            case 13:
                return isPermissionGranted(context, new String[]{Manifest.permission.READ_CALENDAR,
                        Manifest.permission.WRITE_CALENDAR});
            default:
                return true;
        }
    }

    public static boolean hasSystemAlertWindow(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * On CTS builds the data permissions are not preset, so they are asked once the user accepted
     * the CTA terms.
     */
    public static void requestGMSPermission(Activity activity) {
        if (!FlycowModel.isSupportCts) {
            return;
        }
        List<String> missing = new ArrayList<String>();
        for (String permission : new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}) {
            if (!isPermissionGranted(activity, new String[]{permission})) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE_GMS);
        }
    }

    /**
     * Whether the permissions a screen needs to go on (see BaseUIActivity) are granted.
     */
    public boolean checkAppPermission(Context context) {
        return isPermissionGranted(context, Constants.APP_PERMISSIONS_NECESSARY_NO_CAMERA);
    }

    /**
     * Asks for the missing permissions and reports through callBack. The answer comes back to a
     * headless fragment, so the activity does not have to forward onRequestPermissionsResult.
     */
    public void request(Activity activity, String[] permissions, PermissionResultCallBack callBack) {
        if (isPermissionGranted(activity, permissions)) {
            callBack.onPermissionGranted();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.mPermissions = permissions;
        fragment.mCallBack = callBack;
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        private String[] mPermissions;
        private PermissionResultCallBack mCallBack;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mPermissions == null) {
                // Recreated by the system without a caller; nothing to report to.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(mPermissions, REQUEST_CODE_CALLBACK);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Read back the real state: an interrupted request delivers empty arrays.
            List<String> denied = new ArrayList<String>();
            boolean rationale = false;
            for (String permission : mPermissions) {
                if (!isPermissionGranted(getActivity(), new String[]{permission})) {
                    denied.add(permission);
                    rationale |= shouldShowRequestPermissionRationale(permission);
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            String[] deniedArray = denied.toArray(new String[denied.size()]);
            if (denied.isEmpty()) {
                mCallBack.onPermissionGranted(mPermissions);
            } else if (rationale) {
                mCallBack.onRationalShow(deniedArray);
            } else {
                mCallBack.onPermissionDenied(deniedArray);
            }
        }
    }
}
