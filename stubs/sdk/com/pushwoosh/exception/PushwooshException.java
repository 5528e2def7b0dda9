/*
 * Stand-in for the Pushwoosh SDK (com.pushwoosh:pushwoosh, current API; no registry serves it),
 * written from the app's calls: the error type that a Pushwoosh Result carries.
 */
package com.pushwoosh.exception;

public class PushwooshException extends Exception {

    public PushwooshException(String message) {
        super(message);
    }

    public PushwooshException(String message, Throwable cause) {
        super(message, cause);
    }
}
