/*
 * Records a URI under NfcRecordType.URI and keeps the original string, so getUriString returns it
 * unchanged rather than decoding the encoded NdefRecord.
 */
package com.estimote.mgmtsdk.feature.nfc.internal;

import android.nfc.NdefRecord;

import com.estimote.coresdk.cloud.model.NfcRecordType;
import com.estimote.mgmtsdk.feature.nfc.EstimoteNdefRecord;

public class EstimoteNdefUriRecord extends EstimoteNdefRecord {

  private final String uriString;

  public EstimoteNdefUriRecord(String uriString) {
    super(NfcRecordType.URI, NdefRecord.createUri(uriString));
    this.uriString = uriString;
  }

  /**
   * @return string with Uri value.
   */
  public String getUriString() {
    return uriString;
  }
}
