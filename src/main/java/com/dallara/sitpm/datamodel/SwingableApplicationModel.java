/*
 * Declares the Swingable operations on an application model: creating one from a name, description
 * and directory, deleting it, renaming it, and reading or replacing its MetaObject and its
 * FileTransfer. Every method returns void and takes a SwingResult typed to its output, an Integer
 * for each change.
 */
package com.dallara.sitpm.datamodel;

import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Swingable;
import com.dallara.situate.FileTransfer;
import com.dallara.situate.model.meta.MetaObject;

public interface SwingableApplicationModel extends Swingable
{
   public void newApplication( String name, String description, String directory, SwingResult<Integer> result );

   public void delete( SwingResult<Integer> result );

   public void rename( String name, SwingResult<Integer> result );

   public void getMetaObject( SwingResult<MetaObject> result );

   public void getFileTransfer( SwingResult<FileTransfer> result );

   public void setMetaObject( MetaObject meta, SwingResult<Integer> result );

   public void setFileTransfer( FileTransfer files, SwingResult<Integer> result );
}
