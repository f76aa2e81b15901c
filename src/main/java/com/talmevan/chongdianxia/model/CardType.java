/*
 * Single configuration entry, such as one card type in the sample, carried as six text fields that
 * the constructor sets together and setters can change one by one.
 */
package com.talmevan.chongdianxia.model;

/*
"paraCode": "HY_CARD_TYPE",
  "configCode": "1",
  "configName": "普通卡",
  "configNameEn": "1",
  "configValue": "1",
  "orderBy": 1
 */

public class CardType {
	/**
	 * Group code such as HY_CARD_TYPE in the sample; the class does not check it.
	 */
	String paraCode;
	String configCode;
	String configName;
	String configNameEn;
	String configValue;
	/**
	 * Sort position stored as text, so comparing strings puts "10" before "2"; convert it to a
	 * number before ordering entries.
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
	 * Arguments follow declaration order, paraCode through orderBy, all strings.
	 */
	public CardType(String paraCode, String configCode, String configName,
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
