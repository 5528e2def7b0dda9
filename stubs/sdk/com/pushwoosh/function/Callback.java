/*
 * Stand-in for the Pushwoosh SDK (com.pushwoosh:pushwoosh, current API; no registry serves it),
 * written from the app's calls: receives the Result of an asynchronous Pushwoosh operation.
 */
package com.pushwoosh.function;

import com.pushwoosh.exception.PushwooshException;

public interface Callback<T, E extends PushwooshException> {

    void process(Result<T, E> result);
}
