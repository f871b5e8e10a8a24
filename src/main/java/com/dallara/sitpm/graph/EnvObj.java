/*
 * Describes one palette tile that a user can drag into the graph. It holds the palette name, the
 * object name, the task class name, an optional editor name, a title, a description and a trigger
 * flag. Each constructor loads the tile's icon from the classpath and falls back to a generic
 * image when the named resource is not found. Tiles sort by object name, which getName and
 * toString also return.
 */
package com.dallara.sitpm.graph;

import java.io.Serializable;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Class that describes a single tool (i.e. tile) in the palette that a user
 * can drag into the graph
 */
public class EnvObj implements Serializable, EditorPaletteItem
{
    private String          palette;
    private String          objectName;
    private String          taskClassname;
    private boolean         isTrigger;
    private ImageIcon       image;
    private String          imageName;
    private String          editor;
    private String          title;
    private String          description;
    
    /**
     * Always returns null; no shape is stored for a tile.
     */
    public String getShape()
    {
        return null;
    }
    
    /**
     * Short form: editor, title and description stay null, so getEditorName, getTitle and
     * getDescription return null for tiles built here.
     */
    public EnvObj(String palette, String objectName, String taskClassname,
                  String imageName, boolean isTrigger)
    {
        this.palette = palette;
        this.objectName = objectName;
        this.taskClassname = taskClassname;
        this.imageName = imageName;
        this.isTrigger = isTrigger;
        // The lookup goes through WorkflowTask's class, so a relative imageName resolves under
        // com/dallara/sitpm/graph and a name starting with "/" is an absolute classpath path.
        URL u = WorkflowTask.class.getResource(imageName);
        if (u != null) {
            image = new ImageIcon(u);
        }
        else {
            image = new ImageIcon(WorkflowTask.class.getResource(
                                      "/com/dallara/sitpm/graph/images/generic.png"));
        }
    }
    
    public EnvObj(String palette, String objectName, String taskClassname,
                  String imageName, boolean isTrigger,
                  String ed)
    {
        this(palette, objectName, taskClassname, imageName, isTrigger, ed, null);
    }
    
    public EnvObj(String palette, String objectName, String taskClassname,
                  String imageName, boolean isTrigger,
                  String ed, String title)
    {
        this(palette, objectName, taskClassname, imageName, isTrigger, ed, title, null);
    }
    
    /**
     * Full constructor that the 6- and 7-argument forms delegate to, passing null for the
     * parameters they omit; it repeats the icon lookup and fallback of the 5-argument form.
     */
    public EnvObj(String palette, String objectName, String taskClassname,
                  String imageName, boolean isTrigger,
                  String ed, String title, String desc)
    {
        this.palette = palette;
        this.objectName = objectName;
        this.taskClassname = taskClassname;
        this.imageName = imageName;
        this.isTrigger = isTrigger;
        this.editor = ed;
        this.title = title;
        this.description = desc;
        URL u = WorkflowTask.class.getResource(imageName);
        if (u != null) {
            image = new ImageIcon(u);
        }
        else {
            image = new ImageIcon(WorkflowTask.class.getResource(
                                      "/com/dallara/sitpm/graph/images/generic.png"));
        }
    }

    public ImageIcon getImage()
    {
        return image;
    }
    
    public String getImageName()
    {
        return imageName;
    }
    

    public void setImage(ImageIcon image)
    {
        this.image = image;
    }

    public String getObjectName()
    {
        return objectName;
    }

    public void setObjectName(String objectName)
    {
        this.objectName = objectName;
    }

    public String getTaskClassname()
    {
        return taskClassname;
    }
    
    public boolean getIsTrigger()
    {
        return isTrigger;
    }


    public void setTaskClassname(String taskClassname)
    {
        this.taskClassname = taskClassname;
    }

    public String toString()
    {
        return objectName;
    }

    public String getPaletteName()
    {
        return palette;
    }

    public String getEditorName()
    {
        return editor;
    }
    public String getTitle() {
        return title;
    }

    public String getName()
    {
        return objectName;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Orders tiles by object name using String.compareTo, so "Alpha" sorts before "Beta". Any
     * argument that is not an EnvObj, null included, compares as 1, which places this tile after
     * it.
     */
    public int compareTo(Object o) {
        if (o instanceof EnvObj) {
            return getName().compareTo(((EnvObj) o).getName());
        }
        else {
            return 1;
        }
    }
}
