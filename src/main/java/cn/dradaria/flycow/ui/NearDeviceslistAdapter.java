package cn.dradaria.flycow.ui;

import android.content.Context;

import cn.dradaria.share.ui.wifi.ShareWifiListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of nearby device names, one per scanned hotspot, drawn like the share screen's hotspot list.
 */
public class NearDeviceslistAdapter extends ShareWifiListAdapter {

    public NearDeviceslistAdapter(Context context, List<String> deviceNames) {
        super(context, new ArrayList<String>(deviceNames));
    }
}
