/*
 * Declares Swingable operations over MetaObject schemas: a search yielding a DirectoryEnumeration,
 * create, save, delete and get, getHierarchy yielding a MetaObject array, and setAcl taking the
 * ACL as a string. Every change reports an Integer through its SwingResult.
 */
package com.dallara.sitpm.datamodel;

import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Swingable;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.model.meta.MetaObject;

public interface SwingableCmdbSchema extends Swingable
{
   public void search( SwingResult<DirectoryEnumeration> result );
   
   public void create( MetaObject meta, SwingResult<Integer> result );
   
   public void save( MetaObject meta, SwingResult<Integer> result );
   
   public void delete( SwingResult<Integer> result );
   
   public void get( SwingResult<MetaObject> result );
   
   public void getHierarchy( SwingResult<MetaObject[]> result );
   
   public void setAcl( String acl, SwingResult<Integer> result );
}
