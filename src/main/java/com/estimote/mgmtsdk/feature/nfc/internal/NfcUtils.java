package com.estimote.mgmtsdk.feature.nfc.internal;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.estimote.coresdk.cloud.model.Device;
import com.estimote.coresdk.cloud.model.NfcRecordType;
import com.estimote.mgmtsdk.feature.nfc.EstimoteNdefMessage;
import com.estimote.mgmtsdk.feature.nfc.EstimoteNdefRecord;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class NfcUtils {

  private static final byte FLAG_IL = (byte) 0x08; /* id length is present */

  private static final byte FLAG_MB = (byte) 0x80; /* message begin */

  private static final byte FLAG_ME = (byte) 0x40; /* message end */

  private static final byte FLAG_SR = (byte) 0x10; /* payload length is short */

  /**
   * Two complete records placed around the stored bytes so NdefMessage can parse them, since
   * stored records carry neither a begin nor an end flag.
   */
  private static final byte[] fakeBeginRecord;
  private static final byte[] fakeEndRecord;


  //This is required to be able to create an NdefMessage from the origin Ndef.
  static {
    byte[] androidPackage = "android.com:pkg".getBytes();
    byte[] dummyPackage = "com.dummy.record".getBytes();

    // The 3 extra bytes are the header, the type length and the short payload length; there is no
    // ID.
    final ByteBuffer b1 =
        ByteBuffer.allocate(3 + androidPackage.length + dummyPackage.length);
    final ByteBuffer b2 =
        ByteBuffer.allocate(3 + androidPackage.length + dummyPackage.length);

    //Dummy first packet
    b1.put((byte) (FLAG_MB | FLAG_SR | 0x4));
    //Second dummy packet needs to have ME enabled to close the actual NdefMessage
    b2.put((byte) (FLAG_ME | FLAG_SR | 0x4));

    // Both lengths must fit in one byte because SR is set.
    b1.put((byte) androidPackage.length);
    b2.put((byte) androidPackage.length);

    b1.put((byte) dummyPackage.length);
    b2.put((byte) dummyPackage.length);

    //Type
    b1.put(androidPackage);
    b2.put(androidPackage);

    //Payload
    b1.put(dummyPackage);
    b2.put(dummyPackage);

    fakeBeginRecord = b1.array();
    fakeEndRecord = b2.array();
  }

  public static byte[] wrapNdefMessage(NdefMessage message, int size) {
    // Android's own encoded length; the records written below use the same layout, with MB and ME
    // left clear, so they fill the buffer exactly.
    int messageSize = message.getByteArrayLength();
    // A message exactly equal to size is accepted.
    if (messageSize > size) {
      throw new IllegalArgumentException(
          "NdefMessage size must be less than " + size + " bytes. Use validate() to validate entered value.");
    } else {
      NdefRecord[] records = message.getRecords();

      final ByteBuffer b1 =
          ByteBuffer.allocate(messageSize);

      for (int i = 0; i < records.length; i++) {
        writeRecordToByteBuffer(records[i], b1);
      }

      return b1.array();
    }
  }

  /**
   * Reverse of wrapNdefMessage: the fake records give the sequence a begin and an end, and they
   * are dropped again after parsing.
   */
  public static NdefMessage toNdefMessage(byte[] data) {
    ByteBuffer byteBuffer =
        ByteBuffer.allocate(fakeBeginRecord.length + data.length + fakeEndRecord.length);

    byteBuffer.put(fakeBeginRecord);
    byteBuffer.put(data);
    byteBuffer.put(fakeEndRecord);

    NdefMessage result;

    try {
      result =
          new NdefMessage(byteBuffer.array());

      // Drops the first and last record, which are the two fake ones.
      NdefRecord[] records = Arrays.copyOfRange(result.getRecords(), 1, result.getRecords().length-1);

      // No stored records: NdefMessage cannot be empty, so null stands for an empty message.
      if (records.length == 0) {
        return null;
      }

      return new NdefMessage(records);
    } catch (FormatException e) {
      e.printStackTrace();
    }

    // Reached only when the bytes can't be parsed.
    return null;
  }

  /**
   * Writes one record in NDEF layout with the MB and ME flags clear, so records can be
   * concatenated and later framed by the fake records.
   */
  private static void writeRecordToByteBuffer(NdefRecord record, ByteBuffer byteBuffer) {
    boolean sr, il;
    // Payloads under 256 bytes use a one-byte length; larger ones use four bytes.
    sr = record.getPayload().length < 256;
    // The ID length byte is written only when the ID is non-empty.
    il = record.getId().length > 0;

    //FLAG
    byteBuffer.put((byte) (0
        | (il ? FLAG_IL : 0)
        | (!sr ? 0 : FLAG_SR)
        | (record.getTnf() & 0x07)));

    //TYPE_LENGTH
    byteBuffer.put((byte) record.getType().length);

    //PAYLOAD_LENGTH
    if (sr) {
      byteBuffer.put((byte) record.getPayload().length);
    } else {
      byteBuffer.putInt(record.getPayload().length);
    }

    //ID_LENGTH
    if (il) {
      byteBuffer.put((byte) record.getId().length);
    }

    //TYPE
    byteBuffer.put(record.getType());

    //ID
    byteBuffer.put(record.getId());

    //PAYLOAD
    byteBuffer.put(record.getPayload());
  }

  public static EstimoteNdefMessage toEstimoteNdefMessage(NdefMessage ndefMessage) {
    EstimoteNdefRecord[] records;

    if (ndefMessage != null) {
      records = new EstimoteNdefRecord[ndefMessage.getRecords().length];

      for (int i = 0; i < ndefMessage.getRecords().length; i++) {
        // Each record is mapped to its Estimote subtype, and order is kept.
        records[i] = discoverRecord(ndefMessage.getRecords()[i]);
      }
    } else {
      // No stored message: an EstimoteNdefMessage cannot be empty either.
      return null;
    }

    return new EstimoteNdefMessage(records);
  }

  public static EstimoteNdefRecord discoverRecord(NdefRecord ndefRecord) {
    // An external-type record that isn't a package record falls through to the URI check, which
    // compares its type with RTD_URI.
    switch (ndefRecord.getTnf()) {
      case NdefRecord.TNF_EXTERNAL_TYPE:
        // Type and payload bytes are decoded with the platform default charset.
        if (new String(ndefRecord.getType()).equals("android.com:pkg")) {
          return new EstimoteNdefApplicationRecord(new String(ndefRecord.getPayload()));
        }
        // falls through to the URI check
      case NdefRecord.TNF_WELL_KNOWN:
        String type = new String(ndefRecord.getType());

        if (type.equals(new String(NdefRecord.RTD_URI))) {
          return new EstimoteNdefUriRecord(ndefRecord.toUri().toString());
        }

        break;
    }

    // Anything else keeps its NdefRecord, with type UNKNOWN.
    return new EstimoteNdefUnknownRecord(NfcRecordType.UNKNOWN, ndefRecord);
  }

  /**
   * Convert a list of {@link Device.NdefRecord} in settings to an instance of {@link
   * EstimoteNdefMessage} object. This is the same object, but the representation depends on where
   * we're using it.
   * <p>
   * {@link EstimoteNdefMessage} object can be created if the record type on {@link
   * Device.NdefRecord} is supported, in other case a null value is returned instead if no
   * supported NDEF Record is found.
   *
   * @return {@link EstimoteNdefMessage} object or null.
   */

  public static EstimoteNdefMessage readNdefMessageFromSettings(Device.Settings settings) {
    EstimoteNdefMessage value;

    // An empty list gives null, as does a list with no supported records.
    if (settings.generalSettings.nfcRecords.size() == 0) {
      value = null;
    } else {
      List<EstimoteNdefRecord> ndefRecords = new LinkedList<>();
      for(Device.NdefRecord ndefRecord : settings.generalSettings.nfcRecords) {
        EstimoteNdefRecord estimoteNdefRecord = createNdefRecordFromCloudModel(ndefRecord);

        if (estimoteNdefRecord != null) {
          ndefRecords.add(estimoteNdefRecord);
        }
      }

      if (ndefRecords.isEmpty()) {
        return null;
      }

      value = new EstimoteNdefMessage(
          ndefRecords.toArray(new EstimoteNdefRecord[ndefRecords.size()]));
    }

    return value;
  }

  /**
   * Put a value in settings model, appending its records to the cloud model's NFC records.
   */
  public static void writeNdefMessageToSettings(Device.Settings settings, Object value) {
    // Missing containers are created first so the records can be appended.
    if (settings.generalSettings == null) {
      settings.generalSettings = new Device.GeneralSettings();
    }
    if (settings.generalSettings.nfcRecords == null) {
      settings.generalSettings.nfcRecords = new LinkedList<>();
    }

    // Existing records are kept and new ones are appended; a null value adds nothing.
    if (value != null) {
      EstimoteNdefRecord[] records = ((EstimoteNdefMessage) value).getRecords();

      for (EstimoteNdefRecord record : records) {
        Device.NdefRecord newRecord = createCloudModelFromNdefRecord(record);
        settings.generalSettings.nfcRecords.add(newRecord);
      }
    }
  }

  /**
   * Breaks NdefMessage data into chunks that fit into a single register.
   *
   * @param data - array with all bytes of NdefMessage.
   * @param chunkNumber - index of the chunk to return.
   * @param sizeBytes - max size of one chunk.
   * @return array of bytes to write to one NFC register.
   */
  public static byte[] getChunkFromData(byte[] data, int chunkNumber, int sizeBytes) {
    // e.g. 50 bytes at 16 per chunk: chunk 3 covers bytes 48 to 50, so the last chunk may be
    // shorter.
    int startPosition = chunkNumber * sizeBytes;
    int endPosition = Math.min(data.length, startPosition + sizeBytes);
    return Arrays.copyOfRange(data, startPosition, endPosition);
  }

  private static EstimoteNdefRecord createNdefRecordFromCloudModel(Device.NdefRecord cloudRecord) {
    EstimoteNdefRecord instance;

    // Only ANDROID_PACKAGE and URI are rebuilt; other types give null, and the caller skips them.
    switch (cloudRecord.type) {
      case ANDROID_PACKAGE:
        instance = EstimoteNdefRecord.createApplicationRecord(cloudRecord.data);
        break;
      case URI:
        instance = EstimoteNdefRecord.createUriRecord(cloudRecord.data);
        break;
      default:
        // unsupported record types are skipped while reading
        instance = null;
    }

    return instance;
  }

  /**
   * This method is opposite to createNdefRecordFromCloudModel()
   *
   * @param record - Record to be converted to cloud model
   * @return Cloud model object
   */
  private static Device.NdefRecord createCloudModelFromNdefRecord(EstimoteNdefRecord record) {
    Device.NdefRecord newRecord = new Device.NdefRecord();
    newRecord.type = record.getRecordType();

    if (record instanceof EstimoteNdefApplicationRecord) {
      newRecord.data = ((EstimoteNdefApplicationRecord) record).getPackageName();
    } else if (record instanceof EstimoteNdefUriRecord) {
      newRecord.data = ((EstimoteNdefUriRecord) record).getUriString();
    } else {
      // Records of other classes have no string form and are stored with empty data.
      newRecord.data = "";
    }

    return newRecord;
  }
}
