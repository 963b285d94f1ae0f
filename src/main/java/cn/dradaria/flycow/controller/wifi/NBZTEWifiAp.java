/*
 * Adapts the binder interface from the other Settings package to INBWifiAp by forwarding each
 * call, with its arguments and return value, to the wrapped proxy. It mirrors the adapter for the
 * other device family, so both can be handled through the same interface. Remote failures surface
 * as RemoteException to the caller.
 */
package cn.dradaria.flycow.controller.wifi;

import android.os.RemoteException;

import com.talletia.settings.backup.INBWifiApService;

public class NBZTEWifiAp implements INBWifiAp {
    /**
     * Fully qualified type of the proxy, matching the import, created in WifiApBindControl's
     * onServiceConnected.
     */
    private com.talletia.settings.backup.INBWifiApService mINBWifiApService;

    /**
     * constructor
     *
     * @param nbWifiApService the binder object , mINBWifiApService
     */
    public NBZTEWifiAp(INBWifiApService nbWifiApService) {
        // Kept as passed; a null proxy surfaces as a NullPointerException on the first call.
        this.mINBWifiApService = nbWifiApService;
    }

    @Override
    public void openWifiAp(String ssid, String psw) throws RemoteException {
        mINBWifiApService.openWifiAp(ssid, psw);
    }

    @Override
    public void closeWifiAp() throws RemoteException {
        mINBWifiApService.closeWifiAp();
    }

    @Override
    public int getWifiApState() throws RemoteException {
        return mINBWifiApService.getWifiApState();
    }

    @Override
    public void saveWifiApConfiguration() throws RemoteException {
        mINBWifiApService.saveWifiApConfiguration();
    }

    @Override
    public void restoreWifiApConfiguration() throws RemoteException {
        mINBWifiApService.restoreWifiApConfiguration();
    }

    @Override
    public void open5GWifiAp(String ssid, String psw) throws RemoteException {
        mINBWifiApService.open5GWifiAp(ssid, psw);
    }

    @Override
    public void startWifiAp() throws RemoteException {
        mINBWifiApService.startWifiAp();
    }

    @Override
    public boolean setWifiEnabled(boolean state) throws RemoteException {
        return mINBWifiApService.setWifiEnabled(state);
    }

}
