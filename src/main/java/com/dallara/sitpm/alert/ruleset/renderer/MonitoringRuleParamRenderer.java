/*
 * Paints a rule parameter row in a JTable and keeps that row 44 pixels tall. One instance serves
 * every cell: getTableCellRendererComponent only records the table, row and selection flag and
 * returns itself, and paint later uses the stored table and row.
 */
package com.dallara.sitpm.alert.ruleset.renderer;

import com.jidesoft.grid.EditorContext;
import com.dallara.sitpm.alert.ruleset.RuleParamEntryCell;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class MonitoringRuleParamRenderer extends RuleParamEntryCell implements
		TableCellRenderer
{
	public static EditorContext CONTEXT = new EditorContext(
		"MonitoringRuleParam");

	private static final Color SELECTED_BACKGROUND = new Color(202, 202, 202);

	private static final int ENTRY_ROW_HEIGHT = 44;

	private int row;

	private boolean isSelected;

	private JTable table;

	public Component getTableCellRendererComponent( JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column)
	{
		this.row = row;
		this.table = table;
		this.isSelected = isSelected;

		return this;
	}

	public void paint( Graphics g)
	{
		super.paint( g);

		// Tests this component's preferred height, not the table's row height. The table field
		// stays null until a first getTableCellRendererComponent call.
		if (this.getPreferredSize().height != ENTRY_ROW_HEIGHT)
		{
			this.table.setRowHeight( row, ENTRY_ROW_HEIGHT);
		}
	}
}
