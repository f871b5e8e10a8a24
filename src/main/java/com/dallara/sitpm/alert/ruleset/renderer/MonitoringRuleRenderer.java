/*
 * Renders a monitoring rule as a table cell showing its name, description and icon, and forces the
 * painted row to 44 pixels. A single instance is reused for every cell, so each call overwrites
 * all displayed fields before returning itself. Paint depends on the table and row recorded by the
 * latest call.
 */
package com.dallara.sitpm.alert.ruleset.renderer;

import com.jidesoft.grid.EditorContext;
import com.dallara.sitpm.alert.ruleset.RuleEntryTableCell;
import com.dallara.situate.alert.Rule;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class MonitoringRuleRenderer extends RuleEntryTableCell implements
		TableCellRenderer
{
	public static EditorContext CONTEXT = new EditorContext(
		"MonitoringRule");

	private static final Color SELECTED_BACKGROUND = new Color(202, 202, 202);

	private static final int ENTRY_ROW_HEIGHT = 44;

	private int row;

	private boolean isSelected;

	private JTable table;
	
	/**
	 * One shared instance serves every cell. A Rule value fills the name, description and icon.
	 * Any other value clears the name, description and icon.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
	{
		this.row = row;
		this.table = table;
		this.isSelected = isSelected;
		if( value instanceof Rule )
		{
			Rule entry = (Rule)value;
			setName( entry.getName() );
			setDescription( entry.getDescription() );
			setIcon( entry.getCls() );
			if( isSelected )
			{
				setBackground(SELECTED_BACKGROUND);
				setForeground(table.getSelectionForeground()); 
			}
			else
			{
				setBackground(Color.WHITE);
				setForeground( Color.WHITE);
			}
			// Runs after either branch, so every Rule cell ends with a black foreground whether
			// selected or not. Only the background shows selection: gray (202,202,202) when
			// selected, white otherwise.
			setForeground(Color.BLACK);	 
		}
		else
		{
			setName( "" );
			setDescription( "" );
			setIcon( null );
			setBackground(Color.WHITE);
			setForeground( Color.WHITE);
		}
		
		return this;
	}
	
    public void paint(Graphics g)
    {
        super.paint(g);

        // Only the row just rendered is set to 44, and only while this component's preferred
        // height differs from 44.
        if (this.getPreferredSize().height != ENTRY_ROW_HEIGHT)
        {
            this.table.setRowHeight(row, ENTRY_ROW_HEIGHT);
        }
    }
}
