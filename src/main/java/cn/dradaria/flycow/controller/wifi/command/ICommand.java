package cn.dradaria.flycow.controller.wifi.command;

/**
 * One Wi-Fi or hotspot action, run by WifiApControl or WifiConnectionControl.
 */
public interface ICommand {
    void execute();
}
