/*
 * Stand-in for the Pushwoosh SDK (com.pushwoosh:pushwoosh, current API; no registry serves it),
 * written from the app's calls: the outcome of a Pushwoosh operation, either data or an exception.
 */
package com.pushwoosh.function;

import com.pushwoosh.exception.PushwooshException;

public class Result<T, E extends PushwooshException> {

    private final T data;
    private final E exception;

    private Result(T data, E exception) {
        this.data = data;
        this.exception = exception;
    }

    public static <T, E extends PushwooshException> Result<T, E> fromData(T data) {
        return new Result<>(data, null);
    }

    public static <T, E extends PushwooshException> Result<T, E> fromException(E exception) {
        return new Result<>(null, exception);
    }

    public boolean isSuccess() {
        return exception == null;
    }

    public T getData() {
        return data;
    }

    public E getException() {
        return exception;
    }
}
