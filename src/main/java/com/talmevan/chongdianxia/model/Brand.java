/*
 * A car brand with a code, name, logo address and pinyin field. Getters return "" for null, so
 * BrandListAdapter hides the icon when the logo address is missing.
 */
package com.talmevan.chongdianxia.model;

/**
 * 汽车品牌
 */
public class Brand {
	String brandCode;
	String brandName;
	String logoUrl;
	String brandPym;

	public Brand(String brandCode, String brandName, String logoUrl, String brandPym) {
		this.brandCode = brandCode;
		this.brandName = brandName;
		this.logoUrl = logoUrl;
		this.brandPym = brandPym;
	}

	public String getBrandCode() {
		return brandCode == null ? "" : brandCode;
	}

	public String getBrandName() {
		return brandName == null ? "" : brandName;
	}

	public String getLogoUrl() {
		return logoUrl == null ? "" : logoUrl;
	}

	public String getBrandPym() {
		return brandPym == null ? "" : brandPym;
	}
}
