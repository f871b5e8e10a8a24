/*
 * Paints the items of one parade row as bars on the view's time axis. The right edge of a bar is
 * the item's start time. The left edge is the start plus the mean run time, or plus one hour when
 * the item has no execution data, so later times map to smaller x here. With more than one sample
 * it also marks the maximum and minimum run times. When those marks are over 10 px apart it traces
 * a normal-density curve between them. Vertical positions come from heights h1 to h6, computed
 * once in the constructor from scaled spacings and font ascents.
 */
package com.dallara.sitpm.parade.ui;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.Theme;
import com.dallara.wf.ExecutionTimeData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.JPanel;

public class ParadeRowPanel extends JPanel
{
	/**
	 * Painted in insertion order; add and remove both trigger a repaint.
	 */
	ArrayList<XParadeItem> items = new ArrayList<XParadeItem>();
	
	// parent view
	private XParadeView view;
	public XParadeRow paradeRow;

	private Font baseFont;
	private FontMetrics baseFontMetrics;

	private Font smallFont;
	private FontMetrics smallFontMetrics;
	
	/**
	 * Base vertical spacings in pixels, rescaled to the font size in the constructor.
	 */
	private int YV_TOP = 16;
	private int YV_M1 = 5;
	private int YV_TICK = 3;
	
	// calculated heights
	private int h1, h2, h3, h4, h5, h6;

	public ParadeRowPanel ( XParadeView view, XParadeRow r )
	{
		this.view = view;
		this.paradeRow = r;

		setOpaque ( false );

		// get fonts
		baseFont = Theme.get().getFont ( "Sit.DefaultFont" );
		baseFontMetrics = getFontMetrics ( baseFont );

		// 80% of the base font size; only its ascent is used, in h5.
		smallFont = baseFont.deriveFont ( 0.8f * baseFont.getSize () );

		smallFontMetrics = getFontMetrics ( smallFont );

		// scale vertical values
		YV_TOP = Sitpm.scaleToFont ( YV_TOP );
		YV_M1 = Sitpm.scaleToFont ( YV_M1 );
		YV_TICK = Sitpm.scaleToFont ( YV_TICK );

		// The bar spans h1 to h3, the name baseline is h2 and h6 is the row height; for example,
		// unscaled spacings with ascents 12 and 10 give h1=16, h2=33, h3=38, h5=48, h6=53.
		h1 = YV_TOP;
		h2 = h1 + YV_M1 + baseFontMetrics.getAscent();
		h3 = h2 + YV_M1;
		h4 = h3 + YV_TICK;
		h5 = h3 + smallFontMetrics.getAscent();
		h6 = h5 + YV_M1;
	}

	public void remove ( XParadeItem item )
	{
		items.remove ( item );
		repaint ();
	}

	public void add ( XParadeItem item )
	{
		items.add ( item );
		repaint ();
	}

	public void paintComponent ( Graphics g )
	{
		super.paintComponent ( g );

		Graphics2D g2 = (Graphics2D)g;
		
		Sitpm.fixRendering ( g );

		// Get fonts
		g2.getFontMetrics ();

		// Loop through items
		for ( XParadeItem i : items )
		{
			// Find the x value of the rightmost point
			int sx = view.getXOf ( i.getStartTime() ) - view.scrollInsets;

			boolean drawMinMax = false;

			// avgX is the LHS, maxX and minX are LHS too... RHS = sx
			int minX = 0;
			int maxX = 0;

			ExecutionTimeData d = i.getExecTime();

			System.out.println ( " d = " + d );

			int avgX;
			if ( d == null )
			{
				// just do the hour if no success data
				avgX = view.getXOf ( i.getStartTime () + (long)( 60 * 60 * 1000 ) ) - view.scrollInsets;
				
			}
			else
			{
				// The mean is rounded up to whole milliseconds; below, the minimum is rounded up
				// and the maximum down, so the marks stay inside the measured range.
				avgX = view.getXOf ( i.getStartTime() + (long)Math.ceil ( d.getMean() ) ) - view.scrollInsets;

				// The min/max marks and the curve need at least two samples.
				if ( d.getSampleCount () > 1 )
				{
					System.out.println ( "do min " );
					drawMinMax = true;
					
					//
					// Min and max
					//
					minX = view.getXOf ( i.getStartTime() + (long)Math.ceil ( d.getMinRuntime() ) ) - view.scrollInsets;
					maxX = view.getXOf ( i.getStartTime() + (long)Math.floor ( d.getMaxRuntime () ) ) - view.scrollInsets;
					
				}
			}

			Color bg = new Color ( 230, 255, 230 );
			Color fg = bg.darker();

			g2.setColor ( bg );
			// Width is sx - avgX - 1; if avgX is at or past sx, the width is not positive and
			// fillRect and drawRect draw nothing.
			g2.fillRect ( avgX, h1, sx - avgX - 1, h3 - h1 );

			g2.setColor ( fg );
			g2.drawRect ( avgX, h1, sx - avgX - 1, h3 - h1 );

			if ( drawMinMax )
			{
				// Draws a bracket at the maximum runtime's x and a 3 px tick at the minimum's.
				g2.drawLine ( maxX, h1, maxX, h3 );
				g2.drawLine ( maxX, h1, maxX + 2, h1 );
				g2.drawLine ( maxX, h3, maxX + 2, h3 );

				g2.drawLine ( minX, h3, minX, h3 - 3 );

				int lastX = maxX;
				int lastY = 0;

				System.out.println ( "maxx " + maxX );
				System.out.println ( "minx " + minX );

				// The curve needs minX to lie more than 10 px to the right of maxX.
				if ( minX - maxX > 10 )
				{
					System.out.println ( "minmax doing" );
					// Normal distribution normalisation factor
					double m = 1.0 / (  d.getStdDev() * Math.sqrt ( 2 * Math.PI ) );

					// The polyline starts at (maxX, 0), because lastX and lastY begin there.
					for ( int x = maxX; x < minX; x++ )
					{
						// convert x back to real
						double realX = view.left - ( x + view.scrollInsets ) * view.scale;

						System.out.println ( x + ": real = " + realX );
						
						// now do the calculation
						double realY = m * Math.pow ( Math.E, -0.5 * Math.pow ( ( realX - d.getMean() ) / d.getStdDev(), 2.0 ) );

						// convert back to screen
						int y = (int)( ( realY ) * ( h3 - h1 ) );
						
						g2.drawLine ( lastX, lastY, x, y );
						
						lastX = x;
						lastY = y;
					}
				}

			}

			g2.setColor ( Color.BLACK );

			Rectangle2D r = baseFontMetrics.getStringBounds ( i.getName(), g );
			
			// Right-aligns the name 5 px to the left of the bar's right edge, on baseline h2.
			int x = sx - (int)Math.ceil ( r.getWidth() ) - 5;
		
			g2.drawString ( i.getName(), x, h2 );

		}

	}

	public XParadeRow getRow ()
	{
		return paradeRow;
	}

	/**
	 * Width follows the view and height is h6; the minimum width is 1.
	 */
	public Dimension getPreferredSize ()
	{
		return new Dimension ( view.getWidth(), h6 );
	}

	public Dimension getMinimumSize ()
	{
		return new Dimension ( 1, h6 );
	}

	public Dimension getMaximumSize ()
	{
		return new Dimension ( view.getWidth(), h6 );
	}

}
