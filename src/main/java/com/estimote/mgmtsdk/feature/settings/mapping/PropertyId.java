/*
 * Immutable wrapper holding a single identifier value of any type.
 */
package com.estimote.mgmtsdk.feature.settings.mapping;

public class PropertyId<T> {
    public final T id;

    public PropertyId(final T id) {
        this.id = id;
    }

}
