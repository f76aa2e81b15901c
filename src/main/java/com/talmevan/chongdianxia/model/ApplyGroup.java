/*
 * Holds one application to join a group: the group number and name, the applicant's details, and a
 * status code with its display name. The getters return "" instead of null.
 */
package com.talmevan.chongdianxia.model;

/**
 * 我申请的集团及状态
 */
public class ApplyGroup {
	String custId;
	String groupNo;
	String groupName;
	String custName;
	String custMobile;
	String status;
	String statusName;

	/**
	 * All seven arguments are strings, so only their order tells them apart.
	 */
	public ApplyGroup(String custId, String groupNo, String groupName, String custName, String custMobile, String status, String statusName) {
		this.custId = custId;
		this.groupNo = groupNo;
		this.groupName = groupName;
		this.custName = custName;
		this.custMobile = custMobile;
		this.status = status;
		this.statusName = statusName;
	}

	public String getGroupNo() {
		return groupNo == null ? "" : groupNo;
	}

	public String getGroupName() {
		return groupName == null ? "" : groupName;
	}

	public String getStatus() {
		return status == null ? "" : status;
	}

	public String getStatusName() {
		return statusName == null ? "" : statusName;
	}
}
