/*
 * Declares Swingable endpoint operations: reading its EndpointData, creating, updating and
 * deleting it, and testConnection, which takes EndpointData and yields a Boolean rather than the
 * Integer the writes report.
 */
package com.dallara.sitpm.datamodel;

import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Swingable;
import com.dallara.situate.EndpointData;

public interface SwingableEndpoint extends Swingable
{
   public void getEndpointData( SwingResult<EndpointData> result );

   public void create( EndpointData data, SwingResult<Integer> result );
   
   public void update( EndpointData data, SwingResult<Integer> result );
   
   public void delete( SwingResult<Integer> result );
   
   public void testConnection( EndpointData data, SwingResult<Boolean> result );
}
