/*
 * Renders Node values as label cells for both trees and tables, in one of two modes chosen by
 * Sitpm.NEWICONS. In that mode the icon is a glyph from an icon font, and paint draws the glyph
 * and the text itself while measuring them, so getPreferredSize and getMinimumSize report the size
 * the latest paint computed. Otherwise the JLabel paints a PNG icon built from the node's image
 * name, grayed when the node has a load error, with an optional decorator image drawn over its
 * left edge. getTreeCellRendererComponent must run before paint, because paint reads the node it
 * stores. The fonts and the text baseline are static, so every renderer instance and
 * paintExpandControl share the values the most recent measurement left.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.Theme;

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
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.HashMap;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class NodeCellRenderer extends JLabel implements TreeCellRenderer, TableCellRenderer {
    /**
     * Node from the most recent getTreeCellRendererComponent call; paint and the size methods read
     * its image and text, so it must be set before they run.
     */
    Node n = null;

    /**
     * Icon glyph font, loaded on the first NEWICONS render together with textFont; being static,
     * it is loaded once for all renderers.
     */
    public static Font icf = null;
    static Font textFont = null;
    /**
     * Preferred width and height in pixels from the last paint or measure pass; prefw 0 means no
     * measurement has happened yet.
     */
    int prefw = 0;
    int prefh = 0;
    /**
     * Y offset of the text baseline set by paint and reused by paintExpandControl, so the expand
     * glyph sits on the same line as the row text.
     */
    public static float baseline;
    /**
     * Overlay image for classic mode, drawn at the left edge after the label paints; null when the
     * node has no decorator, no icon, or a load error.
     */
    private ImageIcon _decorator;
 
    /**
     * Draws the expand or collapse glyph for non-leaf rows in the icon font, right-aligned so it
     * ends at bounds.x. For example, a glyph 12 wide with bounds.x 30 spans x 18 to 30 on the
     * shared baseline.
     */
    public void paintExpandControl(Graphics g,
                       Rectangle clipBounds,
                       Insets hInsets,
                       Rectangle bounds,
                       TreePath path,
                       int row,
                       boolean isExpanded,
                       boolean hasBeenExpanded,
                       boolean isLeaf, 
                       int rightChildIndent) {
        if (!isLeaf) {
            System.out.println("paing expand: isLeaf = "+isLeaf+", isExpanded = "+isExpanded);

            String s;
            if (isExpanded)
                s = SitpmUtils.getGlyph("tree-expanded");
            else
                s = SitpmUtils.getGlyph("tree-colapsed");
            Font f = g.getFont();
            Color c = g.getColor();

            Graphics2D g2 = (Graphics2D)g;
            Sitpm.fixRendering(g);
            g2.setFont(icf);
            FontMetrics fm = g.getFontMetrics();

            g2.setColor(Theme.get().getColor("Sit"+'.'+"menuFg"));
            g2.drawString(s, (float)bounds.x - fm.stringWidth(s), bounds.y + baseline);

            // Restores the caller's font and color so the tree's own painting after this is
            // unaffected.
            g2.setFont(f);
            g2.setColor(c);
        }
    }

    public Component getTreeCellRendererComponent(JTree tree,
         Object value,
         boolean selected, 
         boolean expanded,
         boolean leaf, 
         int row, 
         boolean hasFocus)
    {
        // Opaque so the background chosen below fills the whole cell.
        setOpaque(true);
        n = (Node)value;
        
        Throwable loadError = n.getLoadError();

        // A load error takes precedence over selection for the text color.
        if (loadError != null) {
            setForeground(Theme.get().getColor("Sit.ErrorFgColor"));
        } else {
            if (selected)
                setForeground(Theme.get().getColor("Sit.fg"));
            else 
                setForeground(Theme.get().getColor("Sit.fg"));
        }
        if (selected)
            setBackground(Theme.get().getColor("Sit.SelectedColor"));
        else
            setBackground(Color.white);

        String name = n.getDisplayName();
        String tag = n.getTag();
        // A non-empty tag is appended in brackets, for example name "web" with tag "prod" gives
        // "web [prod]"; a null or empty tag adds nothing.
        if (tag != null && tag.length() > 0)
            name += " ["+tag+"]";
        setText(name);

        // Nodes that failed to load show the error message as their tooltip instead of the node's
        // own tooltip.
        if (loadError == null)
            setToolTipText(n.getToolTip());
        else
            setToolTipText(loadError.getMessage());
               
        // if NEWICONS is on we don't use JLabel's icon;
        // paint() draws the icon glyph and the text itself.
        if (Sitpm.NEWICONS) {
            // Both fonts are loaded together, but only icf is checked, the first time a NEWICONS
            // cell is rendered.
            if (icf == null) {
                icf = Theme.get().getFont("Sit.IconFont");
                textFont = Theme.get().getFont("Sit.DefaultFont");
            }
            // With a null Graphics, paint only measures, updating prefw, prefh and baseline for
            // the new text before the tree asks for the size.
            paint(null);
        } else {
            ImageIcon icon = SitpmUtils.buildIcon(n.getImage());
            ImageIcon decoratorIcon = null;
            // The decorator image name is "decorator-" followed by the node's decorator value.
            if (n.getIconDecorator() != null)
                decoratorIcon = SitpmUtils.buildIcon("decorator-"+n.getIconDecorator());

            if (icon != null) {
                if (loadError == null) {
                    _decorator = decoratorIcon;
                    setIcon(icon);
                } else {
                    // make the icon 'grayed out
                    _decorator = null;
                    // With a load error the decorator is dropped and the icon is replaced by a
                    // grayed copy.
                    Image grayImage = GrayFilter.createDisabledImage(icon.getImage());
                    setIcon(new ImageIcon(grayImage));
                }
            } else {
                // Both are cleared so the reused renderer keeps no image from the previous node.
                _decorator = null;
                setIcon(null);
            }
        }
        return this;
    }

    // if NEWICONS is active we draw the icons
    // ourself, so override our paint() method.
    // With a null Graphics only the preferred size is computed.
    public void paint(Graphics g) {
        // In this mode super.paint is never called, so the background is filled here by hand.
        if (Sitpm.NEWICONS) {
            if (g != null) {
                g.setColor(getBackground());
                g.fillRect(0, 0, getWidth(), getHeight());
            }

            // Metrics come from the Graphics when painting and from the component when measuring,
            // so the same code serves both paint(null) and real painting.
            FontMetrics iconFontMetrics;
            if (g != null)
                iconFontMetrics = g.getFontMetrics(icf);
            else
                iconFontMetrics = getFontMetrics(icf);
            FontMetrics textFontMetrics;
            if (g != null)
                textFontMetrics = g.getFontMetrics(textFont);
            else
                textFontMetrics = getFontMetrics(textFont);

            //--- center the text vertically
            int height = getHeight();
            // Height is 0 before the component is laid out, so it falls back to the text height
            // plus 2, the same value stored in prefh.
            if (height == 0)
                height = textFontMetrics.getHeight() + 2;
            prefh = textFontMetrics.getHeight() + 2;
            
            // For example, height 20, ascent 12 and descent 4 give extra 4 and baseline 16. With
            // height 16 the extra would be 2, which is raised to the descent 4, so the baseline
            // stays at least ascent plus descent from the top.
            float extra = (height - textFontMetrics.getAscent()) / 2.0f;
            if (extra < textFontMetrics.getDescent())
                extra = textFontMetrics.getDescent();
            baseline = textFontMetrics.getAscent() + extra;

            Graphics2D g2 = (Graphics2D)g;
            if (g2 != null) {
                Sitpm.fixRendering(g2);
                g2.setColor(getForeground());
                g2.setFont(icf);
            }
            // Left margin and the gap after the glyph are each 5 units scaled to the font.
            float x = Sitpm.scaleToFont(5);
            String s = SitpmUtils.getGlyph(n.getImage());
            if (s != null) {
                if (g != null)
                    g2.drawString(s, x, baseline);
                Rectangle2D r = iconFontMetrics.getStringBounds(s, g2);
                x += r.getWidth();
                x += Sitpm.scaleToFont(5);
            } else {
                System.out.println("Warning: Missing glyph for "+n.getImage());
            }
            if (g != null) {
                g2.setFont(textFont);
                g2.drawString(getText(), x, baseline);
            }
            Rectangle2D d = textFontMetrics.getStringBounds(getText(), g);
            x += d.getWidth();
            // Width is the end of the text rounded up plus a right margin. For example, margins 5,
            // glyph 16 and text 40.3 give x 66.3, and prefw 67 + 5 = 72.
            prefw = (int)Math.ceil(x) + Sitpm.scaleToFont(5);

        } else {
            super.paint(g);
            if (_decorator != null) {
                // Centers the decorator vertically; for example, height 20 and icon height 15 give
                // (5 + 0.999) / 2 truncated to y 2.
                int y = (int)(((double)getHeight() - _decorator.getIconHeight() + 0.999) / 2);
                g.drawImage(_decorator.getImage(), 0, y, null);
            }
        }
    }

    /**
     * Measures once through paint(null) if nothing has been measured yet; after that, the latest
     * render or paint pass determines the size.
     */
    public Dimension getPreferredSize() {
        if (Sitpm.NEWICONS) {
            if (prefw == 0)
                paint(null);
            return new Dimension(prefw, prefh);
        }
        return super.getPreferredSize();
    }

    public Dimension getMinimumSize() {
        if (Sitpm.NEWICONS) {
            if (prefw == 0)
                paint(null);
            return new Dimension(prefw, prefh);
        }
        return super.getPreferredSize();
    }

   /**
    * Loads a PNG from the classpath images folder named after the node's image and caches it by
    * that name. Names with no resource return null and are not cached, so they are looked up again
    * on each call.
    */
   public static ImageIcon getIconFor(Node n) {
        ImageIcon icon = null;

        // try to use cached value
        if ((icon = _imageMap.get(n.getImage())) == null) {
            URL url = NodeCellRenderer.class.getClassLoader().getResource("com/dallara/sitpm/images/"+n.getImage()+".png");
            if (url != null) {
                icon = new ImageIcon(url);
                _imageMap.put(n.getImage(), icon);
            }
        }
        return icon;
    }

    /**
     * Icon cache keyed by image name and shared by all callers of getIconFor.
     */
    static HashMap<String,ImageIcon> _imageMap = new HashMap<String,ImageIcon>();

    
    /**
     * Table cells reuse the tree rendering, with no tree and the cell treated as an expanded leaf.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        return getTreeCellRendererComponent(null, value, isSelected, true, true, row, hasFocus);
    }

}
