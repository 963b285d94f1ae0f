/*
 * Routes analytics events to one of two tracker managers, chosen by static flags. trackInit must
 * run before any event is delivered: it records the DeviceManagerUtils device check, marks the
 * tracker as initialised and initialises the matching manager. Each sendEvent overload does
 * nothing before that. When the device check passed, it sends through ZteTrackManager; otherwise
 * it uses NubiaTrackManager only if setIsSupportReYun(true) was called. The on* helpers turn user
 * actions into fixed event names with optional key/value data.
 */
package cn.dradaria.flycow.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.utils.PreferenceUtils;

public class ReYunStatisticConst {
	private static boolean sIsSupportReYun = false;
	public final static String APP_NAME = "cn.dradaria.flycow";
	private static boolean sIsReYunInited = false;
	private static boolean sIsSdkUseNet = false;
	private static boolean sIsZteDevice = false;

	public static void setIsSupportReYun(boolean isSupportReYun) {
		sIsSupportReYun = isSupportReYun;
	}

	public static void setIsReYunInited(boolean isReYunInited) {
		sIsReYunInited = isReYunInited;
	}

	public static void sendEvent(String event) {
		if (sIsReYunInited) {
			if (sIsZteDevice) {
				ZteTrackManager.getInstance().sendEvent(APP_NAME, event);
			} else if (sIsSupportReYun) {
				NubiaTrackManager.getInstance().sendEvent(APP_NAME, event);
			}
		}
	}

	public static void sendEvent(String event, String key, String value) {
		if (sIsReYunInited) {
			if (sIsZteDevice) {
				ZteTrackManager.getInstance().sendEvent(APP_NAME, event, key, value);
			} else if (sIsSupportReYun) {
				NubiaTrackManager.getInstance().sendEvent(APP_NAME, event, key, value);
			}
		}
	}

	/**
	 * A null value throws NullPointerException once initialised and a manager branch is taken.
	 */
	public static void sendEvent(String event, String key, Boolean value) {
		if (sIsReYunInited) {
			if (sIsZteDevice) {
				ZteTrackManager.getInstance().sendEvent(APP_NAME, event, key, value.booleanValue());
			} else if (sIsSupportReYun) {
				NubiaTrackManager.getInstance().sendEvent(APP_NAME, event, key, value.booleanValue());
			}
		}
	}

	/**
	 * Mutates the caller's bundle, storing the event name under "event_name" for one manager and
	 * under "event" for the other; a null bundle throws once a branch is taken.
	 */
	public static void sendEvent(String event, Bundle bundle) {
		if (sIsReYunInited) {
			if (sIsZteDevice) {
				bundle.putString("event_name",event);
				ZteTrackManager.getInstance().sendEvent(APP_NAME, bundle);
			} else if (sIsSupportReYun) {
				bundle.putString("event",event);
				NubiaTrackManager.getInstance().sendEvent(APP_NAME, bundle);
			}
		}
	}

	/**
	 * Remote brand and model come from preferences and default to "". The event is skipped only on
	 * a new device whose remote brand contains the literal substring and whose remote model is
	 * non-empty. The fields are oriented by role: with isNewDevice false, "from" is "receive" and
	 * the sender fields take the remote values.
	 */
	public static void onTransferUsing(Context context, boolean isNewDevice) {
		String myBrand = DeviceManagerUtils.getDeviceBrand();
		String myModel = DeviceManagerUtils.getMobileModel();
		String remoteBrand = PreferenceUtils.getPrefString(context, "REMOTE_DEVICE_BRAND", "");
		String remoteModel = PreferenceUtils.getPrefString(context, "REMOTE_DEVICE_MODEL", "");
		// true means the event is skipped
		boolean canSend = false;

		if (isNewDevice && remoteBrand.contains("nubia") && !TextUtils.isEmpty(remoteModel)) {
			canSend = true;
		}

		if (!canSend) {
			Bundle mBundle = new Bundle();
			mBundle.putString("from", isNewDevice ? "send" : "receive");
			mBundle.putString("sendBrand", isNewDevice ? myBrand : remoteBrand);
			mBundle.putString("sendModel", isNewDevice ? myModel : remoteModel);
			mBundle.putString("receiveBrand", isNewDevice ? remoteBrand : myBrand);
			mBundle.putString("receiveModel", isNewDevice ? remoteModel : myModel);
			sendEvent("transfer_using", mBundle);
		}
	}

