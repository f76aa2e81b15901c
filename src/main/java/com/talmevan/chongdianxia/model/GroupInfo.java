/*
 * Combines a group's own details with the state of a join request: sixteen strings set once, in a
 * fixed constructor order that callers must match. Getters exist only for the number, name,
 * groupPym, the create and check times, the check status name and the remark, each returning an
 * empty string for null. The raw statusCheck code and the group status are stored but never
 * exposed.
 */
package com.talmevan.chongdianxia.model;

/**
 * 集团及入团审核信息
 */
public class GroupInfo {
	String groupNo;
	String groupName;
	String groupType;
	String certType;
	String certNo;
	String telephone;
	String status;
	String groupPym;
	String groupMode;
	String groupModeName;
	String subTime;
	String checkTime;
	String statusCheck;
	String statusCheckName;
	String createTime;
	String remark;

	/**
	 * Every parameter is a String, so swapping two neighbours compiles without complaint; keep the
	 * order from groupNo through remark exactly.
	 */
	public GroupInfo(String groupNo, String groupName, String groupType, String certType, String certNo, String telephone, String status, String groupPym, String groupMode, String groupModeName, String subTime, String checkTime, String statusCheck, String statusCheckName, String createTime, String remark) {
		this.groupNo = groupNo;
		this.groupName = groupName;
		this.groupType = groupType;
		this.certType = certType;
		this.certNo = certNo;
		this.telephone = telephone;
		this.status = status;
		this.groupPym = groupPym;
		this.groupMode = groupMode;
		this.groupModeName = groupModeName;
		this.subTime = subTime;
		this.checkTime = checkTime;
		this.statusCheck = statusCheck;
		this.statusCheckName = statusCheckName;
		this.createTime = createTime;
		this.remark = remark;
	}

	public String getGroupNo() {
		return groupNo == null ? "" : groupNo;
	}

	public String getGroupName() {
		return groupName == null ? "" : groupName;
	}

	public String getGroupPym() {
		return groupPym == null ? "" : groupPym;
	}

	public String getCreateTime() {
		return createTime == null ? "" : createTime;
	}

	public String getCheckTime() {
		return checkTime == null ? "" : checkTime;
	}

	public String getStatusCheckName() {
		return statusCheckName == null ? "" : statusCheckName;
	}

	public String getRemark() {
		return remark == null ? "" : remark;
	}
}
