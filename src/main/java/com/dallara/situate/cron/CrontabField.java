package com.dallara.situate.cron;

import java.util.List;

/**
 * Mutable result of parsing one field; values are decimal strings already stepped and
 * range-checked by the field parser.
 */
public class CrontabField {

    /** True if the field value was an astrick meaning all possible values. */
    public boolean allValues;
    /**
     * Lists all values that the field contains. I.e. for the hour field the 
     * values may be 0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,...23.
     */
    public List<String> values;
    /**
     * Lists an incement value at which to run the job. For example, if this
     * field is used for the minute, and incrementValue is '45' then this job
     * would run every 45 minutes.
     */
    public String incrementValue;
}
