/*
 * Shows a modal dialog for editing an application's configuration: field definitions in the upper
 * table and file-transfer entries in the lower one. The static edit(JFrame, Node, String) sets
 * baseNode and applicationId, calls open() to start two asynchronous loads from a
 * SwingableApplicationModel, then blocks in setVisible while the dialog is modal, and calls save()
 * only if OK was pressed. The static edit(MetaObject, String) loads nothing remotely; it returns a
 * new MetaObject built from the edited fields, or null on cancel. Both inner table models read the
 * outer fields and fileList lists on every call, so code that replaces or changes those lists has
 * to send a TableModelEvent to keep the tables current. A WaitHelper counter is raised twice
 * before each pair of remote calls and lowered once in each callback.
 */
package com.dallara.sitpm.config;

import com.jidesoft.grid.CellStyleTable;
import com.jidesoft.grid.JideTable;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.datamodel.SwingableApplicationModel;
import com.dallara.sitpm.graph.FileTransferComponentDialog;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.DirName;
import com.dallara.situate.FileTransfer;
import com.dallara.situate.FileTransfer.FileListEntry;
import com.dallara.situate.model.meta.MetaField;
import com.dallara.situate.model.meta.MetaObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.jdesktop.layout.GroupLayout;

public class ApplicationEditor extends JDialog {

    /**
     * Holds the MetaObject loaded by open() or passed to edit(MetaObject, String); save() sends
     * this object to setMetaObject.
     */
    MetaObject mo;
    /**
     * Used as the type name when writeMetaObject() or save() builds a MetaObject; only
     * edit(MetaObject, String) assigns it.
     */
    String typeName;
    String extendsType;
    /**
     * baseNode and applicationId have to be set before open() or save(), because both build the
     * DirName and open the data model from them.
     */
    Node baseNode;
    String applicationId;

    /**
     * Backs the field table; open() and edit(MetaObject, String) replace the whole list, and
     * FieldTableModel reads it through the outer field so it sees the replacement.
     */
    ArrayList<MetaField> fields = new ArrayList<MetaField>();

    /**
     * Read-only three-column view of fields that keeps its own listener list; after changing
     * fields, the enclosing code notifies the table through fireTableModelEvent.
     */
    class FieldTableModel implements TableModel {
        public int getRowCount() {
            return fields.size();
        }

        public int getColumnCount() {
            return 3;
        }

        public String getColumnName(int columnIndex) {
            if (columnIndex == 0) {
                return "Field Name";
            } else if (columnIndex == 1) {
                return "Field Type";
            } else {
                return "Default Value";
            }
        }

        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }

        /**
         * Cells are never edited in place; setValueAt ignores its input, and changes go through
         * the MetaFieldEditor dialogs opened by the buttons.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            // rowIndex is a model row. Handlers that start from a selected row in the sortable
            // view convert it with getActualRowAt before indexing fields.
            MetaField f = fields.get(rowIndex);
            if (columnIndex == 0) {
                return f.getFieldName();
            } else if (columnIndex == 1) {
                return f.getFieldType();
            } else {
                // Any column index other than 0 or 1 returns the default value.
                return f.getDefault();
            }
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        }

        public void addTableModelListener(TableModelListener l) {
            tml.add(l);
        }

        public void removeTableModelListener(TableModelListener l) {
            tml.remove(l);
        }

        /**
         * Notifies listeners in registration order; the table registers itself here when
         * initComponents calls setModel.
         */
        public void fireTableModelEvent(TableModelEvent e) {
            for (TableModelListener t : tml) {
                t.tableChanged(e);
            }
        }

