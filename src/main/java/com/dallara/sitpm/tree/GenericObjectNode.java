/*
 * Leaf tree node for one directory object; its directory name is its parent's directory name plus
 * its own entry. Its click-properties action downloads and opens the object through FileOpener
 * when its class is File. For any other class it shows a properties view of the object.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.NodeAction;
import com.dallara.sitpm.NodeActionDelegate;
import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.PropertiesView;
import com.dallara.sitpm.Sitpm;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryException;

public class GenericObjectNode extends Node {

    private DirNameEntry dne;
    
 	public GenericObjectNode(DirNameEntry dne, String name, String className) {
 	    super(name, className);
        // The icon name is the object class followed by "-small".
        setImage(className + "-small");
        this.dne = dne;
        setLoadError(null);
 	}

    public boolean isLeaf() {
        return true;
    }
    
    /**
     * Built from the parent each time it is called: a parent named "/a/proc:" and entry text "x"
     * give "/a/proc:/x".
     */
    public String getDirectoryObjectName() {
        return getParent().getDirectoryObjectName() + "/" + dne.toString();
    }

    public static NodeActionSupport getActionSupport() {
        return genericObjectActionSupport;
    }

    private static NodeActionSupport genericObjectActionSupport = 
      new NodeActionSupport() {
        public void buildActionDelegates() {
            addNodeActionDelegate("click-properties", new NodeActionDelegate() {
                public void actionPerformed(Node node, DirectoryModel model, NodeAction e) {
	                String nn = node.getDirectoryObjectName();
	                DirName dn = null;
	                try {
	                    dn = DirName.createFromString(nn);
	                }
	                catch (DirectoryException ex) {
	                    ex.printStackTrace();
	                    return;
	                }
	                // The class name check ignores case, so "file" and "FILE" also start a
	                // download.
	                if (dn.get(dn.getSize()-1).getClassname().equalsIgnoreCase("File")) {
		                FileOpener.open(Sitpm.getFrame(), node, dn);
	                }
	                else {
                        // An open properties view for this node is brought forward instead of
                        // creating a second one.
                        PropertiesView view = node.getPropertiewView();
                        if (view == null) {
                            new PropertiesView(node);
                        }
                        else {
                            Sitpm.makeVisible(view);
                        }
	                }
                }

                public boolean isEnabled(Node node, String eventName) {
                    return true;
                }
            });
        }
    };
    
}
