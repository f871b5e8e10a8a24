/*
 * Selects a workflow group in the directory tree from a slash-separated group path given as the
 * action command. Starting at the nearest WorkflowQueueNode at or above baseNode, it resolves each
 * path segment as a child by name, checks Read permission and expands each node along the way,
 * then selects the final node and runs Sitpm's click action on it.
 */
package com.dallara.sitpm.workflow.search;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.tree.WorkflowQueueNode;
import com.dallara.situate.Acl;
import com.dallara.situate.PermissionDeniedException;

import java.awt.event.ActionEvent;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.tree.TreePath;

public class OpenGroupAction extends AbstractAction {
        
	/** The base node. */
	Node baseNode;
        
	OpenGroupAction (Node baseNode) {
		this.baseNode = baseNode;
		putValue(Action.NAME, "Edit");
		putValue(Action.SMALL_ICON, SitpmUtils.buildIcon ("job-edit"));
	}
        
	@Override
	public void actionPerformed (ActionEvent e) {
		// the string in the Action Command should be the workflow path location from the workflow queue
		String cmd = e.getActionCommand();
            
		Node queueNode = baseNode;

		while ((queueNode != null) && (!(queueNode instanceof WorkflowQueueNode))) {
			queueNode = queueNode.getParent();
		}
                
		Node search = queueNode;
            
		// For example, "A/B" resolves child A of the queue node, then A's child B; an empty
		// command gives no tokens, so the queue node itself is selected.
		StringTokenizer st = new StringTokenizer (cmd, "/");
            
		while (st.hasMoreTokens()) {
			String group = st.nextToken();
			Node newSearch = search.getChildByName (group);
			// A missing segment stops the walk silently and selects nothing.
			if (newSearch == null) { return; }
                    
			try {
				Acl acl = newSearch.getAcl ();
				// The return value is ignored: denial arrives as PermissionDeniedException, which
				// the catch turns into a silent return.
				Acl.hasPermission (baseNode.getDirectory().getLoginPrincipal(), acl, "Read", null);
			} catch (PermissionDeniedException pde) {
				return;
			}
                    
			// Expanding every level on the way lets the final node's tree path be shown when it is
			// selected.
			newSearch.getDirectoryModel().setExpanded (newSearch, true, this);
                    
			search = newSearch;
		}
            
		if (search != null) {
			// lets go and select this node
			TreePath path = search.getTreePath();
			search.getDirectoryModel().getTree().setSelectionPath (path);
			Sitpm.setSelectedNode (search);

			// act on the selected node as if it was clicked
			Sitpm.invokeClickAction ();
		}
	}
}
