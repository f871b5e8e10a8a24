/*
 * Declares Swingable user operations: remove, and setImage from a string, which reports an
 * Integer.
 */
package com.dallara.sitpm.datamodel;

import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Swingable;

public interface SwingableUser extends Swingable
{
   public void remove( SwingResult<Object> result );
   
   public void setImage( String image, SwingResult<Integer> result );
}
