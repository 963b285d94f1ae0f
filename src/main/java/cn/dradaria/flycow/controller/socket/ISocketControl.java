package cn.dradaria.flycow.controller.socket;

/**
 * One end of the command socket between the two phones: SocketServer on the new phone,
 * SocketClient on the old one. Messages are single lines of JSON.
 */
public interface ISocketControl {
    void setInternetState(boolean ableAccessInternet);

    void setPort(int port);

    void connect();

    boolean isConnect();

    boolean send(String message);

    void receive(String message);

    void destroy();

    void setSocketStatusCallback(ISocketStatusCallback callback);
}
