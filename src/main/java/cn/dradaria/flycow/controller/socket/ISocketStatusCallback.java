package cn.dradaria.flycow.controller.socket;

/**
 * Told by a socket end when its link changes and when the server has paired with a client.
 */
public interface ISocketStatusCallback {
    void connectCallback(int status);

    void notifyUiJump();
}
