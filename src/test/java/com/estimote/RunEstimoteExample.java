/*
 * Feeds three made-up Bluetooth advertisements through one ParsersChain of Estimote parsers and
 * prints which parser listeners get a packet. It then wraps a two-record NDEF message for NFC
 * registers, reads the wrapped bytes back and checks that the result equals the message written.
 * All three listeners share the received counter through print. Each loop pass resets the counter
 * before processing, so an advertisement that no parser takes is reported. Robolectric supplies
 * the Android classes the SDK calls, the default Bluetooth adapter among them.
 */
package com.estimote;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.SystemClock;

import com.estimote.coresdk.recognition.internal.estimators.caches.RssiCache;
import com.estimote.coresdk.recognition.internal.parsers.AbstractParser;
import com.estimote.coresdk.recognition.internal.parsers.EstimoteLocationParser;
import com.estimote.coresdk.recognition.internal.parsers.MirrorParser;
import com.estimote.coresdk.recognition.internal.parsers.NearableParser;
import com.estimote.coresdk.recognition.internal.parsers.ParsersChain;
import com.estimote.coresdk.recognition.internal.parsers.UnparsedScanRecord;
import com.estimote.coresdk.recognition.packets.Mirror;
import com.estimote.coresdk.repackaged.android_21.ScanRecord;
import com.estimote.mgmtsdk.feature.nfc.EstimoteNdefMessage;
import com.estimote.mgmtsdk.feature.nfc.EstimoteNdefRecord;
import com.estimote.mgmtsdk.feature.nfc.internal.EstimoteNdefApplicationRecord;
import com.estimote.mgmtsdk.feature.nfc.internal.EstimoteNdefUriRecord;
import com.estimote.mgmtsdk.feature.nfc.internal.NfcUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The example of README's "Estimote pieces": made-up advertisements through a chain of the copied
 * parsers, and an NDEF message wrapped for a beacon's NFC registers and read back. Run as a test
 * class under Robolectric; its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RunEstimoteExample {

    private static final String FLAGS = "020106";
    /** Estimote proximity frame: service data 0xfe9a, header 0x11, 16-byte id, power -12 dBm, channel index 1. */
    static final String LOCATION = FLAGS + "16169afe11" + "0102030405060708090a0b0c0d0e0f10" + "f401";
    /** Nearable: Estimote's manufacturer data (0x015d), 20 bytes. */
    static final String NEARABLE = FLAGS + "17ff5d01" + "01a1b2c3d4e5f60718038268413500" + "00c0458244";
    /** Eddystone-URL frame (service 0xfeaa), https://example.com: a packet that none of these parsers takes. */
    static final String EDDYSTONE_URL = FLAGS + "0303aafe" + "0e16aafe10f403" + "6578616d706c6507";

    /**
     * Counts listener calls for the current advertisement, but only those made before process
     * returns, since it is read right after that call.
     */
    private int received;

    @Test
    public void example() throws Exception {
        RssiCache rssiCache = new RssiCache();
        ParsersChain chain = new ParsersChain(3);
        chain.addParser(new EstimoteLocationParser(rssiCache, packet -> print("EstimoteLocationParser", packet)));
        chain.addParser(new NearableParser(rssiCache, packet -> print("NearableParser", packet)));
        // The cast gives the lambda its target type as a listener of Mirror packets.
        chain.addParser(new MirrorParser(rssiCache, (AbstractParser.Listener<Mirror>) packet -> print("MirrorParser", packet)));

        // Nothing here connects to the device. The address only has to be a well-formed MAC string
        // for getRemoteDevice.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("D0:00:00:00:00:01");
        String[][] records = {{"Estimote location", LOCATION}, {"nearable", NEARABLE}, {"Eddystone-URL", EDDYSTONE_URL}};
        for (String[] record : records) {
            System.out.println("advertisement (" + record[0] + "): " + record[1]);
            received = 0;
            // Each record is decoded from hex into a ScanRecord and stamped with the current
            // elapsed time.
            chain.process(new UnparsedScanRecord(device, -70, ScanRecord.parseFromBytes(hex(record[1])),
                    SystemClock.elapsedRealtime()));
            if (received == 0) {
                System.out.println("  no listener received a packet");
            }
        }

        EstimoteNdefMessage message = new EstimoteNdefMessage(
                EstimoteNdefRecord.createUriRecord("https://example.com/beacon"),
                EstimoteNdefRecord.createApplicationRecord("il.co.calrivia.ten"));
        // The read-back below starts from these wrapped bytes, not from the message itself. So the
        // round trip covers both the wrapping and the parsing.
        byte[] wrapped = NfcUtils.wrapNdefMessage(message.toNdefMessage(), 64);
        System.out.println("NDEF message of " + message.getSize() + " bytes, wrapped for the registers: " + toHex(wrapped));
        EstimoteNdefMessage readBack = NfcUtils.toEstimoteNdefMessage(NfcUtils.toNdefMessage(wrapped));
        for (EstimoteNdefRecord record : readBack.getRecords()) {
            // Every record is taken to be either a URI or an application record, the two types
            // written above. A record of any other type would throw ClassCastException here.
            String value = record instanceof EstimoteNdefUriRecord ? ((EstimoteNdefUriRecord) record).getUriString()
                    : ((EstimoteNdefApplicationRecord) record).getPackageName();
            System.out.println("  read back: " + record.getRecordType() + " " + value);
        }
        System.out.println("  equal to the message written: " + readBack.equals(message));
    }

    private void print(String parser, Object packet) {
        received++;
        System.out.println("  " + parser + " received " + packet);
    }

    /**
     * Reads two hex digits per byte, so an odd-length text loses its last digit. Integer.parseInt
     * gives 0 to 255, and the byte cast wraps values above 127 to negative: "ff" gives 255, then
     * -1.
     */
    static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * The inverse of hex: %02x prints a byte in two digits as its unsigned value, so -1 prints as
     * ff and 10 as 0a.
     */
    private static String toHex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }
}
