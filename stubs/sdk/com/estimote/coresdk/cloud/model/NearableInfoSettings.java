/*
 * Stand-in for the Estimote SDK (no registry serves it), written from NearableToDeviceAdapter under
 * src/main/java/com/estimote: a nearable sticker's settings as Estimote Cloud describes them.
 */
package com.estimote.coresdk.cloud.model;

public class NearableInfoSettings {
    public String hardware;
    public String firmware;
    public NearableMode broadcastingScheme;
    public Integer interval;
    public BroadcastingPower power;
    public boolean motionOnlyEnabled;
    public String eddystoneUrl;
}
