/*
 * Keeps panels in a left-to-right row, in the order they were added, with one selected index (-1
 * for none). A click on a panel goes through setSelectedIndex. That method recolours every panel's
 * background and border from the look-and-feel colours and then notifies the listeners.
 */
package com.dallara.sitpm.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A row of panels of which one is selected, like buttons of a radio group. Clicking a panel
 * selects it; listeners get a ListSelectionEvent whose first and last index are the selected
 * panel's.
 */
public class XHorizontalButtonBar extends JPanel {
    private final List<JComponent> panels = new ArrayList<JComponent>();
    private final List<ListSelectionListener> listeners = new ArrayList<ListSelectionListener>();
    /**
     * -1 means no panel is selected. It is the start value, and setSelectedIndex accepts it to
     * clear the selection.
     */
    private int selectedIndex = -1;

    public XHorizontalButtonBar() {
        super(new FlowLayout(FlowLayout.LEFT, 2, 2));
        setOpaque(false);
    }

    public void addPanel(final JComponent c) {
        panels.add(c);
        // Made opaque so the background that updateLook sets is actually painted.
        c.setOpaque(true);
        c.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // The index is looked up at click time. If the same component was added twice, the
                // first position is selected.
                setSelectedIndex(panels.indexOf(c));
            }
        });
        add(c);
        updateLook();
        revalidate();
    }

    public int getPanelCount() {
        return panels.size();
    }

    public JComponent getPanel(int i) {
        return panels.get(i);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Selects the panel at i and tells the listeners when it changes.
     */
    public void setSelectedIndex(int i) {
        // Out-of-range indexes and re-selecting the current panel are ignored, so an event fires
        // only on a real change. Passing -1 clears the selection and fires an event with index -1.
        if (i < -1 || i >= panels.size() || i == selectedIndex) {
            return;
        }
        selectedIndex = i;
        updateLook();
        ListSelectionEvent e = new ListSelectionEvent(this, i, i, false);
        // Iterates over a copy, so a listener may add or remove listeners while it is being
        // notified.
        for (ListSelectionListener l : new ArrayList<ListSelectionListener>(listeners)) {
            l.valueChanged(e);
        }
    }

    public void addListSelectionListener(ListSelectionListener l) {
        listeners.add(l);
    }

    public void removeListSelectionListener(ListSelectionListener l) {
        listeners.remove(l);
    }

    private void updateLook() {
        // The colours are read on every call, so a changed look and feel shows at the next update.
        Color sel = UIManager.getColor("List.selectionBackground");
        Color bg = UIManager.getColor("Panel.background");
        for (int i = 0; i < panels.size(); i++) {
            Component c = panels.get(i);
            boolean s = (i == selectedIndex);
            c.setBackground(s ? sel : bg);
            ((JComponent) c).setBorder(BorderFactory.createLineBorder(s ? Color.darkGray : Color.lightGray));
        }
        repaint();
    }
}
