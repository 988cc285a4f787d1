/*
 * Holds one city, province or area row with its code, name, index letter and the codes of its
 * parents.
 */
package com.galrevo.duobao.entity;

import java.io.Serializable;

/**
 * A city, province or area from code/get and code/areaCode. Serializable (the "city" extra)
 * and kept as JSON in DataCache "CITY".
 */
public class City implements Serializable {

	private static final long serialVersionUID = -1930467720384571126L;

	private String code;	// 城市编号

	private String name;	// 名称

	private String header;	// 索引字母，取拼音首字母

	private String provinceID;	// 所属省编号（code/areaCode 返回的市）

	private String cityID;	// 所属市编号（code/areaCode 返回的区）

	/**
	 * Leaves every field null, for code that fills the object through its setters.
	 */
	public City() {
	}

	/**
	 * From a code/get row: the pinyin gives the index letter, cityID becomes the code.
	 */
	public City(String py, String name, String code) {
		// The index letter is the first character of py, upper-cased. For example, "beijing" gives
		// "B", while a null or empty py leaves header null.
		this.name = name;
		this.code = code;
		if (py != null && py.length() > 0) {
			this.header = py.substring(0, 1).toUpperCase();
		}
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getProvinceID() {
		return provinceID;
	}

	public void setProvinceID(String provinceID) {
		this.provinceID = provinceID;
	}

	public String getCityID() {
		return cityID;
	}

	public void setCityID(String cityID) {
		this.cityID = cityID;
	}

}
