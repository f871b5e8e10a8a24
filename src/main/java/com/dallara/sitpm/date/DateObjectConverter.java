/*
 * Turns a value into display text for JIDE converters. A FormattedDate renders through its own
 * format method, while null or any other object shows "<never>". Only the to-string direction is
 * provided.
 */
package com.dallara.sitpm.date;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

public class DateObjectConverter implements ObjectConverter {

    public String toString(Object o, ConverterContext cc) {
        if (o != null && o instanceof FormattedDate) {
            FormattedDate date = (FormattedDate)  o;
            return date.format();
        }
        
        return "<never>";
    }

    public boolean supportToString(Object o, ConverterContext cc) {
        return true;
    }

    public Object fromString(String string, ConverterContext cc) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean supportFromString(String string, ConverterContext cc) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
