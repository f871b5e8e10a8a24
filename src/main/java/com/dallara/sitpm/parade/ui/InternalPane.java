/*
 * Scrollable white panel that stacks ParadeRowPanel rows in a GridBagLayout. A transparent filler
 * panel placed at grid row 99 absorbs spare vertical space below the rows. paintComponent draws
 * dashed grey lines at the view's 15-minute tick positions and a red current-time line, shifting
 * both left by scrollInsets. As a Scrollable it follows the viewport's width but not its height,
 * so vertical scrolling appears when the rows need more height than the viewport has.
 */
package com.dallara.sitpm.parade.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Stroke;

import javax.swing.JPanel;
import javax.swing.Scrollable;

public class InternalPane extends JPanel implements Scrollable
{
	XParadeView pv;

	/**
	 * Next grid row to use; it only increases, so a removed row leaves an unused grid row, which
	 * GridBagLayout gives no height.
	 */
	int nextRow = 0;
	
	static final float dash1[] = {2.0f, 5.0f};
	/**
	 * One-pixel stroke of 2 px dashes with 5 px gaps, used for the tick lines.
	 */
	static final BasicStroke dashed = new BasicStroke ( 1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dash1, 2.0f );

	InternalPane ( XParadeView pv )
	{
		this.pv = pv;

		setLayout ( new GridBagLayout () );
		setBackground ( Color.white );
		setOpaque ( true );
		setBorder ( null );

		// Create a dummy panel.
		GridBagConstraints c = new GridBagConstraints ();
		c.gridx = 0;
		// Row 99 keeps the filler below rows 0 to 98; once nextRow passes 99, later rows land
		// below the filler.
		c.gridy = 99;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.weighty = 1;

		JPanel p = new JPanel ();
		p.setBackground ( Color.white );
		p.setOpaque ( false );

		add ( p, c );
	}

	// Must be run in AWT thread
	void appendRow ( ParadeRowPanel p )
	{
		GridBagConstraints c = new GridBagConstraints ();
		c.gridy = nextRow++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0f;
		c.weighty = 0.0f;
		// Each row gets a top and bottom margin of tbmargin from the view.
		c.insets = new Insets ( pv.tbmargin, 0, pv.tbmargin, 0 );

		add ( p, c );
	}

	// Must be run in AWT thread
	void appendRow ( ParadeRowPanel rowBefore, ParadeRowPanel row )
	{
		// rowBefore is not used: the new row takes the next grid row, exactly as in the
		// single-argument appendRow.
		GridBagConstraints c = new GridBagConstraints ();
		c.gridy = nextRow++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0f;
		c.weighty = 0.0f;
		c.insets = new Insets ( pv.tbmargin, 0, pv.tbmargin, 0 );
		
		add ( row, c );
	}
	
	// Must be run in the AWT thread
	void removeRow ( ParadeRowPanel p )
	{
		remove ( p );
	}

	public void paintComponent ( Graphics g )
	{
		super.paintComponent ( g );

		Graphics2D g2 = (Graphics2D)g;

		g2.setColor ( Color.lightGray );

		Stroke s = g2.getStroke();
		g2.setStroke ( dashed );

		// Draw the 15 ticks
		if ( pv.ticks15 != null )
		{
			for ( int i = 0; i < pv.ticks15.length; i++ )
			{
				// Tick positions are in view coordinates, so scrollInsets is subtracted to place
				// them in this panel.
				g2.drawLine ( pv.ticks15[i]-pv.scrollInsets, 0, pv.ticks15[i]-pv.scrollInsets, getHeight()-1 );
			}
		}
		
		g2.setStroke ( s );

		g2.setColor ( Color.red );
		g2.drawLine ( pv.curTimeX-pv.scrollInsets, 0, pv.curTimeX-pv.scrollInsets, getHeight()-1 );
		
	}

	private Container getViewport ()
	{
		return getParent();
	}

	public Dimension getPreferredSize ()
	{
		// The parent is taken as the viewport and must be present whenever the size is asked for.
		Container c = getViewport ();

		// The height the layout needs for the rows with their top and bottom insets; never less
		// than the viewport height.
		int my = super.getPreferredSize ().height;

		if ( c.getHeight() > my )
		{
			my = c.getHeight();
		}
		
		// The width here is irrelevant in practice because getScrollableTracksViewportWidth
		// returns true, so the scroll pane sets the width to the viewport's.
		return new Dimension ( Integer.MAX_VALUE, my );
	}

	public Dimension getMaximumSize ()
	{
		return getPreferredSize ();
	}

	public Dimension getMinimumSize ()
	{
		Dimension d = getPreferredSize ();
		// Same height as preferred, but the width can shrink to 20 px.
		d.width = 20;
		return d;
	}

	public Dimension getPreferredScrollableViewportSize ()
	{
		return getPreferredSize ();
	}

	public int getScrollableUnitIncrement ( Rectangle visibleRect, int orientation, int direction )
	{
		// Scrolls 4 px per unit and 16 px per block, in both orientations.
		return 4;
	}

	public int getScrollableBlockIncrement ( Rectangle visibleRect, int orientation, int direction )
	{
		return 16;
	}

	public boolean getScrollableTracksViewportWidth ()
	{
		return true;
	}

	public boolean getScrollableTracksViewportHeight ()
	{
		return false;
	}


}
