package cn.dradaria.flycow.model;

import cn.dradaria.flycow.controller.client.ConfigFile;

/**
 * Task record built on ConfigFile. It adds a timestamp, the remote device and an id, and none of
 * these is checked or given a default beyond the Java zero or null.
 */
public class TaskInfo extends ConfigFile {
    private long time;
    private DeviceInfo remoteDevice;
    private String id;

    /**
     * @return the time
     */
    public long getTime() {
        return time;
    }

    /**
     * @param time
     *            the time to set
     */
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * @return the remoteDevice
     */
    public DeviceInfo getRemoteDevice() {
        return remoteDevice;
    }

    /**
     * @param remoteDevice
     *            the remoteDevice to set
     */
    public void setRemoteDevice(DeviceInfo remoteDevice) {
        this.remoteDevice = remoteDevice;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

}
