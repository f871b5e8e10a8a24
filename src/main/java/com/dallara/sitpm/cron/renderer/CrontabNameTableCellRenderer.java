/*
 * Draws a name cell from a UserCrontabEntry using this one JLabel, reconfigured for every cell. A
 * failed entry is shown disabled and blank. Any other entry shows its workflowName, or a hint
 * placeholder when the name is null or empty. Background and foreground follow the table's
 * selection colors, except that a non-failed entry with no name is drawn in red whether selected
 * or not.
 */
package com.dallara.sitpm.cron.renderer;

import com.jidesoft.grid.EditorContext;
import com.dallara.sitpm.cron.UserCrontabEntry;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class CrontabNameTableCellRenderer extends JLabel implements TableCellRenderer
{
    public static final EditorContext CONTEXT = new EditorContext("CrontabName");
    public static final Color NO_VALUE_FOREGROUND_COLOR = new Color(153, 153, 153);
    @SuppressWarnings("unused")
    private int row;
    public CrontabNameTableCellRenderer()
    {
        setBorder(null);
        // Opaque so the background chosen per cell is actually painted.
        setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        this.row = row;

        // Any other value type leaves the text and colors from the previously rendered cell in
        // place.
        if (value instanceof UserCrontabEntry)
        {
            UserCrontabEntry entry = (UserCrontabEntry)value;

            if(!entry.failure)
            {
                setHorizontalAlignment(SwingConstants.LEFT);
                setEnabled(true);
                if(!(entry.workflowName == null || "".equals(entry.workflowName))){
                    this.setText(entry.workflowName);
                }
                else
                {
                    setText("...Enter Name...");
                }
            }
            else
            {
                setEnabled(false);
                setText("");
            }

            if (isSelected)
            {
                setBackground(table.getSelectionBackground());
                // True only when the entry did not fail and its name is null or empty; e.g.
                // failure false with name "" turns red, while failure true with name "" keeps the
                // normal color.
                if (((entry.workflowName != null && !"".equals(entry.workflowName)) || entry.failure) == false)
                {
                    setForeground(Color.RED);
                }
                else
                {
                    setForeground(table.getSelectionForeground());
                }
            }
            else
            {
                setBackground(table.getBackground());
                if (((entry.workflowName != null && !"".equals(entry.workflowName)) || entry.failure) == false)
                {
                    setForeground(Color.RED);
                }
                else
                {
                    setForeground(table.getForeground());
                }
            }
        }
        // This sets the table's alignment, not the label's, and does so on every render call.
        table.setAlignmentX(0.5f);
        return this;
    }
}
