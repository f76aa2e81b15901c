/*
 * Holds one mailing address record, with contact and invoice fields stored as strings. It is
 * Serializable, so it can be passed in an Intent or Bundle. Every getter returns "" for a null
 * field, so views never receive null text.
 */
package com.talmevan.chongdianxia.model;

import java.io.Serializable;

/**
 * 收货（发票邮寄）地址
 */
public class Address implements Serializable {
	String addressId;
	String countyCode;
	String countyName;
	String custId;
	String custAddress;
	String billTitle;
	String billContent;
	String linkmanMobile;
	String linkmanName;
	String linkmanPost;
	String status;
	String createDate;

	/**
	 * Takes every field in declaration order. Swapping two string arguments still compiles, so
	 * callers must keep the order exactly.
	 */
	public Address(String addressId, String countyCode, String countyName, String custId, String custAddress, String billTitle, String billContent, String linkmanMobile, String linkmanName, String linkmanPost, String status, String createDate) {
		this.addressId = addressId;
		this.countyCode = countyCode;
		this.countyName = countyName;
		this.custId = custId;
		this.custAddress = custAddress;
		this.billTitle = billTitle;
		this.billContent = billContent;
		this.linkmanMobile = linkmanMobile;
		this.linkmanName = linkmanName;
		this.linkmanPost = linkmanPost;
		this.status = status;
		this.createDate = createDate;
	}

	public String getAddressId() {
		return addressId == null ? "" : addressId;
	}

	public String getCountyCode() {
		return countyCode == null ? "" : countyCode;
	}

	public String getCountyName() {
		return countyName == null ? "" : countyName;
	}

	public String getCustAddress() {
		return custAddress == null ? "" : custAddress;
	}

	public String getBillTitle() {
		return billTitle == null ? "" : billTitle;
	}

	public String getBillContent() {
		return billContent == null ? "" : billContent;
	}

	public String getLinkmanMobile() {
		return linkmanMobile == null ? "" : linkmanMobile;
	}

	public String getLinkmanName() {
		return linkmanName == null ? "" : linkmanName;
	}

	public String getLinkmanPost() {
		return linkmanPost == null ? "" : linkmanPost;
	}
}
