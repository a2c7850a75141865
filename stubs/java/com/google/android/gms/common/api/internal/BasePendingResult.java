package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Status;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stand-in for Google Play services' BasePendingResult (Google's library is not served here): the
 * pending outcome of an API call, failed with a status ({@code setFailedResult}) when the call
 * cannot finish.
 */
public class BasePendingResult {
    /** The result, once set. */
    public Object result;
    /** The status the result failed with, if it did. */
    public Status failure;

    /** Fails the result with the status unless it already has one. */
    public final synchronized void setFailedResult(Status status) {
        if (result == null && failure == null) {
            failure = status;
        }
    }

    /** Releases a result that holds resources. */
    public static void releaseResult(Object result) {
        if (result instanceof Closeable) {
            try {
                ((Closeable) result).close();
            } catch (IOException e) {
                // nothing is left to release
            }
        }
    }
}
