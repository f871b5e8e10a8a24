package com.dallara.sitpm;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A tabbed pane whose tabs have a close button. The tab title is the component's name. Pressing
 * the button fires a "close" property change whose new value is the tab's component; the owner
 * removes it.
 */
public class CloseButtonTabbedPane extends JTabbedPane
{
    public CloseButtonTabbedPane()
    {
        super(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
    }

    @Override
    public Component add(Component c)
    {
        addTab(c.getName(), c);
        int ix = indexOfComponent(c);
        setTabComponentAt(ix, new TabLabel(c));
        setSelectedIndex(ix);
        return c;
    }

    private class TabLabel extends JPanel
    {
        TabLabel(final Component c)
        {
            super(new FlowLayout(FlowLayout.LEFT, 2, 0));
            setOpaque(false);
            add(new JLabel(c.getName()));
            JButton b = new JButton("\u00d7");
            b.setMargin(new Insets(0, 2, 0, 2));
            b.setBorderPainted(false);
            b.setContentAreaFilled(false);
            b.setFocusable(false);
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    CloseButtonTabbedPane.this.firePropertyChange("close", null, c);
                }
            });
            add(b);
        }
    }

    public Editor getSelectedEditor()
    {
        Component c = getSelectedComponent();
        return (c instanceof Editor) ? (Editor) c : null;
    }

    public void makeVisible(JComponent c)
    {
        int ix = indexOfComponent(c);
        if (ix >= 0) {
            setSelectedIndex(ix);
        }
    }

    /**
     * Saves every modified editor in the tabs.
     */
    public void saveAll()
    {
        for (int i = 0; i < getTabCount(); i++) {
            Component c = getComponentAt(i);
            if (c instanceof Editor && ((Editor) c).isModified()) {
                try {
                    ((Editor) c).save();
                } catch (Exception ex) {
                    ErrorDialog.error(Sitpm.getFrame(), "Unable to save", String.valueOf(ex.getMessage()), ex);
                }
            }
        }
    }

    /**
     * Whether any editor in the tabs has changes to save.
     */
    public boolean canSaveAll()
    {
        for (int i = 0; i < getTabCount(); i++) {
            Component c = getComponentAt(i);
            if (c instanceof Editor && ((Editor) c).isModified()) {
                return true;
            }
        }
        return false;
    }
}
