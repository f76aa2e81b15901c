/*
 * Holds one charging station's details, all as strings, filled by the 31-argument constructor and
 * then adjustable through setters. Four more fields, isT, feeStr, prompt and serviceText, can only
 * be set after construction, so they read as empty until a setter runs. Every getter passes its
 * field through s(), so callers never see null, while several fields have a setter but no getter.
 * Coordinates, counts and distance are kept as text and must be parsed by whoever reads them.
 */
package com.talmevan.chongdianxia.model;

import java.io.Serializable;

/**
 * 充电站（站点列表、地图标注、详情之间以 Serializable 传递）
 */
public class Station implements Serializable {
	/**
	 * The thirty-one fields are declared in the same order as the constructor parameters; the
	 * counters come in alt/dir pairs (free, in-use, appointment, other) beside deviceCount,
	 * alternateCount and directCount.
	 */
	String stationNo, stationName, cityCode, address, contactMan, contactTel, serviceTime, servicePrice, serviceCartye, serviceDev, parkPrice, latitude, longitude, buildOrg, operateOrg, serviceStatus, status, isOutservice, isOutserviceName, deviceCount, alternateCount, directCount, altFreeCount, dirFreeCount, altInUseCount, dirInUseCount, altAppointmentCount, dirAppointmentCount, altOtherCount, dirOtherCount, distance;
	// 不在构造参数里：是否第三方、资费说明、提示、对内服务说明
	String isT, feeStr, prompt, serviceText;

	/**
	 * Assigns each parameter to the field of the same name; since all of them are Strings, the
	 * compiler cannot catch two swapped arguments, such as latitude and longitude.
	 */
	public Station(String stationNo, String stationName, String cityCode, String address, String contactMan, String contactTel, String serviceTime, String servicePrice, String serviceCartye, String serviceDev, String parkPrice, String latitude, String longitude, String buildOrg, String operateOrg, String serviceStatus, String status, String isOutservice, String isOutserviceName, String deviceCount, String alternateCount, String directCount, String altFreeCount, String dirFreeCount, String altInUseCount, String dirInUseCount, String altAppointmentCount, String dirAppointmentCount, String altOtherCount, String dirOtherCount, String distance) {
		this.stationNo = stationNo;
		this.stationName = stationName;
		this.cityCode = cityCode;
		this.address = address;
		this.contactMan = contactMan;
		this.contactTel = contactTel;
		this.serviceTime = serviceTime;
		this.servicePrice = servicePrice;
		this.serviceCartye = serviceCartye;
		this.serviceDev = serviceDev;
		this.parkPrice = parkPrice;
		this.latitude = latitude;
		this.longitude = longitude;
		this.buildOrg = buildOrg;
		this.operateOrg = operateOrg;
		this.serviceStatus = serviceStatus;
		this.status = status;
		this.isOutservice = isOutservice;
		this.isOutserviceName = isOutserviceName;
		this.deviceCount = deviceCount;
		this.alternateCount = alternateCount;
		this.directCount = directCount;
		this.altFreeCount = altFreeCount;
		this.dirFreeCount = dirFreeCount;
		this.altInUseCount = altInUseCount;
		this.dirInUseCount = dirInUseCount;
		this.altAppointmentCount = altAppointmentCount;
		this.dirAppointmentCount = dirAppointmentCount;
		this.altOtherCount = altOtherCount;
		this.dirOtherCount = dirOtherCount;
		this.distance = distance;
	}

	/**
	 * Shared null guard for every getter: s(null) gives an empty string, and any other value, an
	 * empty one included, is returned unchanged.
	 */
	private static String s(String v) {
		return v == null ? "" : v;
	}

	public String getStationNo() {
		return s(stationNo);
	}

	public void setStationNo(String stationNo) {
		this.stationNo = stationNo;
	}

