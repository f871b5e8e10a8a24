/*
 * Gives parseField a concrete host; parseField delegates to the factory's per-field parser, so
 * these two throwing methods are not reached through it.
 */
package com.dallara.situate.cron;

import java.text.ParseException;
import java.util.List;

public class DefaultCrontabFieldParser extends AbstractCrontabFieldParser {

    @Override
    public List<String> filterField(List<String> fieldValues, String increment) throws ParseException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected String getRange() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
