/*
 * Describes one edge type offered in an editor palette: its palette and editor names, display
 * name, class name, description and an icon taken from the classpath when the object is built.
 * Each constructor resolves the icon at once and falls back to the bundled generic image. The name
 * drives both toString and ordering through compareTo, so sorted palettes list edges
 * alphabetically.
 */
package com.dallara.sitpm.graph;

import java.io.Serializable;

import javax.swing.ImageIcon;

public class WorkflowEdge implements Serializable, EditorPaletteItem {

	private String editor;
	private String palette;
	
    private String objectName;
    private String edgeClassname;
    private ImageIcon image;
    private String imageName;
    private String description;

    /**
     * Leaves editor and description null; use the six-argument form to set them.
     */
    public WorkflowEdge(String palette, String objectName, String edgeClassname, String imageName) {
    	this.palette = palette;
        this.objectName = objectName;
        this.edgeClassname = edgeClassname;
        this.imageName = imageName;

        // Class.getResource treats a name without a leading slash as relative to this package, so
        // "icons/a.png" looks up /com/dallara/sitpm/graph/icons/a.png; a missing resource yields
        // null and selects the generic icon.
        java.net.URL u = WorkflowEdge.class.getResource(imageName);
        if (u != null) {
            image = new ImageIcon(u);
        } else {
            image = new ImageIcon(WorkflowEdge.class.getResource("/com/dallara/sitpm/graph/images/generic.png"));
        }
    }

    public WorkflowEdge(String palette, String objectName, String edgeClassname, String imageName, String ed) {
    	// Delegates with a null description.
    	this(palette, objectName, edgeClassname, imageName, ed, null);
    }
    
    public WorkflowEdge(String palette, String objectName, String edgeClassname, String imageName, String ed, String desc) {
    	this.palette = palette;
        this.objectName = objectName;
        this.edgeClassname = edgeClassname;
        this.imageName = imageName;
        this.editor = ed;
        this.description = desc;

        java.net.URL u = WorkflowEdge.class.getResource(imageName);
        if (u != null) {
            image = new ImageIcon(u);
        } else {
            image = new ImageIcon(WorkflowEdge.class.getResource("/com/dallara/sitpm/graph/images/generic.png"));
        }
    }
    
    public ImageIcon getImage() {
        return image;
    }
    
    public String getImageName() {
    	return imageName;
    }

    public void setImage(ImageIcon image) {
        this.image = image;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getEdgeClassname() {
        return edgeClassname;
    }

    public void setEdgeClassname(String edgeClassname) {
        this.edgeClassname = edgeClassname;
    }

    @Override
    public String toString() {
        return objectName;
    }

	public String getPaletteName() {
		return palette;
	}

	public String getEditorName() {
		return editor;
	}
    
	public String getName() {
		return objectName;
	}
	
	public String getDescription() {
		return this.description;
	}

	/**
	 * Orders edges by name with String.compareTo, so "Approve" sorts before "Reject"; any other
	 * kind of object makes this edge compare as greater.
	 */
	public int compareTo(Object o) {
		if (o instanceof WorkflowEdge) {
			return getName().compareTo(((WorkflowEdge) o).getName());
		} else {
			return 1;
		}
	}
	
	/**
	 * Always returns null, so edges carry no shape name.
	 */
	public String getShape() {
		return null;
	}
}
