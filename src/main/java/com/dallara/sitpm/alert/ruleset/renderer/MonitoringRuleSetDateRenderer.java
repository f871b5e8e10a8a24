/*
 * Renders a rule set's date as a header-colored table cell and keeps the table's rows at 26
 * pixels. Only FormattedDate values change the cell. For any other value the shared instance
 * returns itself unchanged, still showing the date and colors of the last date it rendered.
 */
package com.dallara.sitpm.alert.ruleset.renderer;

import com.jidesoft.grid.EditorContext;
import com.dallara.sitpm.alert.ruleset.RuleSetDateTableCell;
import com.dallara.sitpm.date.FormattedDate;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class MonitoringRuleSetDateRenderer extends RuleSetDateTableCell implements
		TableCellRenderer
{
	public static EditorContext CONTEXT = new EditorContext(
		"MonitoringRuleSetDate");

	private static final Color SELECTED_BACKGROUND = new Color(202, 202, 202);

	private static final int HEADER_ROW_HEIGHT = 26;

	private static final Color HEADER_COLOR = new Color( 182, 193, 245);
	
	private int row;

	private JTable table;

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
	{
		this.table = table;
		this.row = row;
		if( value instanceof FormattedDate)
		{
			FormattedDate ruleSetDate = (FormattedDate)value;
			setDate(ruleSetDate);
			if( isSelected )
			{
				setBackground(SELECTED_BACKGROUND);
			}
			else
			{
				setBackground( HEADER_COLOR ); 
				setForeground(table.getForeground());
			}
			// Replaces the foreground set in the unselected branch, so the text is dark gray in
			// both states.
			setForeground(Color.DARK_GRAY);	 
		}
		return this;
	}
	
    public void paint(Graphics g)
    {
        super.paint(g);

        // Reads the table's default row height and calls setRowHeight without a row index, which
        // resizes every row, not just the stored one.
        if (this.table.getRowHeight() != HEADER_ROW_HEIGHT)
        {
            this.table.setRowHeight( HEADER_ROW_HEIGHT);
        }
    }
}
