/*
 * A JPanel that can sit inside a JScrollPane and sets its own scroll step sizes and viewport
 * tracking. The scroll pane asks for these values through the Scrollable methods, and the setters
 * change them. Block increments default to a size taken from the visible area.
 */
package com.dallara.sitpm.common;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

public class XScrollableJPanel extends JPanel implements Scrollable {
	public XScrollableJPanel()
	{
		super();

		Font f = getFont();
		// The constructor body runs after the field initializers, so this replaces the default of
		// 12. For example, a 12-point font gives a step of 17.
		yIncrement = f.getSize() + 5;

        setOpaque(false);
	}

    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect,
				      int orientation,
				      int direction) {
        if (orientation == SwingConstants.VERTICAL)
		return yIncrement;
	else
		return xIncrement;
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect,
					   int orientation,
					   int direction) {
        if (orientation == SwingConstants.VERTICAL) {
			if (yBlockIncrement != -1)
				return yBlockIncrement;
			else
				return Math.max(visibleRect.height - 20, 1);
		}
		else {
			if (xBlockIncrement != -1)
				return xBlockIncrement;
			else
				return Math.max(visibleRect.width - 20, 1);
		}
    }

    public boolean getScrollableTracksViewportWidth() {
        return trackWidth;
    }

    public boolean getScrollableTracksViewportHeight() {
        return trackHeight;
    }

    public void setXIncrement(int xIncrement)
    {
        this.xIncrement = xIncrement;
    }

    public void setYIncrement(int yIncrement)
    {
        this.yIncrement = yIncrement;
    }

    public void setXBlockIncrement(int xBlockIncrement)
    {
        this.xBlockIncrement = xBlockIncrement;
    }

    public void setYBlockIncrement(int yBlockIncrement)
    {
        this.yBlockIncrement = yBlockIncrement;
    }

    public void setTrackWidth(boolean trackWidth)
    {
	this.trackWidth = trackWidth;
    }

    public void setTrackHeight(boolean trackHeight)
    {
	this.trackHeight = trackHeight;
    }

    private int xIncrement = 5;
    private int yIncrement = 12;
    /**
     * A value of -1 means no fixed block size: the step comes from the visible rectangle instead.
     */
    private int xBlockIncrement = -1;
    private int yBlockIncrement = -1;
    /**
     * Width tracking is on by default, so the panel is laid out to the viewport width and does not
     * scroll sideways unless this is turned off.
     */
    private boolean trackWidth = true;
    private boolean trackHeight = false;
}
