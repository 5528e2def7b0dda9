/*
 * Stand-in for the Estimote SDK (no registry serves it), written from PropertyDescriptor under
 * src/main/java/com/estimote: a firmware version, major.minor.
 */
package com.estimote.mgmtsdk.feature.settings.mapping;

public class Version {
    public final int major;
    public final int minor;

    public Version(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    @Override
    public String toString() {
        return major + "." + minor;
    }
}
