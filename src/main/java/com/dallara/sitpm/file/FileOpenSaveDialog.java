/*
 * A modal Swing dialog for picking files to open or a target to save, browsing several FileSystem
 * sources: the local machine (when enabled) and an asset file system built on a Node. The static
 * open and save methods build the dialog, set curData, jump to a starting location, and block on
 * setVisible until OK or Cancel hides the dialog; they then return openFile or saveFile.
 * Navigation goes through setCurrentObject, which swaps the files table to the object's
 * FileSystem, sets its current directory and rebuilds the path combo from the directory's parent
 * chain. openLocation does the same for a SitFile by matching its source type and asking the file
 * system to open the path through a callback. A places table lists root and home markers plus
 * personal markers, which the add and remove buttons persist through Sitpm; most event handlers
 * read curData, which only open and save assign after construction.
 */
package com.dallara.sitpm.file;

import com.dallara.sitpm.AreYouSureDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.Theme;
import com.dallara.sitpm.common.XConstrainedPanel;
import com.dallara.sitpm.common.XKeyAutoSearchListener;
import com.dallara.sitpm.common.XMouseAction;
import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.common.XTable;
import com.dallara.sitpm.common.ZeroMarginButton;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.tree.DirectoryModel;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.FileMarker;
import com.dallara.situate.SitFile;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Callers read openFile or saveFile after the modal setVisible returns; Cancel and closing the
 * window hide it without assigning either, so they stay null.
 */
public class FileOpenSaveDialog extends javax.swing.JDialog {

   /**
    * True while populateBackBox rewrites the path combo, so the item listener does not treat that
    * selection as user navigation and call setCurrentObject again.
    */
   private boolean ignoreBackBoxEvents = false;
   /**
    * True while openLocation selects the matching source, so the source listener does not jump to
    * that file system's root before the requested path is opened.
    */
   private boolean ignoreSourceBoxEvents = false;
   /**
    * The model now shown in filesTable; row indices taken from filesTable are resolved against it
    * by getObjectAt in getResult, updateButtons, updateFilesSelection and jButton5ActionPerformed.
    */
   private FileSystem currentFileSystem = null;
   boolean okPressed = false;
   public static Log log = LogFactory.getLog(FileOpenSaveDialog.class);
   private WaitHelper wh;
   /**
    * Reads markers directly and sends no events by itself, so any change to markers must be
    * followed by a placesModel.dispatchEvent call.
    */
   PlacesTableModel placesModel = new PlacesTableModel();
   /**
    * Built-in root and home markers are added first in doInit, then personal markers are appended;
    * a row of markerTable is used as the index into this list.
    */
   ArrayList<FileMarker> markers = new ArrayList<FileMarker>();
   private Node baseNode;

   /**
    * Draws the path combo entries from one reused JLabel, striping unselected rows and showing
    * each BrowserDirectory's name and icon.
    */
   class BackBoxCellRenderer extends JLabel implements ListCellRenderer {
      
      BackBoxCellRenderer() {
         setOpaque(true);
      }
      
      public Component getListCellRendererComponent(JList list, Object value,
	     int index, boolean isSelected, boolean cellHasFocus)
      {
	  // Even indices get the theme's alternate colour and odd ones white; the combo's closed face
	  // is drawn with index -1, and -1 % 2 is -1 in Java, so it is painted white.
	  if(!isSelected && !cellHasFocus) {
	     if(index % 2 == 0)
	       setBackground(Theme.get().getColor("Sit.AltUnSelectedColor"));
             else
	       setBackground(Color.white);
	  } else
	    setBackground(Theme.get().getColor("Sit.SelectedColor"));
	  // When value is null the label keeps the text and icon from the previous call and only the
	  // background changes.
	  BrowserDirectory dir = (BrowserDirectory)value;
	  if(dir != null) {
	     setText(dir.getName());
	     setIcon(dir.getIcon());
	  }
	  return this;
      }
   }

   /**
    * Same striping as the path renderer, but the text comes from toString of the FileSystemType
    * items in the source combo.
    */
   class SourceBoxCellRenderer extends JLabel implements ListCellRenderer {
      
      SourceBoxCellRenderer() {
         setOpaque(true);
      }
      
      public Component getListCellRendererComponent(JList list, Object value,
	     int index, boolean isSelected, boolean cellHasFocus)
      {
         if(!isSelected && !cellHasFocus)
         {
            if(index % 2 == 0)
              setBackground(Theme.get().getColor("Sit.AltUnSelectedColor"));
	    else
              setBackground(Color.white);
         }
         else
            setBackground(Theme.get().getColor("Sit.SelectedColor"));
            
	  setText(value.toString());
	  return this;
      }
   }
   
   /**
    * Sentinel items for the file type combo; isFilteredIn compares them by reference, so the combo
    * must hold these exact constants and not equal copies.
    */
   static final String T_DIR = "<directory>";
   static final String T_ALL = "<all file types>";
   
   /**
    * Shown as the asset source's name in the source combo; isEqualToAssetSourceType also treats it
    * as equal to "asset".
    */
   public static String ASSET_FILE_SYSTEM = "Asset File System";
   
   /**
    * A hand-written TableModel over markers with column 0 as an icon and column 1 as the name;
    * listeners are kept in tml and told of changes only through dispatchEvent.
    */
   class PlacesTableModel implements TableModel {

      public int getRowCount() {
	 return markers.size();
      }

      public int getColumnCount() {
	 return 2;
      }

      public String getColumnName(int columnIndex) {
	 if(columnIndex == 0)
	   return " ";
         else
	   return "Places";
      }

      public Class<?> getColumnClass(int columnIndex) {
	 if(columnIndex == 0)
	   return Icon.class;
         else
	   return String.class;
      }

      public boolean isCellEditable(int rowIndex, int columnIndex) {
	 if(columnIndex == 0)
	   return false;
         else
	   return false;
      }

      /**
       * The icon is chosen by marker kind: doInit gives drive roots kind 2 (filesystem-small) and
       * the home directory kind 3 (home), while jButton5 creates kind 1 markers, which fall to the
       * directory-small default.
       */
      public Object getValueAt(int rowIndex, int columnIndex) {
	 if(columnIndex == 0) {
            FileMarker m = markers.get(rowIndex);
	    switch(m.getKind()) {
	      case 2:
	        return SitpmUtils.buildIcon("filesystem-small");
              case 3:
	        return SitpmUtils.buildIcon("home");
              default:
   	        return SitpmUtils.buildIcon("directory-small");
            }
	 }
	 return markers.get(rowIndex).getName();
      }

