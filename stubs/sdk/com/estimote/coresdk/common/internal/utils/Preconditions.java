/*
 * Stand-in for the Estimote SDK (no registry serves it), written from the calls of the copied
 * pieces under src/main/java/com/estimote: argument and null checks, handed on to java.util.Objects.
 */
package com.estimote.coresdk.common.internal.utils;

import java.util.Objects;

public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        return Objects.requireNonNull(reference);
    }

    public static <T> T checkNotNull(T reference, String message) {
        return Objects.requireNonNull(reference, message);
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
