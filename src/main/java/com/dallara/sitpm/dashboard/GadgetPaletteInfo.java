/*
 * Describes one gadget type for an editor palette: a display name, a description and a factory
 * class string, with icons built from the name through Sitpm. GadgetFrame finds it by factory
 * class and draws its small and large icons. Instances sort by name.
 */
package com.dallara.sitpm.dashboard;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.graph.EditorPaletteItem;

import javax.swing.ImageIcon;

public class GadgetPaletteInfo implements EditorPaletteItem {
    private String name, description,cls;

    public GadgetPaletteInfo(String name, String description, String cls) {
        this.name = name;
        this.description = description;
        this.cls=cls;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * true gives the large icon used on the drag image; getSmallImage passes false for the
     * title-bar icon.
     */
    public ImageIcon getImage() {
        return Sitpm.buildGadgetIcon(this.name,true);
    }

    public ImageIcon getSmallImage() {
        return Sitpm.buildGadgetIcon(this.name,false);
    }

    public String getImageName() {
        return this.name;
    }

    public String getShape() {
        return null;
    }

    /**
     * Orders by name; any object that is not a GadgetPaletteInfo compares as greater, returning 1.
     */
    public int compareTo(Object o)
    {
        if(o instanceof GadgetPaletteInfo)
        {
            return this.getName().compareTo(((GadgetPaletteInfo) o).getName());
        }
        else
            return 1;
    }

    public String getPaletteName() {
        return "Gadgets";
    }

    public String getFactoryClass() {
        return cls;
    }
}
