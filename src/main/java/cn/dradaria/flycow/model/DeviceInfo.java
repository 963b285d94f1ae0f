/*
 * Mutable description of one device. It holds identity fields (name, IMEI, model, brand, factory,
 * MAC and network address), the OS version, battery scale and data and external partition sizes.
 * It also carries the device's list of app items. Every field has a plain getter and setter with
 * no validation, and unset strings and the list stay null.
 */
package cn.dradaria.flycow.model;

import java.util.List;

public class DeviceInfo {
	private String name;
	private String mNetAddress;
	private String macAddress;
	private String mImei;
	private String mModel;
	private String mBrand;
	private String mFactory;
	private int mOSVersion;
	private int mBatteryScale;
	private long mDataPartitionSize;
	private long mExternalPartitionSize;

	/**
	 * Held by reference: setApps stores the given list and getApps returns that same list, so
	 * changes made through either are visible to the other.
	 */
	private List<AppFileItem> apps;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getNetAddress() {
		return mNetAddress;
	}

	public void setNetAddress(String mNetAddress) {
		this.mNetAddress = mNetAddress;
	}

	public String getImei() {
		return mImei;
	}

	public void setImei(String mImei) {
		this.mImei = mImei;
	}

	public String getModel() {
		return mModel;
	}

	public void setModel(String mModel) {
		this.mModel = mModel;
	}

	public String getBrand() {
		return mBrand;
	}

	public void setBrand(String mBrand) {
		this.mBrand = mBrand;
	}

	public String getFactory() {
		return mFactory;
	}

	public void setFactory(String mFactory) {
		this.mFactory = mFactory;
	}

	public int getOSVersion() {
		return mOSVersion;
	}

	public void setOSVersion(int mOSVersion) {
		this.mOSVersion = mOSVersion;
	}

	public int getBatteryScale() {
		return mBatteryScale;
	}

	public void setBatteryScale(int mBatteryScale) {
		this.mBatteryScale = mBatteryScale;
	}

	public long getDataPartitionSize() {
		return mDataPartitionSize;
	}

	public void setDataPartitionSize(long mDataPartitionSize) {
		this.mDataPartitionSize = mDataPartitionSize;
	}

	public long getExternalPartitionSize() {
		return mExternalPartitionSize;
	}

	public void setExternalPartitionSize(long mExternalPartitionSize) {
		this.mExternalPartitionSize = mExternalPartitionSize;
	}

	/**
	 * Omits name, macAddress and the apps list, so those never show up in logs built from this
	 * string.
	 */
	@Override
	public String toString() {
		return "DeviceInfo [mNetAddress=" + mNetAddress + ", mImei=" + mImei
				+ ", mModel=" + mModel + ", mBrand=" + mBrand + ", mFactory="
				+ mFactory + ", mOSVersion=" + mOSVersion + ", mBatteryScale="
				+ mBatteryScale + ", mDataPartitionSize=" + mDataPartitionSize
				+ ", mExternalPartitionSize=" + mExternalPartitionSize + "]";
	}

	public List<AppFileItem> getApps() {
		return apps;
	}

	public void setApps(List<AppFileItem> apps) {
		this.apps = apps;
	}

}
