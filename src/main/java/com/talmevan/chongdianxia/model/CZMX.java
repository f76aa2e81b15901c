/*
 * Recharge detail record with six text fields, the same cardNo-to-custName subset that AllCzmx
 * carries. It has no id or channelName and does not implement Serializable, so Java object
 * serialization rejects it.
 */
package com.talmevan.chongdianxia.model;

/*
      "cardNo": "k0801",
      "rechargeMoney": 100.00,
      "channelNo": 2,
      "effectiveDate": "2018-01-04 11:40:03",
      "realMoney": 100.00,
      "giftMoney": 0.00,
      "custName": "测试"
 */
public class CZMX {
	String cardNo;
	/**
	 * Amounts such as 100.00 in the sample are stored as text; parse rechargeMoney, realMoney and
	 * giftMoney before summing them.
	 */
	String rechargeMoney;
	String effectiveDate;
	String realMoney;
	String giftMoney;
	String custName;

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

	/**
	 * Six positional String arguments in declaration order; swapping two still compiles.
	 */
	public CZMX(String cardNo, String rechargeMoney, String effectiveDate,
			String realMoney, String giftMoney, String custName) {
		super();
		this.cardNo = cardNo;
		this.rechargeMoney = rechargeMoney;
		this.effectiveDate = effectiveDate;
		this.realMoney = realMoney;
		this.giftMoney = giftMoney;
		this.custName = custName;
	}


}
