/*
 * Holds one report record (ids, start time, value text, slice fields, sequence number, send status
 * and value size) and moves it across process boundaries as a Parcelable. writeToParcel and the
 * Parcel constructor, which CREATOR calls, must write and read the fields in one shared order.
 * toString renders every field except mId as text.
 */
package cn.dradaria.trafficcontrol.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportInfoBean implements Parcelable {
    private long mId = 0;
    private String mAppId = null;
    private long mStartTime = 0;
    private String mValue = null;
    private int mSlice = 0;
    private int mSlicePos= 0;
    private int mSeqNumber = 0;
    private int mSendStatus = 0;
    private int mValueSize= 0 ;
    private String mBigDataId;

    public ReportInfoBean() {
    }
    /**
     * Reads in exactly writeToParcel's order: id, app id, start time, big-data id, value, then the
     * five ints. The big-data id sits between start time and value here rather than in declaration
     * order. A new field has to go at the same position in both methods, or every later field is
     * read from the wrong slot.
     */
    public ReportInfoBean(Parcel in) {
        mId = in.readLong();
        mAppId=in.readString();
        mStartTime = in.readLong() ;
        mBigDataId =in.readString() ;
        mValue=in.readString();
        mSlice = in.readInt();
        mSlicePos =in.readInt() ;
        mSeqNumber= in.readInt();
        mSendStatus = in.readInt();
        mValueSize =in.readInt() ;
    }

    /**
     * @return the mId
     */
    public long getId() {
        return mId;
    }

    /**
     * @param id the mId to set
     */
    public void setId(long id) {
        this.mId = id;
    }

    /**
     * @return the mAppId
     */
    public String getAppId() {
        return mAppId;
    }

    /**
     * @param appId the mAppId to set
     */
    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    /**
     * @return the mStartTime
     */
    public long getStartTime() {
        return mStartTime;
    }

    /**
     * @param startTime the mStartTime to set
     */
    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }



    public String getBigDataId() {
        return mBigDataId;
    }

    public void setBigDataId(String bigDataId) {
        mBigDataId = bigDataId;
    }

    /**
     * @return the mValue
     */
    public String getValue() {
        return mValue;
    }

    /**
     * @param value the mValue to set
     */
    public void setValue(String value) {
        this.mValue = value;
    }

    /**
     * @return the mSlice
     */
    public int getSlice() {
        return mSlice;
    }

    /**
     * @param slice the mSlice to set
     */
    public void setSlice(int slice) {
        this.mSlice = slice;
    }
    /**
     * @return the mSlicePos
     */
    public int getSlicePos() {
        return mSlicePos;
    }
    /**
     * @param slicePos the mSlicePos to set
     */
    public void setSlicePos(int slicePos) {
        this.mSlicePos = slicePos;
    }
    /**
     * @return the mSeqNumber
     */
    public int getSeqNumber() {
        return mSeqNumber;
    }

    /**
     * @param seqNumber the mSeqNumber to set
     */
    public void setSeqNumber(int seqNumber) {
        this.mSeqNumber = seqNumber;
    }

    /**
     * @return the mSendStatus
     */
    public int getSendStatus() {
        return mSendStatus;
    }

    /**
     * @param sendStatus the mSendStatus to set
     */
    public void setSendStatus(int sendStatus) {
        this.mSendStatus = sendStatus;
    }

    /**
     * @return the mValueSize
     */
    public int getValueSize() {
        return mValueSize;
    }

    /**
     * @param valueSize the mValueSize to set
     */
    public void setValueSize(int valueSize) {
        this.mValueSize = valueSize;
    }

    @Override
    public int describeContents() {
        // Zero, because none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the constructor. A string written as null reads back as null, so a
        // null app id, big-data id or value survives the round trip.
        dest.writeLong(mId);
        dest.writeString(mAppId);
        dest.writeLong(mStartTime);
        dest.writeString(mBigDataId);
        dest.writeString(mValue);
        dest.writeInt(mSlice);
        dest.writeInt(mSlicePos);
        dest.writeInt(mSeqNumber);
        dest.writeInt(mSendStatus);
        dest.writeInt(mValueSize);
    }
    /**
     * Parcel rebuilds instances through a public static field named CREATOR. newArray only
     * allocates an array of nulls of the requested length.
     */
    public static final Parcelable.Creator<ReportInfoBean> CREATOR = new Parcelable.Creator<ReportInfoBean>() {

        @Override
        public ReportInfoBean createFromParcel(Parcel source) {
            return new ReportInfoBean(source);
        }

        @Override
        public ReportInfoBean[] newArray(int size) {
            return new ReportInfoBean[size];
        }
    };

    @Override
    public String toString() {
        // Output looks like ReportInfo(AppId=a,mStartTime=0,mBigDataId=null,...,mValueSize=0   ).
        // Null strings print as null, mId is not included, and three spaces come before the
        // closing parenthesis.
        StringBuffer buffer = new StringBuffer();
        buffer.append("ReportInfo(");
        buffer.append("AppId=");
        buffer.append(mAppId);
        buffer.append(",");
        buffer.append("mStartTime=");
        buffer.append(mStartTime);
        buffer.append(",");
        buffer.append("mBigDataId=");
        buffer.append(mBigDataId);
        buffer.append(",");
        buffer.append("mValue=");
        buffer.append(mValue);
        buffer.append(",");
        buffer.append("mSlice=");
        buffer.append(mSlice);
        buffer.append(",");
        buffer.append("mSlicePos=");
        buffer.append(mSlicePos);
        buffer.append(",");
        buffer.append("mSeqNumber=");
        buffer.append(mSeqNumber);
        buffer.append(",");
        buffer.append("mSendStatus=");
        buffer.append(mSendStatus);
        buffer.append(",");
        buffer.append("mValueSize=");
        buffer.append(mValueSize);
        buffer.append("   "+")");


        return buffer.toString();
    }
}
