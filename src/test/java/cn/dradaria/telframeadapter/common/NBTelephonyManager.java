// Stand-in for the phone's telephony framework adapter (not in the app; the start screen finds it by reflection):
// showTransferDialog would show the system's "SIM already transferred" dialog; here it only counts the calls.
package cn.dradaria.telframeadapter.common;

import android.content.Context;

public class NBTelephonyManager {
    public static int shown;

    public NBTelephonyManager(Context context) {
    }

    public void showTransferDialog(boolean show) {
        shown++;
    }
}