	public String getStationName() {
		return s(stationName);
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getAddress() {
		return s(address);
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setContactMan(String contactMan) {
		this.contactMan = contactMan;
	}

	public void setContactTel(String contactTel) {
		this.contactTel = contactTel;
	}

	public String getServiceTime() {
		return s(serviceTime);
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	public void setServicePrice(String servicePrice) {
		this.servicePrice = servicePrice;
	}

	public void setServiceCartye(String serviceCartye) {
		this.serviceCartye = serviceCartye;
	}

	public String getServiceDev() {
		return s(serviceDev);
	}

	public void setServiceDev(String serviceDev) {
		this.serviceDev = serviceDev;
	}

	public void setParkPrice(String parkPrice) {
		this.parkPrice = parkPrice;
	}

	/**
	 * Returns the latitude text or an empty string if unset; a caller parsing it as a number must
	 * handle the empty case, because parsing an empty string throws NumberFormatException.
	 */
	public String getLatitude() {
		return s(latitude);
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return s(longitude);
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setBuildOrg(String buildOrg) {
		this.buildOrg = buildOrg;
	}

	public void setOperateOrg(String operateOrg) {
		this.operateOrg = operateOrg;
	}

	public void setServiceStatus(String serviceStatus) {
		this.serviceStatus = serviceStatus;
	}

	public String getStatus() {
		return s(status);
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * isOutservice is the raw flag and isOutserviceName its display text; they are set
	 * independently, so changing one through its setter leaves the other as it was.
	 */
	public String getIsOutservice() {
		return s(isOutservice);
	}

	public void setIsOutservice(String isOutservice) {
		this.isOutservice = isOutservice;
	}

	public String getIsOutserviceName() {
		return s(isOutserviceName);
	}

	public void setIsOutserviceName(String isOutserviceName) {
		this.isOutserviceName = isOutserviceName;
	}

	public String getDeviceCount() {
		return s(deviceCount);
	}

	public void setDeviceCount(String deviceCount) {
		this.deviceCount = deviceCount;
	}

	public void setAlternateCount(String alternateCount) {
		this.alternateCount = alternateCount;
	}

	public void setDirectCount(String directCount) {
		this.directCount = directCount;
	}

	/**
	 * Of the alt/dir counters only the two free counts have getters; the in-use, appointment and
	 * other counts can be written but not read here.
	 */
	public String getAltFreeCount() {
		return s(altFreeCount);
	}

	public void setAltFreeCount(String altFreeCount) {
		this.altFreeCount = altFreeCount;
	}

	public String getDirFreeCount() {
		return s(dirFreeCount);
	}

	public void setDirFreeCount(String dirFreeCount) {
		this.dirFreeCount = dirFreeCount;
	}

	public void setAltInUseCount(String altInUseCount) {
		this.altInUseCount = altInUseCount;
	}

	public void setDirInUseCount(String dirInUseCount) {
		this.dirInUseCount = dirInUseCount;
	}

	public void setAltAppointmentCount(String altAppointmentCount) {
		this.altAppointmentCount = altAppointmentCount;
	}

	public void setDirAppointmentCount(String dirAppointmentCount) {
		this.dirAppointmentCount = dirAppointmentCount;
	}

	public void setAltOtherCount(String altOtherCount) {
		this.altOtherCount = altOtherCount;
	}

	public void setDirOtherCount(String dirOtherCount) {
		this.dirOtherCount = dirOtherCount;
	}

	/**
	 * Distance is stored exactly as passed in or set later; nothing in this class computes it from
	 * the coordinates.
	 */
	public String getDistance() {
		return s(distance);
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * isT can be set but has no getter in this class.
	 */
	public void setIsT(String isT) {
		this.isT = isT;
	}

	/**
	 * feeStr, prompt and serviceText are never touched by the constructor, so their getters return
	 * an empty string until the matching setter runs.
	 */
	public String getFeeStr() {
		return s(feeStr);
	}

	public void setFeeStr(String feeStr) {
		this.feeStr = feeStr;
	}

	public String getPrompt() {
		return s(prompt);
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public String getServiceText() {
		return s(serviceText);
	}

	public void setServiceText(String serviceText) {
		this.serviceText = serviceText;
	}
}
