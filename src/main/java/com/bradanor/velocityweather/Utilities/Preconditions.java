/*
 * Null fails with NullPointerException before emptiness is checked, so isEmpty never runs on null
 * in the combined checks; an empty value fails with IllegalArgumentException.
 */
package com.bradanor.velocityweather.Utilities;

import java.util.Collection;

/**
 * Argument checks that throw with the message they are given.
 */
public class Preconditions {

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        // Returning the reference lets the combined checks test null and emptiness in one
        // expression.
        return reference;
    }

    public static void checkNotNullOrEmpty(Collection<?> collection, String message) {
        if (checkNotNull(collection, message).isEmpty()) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkNotNullOrEmpty(String value, String message) {
        checkNotEmpty(checkNotNull(value, message), message);
    }

    public static void checkNotEmpty(String value, String message) {
        if (value.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
    }
}
