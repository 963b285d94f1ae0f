package cn.dradaria.databackup.newsolution.aidl.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the backup service reports about one backup: the number of records it holds.
 */
public class BackupEntry implements Parcelable
{
  public static final Parcelable.Creator<BackupEntry> CREATOR = new Parcelable.Creator<BackupEntry>()
  {
    public BackupEntry createFromParcel(Parcel in)
    {
      return new BackupEntry(in.readInt());
    }

    public BackupEntry[] newArray(int size)
    {
      return new BackupEntry[size];
    }
  };

  private final int mItemCount;

  public BackupEntry(int itemCount)
  {
    mItemCount = itemCount;
  }

  public int getItemCount()
  {
    return mItemCount;
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeInt(mItemCount);
  }
}
