/*
 * Shows the owners and group owners of an Acl as a read-only table of an icon and the principal as
 * name@authService. init loads the owners first and then the group owners, so rows keep that
 * order; addRow and removeRow change the list afterwards and fire a full data-change event. The
 * Acl is kept so access entries can be looked up by principal name.
 */
package com.dallara.sitpm.model;

import com.dallara.situate.Acl;
import com.dallara.situate.PrincipalName;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

public class OwnerAclTableModel extends AbstractTableModel {

  private final Acl acl;
  private ImageIcon[] memberIcon;
  private int MAX_COL = 2;
  private String[] colNames = {" ", "Principal"};
  private List<PrincipalName> members = new ArrayList<PrincipalName>();

  public OwnerAclTableModel(Acl acl) throws Exception {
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
   * Adds the owners of the acl, followed by its group owners, as rows.
   * @param acl
   */
  private void init(Acl acl) {    
    // init does not filter duplicates between owners and group owners; only addRow checks for
    // them.
    PrincipalName[] owners = acl.getOwners();
    for (PrincipalName pn:owners) {
      members.add(pn);
    }
    PrincipalName[] groupOwners = acl.getGroupOwners();
    for (PrincipalName png:groupOwners) {
      members.add(png);
    }
  }
  
  private Acl.AccessEntry  getOwnerAccessEntry(String principalName){
    // Compares the string form of each entry's name and returns the first match, or null when none
    // matches.
    List <Acl.AccessEntry> entries = acl.getAccess();
    for (Acl.AccessEntry ae:entries) {
      if(ae.getName().toString().equals(principalName)){
        return ae;
      }  
    }
    return null;
  }

  public int getRowCount() {
    return members.size();
  }

  public int getColumnCount() {
    return MAX_COL;
  }

  @Override
  public String getColumnName(int columnIndex) {
    // Indexes other than 0 and 1 make the array lookup throw.
    return colNames[columnIndex];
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
    // Unlike AclTableModel, a bad row index throws from List.get instead of returning null.
    PrincipalName pn =  members.get(rowIndex);
    // Column -1 is outside the shown columns, so callers can use it to get the PrincipalName
    // behind a row.
    if(columnIndex == -1){
      //special case: returns the principal itself
      return pn;
    }else if (columnIndex==0){
      // Group principals get the group icon and all other principals the user icon.
      if(pn.isGroup()){
        return memberIcon[1];
      }
      return memberIcon[0];
    }else
      return pn.getName()+"@"+pn.getAuthService();
}

  @Override
  public void setValueAt(Object value, int rowIndex, int columnIndex) {
    
  }
  
  public void addRow(PrincipalName member){
    // Duplicates are found with PrincipalName.equals.
    if(member!=null && !members.contains(member)){
      members.add(member);
      this.fireTableDataChanged();
    }
  }
  
  public void removeRow(int row){
    members.remove(row);
    this.fireTableDataChanged();
  }
  
  public List<PrincipalName> getMemberList(){
    // Returns the backing list; changes made through it fire no event.
    return members;
  }
  
}
