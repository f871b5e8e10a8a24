/*
 * Boots the domain manager and then serves as the hub that the other server modules query.
 * moduleMain registers object classes with SituateFactory, takes the instance from the container
 * and calls init. init loads dommgr.xml and the domain properties, backs up the config, and reads
 * the server mode. It then starts the embedded database unless VALGRIND is set, and builds or
 * looks up each sub-manager, the workflow manager included. The manager fields that init fills are
 * shared by the getters, getStatistics and the shutdown handler. Statistics, log4j reloads and JVM
 * checks run on ThreadPool timers that each schedule their own next run.
 */
package com.dallara.situate.dommgr.impl;

import com.dallara.situate.AssetData;
import com.dallara.situate.Attributes;
import com.dallara.situate.AuditLogger;
import com.dallara.situate.EndpointData;
import com.dallara.situate.FileTransfer;
import com.dallara.situate.MultiTypeString;
import com.dallara.situate.SitEvent;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.UserPrompt2;
import com.dallara.situate.agent.ModuleClassLoader;
import com.dallara.situate.agent.ShutdownHandler;
import com.dallara.situate.agent.SituatePropertiesListener;
import com.dallara.situate.agent.asset.AssetMapperHelper;
import com.dallara.situate.alert.AlertWriter;
import com.dallara.situate.alert.Rule;
import com.dallara.situate.alert.RuleAssetEntry;
import com.dallara.situate.alert.RuleSet;
import com.dallara.situate.audit.AuditLogEntry;
import com.dallara.situate.ci.Ci;
import com.dallara.situate.ci.CiUpdate;
import com.dallara.situate.di.SituateContainer;
import com.dallara.situate.domain.AlertManager;
import com.dallara.situate.domain.AssetManager;
import com.dallara.situate.domain.DomMgr;
import com.dallara.situate.domain.DomMgrFactory;
import com.dallara.situate.dommgr.UserData;
import com.dallara.situate.dommgr.database.DbProvider;
import com.dallara.situate.dommgr.exceptions.ConfigManagerException;
import com.dallara.situate.dommgr.model.BootStrapConfig;
import com.dallara.situate.dommgr.schema.DomainConfigDocument;
import com.dallara.situate.ha.CriticalFile;
import com.dallara.situate.ha.CriticalFileInputStream;
import com.dallara.situate.ha.CriticalFileOutputStream;
import com.dallara.situate.ha.CriticalFiles;
import com.dallara.situate.ha.HaNotifier;
import com.dallara.situate.ha.PrimaryHaServer;
import com.dallara.situate.ha.StandbyHaClient;
import com.dallara.situate.log.LogFactory;
import com.dallara.situate.sel.VariableSet;
import com.dallara.situate.util.FileUtils;
import com.dallara.wf.ApprovalEngine;
import com.dallara.wf.ApprovalEngineImpl;
import com.dallara.wf.DomainConfigHelper;
import com.dallara.wf.GroupMgr;
import com.dallara.wf.WorkflowAnalyzer;
import com.dallara.wf.WorkflowFactory;
import com.dallara.wf.WorkflowFactoryImpl;
import com.dallara.wf.WorkflowMgr;
import com.dallara.wf.WorkflowMgrImpl;
import com.dallara.wf.api.GroupedObject;
import com.dallara.wf.api.ObjVariableSet;
import com.dallara.wf.io.WorkflowIoHelper;
import com.dallara.wf.io.WorkflowIoHelperImpl;
import com.dallara.wf.schedule.ScheduleAnalyzer;
import com.dallara.wf.schedule.ScheduleAnalyzerImpl;
import com.dallara.wf.var.VarEngine;
import com.dallara.wf.var.VarEngineImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.log4j.PropertyConfigurator;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlOptions;

/**
 * One instance fills three roles: domain config helper, database connection provider and domain
 * manager. init publishes it through DomMgrFactory.set before any sub-manager is started.
 */
public class DomMgrImpl implements DomainConfigHelper, DbProvider, DomMgr {
	private static final Log log = LogFactory.getLog(DomMgrImpl.class);

    /**
     * Every file path in this class is built as install path, then this directory, then a file
     * name.
     */
    public static final String DATA_DIR = "data";
    private static final String HISTORY_FILE = DATA_DIR + File.separator
            + "history.xml";
    private static final String DOMMGR_FILENAME = "dommgr.xml";
    private static final String DOMPROPS_FILENAME = "domprops.properties";
    /**
     * The startup backup is written next to the live file as dommgr.xml.laststartup.
     */
    private static final String LAST_STARTUP_EXTENSION = "laststartup";
    
	/**
	 * Variable set handed to the workflow manager at startup; init puts the grouped asset object
	 * into it under the key "assets".
	 */
	private ObjVariableSet obj;

	/**
	 * Set to true only by the shutdown handler registered in init, and read through
	 * isSituateShutdown.
	 */
	private boolean situateShutdown;
	
