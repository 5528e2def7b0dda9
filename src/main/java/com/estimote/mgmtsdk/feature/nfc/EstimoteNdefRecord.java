/*
 * Wraps an Android NdefRecord together with an NfcRecordType tag, where subclasses fix the tag and
 * the static factories build package or URI records. getNdefRecord returns a new NdefRecord built
 * from the stored one's fields, not the stored instance. equals and hashCode combine the tag and
 * the wrapped record. equals also requires the same runtime class, so a subclass never equals a
 * base-class record with identical content.
 */
package com.estimote.mgmtsdk.feature.nfc;

import android.nfc.NdefRecord;

import com.estimote.coresdk.cloud.model.NfcRecordType;
import com.estimote.mgmtsdk.feature.nfc.internal.EstimoteNdefApplicationRecord;
import com.estimote.mgmtsdk.feature.nfc.internal.EstimoteNdefUriRecord;

/**
 * A rough equivalent of {@link NdefRecord}.
 */
public class EstimoteNdefRecord {

  private final NfcRecordType recordType;
  private final NdefRecord ndefRecord;

  /**
   * Stores both arguments as given, with no null check; equals and hashCode tolerate a null
   * ndefRecord or recordType.
   */
  protected EstimoteNdefRecord(NfcRecordType recordType, NdefRecord ndefRecord) {
    this.recordType = recordType;
    this.ndefRecord = ndefRecord;
  }

  /**
   * @return Android's corresponding NdefRecord object.
   */
  public NdefRecord getNdefRecord() {
    // this is required because of no copy constructor in NdefRecord....
    return new NdefRecord(ndefRecord.getTnf(),
        ndefRecord.getType(),
        ndefRecord.getId(),
        ndefRecord.getPayload());
  }

  public NfcRecordType getRecordType() {
    return recordType;
  }

  /**
   * Creates a record that points to an Android application package.
   */
  public static EstimoteNdefApplicationRecord createApplicationRecord(String packageName) {
    return new EstimoteNdefApplicationRecord(packageName);
  }

  public static EstimoteNdefUriRecord createUriRecord(String uri) {
    return new EstimoteNdefUriRecord(uri);
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    EstimoteNdefRecord that = (EstimoteNdefRecord) o;

    // NfcRecordType is switched on as an enum elsewhere, so comparing by identity is enough.
    if (recordType != that.recordType) return false;
    return ndefRecord != null ? ndefRecord.equals(that.ndefRecord) : that.ndefRecord == null;
  }

  @Override public int hashCode() {
    int result = recordType != null ? recordType.hashCode() : 0;
    // Multiplies by 31 to mix the type hash with the record hash, using the same two fields as
    // equals.
    result = 31 * result + (ndefRecord != null ? ndefRecord.hashCode() : 0);
    return result;
  }
}
