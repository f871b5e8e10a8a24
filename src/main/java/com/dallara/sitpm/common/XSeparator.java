/*
 * A separator one pixel high: it reports a 1-pixel height and paints a single light grey line
 * across its top. Its maximum size lets layouts stretch it to any width.
 */
package com.dallara.sitpm.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public class XSeparator extends JPanel 
{
	public int getHeight()
	{
		return 1;
	}
	
	public Dimension getPreferredSize() 
	{
		return d;
	}
	
	public Dimension getMinimumSize() 
	{
		return d2;
	}
	
	public Dimension getMaximumSize() 
	{
		return d;
	}
	
	/**
	 * The panel draws no background and no children, only the line.
	 */
	public void paint(Graphics g)
	{
		g.setColor(c);
		g.drawLine(0, 0, getWidth(), 0);
	}
	
	public static Color c = new Color(210, 210, 210);
	public static  Dimension d = new Dimension(Integer.MAX_VALUE, 1);
	public static Dimension d2 = new Dimension(1, 1);
}