	/**
	 * Assigned only when the server mode starts with "standby/" or "test/".
	 */
	StandbyHaClient haClient = null;
    /**
     * True only when the VALGRIND environment variable equals "true" (case-insensitive). In that
     * case hsql is never created and both connection getters return null.
     */
    private boolean datbaseOff = false;
    public boolean isDatbaseOff(){
    	return datbaseOff;
    }

	/**
	 * Real setup waits for init, because it needs the module class loader and the startup
	 * properties.
	 */
	public DomMgrImpl() {
		situateShutdown = false;
	}

	/**
	 * Reads mcl, so calling this before init has set that field throws a NullPointerException.
	 */
	public String getHostname() {
		return mcl.getHostname();
	}
	
	/**
	 * Both flags are refreshed by updateProperties from the Situate properties "performance" and
	 * "routine_gc".
	 */
	private boolean printPerformance = false;
	private boolean routineGc = false;
	
	/**
	 * Time of the last heap report in milliseconds; 0 means no report has been printed yet.
	 */
	private long lastPerf = 0;
	/**
	 * Schedules one runnable 60000 ms ahead, and that runnable calls doJvmMaintenance again at its
	 * end. This gives a chain of checks about a minute apart that keeps running for the life of
	 * the process.
	 */
	public void doJvmMaintenance(){
		ThreadPool.setTimer(new Runnable() {
			public void run() {
			    // Throttles the heap report to once per 15*60*1000 = 900000 ms. With one-minute
			    // ticks it prints on the first tick with the flag on, then on the first tick after
			    // more than 900000 ms have passed.
			    if (printPerformance && (lastPerf == 0 || System.currentTimeMillis() - lastPerf > 15*60*1000)) {
			        lastPerf = System.currentTimeMillis();
			        // print perf info
		            Runtime r = Runtime.getRuntime();
		            log.info("== JAVA heap info: free: " + r.freeMemory() + ", total: " + r.totalMemory());
		            // Only pools of type HEAP are logged; non-heap pools are skipped.
		            for (MemoryPoolMXBean mpBean: ManagementFactory.getMemoryPoolMXBeans()) {
		                if (mpBean.getType() == MemoryType.HEAP) {
		                    log.info("    region: " + mpBean.getName() + ", " + mpBean.getUsage());
		                }
		            }
			    }
			    
			    // force garbage collection
			    if (routineGc) {
	                Runtime r = Runtime.getRuntime();
	                log.info("== JAVA forcing GC");
			        r.gc();
			    }
			    
				doJvmMaintenance();
			}
		}, 60000);
	}
	
	/**
	 * Assigned at the start of init; most methods read it.
	 */
	ModuleClassLoader mcl;
	/**
	 * Each flag is on only when its property equals "on", ignoring case. A missing property or any
	 * other value turns it off.
	 */
	private void updateProperties() {
	    String s = mcl.getSituateProperty("performance");
	    printPerformance = (s != null && s.equalsIgnoreCase("on"));

        s = mcl.getSituateProperty("routine_gc");
        routineGc = (s != null && s.equalsIgnoreCase("on"));
	}
	
