/*
 * Top-level "Endpoints" node that lists endpoints from the "/endpoint:" query, creating an
 * EndpointNode per entry keyed by its "id". load inserts an AllEndpointsNode child and hands it to
 * a GroupAdapter, which builds EndpointGroupNode children through createGroup. Changes to or
 * removal of children notify the adapter so that group views refresh.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.Sitpm;
import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.grouping.Group;

import java.util.Vector;

public class EndpointsNode extends Node {

	/**
	 * The adapter is bound to this node and the "endpoint" kind, and it receives the master-list
	 * change notifications sent below.
	 */
	private GroupAdapter groupAdapter = new GroupAdapter(this, "endpoint");
	
	public EndpointsNode() {
		super("Endpoints", "endpoint-class");
	}

	public String getChildIdName() {
		return "id";
	}
	
	public Node createChild(String name, DirNameEntry dirNameEntry, Attributes attr, Acl acl) {
		return new EndpointNode(name, dirNameEntry, attr, acl);
	}
	
    public DirName getQueryName() throws DirectoryException {
        return DirName.createFromString("/endpoint:");
    }

	public GroupNode createGroup(Group g) {
		return new EndpointGroupNode(g);
	}
	
	public boolean requiresRefresh() {
		return false;
	}
	
	public void childrenModified() {
		super.childrenModified();
		groupAdapter.masterGroupModified();
	}
	
	public void childrenRemoved() {
		super.childrenRemoved();
		groupAdapter.masterGroupModified();
	}
	
	/**
	 * The all-endpoints node is inserted before the adapter loads the groups, so it sits at index
	 * 0, where EndpointRef.getEndpointNode looks for it.
	 */
	public void load() {
		Vector v = new Vector();
		Node anode = new AllEndpointsNode();
		v.add(anode);
		getDirectoryModel().insert(this, v);
		groupAdapter.setAllNode(anode);
		groupAdapter.load();
        clearLoadError();
	}

	/**
	 * Creating a group opens the endpoint group configuration dialog for the given node.
	 */
	public void fireCreateGroupEditor(Node node) {
		EndpointGroupConfigDialog.create(Sitpm.getFrame(), node);
	}

	public static NodeActionSupport getActionSupport() {
		return GroupAdapter.getActionSupport(endpointsActionSupport);
	}
	
	/**
	 * Adds no delegates of its own, so the available actions are the shared group actions that
	 * getActionSupport wraps around it.
	 */
	private static NodeActionSupport endpointsActionSupport = new NodeActionSupport() {
		public void buildActionDelegates() {

		}
	};
}
