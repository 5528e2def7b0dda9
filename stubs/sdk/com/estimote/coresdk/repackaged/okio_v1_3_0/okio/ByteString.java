/*
 * Stand-in for the Estimote SDK's repackaged copy of okio's ByteString (the SDK is served by no
 * registry), written from the calls of the copied pieces under src/main/java/com/estimote. It hands
 * on to okio's own ByteString.
 */
package com.estimote.coresdk.repackaged.okio_v1_3_0.okio;

public final class ByteString {

    private final okio.ByteString bytes;

    private ByteString(okio.ByteString bytes) {
        this.bytes = bytes;
    }

    public static ByteString decodeHex(String hex) {
        return new ByteString(okio.ByteString.decodeHex(hex));
    }

    public static ByteString of(byte[] data, int offset, int byteCount) {
        return new ByteString(okio.ByteString.of(data, offset, byteCount));
    }

    public String hex() {
        return bytes.hex();
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }
}
