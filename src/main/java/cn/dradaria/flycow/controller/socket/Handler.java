package cn.dradaria.flycow.controller.socket;

import cn.dradaria.flycow.model.NMessage;

/**
 * Acts on one message read from the socket.
 */
public interface Handler {
    void handleMessage(NMessage message);
}
