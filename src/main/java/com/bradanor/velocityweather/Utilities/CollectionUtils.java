/*
 * Emptiness checks in which a null collection counts as empty, so notEmpty is false for null.
 */
package com.bradanor.velocityweather.Utilities;

import java.util.Collection;

public class CollectionUtils {

    /**
     * null counts as empty.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean notEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
