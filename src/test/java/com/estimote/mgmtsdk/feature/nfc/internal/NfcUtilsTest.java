/*
 * Round-trips a message of two records through wrapNdefMessage, toNdefMessage and
 * toEstimoteNdefMessage. The first record is a URI record and the second an application record.
 * The first test checks equality, then each record's type and content by position. The second test
 * gives wrapNdefMessage a limit one below the message's own size and expects it to refuse.
 */
package com.estimote.mgmtsdk.feature.nfc.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.estimote.coresdk.cloud.model.NfcRecordType;
import com.estimote.mgmtsdk.feature.nfc.EstimoteNdefMessage;
import com.estimote.mgmtsdk.feature.nfc.EstimoteNdefRecord;

import org.junit.Test;

/** An NDEF message wrapped for a beacon's NFC registers reads back as the same records, in order. */
public class NfcUtilsTest {

    /**
     * Shared by both tests; its getSize sets the too-small limit in the second test.
     */
    private final EstimoteNdefMessage message = new EstimoteNdefMessage(
            EstimoteNdefRecord.createUriRecord("https://example.com/beacon"),
            EstimoteNdefRecord.createApplicationRecord("il.co.calrivia.ten"));

    @Test
    public void wrappedMessageReadsBack() {
        byte[] wrapped = NfcUtils.wrapNdefMessage(message.toNdefMessage(), 64);

        EstimoteNdefMessage readBack = NfcUtils.toEstimoteNdefMessage(NfcUtils.toNdefMessage(wrapped));

        assertEquals(message, readBack);
        // Order is kept: index 0 is the URI record and index 1 the application record. The casts
        // below throw ClassCastException if the records come back in another order or type.
        assertEquals(NfcRecordType.URI, readBack.getRecords()[0].getRecordType());
        assertEquals("https://example.com/beacon", ((EstimoteNdefUriRecord) readBack.getRecords()[0]).getUriString());
        assertEquals("il.co.calrivia.ten", ((EstimoteNdefApplicationRecord) readBack.getRecords()[1]).getPackageName());
    }

    @Test
    public void messageLargerThanTheRegistersIsRefused() {
        // getSize() - 1 is the largest limit that is still too small for the message.
        assertThrows(IllegalArgumentException.class, () -> NfcUtils.wrapNdefMessage(message.toNdefMessage(), message.getSize() - 1));
    }
}
