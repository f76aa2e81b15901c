/*
 * Holds one evaluation record of nine String fields, all set by a single constructor and exposed
 * through getter/setter pairs. Unlike StationDevice it does not implement Serializable.
 */
package com.talmevan.chongdianxia.model;

public class ZhuangPingJia {
	
	
	public String getCustNickName() {
		return custNickName;
	}
	public void setCustNickName(String custNickName) {
		this.custNickName = custNickName;
	}
	public String getDeviceEvaluateId() {
		return deviceEvaluateId;
	}
	public void setDeviceEvaluateId(String deviceEvaluateId) {
		this.deviceEvaluateId = deviceEvaluateId;
	}
	public String getCustId() {
		return custId;
	}
	public void setCustId(String custId) {
		this.custId = custId;
	}
	public String getDeviceSerialnumber() {
		return deviceSerialnumber;
	}
	public void setDeviceSerialnumber(String deviceSerialnumber) {
		this.deviceSerialnumber = deviceSerialnumber;
	}
	public String getDeviceStar() {
		return deviceStar;
	}
	public void setDeviceStar(String deviceStar) {
		this.deviceStar = deviceStar;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	/**
	 * The v-prefixed parameters map one to one onto the fields. Their order is evaluation id,
	 * customer id, device serial number, star value, content, status, create date, nickname,
	 * device name. The last parameter, vdeviceNameString, fills deviceName. No other constructor
	 * exists, so every instance starts with all nine values supplied by the caller.
	 */
	public ZhuangPingJia(String vdeviceEvaluateId, String vcustId,
			String vdeviceSerialnumber, String vdeviceStar, String vcontent,
			String vstatus, String vcreateDate, String vcustNickName,
			String vdeviceNameString) {
		super();
		this.deviceEvaluateId = vdeviceEvaluateId;
		this.custId = vcustId;
		this.deviceSerialnumber = vdeviceSerialnumber;
		this.deviceStar = vdeviceStar;
		this.content = vcontent;
		this.status = vstatus;
		this.createDate = vcreateDate;
		this.custNickName=vcustNickName;
		this.deviceName=vdeviceNameString;
		
	}
	/**
	 * The fields are package-private and nullable, and no value is validated or trimmed anywhere
	 * in the class.
	 */
	String deviceEvaluateId;
	String custId;
	String deviceSerialnumber;
	String deviceStar;
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	String content;
	String status;
	String createDate;
	String custNickName;
	String deviceName;
}
