/*
 * Holds an editable grid where column 0 keeps an ownership string for each row and the other
 * columns keep Boolean operation flags. Rows have fixed roles: 0 for user, 1 for group, 2 for
 * other, and row 3, column 1 for the suid flag, so every getter works only with at least four rows
 * and two columns. The operation getters join the headers of the checked columns into a
 * comma-separated string. Listeners are notified only through fireTableRowsUpdated; setValueAt and
 * reset send no event.
 */
package com.dallara.sitpm.model;

import com.dallara.sitpm.WorkflowAclEditor;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

public class WorkflowAclModel extends AbstractTableModel {

  private final int row, col;
  private final String[] headers;
  /**
   * addTableModelListener stores listeners here instead of in the superclass list, so the fire
   * methods inherited from AbstractTableModel do not reach them.
   */
  private Vector<TableModelListener> listeners = new Vector<TableModelListener>();
  private Boolean[][] operations;
  private String[] ownership;

  public WorkflowAclModel(int row, int col, String[] colHeaders) {
    // Cells start as null, and getValueAt reports a null flag as false.
    operations = new Boolean[row][col];
    ownership = new String[row];
    this.row = row;
    this.col = col;
    headers = colHeaders;
  }

  public int getRowCount() {
    return row;
  }

  public int getColumnCount() {
    return col;
  }

  @Override
  public String getColumnName(int columnIndex) {
    // A negative index gives an empty header instead of throwing.
    if (columnIndex > -1) {
      return headers[columnIndex];
    }
    return "";
  }

  @Override
  public Class<?> getColumnClass(int columnIndex) {
    if (columnIndex == 0) {
      return String.class;
    }
    return Boolean.class;
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return true;
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    if (columnIndex == 0) {
      return ownership[rowIndex];
    } else if (operations[rowIndex][columnIndex] != null) {
      return operations[rowIndex][columnIndex];
    } else {
      return false;
    }
  }

  @Override
  public void setValueAt(Object value, int rowIndex, int columnIndex) {
    // Indexes out of range are ignored without an error.
    if (rowIndex < row && columnIndex < col) {
      if (columnIndex == 0) {
        // A BadItem is stored as its string form; any other value that is not a String makes the
        // cast throw ClassCastException.
        if(value instanceof WorkflowAclEditor.BadItem){
          ownership[rowIndex] = ((WorkflowAclEditor.BadItem)value).toString();
        }else{
          ownership[rowIndex] = (String) value;
        }
      } else if (rowIndex < row && columnIndex < col) {
        operations[rowIndex][columnIndex] = (Boolean) value;
      }
    }
  }

  @Override
  public void addTableModelListener(TableModelListener l) {
    listeners.add(l);
  }

  @Override
  public void removeTableModelListener(TableModelListener l) {
    listeners.remove(l);
  }

  public String getUserOperations() {
    int row = 0;
    return getOperations(row);
  }

  public String getGroupOperations() {
    int row = 1;
    return getOperations(row);
  }

  public String getOtherOperations() {
    int row = 2;
    return getOperations(row);
  }

  public String getOwner() {
    return ownership[0];
  }

  public String getGroup() {
    return ownership[1];
  }

  private String getOperations(int row) {
    String operations = "";
    // Column 0 is skipped because it holds ownership; with headers
    // {"Owner","Read","Write","Execute"} and Read and Execute set in the row, the result is
    // "Read,Execute", and with no flag set it is the empty string.
    for (int c = 1; c < col; c++) {
      if (getValueAt(row, c) != null && ((Boolean) getValueAt(row, c)).booleanValue()) {
        if ("".equals(operations)) {
          operations = getColumnName(c);
        } else {
          operations += "," + getColumnName(c);
        }

      }
    }
    return operations;
  }

  public Object getSuidValue() {
    // Returns false when the flag was never set.
    return getValueAt(3, 1);//suid flag is kept in row 3, column 1
  }

  public void reset() {
    // Fresh arrays drop every value, ownership strings included.
    operations = new Boolean[row][col];
    ownership = new String[row];
  }
  
  public void fireTableRowsUpdated(int firstRow, int lastRow){
    for (TableModelListener tml:listeners) {
      tml.tableChanged(new TableModelEvent(this, 0, getRowCount(), TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
    }
    
  }
  
}
