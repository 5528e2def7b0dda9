/*
 * Wraps one Bluetooth GATT characteristic of a device as a typed setting, and checks the device's
 * current software version before each read, write or subscription. The constructor checks and
 * parses the "A"-prefixed minimum version once, and the private availability checks compare it
 * with the current version on every call. Values are decoded from the characteristic's bytes, and
 * encoded back into them, through the Converter; transfers run through BlueRock. Results come back
 * on Property.Callback or BeaconConnection.WriteCallback. The Builder, or builder() on an existing
 * instance, collects the six constructor arguments.
 */
package com.estimote.mgmtsdk.feature.settings.mapping;

import android.bluetooth.BluetoothGattCharacteristic;

import com.estimote.coresdk.common.internal.utils.Preconditions;
import com.estimote.coresdk.connection.bluerock.BlueRock;
import com.estimote.coresdk.connection.gatt.GattError;
import com.estimote.coresdk.repackaged.maven_v3_3_3.ComparableVersion;
import com.estimote.mgmtsdk.common.exceptions.EstimoteDeviceException;
import com.estimote.mgmtsdk.connection.api.BeaconConnection;

public class DeviceProperty<T> implements Property<T> {

    /**
     * Raw version string whose first character is a prefix, with "B" marking the bootloader; null
     * makes every availability check return false.
     */
    final String currentVersion;
    final BluetoothGattCharacteristic characteristic;
    final Converter<T> converter;

    final BlueRock blueRock;
    /**
     * Parsed from the minimum version string without its leading "A";
     * getMinimumSupportedAppVersion returns the raw string instead.
     */
    final ComparableVersion minSupportedAppVersion;
    final String minSupportedAppVersionString;
    final boolean isAvailableInBootloader;

    DeviceProperty(BlueRock blueRock,
                   String minSupportedAppVersion,
                   boolean isAvailableInBootloader,
                   String currentSoftwareVersion,
                   BluetoothGattCharacteristic characteristic,
                   Converter<T> converter) {
        this.blueRock = Preconditions.checkNotNull(blueRock, "blueRock == null");

        Preconditions.checkNotNull(minSupportedAppVersion, "minSupportedAppVersion == null");
        // The "A" is required because the first character is dropped before parsing, so "A4.1.0"
        // is compared as 4.1.0.
        Preconditions.checkArgument(minSupportedAppVersion.startsWith("A"), "minSupportedAppVersion should start with A character");
        this.minSupportedAppVersionString = minSupportedAppVersion;
        this.minSupportedAppVersion = new ComparableVersion(minSupportedAppVersion.substring(1));

        // The current version and the characteristic are not null-checked; a null in either makes
        // the availability checks return false instead of throwing.
        this.isAvailableInBootloader = isAvailableInBootloader;
        this.currentVersion = currentSoftwareVersion;
        this.characteristic = characteristic;
        this.converter = Preconditions.checkNotNull(converter, "converter == null");
    }

    @Override
    public final String getMinimumSupportedAppVersion() {
        return minSupportedAppVersionString;
    }

    @Override
    public final boolean isAvailable() {
        // Reports read availability, which also needs a value already cached on the
        // characteristic.
        return isAvailableForRead();
    }

    public final boolean isValid(T t) {
        return converter.isValid(t);
    }

    public final String expectFormatMessage() {
        return converter.expectFormatMessage();
    }

    @Override
    public final T get() {
        // A null result means the version, bootloader or characteristic check failed, or no value
        // has been cached yet.
        if (!isAvailableForRead()) {
            return null;
        }
        // Decodes the bytes already cached on the characteristic without any GATT traffic.
        return converter.fromBytes(characteristic.getValue());
    }

    @Override
    public void getAsync(final Callback<T> callback) {
        Preconditions.checkArgument(callback != null, "Callback cannot be null");

        // Fails at once through the callback when disconnected or when the write checks fail;
        // unlike the read check, those don't need a cached value, since a fresh value is fetched
        // here.
        if (!blueRock.isConnected() || !isAvailableForWrite()) {
            callback.onFailure();
        } else {
            blueRock.readCharacteristic(characteristic, new BlueRock.OperationCallback<BluetoothGattCharacteristic>() {
                @Override
                public void onSuccess(BluetoothGattCharacteristic characteristic) {
                    callback.onValueReceived(converter.fromBytes(characteristic.getValue()));
                }

                @Override
                public void onFailure(GattError cause, int status) {
                    callback.onFailure();
                }
            });
        }
    }

    /**
     * Errors are reported on writeCallback, not thrown: availability first, then the converter's
     * validation with its format message as the error text; doSet runs only when both pass.
     */
    public final void set(T value, final BeaconConnection.WriteCallback writeCallback) {
        if (!isAvailableForWrite()) {
            writeCallback.onError(new EstimoteDeviceException(-3, "Property is not available"));
        } else if (!isValid(value)) {
            writeCallback.onError(new EstimoteDeviceException(-3, converter.expectFormatMessage()));
        } else {
            doSet(value, writeCallback);
        }
    }

