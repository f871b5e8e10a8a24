package com.dallara.situate.ci;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A two-column table of label and value rows, in the order added, for display. Values may hold
 * HTML.
 */
public class Table implements Serializable
{
	public Table()
	{
	}

	public void addRow(String label, String value)
	{
		rows.add(new String[] { label, value });
	}

	/**
	 * Each row is { label, value }.
	 */
	public List<String[]> getRows()
	{
		return rows;
	}

	public int size()
	{
		return rows.size();
	}

	private ArrayList<String[]> rows = new ArrayList<String[]>();
}
