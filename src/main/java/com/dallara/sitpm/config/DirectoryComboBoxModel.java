package com.dallara.sitpm.config;

import com.dallara.sitpm.Sitpm;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.ThreadPool;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

/**
 * An un-editable DirectoryComboBoxModel
 */
class DirectoryComboBoxModel implements ComboBoxModel
{
   
   /**
    * Create a ComboBoxModel based on a Directory Service search.
    * @param search DirScript query which specifies what items to check.
    */
   public DirectoryComboBoxModel(final String search)
   {
      // The directory search runs on a pool thread, so the constructor returns before any items
      // are loaded.
      ThreadPool.queueWork(new Runnable() {
         public void run()
         {
            try {
               DirName dn = DirName.createFromString(search);
               
               DirectoryEnumeration en = Sitpm.getCurrentDirectory().search(dn, false, new String[] {"name"});
               
               while (en.next()) {
                  DirNameEntry e = en.getName();
                  itemList.add (e.getStringAttribute("name"));
               }
               
            } catch (DirectoryException ex) {
               ex.printStackTrace();
            } finally {
               // Setting loaded and notifying under the itemList lock pairs with waitLoaded, so a
               // waiter can't miss the wake-up.
               synchronized (itemList) {
                  loaded = true;
                  itemList.notifyAll();
               }
            }
         }
      });
   }
   
   /** Specify the combo box should list an selection */
   public void setSelectedItem(Object anItem)
   { sel = anItem; }
   
   /** get the current selection */
   public Object getSelectedItem()
   { return sel; }
   
   /** get the number of items in the list */
   public int getSize()
   { waitLoaded(); return itemList.size(); }
   
   /** get an item from the list, with indeterminate results for illegal index. */
   public Object getElementAt(int index)
   { waitLoaded(); return itemList.get(index); }
   
   /** add a listener which is informed of changes to the list of items */
   public void addListDataListener(ListDataListener l)
   { listeners.add(l); }

   /** remove a listener from receiving events */
   public void removeListDataListener(ListDataListener l) 
   { listeners.remove(l); }
   
   private int size = 1;
   private Object sel;
   private Vector<ListDataListener> listeners = new Vector<ListDataListener>();
   private final ArrayList<String> itemList = new ArrayList<String>();
   private boolean loaded = false;

   /** Block until the background load has filled the item list. */
   private void waitLoaded()
   {
      synchronized (itemList) {
         // The loop re-checks loaded after every wake-up, so a spurious wake-up cannot return
         // early.
         while (!loaded) {
            try {
               // An interrupt is swallowed and the wait resumes, which clears the thread's
               // interrupt status.
               itemList.wait();
            } catch (InterruptedException ex) {
            }
         }
      }
   }
   
}
