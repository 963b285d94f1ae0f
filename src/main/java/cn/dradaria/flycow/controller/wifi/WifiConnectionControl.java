/*
 * Wraps Wi-Fi actions as ICommand objects, so callers can start, close, connect, restore, toggle
 * auto-join or clear the black list without knowing the receiver. Which methods work depends on
 * the constructor: the one-argument form backs setWifiAutoJoinEnable, the two-argument form
 * clearWifiBlackList, and the four-argument form the remaining four.
 */
package cn.dradaria.flycow.controller.wifi;

import cn.dradaria.flycow.controller.wifi.command.ICommand;

public class WifiConnectionControl {

    private ICommand mCommandWifiSetAutoJoinEnable = null;
    private ICommand mCommandClearWifiBlackList = null;
    
    private ICommand mCommandWifiContectionStart;

    private ICommand mCommandWifiContectionClose;

    private ICommand mCommandWifiConnectRestoration;

    private ICommand mCommandWifiContectioning;
    
    public WifiConnectionControl(ICommand commandWifiSetAutoJoinEnable)
    {
        this.mCommandWifiSetAutoJoinEnable = commandWifiSetAutoJoinEnable;
    }
    public WifiConnectionControl(ICommand commandWifiClearBlackList,ICommand commandClearWifiBlackList)
    {
        this.mCommandClearWifiBlackList = commandWifiClearBlackList;
    }
    public WifiConnectionControl(ICommand commandWifiContectionStart, ICommand commandWifiContectionClose,
            ICommand commandWifiContectioning, ICommand commandWifiConnectRestoration) {
        this.mCommandWifiContectionStart = commandWifiContectionStart;
        this.mCommandWifiContectionClose = commandWifiContectionClose;
        this.mCommandWifiContectioning = commandWifiContectioning;
        this.mCommandWifiConnectRestoration = commandWifiConnectRestoration;
    }
    public void clearWifiBlackList()
    {
        if(null != this.mCommandClearWifiBlackList){
            this.mCommandClearWifiBlackList.execute();
        }
    }
    public void setWifiAutoJoinEnable()
    {
        if(null != this.mCommandWifiSetAutoJoinEnable){
            this.mCommandWifiSetAutoJoinEnable.execute();
        }
    }
    /**
     * Unlike the two methods above, these four have no null check. Calling them on an object built
     * with the one- or two-argument constructor throws NullPointerException.
     */
    public void startWifiContection() {
        this.mCommandWifiContectionStart.execute();
    }

    public void closeWifiConnection() {
        this.mCommandWifiContectionClose.execute();
    }

    public void restorationWifiConnection() {
        this.mCommandWifiConnectRestoration.execute();
    }

    public void wifiConnectioning() {
        this.mCommandWifiContectioning.execute();
    }

}
