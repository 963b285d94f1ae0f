/*
 * Pairs a list of SendItem entries with an overall integer percent, giving value-based equality,
 * hashing and a readable string over both fields.
 */
package cn.dradaria.flycow.ui;

import java.util.ArrayList;

public class SendItemList {
	
	private ArrayList<SendItem> mSendCategaryList;
	private int percent;
	@Override
	public String toString() {
		return "SendItemList [mSendCategaryList=" + mSendCategaryList
				+ ", percent=" + percent + "]";
	}
	/**
	 * Combines both fields as 31 * (31 + list hash) + percent, where a null list hashes as 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((mSendCategaryList == null) ? 0 : mSendCategaryList
						.hashCode());
		result = prime * result + percent;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SendItemList other = (SendItemList) obj;
		if (mSendCategaryList == null) {
			if (other.mSendCategaryList != null)
				return false;
		} else if (!mSendCategaryList.equals(other.mSendCategaryList))
			return false;
		if (percent != other.percent)
			return false;
		return true;
	}
	public ArrayList<SendItem> getmSendCategaryList() {
		return mSendCategaryList;
	}
	public void setmSendCategaryList(ArrayList<SendItem> mSendCategaryList) {
		this.mSendCategaryList = mSendCategaryList;
	}
	public int getPercent() {
		return percent;
	}
	public void setPercent(int percent) {
		this.percent = percent;
	}

}
