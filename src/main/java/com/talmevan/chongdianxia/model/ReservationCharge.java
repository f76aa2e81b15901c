/*
 * Serializable record of one personal charging reservation. It combines the booking itself
 * (customer, card, station and device ids, times, status) with station details such as name,
 * address and coordinates. All twenty-six fields are strings. The constructor sets the first
 * twenty-three, up to lastDate. chargerecordDate, statusName and performanceDate are filled only
 * through their setters, so an object built by the constructor alone leaves them null.
 */
package com.talmevan.chongdianxia.model;

import java.io.Serializable;

/*
* @Description: 个人预约充电
 */
public class ReservationCharge implements Serializable {
	String reservaId;
	String custId;
	/**
	 * Reservation type code as text; no values are defined or checked here.
	 */
	String reservaType;
	String custName;
	String cardNo;
	/**
	 * Mobile number held as text, so leading zeros or a plus sign survive.
	 */
	String custMobile;
	String stationNo;
	String deviceSerialnumber;
	String vehicleBrand;
	String acdcType;
	/**
	 * Reservation date and the time fields below are plain strings, so comparing or sorting them
	 * relies on their text format, not on date parsing.
	 */
	String reservaDate;
	String obligateTime;
	String chargeTime;
	/**
	 * Status code. Its readable label lives in statusName, which the constructor does not set, so
	 * a constructed object has a code but a null label until setStatusName runs.
	 */
	String status;
	String createDate;
	String remark;
	String stationName;
	String address;
	/**
	 * Out-of-service flag stored as text rather than boolean, so callers compare it as a string.
	 */
	String isOutservice;
	/**
	 * Longitude and latitude are text and must be parsed before numeric use; a null or empty value
	 * makes Double.parseDouble throw.
	 */
	String longitude;
	String latitude;
	String deviceName;
	/**
	 * lastDate is the last field the constructor accepts; the fields declared after it need
	 * setters.
	 */
	String lastDate;
	/**
	 * Not a constructor parameter; only setChargerecordDate assigns it.
	 */
	String chargerecordDate;
	String statusName;
	/**
	 * Like chargerecordDate and statusName, set only through its setter.
	 */
	String performanceDate;

	public String getLastDate() {
		return lastDate;
	}

	public void setLastDate(String lastDate) {
		this.lastDate = lastDate;
	}

	public String getChargerecordDate() {
		return chargerecordDate;
	}

	public void setChargerecordDate(String chargerecordDate) {
		this.chargerecordDate = chargerecordDate;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getPerformanceDate() {
		return performanceDate;
	}

	public void setPerformanceDate(String performanceDate) {
		this.performanceDate = performanceDate;
	}

	public String getReservaId() {
		return reservaId;
	}

	public void setReservaId(String reservaId) {
		this.reservaId = reservaId;
	}

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

	public String getReservaType() {
		return reservaType;
	}

	public void setReservaType(String reservaType) {
		this.reservaType = reservaType;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getCustMobile() {
		return custMobile;
	}

	public void setCustMobile(String custMobile) {
		this.custMobile = custMobile;
	}

	public String getStationNo() {
		return stationNo;
	}

	public void setStationNo(String stationNo) {
		this.stationNo = stationNo;
	}

	public String getDeviceSerialnumber() {
		return deviceSerialnumber;
	}

	public void setDeviceSerialnumber(String deviceSerialnumber) {
		this.deviceSerialnumber = deviceSerialnumber;
	}

	public String getVehicleBrand() {
		return vehicleBrand;
	}

	public void setVehicleBrand(String vehicleBrand) {
		this.vehicleBrand = vehicleBrand;
	}

	public String getAcdcType() {
		return acdcType;
	}

	public void setAcdcType(String acdcType) {
		this.acdcType = acdcType;
	}

	public String getReservaDate() {
		return reservaDate;
	}

	public void setReservaDate(String reservaDate) {
		this.reservaDate = reservaDate;
	}

	public String getObligateTime() {
		return obligateTime;
	}

	public void setObligateTime(String obligateTime) {
		this.obligateTime = obligateTime;
	}

	public String getChargeTime() {
		return chargeTime;
	}

	public void setChargeTime(String chargeTime) {
		this.chargeTime = chargeTime;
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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIsOutservice() {
		return isOutservice;
	}

	public void setIsOutservice(String isOutservice) {
		this.isOutservice = isOutservice;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	/**
	 * Twenty-three positional String parameters matching declaration order from reservaId to
	 * lastDate; all share one type, so a misplaced argument compiles and lands in the wrong field.
	 */
	public ReservationCharge(String reservaId, String custId,
			String reservaType, String custName, String cardNo,
			String custMobile, String stationNo, String deviceSerialnumber,
			String vehicleBrand, String acdcType, String reservaDate,
			String obligateTime, String chargeTime, String status,
			String createDate, String remark, String stationName,
			String address, String isOutservice, String longitude,
			String latitude, String deviceName, String lastDate) {
		super();
		this.reservaId = reservaId;
		this.custId = custId;
		this.reservaType = reservaType;
		this.custName = custName;
		this.cardNo = cardNo;
		this.custMobile = custMobile;
		this.stationNo = stationNo;
		this.deviceSerialnumber = deviceSerialnumber;
		this.vehicleBrand = vehicleBrand;
		this.acdcType = acdcType;
		this.reservaDate = reservaDate;
		this.obligateTime = obligateTime;
		this.chargeTime = chargeTime;
		this.status = status;
		this.createDate = createDate;
		this.remark = remark;
		this.stationName = stationName;
		this.address = address;
		this.isOutservice = isOutservice;
		this.longitude = longitude;
		this.latitude = latitude;
		this.deviceName = deviceName;
		this.lastDate = lastDate;
	}

}
