/*
 * Rebuilds a combo box as the default value, then recently picked values, then a separator row,
 * then all values. The recent list lasts across sessions in a preference named
 * combo-box-<prefKey>-mru, holding entries as name,millis joined by semicolons. Picking a value
 * that is not yet recent inserts it at index 1 and records its time. Once more than six are
 * recorded, the oldest is dropped from the map and from the rows above the separator.
 */
package com.dallara.sitpm.common;

import com.dallara.sitpm.Sitpm;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

public class RecentAtTopAdapter {

  final static String SEPARATOR = "separator";
  /**
   * Draws the SEPARATOR string as a horizontal line and every other value as plain text in the
   * list's colors.
   */
  static class ComboBoxRenderer extends JLabel
  implements ListCellRenderer {
    JSeparator separator;
    public ComboBoxRenderer() {
      setOpaque(true);
      setBorder(new EmptyBorder(1, 1, 1, 1));
      separator = new JSeparator(JSeparator.HORIZONTAL);
    }

    @Override
    public Component getListCellRendererComponent(JList list,
        Object value, int index, boolean isSelected,
        boolean cellHasFocus) {
      String str = (value == null) ? "" : value.toString();
      if (SEPARATOR.equals(str)) {
        return separator;
      }
      if (isSelected) {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      } else {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }

      setFont(list.getFont());
      setText(str);

      return this;
    }
  }

  /**
   * Maps each recent value to its last pick time in milliseconds; stored values absent from values
   * stay here and count toward the six without getting a row.
   */
  HashMap<String,Long> lru = new HashMap<String,Long>();

  /**
   * Stays true while addAdapter fills the box, so selections fired by addItem are not recorded.
   */
  private boolean loading = true;

  public static void addAdapter(final JComboBox comboBox,
                                final String prefKey, final String def,
                                List<String> values) {
    final RecentAtTopAdapter adapter = new RecentAtTopAdapter();
    Component listRenderer = (Component)comboBox.getRenderer();
    ComboBoxRenderer newRenderer = new ComboBoxRenderer();
    Dimension size =  listRenderer.getPreferredSize();
    // Keeps the old renderer's preferred height but fixes the width at 200.
    size.width = 200;
    newRenderer.setPreferredSize(size);
    comboBox.setRenderer(newRenderer);
    comboBox.removeAllItems();

    comboBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED && !adapter.loading) {
          String vv = (String) e.getItem();
          if (vv.equals(def)) {
            return;
          }
          // The separator row is not a value and is never recorded.
          if (SEPARATOR.equals(vv)) {
            return;
          }
          if (adapter.lru.keySet().contains(vv)) {
            // A value that is already recent gets a fresh time but keeps its row position.
            adapter.lru.put(vv, System.currentTimeMillis());
            return;
          } else {
            vv = new String(vv);
            comboBox.insertItemAt(vv, 1);
            adapter.lru.put((String) e.getItem(), System.currentTimeMillis());

            // Keep at most six recent entries, dropping the oldest one.
            if (adapter.lru.size() > 6) {
              String foundKey = null;
              long foundValue = Long.MAX_VALUE;
              // Linear scan for the smallest timestamp, the least recently picked value.
              for (String k : adapter.lru.keySet()) {
                long v;
                if ((v = adapter.lru.get(k))<foundValue) {
                  foundValue = v;
                  foundKey = k;
                }
              }
              adapter.lru.remove(foundKey);
              // Searches only above the separator, so the copy in the full list stays.
              for (int i = 0; i < comboBox.getItemCount(); i++) {
                Object item = comboBox.getItemAt(i);
                if (SEPARATOR.equals(item)) {
                  break;
                }
                if (foundKey.equals(item)) {
                  comboBox.removeItemAt(i);
                  break;
                }
              }
            }
            StringBuilder builder = new StringBuilder();
            for (String k : adapter.lru.keySet()) {
              if (builder.length() > 0) {
                builder.append(";");
              }
              builder.append(k);
              builder.append(",");
              builder.append(adapter.lru.get(k));
            }
            Sitpm.setPreference("combo-box-" + prefKey + "-mru",
                                builder.toString());
          }
        }
      }
    });

    // The default comes first only if it is one of values.
    if (values.contains(def)) {
      comboBox.addItem(def);
    }

    String pref = Sitpm.getPreference("combo-box-" + prefKey + "-mru");
    if (pref != null && pref.length() > 0) {
      String values_[] = pref.split(";");
      for (String s : values_) {
        String dv[] = s.split(",");
        Long i = Long.parseLong(dv[1]);
        adapter.lru.put(dv[0], i);
        if(values.contains(dv[0]))
          comboBox.addItem(dv[0]);
      }
    }

    comboBox.addItem(SEPARATOR);

    for (String s : values) {
      comboBox.addItem(s);
    }

    adapter.loading = false;
  }
}
