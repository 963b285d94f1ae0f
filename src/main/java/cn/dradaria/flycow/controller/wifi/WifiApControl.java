/*
 * Holds four command objects supplied at construction and runs one of them per public method:
 * start, close, restore and init. The class itself keeps no other state; what each action does is
 * up to the ICommand passed in, and a null command fails only when its method is called.
 */
package cn.dradaria.flycow.controller.wifi;

import cn.dradaria.flycow.controller.wifi.command.ICommand;

/**
 * Wifi AP 命令控制类
 */
public class WifiApControl {

    private ICommand mCommandWifiApStart;
    private ICommand mCommandWifiApClose;
    private ICommand mCommandWifiApRestoration;
    private ICommand mCommandWifiInitState;

    public WifiApControl(ICommand start, ICommand close, ICommand restoration, ICommand initstate) {
        this.mCommandWifiApStart = start;
        this.mCommandWifiApClose = close;
        this.mCommandWifiApRestoration = restoration;
        this.mCommandWifiInitState = initstate;
    }


    public void startWifiAp() {
        mCommandWifiApStart.execute();
    }

    public void closeWifiAp() {
        mCommandWifiApClose.execute();
    }

    public void restorationWifiAp() {
        mCommandWifiApRestoration.execute();
    }

    public void initWifiState() {
        mCommandWifiInitState.execute();
    }
}
