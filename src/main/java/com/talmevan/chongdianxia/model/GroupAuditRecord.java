/*
 * Records one application to join a group and its review outcome as ten strings that never change
 * after construction. The raw status is stored but only its display text, statusName, is exposed,
 * and every getter maps null to an empty string.
 */
package com.talmevan.chongdianxia.model;

/**
 * 入团申请的审核记录
 */
public class GroupAuditRecord {
	String custId;
	String groupNo;
	String groupName;
	String custName;
	String custMobile;
	String status;
	String createDate;
	String remark;
	String statusName;
	String subTime;

	public GroupAuditRecord(String custId, String groupNo, String groupName, String custName, String custMobile, String status, String createDate, String remark, String statusName, String subTime) {
		this.custId = custId;
		this.groupNo = groupNo;
		this.groupName = groupName;
		this.custName = custName;
		this.custMobile = custMobile;
		this.status = status;
		this.createDate = createDate;
		this.remark = remark;
		this.statusName = statusName;
		this.subTime = subTime;
	}

	public String getGroupNo() {
		return groupNo == null ? "" : groupNo;
	}

	public String getGroupName() {
		return groupName == null ? "" : groupName;
	}

	/**
	 * createDate and subTime are separate fields in different constructor positions, so argument
	 * order matters when building a record.
	 */
	public String getCreateDate() {
		return createDate == null ? "" : createDate;
	}

	public String getRemark() {
		return remark == null ? "" : remark;
	}

	public String getStatusName() {
		return statusName == null ? "" : statusName;
	}

	public String getSubTime() {
		return subTime == null ? "" : subTime;
	}
}
