/*
 * Serializable record of one invoice request. All fourteen fields are strings, filled at once by
 * the constructor or one at a time by setters. Nothing here checks or converts values, so a
 * numeric id like 63238 in the sample has to be supplied as text.
 */
package com.talmevan.chongdianxia.model;

import java.io.Serializable;

/*
记录发票信息
		 */
public class BillInvoice implements Serializable {
	/*
    "custId": "2b33a08085f246f59d8d4f8778dc4cd9",
    "billId": 63238,
    "rechargeId": "ChargeRecord0000007",     (发票来源ID，可能是充值明细ID或直接购买明细ID)
    "billValue": 10.00,       (总发票金额（充值、直接购买）)
    "billContent": "电费",
    "status": "0",
    "statusName": "申请中",
    "createDate": "2017-12-06 14:22:43"
     */
	String billId;
	/**
	 * Customer id ties the invoice to its owner; custName is held alongside it with no check that
	 * the two match.
	 */
	String custId;
	String custName;
	String rechargeId;
	String billTitle;
	/**
	 * Total invoice amount as text, for example 10.00; parse it before doing arithmetic.
	 */
	String billValue;
	String billContent;
	/**
	 * The four linkman contact fields have no key in the sample record, so they get values only
	 * from the constructor or setters.
	 */
	String linkmanMobile;
	String linkmanName;
	String linkmanAddress;
	String linkmanPost;
	/**
	 * Status code and its display label are separate fields: in the sample "0" pairs with
	 * statusName 申请中, and setting one never updates the other.
	 */
	String status;
	String statusName;
	String createDate;

	public String getBillId() {
		return billId;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}


	public String getRechargeId() {
		return rechargeId;
	}

	public void setRechargeId(String rechargeId) {
		this.rechargeId = rechargeId;
	}

	public String getBillTitle() {
		return billTitle;
	}

	public void setBillTitle(String billTitle) {
		this.billTitle = billTitle;
	}

	public String getBillValue() {
		return billValue;
	}

	public void setBillValue(String billValue) {
		this.billValue = billValue;
	}

	public String getBillContent() {
		return billContent;
	}

	public void setBillContent(String billContent) {
		this.billContent = billContent;
	}

	public String getLinkmanMobile() {
		return linkmanMobile;
	}

	public void setLinkmanMobile(String linkmanMobile) {
		this.linkmanMobile = linkmanMobile;
	}

	public String getLinkmanName() {
		return linkmanName;
	}

	public void setLinkmanName(String linkmanName) {
		this.linkmanName = linkmanName;
	}

	public String getLinkmanAddress() {
		return linkmanAddress;
	}

	public void setLinkmanAddress(String linkmanAddress) {
		this.linkmanAddress = linkmanAddress;
	}

	public String getLinkmanPost() {
		return linkmanPost;
	}

	public void setLinkmanPost(String linkmanPost) {
		this.linkmanPost = linkmanPost;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	/**
	 * Fourteen positional String parameters in field declaration order, from billId to createDate;
	 * since all share one type, a misordered call compiles and stores values in the wrong fields.
	 */
	public BillInvoice(String billId, String custId, String custName, String rechargeId, String billTitle,
			String billValue, String billContent, String linkmanMobile,
			String linkmanName, String linkmanAddress, String linkmanPost,
			String status, String statusName, String createDate) {
		super();
		this.billId = billId;
		this.custId = custId;
		this.custName = custName;
		this.rechargeId = rechargeId;
		this.billTitle = billTitle;
		this.billValue = billValue;
		this.billContent = billContent;
		this.linkmanMobile = linkmanMobile;
		this.linkmanName = linkmanName;
		this.linkmanAddress = linkmanAddress;
		this.linkmanPost = linkmanPost;
		this.status = status;
		this.statusName = statusName;
		this.createDate = createDate;
	}


}
