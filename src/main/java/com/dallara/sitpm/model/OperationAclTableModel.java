/*
 * Lists the operations of one access entry as a two-column table of a check box and the operation
 * name, and builds a new entry from the checked boxes. The constructor fills two parallel lists,
 * operations and selectedOps, whose indexes must stay aligned; setValueAt changes only the Boolean
 * of a row, and getAccessEntry reads both lists together.
 */
package com.dallara.sitpm.model;

import com.dallara.situate.Acl;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

public class OperationAclTableModel extends AbstractTableModel {

  private final Acl.AccessEntry accessEntry;
  private final String[] extOps;
  private final int MAX_COL = 2;
  private Vector<TableModelListener> listeners = new Vector<TableModelListener>();
  private List<String> operations = new ArrayList<String>();
  private List<Boolean> selectedOps = new ArrayList<Boolean>();

  /**
   * With limit false the rows start with Read, Write and Execute, followed by the extra operations
   * with null or empty names skipped; limit false with {"Approve", "", null} gives four rows. Each
   * box starts checked when the entry already has that operation.
   */
  public OperationAclTableModel(Acl.AccessEntry accessEntry, String[] extOperations, boolean limit) {
    this.accessEntry = accessEntry;
    extOps = extOperations;
    
    if(!limit){
      operations.add("Read");
      selectedOps.add(accessEntry.operationExists("Read"));
      operations.add("Write");
      selectedOps.add(accessEntry.operationExists("Write"));
      operations.add("Execute");
      selectedOps.add(accessEntry.operationExists("Execute"));
    }

    if(extOperations!=null && extOperations.length>0){
      for(String op:extOperations){
        if(op!=null && op.length()>0){
          operations.add(op);
          selectedOps.add(accessEntry.operationExists(op));
      }
    }
  }
  }

  public int getRowCount() {
    return operations.size();
  }

  public int getColumnCount() {
    return MAX_COL;
  }

  @Override
  public String getColumnName(int columnIndex) {
    if (columnIndex == 1)
      return "Operation";
    return "";
  }

  @Override
  public Class<?> getColumnClass(int columnIndex) {
    if (columnIndex ==0)
      return Boolean.class;    
    return String.class;
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    // Only the check-box column can be edited.
    if(columnIndex ==0 && rowIndex<operations.size() ){
      return true;
    }
    return false;
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    if (rowIndex < operations.size()) {
      if(columnIndex==0){
        return selectedOps.get(rowIndex);
      }else if(columnIndex==1){
        return operations.get(rowIndex);
      }
    }
    return null;
  }
  
    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        // Non-Boolean values and other columns are ignored, but a data-change event is fired
        // either way.
        if(columnIndex == 0 && rowIndex < operations.size() && value instanceof Boolean){
            // Removing and then inserting at the same index replaces the flag and keeps it aligned
            // with its operation name.
            selectedOps.remove(rowIndex);
            selectedOps.add(rowIndex, (Boolean)value);
        }
    fireTableDataChanged();
    }
  
  @Override
  public void fireTableRowsUpdated(int firstRow, int lastRow){
    // Ignores firstRow and lastRow and reports every row and column as updated.
    for (TableModelListener tml:getTableModelListeners()) {
      tml.tableChanged(new TableModelEvent(this, 0, getRowCount(), TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
    }
    
  }
  
  /**
   * Returns a new entry with the same name and accept flag whose operations are the checked rows
   * in row order; with Read and Approve checked and Write unchecked the list is ["Read",
   * "Approve"].
   */
  public Acl.AccessEntry getAccessEntry(){
    ArrayList <String>opts = new ArrayList<String>();
    for (int i=0; i<selectedOps.size();i++){
      if(selectedOps.get(i)){
        opts.add(operations.get(i));
      }
    }
    return new Acl.AccessEntry(accessEntry.getName(), accessEntry.getAcceptFlag(),opts);
  }
  
}
