/*
 * Holds one points-history entry as nine strings fixed at construction; being Serializable, an
 * instance can be passed whole between components. Points and experience stay as text, so any
 * arithmetic on them needs parsing by the caller.
 */
package com.talmevan.chongdianxia.model;

import java.io.Serializable;

/**
 * 积分明细（pointTypeNmae 按接口字段名）
 */
public class JiFen implements Serializable {
	String id;
	String custId;
	String pointType;
	String pointTypeNmae;
	String points;
	String experience;
	String linkId;
	String status;
	String createDate;

	public JiFen(String id, String custId, String pointType, String pointTypeNmae, String points, String experience, String linkId, String status, String createDate) {
		this.id = id;
		this.custId = custId;
		this.pointType = pointType;
		this.pointTypeNmae = pointTypeNmae;
		this.points = points;
		this.experience = experience;
		this.linkId = linkId;
		this.status = status;
		this.createDate = createDate;
	}

	public String getCreateDate() {
		return createDate == null ? "" : createDate;
	}

	public String getPointTypeNmae() {
		return pointTypeNmae == null ? "" : pointTypeNmae;
	}

	/**
	 * Returns the value as received, or an empty string when null; nothing here parses or formats
	 * it.
	 */
	public String getPoints() {
		return points == null ? "" : points;
	}

	public String getExperience() {
		return experience == null ? "" : experience;
	}
}
