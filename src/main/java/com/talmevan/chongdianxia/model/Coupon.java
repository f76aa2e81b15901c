/*
 * Holds one coupon: city, validity times, amount, type, target and usage limits, image and owner.
 * The getters return "" for null fields, so callers can show or compare values without null
 * checks.
 */
package com.talmevan.chongdianxia.model;

/**
 * 优惠券
 */
public class Coupon {
	String cityName;
	String startTime;
	String endTime;
	String couponMoney;
	String couponType;
	String objType;
	String useLimit;
	String imgurlCoupon;
	String custId;
	String couponNumber;
	String maxLimit;

	/**
	 * Takes eleven strings in declaration order. Amounts and limits stay strings, so any
	 * arithmetic needs parsing by the caller.
	 */
	public Coupon(String cityName, String startTime, String endTime, String couponMoney, String couponType, String objType, String useLimit, String imgurlCoupon, String custId, String couponNumber, String maxLimit) {
		this.cityName = cityName;
		this.startTime = startTime;
		this.endTime = endTime;
		this.couponMoney = couponMoney;
		this.couponType = couponType;
		this.objType = objType;
		this.useLimit = useLimit;
		this.imgurlCoupon = imgurlCoupon;
		this.custId = custId;
		this.couponNumber = couponNumber;
		this.maxLimit = maxLimit;
	}

	public String getCityName() {
		return cityName == null ? "" : cityName;
	}

	public String getEndTime() {
		return endTime == null ? "" : endTime;
	}

	public String getCouponMoney() {
		return couponMoney == null ? "" : couponMoney;
	}

	public String getCouponType() {
		return couponType == null ? "" : couponType;
	}

	public String getObjType() {
		return objType == null ? "" : objType;
	}

	public String getUseLimit() {
		return useLimit == null ? "" : useLimit;
	}

	public String getMaxLimit() {
		return maxLimit == null ? "" : maxLimit;
	}
}
