/*
 * Shows one instant in two time zones. The "Displayed" line uses the zone id passed in, and the
 * "Actual" line uses the zone carried by the TimeAndZone. For future events it adds a legend line
 * with an icon. The constructor formats both strings once and fixes the panel size, and paint
 * draws only from those stored strings.
 */
package com.dallara.sitpm.workflow;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.Theme;
import com.dallara.sitpm.common.XFloatingPane;
import com.dallara.situate.datetime.TimeAndZone;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.ImageIcon;

public class RuntimePanel extends XFloatingPane {

	private Font baseFont;
	private Font boldFont;
	private int mh = 0;
	private int mw = 0;
	private int xstart = 0;
	private FontMetrics fmBase;
	private FontMetrics fmBold;
	TimeAndZone taz;
	private String displayed;
	private String actual;
	private static String displayedLabel = "Displayed: ";
	private static String actualLabel = "Actual: ";
	private static String futureLabel = "denotes a future event";
	private ImageIcon futureIcon = null;
	private boolean future = false;
	
	public RuntimePanel(TimeAndZone taz, String timeZone, boolean future) {
		// The icon is loaded from a classpath resource each time a panel is built.
		this.futureIcon = new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/future.png"));
		this.taz = taz;
		this.future = future;
		// This font-scaled padding serves as both the left margin and the top and bottom margins.
		xstart = Sitpm.scaleToFont(10);
		setBackground(Color.white);
		baseFont = Theme.get().getFont("Sit.DefaultFont");
		boldFont = Theme.get().getFont("Sit.BoldFont");
		fmBase = getFontMetrics(baseFont);
		fmBold = getFontMetrics(boldFont);

		Calendar displayCal = Calendar.getInstance();
		displayCal.setTimeZone(TimeZone.getTimeZone(timeZone));

		Calendar actualCal = Calendar.getInstance();
		actualCal.setTimeZone(TimeZone.getTimeZone(taz.getZoneId()));

		// One formatter, with medium date and long time styles, is reused. Its calendar is swapped
		// between the two format calls, so the same Date is rendered once in each zone.
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG);
		Date d = taz.getAsDate();
		df.setCalendar(displayCal);
		displayed = df.format(d);
		df.setCalendar(actualCal);
		actual = df.format(d);
		
		int w1 = fmBase.stringWidth(displayedLabel);
		w1 += fmBold.stringWidth(displayed);
		int w2 = fmBase.stringWidth(actualLabel);
		w2 += fmBold.stringWidth(actual);
		// The width is the wider of the two label-plus-value widths, plus padding on both sides.
		// For example, 60+140=200 against 45+150=195 gives 200+2*10=220.
		mw = 2*xstart + Math.max(w1, w2);
		// The height covers two bold lines and the top and bottom padding. A future event adds a
		// 10-pixel gap and one base-font line.
		mh = 2*xstart+2*(fmBold.getAscent() + fmBold.getDescent());
		if(future) {
			mh += 10+fmBase.getAscent()+fmBase.getDescent();
		}
	}
	
	public Dimension getPreferredSize() {
        return new Dimension(mw,mh);
    }
	
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
	
	public void paint(Graphics g) {
        super.paint(g);
        Graphics2D g2 = (Graphics2D)g;
        Sitpm.fixRendering(g);
        
        int y = xstart + fmBold.getAscent();
        g2.setFont(baseFont);
        // The value is drawn 5 pixels to the right of the label's measured width.
        int w = fmBase.bytesWidth(displayedLabel.getBytes(),0,displayedLabel.length());
        g2.drawString(displayedLabel, xstart, y);

        g2.setFont(boldFont);
        g2.drawString(displayed, xstart+w+5, y);
        
        y += fmBold.getAscent() + fmBold.getDescent();
        g2.setFont(baseFont);
        w = fmBase.bytesWidth(actualLabel.getBytes(),0,actualLabel.length());
        g2.drawString(actualLabel, xstart, y);

        g2.setFont(boldFont);
        g2.drawString(actual, xstart+w+5, y);		
        
        // The legend baseline sits 10 pixels below the second line. Subtracting the icon height
        // lines up the icon's bottom edge with that baseline.
        y += fmBold.getAscent() + fmBold.getDescent()+10;
        if(future) {
    		g2.setFont(baseFont);
    		g2.setColor(Color.gray);
    		g2.drawImage(futureIcon.getImage(), xstart+5, y-futureIcon.getIconHeight(), null);
    		g2.drawString(futureLabel, xstart+futureIcon.getIconWidth()+5, y); 
        }
	}
	
	private void initComponents() {
		setLayout(new GridBagLayout());
	}
}
