/*
 * Reads configuration values through native getters, each of which takes a default, and defines
 * log levels 1 to 6 from most to least verbose.
 */
package com.dallara.situate;

public class SituateProperties {

    public static final String LOG_SYSD = "log_sysd";

    public static final int LOG_TRACE = 1;
    public static final int LOG_DEBUG = 2;
    public static final int LOG_INFO = 3;
    public static final int LOG_WARNING = 4;
    public static final int LOG_ERROR = 5;
    public static final int LOG_CRITICAL = 6;

    public static native int getIntProperty( String key, int def );
    
    public static native String getStringProperty( String key, String def );
    
    public static native boolean getBooleanProperty( String key, boolean def );
    
    public static native int getLevelProperty( String key, int def );

    public static native double getDoubleProperty( String key, double def );

    public static boolean isDebugEnabled( String key ) {
        // The key's level defaults to LOG_INFO (3), so with no setting both debug and trace checks
        // return false.
        int lvl = getLevelProperty( key, LOG_INFO );
        // A lower number means more output, so a level of 1 or 2 enables debug.
        return lvl <= LOG_DEBUG;
    }
    
    public static boolean isTraceEnabled( String key ) {
        int lvl = getLevelProperty( key, LOG_INFO );
        return lvl <= LOG_TRACE;
    }
}
