/*
 * Extends CalendarDate with a center, an old and a new status and an issue date, all held as
 * strings. Constructors take either day, month and year or an existing CalendarDate whose parts
 * are copied. Equality and hashing combine the center with the inherited date comparison.
 */
package com.dallara.situate.dommgr.calendardata.fc;

import com.dallara.situate.CalendarDate;

public class FcDeltasCalendarDate extends CalendarDate {
	private static final long serialVersionUID = 4638983027935804143L;
	private String center;
	private String oldStatus;
	private String newStatus;
	private String issueDate;
	
	public FcDeltasCalendarDate(int day, int month, int year) {
		super(day, month, year);
	}

	public FcDeltasCalendarDate(CalendarDate cdate)
	{
		this(cdate.getDay(), cdate.getMonth(), cdate.getYear());
	}
	
	public FcDeltasCalendarDate(int day, int month, int year, String center, String oldStatus,
			String newStatus, String issueDate) {
		super(day, month, year);
		this.center = center;
		this.oldStatus = oldStatus;
		this.newStatus = newStatus;
		this.issueDate = issueDate;
	}
	
	public FcDeltasCalendarDate(CalendarDate cdate, String center, String oldStatus,
			String newStatus, String issueDate)
	{
		this(cdate.getDay(), cdate.getMonth(), cdate.getYear(), center, oldStatus, newStatus, issueDate);
	}

	public String getCenter() {
		return center;
	}

	public void setCenter(String center) {
		this.center = center;
	}

	/**
	 * Returns the date as yyyyMMdd.
	 */
	public String getDate()
	{
		// Pads day and month to two digits, so day 5, month 3, year 2021 gives "20210305". The
		// year is not padded.
		String day = this.getDay() + "";
		String month = this.getMonth() +"";
		if(this.getDay() < 10)
			day = "0" +day;
		if(this.getMonth() < 10)
			month = "0" +month;
		return this.getYear() + month + day;
	}
	
	public String getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public String getNewStatus() {
		return newStatus;
	}

	public void setNewStatus(String newStatus) {
		this.newStatus = newStatus;
	}

	public String getOldStatus() {
		return oldStatus;
	}

	public void setOldStatus(String oldStatus) {
		this.oldStatus = oldStatus;
	}
	
	@Override
    public boolean equals(Object obj) {
        // Requires the exact same class, then equal centers (two nulls count as equal), then
        // defers to CalendarDate.equals for the date part.
        if(obj == null)
            return false;
        else if(this.getClass() != obj.getClass())
            return false;
        final FcDeltasCalendarDate other = (FcDeltasCalendarDate) obj;
        if((this.center == null) ? (other.center != null) : !this.center.equals(other.center))
            return false;
        if(super.equals(obj))
            return true;
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the center's hash, or 0 when it is null, with the superclass hash, covering the
        // same two parts that equals checks.
        int hash = 3;
        hash = 67 * hash + (this.center != null ? this.center.hashCode() : 0);
        hash = 31 * hash + super.hashCode();
        return hash;
    }

	
}
