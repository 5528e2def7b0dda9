/*
 * Holds everything needed to map one setting: its converter, setting id, property id, the version
 * it is available from, a previous-value flag and optional custom read and write handlers.
 * Instances come only from Builder, which builder(id) starts with the setting id already set.
 * Fields are public and final, so a descriptor can't change once built. build() performs no null
 * checks, so any part never set on the builder stays null, except availableFrom.
 */
package com.estimote.mgmtsdk.feature.settings.mapping;

import com.estimote.mgmtsdk.connection.protocol.CustomReadHandler;
import com.estimote.mgmtsdk.connection.protocol.CustomWriteHandler;

public class PropertyDescriptor<T> {

    public final DeviceProperty.Converter<T> converter;
    public final PropertyId propertyId;
    public final SettingId<T> id;
    public final Version availableFrom;
    public final boolean requiresPreviousValue;
    public final CustomReadHandler<T> customReadHandler;
    public final CustomWriteHandler<T> customWriteHandler;

    private PropertyDescriptor(DeviceProperty.Converter<T> converter,
                               SettingId<T> id,
                               PropertyId propertyId,
                               Version availableFrom,
                               boolean requiresPreviousValue,
                               CustomReadHandler<T> customReadHandler,
                               CustomWriteHandler<T> customWriteHandler) {
        this.converter = converter;
        this.id = id;
        this.propertyId = propertyId;
        this.requiresPreviousValue = requiresPreviousValue;
        this.availableFrom = availableFrom;
        this.customReadHandler = customReadHandler;
        this.customWriteHandler = customWriteHandler;
    }

    /**
     * Starts the chain with the id set; the other parts are optional.
     */
    public static <T> Builder<T> builder(SettingId<T> id) {
        return new Builder<T>().id(id);
    }

    public static class Builder<T> {

        private DeviceProperty.Converter<T> converter;
        private SettingId<T> id;
        private PropertyId propertyId;
        private boolean requiresPreviousValue;
        /**
         * Descriptors that never call availableFrom get version 0.0.
         */
        private Version availableFrom = new Version(0, 0);
        private CustomReadHandler<T> customReadHandler;
        private CustomWriteHandler<T> customWriteHandler;

        public Builder<T> converter(DeviceProperty.Converter<T> converter) {
            this.converter = converter;
            return this;
        }

        public Builder<T> id(SettingId<T> id) {
            this.id = id;
            return this;
        }

        public Builder<T> propertyId(PropertyId propertyId) {
            this.propertyId = propertyId;
            return this;
        }

        public Builder<T> requiresPreviousValue(boolean writeValue) {
            this.requiresPreviousValue = writeValue;
            return this;
        }

        /**
         * Shorthand for requiresPreviousValue(true).
         */
        public Builder<T> requiresPreviousValue() {
            this.requiresPreviousValue = true;
            return this;
        }

        public PropertyDescriptor<T> build() {
            return new PropertyDescriptor<>(converter, id, propertyId, availableFrom, requiresPreviousValue, customReadHandler, customWriteHandler);
        }

        public Builder<T> availableFrom(Version availableFrom) {
            this.availableFrom = availableFrom;
            return this;
        }

        public Builder<T> customReadHandler(CustomReadHandler<T> customReadHandler) {
            this.customReadHandler = customReadHandler;
            return this;
        }

        public Builder<T> customWriteHandler(CustomWriteHandler<T> customWriteHandler) {
            this.customWriteHandler = customWriteHandler;
            return this;
        }
    }
}