	private void init(ModuleClassLoader mcl, Properties p) throws Exception {
		this.mcl = mcl;
	
		// The instance is published first so that components built later in init can reach it
		// through DomMgrFactory.
		DomMgrFactory.set(this);
		
		this.obj = new ObjVariableSet();

		// Get the situate container
		situateContainer = mcl.getContainer();
		
		// Always start the domain configuration manager
        log.info("    Starting domain config manager...");
        // Created before loadExtendConfig and the workflow setup, because both read the extended
        // config through this manager.
        domainConfigManager = new DomainConfigManagerImpl(getInstallPath());

        // When upgradeAction is set, the workflow manager is built but neither started nor
        // federated, and the named one-time action runs at the end of init.
        String ua = p.getProperty("upgradeAction");
        if (ua != null) {
        	log.info("===");
        	log.info("Upgrade action set to: " + ua);
        	log.info("    (performing minimal startup");
        	log.info("===");
        }
        
        // loadData exits the process if dommgr.xml cannot be parsed, so the backup below is only
        // ever made of a file that parsed.
        loadData();

        // create a backup of dommgr config
        log.info("    Creating last startup backup of dommgr config file...");
        createDomConfigBackup();

        recoverHistory();
        
        // Must come before the workflow setup, which reads daysOfJobsToKeep from the extended
        // config.
        loadExtendConfig();
        
        // Allow the Domain Manager to react to changes in Situate properties.
        mcl.addSituatePropertiesListener(new SituatePropertiesListener(){
        	public void propertiesChanged() {
        		updateProperties();
        	}
        });
        // The listener fires only on later changes, so the current values are applied once here.
        updateProperties();
        
        //
        // Close the database when the daemon is shutting down.
        mcl.addShutdownHandler(new ShutdownHandler() {
			// Marks shutdown, then writes dommgr.xml through configChanged, then stops the
			// workflow manager and the database. Both are null-checked: standby mode returns from
			// init before wfMgr is set, and VALGRIND leaves hsql null.
			public void shutdown() {
				situateShutdown = true;
				log.info("Domain Manager shutting down");
				configChanged();
				
				// shutdown the workflow manager if it is running
				if (wfMgr != null) {
					wfMgr.shutdown();;
				}
				
				if (hsql != null){
					hsql.shutdown();
				}
			}
        });
		
		// Account for HA mode.
		String sm = mcl.getServerMode();
		String serves = mcl.getServesDomain();
		
		// A missing server mode or served domain ends the process with status 1 before any
		// database or manager starts.
		if (sm == null) {
			log.fatal("FATAL: SERVERMODE is undefined!");
			log.fatal("Make sure SERVERMODE=[PRIMARY|STANDBY] is defined in the /etc/situate.conf");
			System.exit(1);
		}

		log.info("    Server mode: " + sm);
		
		if (serves == null) {
			log.fatal("FATAL: SERVES is undefined!");
			log.fatal("Make sure SERVES=[domain] is defined in /etc/situate.conf");
			System.exit(1);
		}
		
        // Start the model manager.
        log.info("    Starting data model manager...");
        modelManager = situateContainer
                .getComponent(ModelManager.class);

        // Starts the lock manager.
        log.info("    Starting lock manager...");
        lockManager = situateContainer
                .getComponent(LockManager.class);

        log.info("    Starting Database...");

        //  turn off the database when the VALGRIND variable is set
        String x = System.getenv("VALGRIND");
        // Only the exact value "true", ignoring case, turns the database off; any other value or
        // an unset variable starts it.
        if (x != null && x.equalsIgnoreCase("true")){
        	datbaseOff = true;
        	log.fatal("WARNING:");
        	log.fatal("WARNING: VALGRIND variable has turned off database!!!!!");
        	log.fatal("WARNING:");
        }
        else {
	        // The database is started before the mode check, so it runs in standby, test and
	        // primary modes alike.
	        hsql = new HsqlController(this);
	        hsql.start();
	        
	        datbaseOff = false;
        }

        // Is this server running in "standby" mode?
        if (sm.toLowerCase().startsWith("standby/")) {
        	log.info(" ** Domain Manager entering standby mode **");
        	
        	/* Register the domain certificate and key files as critical files.
        	 */
        	CriticalFile cf = new CriticalFile("security/" + serves + "-cert.pem", 0600, 0);
        	// File names come from the served domain. With serves set to "dom1", this entry is
        	// "security/dom1-cert.pem".
        	CriticalFiles.add(cf);
        	
        	cf = new CriticalFile("security/" + serves + "-priv-key.pem", 0600, 0);
        	CriticalFiles.add(cf);

        	cf = new CriticalFile("security/" + serves + "-pub-key.pem", 0600, 0);
        	CriticalFiles.add(cf);

        	haNotifier = null;
        	haClient = new StandbyHaClient();
        	
        	runInStandbyMode();
        	// Returning here leaves the alert writer, audit logger, sub-managers and workflow
        	// manager null. No statistics or maintenance timers are started, and mcl.setReady is
        	// never called.
        	return;
        } else if (sm.toLowerCase().startsWith("test/")) {
        	log.info("        >> HA will run in test mode");
        	
        	// Test mode creates both the primary server and the standby client, then falls through
        	// to full primary startup.
        	haNotifier = new PrimaryHaServer();
        	haClient = new StandbyHaClient();
        	
        	runInStandbyMode();
        	// no return!
        	// don't exit, continue to the rest of the code so we can start the primary server.
        }
        else if (!sm.equalsIgnoreCase("primary")) {
        	log.error("Invalid server mode: " + sm);
        	System.exit(9);
        } else {
        	haNotifier = new PrimaryHaServer();
        }

        // Starts the alert writer.
        log.info("    Starting alert writer");
        alertWriter = new AlertWriter(this);
        
        // Starts the audit logger.
        log.info("    Starting audit logger...");
        auditLogger =
            situateContainer.getComponent(AuditLogger.class);

        log.info("    Starting role manager");
        // The cast requires the container to return a RoleManagerImpl; any other implementation
        // throws ClassCastException here.
        this.roleMgr = (RoleManagerImpl) situateContainer.getComponent(RoleManager.class);
        
        // Bind the role manager to the Situate Factory for authorization callback.
        SituateFactory.getInstance().registerAuthHelper(this.roleMgr);

        log.info("    Starting group manager....");
        this.groupMgr = situateContainer.getComponent(GroupMgrInternal.class);

		log.info("    Opening CMDB....");
		this.cmdbManager = situateContainer.getComponent(CmdbManager.class);
        
        
        log.info("    UI Action Manager....");
        this.actionManager = situateContainer.getComponent(ActionManager.class);
        
        // start the endpoint manager
        log.info("    Starting endpoint manager");
        endpointManager = situateContainer.getComponent(EndpointManager.class);
        
        // Start the asset manager.

        log.info("    Starting asset manager");
        // Built directly rather than taken from the container. It is then published to
        // AssetMapperHelper, and that cast requires this concrete type.
        assetMgr = new AssetManagerImpl(this);

        AssetMapperHelper.setAssetMapper((AssetManagerImpl)this.assetMgr);
        
        // Exposes assets to the workflow variable set as group-aware objects backed by the asset
        // and group managers.
        this.obj.addObject("assets", new GroupedObject("asset", this.assetMgr, this.groupMgr));
        
        // Starts the user manager.
        log.info("    Starting user manager");
        userMgr = situateContainer.getComponent(UserManager.class);
        
        // Starts the calendar manager.
        log.info("    Starting calendar manager");
        calendarMgr = situateContainer.getComponent(CalendarManager.class);

        // Starts the maintenance manager.
        log.info("    Starting maintenance manager");
        maintenanceMgr = situateContainer.getComponent(MaintenanceMgr.class);
        
        // Startes the repo manager.
        log.info("    Starting repo manager");
        repoManager = situateContainer.getComponent(RepoManager.class);

        this.clientClassLoader = situateContainer.getComponent(ClientClassLoaderManager.class);
        
        
        log.info("    Starting release manager");
        
        log.info("    Starting history provider");
        
        // Starts the auth service manager.
        log.info("    Starting auth service manager");
        authServiceManager = situateContainer.getComponent(AuthenticationServiceManager.class);
        
        log.info("    Starting project manager");
        projectManager = situateContainer.getComponent(ProjectManager.class);

        log.info("    Starting mutable environment manager");

        log.info("    Starting release manager");
        releaseMgr = situateContainer.getComponent(ReleaseManager.class);
        
        log.info("    Starting holiday data provider");
        holidayDataProvider = situateContainer.getComponent(HolidayDataProvider.class);

        log.info("    Starting holiday data provider - financialCalendar");
        financialCalendarProvider = situateContainer.getComponent(FinancialCalendarProvider.class);

        log.info("    Starting data config manager");
        dataConfigManager = situateContainer.getComponent(DataConfigManager.class);
        
        log.info("    Starting script manager");
        scriptManager = situateContainer.getComponent(ScriptManager.class);
        
        log.info("    Starting dashboard manager");
        dashboardManager = situateContainer.getComponent(DashboardManager.class);
        
        log.info("    Starting license manager");
        licenseManager = (LicenseManager) situateContainer.getComponent(LicenseManager.class);
        
        log.info("    Starting Situate properties manager");
        propertiesManager = situateContainer.getComponent(PropertiesManager.class);
        
        log.info("    Starting alert manager");
        alertManager = situateContainer.getComponent(AlertManager.class);
        
        log.info("    Starting workflow manager...");
        try {
            this.workflowIoHelper = situateContainer
                .getComponent(WorkflowIoHelper.class);
            
	        // The workflow manager is assembled here from fresh helper instances. Its
	        // WorkflowIoHelper is a new WorkflowIoHelperImpl, not the container component just
	        // stored in workflowIoHelper.
	        ScheduleAnalyzer sa = new ScheduleAnalyzerImpl(calendarMgr);
	        WorkflowFactory wf = new WorkflowFactoryImpl();
	        ApprovalEngine ae = new ApprovalEngineImpl();
	        WorkflowIoHelper wioh =
	        	new WorkflowIoHelperImpl();
	        VarEngine varEngine = new VarEngineImpl();
	        GroupMgr gm = new com.dallara.wf.GroupMgrImpl();
	        WorkflowMgrImpl wmi = new WorkflowMgrImpl(wf, calendarMgr, ((AssetManagerImpl)assetMgr),
	        		sa, ae, wioh, auditLogger,  gm, varEngine, mcl);
	        // getDoc is non-null here because loadData exits the process when dommgr.xml cannot be
	        // parsed.
	        wmi.setDomain(this.getDoc().getDomainConfig().getDomain());
	        // Comes from the extended config, with 30 used when the value is missing, empty or
	        // "0".
	        wmi.setDaysOfJobsToKeep(this.getDaysOfJobsToKeep());
	        
	        wfMgr = wmi;
	        
	        
	        // Assign Cmdb to wfMgr
	        wfMgr.setCmdbManager(this.cmdbManager.getCmdb());
	        
	        // Startup must come before federate; both are skipped when an upgrade action is
	        // running.
	        if (ua == null) {
	            // start the workflow manager
				wfMgr.startup(this.getInstallPath(), mcl, this, obj, this, this.getNotifier(), this.userMgr);
				
			    // Now that the workflow manager is started, start the federation process.
		        wfMgr.federate();
	        }
        }
        catch (Exception e) {
        	// Any exception while building or starting the workflow manager ends the process with
        	// status 1.
        	log.fatal("Failed to instantiate workflow manager, " + e.getMessage());
        	e.printStackTrace();
        	System.exit(1);
        }
        
        log.info("    Starting workflow schedule analyzer...");
        workflowAnalyzer = situateContainer.getComponent(WorkflowAnalyzer.class);

        log.info("    ** Logging Started **");

        ((AuditLoggerImpl)(auditLogger)).setWorkflowManager(wfMgr);
        ((AuditLoggerImpl)(auditLogger)).recordStartup();
        
        // Started only after the workflow manager exists, since the asset manager was built before
        // it.
        assetMgr.initAssetUpdateQueue();
        
        log.info("    Start listener for monitoring alerts");
        alertWriter.initAlertListener();
        
        if (wfMgr !=null)   log.info("Initial queue stats, " +
				"Active: [" + wfMgr.getActiveList().size() + "] " + 
				"Recent: [" + wfMgr.getRecentList().size() + "] " + 
				"Unconfirmed: [" + wfMgr.getUnconfirmedList().size() + "]");
			
		
	    // Start statistics collection
        ThreadPool.setTimer(new Runnable() {
            public void run() {
                collectStatistics();
            }
        }, 5 * 1000);
        ThreadPool.setTimer(new Runnable() {
            public void run() {
                collectPersistentStatistics();
            }
        }, 5 * 1000);
        
        doJvmMaintenance();
        
        // Marked ready only after every manager and timer above has been set up.
        mcl.setReady(true);
        
        // if we are upgrading run one time actions here
        if (ua != null) {
            // "convertToMysql" moves the database contents through hsql and then exits with status
            // 0. An unknown action is only logged, and the server keeps running normally.
            switch (ua) {
            case "convertToMysql":
    			hsql.moveToMysql();
    			System.exit(0);
    			break;
    		default:
    			log.error("DomMgr: Unsupported upgrade action: " + ua);
    			break;
            }
        }
	}
	
