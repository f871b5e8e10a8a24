/*
 * Serializable data holder for one row of a financial calendar's center list: eight independent
 * String properties, each written and read through its own setter and getter, with no parsing,
 * validation or derived values.
 */
package com.dallara.situate.dommgr.calendardata.fc;

import java.io.Serializable;

/**
 * One row of a financial calendar's center list (INFO.CSV):
 * CODE,CENTER,COUNTRY,CURRENCY,TYPE,ISOCOUNTRY,DEFINE1,DEFINE2. Fields missing from the row
 * stay null.
 */
public class FcCenterInfo implements Serializable {
	/**
	 * All eight fields start null and keep whatever a setter stores, including null or empty text.
	 */
	private String center;
	private String name;
	private String country;
	private String currency;
	private String type;
	private String isoCountry;
	private String define1;
	private String define2;

	/**
	 * The no-argument constructor lets a reader create an empty row and then fill it through the
	 * setters.
	 */
	public FcCenterInfo() {
	}

	/**
	 * The center code.
	 */
	public String getCenter() {
		return center;
	}

	public void setCenter(String center) {
		this.center = center;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIsoCountry() {
		return isoCountry;
	}

	public void setIsoCountry(String isoCountry) {
		this.isoCountry = isoCountry;
	}

	public String getDefine1() {
		return define1;
	}

	public void setDefine1(String define1) {
		this.define1 = define1;
	}

	public String getDefine2() {
		return define2;
	}

	public void setDefine2(String define2) {
		this.define2 = define2;
	}
}
