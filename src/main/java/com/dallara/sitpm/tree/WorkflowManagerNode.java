/*
 * Top-level "Workflows" tree node that creates one WorkflowQueueNode child for each queue in the
 * workflow model. load registers a group listener under "all", and the first groupStructureChanged
 * event sets loaded and inserts the queue nodes through the directory model on the Swing thread.
 * Once that flag is set, load and any further events return early. Its static action support
 * offers audit search and the schedule analyzer.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.EditorIdentity;
import com.dallara.sitpm.NodeAction;
import com.dallara.sitpm.NodeActionDelegate;
import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.analyzer.ScheduleAnalyzerPanel;
import com.dallara.sitpm.datamodel.WorkflowGroupListener;
import com.dallara.sitpm.workflow.WorkflowSearchView2;
import com.dallara.situate.Capabilities;
import com.dallara.wf.model.Group;

import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WorkflowManagerNode extends Node
{
	public WorkflowManagerNode()
	{
		super("Workflows","workflow-class");
	}

	public boolean requiresRefresh()
	{
		return true;
	}

	private static final Log log = LogFactory.getLog(WorkflowManagerNode.class);

	String builtinWorkflows[] = new String[] { "Master" };

	boolean loaded = false;

	public void load()
	{
		if(loaded)
			return;

		super.load();

		getDataModel().getWorkflowModel().addGroupListener("all", new WorkflowGroupListener() {
			public void groupAdded(String queue,Group g) {}
			public void groupModified(String queue,Group g) {}
			public void groupDeleted(String id) {} 

			public void groupStructureChanged(String queue, List<Group> groups) {

				if(loaded)
					return;

				// The flag is set before the nodes are built, so later structure events cannot
				// insert a second set of queue nodes.
				loaded = true;

				final Vector<Node> v = new Vector<Node>();

				// Queue names are read when the event fires, and each one becomes one
				// WorkflowQueueNode.
				for(String n : getDataModel().getWorkflowModel().getQueueNames())
				{
					v.add(new WorkflowQueueNode(n));
				}

				// Insertion is posted to the Swing event thread, where tree model changes are
				// made.
				SwingUtilities.invokeLater(new Runnable() {
					 public void run() {
						 getDirectoryModel().insert(WorkflowManagerNode.this, v);
					 }
				});
			}
		});

		clearLoadError();
	}

	public void refresh(DirectoryModel model)
	{
	}

	public static NodeActionSupport getActionSupport()
	{
		return jobsActionSupport;
	}

	private static NodeActionSupport jobsActionSupport = new NodeActionSupport()
	{
		public void buildActionDelegates()
		{
			addNodeActionDelegate("view-job-search-node", new NodeActionDelegate()
			{
				public void actionPerformed(Node node, DirectoryModel model, NodeAction e)
				{
					WorkflowSearchView2.search(node, null);
				}

				public boolean isEnabled(Node node, String eventName)
				{
					// Enabled only when the server version number is at least CAP_AUDITQUERY.
					return node.getDataModel().getServerVersionAsInt() >= Capabilities.CAP_AUDITQUERY;
				}
			});
			addNodeActionDelegate("view-schedule-analyzer-node", new NodeActionDelegate() {
				public void actionPerformed(Node node, DirectoryModel model,
					NodeAction e) 
				{
					// Looks up an open analyzer by an identity derived from the node; a new panel
					// is opened only when none is found.
					EditorIdentity eid = ScheduleAnalyzerPanel.buildEditorIdentity(node);
					ScheduleAnalyzerPanel v = (ScheduleAnalyzerPanel) Sitpm.getAndMakeVisible(eid);
					if(v == null)
					{
						v = new ScheduleAnalyzerPanel(node, eid);
						Sitpm.openRight("Schedule Analyzer", v, "view-schedule-analyzer-small");
					}
				}

				public boolean isEnabled(Node node, String eventName) {
					return true;
				}
			});

		}
	};
}
