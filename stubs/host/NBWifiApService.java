// Stand-in for the settings app's hotspot service (com.android.settings/.wifi.nubia.NBWifiApService): keeps the hotspot's name, password, band and state, and announces each state with the sticky WIFI_AP_STATE_CHANGED broadcast, as the platform's hotspot does.
package host;

import android.app.Service;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.android.settings.wifi.nubia.INBWifiApService;

public class NBWifiApService extends Service {
    public String ssid;
    public String password;
    public boolean is5G;
    private int state = 11;
    private String savedSsid;
    private String savedPassword;

    private final INBWifiApService.Stub mBinder = new INBWifiApService.Stub() {
        @Override
        public void openWifiAp(String name, String pwd) {
            open(name, pwd, false);
        }

        @Override
        public void open5GWifiAp(String name, String pwd) {
            open(name, pwd, true);
        }

        @Override
        public void closeWifiAp() {
            setState(10);
            setState(11);
        }

        @Override
        public void startWifiAp() {
            setState(12);
            setState(13);
        }

        @Override
        public int getWifiApState() {
            return state;
        }

        @Override
        public void saveWifiApConfiguration() {
            savedSsid = ssid;
            savedPassword = password;
        }

        @Override
        public void restoreWifiApConfiguration() {
            ssid = savedSsid;
            password = savedPassword;
        }

        @Override
        public boolean setWifiEnabled(boolean enabled) {
            return ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).setWifiEnabled(enabled);
        }
    };

    private void open(String name, String pwd, boolean band5G) {
        ssid = name;
        password = pwd;
        is5G = band5G;
        setState(12);
        setState(13);
    }

    private void setState(int newState) {
        state = newState;
        sendStickyBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", newState));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
