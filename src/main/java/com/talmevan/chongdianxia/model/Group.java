/*
 * Describes one group entry in a list sectioned by first letter: twelve strings fixed at
 * construction, of which only the letter, number and name can be read.
 */
package com.talmevan.chongdianxia.model;

/**
 * 集团（按首字母分组）
 */
public class Group {
	String letter;
	String groupNo;
	String groupName;
	String groupType;
	String certType;
	String certNo;
	String telephone;
	String createDate;
	String status;
	String groupPym;
	String groupMode;
	String groupModeName;

	public Group(String letter, String groupNo, String groupName, String groupType, String certType, String certNo, String telephone, String createDate, String status, String groupPym, String groupMode, String groupModeName) {
		this.letter = letter;
		this.groupNo = groupNo;
		this.groupName = groupName;
		this.groupType = groupType;
		this.certType = certType;
		this.certNo = certNo;
		this.telephone = telephone;
		this.createDate = createDate;
		this.status = status;
		this.groupPym = groupPym;
		this.groupMode = groupMode;
		this.groupModeName = groupModeName;
	}

	/**
	 * A missing letter comes back as an empty string, so a caller comparing letters between rows
	 * treats null and empty alike.
	 */
	public String getLetter() {
		return letter == null ? "" : letter;
	}

	public String getGroupNo() {
		return groupNo == null ? "" : groupNo;
	}

	public String getGroupName() {
		return groupName == null ? "" : groupName;
	}
}
