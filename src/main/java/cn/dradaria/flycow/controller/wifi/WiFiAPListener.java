package cn.dradaria.flycow.controller.wifi;

/**
 * Told of every hotspot state WiFiAPListenerService sees.
 */
public interface WiFiAPListener {
    /**
     * @param state 10 disabling, 11 disabled, 12 enabling, 13 enabled, 14 failed, or 101 when a
     *              hotspot still open is closed before a new one starts
     */
    void stateChanged(int state);
}
