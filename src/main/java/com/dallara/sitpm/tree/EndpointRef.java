/*
 * Placeholder child of an endpoint group that holds only an endpoint id and forwards its display
 * name, ACL, attributes, table values and endpoint data to the matching EndpointNode in the
 * all-endpoints list. The lookup is lazy and cached once it succeeds. Until a match is found, the
 * name reads "<not loaded>" and the table row shows a "null" icon. Its actions are those of
 * EndpointNode.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.EndpointData;
import com.dallara.situate.UserPrompt2;

public class EndpointRef extends Node {

	public EndpointRef(String id) {
		super(id, "endpoint");
		setIconDecorator("ref-decorator");
		setId(id);
	}

    public String getDisplayName() {
    	EndpointNode n = getEndpointNode();
    	if (n == null) {
    		return "<not loaded>";
    	}
    	return n.getDisplayName();
    }
    
    public String getNodeName() {
    	return getDisplayName();
    }
    
    /**
     * Walks from the root's first child to "Endpoints", then to that node's first child, then to
     * the child with this id. A null result is not cached, so later calls retry the lookup.
     */
    public EndpointNode getEndpointNode() {
    	if (endpointNode != null) {
    		return endpointNode;
    	}
    	Node root = (Node)getDirectoryModel().getRoot();
    	root = root.getChild(0);
    	Node n = root.getChildByName("Endpoints");
    	n = n.getChild(0); // all endpoints node
    	n = n.getChildById(getId());
    	endpointNode = (EndpointNode)n;
    	return endpointNode;
    }
    
    public String getActionItemId() {
    	return "endpoint";
    }

    public String getActionCls() {
    	return "endpoint";
    }
    
    public String[] getActionInjectedVariables() {
    	return new String[] { "endpoint" };
    }
    
	public UserPrompt2 getActionVars() {
		UserPrompt2 up = new UserPrompt2();
		up.setStringPrompt("endpoint", getDisplayName());
		return up;
	}
    
	public Acl getAcl() {
		EndpointNode n = getEndpointNode();
		return n == null ? null : n.getAcl();
	}
	
	public Attributes getAttributes() {
		EndpointNode n = getEndpointNode();
		return n == null ? null : n.getAttributes();
	}
	
	boolean added = false;

	public void setExpanded(boolean expanded, Object from) {
		// Do nothing
	}
	
	public void load() {
		clearLoadError();
	}
	
    private EndpointNode endpointNode;

    /**
     * Without a resolved endpoint, only the icon and name columns have values and the rest are
     * empty.
     */
    public Object getValueAt(int columnIndex) {
    	EndpointNode n = getEndpointNode();
    	if (n == null) {
            if (columnIndex == 0) {
                return SitpmUtils.buildIcon("null");
            } else if (columnIndex == 1) {
                return getDisplayName();
            } 
            return "";
    	}
        return n.getValueAt(columnIndex);
    }
	
	/**
	 * Builds the name from the id; id 42 gives /endpoint:id="42".
	 */
	public String getDirectoryObjectName() {
		return "/endpoint:id=\"" + getId() + "\"";
	}
	
	public static NodeActionSupport getActionSupport() {
		return EndpointNode.getActionSupport();
	}
	
	public EndpointData getEndpointData() {
		EndpointNode n = getEndpointNode();
		return n == null ? null : n.getEndpointData();
	}

}