	/**
	 * Returns true if a module is licensed.
	 * 
	 * @param mod the module in question
	 * @return true if licnesed, false otherwise.
	 */
	public boolean isModuleEnabled(String mod) {
		/* First check to see if every module is enabled.
		 */
		String s = mcl.getLicenseValue("module-all");
		// A license value of "enabled", in any case, for "module-all" unlocks every module.
		// Otherwise the key is "module-" plus the name, so mod "reports" checks "module-reports".
		if (s != null && s.equalsIgnoreCase("enabled")) {
			return true;
		}

		/* Check to see if just this module is enabled.
		 */
		s = mcl.getLicenseValue("module-" + mod);
		if (s != null && s.equalsIgnoreCase("enabled")) {
			return true;
		}
		
		/* Module is not enabled.
		 */
		return false;
	}
	
	
	public com.dallara.situate.domain.GroupMgr getGroupMgr() {
		return this.groupMgr;
	}
	
	public AlertWriter getAlertWriter() {
		return alertWriter;
	}

	/**
	 * Splits the server mode on "/" and consumes the first two tokens without keeping them. A mode
	 * such as "standby" with nothing after the slash has a single token, so the second nextToken
	 * throws NoSuchElementException.
	 */
	public void runInStandbyMode() {
		String sm = mcl.getServerMode();
		StringTokenizer t = new StringTokenizer(sm, "/");
    	t.nextToken(); // skip over "standby" or "test"
    	t.nextToken();
	}
	

