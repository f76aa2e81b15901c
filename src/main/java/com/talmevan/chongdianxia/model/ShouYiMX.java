/*
 * Serializable record of one income detail entry, with twelve text fields set together by the
 * constructor or one by one by setters. The sample lists spending, scale and income amounts side
 * by side. Nothing here computes one from the others, so each value is stored exactly as given.
 */
package com.talmevan.chongdianxia.model;

import java.io.Serializable;

/*
* 我的收益明细
 */
public class ShouYiMX implements Serializable {
	/*
   "custId": "43062e2682b64cdaaa37d660d408b6b4",
  "childId": "this is a chile",
 "sourceId": "23423dsf",
 "incomeType": "1",
 "incomeTypeName": "个人分销",
 "spendingMoney": 423.00,
 "scale": 34.00,
 "incomeAmount": 42.00,
 "createDate": "2018-01-02",
 "status": "1",
 "statusName": "收益中",
 "id": "CDXInvitationProfit0000004"
     */
	String id;
	String custId;
	/**
	 * childId and sourceId are stored as given; the sample shows both as free-form text, not
	 * fixed-length ids.
	 */
	String childId;
	String sourceId;
	/**
	 * Type code with its label in incomeTypeName, e.g. "1" with 个人分销 in the sample; the two are
	 * set independently.
	 */
	String incomeType;
	String incomeTypeName;
	/**
	 * Amounts and scale such as 423.00 and 34.00 are text; parse them before any arithmetic.
	 */
	String spendingMoney;
	String scale;
	String incomeAmount;
	String createDate;
	/**
	 * Status code, paired with statusName as "1" and 收益中 in the sample; updating one leaves the
	 * other unchanged.
	 */
	String status;
	String statusName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIncomeTypeName() {
		return incomeTypeName;
	}

	public void setIncomeTypeName(String incomeTypeName) {
		this.incomeTypeName = incomeTypeName;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

	public String getChildId() {
		return childId;
	}

	public void setChildId(String childId) {
		this.childId = childId;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getIncomeType() {
		return incomeType;
	}

	public void setIncomeType(String incomeType) {
		this.incomeType = incomeType;
	}

	public String getSpendingMoney() {
		return spendingMoney;
	}

	public void setSpendingMoney(String spendingMoney) {
		this.spendingMoney = spendingMoney;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public String getIncomeAmount() {
		return incomeAmount;
	}

	public void setIncomeAmount(String incomeAmount) {
		this.incomeAmount = incomeAmount;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Takes id first, although the sample lists it last, then the other eleven fields in
	 * declaration order; all are strings, so a misordered call still compiles.
	 */
	public ShouYiMX(String id, String custId, String childId, String sourceId, String incomeType,
			String incomeTypeName, String spendingMoney, String scale,
			String incomeAmount, String createDate, String status,
			String statusName) {
		super();
		this.id = id;
		this.custId = custId;
		this.childId = childId;
		this.sourceId = sourceId;
		this.incomeType = incomeType;
		this.incomeTypeName = incomeTypeName;
		this.spendingMoney = spendingMoney;
		this.scale = scale;
		this.incomeAmount = incomeAmount;
		this.createDate = createDate;
		this.status = status;
		this.statusName = statusName;
	}

}
