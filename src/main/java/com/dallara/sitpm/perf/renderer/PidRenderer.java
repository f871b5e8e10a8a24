/*
 * Renders an Integer process id as plain decimal text in one reused label, coloured for selected
 * or unselected rows.
 */
package com.dallara.sitpm.perf.renderer;

import com.jidesoft.grid.EditorContext;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class PidRenderer extends JLabel implements TableCellRenderer {

    public static EditorContext CONTEXT = new EditorContext("Pid");

    public PidRenderer() {
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Opaque, so the chosen background is painted.
        setOpaque( true );

        // Shown as plain decimal, e.g. 1234 becomes "1234". For a null or non-Integer value the
        // text is cleared.
        if( value instanceof Integer ) {
            Integer pid = (Integer) value;
            String result = ""+pid;
            setText( result );
        } else {
            setText( "" );
        }

        // Colours are reset on each call because the same label instance renders every cell.
        if (isSelected) {
            setBackground(table.getSelectionBackground());
            setForeground(table.getSelectionForeground());
        }
        else {
            setBackground(table.getBackground());
            setForeground(table.getForeground());
        }

        return this;
    }

}
