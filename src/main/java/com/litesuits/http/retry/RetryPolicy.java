package com.litesuits.http.retry;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLException;

/***
 * Retry policy class. Holds the exceptions that should and should not be retried.
 */
public class RetryPolicy {
    
    public final static String TAG = RetryPolicy.class.getSimpleName();
    
    public HashSet<Class<?>> retryableExceptions = new HashSet<Class<?>>();
    public HashSet<Class<?>> unretryableExceptions = new HashSet<Class<?>>();
    /**
     * Stored as given with no range check, so zero or negative values pass through unchanged.
     */
    public int maxRetries;

    /**
     * Creates a new retry policy.
     */
    public RetryPolicy(int maxRetries) {
        this.maxRetries = maxRetries;
        retryableExceptions.add(SocketException.class);
        // SocketTimeoutException is not a subclass of SocketException, so it must be listed
        // separately.
        retryableExceptions.add(SocketTimeoutException.class);
        unretryableExceptions.add(MalformedURLException.class);
        unretryableExceptions.add(UnknownHostException.class);
        unretryableExceptions.add(FileNotFoundException.class);
        unretryableExceptions.add(SSLException.class);
    }

    /*** Whether the exception is an instance of any of the given classes. */
    public static boolean matchesAnyClass(HashSet<Class<?>> targets, Throwable e) {
        boolean b = false;
        for (Class<?> t : targets) {
            if (t.isInstance(e)) {
                b = true;
                break;
            }
        }
        return b;
    }
}
