/*
 * Holds one withdrawal record as eight strings fixed at construction, Serializable so it can be
 * passed between components. The amount stays text and cardType is returned as the raw code,
 * leaving the mapping to a label to the caller. Getters return an empty string for null; id,
 * custId and status have none.
 */
package com.talmevan.chongdianxia.model;

import java.io.Serializable;

/**
 * 提现明细：cardType 1 银行卡、2 支付宝、3 微信
 */
public class TiXianMX implements Serializable {
	String id;
	String custId;
	String withdrawMoney;
	String cardType;
	String accountInfo;
	String createDate;
	String status;
	String statusName;

	public TiXianMX(String id, String custId, String withdrawMoney, String cardType, String accountInfo,
			String createDate, String status, String statusName) {
		this.id = id;
		this.custId = custId;
		this.withdrawMoney = withdrawMoney;
		this.cardType = cardType;
		this.accountInfo = accountInfo;
		this.createDate = createDate;
		this.status = status;
		this.statusName = statusName;
	}

	public String getCreateDate() {
		return createDate == null ? "" : createDate;
	}

	public String getWithdrawMoney() {
		return withdrawMoney == null ? "" : withdrawMoney;
	}

	public String getCardType() {
		return cardType == null ? "" : cardType;
	}

	public String getAccountInfo() {
		return accountInfo == null ? "" : accountInfo;
	}

	public String getStatusName() {
		return statusName == null ? "" : statusName;
	}
}
