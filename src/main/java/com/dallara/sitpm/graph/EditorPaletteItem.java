package com.dallara.sitpm.graph;

import javax.swing.ImageIcon;

/**
 * An entry of an editor palette (a task, trigger, edge, annotation, environment object or
 * dashboard gadget). Entries are ordered by compareTo within their palette.
 */
public interface EditorPaletteItem extends Comparable
{
    public String getName();

    public String getDescription();

    public ImageIcon getImage();

    public String getImageName();

    public String getShape();

    public String getPaletteName();
}
