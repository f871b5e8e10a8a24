/*
 * Shows an access-control list as a read-only three-column table: an icon for the kind of
 * principal, "Accept" or "Deny", and the principal as name@authService. The constructor loads the
 * icons, then init wraps each access entry of the Acl in a PrincipalNameMember, so rows follow the
 * order of acl.getAccess(). addRow and removeRow change the rows later and fire a full data-change
 * event, and getMemberList hands out the same list the table reads.
 */
package com.dallara.sitpm.model;

import com.dallara.situate.Acl;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

public class AclTableModel extends AbstractTableModel {

  private final Acl acl;
  /**
   * Indexed 0 for a user, 1 for a group and 2 for other; column 0 of getValueAt picks among them.
   */
  private ImageIcon[] memberIcon;
  private int MAX_COL = 3;
  private List<PrincipalNameMember> members = new ArrayList<PrincipalNameMember>();

  public AclTableModel(Acl acl) throws Exception {
    // A null Acl is rejected before any icon is loaded, so init can read the Acl without a check.
    if (acl==null)
      throw new Exception("Unable to instantiate AclTableModel, "
                          + "Acl object is null");
    this.acl = acl;
    memberIcon = new ImageIcon[3];
    memberIcon[0] =
        new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/user-small.png"));
    memberIcon[1] =
        new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/group-small.png"));
    memberIcon[2] =
        new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/other-small.png"));
    init(acl);
  }
  
  /**
   * Adds one member row for each access entry of the acl.
   * @param acl
   */
  private void init(Acl acl) {
    List<Acl.AccessEntry> accessEntries = acl.getAccess();
    for(Acl.AccessEntry accessEntry : accessEntries){
      PrincipalNameMember pnMember = new PrincipalNameMember(accessEntry.getName(), accessEntry);
      members.add(pnMember);
    }
  }
  
  public int getRowCount() {
    return members.size();
  }

  public int getColumnCount() {
    return MAX_COL;
  }

  @Override
  public String getColumnName(int columnIndex) {
    return "";
  }

  @Override
  public Class<?> getColumnClass(int columnIndex) {
    if (columnIndex ==0)
      return ImageIcon.class;
    return String.class;
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return false;
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    // Rows or columns out of range give null instead of throwing.
    if (rowIndex < members.size() && columnIndex < MAX_COL) {
      PrincipalNameMember pn = members.get(rowIndex);
      if (columnIndex==0){
        // isOwner and isGroupOwner both read the principal's group flag, so a non-group principal
        // gets the user icon and a group gets the group icon.
        if (pn.isOwner())
          return memberIcon[0];
        else if (pn.isGroupOwner()){
          return memberIcon[1];
        }
        return memberIcon[2];
      }else if(columnIndex == 1){
        Acl.AccessEntry ae = pn.getAccessEntry();
        // A member without an access entry shows "?" in this column.
        if(ae!=null){
        if(ae.getAcceptFlag()){
          return "Accept";
        }else{
          return "Deny";
        }
        }else{
          return "?";
        }
      }else
        return pn.getPrincipalName().getName()+"@"+pn.getPrincipalName().getAuthService();
    }
    return null;
  }

  @Override
  public void setValueAt(Object value, int rowIndex, int columnIndex) {
    
  }
  
  public void addRow(PrincipalNameMember member){
    // Duplicates are found with PrincipalNameMember.equals, which compares principal and access
    // entry, so the same principal with a different entry becomes a new row.
    if(member!=null && !members.contains(member)){
      members.add(member);
      this.fireTableDataChanged();
    }
  }
  
  public void removeRow(int row){
    // A row outside 0 to size-1 makes List.remove throw IndexOutOfBoundsException before any event
    // is fired.
    members.remove(row);
    this.fireTableDataChanged();
  }
  
  public List<PrincipalNameMember> getMemberList(){
    // Returns the backing list itself; changes made through it reach the table but fire no event.
    return members;
  }
  
  @Override
  public void fireTableRowsUpdated(int firstRow, int lastRow){
    // Ignores firstRow and lastRow and tells each listener that all columns of every row, from 0
    // up to getRowCount(), changed.
    for (TableModelListener tml:getListeners(TableModelListener.class)) {
      tml.tableChanged(new TableModelEvent(this, 0, getRowCount(), TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
    }
    
  }
  
}
