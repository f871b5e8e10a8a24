package com.dallara.wf;

import com.dallara.situate.Attributes;
import com.dallara.situate.agent.ModuleClassLoader;
import com.dallara.situate.ci.Cmdb;
import com.dallara.situate.dommgr.UserDataProvider;
import com.dallara.situate.dommgr.database.DbProvider;
import com.dallara.situate.ha.HaNotifier;
import com.dallara.wf.api.ObjVariableSet;

import java.util.List;

/**
 * The workflow engine as the domain manager drives it: started with the domain's services,
 * federating the workflow namespaces, and asked for its queues and statistics.
 */
public interface WorkflowMgr {

	public void setCmdbManager(Cmdb cmdb);

	/**
	 * Starts the engine: loads the submitted and approved workflows kept under the install path
	 * and arms their triggers.
	 *
	 * @param objects the server objects the expression language sees
	 * @param users user information, such as e-mail addresses for notices
	 */
	public void startup(String installPath, ModuleClassLoader mcl, DomainConfigHelper config,
			ObjVariableSet objects, DbProvider db, HaNotifier notifier, UserDataProvider users) throws Exception;

	/**
	 * Federates /workflow:, /workflowInstance:, /workflowGroup:, /workflowQueue:,
	 * /workflowMgrAdmin: and /workflowInteract:.
	 */
	public void federate() throws Exception;

	public void shutdown();

	/**
	 * The runs going on now.
	 */
	public List<WorkflowInstance> getActiveList();

	/**
	 * The runs that ended lately.
	 */
	public List<WorkflowInstance> getRecentList();

	/**
	 * The ended runs that still wait to be confirmed.
	 */
	public List<WorkflowInstance> getUnconfirmedList();

	/**
	 * The domain's calendars changed: schedules must be worked out again.
	 */
	public void calendarsChanged();

	public Attributes getStatistics();

	/**
	 * Adds the engine's rows to the statistics the server keeps (called every minute).
	 */
	public void collectPersistentStatistics();
}
