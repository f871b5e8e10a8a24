/*
 * Concatenates its Items into one attributed string and draws it into a TextBox as line-broken
 * layouts, recording each line's top y, first-character offset and layout. Later hit tests use
 * those records: y picks a line, TextLayout gives the index within it, and the line offset turns
 * that into a paragraph index for actions and selection, so they depend on a prior render.
 * Selection is a start/end range that buildString paints as a background highlight.
 */
package com.dallara.sitpm.common.text;

import com.dallara.sitpm.theme.Theme;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextHitInfo;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedCharacterIterator.Attribute;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Action;

public class Paragraph {
    public final static int LEFT = 1;
    public final static int RIGHT = 2;
    public final static int CENTER = 3;

    /**
     * Horizontal padding on each side of the text; render subtracts twice this from the usable
     * width.
     */
    final static float insetX = 2;
    /**
     * Widest unwrapped line width seen so far in pixels; it only grows, and only non-wrapping
     * paragraphs update it.
     */
    private int maxw = 5;

    private ArrayList<Float> ylist = new ArrayList<Float>(1);
    private ArrayList<TextLayout> layouts = new ArrayList<TextLayout>(1);
    private ArrayList<Integer> xlist = new ArrayList<Integer>(1);

    private ArrayList<InternalAction> actions = new ArrayList<InternalAction>();

    private TextBox box;
    private final ArrayList<Item> items = new ArrayList<Item>();
    private boolean wrap = true;
    private int beforeSpace = 1;
    private int afterSpace = 4;
    private int selStart = 0;
    private int selEnd = 0;

    private static HashMap<Attribute, Object> selBg = null;

    private int alignment = LEFT;
    private AttributedString string;

    public Paragraph(TextBox box) {
	this.box = box;
	init();
    }
    public Paragraph(TextBox box, int before, int after) {
	this.box = box;
	beforeSpace = before;
	afterSpace = after;
	init();
    }
    public void setAlignment(int alignment) {
	this.alignment = alignment;
    }
    private void init() {
	if (selBg == null) {
	    selBg = new HashMap<Attribute, Object>();
	    selBg.put(TextAttribute.BACKGROUND, Theme.get().getThemeColor(13, 1));
	}
    }
    /**
     * Clears the cached string until the next render rebuilds it, and asks the box to lay out and
     * repaint.
     */
    public void add(Item item) {
	items.add(item);
	string = null;
	box.invalidate();
        box.repaint();
    }

    void setWrap(boolean wrap) {
        this.wrap = wrap;
    }

    static class InternalAction {
	Action action;
	int start;
	int end;

	InternalAction(Action action, int start, int end) {
	    this.action = action;
	    this.start = start;
	    this.end = end;
	}
	/**
	 * Fires the action when location falls in [start, end]; end is inclusive, so for an item at 5
	 * with length 4, locations 5 through 9 all hit.
	 */
	public boolean test(int location) {
	    if ((location >= start) && (location <= end)) {
		ActionEvent e = new ActionEvent(this, 1, "click");
		action.actionPerformed(e);
		return true;
	    }
	    return false;
	}
    }

    /**
     * Tests every action rather than stopping at the first hit, so adjacent items sharing a
     * boundary index can both fire.
     */
    public boolean test(int location) {
	boolean found = false;
	for (InternalAction a : actions) {
	    found |= a.test(location);
	}
	return found;
    }

    /**
     * Applies each item's attributes and action over its own range, e.g. "ab" then "cde" give 0-2
     * and 2-5; the selection highlight is layered on last, only for a non-empty range.
     */
    private AttributedString buildString() {
	actions.clear();
	StringBuilder b = new StringBuilder();
	for (Item i : items) {
	    b.append(i.getText());
	}
	AttributedString as = new AttributedString(b.toString());
	int start = 0;
	for (Item i : items) {
	    String s = i.getText();
	    int len = s.length();
	    as.addAttributes(i.getAttributes(), start, start+len);
	    Action act = i.getAction();
	    if (act != null) actions.add(new InternalAction(act, start, start+len));
	    start += len;
	}
	if (selStart < selEnd) {
	    as.addAttributes(selBg, selStart, selEnd);
	}
	return as;
    }

    public float getInsetX() {
	return insetX;
    }

    /**
     * maxw plus both insets, rounded up, plus 2; the starting maxw of 5 gives 11.
     */
    public int getMinWidth() {
	return ((int)(Math.ceil(maxw+(2*insetX)))+2);
    }


