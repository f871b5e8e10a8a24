/*
 * Shared constants: directory and file names, property keys and marker values used across the
 * program. The path constants are joined with File.separator when the class initialises, so they
 * take the separator of the platform the program runs on. The class holds only static members and
 * cannot be instantiated.
 */
package com.dallara.situate;

import java.io.File;

/**
 * Constants for Situate.  These are used throughout the code - don't change unless you know what you are doing
 *
 *
 */
public final class Const {

	// Prevent instantiation of this class
	private Const()
	{
		// Throwing here means even a reflective call to this private constructor fails, so no
		// instance can ever exist.
		throw new AssertionError();
	}

	public static final String DOMAIN_PREFIX = "sit-"; 
	
	/**
	 * This literal is not built from DOMAIN_PREFIX, so changing that prefix leaves this name
	 * unchanged.
	 */
	public static final String PLATFORM_AUTH_SERVICE_NAME = "sit-xona";
	
	/**
	 * The suffix is stored without a leading dot.
	 */
	public static final String CREDENTIAL_FILENAME_SUFFIX = "pb";
	
	public static final String AGENT_DATA_DIRNAME = "data";
        
	public static final String PROJ_RELEASES_DIRNAME = "releases";
	public static final String PROJ_ACTIVATED_DIRNAME = "activated";
	/**
	 * This has the same value as STAGING_TEMPLATE_DIR_NAME, but the two are independent, so
	 * changing one does not change the other.
	 */
	public static final String PROJ_TEMPLATE_DIRNAME = "templates";
		
	public static final String PROJ_SECURITY_DIRNAME = "security";
	
	/**
	 * The value is "data/releases" on Unix and "data\releases" on Windows.
	 */
	public static final String PROJ_RELEASES_DIR = AGENT_DATA_DIRNAME + File.separator + PROJ_RELEASES_DIRNAME;
	
	/**
	 * The value is "data/releases/templates" on Unix, so the template directory sits inside the
	 * releases directory and moves if either name changes.
	 */
	public static final String PROJ_TEMPLATE_DIR = PROJ_RELEASES_DIR + File.separator + PROJ_TEMPLATE_DIRNAME;
        
	/**
	 * The value is "data/activated" on Unix, a sibling of the releases directory under the same
	 * data directory.
	 */
	public static final String PROJ_ACTIVATED_DIR = AGENT_DATA_DIRNAME  + File.separator + PROJ_ACTIVATED_DIRNAME;
        
	// config files.
	public static final String SITUATE_DEPLOYER_CONFIG = "situate-deployer-config.xml";
	public static final String DEPLOYER_MANIFEST_CONFIG = "deployment-manifest.xml"; // no underscores in these 2...
	
	public static final String ASSEMBLE_WORKFLOW_FILENAME = "workflow-assemble.xml";
	public static final String DEPLOY_WORKFLOW_FILENAME = "workflow-deploy.xml";
    public static final String INITIATE_WORKFLOW_FILENAME = "workflow-initiate.xml";
	public static final String ASSEMBLE_DEPLOY_WORKFLOW_FILENAME = "workflow-assemble-deploy.xml";
	public static final String ALL_WORKFLOW_FILENAME = "workflow-all.xml";
	public static final String DEPLOY_INITIATE_WORKFLOW_FILENAME = "workflow-deploy-initiate.xml";
       
    
	public static final String DEPLOYER_ENVIRONMENT_CONFIG = "environment-config.xml";
	/**
	 * This is a prefix only, not a complete file name like DEPLOYER_ENVIRONMENT_CONFIG.
	 */
	public static final String DEPLOYER_ENVIRONMENT_CONFIG_PREFIX = "environment-config-";
    public static final String DEPLOYER_RELEASE_CONFIG = "release-config.xml";
    
    // config files and directories.
    public static final String DEF_DEPLOYER_STAGE_DIRNAME = "staging";
    
    public static final String STAGING_TEMPLATE_DIR_NAME = "templates";
    public static final String DEF_DEPLOYER_GENERATED_DIRNAME = "generated";
    
    public static final String DEPLOYER_HISTORY_FILENAME = "history.xml";

     // Database params.
    public static final String PROP_DB_CACHE_SIZE = "databaseCacheSize";
    public static final String PROP_DB_CACHE_ROWS = "databaseCacheRows";
    public static final String PROP_DB_WRITE_DELAY = "databaseWriteDelay";
    public static final String PROP_DB_NIO_SIZE = "databaseNioSize";
    public static final String PROP_DB_LOG_SIZE = "databaseLogSize";
    public static final String PROP_DB_TRANSACTION_CONTROL = "databaseTransactionControl";
    
    public static final String PROP_ASSET_USED = "used-agents";
    
    public static final String EMB_SCRIPT_TASK_PREFIX = "___";

    public static final String ENDPOINT_CREDENTIAL_PREFIX = "endpoint";
   
    /**
     * These five long values run from 0 to 4 and are all different; a new marker needs a value not
     * already used here.
     */
    public static final long TIME_NEVER = 0L;
    public static final long TIME_IN_QUEUE = 1L;
    public static final long TIME_PAUSED = 2L;
    public static final long TIME_DISABLED = 3L;
    public static final long TIME_EMPTY = 4L;
    
    public static final String PROP_GW_DOMAIN_NAME = "GW_DOMAIN";
    public static final String PROP_GW_SERVER_NAME = "GW_SERVER";
    public static final String PROP_GW_SERVER_PORT = "GW_SERVER_PORT";
    public static final String PROP_GW_HTTP_PORT = "GW_HTTP_PORT";
    public static final String PROP_GW_HTTPS_PORT = "GW_HTTPS_PORT";
    public static final String PROP_GW_USE_SSL = "GW_USE_SSL";
    public static final String PROP_GW_USE_DoS_FILTER = "GW_USE_DoS_FILTER";
    public static final String PROP_GW_USE_CORS = "GW_USE_CORS";
    public static final String PROP_DOMAIN_MOBILE_GW_HOST = "mobileGwHost";
    
    public static final String PROP_WEB_RESOURCE_DIRNAME = "html";
    public static final String PROP_WEB_RESOURCE_DATA_DIRNAME = "data";
    /**
     * The value is "html/data/images" on Unix. Its "data" comes from
     * PROP_WEB_RESOURCE_DATA_DIRNAME, not AGENT_DATA_DIRNAME, although both hold the same text.
     */
    public static final String PROP_WEB_RESOURCE_IMG_DIR = PROP_WEB_RESOURCE_DIRNAME + File.separator + PROP_WEB_RESOURCE_DATA_DIRNAME + File.separator + "images";
    public static final String ATTR_WF_TYPE = "type";
    public static final String ATTR_WF_STATE = "state";
    public static final String ATTR_WF_CONTAINSCHANGES = "containsChanges";
    public static final String ATTR_WF_DOCUMENTVER = "documentVersion";
    
    public static final String QUERY_PARAMETER_QUERYTYPE = "queryType";
}
