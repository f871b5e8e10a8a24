/*
 * Declares a search whose directory enumeration or failure goes to a SwingResult.
 */
package com.dallara.sitpm;

import com.dallara.situate.DirectoryEnumeration;

public interface Swingable
{
    public void search(SwingResult<DirectoryEnumeration> result);
}
