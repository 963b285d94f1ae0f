package cn.dradaria.flycow.controller.wifi;

import android.os.RemoteException;

/**
 * The settings app's hotspot service as the app uses it, whichever of its two binder interfaces
 * (NBNubiaWifiAp, NBZTEWifiAp) the device offers.
 */
public interface INBWifiAp {
    void openWifiAp(String ssid, String psw) throws RemoteException;

    void open5GWifiAp(String ssid, String psw) throws RemoteException;

    void closeWifiAp() throws RemoteException;

    void startWifiAp() throws RemoteException;

    int getWifiApState() throws RemoteException;

    void saveWifiApConfiguration() throws RemoteException;

    void restoreWifiApConfiguration() throws RemoteException;

    boolean setWifiEnabled(boolean state) throws RemoteException;
}
