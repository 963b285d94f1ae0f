// Stand-in for lite-http (com.litesuits.http), not served by Maven Central: AbstractRequest, one HTTP request over HttpURLConnection.
package com.litesuits.http.request;

import com.litesuits.http.HttpConfig;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.exception.HttpNetException;
import com.litesuits.http.exception.NetException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.content.HttpBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.litesuits.http.retry.RetryPolicy;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * URL params are appended to the URL whatever the method. Headers are sent as set. An answer of
 * 400 or more fails the request; an I/O error is retried up to maxRetryTimes when RetryPolicy
 * calls it retryable. cancel() stops reading at the next block and ends in onCancel.
 */
public abstract class AbstractRequest<T> {
    private final String url;
    private HttpMethods method = HttpMethods.Get;
    private HttpListener<T> httpListener;
    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private HttpBody httpBody;
    private int maxRetryTimes = 3;
    private int socketTimeout = 20 * 1000;
    private volatile boolean cancelled;

    public AbstractRequest(String url) {
        this.url = url;
    }

    public void setMethod(HttpMethods method) {
        this.method = method;
    }

    public void setHttpListener(HttpListener<T> httpListener) {
        this.httpListener = httpListener;
    }

    public HttpListener<T> getHttpListener() {
        return httpListener;
    }

    /**
     * A null value leaves the param out.
     */
    public void addUrlParam(String key, String value) {
        urlParams.put(key, value);
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setHttpBody(HttpBody httpBody) {
        this.httpBody = httpBody;
    }

    public void setMaxRetryTimes(int maxRetryTimes) {
        this.maxRetryTimes = maxRetryTimes;
    }

    /**
     * Used as both the connect and the read timeout, in ms.
     */
    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Turns the answer into the result. Called only for a status below 400.
     */
    protected abstract T readBody(HttpURLConnection connection) throws IOException;

    /**
     * Runs the request on the calling thread and tells the listener. Called by LiteHttp.
     */
    public Response<T> perform() {
        if (httpListener != null) {
            httpListener.notifyCallStart(this);
        }
        int status = -1;
        T result = null;
        HttpException error = null;
        RetryPolicy retryPolicy = new RetryPolicy(maxRetryTimes);
        for (int times = 0; !cancelled; times++) {
            HttpURLConnection connection = null;
            try {
                connection = open();
                status = connection.getResponseCode();
                if (status >= 400) {
                    error = new HttpException("HTTP " + status + " " + connection.getResponseMessage() + ": " + url);
                    break;
                }
                result = readBody(connection);
                error = null;
                break;
            } catch (IOException e) {
                if (e instanceof FileNotFoundException) {
                    error = new HttpException(e.toString(), e);
                } else {
                    boolean unreachable = e instanceof ConnectException || e instanceof NoRouteToHostException;
                    error = new HttpNetException(unreachable ? NetException.NetworkNotAvilable : NetException.NetworkError, e);
                }
                if (times >= retryPolicy.maxRetries
                        || !RetryPolicy.matchesAnyClass(retryPolicy.retryableExceptions, e)
                        || RetryPolicy.matchesAnyClass(retryPolicy.unretryableExceptions, e)) {
                    break;
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        Response<T> response = new Response<T>(this, status, result);
        if (httpListener != null) {
            if (cancelled) {
                httpListener.notifyCallCancel(result, response);
            } else if (error != null) {
                httpListener.notifyCallFailure(error, response);
            } else {
                httpListener.notifyCallSuccess(result, response);
            }
            httpListener.notifyCallEnd(response);
        }
        return response;
    }

    private HttpURLConnection open() throws IOException {
        StringBuilder fullUrl = new StringBuilder(url);
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, String> param : urlParams.entrySet()) {
            if (param.getValue() != null) {
                fullUrl.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                separator = '&';
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(fullUrl.toString()).openConnection();
        connection.setRequestMethod(method.getMethodName());
        connection.setConnectTimeout(socketTimeout);
        connection.setReadTimeout(socketTimeout);
        connection.setRequestProperty("User-Agent", HttpConfig.userAgent);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (httpBody != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", httpBody.getContentType());
            OutputStream out = connection.getOutputStream();
            try {
                httpBody.writeTo(out);
            } finally {
                out.close();
            }
        }
        return connection;
    }

    /**
     * The Content-Length of the answer, or -1.
     */
    protected static long contentLength(HttpURLConnection connection) {
        String value = connection.getHeaderField("Content-Length");
        try {
            return value == null ? -1 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    protected String readString(HttpURLConnection connection) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(connection.getInputStream(), out, contentLength(connection), 0);
        return out.toString("UTF-8");
    }

    /**
     * Copies until the end or a cancel, telling the listener onLoading(total, len) after each
     * block; len starts from the given value.
     */
    protected void copy(InputStream in, OutputStream out, long total, long len) throws IOException {
        byte[] buffer = new byte[16 * 1024];
        int n;
        while (!cancelled && (n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            len += n;
            if (httpListener != null) {
                httpListener.notifyCallLoading(this, total, len);
            }
        }
    }
}
