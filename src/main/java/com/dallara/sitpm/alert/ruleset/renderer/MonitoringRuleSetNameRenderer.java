/*
 * Renders a rule set entry as a header cell showing its group id text and group icon, and keeps
 * the table's rows at 26 pixels. Values that are not a RuleSetEntry leave the reused instance
 * exactly as it was after the previous entry.
 */
package com.dallara.sitpm.alert.ruleset.renderer;

import com.jidesoft.grid.EditorContext;
import com.dallara.sitpm.alert.ruleset.RuleSetEntry;
import com.dallara.sitpm.alert.ruleset.RuleSetNameTableCell;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class MonitoringRuleSetNameRenderer extends RuleSetNameTableCell implements
		TableCellRenderer
{
	public static EditorContext CONTEXT = new EditorContext(
		"MonitoringRuleSetName");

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
		if( value instanceof RuleSetEntry)
		{
			RuleSetEntry ruleSet = (RuleSetEntry)value;
			setText( ruleSet.getGroupId() );
			setIcon( ruleSet.getGroupCls() );
			if( isSelected )
			{
				setBackground(SELECTED_BACKGROUND);
			}
			else
			{
				setBackground( HEADER_COLOR ); 
				setForeground(table.getForeground());
			}
			// Final foreground for both selected and unselected cells, so only the background
			// tells them apart.
			setForeground(Color.DARK_GRAY);	 
		}
		return this;
	}
	
    public void paint(Graphics g)
    {
        super.paint(g);

        // Compares this component's preferred height with 26 but resizes every row of the table,
        // since setRowHeight is called without a row index.
        if (this.getPreferredSize().height != HEADER_ROW_HEIGHT)
        {
            this.table.setRowHeight( HEADER_ROW_HEIGHT);
        }
    }
}
