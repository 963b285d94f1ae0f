/*
 * Runs Flycow requests through a shared LiteHttp client for file and string requests, or through
 * LiteSocket for socket requests. It keeps a list of every request passed in, guarded by lock, so
 * cancel or reset can cancel all of them at once. removeRequest takes a request off that list.
 */
package cn.dradaria.flycow.controller.client;

import com.litesuits.http.LiteHttp;
import com.litesuits.http.utils.HttpUtil;

import java.util.LinkedList;

public class TransferOperater implements ITransferOperater {

    private final boolean DEBUG = false;
    private final String TAG = "TransferOperater";

    private final Object lock = new Object();

    private final LinkedList<IRequest> requestList = new LinkedList<IRequest>();

    private final LiteHttp liteHttp;
    private final LiteSocket liteSocket;

    public TransferOperater() {

        // Concurrency is the core count plus one, and the waiting queue holds 16 times that. With
        // 4 cores, that gives 5 running requests and 80 waiting.
        int corNumber = HttpUtil.getCoresNumbers();
        int limitNumns = corNumber+1;

        liteHttp = LiteHttp.build(null)
                           .setDebugged(false)
                           .setConcurrentSize(limitNumns)
                           .setWaitingQueueSize(limitNumns*16)
                           .create();
        liteSocket = new LiteSocket();
    }

    @Override
    public void execute(Object request) {
        if (((IRequest)request).getDownloadItem() == null) {
            new RuntimeException("DownloadItem is null. class:" + request.getClass());
        }
        // The request is listed before it is dispatched, so a cancel that arrives during dispatch
        // still reaches it.
        synchronized(lock) {
            requestList.add((IRequest)request);
        }
        if (request instanceof FlycowFileRequest) {
            liteHttp.execute((FlycowFileRequest) request);
        } else if (request instanceof FlycowStringRequest) {
            liteHttp.execute((FlycowStringRequest) request);
        } else if (request instanceof FlycowSocketRequest) {
            liteSocket.execute((FlycowSocketRequest)request);
        }
    }

    @Override
    public void executeAsync(Object request) {
        if (((IRequest)request).getDownloadItem() == null) {
            new RuntimeException("DownloadItem is null. class:" + request.getClass());
        }
        synchronized(lock) {
            requestList.add((IRequest)request);
        }
        if (request instanceof FlycowFileRequest) {
            liteHttp.executeAsync((FlycowFileRequest) request);
        } else if (request instanceof FlycowStringRequest) {
            liteHttp.executeAsync((FlycowStringRequest) request);
        } else if (request instanceof FlycowSocketRequest) {
            liteSocket.executeAsync((FlycowSocketRequest)request);
        }
    }

    @Override
    public void removeRequest(IRequest request) {
        synchronized(lock) {
            if(requestList.contains(request)) {
                requestList.remove(request);
            }
        }
    }

    /**
     * Cancels every listed request and empties the list while holding the lock, so no add can slip
     * in between the two steps.
     */
    @Override
    public void cancel() {
        synchronized(lock) {
            for (IRequest request : requestList) {
                request.cancel();
            }
            requestList.clear();
        }
    }

    /**
     * Does the same as cancel.
     */
    @Override
    public void reset() {
        synchronized(lock) {
            for (IRequest request : requestList) {
                request.cancel();
            }
            requestList.clear();
        }
    }
}
