/*
 * Describes one charging bill as twelve strings fixed at construction. Money, power and duration
 * fields are kept as the text received, so any arithmetic on them needs parsing by the caller, and
 * each getter yields an empty string in place of null. deviceName, cardno, startTime and
 * updateTime are stored but not readable here.
 */
package com.talmevan.chongdianxia.model;

/**
 * 消费明细（一次充电的账单）
 */
public class XFMX {
	String stationName;
	String deviceName;
	String cardno;
	String startTime;
	String endTime;
	String totalTime;
	String totalPower;
	String chargeMoney;
	String serviceMoney;
	String parkingMoney;
	String transMoney;
	String updateTime;

	public XFMX(String stationName, String deviceName, String cardno, String startTime, String endTime, String totalTime, String totalPower, String chargeMoney, String serviceMoney, String parkingMoney, String transMoney, String updateTime) {
		this.stationName = stationName;
		this.deviceName = deviceName;
		this.cardno = cardno;
		this.startTime = startTime;
		this.endTime = endTime;
		this.totalTime = totalTime;
		this.totalPower = totalPower;
		this.chargeMoney = chargeMoney;
		this.serviceMoney = serviceMoney;
		this.parkingMoney = parkingMoney;
		this.transMoney = transMoney;
		this.updateTime = updateTime;
	}

	public String getStationName() {
		return stationName == null ? "" : stationName;
	}

	public String getTotalPower() {
		return totalPower == null ? "" : totalPower;
	}

	public String getChargeMoney() {
		return chargeMoney == null ? "" : chargeMoney;
	}

	public String getServiceMoney() {
		return serviceMoney == null ? "" : serviceMoney;
	}

	public String getParkingMoney() {
		return parkingMoney == null ? "" : parkingMoney;
	}

	public String getTransMoney() {
		return transMoney == null ? "" : transMoney;
	}

	public String getEndTime() {
		return endTime == null ? "" : endTime;
	}

	/**
	 * totalTime is returned as supplied; it is not derived from the start and end times.
	 */
	public String getTotalTime() {
		return totalTime == null ? "" : totalTime;
	}
}
