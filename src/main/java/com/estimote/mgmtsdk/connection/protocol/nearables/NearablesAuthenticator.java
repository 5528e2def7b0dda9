/*
 * Runs a two-step challenge handshake with a sticker. It writes a value derived from a random
 * number to AUTH_SEED, waits 500 ms, and reads the device's reply from the same property. It then
 * combines both numbers, the device MAC and the key into a vector written to AUTH_VECTOR, and
 * waits another 500 ms before reporting success. aAuth and bAuth are instance fields carried
 * across the asynchronous callbacks, so a second authenticate call on the same instance overwrites
 * them. Any read or write failure goes straight to the callback and ends the handshake.
 */
package com.estimote.mgmtsdk.connection.protocol.nearables;

import android.content.Context;
import android.os.Handler;

import com.estimote.coresdk.common.internal.utils.AuthMath;
import com.estimote.coresdk.recognition.utils.DeviceId;
import com.estimote.coresdk.recognition.utils.MacAddress;
import com.estimote.coresdk.repackaged.android_21.ByteUtils;
import com.estimote.mgmtsdk.common.exceptions.DeviceConnectionException;
import com.estimote.mgmtsdk.connection.protocol.Protocol;
import com.estimote.mgmtsdk.connection.protocol.packet.Packet;
import com.estimote.mgmtsdk.connection.strategy.DeviceConnectionInternal;
import com.estimote.mgmtsdk.connection.strategy.security.DeviceAuthenticator;
import com.estimote.mgmtsdk.feature.settings.mapping.PropertyId;

import java.util.Set;

public class NearablesAuthenticator implements DeviceAuthenticator {

    private DeviceId deviceId;
    private Handler handler;

    private byte[] key;

    /**
     * Random number for this session, set in authenticate and reused in onSeedResponse to build
     * the vector.
     */
    private long aAuth;
    private long bAuth;

    public NearablesAuthenticator(Context context, DeviceId deviceId) {
        this.deviceId = deviceId;
        // Because the handler is bound to the main looper, the delayed read and the final
        // onSuccess run on the main thread.
        this.handler = new Handler(context.getMainLooper());
        this.key = AuthMath.FIXED_KEY;
    }

    @Override
    public void authenticate(final DeviceConnectionInternal connection, final AuthCallback callback) {
        aAuth = AuthMath.randomUnsignedInt();

        long firstStep = AuthMath.firstStepSecret(aAuth);
        // The first-step secret is sent as a 20-byte array built by ByteUtils.
        byte[] aAuthBytes = ByteUtils.toByteArray(firstStep, 20);

        connection.writeProperty(new PropertyId<byte[]>(NearableProperty.AUTH_SEED), aAuthBytes, new Protocol.WriteCallback() {
            @Override
            public void onSuccess(Set<Packet.StatusType> statusTypes) {
                onSeedWriteComplete(connection, callback);
            }

            @Override
            public void onFailure(DeviceConnectionException throwable) {
                callback.onFailure(throwable);
            }
        });
    }

    private void onSeedWriteComplete(final DeviceConnectionInternal connection, final AuthCallback callback) {
        // Wait before reading the seed response back from the device
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connection.readProperty(new PropertyId<byte[]>(NearableProperty.AUTH_SEED), new Protocol.ReadCallback() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        // The reply read back from AUTH_SEED carries the device's own random
                        // value, which is decoded below.
                        onSeedResponse(bytes, connection, callback);
                    }

                    @Override
                    public void onFailure(DeviceConnectionException e) {
                        callback.onFailure(e);
                    }
                });
            }
        }, 500);

    }

    private void onSeedResponse(byte[] response, final DeviceConnectionInternal connection, final AuthCallback callback) {
        bAuth = getUnsignedInt32(response);
        // The device id bytes are reversed before being read as a MAC address. revertBytes does
        // this in place on the array returned by toBytes.
        byte[] vectorBytes = AuthMath.secondStepSecret(aAuth, bAuth, MacAddress.fromBytes(revertBytes(deviceId.toBytes())), key);

        connection.writeProperty(new PropertyId<byte[]>(NearableProperty.AUTH_VECTOR), vectorBytes, new Protocol.WriteCallback() {
            @Override
            public void onSuccess(Set<Packet.StatusType> statusTypes) {
                // Wait before reporting success so the device is ready for further requests
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Success is reported only after the vector write is acknowledged and a
                        // further 500 ms have passed.
                        callback.onSuccess();
                    }
                }, 500);
            }

            @Override
            public void onFailure(DeviceConnectionException throwable) {
                callback.onFailure(throwable);
            }
        });
    }

    /**
     * Reverses the array in place and returns that same array. For example, {1,2,3} becomes
     * {3,2,1}. An odd-length array keeps its middle byte in place, and for an empty array n starts
     * at -1, so the loop never runs.
     */
    public static byte[] revertBytes(byte[] bytes) {
        int n = bytes.length - 1;
        for (int j = 0; j < n; j++, n--) {
            byte oTemp = bytes[j];
            bytes[j] = bytes[n];
            bytes[n] = oTemp;
        }
        return bytes;
    }

    /**
     * Decodes the first four bytes as little-endian, with bytes[0] least significant, so the
     * response must hold at least four bytes. The int sum can turn negative: {0x01,0,0,0x80} sums
     * to int 0x80000001, which is sign-extended when widened to long. The 0xFFFFFFFFL mask
     * restores the unsigned value 2147483649.
     */
    private static long getUnsignedInt32(byte[] bytes) {
        return ((unsignedByteToInt(bytes[0])
                + (unsignedByteToInt(bytes[1]) << 8)
                + (unsignedByteToInt(bytes[2]) << 16)
                + (unsignedByteToInt(bytes[3]) << 24))) & 0xFFFFFFFFL;
    }

    /**
     * Masks away sign extension so the result is in the range 0 to 255, for example (byte)0xFF,
     * which is -1, becomes 255.
     */
    private static int unsignedByteToInt(byte b) {
        return (int) b & 0xFF;
    }
}
