/*
 * Holds a principal name with further publicly writable state; two members are equal when their
 * principals have the same name and authentication service.
 */
package com.dallara.sitpm.model;

import com.dallara.situate.PrincipalName;

public class PrincipalIdentityMember {
  public PrincipalName principalName;
  
  public Object passwordChange;
  
  public boolean added;
  
  public boolean modified;
  
  public PrincipalIdentityMember(){
    principalName = new PrincipalName();
  }
  
  @Override
  public boolean equals(Object obj){
    if(obj instanceof PrincipalIdentityMember){
      PrincipalIdentityMember pim = (PrincipalIdentityMember)obj;
      PrincipalName newPName = pim.principalName;
      // Requires both principal names, and their name and authentication service, to be non-null.
      if(newPName.getName().equals(this.principalName.getName()) && newPName.getAuthService().equals(this.principalName.getAuthService())){
        return true;
      }
      return false;
    }
    return false;
  }

  @Override
  public int hashCode() {
    int hash = 3;
    hash = 19 * hash + (this.principalName != null ? this.principalName.hashCode() : 0);
    return hash;
  }
  
}
