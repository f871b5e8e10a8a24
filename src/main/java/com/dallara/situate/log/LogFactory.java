/*
 * Hands out one shared Log, built on first request, whatever class asks.
 */
package com.dallara.situate.log;

public class LogFactory {

    static Log log = null;

    public static Log getLog(Class clazz) {
        if (log == null) {
            log = new Log();
        }
        return log;
    }
}
