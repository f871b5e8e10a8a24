/*
 * Declares Swingable asset operations: delete, and syncAsset, which takes the new AssetData plus
 * the old name and path and yields a String.
 */
package com.dallara.sitpm.datamodel;

import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Swingable;
import com.dallara.situate.AssetData;

public interface SwingableAsset extends Swingable
{
   public void delete( SwingResult<Object> result );
   
   public void syncAsset( AssetData data, String oldName, String oldPath, SwingResult<String> result );
}
