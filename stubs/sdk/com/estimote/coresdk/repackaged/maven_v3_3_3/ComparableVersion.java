/*
 * Stand-in for the Estimote SDK's repackaged copy of Maven's ComparableVersion (the SDK is served by
 * no registry), written from the calls of the copied pieces under src/main/java/com/estimote. It is
 * Maven's own ComparableVersion (org.apache.maven:maven-artifact).
 */
package com.estimote.coresdk.repackaged.maven_v3_3_3;

public class ComparableVersion extends org.apache.maven.artifact.versioning.ComparableVersion {

    public ComparableVersion(String version) {
        super(version);
    }
}
