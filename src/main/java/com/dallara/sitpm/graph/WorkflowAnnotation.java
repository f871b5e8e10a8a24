/*
 * Describes one annotation kind offered in the editor's palette. It holds the palette it belongs
 * to, its display name, the annotation class to instantiate, the editor class that configures it,
 * a description and an icon. The constructor loads the icon once from the class path and falls
 * back to a generic image when the named resource is not found. Entries sort by display name.
 */
package com.dallara.sitpm.graph;

import java.io.Serializable;

import javax.swing.ImageIcon;

/**
 * Palette entry for one kind of annotation. Dropping it creates an instance of the annotation
 * class, whose create gives the cell.
 */
public class WorkflowAnnotation implements EditorPaletteItem, Serializable {

	private String palette;
	private String objectName;
	private String annotationClassname;
	private String imageName;
	private String editor;
	private String description;
	/**
	 * Loaded in the constructor and then only read by getImage.
	 */
	private ImageIcon image;

	public WorkflowAnnotation(String palette, String objectName, String annotationClassname, String imageName,
			String ed, String desc) {
		this.palette = palette;
		this.objectName = objectName;
		this.annotationClassname = annotationClassname;
		this.imageName = imageName;
		this.editor = ed;
		this.description = desc;

		// The image name is resolved relative to this class unless it starts with a slash; a
		// missing resource gives null here, and the generic icon is used instead.
		java.net.URL u = WorkflowAnnotation.class.getResource(imageName);
		if (u != null) {
			image = new ImageIcon(u);
		} else {
			image = new ImageIcon(WorkflowAnnotation.class.getResource("/com/dallara/sitpm/graph/images/generic.png"));
		}
	}

	public String getAnnotationClassname() {
		return annotationClassname;
	}

	public String getEditorName() {
		return editor;
	}

	public String getName() {
		return objectName;
	}

	public String getDescription() {
		return description;
	}

	public ImageIcon getImage() {
		return image;
	}

	public String getImageName() {
		return imageName;
	}

	/**
	 * Annotations draw their own shape, so the palette gives none.
	 */
	public String getShape() {
		return null;
	}

	public String getPaletteName() {
		return palette;
	}

	/**
	 * The palette list shows the display name.
	 */
	@Override
	public String toString() {
		return objectName;
	}

	/**
	 * Orders by display name; any object that is not a WorkflowAnnotation sorts before this one,
	 * since the result is 1.
	 */
	public int compareTo(Object o) {
		if (o instanceof WorkflowAnnotation) {
			return getName().compareTo(((WorkflowAnnotation) o).getName());
		}
		return 1;
	}
}
