/*
 * Declares Swingable operations over a Ci: a search yielding a DirectoryEnumeration, create and
 * save of a given Ci, delete, and get, which yields the Ci; the writes report an Integer.
 */
package com.dallara.sitpm.datamodel;

import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Swingable;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.ci.Ci;

public interface SwingableCmdbCi extends Swingable
{
   public void search( SwingResult<DirectoryEnumeration> result );
   
   public void create( Ci ci, SwingResult<Integer> result );
   
   public void save( Ci ci, SwingResult<Integer> result );
   
   public void delete( SwingResult<Integer> result );
   
   public void get( SwingResult<Ci> result );
}