	public AuthenticationServiceManager getAuthenticationServiceManager() {
		return authServiceManager;
	}
	
	
	public void calendarsChanged() {
		wfMgr.calendarsChanged();
	}
	
	public AuditLogger getAuditLogger() {
		return auditLogger;
	}
	
	public ReleaseInstanceManager getReleaseInstanceManager() {
		return releaseInstanceMgr;
	}
	
	private void recoverHistory() throws Exception {
	}

	/**
	 * Entry point for the module. Each class is registered under its object id before the manager
	 * is created. Any exception from init is logged as fatal and ends the process with status 1.
	 */
	public static void moduleMain(ModuleClassLoader mcl, Properties p) {
		SituateFactory.getInstance().registerClass(AuditLogEntry.objectID, AuditLogEntry.class);
		SituateFactory.getInstance().registerClass(4000, AssetData.class);
		SituateFactory.getInstance().registerClass(4002, UserData.class);
		SituateFactory.getInstance().registerClass(4001, EndpointData.class);
        SituateFactory.getInstance().registerClass(UserPrompt2.objectID, UserPrompt2.class);
        SituateFactory.getInstance().registerClass(UserPrompt2.UserPromptInfo.objectID, UserPrompt2.UserPromptInfo.class);
        SituateFactory.getInstance().registerClass(RuleSet.objectID, RuleSet.class);
        SituateFactory.getInstance().registerClass(Rule.objectID, Rule.class);
        SituateFactory.getInstance().registerClass(RuleAssetEntry.objectID, RuleAssetEntry.class);
        SituateFactory.getInstance().registerClass(2303, MultiTypeString.class);
        SituateFactory.getInstance().registerClass(FileTransfer.objectID, FileTransfer.class);
        SituateFactory.getInstance().registerClass(SitEvent.objectID, SitEvent.class);
        SituateFactory.getInstance().registerClass(Ci.objectID, Ci.class);
        SituateFactory.getInstance().registerClass(CiUpdate.objectID, CiUpdate.class);
        
		// construct a VariableSet once so its class is initialized
		new VariableSet();
		
		try {
            log.info("Starting domain manager...");
			// Taken from the container rather than constructed, so the container decides which
			// instance is used.
			DomMgrImpl domainMgr = mcl.getContainer().getComponent(DomMgrImpl.class);
			domainMgr.init(mcl, p);
		} catch (Exception ex) {
			log.fatal("Fatal error starting domain manager", ex);
			System.exit(1);
		}
	}
	
