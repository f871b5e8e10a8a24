/*
 * Renders a Float table cell as percentage text, formatted by SpecialFormatters.percent, in the
 * table's normal or selection colours.
 */
package com.dallara.sitpm.perf.renderer;

import com.jidesoft.grid.EditorContext;
import com.dallara.sitpm.SpecialFormatters;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class CpuPercentRenderer extends JLabel implements TableCellRenderer {

    /**
     * Created once for the class and shared by all instances.
     */
    public static EditorContext CONTEXT = new EditorContext("Memory");

    public CpuPercentRenderer() {
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Opaque, so the background colours set below are actually painted.
        setOpaque( true );

        // Values are fractions, e.g. 0.42f is passed on as 42.0. For a null or non-Float value the
        // text is cleared.
        if( value instanceof Float ) {
            Float cpuPercent = (Float) value;
            String result = SpecialFormatters.percent(cpuPercent.floatValue()*100.0);
            setText( result );
        } else {
            setText( "" );
        }

        // The same label is returned for every cell, so both colours are reset on each call,
        // replacing those left from the previous cell.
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
