/*
 * Plain serializable record for one recharge detail entry. Its eight text fields are set together
 * by the constructor and read or replaced through matching getters and setters. It keeps only part
 * of the sample record above: channelNo, custId, stationName and some other keys have no field
 * here, while custName has no key in the sample.
 */
package com.talmevan.chongdianxia.model;

import java.io.Serializable;

/*
      "id": "009243992b35445090f41721ddf68433",
      "cardNo": "Sunny12345",
      "rechargeMoney": 10.00,
      "channelNo": 0,
      "channelName": "现金",
      "effectiveDate": "2018-01-23 11:37:02",
      "realMoney": 10.00,
      "giftMoney": 0.00,
      "custId": "71b18b22a51f438bae5f99c9cc11794d",
      "channelId": "1495694356994560",
      "stationName": "普陀体育场充电站",
      "deviceSerialNo": "4901004"
 */
public class AllCzmx implements Serializable {
	String cardNo;
	/**
	 * Money values such as 10.00 in the sample are held as strings, so callers must parse them
	 * before adding or comparing amounts.
	 */
	String rechargeMoney;
	String effectiveDate;
	String realMoney;
	String giftMoney;
	String custName;
	String id;
	String channelName;

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getRechargeMoney() {
		return rechargeMoney;
	}

	public void setRechargeMoney(String rechargeMoney) {
		this.rechargeMoney = rechargeMoney;
	}

	public String getEffectiveDate() {
		return effectiveDate;
	}

	public void setEffectiveDate(String effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	public String getRealMoney() {
		return realMoney;
	}

	public void setRealMoney(String realMoney) {
		this.realMoney = realMoney;
	}

	public String getGiftMoney() {
		return giftMoney;
	}

	public void setGiftMoney(String giftMoney) {
		this.giftMoney = giftMoney;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	/**
	 * Eight positional String parameters of one type, so a swapped pair still compiles; keep the
	 * order from cardNo through channelName.
	 */
	public AllCzmx(String cardNo, String rechargeMoney, String effectiveDate,
			String realMoney, String giftMoney, String custName, String id,
			String channelName) {
		super();
		this.cardNo = cardNo;
		this.rechargeMoney = rechargeMoney;
		this.effectiveDate = effectiveDate;
		this.realMoney = realMoney;
		this.giftMoney = giftMoney;
		this.custName = custName;
		this.id = id;
		this.channelName = channelName;
	}


}
