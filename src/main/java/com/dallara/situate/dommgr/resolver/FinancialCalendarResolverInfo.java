/*
 * Holds two mutable descriptor objects that callers fill in through their public fields.
 * isEntryObject reports whether the entry descriptor has been given both a class and an id.
 */
package com.dallara.situate.dommgr.resolver;

public class FinancialCalendarResolverInfo implements java.io.Serializable
{
	
    public static final int HOLIDAY = 0;
    public static final int CENTERINFO = 1;
    public static final int CALENDARDATE = 2;
    
    private CalendarObject calendarObject = new CalendarObject();
    private CalendarEntryObject calendarEntryObject = new CalendarEntryObject();
    
    private String id;
    private String center;
    private String dataClassName;

    /**
     * Both descriptors are non-static inner classes, so each one holds a reference to its
     * enclosing resolver info and serializing it also serializes that outer object.
     */
    public class CalendarObject implements java.io.Serializable {
        public String id;
        public String clazz;
    }
    
    public class CalendarEntryObject implements java.io.Serializable {
        public String id;
        public String center;
        public String clazz;
    }
    

	public CalendarObject getCalendarObject() {
		return calendarObject;
	}
	
	public CalendarEntryObject getCalendarEntryObject() {
		return calendarEntryObject;
	}
	
	/**
	 * center is not checked: with clazz and id set and center null, the result is true, and a null
	 * in either of the other two gives false.
	 */
	public boolean isEntryObject() {
		if ( calendarEntryObject.clazz != null && calendarEntryObject.id != null ) {
			return true;
		}
		return false;
	}
}
