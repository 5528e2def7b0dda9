/*
 * Builds one id from an uppercase hex string and the same id from a slice of a longer byte array,
 * then compares them through toHexString, equals and toBytes. Each test builds its own ids, and
 * nothing is shared between them.
 */
package com.estimote.coresdk.recognition.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

/** A device id read from hex and from bytes, written back as hex; ids shorter than 6 bytes are refused. */
public class DeviceIdTest {

    @Test
    public void hexAndBytesGiveTheSameId() {
        DeviceId fromHex = DeviceId.fromString("A1B2C3D4E5F60718");
        // The leading 0 is padding: fromBytes gets offset 1 and length 8, so it reads exactly the
        // eight bytes after it.
        byte[] bytes = {0, (byte) 0xa1, (byte) 0xb2, (byte) 0xc3, (byte) 0xd4, (byte) 0xe5, (byte) 0xf6, 0x07, 0x18};

        // Uppercase input comes back as lowercase hex.
        assertEquals("a1b2c3d4e5f60718", fromHex.toHexString());
        assertEquals(fromHex, DeviceId.fromBytes(bytes, 1, 8));
        assertArrayEquals(new byte[]{(byte) 0xa1, (byte) 0xb2, (byte) 0xc3, (byte) 0xd4, (byte) 0xe5, (byte) 0xf6, 0x07, 0x18},
                fromHex.toBytes());
    }

    @Test
    public void shortIdsAreRefused() {
        // Ten hex digits make five bytes, the same length as the array on the next line, so both
        // cases are refused for their length.
        assertThrows(IllegalArgumentException.class, () -> DeviceId.fromString("a1b2c3d4e5"));
        assertThrows(IllegalArgumentException.class, () -> DeviceId.fromBytes(new byte[5]));
    }
}
