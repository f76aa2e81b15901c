/*
 * Carries one promotion as eleven strings passed straight through the constructor, with no
 * setters, so an instance never changes after it is built. Only the id, name, explanation and
 * large image URL have getters; each returns an empty string rather than null, so callers can bind
 * or concatenate them without a null check.
 */
package com.talmevan.chongdianxia.model;

/**
 * 优惠活动
 */
public class EventBean {
	String promId;
	String promName;
	String promExplain;
	String promArea;
	String promCust;
	String startDate;
	String endDate;
	String status;
	String createDate;
	String imgurlMax;
	String imgurlMin;

	public EventBean(String promId, String promName, String promExplain, String promArea, String promCust,
			String startDate, String endDate, String status, String createDate, String imgurlMax, String imgurlMin) {
		this.promId = promId;
		this.promName = promName;
		this.promExplain = promExplain;
		this.promArea = promArea;
		this.promCust = promCust;
		this.startDate = startDate;
		this.endDate = endDate;
		this.status = status;
		this.createDate = createDate;
		this.imgurlMax = imgurlMax;
		this.imgurlMin = imgurlMin;
	}

	public String getPromId() {
		return promId == null ? "" : promId;
	}

	public String getPromName() {
		return promName == null ? "" : promName;
	}

	public String getPromExplain() {
		return promExplain == null ? "" : promExplain;
	}

	public String getImgurlMax() {
		return imgurlMax == null ? "" : imgurlMax;
	}
}
