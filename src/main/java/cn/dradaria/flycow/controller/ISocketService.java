package cn.dradaria.flycow.controller;

/**
 * What ClientService and ServerService hand out from onBind: whether their socket link to the
 * other phone is up.
 */
public interface ISocketService {
    boolean isConnected();
}
