package cn.dradaria.flycow.controller.client;

/**
 * The socket counterpart of LiteHttp used by TransferOperater. A FlycowSocketRequest carries no
 * address and no payload yet (RequestFactory never builds one), so there is nothing to send: both
 * calls return at once.
 */
public class LiteSocket {

    public void execute(FlycowSocketRequest request) {
    }

    public void executeAsync(FlycowSocketRequest request) {
    }
}
