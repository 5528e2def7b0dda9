/*
 * Saves byte arrays of two lengths through RecursiveDevicePropertySaveHandler on one
 * DeviceConnection. It reads the stored value back through the same connection's readProperty.
 * blockingAwait turns the asynchronous save into a call that either returns or throws, so a failed
 * save shows up as an exception on the test thread.
 */
package com.estimote.mgmtsdk.connection.api.management_sdk_mocks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.estimote.coresdk.recognition.packets.ConfigurableDevice;
import com.estimote.coresdk.recognition.utils.DeviceId;
import com.estimote.mgmtsdk.common.exceptions.DeviceConnectionException;
import com.estimote.mgmtsdk.connection.api.DeviceConnection;
import com.estimote.mgmtsdk.connection.protocol.Protocol;
import com.estimote.mgmtsdk.feature.settings.mapping.PropertyId;

import org.junit.Test;

/**
 * A value longer than one 64-byte write goes to the device in order, each chunk after the device
 * asked for more; a device that still asks for more after the last byte fails the save.
 */
public class RecursiveDevicePropertySaveHandlerTest {

    private final DeviceConnection connection =
            new DeviceConnection(new ConfigurableDevice(DeviceId.fromString("a1b2c3d4e5f60718"), "4.13.0"));
    /**
     * read uses this same instance, so the save and the read address the same property.
     */
    private final PropertyId<String> property = new PropertyId<>("MESH_MESSAGE");

    @Test
    public void longValueIsSavedInOrder() {
        // 150 bytes take three 64-byte writes: 64, 64 and 22.
        byte[] value = bytes(150);

        new RecursiveDevicePropertySaveHandler(connection).save(property, value).blockingAwait();

        assertArrayEquals(value, read());
    }

    @Test
    public void deviceAskingForMoreAfterTheLastByteFailsTheSave() {
        // 128 bytes are exactly two full chunks, so the last write ends on a chunk boundary; the
        // test expects the device to still ask for more after it.
        RuntimeException error = assertThrows(RuntimeException.class,
                () -> new RecursiveDevicePropertySaveHandler(connection).save(property, bytes(128)).blockingAwait());

        // The thrown exception wraps the handler's error, so its message is read from getCause.
        assertEquals("Got ESTI_ERR_WAITING_FOR_MORE status but all bytes already sent", error.getCause().getMessage());
    }

    /**
     * Each byte is its index cast to byte, so neighbouring positions differ and any chunk written
     * out of place changes the array. Values wrap after 127, so index 128 becomes -128.
     */
    private static byte[] bytes(int count) {
        byte[] value = new byte[count];
        for (int i = 0; i < count; i++) {
            value[i] = (byte) i;
        }
        return value;
    }

    private byte[] read() {
        // The same one-element holder as above; the result stays null if the read fails.
        byte[][] result = new byte[1][];
        connection.readProperty(property, new Protocol.ReadCallback() {
            @Override
            public void onSuccess(byte[] value) {
                result[0] = value;
            }

            @Override
            public void onFailure(DeviceConnectionException exception) {
            }
        });
        return result[0];
    }
}
