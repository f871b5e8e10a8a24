/*
 * Describes one task type for an editor palette, holding the task class, an optional configuration
 * class, a trigger flag, title, description, shape and a classpath icon. The icon is resolved once
 * in the constructor and falls back to the bundled generic image when the named resource is
 * absent. Ordering and toString both use the object name, and the shape stays null until setShape
 * is called.
 */
package com.dallara.sitpm.graph;

import java.io.Serializable;

import javax.swing.ImageIcon;

public class WorkflowTask implements EditorPaletteItem, Serializable {

	private String editor;
	private String palette;
	
    private String objectName;
    private String taskClassname;
    /**
     * Final, so it is fixed at construction; the eight-argument constructor sets it to null.
     */
    private final String configClassname;
    private ImageIcon image;
    private boolean isTrigger;
    private String imageName;
    private String title;
	private String description;
	private String shape;

    public WorkflowTask(String palette, String objectName, String taskClassname, String imageName, boolean isTrigger, String ed, String title, String desc) {
    	// Delegates with a null configuration class name.
    	this(palette, objectName, taskClassname, null, imageName, isTrigger, ed, title, desc);
    }
    
    public WorkflowTask(String palette, String objectName, String taskClassname, String configClassname, String imageName, boolean isTrigger, String ed, String title, String desc) {
    	this.palette = palette;
        this.objectName = objectName;
        this.taskClassname = taskClassname;
        this.configClassname = configClassname;
        this.imageName = imageName;
        this.isTrigger = isTrigger;
        this.editor = ed;
        this.title = title;
        this.description = desc;

        // A name without a leading slash resolves under this class's package; getResource returns
        // null when nothing is found, which selects the generic icon.
        java.net.URL u = WorkflowTask.class.getResource(imageName);
        if (u != null) {
            image = new ImageIcon(u);
        } else {
            image = new ImageIcon(WorkflowTask.class.getResource("/com/dallara/sitpm/graph/images/generic.png"));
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

    public String getTaskClassname() {
        return taskClassname;
    }

	public String getConfigClassname() {
    	return configClassname;
    }    
    
    public boolean getIsTrigger() {
        return isTrigger;
    }

    public void setTaskClassname(String taskClassname) {
        this.taskClassname = taskClassname;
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
	
	public String getName() {
		return objectName;
	}
	
	public String getDescription() {
		return description;
	}

	/**
	 * Sorts tasks by name, so "Notify" comes before "Start"; objects of any other type make this
	 * task compare as greater.
	 */
	public int compareTo(Object o) {
		if (o instanceof WorkflowTask) {
			int i = getName().compareTo(((WorkflowTask) o).getName());
			
			return i;
		} else {
			return 1;
		}
	}

	/* (non-Javadoc)
	 * @see com.dallara.sitpm.graph.EditorPaletteItem#getShape()
	 */
	public String getShape() {
		// Null unless setShape has been called, since no constructor assigns it.
		return shape;
	}

	public void setShape(String shape) {
		this.shape = shape;
	}
}
