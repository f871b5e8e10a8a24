/*
 * Renders a Long byte count as size text through SpecialFormatters.bytesSize, in the table's
 * normal or selection colours.
 */
package com.dallara.sitpm.perf.renderer;

import com.jidesoft.grid.EditorContext;
import com.dallara.sitpm.SpecialFormatters;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class MemoryRenderer extends JLabel implements TableCellRenderer {

    public static EditorContext CONTEXT = new EditorContext("CPUPercent");

    public MemoryRenderer() {
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Opaque, so the background set below is painted.
        setOpaque( true );

        // Takes a byte count in a Long. For a null or non-Long value the text is
        // cleared.
        if( value instanceof Long ) {
            Long l = (Long) value;
            String result = SpecialFormatters.bytesSize(l);
            setText( result );
        } else {
            setText( "" );
        }


        // The single label is reused for every cell, so both colours are set on every call to drop
        // those left from the last cell.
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
