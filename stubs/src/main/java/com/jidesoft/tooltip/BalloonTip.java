/*
 * Stand-in for JIDE Components' com.jidesoft.tooltip.BalloonTip (commercial, not on Maven
 * Central): shows a component in a balloon over a window. show(owner, x, y) puts the balloon's
 * top-left corner at (x, y) of the owner, in the owner's window's layered pane; a click on the
 * balloon or hide() takes it away.
 */
package com.jidesoft.tooltip;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.jidesoft.tooltip.shapes.RoundedRectangularBalloonShape;

public class BalloonTip
{
    private final JComponent content;
    private BalloonShape balloonShape = new RoundedRectangularBalloonShape();
    private Balloon balloon;

    public BalloonTip(JComponent content)
    {
        this.content = content;
    }

    public void setBalloonShape(BalloonShape balloonShape)
    {
        this.balloonShape = balloonShape;
    }

    /** Shows the balloon with its top-left corner at (x, y) of the owner. */
    public void show(JComponent owner, int x, int y)
    {
        hide();
        JRootPane root = SwingUtilities.getRootPane(owner);
        if (root == null)
        {
            return;
        }
        JLayeredPane layeredPane = root.getLayeredPane();
        balloon = new Balloon();
        Point p = SwingUtilities.convertPoint(owner, x, y, layeredPane);
        Dimension size = balloon.getPreferredSize();
        balloon.setBounds(p.x, p.y, size.width, size.height);
        layeredPane.add(balloon, JLayeredPane.POPUP_LAYER);
        balloon.revalidate();
        layeredPane.repaint();
    }

    public void hide()
    {
        if (balloon != null && balloon.getParent() != null)
        {
            java.awt.Container parent = balloon.getParent();
            parent.remove(balloon);
            parent.repaint();
        }
        balloon = null;
    }

    /** The balloon: the shape, filled in the tooltip colour, with the content inside. */
    private class Balloon extends JPanel
    {
        private static final long serialVersionUID = 1L;

        Balloon()
        {
            super(new BorderLayout());
            setOpaque(false);
            Insets in = balloonShape.getInsets();
            setBorder(BorderFactory.createEmptyBorder(in.top, in.left, in.bottom, in.right));
            add(content, BorderLayout.CENTER);
            addMouseListener(new MouseAdapter()
            {
                @Override
                public void mouseClicked(MouseEvent e)
                {
                    BalloonTip.this.hide();
                }
            });
        }

        @Override
        protected void paintComponent(Graphics g)
        {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            Shape s = balloonShape.createShape(getSize());
            Color bg = UIManager.getColor("ToolTip.background");
            g2.setColor(bg != null ? bg : new Color(255, 255, 225));
            g2.fill(s);
            g2.setColor(Color.GRAY);
            g2.setStroke(new BasicStroke(1f));
            g2.draw(s);
            g2.dispose();
        }
    }
}
