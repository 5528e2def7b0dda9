/*
 * Builds a parser chain holding two parsers, feeds it two advertisements built from hex, and
 * checks which list each record landed in. Both parsers get the same RssiCache instance. Each
 * parser reports what it parses into a plain list through a method reference, so the size of each
 * list shows which parser took a record.
 */
package com.estimote.coresdk.recognition.internal.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;

import com.estimote.coresdk.recognition.internal.estimators.caches.RssiCache;
import com.estimote.coresdk.recognition.packets.EstimoteLocation;
import com.estimote.coresdk.recognition.packets.Nearable;
import com.estimote.coresdk.repackaged.android_21.ScanRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A chain of the copied parsers hands each advertisement to the parser of its kind, and to no other. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParsersChainTest {

    @Test
    public void eachRecordReachesOnlyTheParserOfItsKind() {
        List<EstimoteLocation> locations = new ArrayList<>();
        List<Nearable> nearables = new ArrayList<>();
        RssiCache rssiCache = new RssiCache();
        ParsersChain chain = new ParsersChain(2);
        // Each parser hands its results to the list's add method, so locations and nearables fill
        // only when that parser accepts a record.
        chain.addParser(new EstimoteLocationParser(rssiCache, locations::add));
        chain.addParser(new NearableParser(rssiCache, nearables::add));
        UnparsedScanRecord location = record("02010616169afe11" + "0102030405060708090a0b0c0d0e0f10" + "f401");
        // This second record must match neither parser; it is what shows that the chain does not
        // pass an unmatched record on to the nearable parser.
        UnparsedScanRecord eddystoneUrl = record("0201060303aafe0e16aafe10f4036578616d706c6507");

        chain.process(location);
        chain.process(eddystoneUrl);

        // One location and no nearable means the first record reached only the location parser and
        // the second reached neither.
        assertEquals(1, locations.size());
        assertEquals("0102030405060708090a0b0c0d0e0f10", locations.get(0).id.toHexString());
        assertEquals(-12, locations.get(0).txPower);
        assertEquals(37, locations.get(0).channel);
        assertTrue(nearables.isEmpty());
    }

    /**
     * Turns a hex string into bytes two digits at a time, e.g. "0a10" gives the bytes 10 and 16;
     * with an odd length the integer division drops the last digit.
     */
    private static UnparsedScanRecord record(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Parsing in radix 16 gives 0 to 255, and the cast to byte keeps the low eight bits,
            // so 255 becomes -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        // Every record gets the same remote device from Robolectric's default adapter and the
        // fixed values -70 and 1000, so the tests vary only the advertised bytes.
        return new UnparsedScanRecord(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("D0:00:00:00:00:01"), -70,
                ScanRecord.parseFromBytes(bytes), 1000);
    }
}
