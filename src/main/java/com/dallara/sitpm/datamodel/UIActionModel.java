/*
 * Keeps an in-memory list of UIAction entries read from a DomainNode's directory and answers
 * lookups by cls and itemId. The constructor queues a background task that searches the directory,
 * turns each result's id, name, description, cls and itemId into a UIAction, then registers a
 * listener that adds, removes or replaces entries as the directory reports changes. find reads the
 * same list; every read and write of it locks on the list itself, the one state shared by the
 * worker, the listener callbacks and callers.
 */
package com.dallara.sitpm.datamodel;

import com.dallara.sitpm.tree.DomainNode;
import com.dallara.situate.Acl;
import com.dallara.situate.Any;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryListener;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.UIAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public class UIActionModel
{
   /**
    * Shared by the loading task, the listener callbacks and find; every access locks on this
    * object, and the code never reassigns it, which that locking relies on.
    */
   private ArrayList<UIAction> actions = new ArrayList<UIAction>();
   /**
    * Only the constructor assigns it; the loading task uses the constructor parameter directly.
    */
   private DomainNode domainNode;
   
   public UIActionModel( DomainNode node )
   {
      domainNode = node;
      // Loading runs on a ThreadPool worker, so the constructor returns before any action is
      // present and find may see an empty or partial list. If the search or the listener
      // registration throws, the exception is printed, and the model keeps whatever was loaded and
      // receives no updates.
      ThreadPool.queueWork(
         new Runnable()
         {
            public void run()
            {
               try
               {
                  DirName d = DirName.createFromString( "/uiaction:" );
                  DirectoryEnumeration en = node.getDirectory().search( d, true, null );
                  // Each entry found becomes one UIAction, appended in the order the enumeration
                  // returns them.
                  while( en.next() )
                  {
                     DirNameEntry e = en.getName();
                     Attributes at = en.getAttributes();

                     // A missing attribute leaves its value null rather than failing; the same
                     // pattern repeats in the listener callbacks.
                     String name = null;
                     Any value = at.getAttribute( "name" );
                     if ( value != null )
                     {
                        name = value.getString();
                     }
                     
                     String description = null;
                     value = at.getAttribute( "description" );
                     if ( value != null )
                     {
                        description = value.getString();
                     }
                     
                     String cls = null;
                     value = at.getAttribute( "cls" );
                     if ( value != null )
                     {
                        cls = value.getString();
                     }
                     
                     String itemId = null;
                     value = at.getAttribute( "itemId" );
                     if ( value != null )
                     {
                        itemId = value.getString();
                     }
                     
                     // The id comes from the DirNameEntry's id attribute, not from the Attributes;
                     // the remaining constructor arguments are fixed at null and 0.
                     UIAction ac = new UIAction( name, e.getStringAttribute( "id" ), description, cls, itemId, null, null, null, null, 0 );
                     // Locked because find may be iterating on a caller's thread while this worker
                     // adds.
                     synchronized( actions )
                     {
                        actions.add( ac );
                     }
                  }
                  // Registered on the same DirName used for the search, once the initial load has
                  // finished.
                  node.getDirectory().addListener(
                     d,
                     new DirectoryListener()
                     {
                        // Appends a new UIAction without checking for an existing one with the
                        // same id; if reading the attributes throws, the exception is printed and
                        // nothing is added.
                        public void onObjectAdded( DirNameEntry e, Attributes at, Acl acl )
                        {
                           try
                           {
                              String name = null;
                              Any value = at.getAttribute( "name" );
                              if ( value != null )
                              {
                                 name = value.getString();
                              }
                              
                              String description = null;
                              value = at.getAttribute( "description" );
                              if ( value != null )
                              {
                                 description = value.getString();
                              }
                              
                              String cls = null;
                              value = at.getAttribute( "cls" );
                              if ( value != null )
                              {
                                 cls = value.getString();
                              }
                              
                              String itemId = null;
                              value = at.getAttribute( "itemId" );
                              if ( value != null )
                              {
                                 itemId = value.getString();
                              }
                              
                              UIAction ac = new UIAction( name, e.getStringAttribute( "id" ), description, cls, itemId, null, null, null, null, 0 );
                              synchronized( actions )
                              {
                                 actions.add( ac );
                              }
                           }
                           catch( Exception ex )
                           {
                              ex.printStackTrace();
                           }
                        }

                        // Removes every entry whose id equals the deleted entry's id, a null id
                        // matching null through Objects.equals; the iterator's remove avoids
                        // ConcurrentModificationException during the loop.
                        public void onObjectDeleted( DirNameEntry e, Attributes at )
                        {
                           try
                           {
                              String id = e.getStringAttribute( "id" );
                              synchronized( actions )
                              {
                                 Iterator<UIAction> i = actions.iterator();
                                 while( i.hasNext() )
                                 {
                                    if ( Objects.equals( i.next().getId(), id ) )
                                    {
                                       i.remove();
                                    }
                                 }
                              }
                           }
                           catch( Exception ex )
                           {
                              ex.printStackTrace();
                           }
                        }

                        // Replaces by deleting every entry with the id and then appending a
                        // rebuilt one, so the modified action moves to the end of the list.
                        // Removal and add are separate locked blocks, so a find between them can
                        // miss this action, and if reading the attributes throws, the old entry is
                        // already gone.
                        public void onObjectModified( DirNameEntry e, Attributes at, Acl acl )
                        {
                           try
                           {
                              String id = e.getStringAttribute( "id" );
                              synchronized( actions )
                              {
                                 Iterator<UIAction> i = actions.iterator();
                                 while( i.hasNext() )
                                 {
                                    if ( Objects.equals( i.next().getId(), id ) )
                                    {
                                       i.remove();
                                    }
                                 }
                              }
                              
                              String name = null;
                              Any value = at.getAttribute( "name" );
                              if ( value != null )
                              {
                                 name = value.getString();
                              }
                              
                              String description = null;
                              value = at.getAttribute( "description" );
                              if ( value != null )
                              {
                                 description = value.getString();
                              }
                              
                              String cls = null;
                              value = at.getAttribute( "cls" );
                              if ( value != null )
                              {
                                 cls = value.getString();
                              }
                              
                              String itemId = null;
                              value = at.getAttribute( "itemId" );
                              if ( value != null )
                              {
                                 itemId = value.getString();
                              }
                              
                              UIAction ac = new UIAction( name, id, description, cls, itemId, null, null, null, null, 0 );
                              synchronized( actions )
                              {
                                 actions.add( ac );
                              }
                           }
                           catch( Exception ex )
                           {
                              ex.printStackTrace();
                           }
                        }

                        // Connection changes are ignored, so the list is neither cleared nor
                        // reloaded on reconnect.
                        public void onLostConnection() {}
                        public void onConnected() {}
                     }
                  );
               }
               catch( Exception e )
               {
                  e.printStackTrace();
               }
            }
         }
      );
   }
   
   /**
    * Returns a new array of the actions whose cls and itemId both equal the arguments; a null
    * argument gives an empty array. Example: with actions (A,1), (A,2) and (B,1), find("A","1")
    * returns one element. The matches are collected under the lock, so the returned array can be
    * used without locking.
    */
   public UIAction[] find( String cls, String itemId )
   {
      ArrayList<UIAction> matches = new ArrayList<UIAction>();
      synchronized( actions )
      {
         for( UIAction u : actions )
         {
            if ( cls != null && cls.equals( u.getCls() ) && itemId != null && itemId.equals( u.getItemId() ) )
            {
               matches.add( u );
            }
         }
      }
      return matches.toArray( new UIAction[0] );
   }
}
