/*
 * Declares Swingable queries for server statistics and license info, each in two forms: a Map of
 * String to String, and, in the methods ending in 2, an Attributes.
 */
package com.dallara.sitpm.datamodel;

import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Swingable;
import com.dallara.situate.Attributes;

import java.util.Map;

public interface SwingableSituateServerInfo extends Swingable
{
   public void getStatistics( SwingResult<Map<String, String>> result );
   
   public void getStatistics2( SwingResult<Attributes> result );
   
   public void getLicenseInfo( SwingResult<Map<String, String>> result );
   
   public void getLicenseInfo2( SwingResult<Attributes> result );
}
