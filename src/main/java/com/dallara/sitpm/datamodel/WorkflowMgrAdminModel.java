/*
 * Holds workflow manager admin settings: a log level readable and writable from outside, and a
 * time zone that starts null.
 */
package com.dallara.sitpm.datamodel;

public class WorkflowMgrAdminModel
{	
	private int logLevel;
	
	private String timeZone = null;

	public WorkflowMgrAdminModel()
	{
	}
	
	public int getLogLevel()
	{
		return logLevel;
	}
	
	public void setLogLevel(int logLevel)
	{
		this.logLevel = logLevel;
	}
	
	void setTimeZone(String timeZone)
	{
	}
	
	public String getTimeZone()
	{
		return timeZone;
	}
}
