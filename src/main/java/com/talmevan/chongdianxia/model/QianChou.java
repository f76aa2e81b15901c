/*
 * Models one day of the check-in calendar. The constructor sets every field except yday, which
 * stays null until setYday runs, so getYday returns an empty string before then.
 */
package com.talmevan.chongdianxia.model;

/**
 * 签到日历的一天：status 0 漏签（可补签）、1 已补签、2 已签到、3 待抽奖、4 可抽两次；day 为 yyyy-MM-dd，yday 为几号
 */
public class QianChou {
	String signId;
	String status;
	String statusName;
	String day;
	String monthDay;
	String yday;

	public QianChou(String signId, String status, String statusName, String day, String monthDay) {
		this.signId = signId;
		this.status = status;
		this.statusName = statusName;
		this.day = day;
		this.monthDay = monthDay;
	}

	public String getStatus() {
		return status == null ? "" : status;
	}

	public String getDay() {
		return day == null ? "" : day;
	}

	public String getYday() {
		return yday == null ? "" : yday;
	}

	public void setYday(String yday) {
		this.yday = yday;
	}
}
