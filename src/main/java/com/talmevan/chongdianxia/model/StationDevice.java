/*
 * Holds one station device as 21 String fields, each with a getter/setter pair, and is
 * Serializable so instances can go through Java serialization. The only constructor sets 19 of the
 * fields; threeTo and isT stay null until their setters are called. toString prints all 21 fields,
 * so it shows which values were filled. Nothing here parses or checks the values, so numeric- or
 * date-like data such as maxCurrent and createDate stays as whatever text the caller supplied.
 */
package com.talmevan.chongdianxia.model;

import java.io.Serializable;

/**
 * The fields have no access modifier, so code in this package can read and write them directly
 * without going through the accessors.
 */
public class StationDevice implements Serializable {
	public String getThreeTo() {
		return threeTo;
	}

	public void setThreeTo(String threeTo) {
		this.threeTo = threeTo;
	}

	/**
	 * The constructor does not set this field; it stays null unless setThreeTo is called.
	 */
	String threeTo;
	public String getIsT() {
		return isT;
	}

	public void setIsT(String isT) {
		this.isT = isT;
	}

	/**
	 * The constructor does not set this field either, so it is null until setIsT is called.
	 */
	String isT;
	public String getDeviceStar() {
		return deviceStar;
	}

	public void setDeviceStar(String deviceStar) {
		this.deviceStar = deviceStar;
	}

	/**
	 * Declared apart from the other fields, which sit at the end of the class; the constructor
	 * still sets it first.
	 */
	String stationNo;
	public String getStationNo() {
		return stationNo;
	}

	public void setStationNo(String stationNo) {
		this.stationNo = stationNo;
	}

	public String getDeviceSerialNumber() {
		return deviceSerialNumber;
	}

	public void setDeviceSerialNumber(String deviceSerialNumber) {
		this.deviceSerialNumber = deviceSerialNumber;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceStat() {
		return deviceStat;
	}

	public void setDeviceStat(String deviceStat) {
		this.deviceStat = deviceStat;
	}

	public String getIsSupervisory() {
		return isSupervisory;
	}

	public void setIsSupervisory(String isSupervisory) {
		this.isSupervisory = isSupervisory;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getDeviceAddress() {
		return deviceAddress;
	}

	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	public String getCommunicationId() {
		return communicationId;
	}

	public void setCommunicationId(String communicationId) {
		this.communicationId = communicationId;
	}

	public String getIsupdated() {
		return isupdated;
	}

	public void setIsupdated(String isupdated) {
		this.isupdated = isupdated;
	}

	public String getHaveChild() {
		return haveChild;
	}

	public void setHaveChild(String haveChild) {
		this.haveChild = haveChild;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getBlackUpdatecardno() {
		return blackUpdatecardno;
	}

	public void setBlackUpdatecardno(String blackUpdatecardno) {
		this.blackUpdatecardno = blackUpdatecardno;
	}

	public String getBlackUpdatetime() {
		return blackUpdatetime;
	}

	public void setBlackUpdatetime(String blackUpdatetime) {
		this.blackUpdatetime = blackUpdatetime;
	}

	public String getFeesUpdateid() {
		return feesUpdateid;
	}

	public void setFeesUpdateid(String feesUpdateid) {
		this.feesUpdateid = feesUpdateid;
	}

	public String getReservaFlag() {
		return reservaFlag;
	}

	public void setReservaFlag(String reservaFlag) {
		this.reservaFlag = reservaFlag;
	}

	public String getMaxCurrent() {
		return maxCurrent;
	}

	public void setMaxCurrent(String maxCurrent) {
		this.maxCurrent = maxCurrent;
	}

	/**
	 * This is the only constructor, so Java generates no no-argument one. Every parameter is a
	 * String, so the compiler cannot catch swapped arguments; callers must keep this order
	 * exactly. For example, passing maxCurrent and deviceStar the wrong way round compiles and
	 * silently stores each value in the other field.
	 */
	public StationDevice(String stationNo, String deviceSerialNumber,
			String deviceName, String deviceType, String deviceStat,
			String isSupervisory, String parentId, String deviceAddress,
			String communicationId, String isupdated, String haveChild,
			String versionNo, String createDate, String blackUpdatecardno,
			String blackUpdatetime, String feesUpdateid, String reservaFlag,
			String maxCurrent, String deviceStar) {
		super();
		this.stationNo = stationNo;
		this.deviceSerialNumber = deviceSerialNumber;
		this.deviceName = deviceName;
		this.deviceType = deviceType;
		this.deviceStat = deviceStat;
		this.isSupervisory = isSupervisory;
		this.parentId = parentId;
		this.deviceAddress = deviceAddress;
		this.communicationId = communicationId;
		this.isupdated = isupdated;
		this.haveChild = haveChild;
		this.versionNo = versionNo;
		this.createDate = createDate;
		this.blackUpdatecardno = blackUpdatecardno;
		this.blackUpdatetime = blackUpdatetime;
		this.feesUpdateid = feesUpdateid;
		this.reservaFlag = reservaFlag;
		this.maxCurrent = maxCurrent;
		this.deviceStar = deviceStar;
		
	}

	/**
	 * String concatenation renders unset fields as "null". For an object built by the constructor
	 * without later setter calls, the output ends with "threeTo=null, isT=null]".
	 */
	@Override
	public String toString() {
		return "StationDevice [stationNo=" + stationNo
				+ ", deviceSerialNumber=" + deviceSerialNumber
				+ ", deviceName=" + deviceName + ", deviceType=" + deviceType
				+ ", deviceStat=" + deviceStat + ", isSupervisory="
				+ isSupervisory + ", parentId=" + parentId
				+ ", deviceAddress=" + deviceAddress + ", communicationId="
				+ communicationId + ", isupdated=" + isupdated
				+ ", haveChild=" + haveChild + ", versionNo=" + versionNo
				+ ", createDate=" + createDate + ", blackUpdatecardno="
				+ blackUpdatecardno + ", blackUpdatetime=" + blackUpdatetime
				+ ", feesUpdateid=" + feesUpdateid + ", reservaFlag="
				+ reservaFlag + ", maxCurrent=" + maxCurrent + ", deviceStar="
				+ deviceStar + ", threeTo=" + threeTo + ", isT=" + isT + "]";
	}

	/**
	 * These fields, like the others, are package-private and stored exactly as given; nulls are
	 * accepted and kept.
	 */
	String deviceSerialNumber;
	String deviceName;
	String deviceType;
	String deviceStat;
	String isSupervisory;
	String parentId;
	String deviceAddress;
	String communicationId;
	String isupdated;
	String haveChild;
	String versionNo;
	String createDate;
	String blackUpdatecardno;
	String blackUpdatetime;
	String feesUpdateid;
	String reservaFlag;
	String maxCurrent;
	String deviceStar;
	
	
}
