/*
 * Builds and maintains the tree node for one endpoint group, whose children are EndpointRef
 * placeholders made from the group's member id list, and supplies the five-column table shown in
 * its EndpointView editor. load creates one reference per member id. updateMembers reconciles the
 * existing children against the current member list using visited flags. Each change to the
 * children, and each master-group change, schedules a table refresh on the Swing event thread.
 * Dropping endpoint data and addToGroup both send the add request from a worker thread through a
 * group manager, and failures are shown in an error dialog.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.Editor;
import com.dallara.sitpm.EndpointView;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.NodeAction;
import com.dallara.sitpm.NodeActionDelegate;
import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.transferable.EndpointArrayTransferable;
import com.dallara.situate.Acl;
import com.dallara.situate.DirName;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.EndpointData;
import com.dallara.situate.PermissionDeniedException;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.UserPrompt2;
import com.dallara.situate.grouping.Group;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;

public class EndpointGroupNode extends GroupNode {

	/**
	 * The tab title embeds the group name, so group "Core" gives "Endpoints (Core)"; setName keeps
	 * it in step after a rename.
	 */
	public EndpointGroupNode(Group g) {
		super(g, "endpoint-group");
		setImage("endpoint-group-small");
        setTabName("Endpoints (" + g.getName() + ")");
	}

	/**
	 * A null member list is treated as an empty group: the node is marked loaded with no children.
	 * Members ["a","b"] give two EndpointRef children, inserted in one batch.
	 */
	public void load() {
		Group g = getGroup();
		if  (g.getMembers() == null) {
			clearLoadError();
			return;
		}
		Vector v = new Vector(g.getMembers().size());
		for (String s : g.getMembers()) {
			v.add(new EndpointRef(s));
		}
		
		getDirectoryModel().insert(this, v);

        clearLoadError();
	}
	
    /**
     * The tab title is updated before delegating, so renaming to "Edge" yields "Endpoints (Edge)".
     */
    public TreeModelEvent setName(String name) {
        setTabName("Endpoints (" + name + ")");
        return super.setName(name);
    }
    
    public String getActionItemId() {
    	return "groups";
    }
    
    public String getActionCls() {
    	return "endpoint";
    }
    
    public String[] getActionInjectedVariables() {
    	return new String[] { "groupName", "members" };
    }

	/**
	 * The members prompt lists the display names of the current children in child order; an
	 * EndpointRef whose endpoint cannot be found contributes "<not loaded>".
	 */
	public UserPrompt2 getActionVars() {
		UserPrompt2 up = new UserPrompt2();
		up.setStringPrompt("groupName", getDisplayName());
		
		String[] v = new  String[getChildCount()];
		for (int i = 0; i < getChildCount(); i++) {
			v[i] = getChild(i).getDisplayName();
		}
		up.addPrompt(new UserPrompt2.UserPromptInfo("members", "", 100, v));
		
		return up;
	}
        
    /**
     * Mark-and-sweep reconciliation that runs after the superclass update. Children whose id is
     * still a member are marked visited, ids with no child get a new EndpointRef, and unvisited
     * children are then removed.
     */
    public void updateMembers() {
    	super.updateMembers();
        Group g = getGroup();
        // With a null member list the method returns early and leaves the children untouched.
        if  (g.getMembers() == null) {
            return;
        }
        
        Vector v = new Vector();
        // All children are reset first so that marks left by an earlier pass cannot keep a stale
        // member alive; with children a,b and members b,c, a stays unmarked and is left for
        // removeUnvisitedChildren.
        setChildrenUnvisited();
        
        for (String s : g.getMembers()) {
            Node n = getChildById(s);
            if (n == null) {
                v.add(new EndpointRef(s));
            } else {
                n.setVisited(true);
            }
        }
        
        getDirectoryModel().insert(this, v);
        getDirectoryModel().removeUnvisitedChildren(this);
        childrenModified();
    }
	
	/**
	 * No query name is returned, because this node's children come from the group's member list
	 * rather than from a directory query.
	 */
	public DirName getQueryName() throws DirectoryException {
		return null;
	}
	
	/**
	 * Combines the shared group actions with this class's click-open delegate.
	 */
	public static NodeActionSupport getActionSupport() {
		return GroupAdapter.getActionSupport(endpointsActionSupport);
	}

	/**
	 * The editor is read on the calling thread and the refresh runs later on the event thread. The
	 * cast assumes any attached editor is an EndpointView, which is what the click-open action
	 * attaches.
	 */
	public void masterGroupModified() {
		final Editor e = getEditor(); 
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (e != null) {
					((EndpointView)e).tableChanged();
				}
			}
		});
	}
	
	/**
	 * Same deferred table refresh as masterGroupModified, run after the superclass bookkeeping.
	 */
	public void childrenModified() {
		super.childrenModified();
        
		final Editor e = getEditor(); 
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (e != null) {
					((EndpointView)e).tableChanged();
				}
			}
		});
	}
	

	public void childrenAdded() {
		super.childrenAdded();
        
		final Editor e = getEditor(); 
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (e != null) {
					((EndpointView)e).tableChanged();
				}
			}
		});
	}
	
	public void childrenRemoved() {
		super.childrenRemoved();
        
		final Editor e = getEditor(); 
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (e != null) {
					((EndpointView)e).tableChanged();
				}
			}
		});
	}

    /**
     * Columns are icon, endpoint name, type, accessed-through and description;
     * EndpointNode.getValueAt and EndpointRef.getValueAt fill them by the same indexes.
     */
    public int getColumnCount() {
        return 5;
    }
    
    /**
     * Indexes outside 0–4 get an empty header.
     */
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
        case 0: return " ";
        case 1: return "Endpoint";
        case 2: return "Type";
        case 3: return "Accessed Through";
        case 4: return "Description";
        }
        return "";
    }
    
    /**
     * Only column 0 holds icons, so the table renders it as an image.
     */
    public Class<?> getColumnClass(int columnIndex) {
        if (columnIndex == 0) {
            return ImageIcon.class;
        } 
        return String.class;
    }	
    
	/**
	 * Returns true as soon as the add is queued, before the server answers, so a failed add shows
	 * up only as a later error dialog.
	 */
	public boolean drop(Transferable t, int act) {
		try {
			Object o = t.getTransferData(EndpointArrayTransferable.endpointArrayDataFlavor);
			// A payload of any other type is rejected without queuing work.
			if (!(o instanceof ArrayList)) {
				return false;
			}
			ArrayList<EndpointData> d = (ArrayList)o;
			
			String[] s = new String[d.size()];
			int i = 0;
			for (EndpointData endpoint: d) {
				s[i++] = endpoint.getId(); 
			}
			
			final String[] ids = s;
			ThreadPool.queueWork(new Runnable() {
				public void run() {
					try {
						// The group manager is opened on the worker thread with a 10000 timeout,
						// keeping the blocking open off the event thread.
						DirName dn = DirName.createFromString("/group:");
						SwingableGroupManager groupMgr =
							getDataModel().openSwingableInterface(dn, SwingableGroupManager.class, 10000);
						groupMgr.addGroupMembers(getGroup().getId(), ids, new SwingResult<Object>() {
							public void succeeded(Object g)  {
							}
							public void failed(Throwable t) {
								ErrorDialog.error(Sitpm.getFrame(), "Error adding endpoints", 
										"Unable to add endpointss to group.", t);
							}
						});
					} catch (final Exception e) {
						// Exceptions from opening the manager are passed back to the event thread
						// before the dialog is shown.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								ErrorDialog.error(Sitpm.getFrame(), "Error adding endpoints", 
										"Unable to add endpointss to group.", e);
							}
						});
					}
				}
			});
			return true;
		} catch (UnsupportedFlavorException ex) {
			// Flavor or I/O failures print a stack trace and fall through to returning false.
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean canDrop(DataFlavor[] flavors, int action, Transferable t) {
		Group g = getGroup();
		try {
			Acl.hasPermission(getDirectory().getLoginPrincipal(), getGroup().getAcl(), "Update", 
					null);
		} catch (PermissionDeniedException ex) {
			return false;
		}
		
		for (int i = 0; i < flavors.length; i++) {
			if (flavors[i].equals(EndpointArrayTransferable.endpointArrayDataFlavor)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs the superclass step first, then asks the group manager on a worker thread to add the
	 * single id s; errors go to the same dialog route as drop.
	 */
	public void addToGroup(final String s) {
		super.addToGroup(s);
		
		ThreadPool.queueWork(new Runnable() {
			public void run() {
				try {
					DirName dn = DirName.createFromString("/group:");
					SwingableGroupManager groupMgr =
						getDataModel().openSwingableInterface(dn, SwingableGroupManager.class, 10000);
					groupMgr.addGroupMembers(getGroup().getId(), new String[] { s }, new SwingResult<Object>() {
						public void succeeded(Object g)  {
						}
						public void failed(Throwable t) {
							ErrorDialog.error(Sitpm.getFrame(), "Error adding integraions", 
									"Unable to add endpoint to group.", t);
						}
					});
				} catch (final Exception e) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							ErrorDialog.error(Sitpm.getFrame(), "Error adding integraions", 
									"Unable to add endpoint to group.", e);
						}
					});
				}
			}
		});
	}
	
	
	/**
	 * The static delegate set is shared by every instance. Click-open brings an existing editor to
	 * the front, or creates an EndpointView, opens it in a tab and attaches it to the node so
	 * later table refreshes reach it.
	 */
	private static NodeActionSupport endpointsActionSupport = new NodeActionSupport() {
		public void buildActionDelegates() {

			/**
			* Clicked open action for endpoint groups
			*/
			addNodeActionDelegate("click-open-workflows", new NodeActionDelegate() {
				public void actionPerformed(Node node, DirectoryModel model, NodeAction e) {
					Editor ed;
					if ((ed = node.getEditor()) != null) {
						Sitpm.makeVisible(ed);
					} else {
						EndpointView v = new EndpointView(node);
						Sitpm.openRight(node.getTabName(), v, "endpoint-group-small", node);
						node.setEditor(v);
					}
				}
				public boolean isEnabled(Node node, String eventName) {
					return true;
				}
			});	
			
		}
	};
}
