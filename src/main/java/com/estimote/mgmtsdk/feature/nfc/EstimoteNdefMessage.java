package com.estimote.mgmtsdk.feature.nfc;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.util.Arrays;

/**
 * A rough equivalent of {@link NdefMessage}.
 * <p>
 * EstimoteNdefMessage is a container for one or more NDEF records.
 * <p>
 * Apps can use this message as a "packed" representation of one or more NDEF records. Use {@link
 * EstimoteNdefRecord} to create and store records, and place them in an EstimoteNdefMessage.
 */
public class EstimoteNdefMessage {

  /**
   * Never empty and never holds null; both constructors check this before storing.
   */
  private final EstimoteNdefRecord[] records;

  public EstimoteNdefMessage(EstimoteNdefRecord record, EstimoteNdefRecord... records) {
    if (record == null) {
      throw new NullPointerException("record cannot be null");
    }
    for (EstimoteNdefRecord recordInArray : records) {
      if (recordInArray == null) {
        throw new NullPointerException("record cannot be null");
      }
    }

    // The first record goes at index 0, followed by the varargs in order.
    this.records = new EstimoteNdefRecord[1 + records.length];
    this.records[0] = record;
    System.arraycopy(records, 0, this.records, 1, records.length);
  }

  public EstimoteNdefMessage(EstimoteNdefRecord[] records) {
    if (records.length < 1) {
      throw new IllegalArgumentException("must have at least one record");
    }
    for (EstimoteNdefRecord recordInArray : records) {
      if (recordInArray == null) {
        throw new NullPointerException("records cannot contain null");
      }
    }
    // The caller's array is kept as given, not copied.
    this.records = records;
  }

  /**
   * @return a copy of this object's records.
   */
  public EstimoteNdefRecord[] getRecords() {
    // Only the array is copied; the records are the same instances.
    EstimoteNdefRecord[] recordsCopy = new EstimoteNdefRecord[records.length];
    System.arraycopy(records, 0, recordsCopy, 0, records.length);
    return recordsCopy;
  }

  /**
   * @return Android's corresponding NdefMessage object.
   */
  public NdefMessage toNdefMessage() {
    NdefRecord[] ndefRecords = new NdefRecord[this.records.length];

    for (int i = 0; i < this.records.length; i++) {
      ndefRecords[i] = this.records[i].getNdefRecord();
    }

    return new NdefMessage(ndefRecords);
  }

  /**
   * Byte length of the standard Android encoding, the figure wrapNdefMessage checks against the
   * register capacity.
   */
  public int getSize() {
    return toNdefMessage().getByteArrayLength();
  }

  @Override public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    EstimoteNdefMessage that = (EstimoteNdefMessage) o;

    // Order matters: the same records in a different order are not equal.
    return Arrays.equals(records, that.records);

  }

  @Override public int hashCode() {
    return Arrays.hashCode(records);
  }
}
