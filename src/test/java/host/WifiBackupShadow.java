// Stand-in for the Wi-Fi service's backup API (WifiManager.retrieveBackupData / restoreBackupData, system API): the saved networks as bytes, and back.
package host;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * The backup is one line per saved network, SSID and pre-shared key separated by a tab; a restore adds the networks
 * it names.
 */
@Implements(WifiManager.class)
public class WifiBackupShadow extends ShadowWifiManager {

    @Implementation
    protected byte[] retrieveBackupData() {
        StringBuilder data = new StringBuilder();
        for (WifiConfiguration network : getConfiguredNetworks()) {
            data.append(network.SSID).append('\t').append(network.preSharedKey).append('\n');
        }
        return data.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Implementation
    protected void restoreBackupData(byte[] data) {
        for (String line : new String(data, StandardCharsets.UTF_8).split("\n")) {
            String[] fields = line.split("\t", 2);
            if (fields.length == 2) {
                WifiConfiguration network = new WifiConfiguration();
                network.SSID = fields[0];
                network.preSharedKey = fields[1];
                addNetwork(network);
            }
        }
    }
}
