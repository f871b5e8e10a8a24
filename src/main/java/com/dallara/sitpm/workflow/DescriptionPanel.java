/*
 * Draws a fixed-size floating card with a workflow entry's name as a heading and its description
 * wrapped beneath it. The constructor does all sizing up front, so the three size getters return
 * one constant size. It works out the width from the heading text and the height from the heading
 * line plus the wrapped description, which it measures on a scratch image. paint later repeats the
 * same line-breaking walk to draw the text. The constructor also records the entry's default
 * trigger, if one is found.
 */
package com.dallara.sitpm.workflow;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.Theme;
import com.dallara.sitpm.common.XFloatingPane;
import com.dallara.sitpm.datamodel.TriggerEntry;
import com.dallara.sitpm.datamodel.WorkflowEntryInterface;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.Acl;
import com.dallara.situate.Principal;
import com.dallara.wf.schedule.model.ScheduleDateEntry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.List;

public class DescriptionPanel extends XFloatingPane {

	private WorkflowEntryInterface wi;
	private List<ScheduleDateEntry>runtimes;
	private Font baseFont;
	private Font boldFont;
	private Font h1Font;
	private int mh = 0;
	private int mw = 0;
	private FontMetrics m;
	private FontMetrics mb;
	private FontMetrics mh1;
	private Node baseNode;
    private TriggerEntry defTrigger = null;
    private int ten;
    private int descHeight;
    private String desc;
	
	public DescriptionPanel(Node baseNode, WorkflowEntryInterface wi) {
		this.baseNode = baseNode;
		this.wi = wi;
		setBackground(Color.white);
		baseFont = Theme.get().getFont("Sit.DefaultFont");
		boldFont = Theme.get().getFont("Sit.BoldFont");
		h1Font = Theme.get().getFont("Sit.H1Font");
		m = getFontMetrics(baseFont);
		mb = getFontMetrics(boldFont);
		mh1 = getFontMetrics(h1Font);
		
		ten = 10;
		int w = 0;
		
		// The width is the name's heading-font width plus 10 on each side, so a 180-pixel name
		// gives 200. It is raised to the width of 25 heading-font X characters when it would be
		// narrower.
		mw = 2*ten+mh1.stringWidth(wi.getName());
		w = mh1.stringWidth("XXXXXXXXXXXXXXXXXXXXXXXXX");
		if(mw < w) {
			mw = w;
		}	
	
		// The scratch image only supplies a Graphics2D whose font render context is used for
		// measuring; nothing is drawn into it before it is disposed.
		BufferedImage image = new BufferedImage(mw,1000,BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setFont(baseFont);
		
		desc = wi.getDescription();
		
		// Only one trailing newline is dropped, so the text that is measured and painted ends at
		// its last visible line.
		if(desc.length() > 0 && desc.charAt(desc.length() - 1) == '\n') {
			desc = desc.substring(0,desc.length() - 1);
		}

		// An empty description skips measuring, which leaves descHeight at 0; paint skips it the
		// same way.
		if(desc.length() > 0) {
		FontRenderContext frc = g.getFontRenderContext();
        AttributedString as = new AttributedString(desc);
        as.addAttribute(TextAttribute.FONT, baseFont);
        
        AttributedCharacterIterator i = as.getIterator();
        LineBreakMeasurer measurer = new LineBreakMeasurer(i,frc);
        // wrappingWidth is the true width available less some fudge
        float wrappingWidth = mw-3*ten;
        int limit = -1;
        	float y = 0;
            
            // Each pass lays out one line, ending at the next newline if there is one, otherwise
            // wrapping at wrappingWidth, and adds that line's ascent, descent and leading.
            while (measurer.getPosition() < desc.length()) {
            	limit = -1;
            	// find the end of line limit = ending offset of current line
            	// add 1 so the newline belongs to the current line
            	for(int ix = measurer.getPosition(); ix < desc.length(); ix++) {
            		char c = desc.charAt(ix);
            		if(c == '\n') {
            			limit = ix+1;
            			break;
            		}
            	}
            	
            	TextLayout layout;
            	
            	if(limit < 0) {
            		layout = measurer.nextLayout(wrappingWidth);
            	}
            	else {
            		// Passing limit forces a break just after the newline, so hard breaks start a
            		// new line even when more text would fit. With false, a word wider than the
            		// line may still be split.
            		layout = measurer.nextLayout(wrappingWidth,limit,false);
            	}

                y += layout.getAscent();            
                y += layout.getDescent() + layout.getLeading();

            }
            // The height is rounded up so that a fractional last pixel is not cut off.
            descHeight = (int)Math.ceil(y);
		}
        g.dispose();

     
        
		// The height is the top gap, the heading line, a gap, the description and the bottom gap.
		// For a heading of 20 ascent plus 5 descent and a 48-pixel description, that is
		// 10+25+10+48+10=103.
		mh = ten + mh1.getAscent()
				+ mh1.getDescent()
				+ ten
				+ descHeight
				+ ten;

		// If the permission call or the trigger lookup throws, the exception is swallowed and
		// defTrigger is left as it was.
		Principal p = baseNode.getDirectory().getLoginPrincipal();
		try {
			Acl.hasPermission(p, wi.getAcl(), "Execute");
			for (TriggerEntry t : wi.getTriggerList()) {
				if (t.isDefaultTrigger()) {
					defTrigger = t;
				}
			}
		} catch (Exception e) {
		}

	}
	
	public Dimension getPreferredSize() {
        return new Dimension(mw,mh);
    }
	
	/**
	 * The maximum and minimum equal the preferred size, so layouts neither stretch nor shrink the
	 * card.
	 */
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

        // This first baseline is the top gap plus the heading ascent, matching the terms summed
        // into mh.
        int y = ten+mh1.getAscent();
        g2.setFont(h1Font);
		g2.setColor(Theme.get().getColor("Sit.H1Color"));
		g2.drawString(wi.getName(), ten, y);
		y += mh1.getDescent();
		int w = mh1.stringWidth(wi.getName());
		
		g2.setColor(Color.black);
		g2.setFont(baseFont);
		
		y += ten;		
		
		if(desc.length() > 0) {
		AttributedString as = new AttributedString(desc);
		as.addAttribute(TextAttribute.FONT, baseFont);

		AttributedCharacterIterator i = as.getIterator();
		LineBreakMeasurer measurer = new LineBreakMeasurer(i,
				g2.getFontRenderContext());
		float wrappingWidth = mw-2*ten;
		float yy = y;
		int limit = -1;
		while (measurer.getPosition() < desc.length()) {
			// find the end of line limit = ending offset of current line
        	// add 1 so the newline belongs to the current line
			limit = -1;
			for(int ix = measurer.getPosition(); ix < desc.length(); ix++) {
				char c = desc.charAt(ix);
				if(c == '\n') {
					limit = ix+1;
					break;
				}
			}
			
			TextLayout layout;
			if(limit < 0) {
				layout = measurer.nextLayout(wrappingWidth);
			}
			else {
				layout = measurer.nextLayout(wrappingWidth,limit,false);
			}
			yy += layout.getAscent();
			// Right-to-left lines are shifted so that they end at the right edge of the wrapping
			// width.
			float dx = layout.isLeftToRight() ? 0f : wrappingWidth
					- layout.getAdvance();
			layout.draw(g2, ten + dx, yy);
			yy += layout.getDescent() + layout.getLeading();
		}

		y = (int) yy;
		}
		
		y += 10;
	}
	
	private void initComponents() {

		setLayout(new GridBagLayout());
	}
}
