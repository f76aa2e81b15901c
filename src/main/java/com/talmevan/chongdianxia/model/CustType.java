/*
 * Configuration entry of four text fields, the same shape as CardType minus configNameEn and
 * configValue, set by the constructor or individual setters.
 */
package com.talmevan.chongdianxia.model;

public class CustType {
	String paraCode;
	String configCode;
	String configName;
	/**
	 * Sort key held as a string, so text order puts "10" before "2".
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

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	/**
	 * Arguments in declaration order.
	 */
	public CustType(String paraCode, String configCode, String configName,
			String orderBy) {
		super();
		this.paraCode = paraCode;
		this.configCode = configCode;
		this.configName = configName;
		this.orderBy = orderBy;
	}

}
