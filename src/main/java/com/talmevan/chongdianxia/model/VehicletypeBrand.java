/*
 * Holds one vehicle model together with its brand as ten strings fixed at construction. Only brand
 * name, type code, type name and logo URL are readable, each empty rather than null; brandPym,
 * vehicleType, isquick, mileage and batteryCapacity are stored without accessors.
 */
package com.talmevan.chongdianxia.model;

/**
 * 品牌下的车型
 */
public class VehicletypeBrand {
	String brandCode;
	String brandName;
	String logoUrl;
	String brandPym;
	String typeCode;
	String typeName;
	String vehicleType;
	String isquick;
	String mileage;
	String batteryCapacity;

	public VehicletypeBrand(String brandCode, String brandName, String logoUrl, String brandPym, String typeCode, String typeName, String vehicleType, String isquick, String mileage, String batteryCapacity) {
		this.brandCode = brandCode;
		this.brandName = brandName;
		this.logoUrl = logoUrl;
		this.brandPym = brandPym;
		this.typeCode = typeCode;
		this.typeName = typeName;
		this.vehicleType = vehicleType;
		this.isquick = isquick;
		this.mileage = mileage;
		this.batteryCapacity = batteryCapacity;
	}

	public String getBrandName() {
		return brandName == null ? "" : brandName;
	}

	public String getTypeCode() {
		return typeCode == null ? "" : typeCode;
	}

	public String getTypeName() {
		return typeName == null ? "" : typeName;
	}

	/**
	 * An unset logo comes back as an empty string, so an image loader is handed "" rather than
	 * null.
	 */
	public String getLogoUrl() {
		return logoUrl == null ? "" : logoUrl;
	}
}