      /**
       * The stored marker is removed under its old name before the rename and saved again under
       * the new one; removal is keyed by name, so swapping the order would leave the old entry
       * stored.
       */
      public void setValueAt(Object value, int rowIndex, int columnIndex) {
         if(columnIndex == 1) {
            FileMarker m = markers.get(rowIndex);
            Sitpm.removePersonalFileMarker(m.getName());
            m.setName((String)value);
            Sitpm.savePersonalFileMarker(m);
         }
      }

      public void addTableModelListener(TableModelListener l) {
	 tml.add(l);
      }

      public void removeTableModelListener(TableModelListener l) {
	 tml.remove(l);
      }
      
      /**
       * Sends the event to the registered listeners in order; callers build the event with the
       * changed row range.
       */
      public void dispatchEvent(TableModelEvent e)
      {
	 for(TableModelListener l : tml)
	 {
	    l.tableChanged(e);
	 }
      }
      
      Vector<TableModelListener> tml = new Vector<TableModelListener>();
   }  
   
   /**
     Creates new form FileOpenSaveDialog
     */
   public FileOpenSaveDialog(Frame parent, boolean modal, FileOpenSaveData data, Node baseNode) {
      super(parent, modal);
      doInit(data, baseNode);
      // Runs after doInit, whose initComponents has already called pack, so the dialog has its
      // size when it is placed.
      setLocationRelativeTo(Sitpm.fixLocation(parent));
   }

   /**
    * Used when the caller's root component is a dialog, not a frame; otherwise identical to the
    * frame constructor.
    */
   public FileOpenSaveDialog(JDialog d, boolean modal, FileOpenSaveData data, Node baseNode) {
      super(d, modal);
      doInit(data, baseNode);
      setLocationRelativeTo(Sitpm.fixLocation(d));
   }
   
