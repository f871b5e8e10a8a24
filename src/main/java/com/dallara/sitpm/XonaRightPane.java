/*
 * Fills itself with a single CloseButtonTabbedPane and forwards the selected-editor query, save
 * calls and visibility requests to it. Tabs are keyed by component name. openComponent drops any
 * child whose name matches before adding the new component. A "close" property change from the
 * tabbed pane removes the component carried as that event's new value.
 */
package com.dallara.sitpm;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * XonaRightPane is the panel on the right that contains
 * the open editors in closable tabs
 *
 */
public class XonaRightPane extends javax.swing.JPanel {

  /**
   * The tabbed pane reports a close request as a property change whose new value is the tab's
   * component; other property names are ignored.
   */
  PropertyChangeListener listener = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent evt) {
      if (evt.getPropertyName().equals("close")) {
        JComponent c = (JComponent)evt.getNewValue();
        p.remove(c);
      }
    }
  };

  /** Create a new XonaRightPane object */
  public XonaRightPane() {
    setLayout(new GridBagLayout());

    p = new CloseButtonTabbedPane();
    p.addPropertyChangeListener(listener);

    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.anchor = GridBagConstraints.CENTER;
    add(p, gridBagConstraints);
  }

  JPanel finderPanel = new JPanel();

  JPanel buttonBar;
  JPanel workArea;
  CloseButtonTabbedPane p;

  public Editor getSelectedEditor() {
    return p.getSelectedEditor();
  }

  public void makeVisible(JComponent c) {
    p.makeVisible(c);
  }

  public void saveAll() {
    p.saveAll();
  }

  public boolean canSaveAll() {
    return p.canSaveAll();
  }

  public void openComponent(String tabName, JComponent component) {
    // remove any tab already open under this name
    Component[] registeredComponents = p.getComponents();
    // Every child with a matching name is removed, not just the first; each child must have a
    // non-null name, or the equals call throws.
    for (Component c : registeredComponents) {
      if (c.getName().equals(tabName)) {
        p.remove(c);
      }
    }

    component.setName(tabName);
    p.add(component);
  }
}
