/*
 * Renders XNode values as tree and table cells through one reused JLabel, and the table path
 * forwards to the tree path. Configuring a cell copies the node's style, text, tag and operation
 * status into fields. When Sitpm.NEWICONS is set, paint draws a font glyph and the text itself;
 * called with null graphics it only measures, storing prefw, prefh and the static baseline that
 * the size methods and paintExpandControl read. Otherwise the label paints an image icon plus an
 * optional decorator. If the node has an operation status, it is drawn right-aligned in gray over
 * the cell.
 */
package com.dallara.sitpm.common.treetable;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.Theme;
import com.dallara.sitpm.common.XOperationStatus;
import com.dallara.sitpm.common.XTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class XTreeNodeRenderer extends JLabel implements TreeCellRenderer,
		TableCellRenderer {

	/**
	 * Holds the node from the last configure call; paint reads it, so a configure call must come
	 * before painting.
	 */
	XNode n = null;
	/**
	 * Icon font, loaded on the first NEWICONS configure and shared by every instance and by
	 * paintExpandControl.
	 */
	public static Font icf = null;
	static Font textFont = null;
	/**
	 * Size measured by paint; a zero width means no measurement has run yet.
	 */
	int prefw = 0;
	int prefh = 0;

	public XTreeNodeRenderer() {
		super();
	}
	
	/**
	 * Draws the expanded or collapsed glyph so that it ends at the left edge of bounds, using the
	 * baseline left by the last renderer paint, then restores the graphics font and color.
	 */
	public void paintExpandControl(Graphics g, Rectangle clipBounds, Insets insets, Rectangle bounds, TreePath path, int row, boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf, int rightChildIndent) {
		if (!isLeaf) {
			String s;
			
			if (isExpanded){
				s = SitpmUtils.getGlyph("tree-expanded");
			}
			else {
				s = SitpmUtils.getGlyph("tree-colapsed");
			}
			
			Font f = g.getFont();
			Color c = g.getColor();
			
			Graphics2D g2 = (Graphics2D)g;
			Sitpm.fixRendering(g);
			g2.setFont(icf);
			FontMetrics fm = g.getFontMetrics();
			g2.setColor(Theme.get().getColor("Sit.menuFg"));
			g2.drawString(s , bounds.x - fm.stringWidth(s), bounds.y + baseline);

			g2.setFont(f);
			g2.setColor(c);
		}
	}
	
	/**
	 * The foreground takes the first matching bit in this order: error, disabled,
	 * construction/yield/delayed, future, else black; for example, error|disabled gives red.
	 * Italic and strikethrough then combine on the font.
	 */
	public void setStyle(int style){
		Component c = this;
		if ((style & XTable.STYLE_ERROR) != 0){
			c.setForeground(Color.red);
		}
		else if ((style & XTable.STYLE_DISABLED) != 0){
			c.setForeground(Color.gray);
		}
		else if ((style & (XTable.STYLE_CONSTRUCTION | XTable.STYLE_YIELD | XTable.STYLE_DELAYED)) != 0){
			c.setForeground(XTable.orange);
		}
		else if ((style & (XTable.STYLE_FUTURE_FOREGROUND | XTable.STYLE_FUTURE)) != 0){
			c.setForeground(XTable.green);
		}
		else {
			c.setForeground(Color.black);
		}
		Font f = Theme.get().getFont("Sit.DefaultFont");
		
		if ((style & XTable.STYLE_ITALIC) != 0){
			f = Theme.get().getFont("Sit.ItalicFont");
		}
		if ((style & XTable.STYLE_STRIKETHROUGH) != 0){
			// Rebuilds the font from its attribute map with strikethrough added, so it also
			// applies on top of the italic font.
			Map attributes = f.getAttributes();
			attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
			f = new Font(attributes);
		}
		c.setFont(f);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		setOpaque(false);
		n = (XNode) value;

		Throwable t = n.getLoadError();

		setStyle(n.getStyle());

		// A load error overrides the foreground that the style chose.
		if (t != null) {
			setForeground(Theme.get().getColor("Sit.ErrorFgColor"));
		}

		opStatus = n.getOperationStatus();
		
		String name = n.getName();
		
		String tag = n.getTag();
		// For example, name "A" with tag "x" becomes "A [x]"; a null or empty tag adds nothing.
		if (tag != null && tag.length() > 0){
			name+= " ["+tag+"]";
		}

		setText(name);

		if (Sitpm.NEWICONS) {
			if (icf == null) {
				icf = Theme.get().getFont("Sit.IconFont");
				textFont = Theme.get().getFont("Sit.DefaultFont");
			}
			// Measure pass with null graphics, so prefw and prefh match the new text before the
			// caller asks for a size.
			paint(null);
		}
		else {
			ImageIcon ix = SitpmUtils.buildIcon(n.getImage());
			ImageIcon ix2 = null;
			if (n.getIconDecorator() != null) {
				ix2 = SitpmUtils.buildIcon("decorator-" + n.getIconDecorator());
			}
			if (ix != null) {
				// A node with a load error shows a grayed copy of its icon and no decorator.
				if (t == null) {
					_decorator = ix2;
					setIcon(ix);
				}
				else {
					_decorator = null;
					Image grayImage = GrayFilter.createDisabledImage(ix
							.getImage());
					setIcon(new ImageIcon(grayImage));
				}
			}
			else {
				_decorator = null;
				setIcon(null);
			}
		}

		return this;
	}

	private XOperationStatus[] opStatus = null;
	private ImageIcon _decorator;
	public static float baseline;
	@Override public void paint(Graphics g) {
		if (Sitpm.NEWICONS) {
			FontMetrics iconFontMetrics;
			
			if (g != null) {
				iconFontMetrics = g.getFontMetrics(icf);
			}
			else{
				iconFontMetrics = getFontMetrics(icf);
			}

			FontMetrics textFontMetrics;
			
			if (g != null) {
				textFontMetrics = g.getFontMetrics(textFont);
			}
			else{
				textFontMetrics = getFontMetrics(textFont);
			}
			
			int h = getHeight();
			// Before layout the height is 0, so the text line height plus 2 is used instead.
			if (h== 0){
				h = textFontMetrics.getHeight() + 2;
			}

			prefh = textFontMetrics.getHeight() + 2;
			// Centres the ascent vertically but keeps at least the descent below the baseline; for
			// example, h 20, ascent 12 and descent 3 give extra 4 and baseline 16.
			float extra = (h - textFontMetrics.getAscent()) / 2.0f;
			if (extra < textFontMetrics.getDescent()) {
				extra = textFontMetrics.getDescent();
				
			}

			baseline = textFontMetrics.getAscent() + extra;
			
			// g2 is null in a measure pass, so drawing is skipped while x still advances for
			// sizing.
			Graphics2D g2 = (Graphics2D) g;
			if (g2 != null){
				Sitpm.fixRendering(g2);
				g2.setColor(getForeground());
				g2.setFont(icf);
			}
			
			float x = Sitpm.scaleToFont(5);

			String s = SitpmUtils.getGlyph(n.getImage());
			if (s != null) {
				if (g != null){
					g2.drawString(s, x, baseline);
				}
				Rectangle2D r = iconFontMetrics.getStringBounds(s, g2);
				x += r.getWidth();
				x += Sitpm.scaleToFont(5);
			}
			else {
				// The icon margins are skipped here, so the text starts right after the left
				// margin.
				System.out.println("Warning: Missing glyph for "+n.getImage());
			}

			if (g != null){
				g2.setFont(textFont);
				g2.drawString(getText(), x, baseline);
			}
			
			Rectangle2D d = textFontMetrics.getStringBounds(getText(), g);
			x += d.getWidth();
			
			// The preferred width is the end of the text plus a right margin of 5 scaled to the
			// font.
			prefw = (int) Math.ceil(x) + Sitpm.scaleToFont(5);
		}
		else {

			super.paint(g);
			if (_decorator != null) {
				// Centre the decorator vertically, rounding up
				int y = (int) ((getHeight() - _decorator.getIconHeight() + 0.999) / 2);
				g.drawImage(_decorator.getImage(), 0, y, null);
			}
		}

		// Only the first operation status is shown; for example, "Load" at 0.5 with percentage on
		// gives "Load  50%", because the format pads the number to three characters.
		if (g != null && opStatus != null && opStatus.length > 0) {
			Sitpm.fixRendering(g);
			XOperationStatus o = opStatus[0];
			String s = o.getStatusName();
			if (o.isShowPercentage()){
				s += " "+String.format("%1$3.0f", o.getPercentage()*100);
				s += "%";
			}
			
			Rectangle2D r = g.getFontMetrics().getStringBounds(s, g);
			float extra = (getHeight() - g.getFontMetrics().getAscent()) / 2.0f;
			if (extra < g.getFontMetrics().getDescent()) {
				extra = g.getFontMetrics().getDescent();
				
			}

			// Overwrites the shared baseline with one taken from the current graphics font and
			// real cell height.
			baseline = g.getFontMetrics().getAscent() + extra;
			
			g.setColor(Color.gray);
			g.drawString(s, (int)Math.ceil(getWidth() - 5 - r.getWidth()), (int) baseline);
		}
	}

	@Override
	public Dimension getPreferredSize() {
		// In the classic mode the label keeps its own width, but the height is fixed at 18 scaled
		// to the font.
		int h = Sitpm.scaleToFont(18);
		
		if (Sitpm.NEWICONS) {
			// Measures on demand when no paint has stored a width yet.
			if (prefw == 0){
				paint(null);
			}
			return new Dimension(prefw, prefh);
		}
		else {
			return new Dimension(super.getPreferredSize().width, h);
		}
	}

	@Override
	public Dimension getMinimumSize() {
		if (Sitpm.NEWICONS) {
			if (prefw == 0){
				paint(null);
			}
			return new Dimension(prefw, prefh);
		}
		else {
			// In the classic mode the minimum size equals the label's preferred size.
			return super.getPreferredSize();
		}
	}

	/**
	 * Looks up a PNG named by the node's image key under the images resource folder and caches it
	 * by key; a missing resource is not cached, so it is searched for again on each call.
	 */
	public static ImageIcon getIconFor(XNode n) {
		ImageIcon ix = null;
		if ((ix = _imageMap.get(n.getImage())) == null) {
			URL u = XTreeNodeRenderer.class.getClassLoader().getResource(
					"com/dallara/sitpm/images/" + n.getImage() + ".png");
			if (u != null) {
				ix = new ImageIcon(u);
				_imageMap.put(n.getImage(), ix);
			}
		}
		return ix;
	}

	static HashMap<String, ImageIcon> _imageMap = new HashMap<String, ImageIcon>();

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// Table cells reuse the tree path as an expanded leaf with no tree.
		return getTreeCellRendererComponent(null, value, isSelected, true,
				true, row, hasFocus);
	}
}
