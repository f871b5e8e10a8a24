/*
 * Stacks Paragraphs vertically and sizes itself from the last paint, which renders each paragraph
 * with its before and after spacing, records each paragraph's top, and asks the enclosing
 * XTextPanel to revalidate when the painted height changes. Selection and clicks map a point's y
 * to a paragraph through those tops, then let the paragraph hit-test characters, so they depend on
 * a prior paint.
 */
package com.dallara.sitpm.common.text;

import com.dallara.sitpm.Sitpm;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class TextBox extends Box {
    /**
     * Cached size: width from the widest paragraph minimum width, height from the last paint's
     * maxy, both set in validate.
     */
    private Dimension d = new Dimension(10, 5);
    private int maxy = 0;
    private final ArrayList<Float> ylist = new ArrayList<Float>(1);
    private final ArrayList<Paragraph> layouts = new ArrayList<Paragraph>(1);
    private final ArrayList<Paragraph> paragraphs = new ArrayList<Paragraph>();


    public TextBox() {
	super.setOpaque(false);
    }

    @Override public void validate() {
	super.validate();
	int mw = 0;
	for (Paragraph p : paragraphs) {
	    if (p.getMinWidth() > mw) mw = p.getMinWidth();
	}
	d = super.getPreferredSize();
	d.height = maxy;
	d.width = mw;
    }

    @Override
    public Dimension getPreferredSize() {
	if (d.height < minOfAll) d.height = minOfAll;
        return d;
    }

    @Override
    public Dimension getMinimumSize() {
	if (d.height < minOfAll) d.height = minOfAll;
        return d;
    }

    public Paragraph addParagraph() {
	Paragraph p = new Paragraph(this);
	paragraphs.add(p);
	return p;
    }

    public Paragraph addParagraph(int before, int after) {
	Paragraph p = new Paragraph(this, before, after);
	paragraphs.add(p);
	return p;
    }

    public Paragraph addParagraph(boolean wrap) {
	Paragraph p = new Paragraph(this);
	p.setWrap(wrap);
	paragraphs.add(p);
	return p;
    }

    @Override
    void clearSelection() {
	for (Paragraph p : paragraphs) p.clearSelection();
	repaint();
    }

    @Override
    void setSelection(Point p1, Point p2) {
	Paragraph px1 = null, px2 = null;
	int y = p1.y, x1 = p1.x;

	// Picks the paragraph whose top is the last at or above the point; a point above the first
	// paragraph uses it with a negative y clamped to 0, and one below all tops uses the last.
	for (int i=0; px1==null && i<ylist.size(); i++) {
	    if (p1.y < ylist.get(i)) {
		i--;
		if (i < 0) { px1 = layouts.get(0); if (y < 0) y = 0; }
		if (px1 == null) { px1 = layouts.get(i); }
	    }
	}
	if (px1 == null) { px1 = layouts.get(paragraphs.size()-1); }
	// Paragraph hit tests are measured from the text start, so the horizontal inset is removed
	// first.
	x1 = (int)(x1-px1.getInsetX());

	int start = px1.hitTestChar(x1, y);

	y = p2.y;
	int x2 = p2.x;

	for (int i=0; px2==null && i<ylist.size(); i++) {
	    if (p2.y < ylist.get(i)) {
		i--;
		if (i < 0) { px2 = layouts.get(0); if (y < 0) y = 0; }
		if (px2 == null) { px2 = layouts.get(i); }
	    }
	}
	if (px2 == null) { px2 = layouts.get(paragraphs.size()-1); }
	x2 = (int)(x2-px2.getInsetX());

	int end = px2.hitTestChar(x2, y);

	// Across paragraphs, the first is selected from start to its end, those between wholly, and
	// the last from 0 through end inclusive, so end 3 selects characters 0 to 3.
	if (px1 == px2) {
	    px1.setSelected(start, end);
	} else {
	    px1.setSelected(start, -1);
	    for (int i=paragraphs.indexOf(px1)+1; i<paragraphs.indexOf(px2); i++) {
		paragraphs.get(i).setSelected(0, -1);
	    }
	    px2.setSelected(0, end+1);
	}
	repaint();
    }
    @Override
    void selectParagraph(Point p1) {
	Paragraph px1 = null;
	int y = p1.y;

	for (int i=0; px1==null && i<ylist.size(); i++) {
	    if (p1.y < ylist.get(i)) {
		i--;
		if (i < 0) { px1 = layouts.get(0); if (y < 0) y = 0; }
		if (px1 == null) { px1 = layouts.get(i); }
	    }
	}
	if (px1 == null) { px1 = layouts.get(paragraphs.size()-1); }
	px1.setSelected(0,-1);
	repaint();
    }
    @Override
    boolean testButtonClick(Point p1) {
	Paragraph px1 = null;
	int y = p1.y;

	for (int i=0; px1==null && i<ylist.size(); i++) {
	    if (p1.y < ylist.get(i)) {
		i--;
		if (i < 0) { px1 = layouts.get(0); if (y < 0) y = 0; }
		if (px1 == null) { px1 = layouts.get(i); }
	    }
	}
	if (px1 == null) { px1 = layouts.get(paragraphs.size()-1); }
	return px1.testActions(p1.x, p1.y);
    }

    @Override
    void appendSelected(StringBuilder b) {
	for (Paragraph p : paragraphs) p.appendSelected(b);
    }

    /**
     * Shared by all TextBoxes; starts at 5, only decreases to the smallest painted height, and
     * acts as a floor for the reported height.
     */
    private static int minOfAll = 5;

    @Override
    public void paint(Graphics g) {
	super.paint(g);
	Sitpm.fixRendering(g);
	ylist.clear();
	layouts.clear();
	Rectangle2D r = new Rectangle2D.Float(0, 0, this.getWidth(), this.getHeight());
	int m = Integer.MAX_VALUE;
	float h = 0;
	maxy = 0;
	for (Paragraph p : paragraphs) {
	    r = new Rectangle2D.Float(0, ((float) r.getY())+p.getBeforeSpace(), this.getWidth(), this.getHeight());
	    ylist.add((float) r.getY());
	    layouts.add(p);
	    // render returns the y below the paragraph's last line; adding after-space and the next
	    // before-space gives the next top, e.g. h plus 4 plus 1 with default spacing.
	    h = p.render(this, (Graphics2D) g, r);
	    r = new Rectangle2D.Float(0, h+p.getAfterSpace(), this.getWidth(), this.getHeight());
	    int yy = (int)(Math.ceil(h));
	    if (yy > maxy) maxy = yy;
	}
	// A changed height relayouts through the enclosing panel, whose result is used directly, and
	// then recomputes d.
	if (maxy < minOfAll) minOfAll = maxy;
	if (maxy != d.height) {
	    XTextPanel p = getContainer();
	    p.needRevalidate();
	    this.validate();
	}
    }
}
