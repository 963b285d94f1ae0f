package cn.dradaria.flycow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import cn.dradaria.flycow.common.utils.WifiCommonStateUtils;
import cn.dradaria.flycow.compatible.ApkSyncManager;
import cn.dradaria.flycow.controller.WifiAndApControlManager;
import cn.dradaria.flycow.controller.wifi.WifiApBindControl;
import cn.dradaria.flycow.controller.wifi.WifiConnectionManager;
import cn.dradaria.flycow.controller.wifi.WifiHotAdmin;
import cn.dradaria.flycow.controller.wifi.WifiHotManager;
import cn.dradaria.flycow.utils.Constants;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.flycow.utils.WifiStateUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Plays the phone around the exchange in tests: a nubia phone whose user has accepted the consent
 * and granted the permissions, whose system runs the services the app starts and stops, whose
 * settings app offers the hotspot service (host.NBWifiApService), and whose Wi-Fi hands out
 * Global.SITE (this machine) as gateway. The app's singletons are reset, since each test has a new
 * application.
 */
public class Rig {
    public static final ComponentName HOTSPOT = new ComponentName("com.android.settings",
            "com.android.settings.wifi.nubia.NBWifiApService");
    public final Application app = RuntimeEnvironment.getApplication();
    public final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    public host.NBWifiApService hotspot;
    private final Map<String, ServiceController<? extends Service>> running = new LinkedHashMap<>();

    public Rig() {
        reset();
        // frames come as the clock moves on, so an endless animation (a loading circle) cannot hold idle()
        ShadowChoreographer.setPaused(true);
        ShadowBuild.setBrand("nubia");
        ShadowBuild.setManufacturer("nubia");
        PreferenceUtils.setPrefBoolean(app, "first_cta_check", false);
        shadowOf(app).grantPermissions(Constants.APP_PERMISSIONS);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f; // 127.0.0.1, Global.SITE under surefire
        dhcp.ipAddress = 0x0100007f;
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    /** Installs the settings app's hotspot service and lets the app bind it. */
    public Rig withHotspot() {
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(HOTSPOT);
        hotspot = Robolectric.setupService(host.NBWifiApService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(HOTSPOT, hotspot.onBind(null));
        return this;
    }

    /**
     * The other phone's hotspot ssid is in range. Once the app enables its network, Wi-Fi joins it and reports
     * so, with this machine as the hotspot. False if the app has not asked within ms milliseconds.
     */
    public boolean joins(String ssid, long ms) throws Exception {
        ScanResult in = new ScanResult();
        in.SSID = ssid;
        in.BSSID = "02:00:00:00:00:01";
        // a phone hands out a new list at each read; the app clears the one it read before
        shadowOf(wifi).setScanResults(new java.util.ArrayList<ScanResult>(Collections.singletonList(in)) {
            @Override
            public void clear() {
            }
        });
        WifiConfiguration[] asked = new WifiConfiguration[1];
        if (!waitFor(() -> {
            android.util.Pair<Integer, Boolean> last = shadowOf(wifi).getLastEnabledNetwork();
            for (WifiConfiguration c : last == null ? Collections.<WifiConfiguration>emptyList() : wifi.getConfiguredNetworks()) {
                if (c.networkId == last.first && c.SSID.equals("\"" + ssid + "\"")) {
                    asked[0] = c;
                }
            }
            return asked[0] != null;
        }, ms)) {
            return false;
        }
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(in.BSSID);
        shadowOf(info).setNetworkId(asked[0].networkId);
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifi).setConnectionInfo(info);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        0, 0, true, NetworkInfo.State.CONNECTED))
                .putExtra(WifiManager.EXTRA_WIFI_INFO, info));
        return true;
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> c = running.get(cls.getName());
        return c == null ? null : (T) c.get();
    }

    /** Starts a service as the system does for startService. */
    public void start(Intent intent) {
        try {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> c = running.get(name);
            if (c == null) {
                c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                running.put(name, c);
            }
            c.withIntent(intent).startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** One turn of the main thread: due tasks run, started and stopped services are served. */
    public void turn() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Intent i;
        while ((i = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> c = running.remove(i.getComponent().getClassName());
            if (c != null) {
                c.destroy();
            }
        }
        running.values().removeIf(c -> shadowOf(c.get()).isStoppedBySelf() && c.destroy() != null);
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (app.getPackageName().equals(i.getComponent().getPackageName())) { // binds to other apps are listed too
                start(i);
            }
        }
    }

    /** Turns the main thread until done holds, for at most ms milliseconds. */
    public boolean waitFor(Callable<Boolean> done, long ms) {
        long end = System.currentTimeMillis() + ms;
        try {
            while (!done.call()) {
                if (System.currentTimeMillis() > end) {
                    return false;
                }
                turn();
                Thread.sleep(10);
            }
            return true;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public void close() {
        for (ServiceController<? extends Service> c : running.values()) {
            c.destroy();
        }
        running.clear();
        reset();
    }

    private static void reset() {
        try {
            Field f = WifiAndApControlManager.class.getDeclaredField("sWifiAndApControlManager");
            f.setAccessible(true);
            if (f.get(null) != null) {
                ((WifiAndApControlManager) f.get(null)).destory();
            }
            WifiConnectionManager.isNeedWifiAP = false;
            WifiStateUtils.setHasBreakPoint(false);
            EventBus.getDefault().removeAllStickyEvents();
            for (Class<?> c : new Class<?>[] {WifiHotManager.class, WifiHotAdmin.class, WifiApBindControl.class,
                    WifiConnectionManager.class, WifiCommonStateUtils.class, ApkSyncManager.class}) {
                for (Field s : c.getDeclaredFields()) {
                    int m = s.getModifiers();
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m)
                            && (s.getType() == c || s.getType() == WifiManager.class)) {
                        s.setAccessible(true);
                        s.set(null, null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
