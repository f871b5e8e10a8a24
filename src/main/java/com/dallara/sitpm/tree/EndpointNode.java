/*
 * Represents one endpoint in the tree, building an EndpointData record from directory attributes
 * that feeds its table row, drag-and-drop payload and edit dialog. The constructor and
 * setAttributes read description, asset and type (setAttributes also reads name), defaulting
 * missing values to null or 0. The type picks the icon and type column, and a type 1 endpoint gets
 * a directory-browsing child when loaded. A static action set provides edit, properties, delete
 * (run after a dependency check, and also removing the endpoint from every group) and
 * remove-from-group, each enabled through ACL checks.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.DependencyCheckDialog;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.NodeAction;
import com.dallara.sitpm.NodeActionDelegate;
import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.PropertiesView;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.datamodel.SwingableEndpoint;
import com.dallara.sitpm.endpoint.NewEditEndpointDialog;
import com.dallara.sitpm.transferable.EndpointArrayTransferable;
import com.dallara.situate.Acl;
import com.dallara.situate.Any;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.EndpointData;
import com.dallara.situate.EndpointType;
import com.dallara.situate.PermissionDeniedException;
import com.dallara.situate.UserPrompt2;
import com.dallara.situate.grouping.Group;
import com.dallara.wf.DependencyQuery;
import com.dallara.wf.DependencyQueryModelEvent;
import com.dallara.wf.DependencyQueryRunnable;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EndpointNode extends Node {

	private final Log log = LogFactory.getLog(getClass());

	/**
	 * Holds the id, name, type, description and asset; created once in the constructor and updated
	 * in place by setAttributes.
	 */
	EndpointData d;

	/**
	 * The id comes from the directory name entry's "id" attribute, while the display name is the
	 * name argument. A missing type defaults to 0, so the icon becomes "endpoint-0-small"; type 3
	 * gives "endpoint-3-small". Any exception is printed, and d stays unset.
	 */
	public EndpointNode(String name, DirNameEntry dn, Attributes attributes, Acl acl) {
		super(name, "endpoint", acl);

        try {
            int type;
            String description = null;
            type = 0;
            String asset = null;
            
            Any value = attributes.getAttribute("description");
            if (value != null) {
                description = value.getString();
            }

            value = attributes.getAttribute("asset");
            if (value != null) {
                asset = value.getString();
            }
            
            value = attributes.getAttribute("type");
            if (value != null) {
                type = value.getInt32();
            }
            
            setImage("endpoint-" + type + "-small");
            
            d = new EndpointData(dn.getStringAttribute("id"), name, type, description, asset, null);
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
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

	public EndpointData getEndpointData() {
		return d;
	}
	
    /**
     * An attribute absent from the update overwrites the stored value with null or 0 rather than
     * keeping it; for example, an update without "asset" clears the asset. Because the setters run
     * only after all reads succeed, a DirectoryException leaves d unchanged.
     */
    public void setAttributes(Attributes attributes) {
        String name = null;
        String description = null;
        String asset = null;

        int type = 0;
        int protocol = 0;
        
        super.setAttributes(attributes);
        
        try {
            Any value = attributes.getAttribute("description");
            if (value != null) {
                description = value.getString();
            }

            value = attributes.getAttribute("name");
            if (value != null) {
                name = value.getString();
            }

            value = attributes.getAttribute("asset");
            if (value != null) {
                asset = value.getString();
            }
            
            value = attributes.getAttribute("type");
            if (value != null) {
                type = value.getInt32();
            }

            d.setAsset(asset);
            d.setName(name);
            d.setType(type);
            d.setDescription(description);
            
        } catch (DirectoryException ex) {
            log.error("Failed to set attributes, " + ex.getMessage());
        }
    }
	
    public boolean requiresRefresh() {
    	return true;
    }
    
    /**
     * Column 2 indexes EndpointType.values() by the stored type number, so the type must be a
     * valid position in that array. Column 3 shows "<not applicable>" for the Database type and
     * the asset otherwise. Unknown columns give "".
     */
    public Object getValueAt(int columnIndex) {
        switch (columnIndex) {
        case 0: return SitpmUtils.buildIcon("decorator-user");
        case 1: return getDisplayName();
        case 2: return EndpointType.values()[d.getType()]; 
        case 3: 
        	if (d.getType() == EndpointType.Database.getType()) {
        		return "<not applicable>";
        	} else {
        		return d.getAsset();
        	}
        case 4: return d.getDescription();
        }
        return "";
    }
	
	/**
	 * The child-count guard stops a repeated load from adding a second directory child.
	 */
	public void load() {
		// type 1 endpoints get a browsable directory child
		if (getChildCount() < 1 && d.getType() == 1) {
			Vector<Node> v = new Vector<Node>();
			DirectoryOrFsClassNode n = new DirectoryOrFsClassNode("/", "directory");
			v.add(n);
			getDirectoryModel().insert(this, v);
		}

		clearLoadError();
	}
    
    public void refresh(DirectoryModel model) {
    	
    }
    
	/**
	 * The single-element list uses the flavor that EndpointGroupNode.drop and canDrop accept, so
	 * dragging this node onto a group adds it to that group.
	 */
	public Transferable createTransferable() {
		ArrayList<EndpointData> endpoints = new ArrayList<EndpointData>();
		endpoints.add(getEndpointData());
		return new EndpointArrayTransferable(endpoints);
	}
	
	/**
	 * Only copy is offered, so dragging never removes the endpoint from its source list.
	 */
	public int getSourceActions() {
		return DnDConstants.ACTION_COPY;
	}

	/**
	 * Builds the name from the node id; id 42 gives //endpoint:id="42".
	 */
	public String getDirectoryObjectName() {
		return "//endpoint:id=\"" + getId() + "\"";
	}
	
	public static NodeActionSupport getActionSupport() {
		return endpointActionSupport;
	}

	private static NodeActionSupport endpointActionSupport = new NodeActionSupport() {
		public void buildActionDelegates() {

			/**
			* Edit the endpoint details
			*/
			addNodeActionDelegate("edit", new NodeActionDelegate() {
				// Opens the edit dialog on this endpoint's directory path, passing its stored
				// type.
				public void actionPerformed(Node node, DirectoryModel model, NodeAction e) throws Exception {
					EndpointNode n = (EndpointNode)node;
					NewEditEndpointDialog.edit(Sitpm.getFrame(), 
							DirName.createFromString("/endpoint:id=\"" + node.getId() + "\""), 
							n.getEndpointData().getType(), node);
				}
				// Enabled only when the permission check returns true for "Write" with the
				// AssetManagers group; a denial exception falls through to false.
				public boolean isEnabled(Node node, String eventName) {
					try {
						return Acl.hasPermission(Sitpm.getLoginPrincipal(), null, "Write", new String[] { "AssetManagers" });
					} catch (PermissionDeniedException e) {
					}
					return false;
				}
			});

			/**
			* Show the endpoint properties
			*/
			addNodeActionDelegate("properties", new NodeActionDelegate() {
				// Creates a properties view when none exists; otherwise brings the existing one to
				// the front.
				public void actionPerformed(Node node, DirectoryModel model, NodeAction e) throws Exception {
					PropertiesView v = node.getPropertiewView();
					if  (v == null) {
						v = new  PropertiesView(node);
					} else {
						Sitpm.makeVisible(v);
					}
				}
				public boolean isEnabled(Node node, String eventName) {
					return true;
				}
			});

			/**
			* Delete the endpoint and remove it from all groups
			*/
			addNodeActionDelegate("delete", new NodeActionDelegate() {
				// Deletion is handed to a dependency check on the node id, which then runs the
				// runnable below.
				public void actionPerformed(Node node, final DirectoryModel model, NodeAction e) throws Exception {
					DependencyQuery q = new DependencyQuery(7, 
						node.getId());
					DependencyCheckDialog.checkDependenciesFromSwingThread(Sitpm.getFrame(), node, q,  		
						new DependencyQueryRunnable() {
			                    private DependencyQueryModelEvent queryModel = null;
			                    public void setDependencyQueryModelEvent(DependencyQueryModelEvent dqme) {
			                        queryModel = dqme;
			                    }
			                    public void run() {
			                        if  (!(queryModel == null || !queryModel.isHasDependencies() || !queryModel.isCancel())) {
			                                return;
			                        } 
					    	        	try {
									DirName n = DirName.createFromString("/endpoint:id=\"" + node.getId() + "\"");
									DirName dn = DirName.createFromString("/group:");
									SwingableEndpoint endpoint =
										node.getDataModel().openSwingableInterface(n, SwingableEndpoint.class, 20000);
									// The endpoint delete and the group-membership removal are
									// sent one after the other, without waiting for each other's
									// result.
									endpoint.delete(new SwingResult() {
										public void succeeded(Object values) { }
										public void failed(Throwable t) {
											ErrorDialog.error(model.getTree(), "Error removing endpoint", 
													"Unable to remove remove this endpoint entry.", t);
										}
									});
									
									SwingableGroupManager groupMgr =
										node.getDataModel().openSwingableInterface(dn, SwingableGroupManager.class, 20000);
									// The busy counter is raised before the request and lowered in
									// both callbacks, so it stays balanced whether the removal
									// succeeds or fails.
									model.getTree().getWaitHelper().increment();
									groupMgr.removeMembersFromAll("endpoint", new String[] { node.getId() }, new SwingResult<Object>() {
										public void succeeded(Object g)  {
											model.getTree().getWaitHelper().decrement();
										}
										public void failed(Throwable t) {
											model.getTree().getWaitHelper().decrement();
											ErrorDialog.error(model.getTree(), "Error removing entry from group", 
													"Unable to remove from group.", t);
										}
									});

				        	} catch (Exception ex) {
				        		ex.printStackTrace();
			                        }
			            		}
		
					});
				}
				public boolean isEnabled(Node node, String eventName) {
					try {
						return Acl.hasPermission(Sitpm.getLoginPrincipal(), null, "Write", new String[] { "AssetManagers" });
					} catch (PermissionDeniedException e) {
					}
					return false;
				}
			});
			
			/**
			* Remove the endpoint from its parent group
			*/
			addNodeActionDelegate("remove-from-group", new NodeActionDelegate() {
				// The parent is cast to GroupNode; isEnabled below allows this only when the
				// parent is an EndpointGroupNode.
				public void actionPerformed(Node node, final DirectoryModel model, NodeAction e) throws Exception {
					try {
						DirName dn = DirName.createFromString("/group:");
						SwingableGroupManager groupMgr =
							node.getDataModel().openSwingableInterface(dn, SwingableGroupManager.class, 10000);
						model.getTree().getWaitHelper().increment();
						String member = node.getId();
						GroupNode groupNode = (GroupNode)node.getParent();
						groupMgr.removeGroupMembers(groupNode.getGroup().getId(), new  String[] { member }, new SwingResult<Object>() {
							public void succeeded(Object g)  {
								model.getTree().getWaitHelper().decrement();
							}
							public void failed(Throwable t) {
								model.getTree().getWaitHelper().decrement();
								ErrorDialog.error(model.getTree(), "Error removing entry from group", 
										"Unable to remove from group.", t);
							}
						});
						
		        	} catch (Exception ex) {
		        		ex.printStackTrace();
	                }
	            }

				// Enabled only for a reference inside an endpoint group, and only when the user
				// has Update on that group's ACL with the AssetManagers group.
				public boolean isEnabled(Node node, String eventName) {
					try {
						if (!(node.getParent() instanceof EndpointGroupNode)) {
							return false;
						}
						GroupNode groupNode = (GroupNode)node.getParent();
						Group g = groupNode.getGroup();
						return Acl.hasPermission(Sitpm.getLoginPrincipal(), g.getAcl(), 
							"Update", new String[] { "AssetManagers" });
					} catch (PermissionDeniedException e) {
					}
					return false;
				}
			});

		}
	};

}
