/*
 * A car type's name and code pair; each getter returns "" when its field is null.
 */
package com.talmevan.chongdianxia.model;

/**
 * 车型（名称、编码）
 */
public class CarType {
	String codeName;
	String code;

	public CarType(String codeName, String code) {
		this.codeName = codeName;
		this.code = code;
	}

	public String getCodeName() {
		return codeName == null ? "" : codeName;
	}

	public String getCode() {
		return code == null ? "" : code;
	}
}
