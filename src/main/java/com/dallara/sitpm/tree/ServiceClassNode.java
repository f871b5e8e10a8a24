/*
 * Class node listing services. Its children are ServiceNode objects, and its table model has seven
 * columns: an icon column followed by six text columns. When children are added, modified or
 * removed, any open ServiceView editor is told to refresh its table, and for removals that refresh
 * is deferred with invokeLater. Its shared action support has one always-enabled action, which
 * shows the node's existing service view or creates one in the right pane, titled after the parent
 * node.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.Editor;
import com.dallara.sitpm.NodeAction;
import com.dallara.sitpm.NodeActionDelegate;
import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.ServiceView;
import com.dallara.sitpm.Sitpm;
import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirNameEntry;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServiceClassNode extends GenericClassNode {
    public ServiceClassNode(String name, String className) {
        super(name, className);
        setLoadError(null);
    }

    public ServiceClassNode(String name, String className, boolean top) {
        super(name, className);
        setLoadError(null);
        // The third argument sets topLevel; the two-argument constructor leaves it unchanged.
        topLevel = top;
    }

    static public NodeActionSupport getActionSupport() { return assetsActionSupport; }

    public Node createChild(String name, DirNameEntry dn, Attributes attr, Acl acl) {
        // The directory entry argument is not used; the child is built from the name, attributes
        // and ACL.
        return new ServiceNode(name, attr, acl);
    }

    public int getColumnCount() {
        return (7);
    }

    public String getColumnName(int columnIndex) {
        // Column 0 has a single-space header, and any index outside 0 to 6 gives an empty name.
        switch (columnIndex) {
        case 0:
            return (" ");
        case 1:
            return ("Name");
        case 2:
            return ("Status");
        case 3:
            return ("Start Type");
        case 4:
            return ("Login as");
        case 5:
            return ("Type");
        case 6:
            return ("Description");
        default:
            return ("");
        }
    }

    public Class<?> getColumnClass(int columnIndex) {
        // Only column 0 holds images; every other column is text.
        if (columnIndex == 0)
            return (ImageIcon.class);
        else
            return (String.class);
    }

    // refresh the open service table whenever the children change

    public void childrenModified() {
        super.childrenModified();
        Editor e = getEditor();
        // The editor is cast to ServiceView, which is the type the action below installs on this
        // node.
        if (e != null)
            ((ServiceView)e).tableChanged();
    }

    public void childrenAdded() {
        super.childrenAdded();
        Editor e = getEditor();
        if (e != null)
            ((ServiceView)e).tableChanged();
    }

    public void childrenRemoved() {
        super.childrenRemoved();

        // the table refresh is deferred to the event thread
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    Editor e = getEditor();
                    if (e != null)
                        ((ServiceView)e).tableChanged();
                }
            });
    }

    private static final Log log =
        LogFactory.getLog(ServiceClassNode.class);

    static private NodeActionSupport assetsActionSupport = new NodeActionSupport() {
        public void buildActionDelegates () {
            addNodeActionDelegate("click-open-workflows", new NodeActionDelegate() {
                public void actionPerformed (Node node, DirectoryModel model, NodeAction e) {
                    Editor ed;
                    log.info("service class: click-open-services called");
                    // An existing view is brought forward instead of creating a second one.
                    if ((ed = node.getEditor()) != null) {
                        log.info("service class: node exists, will make it visible");
                        Sitpm.makeVisible(ed);
                    } else {
                        log.info("service class: need to create it");
                        ServiceView v = new ServiceView(node);
                        // For example, a parent node named host1 gives the title "Services
                        // (host1)"; this needs the node to have a parent.
                        String title = "Services ("+(node.getParent().getNodeName())+")";
                        Sitpm.openRight(title, v, "services-small");
                        // Storing the view lets later clicks reuse it and lets the child-change
                        // methods above refresh its table.
                        node.setEditor(v);
                        log.info("service class: should be visible now");
                    }
                }

                public boolean isEnabled (Node node, String eventName) {
                    return (true);
                }
            });
        }
    };
}
