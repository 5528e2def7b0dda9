/*
 * Each test seeds the singleton LocalCloud with a mesh message at version 7 for one device id and
 * builds a DeviceConnection for a device on the given firmware. It then fires onConnected through
 * ManagementSDKDeviceConnectionCallback and reads the MESH_MESSAGE property back from the
 * connection. The connected flag is set by the inner callback, so it shows the caller was told.
 * The results are checked right after connect returns, so the tests rely on the sync and the
 * notification finishing within that call.
 */
package com.estimote.managemet_sdk.use_case;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.estimote.cloud_plugin.LocalCloud;
import com.estimote.coresdk.recognition.packets.ConfigurableDevice;
import com.estimote.coresdk.recognition.utils.DeviceId;
import com.estimote.internal_plugins_api.cloud.CloudMeshMessage;
import com.estimote.mgmtsdk.common.exceptions.DeviceConnectionException;
import com.estimote.mgmtsdk.connection.api.DeviceConnection;
import com.estimote.mgmtsdk.connection.api.DeviceConnectionCallback;
import com.estimote.mgmtsdk.connection.api.management_sdk_mocks.ManagementSDKDeviceConnectionCallback;
import com.estimote.mgmtsdk.connection.api.management_sdk_mocks.SimpleLegacySettingsManager;
import com.estimote.mgmtsdk.connection.protocol.Protocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * On connecting to a beacon, its pending mesh message goes from the cloud to the beacon and the
 * cloud learns the new settings version, before the caller hears of the connection; firmware older
 * than 4.13.0 is left alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SyncBeaconMeshMessageUseCaseTest {

    private static final String ID = "a1b2c3d4e5f60718";
    /**
     * A hundred bytes, zero except the last, which connect sets to 42, so the bytes read back must
     * carry that content and not just the length.
     */
    private final byte[] meshMessage = new byte[100];
    /**
     * Set only by the inner callback's onConnected. JUnit creates a new instance for each test, so
     * it starts false every time.
     */
    private boolean connected;

    @Test
    public void connectingSyncsThePendingMeshMessage() {
        DeviceConnection connection = connect("4.13.0");

        assertTrue(connected);
        // read returns what readProperty delivered on the connection, so this compares the
        // device-side value with the cloud's message.
        assertArrayEquals(meshMessage, read(connection));
        // 7 is the version given to CloudMeshMessage in connect.
        assertEquals(Integer.valueOf(7), LocalCloud.INSTANCE.getSettingsVersions().get(ID));
    }

    @Test
    public void olderFirmwareIsNotSynced() {
        DeviceConnection connection = connect("4.9.1");

        assertTrue(connected);
        assertEquals(0, read(connection).length);
        assertNull(LocalCloud.INSTANCE.getSettingsVersions().get(ID));
        assertFalse(LocalCloud.INSTANCE.getMeshMessages().isEmpty());
    }

    private DeviceConnection connect(String firmware) {
        meshMessage[99] = 42;
        // LocalCloud is a shared singleton; clearing the versions keeps one test's recorded
        // version from breaking the other test's assertNull.
        LocalCloud.INSTANCE.getSettingsVersions().clear();
        // put replaces any message left under the same id by an earlier test.
        LocalCloud.INSTANCE.getMeshMessages().put(ID, new CloudMeshMessage(7, meshMessage));
        DeviceConnection connection = new DeviceConnection(new ConfigurableDevice(DeviceId.fromString(ID), firmware));
        // The wrapper's onConnected is called directly and at once, and the assertions run right
        // after it returns; nothing waits in between.
        new ManagementSDKDeviceConnectionCallback(connection, new DeviceConnectionCallback() {
            @Override
            public void onConnected() {
                connected = true;
            }

            @Override
            public void onDisconnected() {
            }

            @Override
            public void onConnectionFailed(DeviceConnectionException exception) {
            }
        }).onConnected();
        return connection;
    }

    private static byte[] read(DeviceConnection connection) {
        // A one-element array lets the anonymous callback store the value, since it may capture
        // only effectively final locals. The result stays null if onFailure runs or if no callback
        // comes before the return.
        byte[][] result = new byte[1][];
        connection.readProperty(SimpleLegacySettingsManager.Companion.getMESH_MESSAGE(), new Protocol.ReadCallback() {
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
