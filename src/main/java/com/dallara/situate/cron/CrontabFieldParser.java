/*
 * Parses one field's text for a field id into a CrontabField.
 */
package com.dallara.situate.cron;

import java.text.ParseException;

public interface CrontabFieldParser {
    public CrontabField parseField(String value, int field) throws ParseException;
}
