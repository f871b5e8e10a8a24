/*
 * Stand-in for JIDE Components' com.jidesoft.pane.CollapsiblePane (commercial, not on Maven
 * Central): a titled pane whose content pane collapses and expands when the title is clicked or
 * setCollapsed is called; its listeners hear each change before and after, and a vetoable
 * "collapsed" property change lets a listener refuse it. The title takes the pane's font and
 * foreground.
 */
package com.jidesoft.pane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import com.jidesoft.pane.event.CollapsiblePaneEvent;
import com.jidesoft.pane.event.CollapsiblePaneListener;

public class CollapsiblePane extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final JLabel titleLabel;
    private final JPanel contentPane;
    private boolean collapsed;
    private int style;

    public CollapsiblePane()
    {
        super(new BorderLayout());
        titleLabel = new JLabel();
        titleLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        titleLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        titleLabel.setFont(getFont());
        titleLabel.setForeground(getForeground());
        titleLabel.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                try
                {
                    setCollapsed(!collapsed);
                }
                catch (PropertyVetoException ignore)
                {
                }
            }
        });
        contentPane = new JPanel();
        contentPane.setOpaque(false);
        add(titleLabel, BorderLayout.NORTH);
        add(contentPane, BorderLayout.CENTER);
        updateTitleIcon();
    }

    public void setTitle(String title)
    {
        titleLabel.setText(title);
    }

    /** How the title is drawn; the stand-in draws every style alike. */
    public void setStyle(int style)
    {
        this.style = style;
    }

    public int getStyle()
    {
        return style;
    }

    /** The panel that holds the pane's content. */
    public Container getContentPane()
    {
        return contentPane;
    }

    public boolean isCollapsed()
    {
        return collapsed;
    }

    /**
     * Collapses or expands the pane. The listeners hear "collapsing"/"expanding" first and
     * "collapsed"/"expanded" after.
     *
     * @throws PropertyVetoException when a vetoable change listener refuses the change
     */
    public void setCollapsed(boolean collapsed) throws PropertyVetoException
    {
        if (this.collapsed == collapsed)
        {
            return;
        }
        fireVetoableChange("collapsed", this.collapsed, collapsed);
        CollapsiblePaneEvent e = new CollapsiblePaneEvent(this);
        for (CollapsiblePaneListener l : listenerList.getListeners(CollapsiblePaneListener.class))
        {
            if (collapsed)
            {
                l.paneCollapsing(e);
            }
            else
            {
                l.paneExpanding(e);
            }
        }
        this.collapsed = collapsed;
        contentPane.setVisible(!collapsed);
        updateTitleIcon();
        revalidate();
        repaint();
        firePropertyChange("collapsed", !collapsed, collapsed);
        for (CollapsiblePaneListener l : listenerList.getListeners(CollapsiblePaneListener.class))
        {
            if (collapsed)
            {
                l.paneCollapsed(e);
            }
            else
            {
                l.paneExpanded(e);
            }
        }
    }

    public void addCollapsiblePaneListener(CollapsiblePaneListener l)
    {
        listenerList.add(CollapsiblePaneListener.class, l);
    }

    public void removeCollapsiblePaneListener(CollapsiblePaneListener l)
    {
        listenerList.remove(CollapsiblePaneListener.class, l);
    }

    @Override
    public void setFont(Font font)
    {
        super.setFont(font);
        if (titleLabel != null)
        {
            titleLabel.setFont(font);
        }
    }

    @Override
    public void setForeground(Color fg)
    {
        super.setForeground(fg);
        if (titleLabel != null)
        {
            titleLabel.setForeground(fg);
        }
    }

    private void updateTitleIcon()
    {
        titleLabel.setIcon(UIManager.getIcon(collapsed ? "Tree.collapsedIcon" : "Tree.expandedIcon"));
    }
}
