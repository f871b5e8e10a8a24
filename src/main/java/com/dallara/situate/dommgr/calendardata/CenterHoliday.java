package com.dallara.situate.dommgr.calendardata;

import java.io.Serializable;

/**
 * A holiday of a financial center: the date (yyyyMMdd), the center code, the holiday code and its
 * name.
 */
public class CenterHoliday implements Serializable {
	private String date;
	private String center;
	private int id;
	private String holiday;

	public CenterHoliday() {
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCenter() {
		return center;
	}

	public void setCenter(String center) {
		this.center = center;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The holiday's name, or null when the code is unknown.
	 */
	public String getHoliday() {
		return holiday;
	}

	public void setHoliday(String holiday) {
		this.holiday = holiday;
	}
}
