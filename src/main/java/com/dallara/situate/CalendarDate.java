package com.dallara.situate;

import java.io.Serializable;

/**
 * A calendar day: day of month, month (January is 1) and year.
 */
public class CalendarDate implements Serializable {

	static final long serialVersionUID = 1570367389023158447L;

	private int day;
	private int month;
	private int year;

	public CalendarDate(int day, int month, int year) {
		this.day = day;
		this.month = month;
		this.year = year;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	/**
	 * Same day, month and year. Subclasses compare their own fields on top of these.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CalendarDate)) {
			return false;
		}
		CalendarDate o = (CalendarDate) obj;
		return day == o.day && month == o.month && year == o.year;
	}

	@Override
	public int hashCode() {
		return (year * 100 + month) * 100 + day;
	}
}
