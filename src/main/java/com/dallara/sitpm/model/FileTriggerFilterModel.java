/*
 * Presents a list of file trigger filters as a read-only two-column table of filter type and
 * pattern. The list is kept by reference, so rows follow later changes to it, although the model
 * fires no events of its own.
 */
package com.dallara.sitpm.model;

import com.dallara.wf.config.FileTriggerFilter;
import com.dallara.wf.config.FileTriggerFilterType;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class FileTriggerFilterModel extends AbstractTableModel {

	private List<FileTriggerFilter> fileTriggerFilters;

	public FileTriggerFilterModel(List<FileTriggerFilter> fileTriggerFilters) {
		this.fileTriggerFilters = fileTriggerFilters;
	}

	public int getRowCount() {
		return fileTriggerFilters.size();
	}

	@Override
	public String getColumnName(int columnIndex) {
		// Every column index other than 0 gets the "Filter" heading.
		if (columnIndex == 0)
			return "Type";
		return "Filter";
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		FileTriggerFilter filter = fileTriggerFilters.get(rowIndex);
		if (columnIndex == 0) {
			// Any type other than RegexMatch, including null, is shown as "String".
			if (filter.getType() == FileTriggerFilterType.RegexMatch)
				return "Regex";
			else
				return "String";
		}
		return filter.getPattern();
	}

	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	public int getColumnCount() {
		return 2;
	}
}
