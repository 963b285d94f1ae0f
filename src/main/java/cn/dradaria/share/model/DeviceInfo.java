/*
 * Plain mutable holder for one device's identity, network address, brand, OS version and share
 * status, with a getter and setter per field and no validation or derived values.
 */
package cn.dradaria.share.model;

public class DeviceInfo {
	private String id;
	private String ip;
	private String name;
	private String mImei;
	private String mNetAddress;
	private String mBrand;
	/**
	 * Starts at 0 until setOSVersion is called, while the String fields start null.
	 */
	private int mOSVersion = 0;
	private String phoneName;
	private String mCompatibilityCode;
	//客户端状态，是否是分享端
	private int mShareStatus;
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The local-IP accessors read and write the field named ip, so the property name differs from
	 * the field name.
	 */
	public String getLocalIp() {
		return ip;
	}

	public void setLocalIp(String localIpAddress) {
		this.ip = localIpAddress;
	}

	public String getImei() {
		return mImei;
	}

	public void setImei(String imei) {
		mImei = imei;
	}

	public String getNetAddress() {
		return mNetAddress;
	}

	public void setNetAddress(String mNetAddress) {
		this.mNetAddress = mNetAddress;
	}

	public String getBrand() {
		return mBrand;
	}
	
	public void setBrand(String mBrand) {
		this.mBrand = mBrand;
	}
	
	public int getOSVersion() {
		return mOSVersion;
	}
		
	public void setOSVersion(int mOSVersion) {
		this.mOSVersion = mOSVersion;
	}
	
	public String getPhoneName() {
		return phoneName;
	}
	
	public void setPhoneName(String phoneName) {
		this.phoneName = phoneName;
	}

	public String getCompatibilityCode() {
		return mCompatibilityCode;
	}

	public void setCompatibilityCode(String mCompatibilityCode) {
		this.mCompatibilityCode = mCompatibilityCode;
	}

	public int getShareStatus() {
		return mShareStatus;
	}

	public void setShareStatus(int mShareStatus) {
		this.mShareStatus = mShareStatus;
	}
}
