/*
 * Adapts one Settings binder interface to the app's INBWifiAp by forwarding each call, with its
 * arguments and return value unchanged, to the wrapped proxy, so callers can drive either device
 * family through one type. Any method can throw RemoteException when the remote process fails or
 * dies.
 */
package cn.dradaria.flycow.controller.wifi;

import android.os.RemoteException;

import com.android.settings.wifi.nubia.INBWifiApService;

public class NBNubiaWifiAp implements INBWifiAp {
    /**
     * Binder proxy supplied by WifiApBindControl once the service connects; every method
     * dereferences it, so it must not be null.
     */
    private INBWifiApService mNBWifiApService;

    /**
     * constructor
     *
     * @param nbWifiApService the binder object , NBWifiApService
     */
    public NBNubiaWifiAp(INBWifiApService nbWifiApService) {
        // Stored as given; no null check, so a null proxy only fails on the first forwarded call.
        this.mNBWifiApService = nbWifiApService;
    }

    @Override
    public void openWifiAp(String ssid, String psw) throws RemoteException {
        mNBWifiApService.openWifiAp(ssid, psw);
    }

    @Override
    public void closeWifiAp() throws RemoteException {
        mNBWifiApService.closeWifiAp();
    }

    @Override
    public int getWifiApState() throws RemoteException {
        return mNBWifiApService.getWifiApState();
    }

    @Override
    public void saveWifiApConfiguration() throws RemoteException {
        mNBWifiApService.saveWifiApConfiguration();
    }

    @Override
    public void restoreWifiApConfiguration() throws RemoteException {
        mNBWifiApService.restoreWifiApConfiguration();
    }

    @Override
    public void open5GWifiAp(String ssid, String psw) throws RemoteException {
        mNBWifiApService.open5GWifiAp(ssid, psw);
    }

    @Override
    public void startWifiAp() throws RemoteException {
        mNBWifiApService.startWifiAp();
    }

    @Override
    public boolean setWifiEnabled(boolean state) throws RemoteException {
        return mNBWifiApService.setWifiEnabled(state);
    }

}
