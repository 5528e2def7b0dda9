/*
 * Fills a NearableInfo with an identifier, a color, a uuid, major and minor, and a settings block.
 * It converts this to a Device with toDevice, converts that back with toNearable, and compares the
 * two field by field. Only one field of the Device in between is checked directly: the motion-only
 * flag, which must become ConditionalBroadcasting.MOTION_ONLY.
 */
package com.estimote.mgmtsdk.connection.protocol.nearables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.estimote.coresdk.cloud.model.BroadcastingPower;
import com.estimote.coresdk.cloud.model.Color;
import com.estimote.coresdk.cloud.model.ConditionalBroadcasting;
import com.estimote.coresdk.cloud.model.Device;
import com.estimote.coresdk.cloud.model.NearableInfo;
import com.estimote.coresdk.cloud.model.NearableInfoSettings;
import com.estimote.coresdk.cloud.model.NearableMode;

import org.junit.Test;

import java.util.UUID;

/** A nearable's cloud description becomes a device's settings and back, the same values. */
public class NearableToDeviceAdapterTest {

    @Test
    public void nearableGoesToDeviceAndBack() {
        NearableInfo nearable = new NearableInfo();
        nearable.identifier = "a1b2c3d4e5f60718";
        nearable.color = Color.MINT_COCKTAIL;
        nearable.uuid = UUID.fromString("d0d3fa86-ca76-45ec-9bd9-6af4a1b2c3d4");
        nearable.major = 58870;
        nearable.minor = 1816;
        nearable.settings = new NearableInfoSettings();
        nearable.settings.broadcastingScheme = NearableMode.IBEACON;
        nearable.settings.interval = 1000;
        nearable.settings.power = BroadcastingPower.LEVEL_5;
        nearable.settings.motionOnlyEnabled = true;
        nearable.settings.firmware = "SA1.0.1";

        Device device = NearableToDeviceAdapter.toDevice(nearable);
        NearableInfo back = NearableToDeviceAdapter.toNearable(device);

        // The nearable's boolean becomes an enum on the device side, so this is the one value
        // whose form changes on the way.
        assertEquals(ConditionalBroadcasting.MOTION_ONLY, device.settings.generalSettings.conditionalBroadcasting);
        assertEquals("a1b2c3d4e5f60718", back.identifier);
        assertEquals(Color.MINT_COCKTAIL, back.color);
        assertEquals(nearable.uuid, back.uuid);
        // Integer.valueOf makes both sides objects, so assertEquals compares them with equals
        // instead of picking a primitive overload.
        assertEquals(Integer.valueOf(58870), back.major);
        assertEquals(Integer.valueOf(1816), back.minor);
        assertEquals(NearableMode.IBEACON, back.settings.broadcastingScheme);
        assertEquals(Integer.valueOf(1000), back.settings.interval);
        assertEquals(BroadcastingPower.LEVEL_5, back.settings.power);
        assertTrue(back.settings.motionOnlyEnabled);
        assertEquals("SA1.0.1", back.settings.firmware);
    }
}
