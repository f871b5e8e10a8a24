/*
 * Pairs a principal name with its access entry, forming one row of AclTableModel. The owner and
 * group-owner flags are both views of the principal's group flag, so setting one changes the
 * other; equality covers both the principal and the entry.
 */
package com.dallara.sitpm.model;

import com.dallara.situate.Acl;
import com.dallara.situate.PrincipalName;

public class PrincipalNameMember {

  private PrincipalName principalName;
  private Acl.AccessEntry accessEntry;
  
  public PrincipalNameMember(PrincipalName principalName, Acl.AccessEntry accessEntry){
    this.principalName = principalName;
    this.accessEntry = accessEntry;
  }

  public Acl.AccessEntry getAccessEntry() {
    return accessEntry;
  }

  public void setAccessEntry(Acl.AccessEntry accessEntry) {
    this.accessEntry = accessEntry;
  }

  public boolean isGroupOwner() {
    return principalName.isGroup();
  }

  /**
   * Changes the group flag on the PrincipalName object itself, so every holder of that object sees
   * the change, and isOwner flips with it.
   */
  public void setGroupOwner(boolean groupOwner) {
    this.principalName.setGroup(groupOwner);
  }

  public boolean isOwner() {
    return !principalName.isGroup();
  }

  public void setOwner(boolean owner) {
    this.principalName.setGroup(!owner);
  }
  
  public PrincipalName getPrincipalName() {
    return principalName;
  }

  public void setPrincipalName(PrincipalName principalName) {
    this.principalName = principalName;
  }
  
  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }

    PrincipalNameMember other = (PrincipalNameMember) obj;
    // The same reference, including both null, counts as equal; otherwise PrincipalName.equals
    // decides.
    if (this.principalName != other.principalName && (this.principalName == null || !this.principalName.equals(other.principalName))) {
      return false;
    }
    if (this.accessEntry != other.accessEntry && (this.accessEntry == null || !this.accessEntry.equals(other.accessEntry))) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Only the principal feeds the hash, which stays consistent with equals because equal members
    // have equal principals.
    int hash = 7;
    hash = 83 * hash + (this.principalName != null ? this.principalName.hashCode() : 0);
    return hash;
  }
  
}
