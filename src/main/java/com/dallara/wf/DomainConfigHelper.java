package com.dallara.wf;

import com.dallara.situate.AssetData;

import java.util.Properties;

/**
 * What the workflow engine reads of the domain's configuration (the domain manager implements
 * it).
 */
public interface DomainConfigHelper {

	public String getDomain();

	public String getInstallPath();

	public String getHostname();

	/**
	 * The user runs execute as when nothing else names one.
	 */
	public String getDefaultUser();

	public String getDefaultGroup();

	/**
	 * True if the licence enables the module.
	 */
	public boolean isModuleEnabled(String module);

	public boolean isSituateShutdown();

	public Properties getDomainProperties();

	/**
	 * How many days the logs of finished runs are kept.
	 */
	public int getDaysOfJobsToKeep();

	/**
	 * The asset of the server itself.
	 */
	public AssetData getXonaServer();
}
