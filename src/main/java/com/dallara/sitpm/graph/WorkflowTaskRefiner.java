/*
 * Describes a task refiner for an editor palette: palette and editor names, object name, refiner
 * class name, title and a classpath icon chosen at construction with a generic fallback. Unlike
 * the task and edge types it implements only Serializable, so it cannot be used where an
 * EditorPaletteItem is expected.
 */
package com.dallara.sitpm.graph;

import java.io.Serializable;

import javax.swing.ImageIcon;

public class WorkflowTaskRefiner implements Serializable {

	private String editor;
	private String palette;
	
    private String objectName;
    private String refinerClassname;
    private ImageIcon image;

    /**
     * Stores the taskClassname argument as the refiner class name and leaves editor and title
     * null.
     */
    public WorkflowTaskRefiner(String palette, String objectName, String taskClassname, String imageName) {
    	this.palette = palette;
        this.objectName = objectName;
        this.refinerClassname = taskClassname;
        this.imageName = imageName;

        // Resolves imageName relative to this package unless it starts with a slash, and uses the
        // generic icon when no resource is found.
        java.net.URL u = WorkflowTaskRefiner.class.getResource(imageName);
        if (u != null) {
            image = new ImageIcon(u);
        } else {
            image = new ImageIcon(WorkflowTaskRefiner.class.getResource("/com/dallara/sitpm/graph/images/generic.png"));
        }
    }

    public WorkflowTaskRefiner(String palette, String objectName, String taskClassname, String imageName, String ed) {
    	// Delegates with a null title.
    	this(palette, objectName, taskClassname, imageName, ed, null);
    }
    
    public WorkflowTaskRefiner(String palette, String objectName, String refinerClassname, String imageName, String ed, String title) {
    	this.palette = palette;
        this.objectName = objectName;
        this.refinerClassname = refinerClassname;
        this.imageName = imageName;
        this.editor = ed;
        this.title = title;

        java.net.URL u = WorkflowTaskRefiner.class.getResource(imageName);
        if (u != null) {
            image = new ImageIcon(u);
        } else {
            image = new ImageIcon(WorkflowTaskRefiner.class.getResource("/com/dallara/sitpm/graph/images/generic.png"));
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

    public String getRefinerClassname() {
        return refinerClassname;
    }

    public boolean getIsTrigger() {
        return isTrigger;
    }

    public void setRefinerClassname(String refinerClassname) {
        this.refinerClassname = refinerClassname;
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

	public String getTitle() {
		return title;
	}
    
    /**
     * These field declarations follow the constructors, but their initializers still run before
     * any constructor body, so isTrigger is already false when construction starts.
     */
    private boolean isTrigger = false;
    private String imageName;
    private String title;
}
