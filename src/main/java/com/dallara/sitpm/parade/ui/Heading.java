/*
 * Paints the time header above the parade rows, at a fixed height of 40 px and the view's width.
 * It draws the current time as a red HH:mm label centred on the current-time x. It draws a tick
 * with a label for each entry in the view's ticks15 and times15 arrays, and a red line at curTimeX
 * painted last. A tick label is skipped when it would crowd the previously visited label or the
 * widened current-time label.
 */
package com.dallara.sitpm.parade.ui;

import com.dallara.sitpm.Sitpm;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JPanel;

public class Heading extends JPanel
{
	SimpleDateFormat stf = new SimpleDateFormat ( "HH:mm" );
	
	XParadeView pv;
	int height = 40;
	
	Heading ( XParadeView pv )
	{
		this.pv = pv;
		
		setOpaque ( true );
		setBackground ( Color.white );
	}
		
	public void paint ( Graphics g )
	{
		String s;

		super.paint ( g );

		Graphics2D g2 = (Graphics2D)g;
		Sitpm.fixRendering ( g );

		FontMetrics fm = g2.getFontMetrics();

		Date d = new Date ( pv.currentTime ); 
		
		s = stf.format ( d );

		// Find the x value of the current time
		int xs = pv.getXOf ( d.getTime() );
		
		Rectangle2D r = fm.getStringBounds ( s, g2 );
		
		// Find x to write out the string on
		double xmin = xs - r.getWidth() / 2.0f;
		double xmax = xs + r.getWidth() / 2.0f;
		
		// Centres the text vertically and uses the result as the baseline; for example, a height
		// of 40 and text 14 high give y = 40 - 13 - 1 = 26.
		double y = getHeight() - ( ( (double)getHeight() - r.getHeight() ) / 2.0f ) - 1;
		
		// Draw
		g2.setColor ( Color.red );
		g2.drawString ( s, (int)xmin, (int)y );

		g2.setColor ( Color.BLACK );
		
		// Widens the current-time label span by 5 px on each side, so tick labels keep that gap
		// from it.
		xmin -= 5;
		xmax += 5;
		
		double lastMax = Double.NEGATIVE_INFINITY;
		
		// Any ticks?
		if ( pv.ticks15 != null )
		{
			// Walks the ticks from last to first; lastMax holds the right edge of the label of the
			// tick visited just before, even when that label was skipped.
			for ( int i = pv.ticks15.length - 1; i >= 0; i-- )
			{
				// Draw a tick
				g2.drawLine ( pv.ticks15[i], (int)y + 5 , pv.ticks15[i], getHeight()-1 );

				s = stf.format ( pv.times15[i] );
				r = fm.getStringBounds ( s, g );

				double xtmin = (double)pv.ticks15[i] - r.getWidth() / 2.0f;
				double xtmax = (double)pv.ticks15[i] + r.getWidth() / 2.0f;

				// Only draw the label if it does not overlap the current time label
				if ( xtmin - 5 > lastMax )
				{
					if ( xtmax < xmin || xtmin > xmax )
					{
						g2.drawString ( s, (int)xtmin, (int)y );
					}
				}

				lastMax = xtmax;
			}
		}

		// draw last
		g2.setColor ( Color.red );
		// Drawn last so the red current-time line sits on top of the tick marks.
		g2.drawLine ( pv.curTimeX, (int)y + 2 , pv.curTimeX, getHeight()-1 );
		
	}
	
	public Dimension getPreferredSize()
	{
		return new Dimension ( pv.getWidth(), height );
	}
	
	
	public Dimension getMinimumSize()
	{
		return new Dimension ( 1, height );
	}
	
	public Dimension getMaximumSize()
	{
		return new Dimension ( pv.getWidth(), height );
	}
	
	
}
