package com.estimote.mgmtsdk.feature.nfc.internal;

import android.nfc.NdefRecord;

import com.estimote.coresdk.cloud.model.NfcRecordType;
import com.estimote.mgmtsdk.feature.nfc.EstimoteNdefRecord;

/**
 * NFC unknown record type, used when unsure of what type of record is currently being analyzed.
 */
public class EstimoteNdefUnknownRecord extends EstimoteNdefRecord {

  /**
   * Keeps the NdefRecord as read, with whatever record type the caller passes.
   */
  public EstimoteNdefUnknownRecord(NfcRecordType recordType, NdefRecord ndefRecord) {
    super(recordType, ndefRecord);
  }
}
