/*
 * Implements Situate mostly through native methods, and the constructor calls the native open
 * before anything else. Only the initial directory is held in Java, in a field that setDirectory
 * overwrites. TimeHelper and the two conversion methods pass calendar fields between Java and
 * native code. buildTm splits a millisecond instant in a zone into these fields, and buildTime
 * turns them back into seconds since the epoch.
 */
package com.dallara.situate;

import java.util.Calendar;
import java.util.TimeZone;

public class SituateImpl implements Situate {

	// Constructors
	public SituateImpl() {
		open();
	}

	private native void open();

	// Situate methods
	public native void log( String s );

	public native String makeGUID();

	public native void registerClass( int type, Class c );

	public native void registerAuthHelper( AuthHelper helper );

	public native Directory authenticate( String user, String password, String account, String ticket_name, String credentialName, AuthUpdateListener listener )
	throws DirectoryException;

	public Directory getInitialDirectory() { return dir; }
	
	public void setDirectory( Directory dir ) { this.dir = dir; }
	
	/**
	 * Creates an attribute object via JNI.
	 * @return Attributes 
	 */
	public native Attributes createAttributes();
	
	public native AnyArray createAnyArray();
	
	public native int getNetClientMode();
	
	public native void shellExecute( String command, String argument );

	public native AssetMapper getAssetMapper();
	
	/**
	 * Stays null until setDirectory is called.
	 */
	Directory dir;
	
	// native method helpers
	public static class TimeHelper {
		public int year;
		public int mon;
		public int day;
		public int dow;
		public int hour;
		public int min;
		public int sec;
		public String wall;
		public int ofs;
		
		public void logIt() {
			System.out.println( "year = " + year + ", mon = " + mon + ", day = " + day + ", dow = " + dow + ", hour = " + hour + ", min + " + min + ", sec = " + sec + ", wall = " + wall + ", ofs = " + ofs );
		}
	}
	
	/**
	 * Any Throwable gives null, including the NullPointerException from TimeZone.getTimeZone when
	 * isUtc is false and timeZone is null.
	 */
	public TimeHelper buildTm( boolean isUtc, String timeZone, long time ) {
		
		try {
			TimeZone tz;
			
			if ( isUtc )
				tz = TimeZone.getTimeZone( "UTC" );
			else
				tz = TimeZone.getTimeZone( timeZone );
			
			if ( tz == null )
				return null;
			
			Calendar c = Calendar.getInstance( tz );
			
			if ( c == null )
				return null;
			
			c.setTimeInMillis( time );
			
			TimeHelper h = new TimeHelper();
			h.year = c.get( Calendar.YEAR );
			
			// Only years after 1900 are offset: 2024 is stored as 124, while 1850 stays 1850.
			if ( h.year > 1900 )
				h.year -= 1900;	// years since 1900
			
			h.mon = c.get( Calendar.MONTH );	// Jan = 0
			h.day = c.get( Calendar.DAY_OF_MONTH );	// 1..
			h.dow = c.get( Calendar.DAY_OF_WEEK ) - 1;	// Sunday = 0, 1 = monday..
			h.hour = c.get( Calendar.HOUR_OF_DAY );
			h.min = c.get( Calendar.MINUTE );
			h.sec = c.get( Calendar.SECOND );
			// DST_OFFSET is nonzero only while daylight time applies in tz at that instant, so it
			// picks the daylight or standard display name.
			boolean daylight = c.get( Calendar.DST_OFFSET ) != 0;
			int tzstyle = 0;	// TimeZone.SHORT
			h.wall = c.getTimeZone().getDisplayName( daylight, tzstyle );
			// ZONE_OFFSET excludes daylight saving, so ofs is the standard offset: -18000000 ms
			// gives -300 in both summer and winter.
			h.ofs = c.get( Calendar.ZONE_OFFSET ) / 1000 / 60;	// need minutes
			return h;
		}
		catch ( Throwable e ) {
			return null;
		}
	}
	
	/**
	 * dow, wall and ofs are ignored. Calendar is lenient by default, so out-of-range fields roll
	 * over: mon 12 gives January of the next year. Milliseconds are zeroed, so dividing by 1000
	 * gives exact seconds.
	 */
	public long buildTime( String timeZone, TimeHelper th ) {
		
		TimeZone tz = TimeZone.getTimeZone( timeZone );
		Calendar c = Calendar.getInstance( tz );
		
		c.set( Calendar.YEAR, th.year + 1900 );
		c.set( Calendar.MONTH, th.mon );
		c.set( Calendar.DAY_OF_MONTH, th.day );
		c.set( Calendar.HOUR_OF_DAY, th.hour );
		c.set( Calendar.MINUTE, th.min );
		c.set( Calendar.SECOND, th.sec );
		c.set( Calendar.MILLISECOND, 0 );	// whole seconds only
		
		return c.getTimeInMillis() / 1000;
	}

}
