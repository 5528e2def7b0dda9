package com.estimote.mgmtsdk.feature.nfc.internal;

import android.nfc.NdefRecord;

import com.estimote.coresdk.cloud.model.NfcRecordType;
import com.estimote.mgmtsdk.feature.nfc.EstimoteNdefRecord;

/**
 * Type is always ANDROID_PACKAGE; the package name is kept beside the NdefRecord so the cloud
 * model can read it back without parsing.
 */
public class EstimoteNdefApplicationRecord extends EstimoteNdefRecord {

  private final String packageName;

  public EstimoteNdefApplicationRecord(String packageName) {
    super(NfcRecordType.ANDROID_PACKAGE, NdefRecord.createApplicationRecord(packageName));
    this.packageName = packageName;
  }

  /**
   * @return Android package name of an app for which the tag was programmed.
   */
  public String getPackageName() {
    return packageName;
  }
}
