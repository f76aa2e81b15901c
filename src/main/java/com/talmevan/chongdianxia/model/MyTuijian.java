/*
 * Holds one user the customer has recommended, built from eleven strings with no setters. Only
 * date, recomName, recomMobile and statusName are readable, each returning an empty string for
 * null; msgid, checkcode and the other fields are stored but have no accessor in this class.
 */
package com.talmevan.chongdianxia.model;

/**
 * 我推荐的用户
 */
public class MyTuijian {
	String custId;
	String custMobile;
	String recomMobile;
	String recomName;
	String msgid;
	String checkcode;
	String status;
	String createDate;
	String date;
	String id;
	String statusName;

	public MyTuijian(String custId, String custMobile, String recomMobile, String recomName, String msgid,
			String checkcode, String status, String createDate, String date, String id, String statusName) {
		this.custId = custId;
		this.custMobile = custMobile;
		this.recomMobile = recomMobile;
		this.recomName = recomName;
		this.msgid = msgid;
		this.checkcode = checkcode;
		this.status = status;
		this.createDate = createDate;
		this.date = date;
		this.id = id;
		this.statusName = statusName;
	}

	public String getDate() {
		return date == null ? "" : date;
	}

	public String getRecomName() {
		return recomName == null ? "" : recomName;
	}

	public String getRecomMobile() {
		return recomMobile == null ? "" : recomMobile;
	}

	public String getStatusName() {
		return statusName == null ? "" : statusName;
	}
}