	public static void onTransferMore() {
		sendEvent("transfer_more");
		ZLog.v("zy", "onTransferMore");
	}

	public static void onTransferHistory() {
		sendEvent("transfer_history");
		ZLog.v("zy", "onTransferHistory");
	}

	public static void onTransferVersionUpdateMenu() {
		sendEvent("transfer_version_update_menu");
		ZLog.v("zy", "onTransferVersionUpdateMenu");
	}

	public static void onTransferVersionCheck() {
		sendEvent("transfer_version_check");
		ZLog.v("zy", "onTransferVersionCheck");
	}

	public static void onTransferShareViaBt() {
		sendEvent("transfer_share_via_bt");
		ZLog.v("zy", "onTransferShareViaBt");
	}

	public static void onTransferResumeBreakpoint() {
		sendEvent("transfer_resume_breakpoint");
		ZLog.v("zy", "onTransferResumeBreakpoint");
	}

	public static void onTransferUpgrade(boolean isUpgrade) {
		sendEvent("transfer_upgrade", "upgrade", Boolean.valueOf(isUpgrade));
		ZLog.v("zy", "onTransferUpgrade");
	}

	public static void onTransferStart() {
		sendEvent("transfer_Start");
		ZLog.v("zy", "onTransferStart");
	}

	/**
	 * Null or empty types send and log nothing.
	 */
	public static void onTransferChooseDataType(String type) {
		if (!TextUtils.isEmpty(type)) {
			sendEvent("transfer_choose_data_type", "data_type",type);
			ZLog.v("zy", "onTransferChooseDataType type " + type);
		}
	}

	public static void onTransferLaunch(String preActivity) {
		sendEvent("transfer_launch", "caller",preActivity);
		ZLog.v("zy", "onTransferLaunch");
	}

    /**
     * Only codes 11, 12, 13, 15, 16 and 18 map to a usage name; any other code, such as 14 or 17,
     * leaves type null, so nothing is sent or logged.
     */
    public static void onTransferChooseUsage(int operationType) {

        String type = null;
        switch (operationType) {
            case 11:
                type = "notepad";
                break;
            case 12:
                type = "clock";
                break;
            case 13:
                type = "calendar";
                break;
            case 15:
                type = "launcherlayout";
                break;
            case 16:
                type = "settings";
                break;
            case 18:
                type = "wlansetting";
                break;
        }
        if (!TextUtils.isEmpty(type)) {
            sendEvent("transfer_choose_usage", "usage_type",type);
			ZLog.v("zy", "onTransferChooseUsage type " + type);
        }

    }

	/**
	 * Reads the "userId" user data of the first account of the fixed type. Returns null when no
	 * such account exists or when any exception occurs.
	 */
	private static String getNubiaId(Context context) {
		String nubiaID = null;
		String nubiaAccountType = "com.ztemt";
		String nubiaUserID = "userId";
		try {
			AccountManager accountManager = (AccountManager) context.getApplicationContext()
					.getSystemService(Context.ACCOUNT_SERVICE);
			Account[] accounts = accountManager.getAccountsByType(nubiaAccountType);
			if (accounts != null && accounts.length > 0) {
				Account account = accounts[0];
				nubiaID = accountManager.getUserData(account, nubiaUserID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nubiaID;
	}

	/**
	 * The device flag is re-read on every call, but a manager is initialised only on the first
	 * call, always with the application context.
	 */
	public static void trackInit(Context context) {
		sIsZteDevice = DeviceManagerUtils.isZTENubiaDevice();
		if (!sIsReYunInited) {
			ZLog.i("cy", "reyun trackInit ");
			sIsReYunInited = true;

			if (sIsZteDevice) {
				ZteTrackManager.getInstance().init(context.getApplicationContext());
			} else if (sIsSupportReYun) {
				NubiaTrackManager.getInstance().init(context.getApplicationContext());
			}
		}
	}

	public static boolean isReyunInited() {
		return sIsReYunInited;
	}

	public static boolean isReyunSupported() {
		return sIsSupportReYun;
	}
}
