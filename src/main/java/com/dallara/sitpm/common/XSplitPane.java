/*
 * A JSplitPane whose UI creates a custom divider. The divider keeps the basic divider's painting
 * but reports no border, so no border is drawn around the bar.
 */
package com.dallara.sitpm.common;

import java.awt.Graphics;

import javax.swing.JSplitPane;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class XSplitPane extends JSplitPane
{
	public XSplitPane()
	{
		setUI(new XSplitPaneUI());
	}
	
    public static class XSplitPaneUI extends BasicSplitPaneUI {
	    public BasicSplitPaneDivider createDefaultDivider() {
			return new XSplitPaneDivider(this);
		}
	}

    public static class XSplitPaneDivider extends BasicSplitPaneDivider
    {
		public XSplitPaneDivider(BasicSplitPaneUI ui)
		{
			super(ui);
		}
		
		public Border getBorder()
		{
			// Returning null here drops the border that the basic divider would otherwise draw.
			return null;
		}
		
	    public void paint(Graphics g)
		{
			super.paint(g);
		}
	}
}
