/*
 * A JPanel whose minimum, preferred and maximum sizes can be pinned to a fixed width or height
 * scaled by Sitpm.scaleToFont, or whose width can follow a percentage of the nearest JScrollPane
 * ancestor. A value of -1 means unset. A fixed width takes priority over the percentage, and
 * height has only the fixed form.
 */
package com.dallara.sitpm.common;

import com.dallara.sitpm.Sitpm;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class XConstrainedPanel extends JPanel
{
    private int constrainedWidth = -1;
    private int constrainedHeight = -1;
    /**
     * Fraction of the scroll pane's width, stored already divided by 100, or -1 when unused.
     */
    private double cpWidth = -1;

    /**
     * @return the constrainedWidth
     */
    public int getConstrainedWidth()
    {
        return constrainedWidth;
    }

    /**
     * @param constrainedWidth the constrainedWidth to set
     */
    public void setConstrainedWidth(int constrainedWidth)
    {
        // The stored value is the font-scaled result, so getConstrainedWidth returns the scaled
        // number, not the argument.
        this.constrainedWidth = Sitpm.scaleToFont(constrainedWidth);
    }

    /**
     * @return the constrainedHeight
     */
    public int getConstrainedHeight()
    {
        return constrainedHeight;
    }

    /**
     * @param constrainedHeight the constrainedHeight to set
     */
    public void setConstrainedHeight(int constrainedHeight)
    {
        this.constrainedHeight = Sitpm.scaleToFont(constrainedHeight);
    }

    /**
     * The walk starts at this panel itself and climbs through getParent until it reaches a
     * JScrollPane.
     */
    protected Container findParent()
    {
        Container c = this;
        while (!(c instanceof JScrollPane))
        {
            c = c.getParent();
        }
        return c;
    }

    @Override
    public Dimension getMinimumSize()
    {
        Dimension d = super.getMinimumSize();
        if (constrainedWidth!=-1)
        {
            d.width = constrainedWidth;
        }
        else if (cpWidth!=-1)
        {
            Container c = this.findParent();
            d.width = (int)Math.floor(c.getWidth()*cpWidth);
        }
        if (constrainedHeight!=-1)
        {
            d.height = constrainedHeight;
        }
        return d;
    }

    @Override
    public Dimension getPreferredSize()
    {
        Dimension d = super.getPreferredSize();
        if (constrainedWidth!=-1)
        {
            d.width = constrainedWidth;
        }
        else if (cpWidth!=-1)
        {
            Container c = this.findParent();
            d.width = (int)Math.floor(c.getWidth()*cpWidth);
        }
        if (constrainedHeight!=-1)
        {
            d.height = constrainedHeight;
        }
        return d;
    }

    @Override
    public Dimension getMaximumSize()
    {
        Dimension d = super.getMaximumSize();
        if (constrainedWidth!=-1)
        {
            d.width = constrainedWidth;
        }
        else if (cpWidth!=-1)
        {
            Container c = this.findParent();
            d.width = (int)Math.floor(c.getWidth()*cpWidth);
        }
        if (constrainedHeight!=-1)
        {
            d.height = constrainedHeight;
        }
        return d;
    }

    /**
     * Takes a percentage, so 25 is stored as 0.25. A value of zero or below is stored unchanged: 0
     * yields a zero width, and -1 turns the percentage off again.
     */
    public void setConstrainedWidthPct(double pct)
    {
        if (pct > 0)
        {
            pct /= 100;
        }
        cpWidth = pct;
    }


}
