/*
 * Holds one joined group as five strings fixed by the constructor; only the group number and name
 * are readable, and their getters give an empty string in place of null.
 */
package com.talmevan.chongdianxia.model;

/**
 * 我加入的集团
 */
public class CustGroup {
	String custId;
	String groupNo;
	String groupName;
	String custName;
	String custMobile;

	public CustGroup(String custId, String groupNo, String groupName, String custName, String custMobile) {
		this.custId = custId;
		this.groupNo = groupNo;
		this.groupName = groupName;
		this.custName = custName;
		this.custMobile = custMobile;
	}

	public String getGroupNo() {
		return groupNo == null ? "" : groupNo;
	}

	public String getGroupName() {
		return groupName == null ? "" : groupName;
	}
}
