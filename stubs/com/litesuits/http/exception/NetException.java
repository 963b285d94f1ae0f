// Stand-in for lite-http (com.litesuits.http), not served by Maven Central: NetException, the kinds of network failure.
package com.litesuits.http.exception;

public enum NetException {
    /** The peer could not be reached at all (connection refused, no route). */
    NetworkNotAvilable,
    /** The connection broke or timed out. */
    NetworkError
}
