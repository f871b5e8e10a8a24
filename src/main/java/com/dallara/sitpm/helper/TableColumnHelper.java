/*
 * Sets the width limits of a table's columns. For resizable columns it restores each column's
 * width from the application preferences and saves it back on every change, keyed by a per-table
 * key plus the column name.
 */
package com.dallara.sitpm.helper;

import com.dallara.sitpm.Sitpm;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class TableColumnHelper {

  private String key;
  private JTable table;

  public static TableColumnHelper attach(JTable t, String key) {
    return new TableColumnHelper(t, key);
  }

  public TableColumnHelper(JTable t, String key) {
    this.table = t;
    this.key = key;
  }

  public void addColumnHelp(String c, int min, int max, int pref,
      boolean resizable) {
    TableColumn ch = table.getColumn(c);
    ch.setMinWidth(Sitpm.scaleToFont(min));
    ch.setMaxWidth(Sitpm.scaleToFont(max));
    ch.setResizable(resizable);

    int w = Sitpm.scaleToFont(pref);

    if (resizable) {
      // Example: key "tasks" and column "Start Date" give the preference key "tasks-Start-Date".
      final String pk = key + "-" + c.replace(" ", "-");

      String p = Sitpm.getPreference(pk);

      if (pk != null) {
        try {
          // A missing or non-numeric value makes parseInt throw NumberFormatException, which
          // leaves the scaled default in w; a stored width is used as is, without scaling.
          w = Integer.parseInt(p);
        } catch (NumberFormatException e) {
        }
      }

      TableColumn column = ch;
      // Added before setPreferredWidth below, so that call also stores the width whenever it
      // changes the column's preferred width.
      column.addPropertyChangeListener(new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent pce) {
          if (pce.getPropertyName().equals("preferredWidth")) {
            int v = (Integer) pce.getNewValue();
            Sitpm.setPreference(pk, v + "");
          }
        }
      });
    }

    ch.setPreferredWidth(w);
    ch.setWidth(w);
  }
}
