/*
 * Renders a table cell whose value is a Long count of milliseconds as minutes, seconds and
 * hundredths, such as 01:05.25, and shows an empty label for -1. After setting the text it passes
 * itself to XTable.adjustForStyle, so the table it is installed on must be an XTable or the cast
 * fails.
 */
package com.dallara.sitpm.renderer;

import com.dallara.sitpm.common.XTable;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class WfDurationRenderer extends JLabel implements TableCellRenderer
{
    private static long MINUTE= 1000 * 60;
    private static long SECOND= 1000;
    private static long HSEC= 10;

    public WfDurationRenderer()
    {
        setOpaque(true);
    }

    /*
     * @see TableCellRenderer#getTableCellRendererComponent(JTable,Object,boolean,boolean,int,int)
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column)
    {
        // Any other value type leaves the label's text as it was before this call.
        if (value instanceof Long) {
            Long duration= (Long)value;

            String s= format(duration);

            setText(s);
        }

        ((XTable)table).adjustForStyle(this, table, row, column, isSelected);

        return this;
    }

    private String format(long milliSeconds)
    {
        String result= "00:00.00";
        int mins= 0;
        int secs= 0;
        int msecs= 0;
        long l= milliSeconds;

        if (milliSeconds == -1) {
            return "";
        }

        // Example for 65250 ms: 1 minute with 5250 left, then 5 seconds with 250 left, then 25
        // hundredths, giving 01:05.25. Negative values other than -1 fail every test and print
        // 00:00.00.
        if (l >= MINUTE) {
            mins= (int)(l / MINUTE);
            l= l % MINUTE;
        }
        if (l >= SECOND) {
            secs= (int)(l / SECOND);
            l= l % SECOND;
        }
        if (l >= HSEC) {
            msecs= (int)(l / HSEC);
        }

        result= mins < 10 ? "0" + mins : ("" + mins);
        result= secs < 10 ? (result + ":0" + secs) : (result + ":" + secs);

        result= msecs < 10
            ? (result + ".0" + msecs)
            : (result + "." + msecs);

        return result;
    }
}

/*
*** Local Variables: ***
*** c-basic-offset: 4 ***
*** End: ***
*/
