package cn.dradaria.flycow.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.dradaria.flycow.common.utils.ZLog;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Device, network and storage facts of this phone, plus a few facts about the peer that the
 * socket handlers stored in the preferences. Sizes are in MB.
 */
public class DeviceManagerUtils {

    // Phones built on the Snapdragon 8 Gen 1 platform; they run no 32-bit apps.
    private static final List<String> GEN1_MODELS = Arrays.asList("NX679J", "NX709J", "NX701J",
            "NX679S", "NX709S", "NX702J");

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceFactory() {
        return Build.MANUFACTURER;
    }

    public static String getPhoneName() {
        return Build.BRAND + " " + Build.MODEL;
    }

    public static boolean isNubiaDevice() {
        return (Build.MANUFACTURER + Build.BRAND).toLowerCase().contains("nubia");
    }

    /**
     * Nubia phones on the ZTE platform carry the ZTE feature class in the framework.
     */
    public static boolean isZTENubiaDevice() {
        if (!isNubiaDevice()) {
            return false;
        }
        try {
            Class.forName("com.talletia.feature.Feature");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * The clock on ZTE-platform phones is the ZTE one, whatever its package name.
     */
    public static boolean isZTENubiaClock() {
        return isZTENubiaDevice();
    }

    public static boolean is8Gen1Device() {
        return is8Gen1Device(getMobileModel());
    }

    public static boolean is8Gen1Device(String model) {
        return GEN1_MODELS.contains(model);
    }

    /**
     * True when the peer reported a nubia brand.
     */
    public static boolean checkDeviceBrand(Context context) {
        return PreferenceUtils.getPrefString(context, "REMOTE_DEVICE_BRAND", "").contains("nubia");
    }

    public static boolean isBothNubia(Context context) {
        return isNubiaDevice() && checkDeviceBrand(context);
    }

    /**
     * True when app data can move: the native flycow daemon runs here and the peer reported its
     * own native service.
     */
    public static boolean checkSystemService(Context context) {
        boolean local = getSystemService("sys.flycow_native", "running")
                || getSystemService("sys.flycow_native", "restarting");
        return local && PreferenceUtils.getPrefBoolean(context, "REMOTE_SYSTEM_SERVICE", false);
    }

    /**
     * True when the system property key holds exactly value.
     */
    public static boolean getSystemService(String key, String value) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            return TextUtils.equals((String) get.invoke(null, key), value);
        } catch (Exception e) {
            ZLog.e("read system property " + key + " failed: " + e);
        }
        return false;
    }

    /**
     * Short random number made once and kept in the preferences; it tells this phone's hotspot
     * name from others of the same model.
     */
    public static synchronized String id(Context context) {
        String id = PreferenceUtils.getPrefString(context, "device_short_id", "");
        if (TextUtils.isEmpty(id)) {
            id = String.valueOf(1000 + new Random().nextInt(9000));
            PreferenceUtils.setPrefString(context, "device_short_id", id);
        }
        return id;
    }

    /**
     * The IMEI, or the Android id where the IMEI cannot be read.
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            ZLog.w("read IMEI failed: " + e);
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    public static int getVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getLocalIpAddress(Context context) {
        return getWifiIp(context);
    }

    /**
     * This phone's address on the Wi-Fi it joined; "0.0.0.0" while it has none.
     */
    public static String getWifiIp(Context context) {
        return intToIp(getWifiManager(context).getConnectionInfo().getIpAddress());
    }

    /**
     * The address of the hotspot this phone joined (the DHCP gateway).
     */
    public static String getWifiApIp(Context context) {
        return intToIp(getWifiManager(context).getDhcpInfo().gateway);
    }

    /**
     * This phone's address on its own hotspot; 192.168.43.1 when no such address is up.
     */
    public static String getHotspotIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address.getHostAddress().startsWith("192.168.")) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            ZLog.e("read hotspot ip failed: " + e);
        }
        return "192.168.43.1";
    }

    public static String getMacAddress(Context context) {
        return getWifiManager(context).getConnectionInfo().getMacAddress();
    }

    public static boolean isMobNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * The hotspot and the Wi-Fi client share one radio, so one check answers for both isAp
     * values.
     */
    public static boolean isDevice5GHzBandSupported(Context context, boolean isAp) {
        return getWifiManager(context).is5GHzBandSupported();
    }

    /**
     * Free space on the shared storage.
     */
    public static float getExternalStorageSize() {
        return formatSizeMB(new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes());
    }

    /**
     * Free space on the data partition.
     */
    public static float getDataAvailableSize() {
        return formatSizeMB(new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes());
    }

    /**
     * Total size of the data partition.
     */
    public static float getDataPartitionSize() {
        return formatSizeMB(new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes());
    }

    public static float formatSizeMB(long size) {
        return size / 1024f / 1024f;
    }

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static String intToIp(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }
}
