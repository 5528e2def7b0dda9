/*
 * Stand-in for the Estimote SDK (no registry serves it), written from NearableToDeviceAdapter under
 * src/main/java/com/estimote: a nearable sticker as Estimote Cloud describes it.
 */
package com.estimote.coresdk.cloud.model;

import com.estimote.coresdk.recognition.packets.Nearable;

import java.util.UUID;

public class NearableInfo {
    public String identifier;
    public String name;
    public UUID uuid;
    public Integer major;
    public Integer minor;
    public Color color;
    public Nearable.BatteryLevel batteryLevel;
    public NearableInfoSettings settings;
}