    protected void doSet(T value, final BeaconConnection.WriteCallback writeCallback) {
        // toBytes receives the current cached bytes so a converter can change part of the
        // characteristic's value and keep the rest; the result is stored on the characteristic so
        // that the write sends it.
        characteristic.setValue(converter.toBytes(characteristic.getValue(), value));
        blueRock.writeCharacteristic(characteristic, new BlueRock.OperationCallback<BluetoothGattCharacteristic>() {
            @Override
            public void onSuccess(BluetoothGattCharacteristic data) {
                writeCallback.onSuccess();
            }

            @Override
            public void onFailure(GattError cause, int status) {
                writeCallback.onError(new EstimoteDeviceException(-3, "Could not write to beacon"));
            }
        });
    }

    /**
     * A null callback turns subscriptions off, or does nothing when there is no characteristic. A
     * non-null callback needs a live connection, or checkArgument throws; each notified value is
     * then decoded and passed to the callback.
     */
    public final void setNotificationListener(final Callback<T> callback) {
        if (callback == null) {
            if (characteristic != null) {
                blueRock.disableAllNotifications(characteristic);
            }
        } else {
            Preconditions.checkArgument(blueRock.isConnected());
            blueRock.notifyCharacteristic(characteristic, new BlueRock.OperationCallback<BluetoothGattCharacteristic>() {
                @Override
                public void onSuccess(BluetoothGattCharacteristic data) {
                    callback.onValueReceived(converter.fromBytes(data.getValue()));
                }

                @Override
                public void onFailure(GattError cause, int status) {
                    callback.onFailure();
                }
            });
        }
    }

    /**
     * Works like setNotificationListener but subscribes through indications.
     */
    public final void setIndicationListener(final Callback<T> callback) {
        if (callback == null) {
            if (characteristic != null) {
                blueRock.disableAllNotifications(characteristic);
            }
        } else {
            Preconditions.checkArgument(blueRock.isConnected());
            blueRock.indicateCharacteristic(characteristic, new BlueRock.OperationCallback<BluetoothGattCharacteristic>() {
                @Override
                public void onSuccess(BluetoothGattCharacteristic data) {
                    callback.onValueReceived(converter.fromBytes(data.getValue()));
                }

                @Override
                public void onFailure(GattError cause, int status) {
                    callback.onFailure();
                }
            });
        }
    }

    public static <T> Builder<T> newBuilder() {
        return new Builder<>();
    }

    /**
     * Prefills a new Builder with this instance's values, so a caller can change one, such as the
     * current version, and build a copy.
     */
    public final Builder<T> builder() {
        return new Builder<T>()
                .blueRock(blueRock)
                .minSupportedAppVersion(minSupportedAppVersionString)
                .availableInBootloader(isAvailableInBootloader)
                .currentSoftwareVersion(currentVersion)
                .characteristic(characteristic)
                .converter(converter);
    }

    /**
     * Example: with minimum "A4.0.0", current "B4.1.0" passes only if isAvailableInBootloader is
     * set, and "A3.9.0" fails because 4.0.0 compares greater than 3.9.0.
     */
    private boolean isAvailableForWrite() {
        return currentVersion != null
                && (!currentVersion.startsWith("B") || isAvailableInBootloader)
                && minSupportedAppVersion.compareTo(new ComparableVersion(currentVersion.substring(1))) <= 0
                && characteristic != null;
    }

    /**
     * Same rules as the write check, plus a non-null cached value, so get() and isAvailable() stay
     * false until the characteristic holds bytes.
     */
    private boolean isAvailableForRead() {
        return currentVersion != null
                && (!currentVersion.startsWith("B") || isAvailableInBootloader)
                && minSupportedAppVersion.compareTo(new ComparableVersion(currentVersion.substring(1))) <= 0
                && characteristic != null
                && characteristic.getValue() != null;
    }

    /**
     * Performs no checks itself; build() hands the fields to the constructor, which throws on a
     * null blueRock, converter or minimum version, or on a minimum version without "A".
     */
    public static class Builder<T> {
        private BlueRock blueRock;
        private String minSupportedAppVersion;
        private boolean isAvailableInBootloader;
        private String currentSoftwareVersion;
        private BluetoothGattCharacteristic characteristic;
        private Converter<T> converter;

        public Builder<T> blueRock(BlueRock blueRock) {
            this.blueRock = blueRock;
            return this;
        }

        public Builder<T> minSupportedAppVersion(String minSupportedAppVersion) {
            this.minSupportedAppVersion = minSupportedAppVersion;
            return this;
        }

        public Builder<T> availableInBootloader(boolean availableInBootloader) {
            this.isAvailableInBootloader = availableInBootloader;
            return this;
        }

        public Builder<T> currentSoftwareVersion(String currentSoftwareVersion) {
            this.currentSoftwareVersion = currentSoftwareVersion;
            return this;
        }

        public Builder<T> characteristic(BluetoothGattCharacteristic characteristic) {
            this.characteristic = characteristic;
            return this;
        }

        public Builder<T> converter(Converter<T> converter) {
            this.converter = converter;
            return this;
        }

        public DeviceProperty<T> build() {
            return new DeviceProperty<>(
                    blueRock,
                    minSupportedAppVersion,
                    isAvailableInBootloader,
                    currentSoftwareVersion,
                    characteristic,
                    converter);
        }
    }

    /**
     * Maps between T and raw characteristic bytes; toBytes gets the previous bytes to merge into,
     * and isValid and expectFormatMessage decide whether set() rejects a value and with what
     * message.
     */
    public interface Converter<T> {
        T fromBytes(byte[] bytes);

        byte[] toBytes(byte[] originalBytes, T t);

        boolean isValid(T value);

        String expectFormatMessage();
    }
}
