/*
 * Every Log method passes straight to one commons-logging logger obtained once for the Sitpm
 * class, so the level checks and output follow that logger's configuration.
 */
package com.dallara.sitpm;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The console's own logger, returned by Sitpm.getLogger(). It writes through commons-logging
 * under the Sitpm category; common.XLog forwards to it once Sitpm has handed it over.
 */
public class SitpmLog implements Log
{
    /**
     * Fixed at construction and never replaced, so each SitpmLog instance writes through the same
     * underlying logger for its whole life.
     */
    private final Log log;

    public SitpmLog()
    {
        // Keyed on Sitpm.class rather than this class, so messages sent here are filed as the main
        // console's.
        log = LogFactory.getLog(Sitpm.class);
    }

    /**
     * Callers can use these checks to skip building costly messages when a level is off.
     */
    public boolean isDebugEnabled() { return log.isDebugEnabled(); }
    public boolean isErrorEnabled() { return log.isErrorEnabled(); }
    public boolean isFatalEnabled() { return log.isFatalEnabled(); }
    public boolean isInfoEnabled() { return log.isInfoEnabled(); }
    public boolean isTraceEnabled() { return log.isTraceEnabled(); }
    public boolean isWarnEnabled() { return log.isWarnEnabled(); }

    public void trace(Object message) { log.trace(message); }
    public void trace(Object message, Throwable t) { log.trace(message, t); }
    public void debug(Object message) { log.debug(message); }
    public void debug(Object message, Throwable t) { log.debug(message, t); }
    public void info(Object message) { log.info(message); }
    public void info(Object message, Throwable t) { log.info(message, t); }
    public void warn(Object message) { log.warn(message); }
    public void warn(Object message, Throwable t) { log.warn(message, t); }
    public void error(Object message) { log.error(message); }
    public void error(Object message, Throwable t) { log.error(message, t); }
    public void fatal(Object message) { log.fatal(message); }
    public void fatal(Object message, Throwable t) { log.fatal(message, t); }
}
