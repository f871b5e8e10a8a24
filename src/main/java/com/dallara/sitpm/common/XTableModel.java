/*
 * A table model that also gives, for each cell, a style code and an array of operation statuses.
 */
package com.dallara.sitpm.common;

import javax.swing.table.TableModel;

public interface XTableModel extends TableModel 
{
	
    int getStyleAt(int row, int column);
    XOperationStatus[] getOperationStatus(int row, int column);
}
