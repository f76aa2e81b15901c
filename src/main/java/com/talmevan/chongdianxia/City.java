/*
 * Holds one city entry: a code, a display name and its group label. Getters turn null into "".
 * Equality ignores the group, so the same city listed under the located, hot and letter groups
 * compares equal.
 */
package com.talmevan.chongdianxia;

/**
 * 城市：编码、名称、所在分组（"定" 定位、"热" 热门或拼音首字母）
 */
public class City {
	private String code;
	private String codeName;
	private String pys;

	public City(String code, String codeName, String pys) {
		this.code = code;
		this.codeName = codeName;
		this.pys = pys;
	}

	public String getCode() {
		return code == null ? "" : code;
	}

	public String getCodeName() {
		return codeName == null ? "" : codeName;
	}

	public String getPys() {
		return pys == null ? "" : pys;
	}

	// 同一城市（编码和名称相同）算相等，不论分组
	@Override
	public boolean equals(Object o) {
		return o instanceof City && getCode().equals(((City) o).getCode())
				&& getCodeName().equals(((City) o).getCodeName());
	}

	/**
	 * Hashes the code only, which stays consistent with equals because equal cities always share a
	 * code.
	 */
	@Override
	public int hashCode() {
		return getCode().hashCode();
	}
}
