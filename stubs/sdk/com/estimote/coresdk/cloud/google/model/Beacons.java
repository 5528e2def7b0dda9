/*
 * Stand-in for the Estimote SDK (no registry serves it), written from EddystoneEID under
 * src/main/java/com/estimote: a beacon's details as Google's beacon service returns them.
 */
package com.estimote.coresdk.cloud.google.model;

import java.util.List;

public final class Beacons {

    private Beacons() {
    }

    public static class BeaconInfo {
        public String beaconName;
        public String description;
        public List<AttachmentInfo> attachmentInfo;
    }

    public static class AttachmentInfo {
        public String namespacedType;
        public String data;
    }
}
