/*
 * Renders a rule set entry as a 36-pixel header cell showing its group id and its date added. Like
 * the other header renderers, it fills fields only for RuleSetEntry values, and paint resizes all
 * of the table's rows at once.
 */
package com.dallara.sitpm.alert.ruleset.renderer;

import com.jidesoft.grid.EditorContext;
import com.dallara.sitpm.alert.ruleset.RuleSetEntry;
import com.dallara.sitpm.alert.ruleset.RuleSetEntryTableCell;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class MonitoringRuleSetRenderer extends RuleSetEntryTableCell implements
		TableCellRenderer
{
	public static EditorContext CONTEXT = new EditorContext(
		"MonitoringRuleSet");

	private static final Color SELECTED_BACKGROUND = new Color(202, 202, 202);

	private static final int HEADER_ROW_HEIGHT = 36;

	private static final Color HEADER_COLOR = new Color( 182, 193, 245);
	
	private int row;

	private JTable table;

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
	{
		this.table = table;
		this.row = row;
		if( value instanceof RuleSetEntry)
		{
			RuleSetEntry ruleSet = (RuleSetEntry)value;
			setText( ruleSet.getGroupId() );
			setDate( ruleSet.getDateAdded() );
			if( isSelected )
			{
				// Selected cells get the gray (202,202,202) background and unselected ones get the
				// blue header color. In both cases the foreground ends dark gray.
				setBackground(SELECTED_BACKGROUND);
			}
			else
			{
				setBackground( HEADER_COLOR ); 
				setForeground(table.getForeground());
			}
			setForeground(Color.DARK_GRAY);	 
		}
		return this;
	}
	
    public void paint(Graphics g)
    {
        super.paint(g);

        // Checks the table's default row height, so once every row is 36 the call is skipped on
        // later paints.
        if (this.table.getRowHeight() != HEADER_ROW_HEIGHT)
        {
            this.table.setRowHeight( HEADER_ROW_HEIGHT);
        }
    }
}
