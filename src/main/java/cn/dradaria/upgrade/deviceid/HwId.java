/*
 * Collects hardware identifiers: telephony ids, read by reflection, and a serial built from
 * manufacturer, model and serial number. Every telephony candidate goes through addMID. It drops
 * empty or all-zero values, sorts the rest by length into the IMEI or MEID list, and skips
 * duplicates.
 */
package cn.dradaria.upgrade.deviceid;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

class HwId {
	private static final String TAG = "HwId";
	private static ClassAccessor sCA = new ClassAccessor();

	static void getTelephonyIds(Context c, ArrayList<String> imeis, ArrayList<String> meids) {
		if (c == null) {
			return;
		}
		Class<?> kTM = TelephonyManager.class;
		Object tm = c.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			return;
		}
		// If getPhoneCount cannot be called, or reports fewer than one slot, a single slot is
		// assumed.
		int nSlots = 1;
		Integer oi = sCA.invokeMethod(kTM, tm, "getPhoneCount", null, null);
		if (oi != null) {
			nSlots = oi.intValue();
			if (nSlots < 1) {
				nSlots = 1;
			}
		}
		// getImei, getMeid and getDeviceId are each tried per slot and then without a slot. Calls
		// that fail return null and are skipped, and repeated values are dropped by addMID.
		for (int i = 0; i < nSlots; i += 1) {
			String imei = sCA.invokeMethod(kTM, tm, "getImei", int.class, i);
			addMID(imei, imeis, meids);
		}
		{
			String imei = sCA.invokeMethod(kTM, tm, "getImei", null, null);
			addMID(imei, imeis, meids);
		}
		for (int i = 0; i < nSlots; i += 1) {
			String meid = sCA.invokeMethod(kTM, tm, "getMeid", int.class, i);
			addMID(meid,imeis, meids);
		}
		{
			String meid = sCA.invokeMethod(kTM, tm, "getMeid", null, null);
			addMID(meid, imeis, meids);
		}
		for (int i = 0; i < nSlots; i += 1) {
			String did = sCA.invokeMethod(kTM, tm, "getDeviceId", int.class, i);
			addMID(did, imeis, meids);
		}
		{
			String did = sCA.invokeMethod(kTM, tm, "getDeviceId", null, null);
			addMID(did, imeis, meids);
		}
		// Sorting makes the list order independent of which call produced each id.
		if (imeis != null && imeis.size() > 1) {
			Collections.sort(imeis);
		}
		if (meids != null && meids.size() > 1) {
			Collections.sort(meids);
		}
	}

	/**
	 * Returns manufacturer + model + serial number joined with no separator, or null if any part
	 * is empty. Build.getSerial is tried first, and the "ro.serialno" system property is the
	 * fallback.
	 */
	static String getSerial() {
		String serial = null;
		{
			Class<?>	kBuild = Build.class;
			// Passing the Build class as the target reads these as static fields.
			String mf = sCA.getFieldValue(kBuild, kBuild, "MANUFACTURER");
			String md = sCA.getFieldValue(kBuild, kBuild, "MODEL");
			String sn = sCA.invokeMethod(kBuild, kBuild, "getSerial", null, null);
			if (TextUtils.isEmpty(sn)) {
				Class<?> kSP = sCA.loadClass("android.os.SystemProperties");
				sn = sCA.invokeMethod(kSP, kSP, "get", String.class, "ro.serialno");
			}
			if (!TextUtils.isEmpty(mf) && !TextUtils.isEmpty(md) && !TextUtils.isEmpty(sn)) {
				serial = mf + md + sn;
			}
		}
		return serial;
	}

	private static void addMID(String mid, ArrayList<String> imeis, ArrayList<String> meids) {
		if (TextUtils.isEmpty(mid) || IdCodecer.allZeros(mid)) {
			return;
		}
		// Sorts by length: 8 or 11 characters (ESN) and 14, 18 or 19 (MEID) go to meids, and 15
		// goes to imeis. Any other length is logged and dropped; for example, a 15-digit value
		// lands in imeis.
		switch (mid.length()) {
		case 8:
		case 11:
			// ESN
			if (meids != null && !meids.contains(mid)) {
				meids.add(mid);
			}
				break;
		case 14:
		case 18:
		case 19:
			// MEID
			if (meids != null && !meids.contains(mid)) {
				meids.add(mid);
			}
				break;
		case 15:
			// IMEI like: IMEI.length=15
			if (imeis != null && !imeis.contains(mid)) {
				imeis.add(mid);
			}
				break;
		default:
			// invalid case
			Log.w(TAG, "invalid mobile id format " + mid);
				break;
		}
	}
}
