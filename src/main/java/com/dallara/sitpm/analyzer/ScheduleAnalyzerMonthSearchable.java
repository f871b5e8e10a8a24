/*
 * Makes each month cell searchable by the text of its schedule entries. With setFromStart(false),
 * a match may begin anywhere within a cell's text.
 */
package com.dallara.sitpm.analyzer;

import com.jidesoft.swing.TableSearchable;
import com.dallara.wf.schedule.model.WorkflowScheduleDateEntry;

import javax.swing.JTable;

public class ScheduleAnalyzerMonthSearchable extends TableSearchable
{

	public ScheduleAnalyzerMonthSearchable(JTable jtable)
	{
		super(jtable);
		setFromStart(false);
	}

	@Override
	protected String convertElementToString(Object o)
	{
		if (o instanceof String)
		{
			return (String)o;
		}
		else if (o instanceof MonthlyTableCellEntry)
		{
			MonthlyTableCellEntry tableCellEntry = (MonthlyTableCellEntry)o;
			StringBuilder builder = new StringBuilder();
			// Joins the entries with single spaces. For example, entries "A" and "B" give "A B",
			// and a day with no entries gives "".
			for (WorkflowScheduleDateEntry entry : tableCellEntry.getEntries())
			{
				if (builder.length() == 0)
				{
					builder.append(entry.toString());
				}
				else
				{
					builder.append(" ").append(entry.toString());
				}
			}
			return builder.toString();
		}
		return o.toString();
	}
}