        private Vector<TableModelListener> tml = new Vector<TableModelListener>();
    }
    FieldTableModel fieldTableModel = new FieldTableModel();

    /**
     * Read-only six-column view of fileList. Its listener list is filled the same way as
     * FieldTableModel's.
     */
    public class FileTableModel implements TableModel {
        public int getRowCount() {
            return fileList.size();
        }

        public int getColumnCount() {
            return 6;
        }

        public String getColumnName(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return "Source";
                case 1:
                    return "Destination Directory";
                case 2:
                    return "Rename To";
                case 3:
                    return "Preserve";
                case 4:
                    return "Changes Only";
                case 5:
                    return "Compression";
                default:
            }
            return "";
        }

        public Class<?> getColumnClass(int columnIndex) {
            // Column 5 is reported as Integer and columns 3 and 4 as Boolean, so the table can
            // pick Swing's number and checkbox renderers; every other column is String.
            if (columnIndex == 5) {
                return Integer.class;
            } else if (columnIndex == 3 || columnIndex == 4) {
                return Boolean.class;
            } else {
                return String.class;
            }
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            FileTransfer.FileListEntry e = fileList.get(rowIndex);
            // Maps columns to the entry's getters in the header order from getColumnName; an
            // out-of-range index returns null.
            switch (columnIndex) {
                case 0:
                    return e.getSourceFile();
                case 1:
                    return e.getDestDir();
                case 2:
                    return e.getRenameTo();
                case 3:
                    return e.isPreserveAcl();
                case 4:
                    return e.isOnlyModified();
                case 5:
                    return e.getDefaultCompressionLevel();
                default:
            }
            return null;
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        }

        public void addTableModelListener(TableModelListener l) {
            tml.add(l);
        }

        public void removeTableModelListener(TableModelListener l) {
            tml.remove(l);
        }

        public void fireTableModelEvent(TableModelEvent e) {
            for (TableModelListener l : tml) {
                l.tableChanged(e);
            }
        }

        Vector<TableModelListener> tml = new Vector<TableModelListener>();
    }
    FileTableModel fileTableModel = new FileTableModel();
    /**
     * Backs the file table. open() replaces it with the loaded list, and the file buttons add and
     * remove entries in place.
     */
    ArrayList<FileListEntry> fileList = new ArrayList<FileListEntry>();

    /** Creates new form ApplicationEditor */
    public ApplicationEditor(Frame parent, boolean modal) {
        // The table models are field initializers, so they already exist when initComponents
        // passes them to setModel. initComponents has to run before the listeners below, because
        // it creates jideTable1.
        super(parent, modal);
        initComponents();

        // Recomputes the enabled state of the field edit and remove buttons whenever the
        // field-table selection changes.
        jideTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                updateButtons();
            }
        });
        jideTable1.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent e) {
                // A double-click runs the field edit handler, which ignores its event argument, so
                // null is passed.
                if (e.getClickCount() > 1) {
                    jButton4ActionPerformed(null);
                }
            }

            public void mousePressed(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }
        });
        ((CellStyleTable) jideTable1).setTableStyleProvider(Sitpm.getDefaultTableStyleProvider());

        setTitle("Design App Config");
        // Runs after pack() in initComponents, so the dialog opens at 500 by 400 whatever the
        // packed size was.
        setSize(500, 400);
        setLocationRelativeTo(Sitpm.fixLocation(parent));

        // Nothing is selected yet, so this first call disables the field edit and remove buttons.
        updateButtons();
    }

    /**
     * Order matters: the ids are set before open() uses them, setVisible blocks until OK or Cancel
     * closes the modal dialog, and save() runs only after that.
     */
    public static void edit(JFrame frame, Node baseNode, String applicationId) {
        ApplicationEditor e = new ApplicationEditor(frame, true);
        e.baseNode = baseNode;
        e.applicationId = applicationId;
        e.open();
        e.setVisible(true);
        // okPressed is set only by the OK handler; Cancel and closing the window leave it false,
        // so nothing is written back.
        if (e.okPressed == true) {
            e.save();
        }
    }

    /**
     * Wraps the current fileList in a FileTransfer and sends it and mo in two asynchronous calls.
     * Each call's success or failure callback lowers the WaitHelper count once. save() relies on
     * the WaitHelper that open() created.
     */
    public void save() {
        MetaObject mo = new MetaObject(null, typeName, null, fields);
        FileTransfer ft = new FileTransfer();
        ft.setFileList(fileList);
        try {
            // Raised twice, once for each callback still to come; the catch block lowers the count
            // twice when setting up the calls throws.
            wh.increment();
            wh.increment();
            // The applicationId is wrapped in double quotes; for applicationId abc the string is
            // application:applicationId="abc".
            DirName dn = DirName.createFromString("application:applicationId=\"" + applicationId + "\"");
            SwingableApplicationModel pm = baseNode.getDataModel().openSwingableInterface(dn, SwingableApplicationModel.class, 10000);
            pm.setMetaObject(this.mo, new SwingResult<Integer>() {
                public void succeeded(Integer values) {
                    wh.decrement();
                }

                public void failed(Throwable t) {
                    wh.decrement();
                    ErrorDialog.error(Sitpm.getFrame(), "Unexpected error", "Unexpected error loading configuration", t);
                }
            });
            pm.setFileTransfer(ft, new SwingResult<Integer>() {
                public void succeeded(Integer values) {
                    wh.decrement();
                }

                public void failed(Throwable t) {
                    wh.decrement();
                    ErrorDialog.error(Sitpm.getFrame(), "Unexpected error", "Unexpected error loading file transfer configuration", t);
                }
            });
        } catch (Exception ex) {
            wh.decrement();
            wh.decrement();
            ErrorDialog.error(Sitpm.getFrame(), "Unexpected error", "Unexpected error saving configuration", ex);
        }
    }
    /**
     * Created in open() over the split pane; save() uses this same instance.
     */
    WaitHelper wh;

    /**
     * Requests the MetaObject and the FileTransfer for applicationId in parallel; each callback
     * lowers the WaitHelper count once and, on success, swaps in the loaded list and refreshes its
     * table.
     */
    public void open() {
        wh = new WaitHelper(jSplitPane1);

        try {
            wh.increment();
            wh.increment();

            DirName dn = DirName.createFromString("application:applicationId=\"" + applicationId + "\"");
            final SwingableApplicationModel pm = baseNode.getDataModel().openSwingableInterface(dn, SwingableApplicationModel.class, 10000);
            pm.getMetaObject(new SwingResult<MetaObject>() {
                public void succeeded(MetaObject values) {
                    wh.decrement();
                    ApplicationEditor.this.mo = values;

                    // A null result is replaced by an empty MetaObject with type name
                    // "application", so the field table and later edits always have a list to work
                    // on.
                    if (ApplicationEditor.this.mo == null) {
                        ApplicationEditor.this.mo = new MetaObject(null, "application", null, new ArrayList<MetaField>());
                    }
                    // The cast requires getDeclaredFields to return an ArrayList. The INSERT event
                    // spans rows 0 to size-1, so with four fields it covers rows 0 to 3.
                    fields = (ArrayList<MetaField>) ApplicationEditor.this.mo.getDeclaredFields();
                    fieldTableModel.fireTableModelEvent(new TableModelEvent(fieldTableModel, TableModelEvent.INSERT, 0, fields.size() - 1));
                }

                public void failed(Throwable t) {
                    wh.decrement();
                    ErrorDialog.error(Sitpm.getFrame(), "Unexpected error", "Unexpected error loading configuration", t);
                }
            });
            pm.getFileTransfer(new SwingResult<FileTransfer>() {
                public void succeeded(FileTransfer values) {
                    wh.decrement();
                    // Replaces fileList with the loaded list. The INSERT event covers every row;
                    // with two entries, rows 0 and 1.
                    fileList = values.getFileList();
                    fileTableModel.fireTableModelEvent(new TableModelEvent(fileTableModel, TableModelEvent.INSERT, 0, fileList.size() - 1));
                }

                public void failed(Throwable t) {
                    wh.decrement();
                    ErrorDialog.error(Sitpm.getFrame(), "Unexpected error", "Unexpected error loading file transfer configuration", t);
                }
            });

        } catch (Exception ex) {
            wh.decrement();
            wh.decrement();
            ErrorDialog.error(Sitpm.getFrame(), "Unexpected error", "Unexpected error loading configuration", ex);
        }
    }

    /**
     * Edits a given MetaObject with no parent frame and no remote loading. Returns a fresh
     * MetaObject built from typeName and the edited fields when OK is pressed, otherwise null.
     */
    public static MetaObject edit(MetaObject mo, String typeName) {
        ApplicationEditor moe = new ApplicationEditor(null, true);
        moe.mo = mo;
        moe.typeName = typeName;
        // The cast requires the declared fields to be an ArrayList; the field table shows this
        // list from here on.
        moe.fields = (ArrayList<MetaField>) mo.getDeclaredFields();
        moe.setVisible(true);
        if (moe.okPressed == true) {
            return moe.writeMetaObject();
        } else {
            return null;
        }
    }

    /**
     * Builds the result from the current typeName and fields, with null for the other two
     * constructor arguments.
     */
    private MetaObject writeMetaObject() {
        return new MetaObject(null, typeName, null, fields);
    }
    /**
     * Set to true by the field and file handlers; nothing in this class sets it back to false.
     */
    public boolean modified = false;

    /**
     * Looks only at the field table's selection. getSelectedRow gives -1 with no selection, which
     * disables edit (jButton4) and remove (jButton6).
     */
    public void updateButtons() {
        int ix = jideTable1.getSelectedRow();
        jButton4.setEnabled(ix >= 0);
        jButton6.setEnabled(ix >= 0);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        jSplitPane1 = new JSplitPane();
        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jideTable1 = new SortableTable();
        jPanel4 = new JPanel();
        jButton4 = new JButton();
        jButton5 = new JButton();
        jButton6 = new JButton();
        jPanel5 = new JPanel();
        jPanel6 = new JPanel();
        jScrollPane2 = new JScrollPane();
        jideTable2 = new SortableTable();
        jPanel7 = new JPanel();
        jButton7 = new JButton();
        jButton8 = new JButton();
        jButton9 = new JButton();
        jPanel8 = new JPanel();
        jPanel2 = new JPanel();
        jButton1 = new JButton();
        jPanel3 = new JPanel();
        jButton2 = new JButton();
        jButton3 = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        // Vertical split: the left component is the upper pane and the right one the lower pane. A
        // resize weight of 0.5 shares extra height equally between the two tables.
        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        jSplitPane1.setResizeWeight(0.5);

        jPanel1.setLayout(new GridBagLayout());

        jideTable1.setModel(fieldTableModel);
        jScrollPane1.setViewportView(jideTable1);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        jPanel1.add(jScrollPane1, gridBagConstraints);

        jPanel4.setLayout(new GridBagLayout());

        jButton4.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-edit.png"))); // NOI18N
        jButton4.setToolTipText("Edit Field");
        jButton4.setBorderPainted(false);
        jButton4.setContentAreaFilled(false);
        jButton4.setMaximumSize(new Dimension(23, 23));
        jButton4.setMinimumSize(new Dimension(23, 23));
        jButton4.setPreferredSize(new Dimension(23, 23));
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });
        // In each button row the buttons sit at grid columns 1, the next relative column, and 3.
        // The spacer panel at column 0 has weightx 1, so it takes the spare width and pushes the
        // buttons to the right.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        jPanel4.add(jButton4, gridBagConstraints);

        jButton5.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-add.png"))); // NOI18N
        jButton5.setToolTipText("Add Field");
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
        jPanel4.add(jButton5, new GridBagConstraints());

        jButton6.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-delete.png"))); // NOI18N
        jButton6.setToolTipText("Remove Field");
        jButton6.setBorderPainted(false);
        jButton6.setContentAreaFilled(false);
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
        jPanel4.add(jButton6, gridBagConstraints);

        jPanel5.setLayout(new BorderLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel4.add(jPanel5, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        jPanel1.add(jPanel4, gridBagConstraints);

        // The field table with its button row becomes the upper half of the split.
        jSplitPane1.setLeftComponent(jPanel1);

        jPanel6.setLayout(new GridBagLayout());

        jideTable2.setModel(fileTableModel);
        jScrollPane2.setViewportView(jideTable2);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        jPanel6.add(jScrollPane2, gridBagConstraints);

        jPanel7.setLayout(new GridBagLayout());

        jButton7.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-edit.png"))); // NOI18N
        jButton7.setToolTipText("Edit Field");
        jButton7.setBorderPainted(false);
        jButton7.setContentAreaFilled(false);
        jButton7.setMaximumSize(new Dimension(23, 23));
        jButton7.setMinimumSize(new Dimension(23, 23));
        jButton7.setPreferredSize(new Dimension(23, 23));
        jButton7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton7ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        jPanel7.add(jButton7, gridBagConstraints);

        jButton8.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-add.png"))); // NOI18N
        jButton8.setToolTipText("Add Field");
        jButton8.setBorderPainted(false);
        jButton8.setContentAreaFilled(false);
        jButton8.setMaximumSize(new Dimension(23, 23));
        jButton8.setMinimumSize(new Dimension(23, 23));
        jButton8.setPreferredSize(new Dimension(23, 23));
        jButton8.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton8ActionPerformed(evt);
            }
        });
        jPanel7.add(jButton8, new GridBagConstraints());

        jButton9.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-delete.png"))); // NOI18N
        jButton9.setToolTipText("Remove Field");
        jButton9.setBorderPainted(false);
        jButton9.setContentAreaFilled(false);
        jButton9.setMaximumSize(new Dimension(23, 23));
        jButton9.setMinimumSize(new Dimension(23, 23));
        jButton9.setPreferredSize(new Dimension(23, 23));
        jButton9.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton9ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        jPanel7.add(jButton9, gridBagConstraints);

        jPanel8.setLayout(new BorderLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel7.add(jPanel8, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        jPanel6.add(jPanel7, gridBagConstraints);

        // The file table with its button row becomes the lower half.
        jSplitPane1.setRightComponent(jPanel6);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(jSplitPane1, gridBagConstraints);

        // Bottom bar: help at column 0, an empty panel at column 1 that takes the spare width,
        // Cancel at column 2 and OK at column 3.
        jPanel2.setLayout(new GridBagLayout());

        jButton1.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png"))); // NOI18N
        jButton1.setBorderPainted(false);
        jButton1.setContentAreaFilled(false);
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        jPanel2.add(jButton1, gridBagConstraints);

        // An empty GroupLayout panel with zero preferred size; it only fills the horizontal space
        // between help and the OK/Cancel buttons.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel2.add(jPanel3, gridBagConstraints);

        jButton2.setText("OK");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        jPanel2.add(jButton2, gridBagConstraints);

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
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(jPanel2, gridBagConstraints);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The help button has no action.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // TODO add your handling code here:
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * okPressed is set before the dialog is hidden so the blocked setVisible call in edit sees
     * true when it returns. The field and file lists stay readable after dispose().
     */
    private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        okPressed = true;
        setVisible(false);
        dispose();
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * Leaves okPressed false, so edit skips save() or returns null.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        setVisible(false);
        dispose();
    }//GEN-LAST:event_jButton3ActionPerformed

    /**
     * Edits the selected field. The view row is mapped to a model row first, because the
     * SortableTable may show rows in a different order from fields.
     */
    private void jButton4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton4ActionPerformed
        int ix = jideTable1.getSelectedRow();
        if (ix < 0) {
            return;
        }
        ix = TableModelWrapperUtils.getActualRowAt(jideTable1.getModel(), ix, fieldTableModel);
        MetaField f = fields.get(ix);
        f = MetaFieldEditor.edit(f, fields);
        // A non-null result replaces the old entry at the same index, and an UPDATE event for that
        // row repaints it. modified is set even when nothing was returned.
        if (f != null) {
            fields.remove(ix);
            fields.add(ix, f);
            fieldTableModel.fireTableModelEvent(new TableModelEvent(fieldTableModel, ix, ix, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
        }
        modified = true;
        updateButtons();
    }//GEN-LAST:event_jButton4ActionPerformed

    /**
     * Appends the new field. With three fields before the add, the list grows to four and the
     * INSERT event is for row 3.
     */
    private void jButton5ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton5ActionPerformed
        MetaField f = MetaFieldEditor.create(fields);
        if (f != null) {
            fields.add(f);
            fieldTableModel.fireTableModelEvent(new TableModelEvent(fieldTableModel, fields.size() - 1, fields.size() - 1, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
        }
        modified = true;
        updateButtons();
    }//GEN-LAST:event_jButton5ActionPerformed

    /**
     * Removes the model row behind the selected view row and sends a DELETE event for that model
     * index through fieldTableModel.
     */
    private void jButton6ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton6ActionPerformed
        int ix = jideTable1.getSelectedRow();
        if (ix < 0) {
            return;
        }
        ix = TableModelWrapperUtils.getActualRowAt(jideTable1.getModel(), ix, fieldTableModel);
        fields.remove(ix);
        fieldTableModel.fireTableModelEvent(new TableModelEvent(fieldTableModel, ix, ix, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
        modified = true;
        updateButtons();
    }//GEN-LAST:event_jButton6ActionPerformed

    /**
     * Edits the selected file entry. modified is set before the dialog opens, so it is true even
     * if the edit is cancelled. sourceOss and destOss are passed as 0.
     */
    private void jButton7ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton7ActionPerformed
        int sr = jideTable2.getSelectedRow();
        if (sr < 0) {
            return;
        }
        this.modified = true;
        int sourceOss = 0, destOss = 0;
        // Converts the sorted view row to the fileList index that the dialog edits and the removal
        // below uses.
        int mr = TableModelWrapperUtils.getActualRowAt(jideTable2.getModel(), sr, fileTableModel);
        FileListEntry fe = FileTransferComponentDialog.edit(this, null, null, fileList.get(mr), null, sourceOss, null, destOss);
        if (fe != null) {

            fileList.remove(mr);

           // The edited entry is not put back in place: it is removed from its place and appended, so it
           // moves to the last row. With three entries and row 0 edited, the DELETE is for row 0,
           // the list drops to two, and the INSERT below is for row sx = 2. These events go
           // straight to jideTable2, not through fireTableModelEvent, so other listeners on
           // fileTableModel are not told.
           jideTable2.tableChanged(new TableModelEvent(fileTableModel, sr, sr, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
            fileList.add(fe);

            int sx = fileList.size() - 1;
            jideTable2.tableChanged(new TableModelEvent(fileTableModel, sx, sx, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
        }
        updateButtons();
}//GEN-LAST:event_jButton7ActionPerformed

    /**
     * Opens the file-entry creation dialog. A non-null result is appended, and the INSERT for the
     * new last row goes straight to jideTable2; for example, with two entries already present, the
     * new one is row 2.
     */
    private void jButton8ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton8ActionPerformed
        int sourceOss = 0, destOss = 0;
        FileListEntry fe = FileTransferComponentDialog.create(this, null, null, null, sourceOss, null, destOss);
        if (fe != null) {
            fileList.add(fe);
            int sr = fileList.size() - 1;
            jideTable2.tableChanged(new TableModelEvent(fileTableModel, sr, sr, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
            // Unlike the field add handler, modified is set only when an entry was actually
            // created.
            modified = true;
        }
        updateButtons();
    }//GEN-LAST:event_jButton8ActionPerformed

    /**
     * Removes the file entry behind the selected view row and sends the DELETE event straight to
     * jideTable2 instead of through fileTableModel's listeners.
     */
    private void jButton9ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton9ActionPerformed
        int sr = jideTable2.getSelectedRow();
        if (sr < 0) {
            return;
        }

        fileList.remove(TableModelWrapperUtils.getActualRowAt(jideTable2.getModel(), sr, fileTableModel));
        jideTable2.tableChanged(new TableModelEvent(fileTableModel, sr, sr, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
        modified = true;
        updateButtons();
    }//GEN-LAST:event_jButton9ActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Shows the dialog on the event thread with a new empty frame as parent. baseNode is not
        // set and open() is not called, so both tables start empty; closing the window ends the
        // JVM.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                ApplicationEditor dialog = new ApplicationEditor(new JFrame(), true);
                dialog.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private boolean okPressed = false;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JButton jButton5;
    private JButton jButton6;
    private JButton jButton7;
    private JButton jButton8;
    private JButton jButton9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSplitPane jSplitPane1;
    /**
     * Declared as JideTable but built as a SortableTable in initComponents; the constructor's
     * CellStyleTable cast and the getActualRowAt conversions depend on that.
     */
    private JideTable jideTable1;
    private JideTable jideTable2;
    // End of variables declaration//GEN-END:variables
}
