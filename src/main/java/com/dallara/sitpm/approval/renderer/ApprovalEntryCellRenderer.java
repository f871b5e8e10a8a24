package com.dallara.sitpm.approval.renderer;

import com.dallara.sitpm.approval.ApprovalEntryTableCell;
import com.dallara.sitpm.common.XTable;
import com.dallara.wf.Workflow;

import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ApprovalEntryCellRenderer extends ApprovalEntryTableCell implements TableCellRenderer
{
    public ApprovalEntryCellRenderer()
    {
        // Opaque, so the cell background set for the row is painted.
        setOpaque(true);
    }

    public Component getTableCellRendererComponent(final JTable table, 
    										final Object value, 
    										final boolean isSelected, 
											final boolean hasFocus, 
											final int row, 
											final int column)
    {
    	// A value that is not an approval entry clears the text and date, so nothing from the
    	// previous row this shared renderer drew is shown.
    	if ( value instanceof Workflow.ApprovalEntry ) {
	    	final Workflow.ApprovalEntry ae = (Workflow.ApprovalEntry) value;
	    	
	    	this.setText(ae.getUser());
	    	this.setDate(new Date(ae.getTimeApplied()));
    	} else {
	    	this.setText("");
	    	this.setDate(null);
    	}
    	// The table must be an XTable, or this cast throws.
    	final XTable x = (XTable) table;
        x.adjustForStyle(this, table, row, column, isSelected);
    	
        return this;
    }
}
