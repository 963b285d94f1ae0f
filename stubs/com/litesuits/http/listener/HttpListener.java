// Stand-in for lite-http (com.litesuits.http), not served by Maven Central: HttpListener, the callbacks of one request.
package com.litesuits.http.listener;

import android.os.Handler;
import android.os.Looper;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.response.Response;

/**
 * With runOnUiThread (the default) every callback is posted to the main Looper; otherwise it runs
 * on the thread doing the request. onLoading is called only when readingNotify is set.
 */
public abstract class HttpListener<Data> {
    private static final int START = 1;
    private static final int LOADING = 2;
    private static final int SUCCESS = 3;
    private static final int FAILURE = 4;
    private static final int CANCEL = 5;
    private static final int END = 6;

    private final Handler handler;
    private final boolean readingNotify;

    public HttpListener() {
        this(true);
    }

    public HttpListener(boolean runOnUiThread) {
        this(runOnUiThread, false, false);
    }

    /**
     * Upload progress is not reported, so uploadingNotify has no effect.
     */
    public HttpListener(boolean runOnUiThread, boolean readingNotify, boolean uploadingNotify) {
        this.handler = runOnUiThread ? new Handler(Looper.getMainLooper()) : null;
        this.readingNotify = readingNotify;
    }

    public void onStart(AbstractRequest<Data> request) {
    }

    public void onLoading(AbstractRequest<Data> request, long total, long len) {
    }

    public void onUploading(AbstractRequest<Data> request, long total, long len) {
    }

    public void onSuccess(Data data, Response<Data> response) {
    }

    public void onFailure(HttpException e, Response<Data> response) {
    }

    public void onCancel(Data data, Response<Data> response) {
    }

    public void onEnd(Response<Data> response) {
    }

    public final void notifyCallStart(AbstractRequest<Data> request) {
        call(START, request, null, null, 0, 0);
    }

    public final void notifyCallLoading(AbstractRequest<Data> request, long total, long len) {
        if (readingNotify) {
            call(LOADING, request, null, null, total, len);
        }
    }

    public final void notifyCallSuccess(Data data, Response<Data> response) {
        call(SUCCESS, data, response, null, 0, 0);
    }

    public final void notifyCallFailure(HttpException e, Response<Data> response) {
        call(FAILURE, null, response, e, 0, 0);
    }

    public final void notifyCallCancel(Data data, Response<Data> response) {
        call(CANCEL, data, response, null, 0, 0);
    }

    public final void notifyCallEnd(Response<Data> response) {
        call(END, null, response, null, 0, 0);
    }

    private void call(final int what, final Object arg, final Response<Data> response, final HttpException e,
            final long total, final long len) {
        if (handler == null) {
            dispatch(what, arg, response, e, total, len);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(what, arg, response, e, total, len);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private void dispatch(int what, Object arg, Response<Data> response, HttpException e, long total, long len) {
        switch (what) {
            case START:
                onStart((AbstractRequest<Data>) arg);
                break;
            case LOADING:
                onLoading((AbstractRequest<Data>) arg, total, len);
                break;
            case SUCCESS:
                onSuccess((Data) arg, response);
                break;
            case FAILURE:
                onFailure(e, response);
                break;
            case CANCEL:
                onCancel((Data) arg, response);
                break;
            case END:
                onEnd(response);
                break;
        }
    }
}