	/**
	 * Returns null when the database is off, and also when a connection cannot be obtained, so
	 * callers must handle null.
	 */
	public Connection getHsqlConnection() {
		try {
			if (hsql == null){
				return null;
			}
			return hsql.getConnection();
		} catch (SQLException ex) {
			log.error("Unable to obtain a connection to the audit database", ex);
			return null;
		}
	}
	
	/**
	 * Returns null only when the database is off; unlike the method above, it has no SQLException
	 * handling.
	 */
	public Connection getHsqlCleanupConnection() {
		if (hsql == null){
			return null;
		}
		return hsql.getCleanupConnection();
	}
	
	
	/**
	 * Starts from the asset manager's attributes and adds "domain". Each other manager's
	 * attributes are then copied over in order, so a later source overwrites an equal name. If
	 * both the user and workflow managers report "count", the workflow value is kept.
	 */
	public Attributes getStatistics() {
		Attributes attrs = assetMgr.getStatistics();
		
		// add "domain"
		attrs.setAttribute("domain", mcl.getServesDomain());
		
		com.dallara.situate.Attributes a;
		
		//
		// user manager
		a = userMgr.getStatistics();
		for (String s : a.getAttributeNames()) {
			attrs.setAttribute(s, a.getAttribute(s));
		}

		//
		// calendar manager
		a = calendarMgr.getStatistics();
		for (String s : a.getAttributeNames()) {
			attrs.setAttribute(s, a.getAttribute(s));
		}
		
		//
		// group manager
		a = groupMgr.getStatistics();
		for (String s : a.getAttributeNames()) {
			attrs.setAttribute(s, a.getAttribute(s));
		}
		
		//
		// endpoint manager
		a = endpointManager.getStatistics();
		for (String s : a.getAttributeNames()) {
			attrs.setAttribute(s, a.getAttribute(s));
		}
		
		//
		// workflow manager
		a = wfMgr.getStatistics();
		for (String s : a.getAttributeNames()) {
			attrs.setAttribute(s, a.getAttribute(s));
		}
		
		//
		return attrs;
	}

	/**
	 * Path of log4j.properties and its last modification time, cached between runs of
	 * collectStatistics.
	 */
	private String lp = null;
	private long lpLast = 0;
	
	/**
	 * The start/end calls bracket the asset and workflow contributions as one statistics entry;
	 * the method then schedules itself again in 60 s.
	 */
	public void collectPersistentStatistics() {
	    mcl.startStatEntry();
	    assetMgr.collectPersistentStatistics();
	    wfMgr.collectPersistentStatistics();
	    mcl.endStatEntry();
	    
        ThreadPool.setTimer(new Runnable() {
            public void run() {
                collectPersistentStatistics();
            }
        }, 60 * 1000);
        
	}
	
	/**
	 * The first run only records the path and its modification time. Later runs reconfigure log4j
	 * when the time changes, for example from lpLast 1000 to m 2000, after which lpLast becomes
	 * 2000.
	 */
	public void collectStatistics() {
		if (lp == null) {
			try {
				lp = getInstallPath() + File.separator +
					"log4j.properties";
				File f = new File(lp);
				lpLast = f.lastModified();
			}
			catch (Exception ignored) {
			}
		}
		else {
			/* Check to see if the log4j logging configuration has been modified.
			 * If so, reconfigure the logger.
			 */
			File f = new File(lp);
			// A missing file is warned about on every run. lastModified then returns 0, which the
			// next check skips, so the logger is not reconfigured.
			if (!f.exists()) {
				log.warn("Unable to find " + lp + " cannot reconfigure logger");
			}
			long m = f.lastModified();
			if (m != 0 && (lpLast == 0 || lpLast != m)) {
				PropertyConfigurator.configure(lp);
				log.info("Reconfigured logger due to modification in config.");
				lpLast = m;
			}
		}

		
		// re collect again in 60 seconds
        ThreadPool.setTimer(new Runnable() {
            public void run() {
                collectStatistics();
            }
        }, 60 * 1000);
	}
	
	public WorkflowMgr getWorkflowMgr() {
		return wfMgr;
	}
	
