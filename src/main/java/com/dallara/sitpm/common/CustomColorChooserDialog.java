package com.dallara.sitpm.common;

import java.awt.Color;
import java.awt.Frame;

import javax.swing.JColorChooser;

/**
 * Picks the custom colour of a colour combo box.
 */
public class CustomColorChooserDialog
{
    /**
     * Lets the user pick a colour, starting from color; blocks until the chooser closes. Returns
     * the colour picked, or color when the chooser is cancelled.
     */
    public static Color edit(Frame parent, Color color)
    {
        Color c = JColorChooser.showDialog(parent, "Custom Color", color == null ? Color.white : color);
        return c == null ? color : c;
    }
}
