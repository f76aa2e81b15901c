/*
 * Holds a configuration entry rather than invoice amounts or titles: the same six text fields as
 * CardType. It is a separate class with no shared supertype, so the two cannot be used
 * interchangeably.
 */
package com.talmevan.chongdianxia.model;

public class Invoice {
	String paraCode;
	String configCode;
	String configName;
	String configNameEn;
	String configValue;
	/**
	 * Sort order as text; parse it before numeric ordering.
	 */
	String orderBy;

	public String getParaCode() {
		return paraCode;
	}

	public void setParaCode(String paraCode) {
		this.paraCode = paraCode;
	}

	public String getConfigCode() {
		return configCode;
	}

	public void setConfigCode(String configCode) {
		this.configCode = configCode;
	}

	public String getConfigName() {
		return configName;
	}

	public void setConfigName(String configName) {
		this.configName = configName;
	}

	public String getConfigNameEn() {
		return configNameEn;
	}

	public void setConfigNameEn(String configNameEn) {
		this.configNameEn = configNameEn;
	}

	public String getConfigValue() {
		return configValue;
	}

	public void setConfigValue(String configValue) {
		this.configValue = configValue;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	/**
	 * Six strings in declaration order, paraCode first, orderBy last.
	 */
	public Invoice(String paraCode, String configCode, String configName,
			String configNameEn, String configValue, String orderBy) {
		super();
		this.paraCode = paraCode;
		this.configCode = configCode;
		this.configName = configName;
		this.configNameEn = configNameEn;
		this.configValue = configValue;
		this.orderBy = orderBy;
	}

}