	private void loadData() {
        // Points XmlBeans at this module's class loader so the generated schema types for
        // DomainConfigDocument can be resolved.
        XmlBeans.typeLoaderForClassLoader(this.getClass().getClassLoader());
        String s = getInstallPath() + File.separator + DATA_DIR + File.separator
                + DOMMGR_FILENAME;
        try {
        	
        	CriticalFileInputStream fis =
        		new CriticalFileInputStream(s);
        	
        	// Cleared so the retry loop runs. Parsing repeats while the stream reports it can
        	// retry, and a null result after the loop ends the process.
        	domainConfigDocument = null;
        	while (domainConfigDocument == null && fis.canRetry()) {
  		      try {
                  domainConfigDocument = DomainConfigDocument.Factory.parse(fis);
  		      }
  		      catch (Exception ex) {
  		    	  log.error("Unable to read domain config (dommgr.xml), will retry", ex);
  		    	  
  		      }
        	}
            fis.close();
        } catch (Exception ex) {
            log.fatal("FATAL ERROR: Unable to load domain manager configuration! [" + s + "]",
                    ex);
            System.exit(1);
        }
        
        if (domainConfigDocument == null) {
        	log.fatal("FATAL ERROR: Unable to load domain manager configuration [" + s + "].  Cannot continue.");
        	System.exit(1);
        }
        
        // A missing or unreadable domprops.properties yields empty properties; nothing is written
        // until setDomainProperties is called.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(getInstallPath() + File.separator
                    + DATA_DIR + File.separator + DOMPROPS_FILENAME);
            domProps = new Properties();
            domProps.load(fis);
        } catch (Exception ex) {
            log.info("No domain configuration property file found. Creating now.");
            domProps = new Properties();
        }
        if (fis != null)
            try {
                fis.close();
            } catch (IOException ex) {
                log.warn("Unable to close file input stream while loading domain properties file.");
            }

    }
	
	/**
	 * Overwrites the previous startup backup on each start; a copy failure only logs a warning and
	 * startup continues.
	 */
	private void createDomConfigBackup() {
        File f = new File(getInstallPath() + File.separator + DATA_DIR + File.separator
                + DOMMGR_FILENAME);
        
        File lf = new File(getInstallPath() + File.separator + DATA_DIR + File.separator
                + DOMMGR_FILENAME + "." + LAST_STARTUP_EXTENSION);
        try {
            com.dallara.situate.util.FileUtils.copyFile(f, lf);
        } catch (IOException ex) {
            log.warn("Unable to create last startup backup of dommgr config file");
        }
	}
	
    
    /**
     * Synchronized so that concurrent configChanged calls cannot interleave writes. The whole
     * document is written pretty-printed, and failures are logged rather than thrown.
     */
    private synchronized void saveData() {
        try {
            File f = new File(getInstallPath() + File.separator + DATA_DIR + File.separator
                    + DOMMGR_FILENAME);
            
            CriticalFileOutputStream fo = 
            	new CriticalFileOutputStream(f.getAbsolutePath(), 5);
            XmlOptions options = new XmlOptions();
            options.setSavePrettyPrint();
            domainConfigDocument.save(fo, options);
            
            fo.close();
        } catch (Exception ex) {
            log.fatal("Unable to save configuration information.", ex);
        }
    }
    
    public String getDomain() {
    	return getDoc().getDomainConfig().getDomain();
    }
    
    public Properties getDomainProperties() {
        return domProps;
    }
    
    /**
     * Replaces the shared Properties reference and persists it at once; getDomainProperties then
     * returns this same object.
     */
    public void setDomainProperties(Properties p) {
        domProps = p;
        saveDomainProperties();
    }
    
    /**
     * Writes to the hidden file ".domprops.properties" first and then moves it over the real file.
     * A failed store therefore leaves the existing file as it was.
     */
    private synchronized void saveDomainProperties() {
        try {
            File f = new File(getInstallPath() + File.separator + DATA_DIR + File.separator
                    + DOMPROPS_FILENAME);
            File tmpFile = new File(getInstallPath() + File.separator
                    + DATA_DIR + File.separator + "." + DOMPROPS_FILENAME);
            
            FileOutputStream fos = new FileOutputStream(tmpFile);
            try {
                domProps.store(fos, "");
            } finally {
                fos.close();
            }
            
            Files.move(tmpFile.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            log.info("Saved domprops.xml");
        } catch (Exception ex) {
            log.error("Unable to save configuration information.", ex);
            ex.printStackTrace();
        }
    }
    
    public HaNotifier getNotifier() {
    	return haNotifier;
    }
    
    /**
     * Reads the class loader of this class rather than the mcl field, and throws
     * ClassCastException unless the class was loaded by a ModuleClassLoader.
     */
    public String getInstallPath() {
    	ModuleClassLoader m = (ModuleClassLoader)this.getClass().getClassLoader();
    	return m.getInstallPath();
    }
    
    /**
     * The only path in this class that writes dommgr.xml; the shutdown handler calls it too.
     */
    public void configChanged() {
        saveData();
    }
    
    public boolean isSituateShutdown() {
    	return this.situateShutdown;
    }
    

    public DomainConfigDocument getDoc() {
        return domainConfigDocument;
    }
        
    public String getDefaultUser() {
        return DEFAULT_USER;
    }
    
    public String getDefaultGroup() {
        return DEFAULT_GROUP;
    }
    
    public DomainConfigManager getConfigManager() {
        return domainConfigManager;
    }
    
    /**
     * A missing, empty or "0" value becomes 30 and is written back to the extended config. A value
     * such as "45" returns 45, and a non-numeric value throws NumberFormatException.
     */
    public int getDaysOfJobsToKeep(){
    	String key = "daysOfJobsToKeep";
    	Properties props = domainConfigManager.getExtendedConfig();
    	String daysToKeep = props.getProperty(key);
    	
    	if (daysToKeep == null || "".equals(daysToKeep) || "0".equals(daysToKeep)){
    		daysToKeep = "30";
    		domainConfigManager.setExtendedConfigProperty(key, "30");
    	}
    	return Integer.valueOf(daysToKeep).intValue();
    }
    
    /**
     * Looks up the asset whose id is "XonaServer"; the result depends on the asset manager's
     * lookup.
     */
    public AssetData getXonaServer() {
    	return assetMgr.getAssetById("XonaServer");
    }
    
    /**
     * If the extended config file cannot be loaded, the failure is only logged and readers such as
     * getDaysOfJobsToKeep fall back to their defaults.
     */
    private void loadExtendConfig(){
        try {
			this.domainConfigManager.loadExtendedConfigProperties("extended-config.properties");
		}
		catch (ConfigManagerException ex) {
			// use default values since config could not be found
			log.warn("Failed to load property file!", ex);
		}
    }

    public CmdbManager getCmdbManager() {
        return cmdbManager;
    }

    public EndpointManager getEndpointManager() {
        return endpointManager;
    }

    public ModuleClassLoader getModuleClassLoader() {
        return mcl;
    }

    public AssetManager getAssetManager() {
        return assetMgr;
    }

    public AlertManager getAlertManager() {
        return alertManager;
    }

    
    /*
     * Private data members.
     */
    private LockManager lockManager;
    private ReleaseManager releaseMgr;
    private ReleaseInstanceManager releaseInstanceMgr;
    private AssetManager assetMgr;
	private EndpointManager endpointManager;
    private RoleManagerImpl roleMgr;
    private UserManager userMgr;
    /**
     * Parsed dommgr.xml. It is set only by loadData and written back whole by saveData.
     */
    private DomainConfigDocument domainConfigDocument;
    private DataConfigManager dataConfigManager;
    private CalendarManager calendarMgr;
    private BootStrapConfig bootStrapConfig;
    private DomainConfigManager domainConfigManager;
    private AuthenticationServiceManager authServiceManager;
    private ProjectManager projectManager;
    private SituateContainer situateContainer;
    private GroupMgrInternal groupMgr;
    private WorkflowMgr wfMgr;
    private ModelManager modelManager;
    /**
     * Stays null when VALGRIND turns the database off.
     */
    private HsqlController hsql;
	private ClientClassLoaderManager clientClassLoader;
	private AuditLogger auditLogger;
	private WorkflowAnalyzer workflowAnalyzer;  
	/**
	 * Loaded from domprops.properties, or empty if that file was absent; replaced by
	 * setDomainProperties.
	 */
	private Properties domProps;
	private RepoManager repoManager;
	private HolidayDataProvider holidayDataProvider;
	private FinancialCalendarProvider financialCalendarProvider;
	/**
	 * Null in standby mode; set to a PrimaryHaServer in test and primary modes.
	 */
	private HaNotifier haNotifier;
	private ScriptManager scriptManager;
	private DashboardManager dashboardManager;
	private LicenseManager licenseManager;
	private PropertiesManager propertiesManager;
	
	private WorkflowIoHelper workflowIoHelper;
    private MaintenanceMgr maintenanceMgr;
    
    /**
     * The default user and group names returned by getDefaultUser and getDefaultGroup.
     */
    private static final String DEFAULT_USER = "nobody";
    private static final String DEFAULT_GROUP = "nobody";
    private ActionManager actionManager;
	private CmdbManager cmdbManager;
	
	
	private AlertManager alertManager;
	
	private AlertWriter alertWriter;
	
	public HsqlController getHSQL() {
		return this.hsql;
	}

	/**
	 * Only stored by the setter and returned by the getter; nothing in this class acts on it.
	 */
	private boolean licenseByServer = false;
	public void setLicenseUpdatedByServer(boolean b) {
		this.licenseByServer = b;
	}
	public boolean getLicenseUpdatedByServer() {
		return this.licenseByServer;
	}

}