   /**
    * Assigned inside each local-machine marker built in doInit, so it ends as the home location
    * when user.home is set, otherwise as the last drive root; setInitialLocation falls back to it.
    */
   SitFile defLocation = null;
   /**
    * The last object given to setCurrentObject, which may be a file and not a directory; getResult
    * uses it when nothing is selected.
    */
   BrowserObject currentObject; 
   /**
    * Set by open and save after the constructor returns; doInit works from its own data parameter
    * instead.
    */
   FileOpenSaveData curData;
   /**
    * Builds the components, fills the source combo, wires listeners, navigates to the default
    * directory, loads places, then sets file types and the OK label; listeners are attached only
    * after the combos are filled, so filling them triggers no navigation.
    */
   public void doInit(FileOpenSaveData data, final Node baseNode) {
      
      initComponents();
      // Resets the two favourite buttons to 26x26 with no margins after initComponents gave them
      // 23x23 sizes.
      jButton6.setSize(26,26);
      jButton6.setMargin(new Insets(0,0,0,0));
      jButton5.setSize(26,26);
      jButton5.setMargin(new Insets(0,0,0,0));
      this.baseNode = baseNode;
      
      // Paired with filesTable.decrement at the end of doInit; setCurrentObject, called in
      // between, makes its own matching pair.
      filesTable.increment();

      SitWindowAdapter.attach(this, "", null, new Dimension(750,550), jButtonOk, 
              jButton3, jButton1);
      // A message replaces the placeholder HTML text of infoLabel; with none, the whole infoPanel
      // is hidden so the placeholder never shows.
      if(data.getMessage() != null)
        infoLabel.setText(data.getMessage());
      else
        infoPanel.setVisible(false);
      
      // Gives the path combo the source combo's preferred size so the two rows line up.
      jComboBoxBackBox.setPreferredSize(jComboBoxSourceType.getPreferredSize());
      
      wh = new WaitHelper(jPanel1);
      // Drops the four placeholder items set in initComponents before the real sources are added.
      jComboBoxSourceType.removeAllItems();

      BrowserDirectory defDir = null;
      if(data.isEnableLocalMachine()) {
         new File(!onWindows() ? "/" : "c:\\");
         File[] roots = File.listRoots();

         // On Windows a root such as "C:\" loses its trailing backslash and gains a leading slash,
         // giving "/C:"; on Unix "/" is kept; an empty or null path becomes "/".
         for(int i = 0; i < roots.length; i++) {
            String path = roots[i].getPath();
            if(onWindows() && path != null) {
               if(path.endsWith("\\"))
                 path = path.substring(0, path.length() - 1);
               path = "/"+path;
            }
            if(path == null || path.length() == 0)
              path = "/";
            // The marker's name is the raw root path, while its SitFile uses the "My Computer"
            // source type and the normalised path, which openLocation later matches against the
            // source combo.
            FileMarker m = new FileMarker(roots[i].getPath(), path, 2,
                    defLocation = new SitFile(baseNode.getDirectory(), "My Computer", path));
            markers.add(m);
         }
         // On Windows a home such as "C:\work" becomes "/C:/work", the same slash form used for
         // the roots.
         String home = System.getProperty("user.home");
         if(onWindows() && home != null) {
            home = "/"+home.replace("\\", "/");
         }
         if(home != null) {
            File homeDir = new File(home);
            // The marker is named after the home directory's last path element; its stored path is
            // the slash form on Windows and File.getPath of the home directory elsewhere.
            FileMarker m = new FileMarker(homeDir.getName(), home, 3,
                    defLocation = new SitFile(baseNode.getDirectory(), "My Computer",
                    onWindows() ? home : homeDir.getPath()));
            markers.add(m);
         }
         // The local machine root becomes defDir, so the dialog opens there first; its
         // FileSystemType uses "My Computer" as the source type, matching the type in the markers
         // above.
         if(!onWindows()) {
            LocalUnixFileSystem localUnix = new LocalUnixFileSystem();
            FileSystemType ft = new FileSystemType("My Computer", 
                    defDir = localUnix.getRoot(), "My Computer");
            jComboBoxSourceType.addItem(ft);
         } else {
            WinMyComputer wmc = new WinMyComputer();
            defDir = wmc;
            FileSystemType ft = new FileSystemType("My Computer", 
                    wmc, "My Computer");
            jComboBoxSourceType.addItem(ft);
         }
      }

      // The asset file system is always added, with source type "asset"; its root is the default
      // directory only when the local machine is disabled.
      AssetFileSystem assetFs = new AssetFileSystem(baseNode);
      
      FileSystemType ft = new FileSystemType(ASSET_FILE_SYSTEM, 
              assetFs.getRoot(), "asset");
      jComboBoxSourceType.addItem(ft);
      
      if(defDir == null)
        defDir = assetFs.getRoot();

      // Source switching takes effect at once, as the listener below calls setCurrentObject on the
      // FileSystemType's stored directory, that is its root.
      jComboBoxSourceType.setRenderer(new SourceBoxCellRenderer());
      jComboBoxSourceType.addItemListener(new ItemListener() {
          public void itemStateChanged(ItemEvent e) {
             // JComboBox fires DESELECTED for the old item and SELECTED for the new one; only
             // SELECTED is acted on, so one change navigates once.
             if(e.getStateChange() != ItemEvent.SELECTED)
               return;
              if(ignoreSourceBoxEvents)
                return;
               FileSystemType ft = (FileSystemType)e.getItem();
               setCurrentObject(ft.getDirectory());
          }
        });
      
        jComboBoxBackBox.setRenderer(new BackBoxCellRenderer());
        jComboBoxBackBox.addItemListener(new ItemListener() {
          public void itemStateChanged(ItemEvent e) {
             if(e.getStateChange() != ItemEvent.SELECTED)
               return;
              if(ignoreBackBoxEvents)
                return;
              // Deferred so the combo finishes its own selection handling first;
              // backBoxSelectionChanged then reads the selected item at run time, not the one
              // carried by this event.
              SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
                      backBoxSelectionChanged();
                  }
              });

          }
        });
      
      markerTable.setModel(placesModel);
      // A double click on a place opens its SitFile through openLocation; rowAtPoint gives -1
      // below the last row, which is ignored, and any click refreshes the buttons so the remove
      // button follows the marker selection.
      markerTable.addMouseAction(2, -2,
         new XMouseAction() {
            public void actionPerformed(MouseEvent e) {
               if(e.getClickCount() >= 2) {
                  int ix = markerTable.rowAtPoint(e.getPoint());
                  if(ix < 0)
                    return;
                  FileMarker m = markers.get(ix);
                  openLocation(m.getFile());
               }
               updateButtons();
            }
         });
      // Pins the icon column to 18 pixels; the column is looked up by the " " header name that
      // getColumnName returns for column 0.
      TableColumn h = markerTable.getColumn(" ");
      h.setMinWidth(18);
      h.setMaxWidth(18);
      h.setResizable(false);

      markerTable.setFilteredColumns(new int[]{1});

      // A double click on an unreadable object does nothing. In Open mode (2), an object with no
      // children confirms through the OK button when that button is enabled; anything else is
      // passed to setCurrentObject, which only navigates into directories.
      filesTable.addMouseAction(2, -2, new XMouseAction() {

         public void actionPerformed(MouseEvent evt) {
            if(evt.getClickCount() > 1) {
               BrowserObject obj = (BrowserObject) filesTable.getSelectedObject();
               if(!obj.canRead())
                 return;
               if(curData.getMode() == 2)
               {
                  boolean canSelect = false;
                  if(!(obj.hasChildren()))
                    canSelect = true;
                  if(jButtonOk.isEnabled() && canSelect)
                  {
                     jButtonOk.doClick();
                  } else {
                     setCurrentObject(obj);
                  }
               } else {
                  setCurrentObject(obj);
               }
               updateButtons();
            }
         }
      });

      // Each selection change copies the chosen name into the file name field through
      // updateFilesSelection.
      filesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
          public void valueChanged(ListSelectionEvent e) {
             updateFilesSelection();
          }
        });
      
      // jLabel8 shows "Searching: " and the typed text while a key search runs and is hidden when
      // the listener receives null.
      filesTable.setKeyAutoSearch(1);
      jLabel8.setText("");
      jLabel8.setVisible(false);
      filesTable.addKeyAutoSearchListener(new XKeyAutoSearchListener() {
         public void notifySearch(String s) {
            if(s != null) {
               jLabel8.setText("Searching: "+s);
               jLabel8.setVisible(true);
            } else {
               jLabel8.setText("");
               jLabel8.setVisible(false);
            }
         }
      });
      markerTable.setFilteredColumns(new int[]{1, 2, 3, 4});

      // Navigates to the default directory before personal markers are loaded, so a marker failure
      // cannot leave the file list empty.
      setCurrentObject(defDir);
      
      // A failure to load personal markers is only printed; the dialog goes on with the built-in
      // markers.
      try {
         ArrayList<FileMarker> m = Sitpm.getPersonalFileMarkers();
         markers.addAll(m);
      } catch(Throwable t) {
         t.printStackTrace();
      }
      // One INSERT event announces all markers at once; when markers is empty the range is 0 to
      // -1.
      placesModel.dispatchEvent(new TableModelEvent(placesModel,
             0, markers.size() - 1, -1, TableModelEvent.INSERT));

      // The Read As row is shown only when the data supplies options, and then lists them in the
      // given order.
      if(data.getReadAs() == null) {
         jComboBox4.setVisible(false);
         jLabel4.setVisible(false);
      } else {
         jComboBox4.removeAllItems();
         for(int i = 0; i < data.getReadAs().length; i++) {
            jComboBox4.addItem(data.getReadAs()[i]);
         }
      }

      // Directory-only mode offers just T_DIR; otherwise the supplied types come first and T_ALL
      // last, and because JComboBox selects the first item added to an empty combo, the first
      // supplied type becomes the default filter.
      jComboBoxFileType.removeAllItems();
      if(data.isDirectoryOnly()) {
         jComboBoxFileType.addItem(T_DIR);
      } else {
         List<FileType> l = data.getTypes();
         if(l != null) {
            for(FileType s : l) {
               jComboBoxFileType.addItem(s);
            }
         }
         jComboBoxFileType.addItem(T_ALL);
      }
      // Directory-only or single-selection data limits the files table to one row; otherwise any
      // set of rows may be selected.
      if(data.isDirectoryOnly() || data.isSingleSelection())
        filesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      else
        filesTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

      // Mode 2 labels the button Open and every other mode labels it Save, replacing the "Select"
      // text from initComponents.
      if(data.getMode() == 2)
        jButtonOk.setText("Open");
      else
        jButtonOk.setText("Save");

      filesTable.requestFocusInWindow();
      // From here on a change in the file type combo reloads the file list; the items added above
      // did not.
      initComplete = true;
      
      updateButtons();

      filesTable.decrement();
   }

   public XTable getTable() {
      return filesTable;
   }

   /**
    * Returns at once when the same model is already shown; otherwise the table switches to it,
    * then the model is told its table and its root have changed, with the dialog passed along.
    */
   public void setNewFileSystem(FileSystem dm) {
      if(dm == currentFileSystem)
        return;
      currentFileSystem = dm;
      filesTable.setModel(dm);
      
      TableModelEvent tml = new TableModelEvent(dm);
      dm.notifyTableChanged(tml);
      
      dm.notifyRootChanged(FileOpenSaveDialog.this);
   }
   
   public XTable getFilesTable() {
      return filesTable;
   }
   
   /**
    * Records any object as current, but only a directory changes what is shown: it switches the
    * file system if needed, sets that file system's current directory and rebuilds the path combo;
    * both exits call filesTable.decrement to match the increment.
    */
   public void setCurrentObject(BrowserObject obj)
   {
      filesTable.increment();
      currentObject = obj;
      if(!(obj instanceof BrowserDirectory)) {
         filesTable.decrement();
         return;
      }
      if(obj.getFileSystem() != currentFileSystem)
        setNewFileSystem(obj.getFileSystem());
      currentFileSystem.setCurrentDirectory((BrowserDirectory)obj);
      populateBackBox((BrowserDirectory)obj);
      filesTable.decrement();
   }
   
   /**
    * Recursion reaches the top ancestor before adding anything, so the combo reads from the root
    * down; for a directory b inside a inside the root the items are root, a, b.
    */
   private void addBackBoxDirectory(BrowserDirectory dir) {
      BrowserDirectory parent = dir.getParent();
      if(parent != null)
        addBackBoxDirectory(parent);
      jComboBoxBackBox.addItem(dir);
   }
   
   /**
    * Selects the last item, which is the directory itself, while ignoreBackBoxEvents keeps that
    * selection from navigating again.
    */
   public void populateBackBox(BrowserDirectory dir)
   {
      ignoreBackBoxEvents = true;
      jComboBoxBackBox.removeAllItems();
      addBackBoxDirectory(dir);
      jComboBoxBackBox.setSelectedIndex(jComboBoxBackBox.getItemCount() - 1);
      ignoreBackBoxEvents = false;
   }
   
   /**
    * The selected item is null when the combo is empty, and then nothing happens.
    */
   private void backBoxSelectionChanged() {
      BrowserDirectory dir = (BrowserDirectory)jComboBoxBackBox.getSelectedItem();
      if(dir == null)
        return;
      setCurrentObject(dir);
   }

   public WaitHelper getWaitHelper() {
      return wh;
   }
   
   /**
    * Scans the source combo for a FileSystemType whose sit-file type equals the location's source
    * type; the last match wins. With no match it returns without navigating; otherwise the file
    * system opens the path, and the callback navigates to the directory reached and puts any
    * remaining file name into the name field and the table selection.
    */
   private void openLocation(SitFile location)
   {
      int found = -1;
      BrowserDirectory bd = null;
      ignoreSourceBoxEvents = true;
      for(int i = 0; i < jComboBoxSourceType.getItemCount(); i++) {
         FileSystemType ft = (FileSystemType) jComboBoxSourceType.getItemAt(i);
         if(ft.getSitFileType().equals(location.getSourceType())) {
            found = i;
            bd = ft.getDirectory();
         }
      }
      if(found >= 0)
        jComboBoxSourceType.setSelectedIndex(found);
      ignoreSourceBoxEvents = false;
      if(bd == null)
        return;
      String path = location.getPath();
      // Paired with wh.decrement at the start of the openPath callback.
      wh.increment();
      // Passes curData.isSelectDirectory, so curData must already be set; open and save assign it
      // before calling setInitialLocation.
      bd.getFileSystem().openPath(null, path, curData.isSelectDirectory(), new OpenPathListener() {
         public void openPathComplete(BrowserDirectory dir, String remainingFile)
         {
            wh.decrement();
            if(dir != null)
              setCurrentObject(dir);
            if(remainingFile != null) {
               jTextFieldFile.setText(remainingFile);
               dir.getFileSystem().setSelectedByName(filesTable, remainingFile);
            }
         }
      });
   }
   
   /**
    * The owner is the root of x, taken as a frame if it is a JFrame and as a dialog otherwise;
    * setVisible blocks because the dialog is modal, and openFile is null unless OK assigned it.
    */
   public static SitFile[] open(Node baseNode, Component x, String title, String helpTopic, FileOpenSaveData data) {
      FileOpenSaveDialog dialog;
      Component f = SwingUtilities.getRoot(x);
      if(f instanceof JFrame)
        dialog = new FileOpenSaveDialog((JFrame) f, true, data, baseNode);
      else
        dialog = new FileOpenSaveDialog((JDialog) f, true, data, baseNode);
      dialog.setTitle(title);
      dialog.helpTopic = helpTopic;
      dialog.curData = data;
      // Replaces the "Save As:" label from initComponents for open dialogs.
      dialog.jLabel1.setText("File Name:");
      dialog.setInitialLocation();
      dialog.setVisible(true);
      dialog.dispose();
      return dialog.openFile;
   }
   
   /**
    * Forces single selection on both the data and the table, prefills the default name, and calls
    * updateButtons so OK starts enabled when that name is not empty.
    */
   public static SitFile save(Node baseNode, Component x, String title, String helpTopic, FileOpenSaveData data) {
      FileOpenSaveDialog dialog;
      Component f = SwingUtilities.getRoot(x);
      if(f instanceof JFrame)
        dialog = new FileOpenSaveDialog((JFrame) f, true, data, baseNode);
      else
        dialog = new FileOpenSaveDialog((JDialog) f, true, data, baseNode);
      dialog.setTitle(title);
      dialog.helpTopic = helpTopic;
      dialog.curData = data;
      dialog.curData.setSingleSelection(true);
      dialog.filesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      if(dialog.curData != null)
        dialog.jTextFieldFile.setText(dialog.curData.getDefaultName());
      dialog.setInitialLocation();
      dialog.updateButtons();
      dialog.setVisible(true);
      dialog.dispose();
      return dialog.saveFile;
   }
   
   /**
    * Saves the directory of the last result under "file-opensave-" plus the browse key;
    * setInitialLocation reads it back by splitting at the first colon, so the stored text works
    * only in "type:path" form.
    */
   private void storeLocation()
   {
      if(resultDir == null || curData.getBrowseKey() == null)
        return;
      String bk = curData.getBrowseKey();
      Sitpm.setPreference("file-opensave-"+bk, resultDir.toString());
   }
   
   /**
    * Order of preference: the data's starting location, then the stored value for the browse key,
    * then defLocation. For example "My Computer:/C:/work" splits into source type "My Computer"
    * and path "/C:/work"; ix > 0 skips a value that starts with a colon.
    */
   private void setInitialLocation()
   {
      SitFile f = curData.getStartingLocation();
      if(f == null) {
         String bk = curData.getBrowseKey();
         String bkv = Sitpm.getPreference("file-opensave-"+bk);
         if(bkv != null) {
            int ix = bkv.indexOf(':');
            if(ix > 0)
            {
               String p = bkv.substring(0, ix);
               String v = bkv.substring(ix + 1).trim();
               f = new SitFile(null, p, v);
            }
         }
      }
      if(f == null)
        f = defLocation;
      if(f != null)
        openLocation(f);
   }
   
   /**
    * Side outputs of getResult: resultDir feeds storeLocation and resultCurDir feeds the overwrite
    * check in the OK handler.
    */
   SitFile resultDir = null;
   BrowserDirectory resultCurDir = null;
   /**
    * With no rows selected, the single result is the current object; in Save mode (1), if it has
    * children, the typed name is appended, so current "/docs" and typed "a.txt" give
    * "/docs/a.txt". With rows selected, each row becomes one result, adjusted below in Save mode.
    */
   private SitFile[] getResult()
   {
      
      int[] s = filesTable.getSortSelectedRows();
      if(s == null || s.length == 0) {
         SitFile[] r = new SitFile[1];
         r[0] = currentObject.getAsSitFile();
         if(currentObject.hasChildren()) {
            resultDir = currentObject.getAsSitFile();
            // An object that has children but is not a directory leaves resultCurDir null, which
            // later skips the overwrite check.
            if(currentObject.isDirectory())
              resultCurDir = (BrowserDirectory)currentObject;
            else
              resultCurDir = null;
         } else {
            resultDir = currentObject.getParent().getAsSitFile();
            resultCurDir = currentObject.getParent();
         }
         if(curData.getMode() == 1
                 && currentObject.hasChildren())
         {
            r[0] = new SitFile(baseNode.getDirectory(), r[0].getSourceType(),
                    r[0].getPath()+"/"+jTextFieldFile.getText());
         }
         // Every result is tied to the base node's directory before it is returned.
         r[0].setDirectory(baseNode.getDirectory());
         return r;
      }
      SitFile[] r = new SitFile[s.length];
      for(int i = 0; i < s.length; i++) {
         r[i] = currentFileSystem.getObjectAt(s[i]).getAsSitFile();
         // resultDir and resultCurDir depend only on currentObject, so they are set once on the
         // first pass.
         if(i == 0) {
            if(currentObject.hasChildren()) {
               resultDir = currentObject.getAsSitFile();
               if(currentObject.isDirectory())
                 resultCurDir = (BrowserDirectory)currentObject;
               else
                 resultCurDir = null;
            } else {
               resultDir = currentObject.getParent().getAsSitFile();
               resultCurDir = currentObject.getParent();
            }
         }
         // In Save mode a selected container gets the typed name appended unless its path already
         // ends with "/" plus that name, so "/docs" with "a.txt" gives "/docs/a.txt" while
         // "/docs/a.txt" is kept.
         if(curData.getMode() == 1
                 && currentFileSystem.getObjectAt(s[i]).hasChildren()
                 && !r[i].getPath().endsWith("/"+jTextFieldFile.getText()))
         {
            r[i] = new SitFile(null, r[i].getSourceType(),
                    r[i].getPath()+"/"+jTextFieldFile.getText());
         } else if(curData.getMode() == 1
                 && !currentFileSystem.getObjectAt(s[i]).hasChildren()
                 && !currentFileSystem.getObjectAt(s[i]).getName().equals(jTextFieldFile.getText()))
         {
            // A selected file with a different typed name gives the typed name in the same folder.
            String p = r[i].getPath();
            r[i] = new SitFile(null, r[i].getSourceType(),
                    p.substring(0, p.lastIndexOf('/') + 1)+jTextFieldFile.getText());
         }
         r[i].setDirectory(baseNode.getDirectory());
      }
      return r;
   }
   
   /**
    * Detects Windows by the platform's file separator being a backslash.
    */
   private boolean onWindows() {
      return ("\\".equals(File.separator));
   }
   
   /**
    * Swaps the file area to the "infoCard" panel built in initComponents and fills its two labels;
    * a null icon name clears the icon.
    */
   private void showInfoCard(String label1, String label2, String iconName)
   {
      ((CardLayout)jPanelFileTable.getLayout()).show(jPanelFileTable,
              "infoCard");
      jLabel6.setText(label1);
      jLabel7.setText(label2);
      if(iconName == null)
        jLabel6.setIcon(null);
      else
        jLabel6.setIcon(SitpmUtils.buildIcon(iconName));
   }
   
   /**
    * A null type counts as the asset source, as do the literal "asset" and ASSET_FILE_SYSTEM.
    */
   private boolean isEqualToAssetSourceType(Object type)
   {
      if(type == null)
        return true;
      
      if(type.equals("asset") || type.equals(ASSET_FILE_SYSTEM))
        return true;
      return false;
   }
   
   /**
    * Checked in order: no selection hides everything, T_ALL shows everything, T_DIR shows
    * directories only (files fall through to the FileType test and fail), and a FileType shows
    * names it matches; any exception is printed and hides the object.
    */
   public boolean isFilteredIn(BrowserObject obj)
   {
      try {
         Object selected = jComboBoxFileType.getSelectedItem();
         if(selected == null)
           return false;
         if(selected == T_ALL)
           return true;
         if((selected == T_DIR) && obj.isDirectory())
           return true;
         if(!(selected instanceof FileType))
           return false;
         FileType fileType = (FileType)selected;
         return fileType.matches(obj.getName());
      } catch(Exception ex) {
         ex.printStackTrace();
         return false;
      }
   }
   
   /**
    * OK is enabled exactly when the name field is not empty; add-to-favourites needs one selected
    * row that is a directory; remove needs a selected marker that is mutable, so the built-in root
    * and home markers cannot be removed only if they report themselves immutable.
    */
   void updateButtons()
   {
      boolean valid = (jTextFieldFile.getText().length() > 0);
      
      int[] x = filesTable.getSortSelectedRows();
      if(x.length == 1) {
         BrowserObject b = currentFileSystem.getObjectAt(x[0]);
         jButton5.setEnabled(b.isDirectory());
      } else
         jButton5.setEnabled(false);
      int sr = markerTable.getSortSelectedRow();
      boolean be = true;
      if(sr < 0) {
         be = false;
      } else {
         if(!markers.get(sr).isMutable())
           be = false;
      }
      jButton6.setEnabled(be);
      
      jButtonOk.setEnabled(valid);
   }
   
   /**
    * In Open mode (2) no selection clears the name, several rows show "<multiple values>" (not
    * empty, so OK stays enabled), and one row copies its name unless it is a directory that cannot
    * be selected. In other modes only a single selection copies a name, so a typed save name
    * survives clicks that clear the selection.
    */
   public void updateFilesSelection()
   {
      if(curData.getMode() == 2)
      {
         int[] x = filesTable.getSortSelectedRows();
         if(x.length ==0)
         {
            jTextFieldFile.setText("");
         }
         else if(x.length > 1) {
            jTextFieldFile.setText("<multiple values>");
         } else {
            BrowserObject b = currentFileSystem.getObjectAt(x[0]);
            if(!b.isDirectory() || curData.isSelectDirectory())
              jTextFieldFile.setText(b.getName());
         }
      } else {
         int[] x = filesTable.getSortSelectedRows();
         if(x.length != 1) {
            return;
         }
         BrowserObject b = currentFileSystem.getObjectAt(x[0]);
         if(!b.isDirectory() || curData.isSelectDirectory())
         {
            jTextFieldFile.setText(b.getName());
         }
      }
      updateButtons();
   }
   
   /**
    * Only Enter acts: any name confirms under T_ALL, a matching name confirms under a FileType,
    * and a name with no dot gets the type's extension appended ("report" with type "txt" becomes
    * "report.txt") without confirming, so a second Enter is needed.
    */
   public void updateInput(KeyEvent e) {
      if(e.getKeyChar() == '\n')
      {
         String v = jTextFieldFile.getText();
         if(v == null || v.length() == 0)
           return;
         Object obj = jComboBoxFileType.getSelectedItem();
         boolean ok =false;
         // Uses equals here, where isFilteredIn compares with ==; both work because the combo
         // holds the constant itself.
         if(obj.equals(T_ALL))
           ok = true;
         else if(obj instanceof FileType) {
            FileType t = (FileType)obj;
            if(t.matches(v))
              ok = true;
            else if(!v.contains("."))
            {
               // no extension typed: append the selected type's extension
               v = v+"."+t.getType();
               jTextFieldFile.setText(v);
               SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
                     updateButtons();
                  }
               });
            }
         }
         // ok stays false under T_DIR, so Enter never confirms a directory-only dialog.
         if(ok)
           jButtonOk.doClick();
      }
      updateButtons();
   }
   
   /**
    * Builds the layout: content pane rows hold the info panel, the main panel, a separator and the
    * button row; in the main panel the places list spans rows 3 to 5 on the left beside the file
    * area, search label and name fields.
    */
   private void initComponents() {
      GridBagConstraints gridBagConstraints;

      infoPanel = new javax.swing.JPanel();
      infoLabel = new javax.swing.JLabel();
      jPanel1 = new javax.swing.JPanel();
      jLabel3 = new javax.swing.JLabel();
      jComboBoxSourceType = new javax.swing.JComboBox();
      jLabel5 = new javax.swing.JLabel();
      jComboBoxBackBox = new javax.swing.JComboBox();
      xConstrainedPanel1 = new XConstrainedPanel();
      jScrollPane2 = new javax.swing.JScrollPane();
      markerTable = new XTable();
      jPanel6 = new javax.swing.JPanel();
      jButton5 = new ZeroMarginButton();
      jButton6 = new ZeroMarginButton();
      jPanel7 = new javax.swing.JPanel();
      jPanelFileTable = new javax.swing.JPanel();
      jScrollPane1 = new javax.swing.JScrollPane();
      filesTable = new XTable();
      jPanel8 = new javax.swing.JPanel();
      jLabel6 = new javax.swing.JLabel();
      jLabel7 = new javax.swing.JLabel();
      jLabel8 = new javax.swing.JLabel();
      jPanel3 = new javax.swing.JPanel();
      jLabel1 = new javax.swing.JLabel();
      jTextFieldFile = new javax.swing.JTextField();
      jLabel2 = new javax.swing.JLabel();
      jComboBoxFileType = new javax.swing.JComboBox();
      jLabel4 = new javax.swing.JLabel();
      jComboBox4 = new javax.swing.JComboBox();
      xSeparator1 = new XSeparator();
      jPanel2 = new javax.swing.JPanel();
      jButton1 = new javax.swing.JButton();
      jButtonOk = new javax.swing.JButton();
      jButton3 = new javax.swing.JButton();

      // Closing the window disposes the dialog, which also makes the modal setVisible in open or
      // save return, with no result assigned.
      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      getContentPane().setLayout(new GridBagLayout());

      infoPanel.setBorder(BorderFactory.createLineBorder(UIManager.getDefaults().getColor("controlShadow")));
      infoPanel.setLayout(new GridBagLayout());

      infoLabel.setBackground(new Color(255, 255, 231));
      // Placeholder text; doInit either replaces it with the data's message or hides the panel.
      infoLabel.setText("<html>Test of multiline label<br>Line 2</html>");
      infoLabel.setOpaque(true);
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.weightx = 1.0;
      infoPanel.add(infoLabel, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new Insets(5, 5, 0, 5);
      getContentPane().add(infoPanel, gridBagConstraints);

      jPanel1.setLayout(new GridBagLayout());

      jLabel3.setLabelFor(jComboBoxSourceType);
      jLabel3.setText("Source Type:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.insets = new Insets(10, 10, 0, 5);
      jPanel1.add(jLabel3, gridBagConstraints);

      // Placeholder items; doInit removes them before adding the real sources.
      jComboBoxSourceType.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.insets = new Insets(10, 0, 0, 5);
      jPanel1.add(jComboBoxSourceType, gridBagConstraints);

      jLabel5.setLabelFor(jComboBoxBackBox);
      jLabel5.setText("Path:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.insets = new Insets(10, 10, 0, 5);
      jPanel1.add(jLabel5, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.insets = new Insets(10, 0, 0, 5);
      jPanel1.add(jComboBoxBackBox, gridBagConstraints);

      // Caps the places column at a width of 180 so the file table takes the remaining space.
      xConstrainedPanel1.setConstrainedWidth(180);
      xConstrainedPanel1.setLayout(new GridBagLayout());

      jScrollPane2.setViewportView(markerTable);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      xConstrainedPanel1.add(jScrollPane2, gridBagConstraints);

      jPanel6.setLayout(new GridBagLayout());

      jButton5.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-add.png")));
      jButton5.setToolTipText("Add to favorites");
      jButton5.setBorderPainted(false);
      jButton5.setContentAreaFilled(false);
      jButton5.setMaximumSize(new Dimension(23, 23));
      jButton5.setMinimumSize(new Dimension(23, 23));
      jButton5.setPreferredSize(new Dimension(23, 23));
      jButton5.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            jButton5ActionPerformed(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      jPanel6.add(jButton5, gridBagConstraints);

      jButton6.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-delete.png")));
      jButton6.setToolTipText("Remove from favorites");
      jButton6.setBorderPainted(false);
      jButton6.setContentAreaFilled(false);
      jButton6.setFocusPainted(false);
      jButton6.setMaximumSize(new Dimension(23, 23));
      jButton6.setMinimumSize(new Dimension(23, 23));
      jButton6.setPreferredSize(new Dimension(23, 23));
      jButton6.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            jButton6ActionPerformed(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 3;
      gridBagConstraints.gridy = 0;
      jPanel6.add(jButton6, gridBagConstraints);

      jPanel7.setLayout(new BorderLayout());
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.weightx = 1.0;
      jPanel6.add(jPanel7, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 6;
      gridBagConstraints.gridwidth = 3;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.weightx = 1.0;
      xConstrainedPanel1.add(jPanel6, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 3;
      gridBagConstraints.gridheight = 3;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.insets = new Insets(10, 5, 5, 5);
      jPanel1.add(xConstrainedPanel1, gridBagConstraints);

      jPanelFileTable.setBackground(new Color(255, 255, 255));
      // A CardLayout holding the table as "fileCard" and the message panel as "infoCard";
      // showInfoCard switches by those names.
      jPanelFileTable.setLayout(new CardLayout());

      jScrollPane1.setOpaque(false);
      jScrollPane1.setViewportView(filesTable);

      jPanelFileTable.add(jScrollPane1, "fileCard");

      jPanel8.setBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)));
      jPanel8.setOpaque(false);
      jPanel8.setLayout(new GridBagLayout());

      jLabel6.setHorizontalAlignment(SwingConstants.LEFT);
      jLabel6.setText("Error: Unable to load");
      jLabel6.setVerticalAlignment(SwingConstants.TOP);
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.anchor = GridBagConstraints.NORTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.insets = new Insets(10, 5, 5, 5);
      jPanel8.add(jLabel6, gridBagConstraints);

      jLabel7.setText("Error: Unable to load");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(0, 5, 5, 5);
      jPanel8.add(jLabel7, gridBagConstraints);

      jPanelFileTable.add(jPanel8, "infoCard");

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 3;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 0.8;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.insets = new Insets(10, 0, 0, 5);
      jPanel1.add(jPanelFileTable, gridBagConstraints);

      jLabel8.setBackground(new Color(252, 254, 222));
      jLabel8.setText("jLabel8");
      jLabel8.setBorder(BorderFactory.createLineBorder(Color.lightGray));
      jLabel8.setFocusCycleRoot(true);
      jLabel8.setOpaque(true);
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 4;
      gridBagConstraints.ipadx = 1;
      gridBagConstraints.ipady = 1;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new Insets(0, 0, 0, 5);
      jPanel1.add(jLabel8, gridBagConstraints);

      jPanel3.setLayout(new GridBagLayout());

      jLabel1.setLabelFor(jTextFieldFile);
      // Label for save dialogs; open replaces it with "File Name:".
      jLabel1.setText("Save As:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      jPanel3.add(jLabel1, gridBagConstraints);

      jTextFieldFile.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            jTextFieldFileActionPerformed(evt);
         }
      });
      // Key typing, not the action event, drives Enter handling and button updates through
      // jTextFieldFileKeyTyped.
      jTextFieldFile.addKeyListener(new KeyAdapter() {
         public void keyTyped(KeyEvent evt) {
            jTextFieldFileKeyTyped(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new Insets(5, 0, 5, 0);
      jPanel3.add(jTextFieldFile, gridBagConstraints);

      jLabel2.setLabelFor(jComboBoxFileType);
      jLabel2.setText("File Type:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      jPanel3.add(jLabel2, gridBagConstraints);

      // Routed to jComboBoxFileTypeItemStateChanged, which ignores events until initComplete is
      // set.
      jComboBoxFileType.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent evt) {
            jComboBoxFileTypeItemStateChanged(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new Insets(5, 0, 5, 0);
      jPanel3.add(jComboBoxFileType, gridBagConstraints);

      jLabel4.setLabelFor(jComboBox4);
      jLabel4.setText("Read As:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      jPanel3.add(jLabel4, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new Insets(5, 0, 5, 0);
      jPanel3.add(jComboBox4, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 5;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new Insets(5, 0, 5, 5);
      jPanel1.add(jPanel3, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      getContentPane().add(jPanel1, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new Insets(0, 5, 0, 5);
      getContentPane().add(xSeparator1, gridBagConstraints);

      jPanel2.setLayout(new GridBagLayout());

      jButton1.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png")));
      jButton1.setBorderPainted(false);
      jButton1.setContentAreaFilled(false);
      jButton1.setFocusPainted(false);
      jButton1.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            jButton1ActionPerformed(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.weightx = 1.0;
      // Weight 1.0 on the help button pushes Cancel (column 2) and OK (column 3) to the right
      // edge.
      jPanel2.add(jButton1, gridBagConstraints);

      // Placeholder label; doInit sets Open or Save from the mode.
      jButtonOk.setText("Select");
      jButtonOk.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            jButtonOkActionPerformed(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 3;
      gridBagConstraints.gridy = 0;
      jPanel2.add(jButtonOk, gridBagConstraints);

      jButton3.setText("Cancel");
      jButton3.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            jButton3ActionPerformed(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.insets = new Insets(0, 0, 0, 5);
      jPanel2.add(jButton3, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 3;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      getContentPane().add(jPanel2, gridBagConstraints);

      // Sizes the dialog to its contents so the constructors can position it.
      pack();
   }

   private void jButton1ActionPerformed(ActionEvent evt) {
      Sitpm.launchHelp(helpTopic);
   }

   /**
    * Defaults to "open-file"; open and save overwrite it with their helpTopic argument.
    */
   String helpTopic = "open-file";
   SitFile saveFile = null;
   SitFile[] openFile = null;

   /**
    * In Save mode with one result, when the name differs from the prior name and resultCurDir is
    * known, the last path segment ("/docs/a.txt" gives "a.txt") is compared with the names of the
    * rows in that file system; declining the prompt returns and leaves the dialog open, and
    * isNoConfirm skips the check. In other modes the results are stored and the dialog is hidden.
    */
   private void jButtonOkActionPerformed(ActionEvent evt) {
      SitFile[] r = getResult();
      if(r != null) {
         for(int i = 0; i < r.length; i++)
           System.out.println("Will return: "+r[i]);
      }
      if(curData.getMode() == 1) {
         if(r != null && r.length == 1) {
            SitFile prior = curData.getPriorName();
            if((prior == null || !r[0].equals(prior)) && resultCurDir != null) {
               SitFile sf = r[0];
               String[] sp = sf.getPath().split("/");
               String pp = sp[sp.length - 1];
               FileSystem fs = resultCurDir.getFileSystem();
               if(!curData.isNoConfirm()) {
                  for(int i = 0; i < fs.getRowCount(); i++) {
                     BrowserObject bo = fs.getObjectAt(i);
                     if(bo.getName().equals(pp) && !AreYouSureDialog.ask(Sitpm.getFrame(),
                             "This file already exists.  Are you sure you want to overwrite it?", "Yes"))
                       return;
                  }
               }
            }
            // Stores the location only after the overwrite question passed, then hides the dialog
            // so the blocked setVisible in save returns saveFile.
            storeLocation();
            saveFile = r[0];
            setVisible(false);
            return;
         }
      } else {
         openFile = getResult();
         storeLocation();
         setVisible(false);
      }
   }

   private void jButton3ActionPerformed(ActionEvent evt) {
      setVisible(false);
   }

   /**
    * keyTyped fires before the text field's document is updated, so updateInput is deferred to see
    * the text with the typed character in it.
    */
   private void jTextFieldFileKeyTyped(final KeyEvent evt) {
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            updateInput(evt);
         }
      });
   }

   boolean ignoreCBChange = false;
   /**
    * Set at the end of doInit to let file type changes reload the file list.
    */
   boolean initComplete = false;
   DirectoryModel dm;

   /**
    * Picks a marker name not yet in use by adding a counter: with "data" and "data1" taken, "data"
    * clashes (n becomes 1), "data1" clashes (n becomes 2) and "data2" is used. The new kind 1
    * marker is saved, appended and announced as an INSERT of the last row.
    */
   private void jButton5ActionPerformed(ActionEvent evt) {
      int[] x = filesTable.getSortSelectedRows();
      if(x.length != 1)
        return;
      BrowserObject b = currentFileSystem.getObjectAt(x[0]);
      // find a marker name not yet in use by appending a counter
      int n = 0;
      String proposed = b.getName();
      boolean done = false;
      while(!done) {
         done = true;
         if(n != 0)
           proposed = b.getName()+n;
         for(FileMarker m : markers) {
            if(m.getName().equals(proposed)) {
               n++;
               done = false;
            }
         }
      }
      b.getAsSitFile();
      FileMarker m = new FileMarker(proposed, "", 1, b.getAsSitFile());
      Sitpm.savePersonalFileMarker(m);
      markers.add(m);
      placesModel.dispatchEvent(new TableModelEvent(placesModel,
              markers.size() - 1, markers.size() - 1, -1, TableModelEvent.INSERT));
      updateButtons();
   }

   /**
    * Removes the stored marker by name, then the list entry, then fires a DELETE for that row; the
    * row index from markerTable is used directly as the index into markers.
    */
   private void jButton6ActionPerformed(ActionEvent evt) {
      int ix = markerTable.getSortSelectedRow();
      Sitpm.removePersonalFileMarker(markers.get(ix).getName());
      markers.remove(ix);
      placesModel.dispatchEvent(new TableModelEvent(placesModel,
              ix, ix, -1, TableModelEvent.DELETE));
      updateButtons();
   }

   private void jTextFieldFileActionPerformed(ActionEvent evt) {
   }

   /**
    * Reloads the current file system when a new type is selected; the check on initComplete stops
    * the items added during doInit from doing so.
    */
   private void jComboBoxFileTypeItemStateChanged(ItemEvent evt) {
      if(!initComplete)
        return;
      if(evt.getStateChange() == ItemEvent.SELECTED)
        currentFileSystem.forceReload();
   }
   
   // Variables declaration - do not modify                     
   private XTable filesTable;
   private javax.swing.JLabel infoLabel;
   private javax.swing.JPanel infoPanel;
   private javax.swing.JButton jButton1;
   private javax.swing.JButton jButton3;
   private javax.swing.JButton jButton5;
   private javax.swing.JButton jButton6;
   private javax.swing.JButton jButtonOk;
   private javax.swing.JComboBox jComboBox4;
   private javax.swing.JComboBox jComboBoxBackBox;
   private javax.swing.JComboBox jComboBoxFileType;
   private javax.swing.JComboBox jComboBoxSourceType;
   private javax.swing.JLabel jLabel1;
   private javax.swing.JLabel jLabel2;
   private javax.swing.JLabel jLabel3;
   private javax.swing.JLabel jLabel4;
   private javax.swing.JLabel jLabel5;
   private javax.swing.JLabel jLabel6;
   private javax.swing.JLabel jLabel7;
   /**
    * Search indicator under the file table, shown only while a key search is active.
    */
   private javax.swing.JLabel jLabel8;
   private javax.swing.JPanel jPanel1;
   private javax.swing.JPanel jPanel2;
   private javax.swing.JPanel jPanel3;
   private javax.swing.JPanel jPanel6;
   private javax.swing.JPanel jPanel7;
   /**
    * The "infoCard" panel that showInfoCard shows instead of the file table.
    */
   private javax.swing.JPanel jPanel8;
   private javax.swing.JPanel jPanelFileTable;
   /**
    * The "fileCard" holding filesTable.
    */
   private javax.swing.JScrollPane jScrollPane1;
   private javax.swing.JScrollPane jScrollPane2;
   private javax.swing.JTextField jTextFieldFile;
   /**
    * Shows placesModel; its row numbers are used as indices into markers by the mouse action,
    * updateButtons and jButton6ActionPerformed.
    */
   private XTable markerTable;
   private XConstrainedPanel xConstrainedPanel1;
   private XSeparator xSeparator1;
   // End of variables declaration                   
   
   public static void main(String args[]) {
   }
   
   ArrayList<Object> visibleObjectList = new ArrayList<Object>();
   boolean inputInvalid = false;
}
