/*
 * Holds an Eddystone EID value together with any beacon name, description and attachments resolved
 * for it, and carries it across Android Parcels. There are three public constructors: one takes
 * explicit data, one takes a bare EID, and one builds from a cloud Beacons.BeaconInfo. A null
 * BeaconInfo gives the same unresolved state as the bare constructor. Each cloud attachment's
 * namespaced type and data are copied into the nested AttachmentInfo. Equality and hashing use the
 * EID, name, description and resolved flag.
 */
package com.estimote.coresdk.recognition.packets;

import android.os.Parcel;
import android.os.Parcelable;

import com.estimote.coresdk.cloud.google.model.Beacons;

import java.util.ArrayList;
import java.util.List;

public class EddystoneEID implements Parcelable {
  public final String eid;
  public final String beaconName;
  public final String description;
  public final List<AttachmentInfo> attachmentInfos;
  /**
   * Private and read through isResolved(). It is true only when the five-argument constructor is
   * given true or when a non-null BeaconInfo was supplied.
   */
  private final boolean isResolved;

  /**
   * One attachment, held as a namespaced type plus a data string. Either may be null, and equals
   * and hashCode treat two nulls as equal.
   */
  public static class AttachmentInfo implements Parcelable {
    public final String namespacedType;
    public final String data;

    public AttachmentInfo(String namespacedType, String data) {
      this.namespacedType = namespacedType;
      this.data = data;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.namespacedType);
      dest.writeString(this.data);
    }

    /**
     * Reads the two strings in the order writeToParcel wrote them. Swapping either side would swap
     * type and data.
     */
    protected AttachmentInfo(Parcel in) {
      this.namespacedType = in.readString();
      this.data = in.readString();
    }

    public static final Creator<AttachmentInfo> CREATOR = new Creator<AttachmentInfo>() {
      @Override
      public AttachmentInfo createFromParcel(Parcel source) {
        return new AttachmentInfo(source);
      }

      @Override
      public AttachmentInfo[] newArray(int size) {
        return new AttachmentInfo[size];
      }
    };

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }

      AttachmentInfo that = (AttachmentInfo) o;

      if (namespacedType != null ? !namespacedType.equals(that.namespacedType) : that.namespacedType != null) {
        return false;
      }
      if (data != null ? !data.equals(that.data) : that.data != null) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      int result = namespacedType != null ? namespacedType.hashCode() : 0;
      // This uses the usual 31-multiplier combination, where a null field contributes 0, so an
      // AttachmentInfo(null, null) hashes to 0.
      result = 31 * result + (data != null ? data.hashCode() : 0);
      return result;
    }
  }

  public EddystoneEID(String eid, String beaconName, String description,
                      List<AttachmentInfo> attachmentInfos, boolean isResolved) {
    this.eid = eid;
    this.beaconName = beaconName;
    this.description = description;
    this.attachmentInfos = attachmentInfos;
    this.isResolved = isResolved;
  }

  public EddystoneEID(String eid) {
    this.eid = eid;
    this.beaconName = null;
    this.description = null;
    this.attachmentInfos = null;
    this.isResolved = false;
  }

  /**
   * Copies every cloud attachment into a new list of this class's AttachmentInfo and marks the EID
   * resolved. With a null beaconInfo, all details stay null and isResolved is false.
   */
  public EddystoneEID(String eid, Beacons.BeaconInfo beaconInfo) {
    if (beaconInfo != null) {
      this.eid = eid;
      this.beaconName = beaconInfo.beaconName;
      this.description = beaconInfo.description;
      this.attachmentInfos = new ArrayList<>();
      for (Beacons.AttachmentInfo attachmentInfo: beaconInfo.attachmentInfo) {
        this.attachmentInfos.add(new AttachmentInfo(attachmentInfo.namespacedType, attachmentInfo.data));
      }
      this.isResolved = true;
    } else {
      this.eid = eid;
      this.beaconName = null;
      this.description = null;
      this.attachmentInfos = null;
      this.isResolved = false;
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.eid);
    dest.writeString(this.beaconName);
    dest.writeString(this.description);
    // writeTypedList writes a count and then each element. The Parcel constructor consumes these
    // with readTypedList and AttachmentInfo.CREATOR.
    dest.writeTypedList(this.attachmentInfos);
    // The flag is written as a boxed value, so the Parcel constructor reads it back with readValue
    // and a Boolean cast before unboxing.
    dest.writeValue(this.isResolved);
  }

  protected EddystoneEID(Parcel in) {
    this.eid = in.readString();
    this.beaconName = in.readString();
    this.description = in.readString();
    // readTypedList fills a list it is given, so the list is created first. The field is therefore
    // non-null on any unparcelled object.
    this.attachmentInfos = new ArrayList<>();
    in.readTypedList(this.attachmentInfos, EddystoneEID.AttachmentInfo.CREATOR);
    this.isResolved = (Boolean) in.readValue(null);
  }

  public static final Creator<EddystoneEID> CREATOR = new Creator<EddystoneEID>() {
    @Override
    public EddystoneEID createFromParcel(Parcel source) {
      return new EddystoneEID(source);
    }

    @Override
    public EddystoneEID[] newArray(int size) {
      return new EddystoneEID[size];
    }
  };

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    EddystoneEID that = (EddystoneEID) o;

    // attachmentInfos is compared neither here nor in hashCode, so two EIDs differing only in
    // attachments are equal and hash alike. eid is dereferenced without a null test, so both
    // methods need a non-null eid.
    if (isResolved != that.isResolved) {
      return false;
    }
    if (!eid.equals(that.eid)) {
      return false;
    }
    if (beaconName != null ? !beaconName.equals(that.beaconName) : that.beaconName != null) {
      return false;
    }
    if (description != null ? !description.equals(that.description) : that.description != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = eid.hashCode();
    result = 31 * result + (beaconName != null ? beaconName.hashCode() : 0);
    result = 31 * result + (description != null ? description.hashCode() : 0);
    result = 31 * result + (isResolved ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Only the first attachment is shown. "0" is printed when the list is null or empty.
    String parsedAttachmentInfo = "0";
    if (hasAttachments())
      parsedAttachmentInfo = String.valueOf(attachmentInfos.get(0));

    return "EddystoneEID{" +
        "eid='" + this.eid + '\'' +
        ", beaconName='" + this.beaconName + '\'' +
        ", description='" + this.description + '\'' +
        ", attachmentInfos=" + parsedAttachmentInfo +
        ", isResolved=" + isResolved +
        '}';
  }

  /**
   * A null list and an empty list both count as having no attachments.
   */
  public boolean hasAttachments() {
    return (this.attachmentInfos != null) && !this.attachmentInfos.isEmpty();
  }
  public boolean isResolved() {
    return this.isResolved;
  }

}
