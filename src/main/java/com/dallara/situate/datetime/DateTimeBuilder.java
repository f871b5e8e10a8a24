/*
 * Extends Date with a stored print pattern and an optional time zone, so the held instant can be
 * printed or cut to midnight in that zone. toString and format() use the stored pattern, which
 * starts as yyyyMMdd and changes only when setPattern gets a pattern that parses. format(String)
 * throws on a bad pattern, while getFormat returns an empty string instead.
 */
package com.dallara.situate.datetime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DateTimeBuilder extends Date{

    private static final Log log = LogFactory.getLog(DateTimeBuilder.class);
    
    private static final String DEFAULT_DATE = "yyyyMMdd";
    private String pattern = DEFAULT_DATE;

    /**
     * Null means every formatter and calendar here falls back to the JVM default zone.
     */
    private TimeZone tz = null;

    public DateTimeBuilder() {
    }

    public DateTimeBuilder(TimeZone tz) {
        this.tz = tz;
    }
    
    public void setTimeZone(TimeZone tz){
        this.tz = tz;
    }

    public String format() {
        return toString();
    }
    
    /**
     * Get the current timezone.
     * 
     * @return the current timezone
     */
    public TimeZone getTimeZone() {
    	return tz;
    }

    public String format(String pattern) throws IllegalArgumentException {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        if(tz!=null){
            sdf.setTimeZone(tz);
        }
        return sdf.format(this);
    }
    
    public DateTimeBuilder setPattern(String pattern){
        try{
            SimpleDateFormat sdf = new SimpleDateFormat();
            // applyPattern on a throwaway formatter only validates the pattern; if it throws, the
            // stored pattern is kept and this is still returned, so chained calls go on.
            sdf.applyPattern(pattern);
            this.pattern = pattern;
            return this;
        } catch(IllegalArgumentException ex){
            log.debug("FAiled to set pattern, " + ex.getMessage());
            return this;
        }
    }

    public String getFormat(String pattern){
        try{
            SimpleDateFormat sdf = new SimpleDateFormat();
            sdf.applyPattern(pattern);
            // A second formatter is built because the first served only as a check and carries no
            // zone.
            SimpleDateFormat sdf2 = new SimpleDateFormat(pattern);
            if(tz!=null){
                sdf2.setTimeZone(tz);
            }
            return sdf2.format(this);
        } catch(IllegalArgumentException ex){
            log.debug("Failed to set pattern, " + ex.getMessage());
            return "";
        }
    }
    
    public void setBOD() {
        Calendar c = null;
        if (tz !=null ){
            c = Calendar.getInstance(tz);
        } else {
            // With no zone set, the default zone applies; for example 14:35:12.250 local time
            // becomes 00:00:00.000 of that same local day.
            c = Calendar.getInstance(Locale.getDefault());
        }
        c.setTime(this);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        
        // Only the held millisecond value changes; pattern and zone are kept.
        this.setTime(c.getTimeInMillis());
    }

    public String toString() {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        if(tz!=null){
            sdf.setTimeZone(tz);
        }
        return sdf.format(this);
    }
}