    /**
     * Render this paragraph into the area given by r, starting at its y co-ord.
     * @return y co-ord below the last rendered line.
     */
    float render(TextBox b, Graphics2D g, Rectangle2D r) {
	ylist.clear();
	xlist.clear();
	layouts.clear();
	actions.clear();

	string = buildString();

	AttributedCharacterIterator m_iterator = string.getIterator();
	AttributedCharacterIterator m_iterator2 = string.getIterator();

	int m_start = m_iterator.getBeginIndex();
	int m_end = m_iterator.getEndIndex();

	FontRenderContext frc = g.getFontRenderContext();

	LineBreakMeasurer measurer = new LineBreakMeasurer(m_iterator, frc);
	measurer.setPosition(m_start);

	// A non-wrapping paragraph measures its whole text as one layout and, when wider than maxw,
	// raises it and relayouts the box; lines below still break at w.
	if (!wrap) {
	    TextLayout textLayout = new TextLayout(string.getIterator(), g.getFontRenderContext());
	    Rectangle2D rx = textLayout.getBounds();
	    int m = (int)Math.ceil(rx.getWidth()+1);
	    if (m > maxw) { maxw = m; b.revalidate(); b.repaint(); };
	}

	float y = (float) r.getY();
	float w = ((float) r.getWidth()) - (2 * insetX);
	TextLayout layout;

	// Each pass emits one line: the next newline, if any, caps it through limit, otherwise the
	// measurer breaks where width w runs out.
	while (measurer.getPosition() < m_end) {
	    int limit = -1;
	    for (int i = measurer.getPosition(); i < m_end; i++) {
		char c = m_iterator2.setIndex(i);
		if (c == '\n') {
		    limit = i;
		    break;
		}
	    }
	    // A newline at the current position hits this branch; it is skipped without producing a line.
	    if (limit == measurer.getPosition()) {
		measurer.setPosition(limit+1);
		continue;
	    }
	    // Offset of this line's first character within the paragraph, used to turn line-relative
	    // hit indexes back into paragraph indexes.
	    xlist.add(measurer.getPosition());
	    if (limit == -1) {
		layout = measurer.nextLayout(w);
	    } else {
		layout = measurer.nextLayout(w, limit, false);
	    }
	    // The line's top, before the ascent is added, is what line lookups compare a point's y
	    // against.
	    ylist.add(y);
	    layouts.add(layout);
	    y += layout.getAscent();
	    float x;
	    switch (alignment) {
		case RIGHT:
		    x = ((float) r.getX())+insetX+(w-layout.getAdvance());
		    break;
		case CENTER:
		    x = ((float) r.getX())+insetX+((w-layout.getAdvance())/2.0f);
		    break;
		default:
		    x = ((float) r.getX())+insetX;

	    }

	    layout.draw(g, x, y-1);
	    y += layout.getDescent();
	    if (measurer.getPosition() < m_end) y += layout.getLeading()+1;
	    // Steps past the newline that ended this line; e.g. "ab\ncd" gives lines starting at 0 and
	    // 3.
	    if ((limit != -1) && (measurer.getPosition() == limit)) measurer.setPosition(limit+1);
	}
	return y;
    }

    /**
     * Returns the last line whose top is at or above y; a y above the first line maps to the first
     * line.
     */
    TextLayout getLayout(float y) {
	for (int i = 0; i<ylist.size(); i++) {
	    if (y < ylist.get(i)) {
		i--;
		if (i < 0) return layouts.get(0);
		return layouts.get(i);
	    }
	}
	return layouts.get(layouts.size()-1);
    }

    void selectAll() {
	if (string == null) return;
	selStart = 0;
	selEnd = string.getIterator().getEndIndex();
    }
    void setSelected (int s, int e) {
	selEnd = e;
	if (selEnd == -1) selEnd = string.getIterator().getEndIndex();
	selStart = s;
    }
    void clearSelection() {
	selEnd = 0;
	selStart = 0;
    }
    /**
     * Uses getLayout's line lookup but also takes that line's start offset, so a hit at index 2 on
     * a line starting at 10 tests location 12.
     */
    boolean testActions(int x, int y) {
	TextLayout l = null;
	int ofs = 0;
	for (int i=0; l==null && i<ylist.size(); i++) {
	    if (y < ylist.get(i)) {
		i--;
		if (i < 0) l = layouts.get(0); else { l = layouts.get(i); ofs = xlist.get(i); }
	    }
	}
	if (l == null) { l = layouts.get(layouts.size()-1);  ofs = xlist.get(xlist.size()-1); }
	TextHitInfo hi = l.hitTestChar(x, y);
	return test(hi.getCharIndex()+ofs);
    }
    int hitTestChar(int x, int y) {
	TextLayout l = null;
	int ofs = 0;
	for (int i=0; l==null && i<ylist.size(); i++) {
	    if (y < ylist.get(i)) {
		i--;
		if (i < 0) l = layouts.get(0); else { l = layouts.get(i); ofs = xlist.get(i); }
	    }
	}
	if (l == null) { l = layouts.get(layouts.size()-1);  ofs = xlist.get(xlist.size()-1); }
	TextHitInfo hi = l.hitTestChar(x, y);
	return hi.getCharIndex()+ofs;
    }

    public int getBeforeSpace() {
	return beforeSpace;
    }

    public int getAfterSpace() {
	return afterSpace;
    }

    /**
     * Copies the characters of [selStart, selEnd) one at a time; an empty or inverted range
     * appends nothing.
     */
    void appendSelected(StringBuilder b) {
	if (((selStart >= 0)) && (selEnd > selStart)) {
	    AttributedCharacterIterator i = string.getIterator(new Attribute[]{AttributedCharacterIterator.Attribute.READING}, selStart, selEnd);
	    char c = i.current();
	    b.append(c);
	    while ((c=i.next())!=AttributedCharacterIterator.DONE)
		b.append(c);
	}
    }
}
