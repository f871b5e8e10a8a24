/*
 * Edits one entry of a file transfer in a modal Swing dialog. Each entry has a source and a
 * destination path, each split into a prefix combo and a text field, plus copy, link, network,
 * filter and retention options. The static edit and create methods build the dialog, load the
 * widgets from an entry or from defaults, call initState to record a baseline and then block in
 * setVisible. After it closes they write the transfer-wide retention settings back to the
 * FileTransfer on OK, and return the entry unload builds, or null. Most widget listeners defer
 * their work with invokeLater, report the new value to the matching tracker in objStates and call
 * updateButtons, which sets enabled states, shows the first failing rule's message and enables OK
 * only for a valid change.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.AreYouSureDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.common.XTable;
import com.dallara.sitpm.common.ZeroMarginButton;
import com.dallara.sitpm.file.FileOpenSaveData;
import com.dallara.sitpm.helper.BooleanStateModifiedImpl;
import com.dallara.sitpm.helper.ComponentWidthHelper;
import com.dallara.sitpm.helper.DoubleStateModifiedImpl;
import com.dallara.sitpm.helper.IntStateModifiedImpl;
import com.dallara.sitpm.helper.ListStateModifiedImpl;
import com.dallara.sitpm.helper.StateModified;
import com.dallara.sitpm.helper.StringStateModifiedImpl;
import com.dallara.sitpm.helper.WindowsHeightFixer;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.Capabilities;
import com.dallara.situate.FileTransfer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Each instance serves one editing session. A static factory creates it, loads it, shows it
 * modally and reads it back through unload after it has been disposed. No code here reuses a
 * dialog for a second entry.
 */
public class FileTransferComponentDialog extends JDialog {

    /**
     * Maps a state key to the tracker for one widget. It is filled only by initState, and every
     * listener checks containsKey before using an entry.
     */
    private Map<String, StateModified> objStates = new HashMap<String, StateModified>();
    /**
     * Supplies the read-only flag that updateButtons checks before anything else. It also supplies
     * the node whose data model reports the server version, which decides which copy algorithms
     * the constructor offers.
     */
    private final WorkflowEditorPane ep;
    /**
     * Display labels for the two copy algorithms. getCopyAlg and edit match the selected item
     * against these exact strings, so changing either text also changes which algorithm code is
     * loaded and saved.
     */
    private static final String SYNC_AO = "Append-only optimized";
    private static final String SYNC_GENERIC = "Generic";

    /**
     * Creates the dialog. srcOss and destOss give the path style (0 lets the user choose).
     */
    public FileTransferComponentDialog(JDialog parent, boolean modal, WorkflowEditorPane ep, int srcOss, int destOss) {
        // Both factories pass true for modal. That is what makes their setVisible call block until
        // OK, Cancel or closing the window disposes the dialog.
        super(parent, modal);
        this.ep = ep;
        // Creates and lays out every widget and attaches the listeners. Each widget field
        // referenced below is null until this returns, so nothing before it may touch them.
        initComponents();
        // Drops the placeholder item from initComponents before the real entries are added.
        jComboBox1.removeAllItems();
        // The generic algorithm is offered only when the server version reaches the required
        // capability. When it is offered it is added first, so index 0 is Generic; otherwise index
        // 0 is the append-only entry. edit selects index 0 when the stored algorithm is 0.
        if (Capabilities.CAP_RDC_SYNC2 <= ep.getNode().getDataModel().getServerVersionAsInt()) {
            jComboBox1.addItem(SYNC_GENERIC);
        }
        jComboBox1.addItem(SYNC_AO);
        // Replaces the placeholder model from initComponents. This must happen before the column
        // lookups below, which find columns by the names in colNames.
        jTableFilters.setModel(filterModel);
        ((XTable) jTableFilters).setOrdered(true);
        SitWindowAdapter.attach(this, "File Transfer Component Editor", null /* icon */,
                new Dimension(800, 575), jButtonOk, jButton3, jButton1);
        // These start values are only provisional. edit and create set the rename box, the field
        // and every other option again before initState records the baseline.
        jCheckBoxRename.setSelected(false);
        jTextFieldRenameTo.setEnabled(false);
        jLabelMsg.setVisible(false);
        // Style 2 (Windows) gets a wider prefix combo because its entries, such as
        // "%ProgramFiles(x86)%\", are longer than the UNIX ones.
        if (srcOss == 2)
        {
            ComponentWidthHelper.setWidth(jComboBoxSource,150);
        }
        else
        {
            ComponentWidthHelper.setWidth(jComboBoxSource,100);
        }
        if (destOss == 2)
        {
            ComponentWidthHelper.setWidth(jComboBoxDest,150);
        }
        else
        {
            ComponentWidthHelper.setWidth(jComboBoxDest,100);
        }
        // The bandwidth spinner and unit combo get fixed widths first. WindowsHeightFixer then
        // receives both controls together, so the widths are already in place when it runs.
        ComponentWidthHelper.setWidth(jSpinnerBwLimit, 50);
        ComponentWidthHelper.setWidth(jComboBoxBwSelection, 175);
        WindowsHeightFixer.fix(jComboBoxBwSelection, jSpinnerBwLimit);
        // The tab is removed but its widgets stay live: their values are still loaded, validated
        // in updateButtons and written back to the transfer on OK.
        jTabbedPane1.remove(jPanel14);  // The versions tab is not shown.
        // TableColumn lookup is by header value, which comes from colNames through getColumnName,
        // so both must use the same strings. The type column keeps at least 140 pixels, and the
        // pattern column asks for most of the width.
        TableColumn c = jTableFilters.getColumn(colNames[0]);
        c.setPreferredWidth(150);
        c.setMinWidth(140);
        c = jTableFilters.getColumn(colNames[1]);
        c.setPreferredWidth(600);
        // objStates is still empty at this point, so OK starts disabled. edit and create call
        // updateButtons again after initState.
        updateButtons();
    }

    /**
     * Filter list shown by the table and saved by unload. edit replaces it with the entry's own
     * list.
     */
    ArrayList<FileTransfer.FilterEntry> filters = new ArrayList<FileTransfer.FilterEntry>();
    /**
     * Headers for the filter table, indexed by column number. Column 0 shows the filter type and
     * column 1 the pattern, matching getValueAt. The constructor also uses these strings to find
     * the columns when setting their widths.
     */
    static final String[] colNames = {
        "Type", "Pattern"
    };
    /**
     * Indexed directly by a filter's type, so valid types are 1 to 3. Index 0 shows as blank.
     */
    static final String[] filterType = {
        "", "Include", "Exclude", "Protect"

    };

    /**
     * Read-only table view over filters. It stores listeners but never fires events itself, so
     * every change to filters has to be followed by a call to jTableFilters.tableChanged.
     */
    class FilterTableModel implements TableModel {

        /**
         * Reads the size of whichever list filters refers to at call time, so replacing that list
         * needs no new model.
         */
        public int getRowCount() {
            return filters.size();
        }

        public int getColumnCount() {
            // Fixed at two to match colNames. getColumnName indexes that array directly, so a
            // larger count would run past its end.
            return 2;
        }

        public String getColumnName(int columnIndex) {
            return colNames[columnIndex];
        }

        public Class<?> getColumnClass(int columnIndex) {
            return String.class;

        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;

        }

        /**
         * The filter's type is used directly as an index into filterType, so type 1 renders as
         * Include, 2 as Exclude and 3 as Protect. The pattern column returns the stored string as
         * is.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            FileTransfer.FilterEntry f = filters.get(rowIndex);
            // A null entry shows as blank in both columns.
            if (f == null) {
                return "";
            }
            if (columnIndex == 0) {
                return filterType[f.getType()];
            }
            return f.getPattern();

        }

        /**
         * Does nothing, consistent with isCellEditable returning false. Filters are edited only
         * through the filter dialog.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        }

        /**
         * JTable registers itself here when the constructor installs this model with setModel. The
         * vector is only stored, so table updates come from the explicit tableChanged calls made
         * by the filter buttons.
         */
        public void addTableModelListener(TableModelListener l) {
            listeners.add(l);
        }

        public void removeTableModelListener(TableModelListener l) {
            listeners.remove(l);
        }
        Vector<TableModelListener> listeners = new Vector<TableModelListener>();
    }
    /**
     * A single shared model instance. The constructor installs it in the table, and every filter
     * button names it as the source of the TableModelEvent it sends.
     */
    FilterTableModel filterModel = new FilterTableModel();

    /**
     * Recognises a drive root or a UNC share prefix. "c:\" and "c:/" pass because index 2 may be
     * either slash. "\\srv\share" passes because the text after the two leading backslashes
     * contains another backslash at index 3. "\\\x" fails because that backslash sits at index 0.
     * The character before the colon is not checked to be a letter.
     */
    public boolean validFilesystem(String fs) {
        // "c:\"
        if (fs.length() > 2 && fs.charAt(1) == ':' && (fs.charAt(2) == '\\' | fs.charAt(2) == '/')) {
            return true;
        }
        // "\\server\"
        if (fs.length() > 4 && fs.startsWith("\\\\") && (fs.substring(2).indexOf("\\") > 0)) {
            return true;
        }
        return false;
    }
    /**
     * Written only by the bandwidth spinner handler and read by updateButtons.
     */
    private boolean spinnerIsValid = true;

    /**
     * Path style per side: 0 lets the user choose, 1 is UNIX/Mac and 2 is Windows. These are
     * assigned by edit and create after construction.
     */
    int srcOss;
    int destOss;

    /**
     * Recomputes the enabled state of every control and the OK button, and shows the first
     * validation error found. In read-only mode everything is disabled and validation is skipped
     * entirely. Each check sets why only when it is still null, so the earliest failing rule's
     * message is the one displayed.
     */
    public void updateButtons() {
        // Read-only mode returns before any validation, so no message is computed and OK stays
        // disabled whatever the tracked state. Each later call takes this branch again for as long
        // as the pane reports read-only.
        if (this.ep.isReadOnly()) {
            jComboBoxSource.setEnabled(false);
            jTextFieldSource.setEnabled(false);
            jComboBoxSourceOss.setEnabled(false);
            jComboBoxDest.setEnabled(false);
            jTextFieldDest.setEnabled(false);
            jComboBoxDestOss.setEnabled(false);
            jCheckBoxChangesOnly.setEnabled(false);
            jCheckBoxDeleteIfNoSrc.setEnabled(false);
            jCheckBoxUseIndex.setEnabled(false);
            jTextFieldIndexName.setEnabled(false);
            jCheckBoxIgnoreErrors.setEnabled(false);
            jCheckBoxOmitSrcDir.setEnabled(false);
            jCheckBoxRename.setEnabled(false);
            jTextFieldRenameTo.setEnabled(false);
            jCheckBox1.setEnabled(false);
            jCheckBoxCreateDestDir.setEnabled(false);
            jCheckBoxExpandTemplate.setEnabled(false);
            jCheckBoxMove.setEnabled(false);
            jCheckBoxKeepBackup.setEnabled(false);
            jCheckBoxCopyLinks.setEnabled(false);
            jCheckBoxIngoreOutTreeLinks.setEnabled(false);
            jCheckBoxIgnoreOutFsLinks.setEnabled(false);
            jSpinner1.setEnabled(false);
            jCheckBoxBwLimit.setEnabled(false);
            jSpinnerBwLimit.setEnabled(false);
            jComboBoxBwSelection.setEnabled(false);
            jButtonAddService.setEnabled(false);
            jButtonDeleteService.setEnabled(false);
            jCheckBoxKeepFallback.setEnabled(false);
            jTextFieldTag.setEnabled(false);
            jTextFieldTag1.setEnabled(false);
            jCheckBoxRetainCopies.setEnabled(false);
            jSpinnerCopies.setEnabled(false);
            jCheckBoxRemoveAfter.setEnabled(false);
            jSpinnerRemoveAfter.setEnabled(false);
            jButtonOk.setEnabled(false);
            jComboBox1.setEnabled(false);
            jCheckBoxPostMd5.setEnabled(false);
            jCheckBoxUseIndex1.setEnabled(false);
            return;
        }
        // valid collects every failure, while why keeps only the first message. why is only ever
        // set together with valid = false, so a non-null why always means valid is already false.
        boolean valid = true;
        String why = null;

        // Source
        String src = jTextFieldSource.getText();
        // Index 0 of the prefix combo is the blank entry added by resetOss, meaning the text is a
        // complete path. Any other index means the text is relative to that prefix.
        int si = jComboBoxSource.getSelectedIndex();
        // With a prefix chosen, empty text is allowed because the path is then just the prefix
        // itself, for example "${HOME}/".
        if (si == 0 && src.length() == 0) {
            valid = false;
            if (why == null) {
                why = "Source path may not be empty";
            }
        }

        // Copy file alg
        jComboBox1.setEnabled(jCheckBoxChangesOnly.isSelected() && jCheckBoxUseIndex1.isSelected());
        // Differential copy can be chosen only in changes-only mode, and its algorithm only when
        // differential copy is also ticked. Unticking changes-only greys both controls but keeps
        // their selections. getCopyAlg reads the checkbox's selected state, not whether it is
        // enabled.
        jCheckBoxUseIndex1.setEnabled(jCheckBoxChangesOnly.isSelected());

        // A stored style of 0 means the user picks it. Index 0 of the style combo ("UNIX/Mac")
        // maps to 1 and "Windows" maps to 2; any other stored style is used as is.
        int oss = (this.srcOss == 0) ? (jComboBoxSourceOss.getSelectedIndex() == 0 ? 1 : 2) : this.srcOss;
        if (oss == 1) {
            // Within each path style the rules form an else-if chain, so only the first rule that
            // matches can report. Texts starting with "${" or "<?" are exempt from the
            // absolute-path rule.
            if (si == 0 && src.startsWith("\\")) {
                // A leading backslash is caught before the absolute-path rule, so a text such as
                // \data gets the separator message rather than the absolute-path one.
                valid = false;
                if (why == null) {
                    why = "UNIX paths use '/' not '\\' characters";
                }
            } else if (si == 0 && !src.startsWith("/") && !src.startsWith("${") && !src.startsWith("<?")) {
                // For example, /srv/data passes and srv/data fails. ${DEPLOY}/data also passes,
                // because texts starting with ${ skip this rule.
                valid = false;
                if (why == null) {
                    why = "UNIX source path must be an absolute path starting with /";
                }
            } else if (si == 1 && src.startsWith("/")) {
                // Under the UNIX style the prefix combo holds only the blank entry and ${HOME}/,
                // so si == 1 is the same test as the si != 0 used for the destination. A relative
                // text is needed because unload joins prefix and text: logs/a becomes
                // ${HOME}/logs/a, while /logs/a is refused.
                valid = false;
                if (why == null) {
                    why = "UNIX source path must be a path relative to ${HOME}";
                }
            }
        } else if (oss == 2) {
            // Walk through the Windows chain with no prefix: /data fails the first rule and data\x
            // fails the file-system rule. c:\data passes both. A text starting with ${ or <? skips
            // the file-system rule entirely.
            if (si == 0 && src.startsWith("/")) {
                valid = false;
                if (why == null) {
                    why = "Windows paths use '\\' not '/' characters";
                }
            } else if (si == 0 && !validFilesystem(src) && !src.startsWith("${") && !src.startsWith("<?")) {
                valid = false;
                if (why == null) {
                    why = "Windows source path must start with file system.";
                }
            } else if (si != 0 && src.length() > 1 && (src.charAt(0) == '\\' || src.charAt(1) == ':')) {
                // With a prefix such as %APPDATA%\ selected, the text must not look absolute
                // itself. \logs fails on its leading backslash and d:logs on its colon in second
                // position, while logs\today passes. A one-character text skips this rule.
                valid = false;
                if (why == null) {
                    why = "Windows source path must be path relative to " + jComboBoxSource.getSelectedItem();
                }
            } else if (src.contains("*")) {
                // The wildcard and trailing-backslash rules are the tail of the else-if chain, so
                // they are checked only when no earlier Windows rule failed. For example,
                // c:\data\*.log passes the file-system rule and then fails here.
                valid = false;
                if (why == null) {
                    why = "Windows source path cannot contain a wildcard.  Use include/exclude";
                }
            } else if (src.length() > 0 && src.charAt(src.length() - 1) == '\\') {
                // A final backslash fails even on a bare drive root, so c:\ alone is refused while
                // c:\data passes. A chosen prefix with empty text, by contrast, passes every
                // Windows rule.
                valid = false;
                if (why == null) {
                    why = "Windows source path cannot end with a trailing slash";
                }
            }

        }
        // This is a plain substring test on either separator. It also refuses names that merely
        // start with two dots after a separator, such as "/a/..b".
        if (src.contains("/..") || src.contains("\\..")) {
            valid = false;
            if (why == null) {
                why = "Source path may not contain ..";
            }
        }
        // Destination
        String dest = jTextFieldDest.getText();
        int di = jComboBoxDest.getSelectedIndex();
        // As for the source, an empty text is accepted only when a prefix is chosen. An example is
        // the destination ${HOME}/ with nothing after it.
        if (dest.length() == 0 && di == 0) {
            valid = false;
            if (why == null) {
                why = "Destination may not be empty";
            }
        }

        // The style is derived as for the source, but from the destination's own stored style and
        // style combo, so the two sides may use different styles.
        oss = (this.destOss == 0) ? (jComboBoxDestOss.getSelectedIndex() == 0 ? 1 : 2) : this.destOss;
        if (oss == 1) {
            if (di == 0 && dest.startsWith("\\")) {
                valid = false;
                if (why == null) {
                    why = "UNIX paths use '/' not '\\' characters";
                }
            } else if (di == 0 && !dest.startsWith("/") && !dest.startsWith("${") && !dest.startsWith("<?")) {
                valid = false;
                if (why == null) {
                    why = "UNIX dest path must be an absolute path starting with /";
                }
            } else if (di != 0 && dest.startsWith("/")) {
                // Here di != 0 is the whole prefix test. Under the UNIX style the only non-blank
                // entry is ${HOME}/, so /backup is refused after it while backup passes.
                valid = false;
                if (why == null) {
                    why = "UNIX destination path must be a path relative to ${HOME}";
                }
            }
        } else if (oss == 2) {
            // The destination chain has the same first three rules as the source chain. Only the
            // wildcard and trailing-backslash checks below differ in how they are chained.
            if (di == 0 && dest.startsWith("/")) {
                valid = false;
                if (why == null) {
                    why = "Windows paths use '\\' not '/' characters";
                }
            } else if (di == 0 && !validFilesystem(dest) && !dest.startsWith("${") && !dest.startsWith("<?")) {
                valid = false;
                if (why == null) {
                    why = "Windows dest path must start with file system.";
                }
            } else if (di != 0 && dest.length() > 1 && (dest.charAt(0) == '\\' || dest.charAt(1) == ':')) {
                valid = false;
                if (why == null) {
                    why = "Windows dest path must be path relative to " + jComboBoxDest.getSelectedItem();
                }
            }
            // This wildcard test is a separate if, not part of the chain above, so it runs even
            // after an earlier destination rule has failed. The displayed message still stays the
            // first one recorded.
            if (dest.contains("*")) {
                valid = false;
                if (why == null) {
                    why = "Windows dest path cannot contain a wildcard.  Use include/exclude";
                }
            } else if (dest.length() > 0 && dest.charAt(dest.length() - 1) == '\\') {
                // A bare drive root such as d:\ ends in a backslash, so it is refused as a
                // destination unless a prefix is chosen.
                valid = false;
                if (why == null) {
                    why = "Windows dest path cannot end with a trailing slash";
                }
            }
        }
        // Same substring test as for the source: both "/.." and "\.." anywhere in the text are
        // refused.
        if (dest.contains("/..") || dest.contains("\\..")) {
            valid = false;
            if (why == null) {
                why = "Dest path may not contain ..";
            }
        }
        // Fields that are only applicable when doing a "changes only" transfer
        if (jCheckBoxChangesOnly.isSelected()) {
            // Changes-only mode enables deleting extra destination files, the index option,
            // ignoring errors and checksum verification. It greys rename, omit-source-directory,
            // template expansion, move and backup, and the else branch inverts each of these.
            // Greyed boxes keep their selections, and unload still saves them.
            jCheckBoxDeleteIfNoSrc.setEnabled(true);
            jCheckBoxRename.setEnabled(false);
            jTextFieldRenameTo.setEnabled(false);
            jCheckBox1.setEnabled(true);
            jCheckBoxOmitSrcDir.setEnabled(false);
            jCheckBoxExpandTemplate.setEnabled(false);
            jCheckBoxUseIndex.setEnabled(true);
            // While changes-only is on, the index field follows its checkbox. Outside that mode
            // both are greyed, and the index rule further down applies only while the checkbox is
            // enabled.
            jTextFieldIndexName.setEnabled(jCheckBoxUseIndex.isSelected());
            jCheckBoxIgnoreErrors.setEnabled(true);
            jCheckBoxMove.setEnabled(false);
            jCheckBoxKeepBackup.setEnabled(false);
            jCheckBoxPostMd5.setEnabled(true);
        } else {
            jCheckBoxPostMd5.setEnabled(false);
            jCheckBoxUseIndex.setEnabled(false);
            jTextFieldIndexName.setEnabled(false);
            jCheckBoxDeleteIfNoSrc.setEnabled(false);
            jCheckBoxRename.setEnabled(true);
            jTextFieldRenameTo.setEnabled(true);
            jCheckBox1.setEnabled(true);
            jCheckBoxOmitSrcDir.setEnabled(true);
            jCheckBoxExpandTemplate.setEnabled(true);
            jCheckBoxIgnoreErrors.setEnabled(false);
            jCheckBoxMove.setEnabled(true);
            jCheckBoxKeepBackup.setEnabled(true);

            // Both rename rules sit inside the plain-copy branch. So a ticked rename box with an
            // empty or slashed name never blocks OK while changes-only is selected.
            if (jCheckBoxRename.isSelected()) {
                if (jTextFieldRenameTo.getText().length() < 1
                        || "".equals(jTextFieldRenameTo.getText())) {
                    valid = false;
                    if (why == null) {
                        why = "Rename field may not be empty.";
                    }
                }
                // No path delimiters.
                String r = jTextFieldRenameTo.getText();
                // The new name may not contain a separator, so renaming stays inside the
                // destination directory. For example, "new.txt" passes and "sub/new.txt" is
                // refused.
                if ((r.contains("/") || r.contains("\\"))) {
                    valid = false;
                    if (why == null) {
                        why = "Must rename within the destination directory.";
                    }
                }

            }

        }

        // BW limit
        if (jCheckBoxBwLimit.isSelected()) {
            // The spinner and unit combo only follow the checkbox here. Their values survive being
            // greyed, and unload saves them only when the box is ticked.
            jSpinnerBwLimit.setEnabled(true);
            jComboBoxBwSelection.setEnabled(true);
        } else {
            jSpinnerBwLimit.setEnabled(false);
            jComboBoxBwSelection.setEnabled(false);
        }

        // Index
        if (jCheckBoxUseIndex.isEnabled() && jCheckBoxUseIndex.isSelected()
                && jTextFieldIndexName.getText().length() == 0 && why == null) {
            // Checking why == null keeps the first message, since any earlier failure has already
            // cleared valid. The rule needs the checkbox enabled, so outside changes-only mode an
            // empty index name is not reported.
            valid = false;
            why = "No index provided";
        }

        // Dependent controls follow their parent on every pass. The tag field and both retention
        // checkboxes need Retain Multiple Versions, and each retention spinner also needs its own
        // checkbox. The two ignore-link boxes need Copy Links.
        jTextFieldTag.setEnabled(jCheckBoxKeepFallback.isSelected());
        jSpinnerCopies.setEnabled(jCheckBoxKeepFallback.isSelected() && jCheckBoxRetainCopies.isSelected());
        jSpinnerRemoveAfter.setEnabled(jCheckBoxKeepFallback.isSelected() && jCheckBoxRemoveAfter.isSelected());
        jCheckBoxRemoveAfter.setEnabled(jCheckBoxKeepFallback.isSelected());
        jCheckBoxRetainCopies.setEnabled(jCheckBoxKeepFallback.isSelected());
        jCheckBoxIngoreOutTreeLinks.setEnabled(jCheckBoxCopyLinks.isSelected());
        jCheckBoxIgnoreOutFsLinks.setEnabled(jCheckBoxCopyLinks.isSelected());

        // Filter editing buttons.
        if (filterModel != null) {
            // getSelectedRow returns -1 when nothing is selected. That disables delete and edit as
            // well as both move buttons.
            int ix = jTableFilters.getSelectedRow();
            // Move-down needs a row below the selection and move-up needs one above. With 3 rows,
            // row 2 can only move up and row 0 can only move down.
            jButtonMoveDown.setEnabled(ix >= 0 && ix < jTableFilters.getRowCount() - 1);
            jButtonMoveUp.setEnabled(ix >= 1);
            jButtonDeleteService.setEnabled(ix >= 0);
            jButtonEditService.setEnabled(ix >= 0);
        }

        // Validate fallback tag.
        String s = jTextFieldTag.getText();
        // The tag is required when versions are kept and is limited to the characters validTag
        // accepts. Both checks run only while everything else is valid, so they never hide an
        // earlier message.
        if (valid && jCheckBoxKeepFallback.isSelected() && s.length() == 0) {
            valid = false;
            why = "Fallback tag must be set";
        }
        // Reached only when the tag is non-empty. For example, v1.2 passes, while v 1 fails on the
        // space and reports the same text as an empty tag.
        if (valid && jCheckBoxKeepFallback.isSelected() && !validTag(s)) {
            valid = false;
            why = "Fallback tag must be set";
        }
        // spinnerIsValid is set asynchronously by the bandwidth spinner's change handler, so this
        // reflects the last processed spinner event.
        if (valid && !spinnerIsValid) {
            valid = false;
            why = "Bandwidth limit must not be 0";
        }
        // On success the label is only hidden, not cleared, so its previous text stays until the
        // next failure replaces it.
        if (valid) {
            jLabelMsg.setVisible(false);
        } else {
            jLabelMsg.setVisible(true);
            // The text is set only on failure, and it is always the first message recorded during
            // this pass.
            jLabelMsg.setText(why);
        }
        // This runs last, so it sets the rename field's final enabled state in every mode and
        // overrides the assignments made above.
        jTextFieldRenameTo.setEnabled(jCheckBoxRename.isSelected());
        // OK needs both a change from the loaded baseline and a passing validation. Before
        // initState, isModified is false, so OK starts disabled.
        jButtonOk.setEnabled(isModified() && valid);
    }

    /**
     * Accepts letters, digits, '-', '.' and '_'. For example, "v1.2_rc-3" passes and "v 1" fails.
     * Character.isLetter and isDigit also accept non-ASCII letters and digits. The empty string
     * returns true, which is why emptiness is checked separately.
     */
    private boolean validTag(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!Character.isDigit(c) && !Character.isLetter(c) && c != '-' && c != '.' && c != '_') {
                return false;
            }
        }
        return true;
    }

    /**
     * Records every tracked widget's current value as the baseline for isModified. It must run
     * after edit or create have loaded all values and before the dialog is shown. Until it runs,
     * objStates is empty, so listener callbacks skip tracking and OK stays disabled.
     */
    private void initState() {

        // Every key put here must match the key its listener looks up. Each listener checks
        // containsKey first, so a key left out here causes no error. It only stops that widget
        // from counting as a change.
        StateModified sm = new StringStateModifiedImpl(jTextFieldSource.getText(), jTextFieldSource);
        objStates.put("source", sm);
        // Prefix combos are tracked by the selected text, not the index. A combo refilled for
        // another style therefore counts as changed even when the selected index is the same.
        sm = new StringStateModifiedImpl((String) jComboBoxSource.getSelectedItem(), jComboBoxSource);
        objStates.put("srctype", sm);
        sm = new StringStateModifiedImpl((String) jComboBoxDest.getSelectedItem(), jComboBoxDest);
        objStates.put("desttype", sm);
        sm = new StringStateModifiedImpl(jTextFieldDest.getText(), jTextFieldDest);
        objStates.put("dest", sm);
        // The rename baseline is "" unless renaming was already on. Text left in a field whose
        // checkbox is off therefore does not count as the original value.
        sm = new StringStateModifiedImpl("", jTextFieldRenameTo);
        if (jCheckBoxRename.isSelected()) {
            sm = new StringStateModifiedImpl(jTextFieldRenameTo.getText(), jTextFieldRenameTo);
        }
        objStates.put("renameTo", sm);
        // Same rule as for renameTo: the index name only counts as a baseline when Use Index was
        // selected on load.
        sm = new StringStateModifiedImpl("", jTextFieldIndexName);
        if (jCheckBoxUseIndex.isSelected()) {
            sm = new StringStateModifiedImpl(jTextFieldIndexName.getText(), jTextFieldIndexName);
        }
        objStates.put("index", sm);
        // Checkbox baselines take the loaded selected state, whether or not the box is enabled in
        // the loaded mode.
        sm = new BooleanStateModifiedImpl(jCheckBox1.isSelected(), jCheckBox1);
        objStates.put("preservePerms", sm);
        sm = new BooleanStateModifiedImpl(jCheckBoxRename.isSelected(), jCheckBoxRename);
        objStates.put("rename", sm);
        sm = new BooleanStateModifiedImpl(jCheckBoxChangesOnly.isSelected(), jCheckBoxChangesOnly);
        objStates.put("changesOnly", sm);
        sm = new BooleanStateModifiedImpl(jCheckBoxCopyLinks.isSelected(), jCheckBoxCopyLinks);
        objStates.put("copyLinks", sm);
        sm = new BooleanStateModifiedImpl(jCheckBoxMove.isSelected(), jCheckBoxMove);
        objStates.put("move", sm);
        sm = new BooleanStateModifiedImpl(jCheckBoxKeepBackup.isSelected(), jCheckBoxKeepBackup);
        objStates.put("keepBackup", sm);
        sm = new BooleanStateModifiedImpl(jCheckBoxIgnoreOutFsLinks.isSelected(), jCheckBoxIgnoreOutFsLinks);
        objStates.put("ignoreOutFsLinks", sm);
        sm = new BooleanStateModifiedImpl(jCheckBoxIngoreOutTreeLinks.isSelected(), jCheckBoxIngoreOutTreeLinks);
        objStates.put("ignoreOutTreeLinks", sm);
        sm = new BooleanStateModifiedImpl(jCheckBoxIgnoreErrors.isSelected(), jCheckBoxIgnoreErrors);
        objStates.put("ignoreErrors", sm);
        sm = new BooleanStateModifiedImpl(jCheckBoxDeleteIfNoSrc.isSelected(), jCheckBoxDeleteIfNoSrc);
        objStates.put("deleteIfNoSrc", sm);
        sm = new BooleanStateModifiedImpl(jCheckBoxOmitSrcDir.isSelected(), jCheckBoxOmitSrcDir);
        objStates.put("omitSrcDir", sm);
        sm = new BooleanStateModifiedImpl(jCheckBoxCreateDestDir.isSelected(), jCheckBoxCreateDestDir);
        objStates.put("createDestDir", sm);
        sm = new BooleanStateModifiedImpl(jCheckBoxExpandTemplate.isSelected(), jCheckBoxExpandTemplate);
        objStates.put("expandTemplate", sm);
        sm = new BooleanStateModifiedImpl(jCheckBoxUseIndex.isSelected(), jCheckBoxUseIndex);
        objStates.put("useindex", sm);
        sm = new BooleanStateModifiedImpl(jCheckBoxBwLimit.isSelected(), jCheckBoxBwLimit);
        objStates.put("bwlimit", sm);
        // The bandwidth spinner model is built from Double values, so its value is a Double and
        // this cast holds. The compression and retention spinners use int models and yield
        // Integer.
        sm = new DoubleStateModifiedImpl((Double) jSpinnerBwLimit.getValue(), jSpinnerBwLimit);
        objStates.put("bwlimit-value", sm);
        sm = new StringStateModifiedImpl((String) jComboBoxBwSelection.getSelectedItem(), jComboBoxBwSelection);
        objStates.put("bwmux", sm);
        sm = new IntStateModifiedImpl((Integer) jSpinner1.getValue(), jSpinner1);
        objStates.put("compression", sm);

        sm = new BooleanStateModifiedImpl(jCheckBoxKeepFallback.isSelected(), jCheckBoxKeepFallback);
        objStates.put("keep-fallback", sm);
        // Unlike rename and index, the tag baseline is the loaded text whether or not Retain
        // Multiple Versions is ticked.
        sm = new StringStateModifiedImpl(jTextFieldTag.getText(), jTextFieldTag);
        objStates.put("tag", sm);
        sm = new BooleanStateModifiedImpl(jCheckBoxRetainCopies.isSelected(), jCheckBoxRetainCopies);
        objStates.put("retain-copies", sm);
        sm = new BooleanStateModifiedImpl(jCheckBoxRemoveAfter.isSelected(), jCheckBoxRemoveAfter);
        objStates.put("remove-after", sm);
        sm = new BooleanStateModifiedImpl(jCheckBoxPostMd5.isSelected(), jCheckBoxPostMd5);
        objStates.put("postmd5", sm);
        // Both retention spinners are baselined after edit or create have set them, either to the
        // transfer's values or to the defaults of 2 copies and 30 days.
        sm = new IntStateModifiedImpl((Integer) jSpinnerCopies.getValue(), jSpinnerCopies);
        objStates.put("copies", sm);
        sm = new IntStateModifiedImpl((Integer) jSpinnerRemoveAfter.getValue(), jSpinnerRemoveAfter);
        objStates.put("remove-days", sm);
        // filters is snapshotted by clone, so later in-place changes to filters are compared
        // against this copy. The clone is shallow, but the edit handler replaces entries instead
        // of mutating them.
        sm = new ListStateModifiedImpl((List) filters.clone(), jTableFilters, true);
        objStates.put("filters", sm);
        // copyAlg is tracked as the number getCopyAlg derives from two widgets, not as either
        // widget's raw state.
        sm = new IntStateModifiedImpl(Integer.valueOf(getCopyAlg()), jSpinner1);
        objStates.put("copyAlg", sm);
    }

    /**
     * True if any tracked widget differs from its baseline. With an empty map, before initState,
     * it is always false.
     */
    private boolean isModified() {
        // Each tracker is queried with |= instead of stopping at the first change. The result is
        // the same either way and does not depend on the map's iteration order.
        boolean m = false;
        for (String sm : objStates.keySet()) {
            m |= (objStates.get(sm)).isModified();

        }
        return m;
    }

    /**
     * Called from within the constructor to build the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Every widget is constructed before any is configured, so the layout code below can place
        // and reference any of them in whatever order it needs.
        jPanel4 = new JPanel();
        jLabel1 = new JLabel();
        jPanel5 = new JPanel();
        jComboBoxSource = new JComboBox<>();
        jTextFieldSource = new JTextField();
        jComboBoxSourceOss = new JComboBox<>();
        jLabel3 = new JLabel();
        jLabel2 = new JLabel();
        jPanel6 = new JPanel();
        jComboBoxDest = new JComboBox<>();
        jTextFieldDest = new JTextField();
        jComboBoxDestOss = new JComboBox<>();
        jLabel4 = new JLabel();
        jTabbedPane1 = new JTabbedPane();
        jPanel1 = new JPanel();
        jCheckBoxChangesOnly = new JCheckBox();
        jPanel23 = new JPanel();
        jCheckBoxUseIndex1 = new JCheckBox();
        jComboBox1 = new JComboBox<>();
        jCheckBoxDeleteIfNoSrc = new JCheckBox();
        jPanel7 = new JPanel();
        jCheckBoxUseIndex = new JCheckBox();
        jTextFieldIndexName = new JTextField();
        jCheckBoxIgnoreErrors = new JCheckBox();
        jCheckBoxPostMd5 = new JCheckBox();
        jCheckBoxOmitSrcDir = new JCheckBox();
        jCheckBoxRename = new JCheckBox();
        jTextFieldRenameTo = new JTextField();
        jCheckBox1 = new JCheckBox();
        jCheckBoxCreateDestDir = new JCheckBox();
        jCheckBoxExpandTemplate = new JCheckBox();
        jCheckBoxMove = new JCheckBox();
        jCheckBoxKeepBackup = new JCheckBox();
        jPanel13 = new JPanel();
        jPanel15 = new JPanel();
        jCheckBoxCopyLinks = new JCheckBox();
        jCheckBoxIngoreOutTreeLinks = new JCheckBox();
        jCheckBoxIgnoreOutFsLinks = new JCheckBox();
        jPanel16 = new JPanel();
        jPanel8 = new JPanel();
        jPanel2 = new JPanel();
        jLabel7 = new JLabel();
        // Compression level defaults to 3 and ranges from 1 to 9.
        jSpinner1 = new JSpinner(new SpinnerNumberModel(3, 1, 9, 1));
        jLabel5 = new JLabel();
        jCheckBoxBwLimit = new JCheckBox();
        jPanel3 = new JPanel();
        jSpinnerBwLimit = new JSpinner();
        jComboBoxBwSelection = new JComboBox<>();
        jPanel9 = new JPanel();
        jPanel10 = new JPanel();
        jPanel17 = new JPanel();
        jLabelTable = new JLabel();
        jLabelTable1 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jTableFilters = new XTable();
        jPanelEditorBar = new JPanel();
        jButtonEditService = new ZeroMarginButton();
        jButtonAddService = new ZeroMarginButton();
        jButtonDeleteService = new ZeroMarginButton();
        jPanel21 = new JPanel();
        jLabel8 = new JLabel();
        jPanelOrder = new JPanel();
        jButtonMoveUp = new ZeroMarginButton();
        jButtonMoveDown = new ZeroMarginButton();
        jPanel22 = new JPanel();
        jPanel14 = new JPanel();
        jCheckBoxKeepFallback = new JCheckBox();
        jLabel9 = new JLabel();
        jTextFieldTag = new JTextField();
        jLabel12 = new JLabel();
        jTextFieldTag1 = new JTextField();
        jPanel19 = new JPanel();
        jCheckBoxRetainCopies = new JCheckBox();
        jSpinnerCopies = new JSpinner();
        jLabel10 = new JLabel();
        jPanel20 = new JPanel();
        jCheckBoxRemoveAfter = new JCheckBox();
        jSpinnerRemoveAfter = new JSpinner();
        jLabel11 = new JLabel();
        jPanel18 = new JPanel();
        jLabel6 = new JLabel();
        jLabelMsg = new JLabel();
        jPanelRename = new JPanel();
        xSeparator1 = new XSeparator();
        jPanel11 = new JPanel();
        jButton1 = new JButton();
        jPanel12 = new JPanel();
        jButton3 = new JButton();
        jButtonOk = new JButton();

        // Closing the window also disposes without setting okPressed, so it behaves like Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(400, 226));
        getContentPane().setLayout(new GridBagLayout());

        // jPanel4 is the main grid. Labels sit in column 0 and controls in column 1, with source
        // and destination in rows 0 to 3, the tabs in row 4 and the validation message in row 8.
        jPanel4.setLayout(new GridBagLayout());

        jLabel1.setText("Source:");
        // A fresh GridBagConstraints is assigned before each add. GridBagLayout clones the
        // constraints when a component is added, so later changes never move a component that is
        // already placed.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        jPanel4.add(jLabel1, gridBagConstraints);

        jPanel5.setLayout(new GridBagLayout());

        // These placeholder entries never reach the user. setFile calls resetOss, which clears the
        // combo and fills it with the blank entry and the prefixes for the chosen style.
        jComboBoxSource.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxSource.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent evt) {
                jComboBoxSourceItemStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        jPanel5.add(jComboBoxSource, gridBagConstraints);

        jTextFieldSource.addKeyListener(new KeyAdapter() {

            public void keyTyped(KeyEvent evt) {
                jTextFieldSourceKeyTyped(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        jPanel5.add(jTextFieldSource, gridBagConstraints);

        // Index 0 is UNIX/Mac and index 1 is Windows. updateButtons, unload and the style handlers
        // map these indexes to styles 1 and 2, so the order must stay as it is.
        jComboBoxSourceOss.setModel(new DefaultComboBoxModel<>(new String[] { "UNIX/Mac", "Windows" }));
        // The source style combo reacts through its item listener. The destination style combo
        // reacts through an action listener instead. Both end in resetOss.
        jComboBoxSourceOss.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent evt) {
                jComboBoxSourceOssItemStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        jPanel5.add(jComboBoxSourceOss, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 5);
        jPanel4.add(jPanel5, gridBagConstraints);

        // The explanatory notes under the two paths use a font two points smaller than the label
        // default.
        jLabel3.setFont(jLabel3.getFont().deriveFont(jLabel3.getFont().getSize() - 2f));
        jLabel3.setText("<HTML>Source may be a file or directory.</html>");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        jPanel4.add(jLabel3, gridBagConstraints);

        jLabel2.setText("Destination:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        jPanel4.add(jLabel2, gridBagConstraints);

        jPanel6.setLayout(new GridBagLayout());

        // Like the source combo, this placeholder is replaced by resetOss before the dialog is
        // shown.
        jComboBoxDest.setModel(new DefaultComboBoxModel<>(new String[] { "None" }));
        jComboBoxDest.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent evt) {
                jComboBoxDestItemStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        jPanel6.add(jComboBoxDest, gridBagConstraints);

        jTextFieldDest.addKeyListener(new KeyAdapter() {

            public void keyTyped(KeyEvent evt) {
                jTextFieldDestKeyTyped(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        jPanel6.add(jTextFieldDest, gridBagConstraints);

        jComboBoxDestOss.setModel(new DefaultComboBoxModel<>(new String[] { "UNIX/Mac", "Windows" }));
        jComboBoxDestOss.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent evt) {
                jComboBoxDestOssItemStateChanged(evt);
            }
        });
        jComboBoxDestOss.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jComboBoxDestOssActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        jPanel6.add(jComboBoxDestOss, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 5);
        jPanel4.add(jPanel6, gridBagConstraints);

        jLabel4.setFont(jLabel4.getFont().deriveFont(jLabel4.getFont().getSize() - 2f));
        jLabel4.setText("<HTML>Destination must be a directory.</html>");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        jPanel4.add(jLabel4, gridBagConstraints);

        jPanel1.setLayout(new GridBagLayout());

        // Toggling changes-only is what flips most of the option enabling in updateButtons, and it
        // decides whether the rename rules apply.
        jCheckBoxChangesOnly.setText("Only copy files that have changed");
        jCheckBoxChangesOnly.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jCheckBoxChangesOnlyActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        jPanel1.add(jCheckBoxChangesOnly, gridBagConstraints);

        jPanel23.setLayout(new GridBagLayout());

        // Differential copy is nested under changes-only and shares a row panel with the algorithm
        // combo, which takes the remaining width.
        jCheckBoxUseIndex1.setText("Use differential copy:");
        jCheckBoxUseIndex1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jCheckBoxUseIndex1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        jPanel23.add(jCheckBoxUseIndex1, gridBagConstraints);

        // Placeholder entry, removed in the constructor before the real algorithm labels are
        // added.
        jComboBox1.setModel(new DefaultComboBoxModel<>(new String[] { "Append-only optimized" }));
        jComboBox1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jComboBox1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        jPanel23.add(jComboBox1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The 35-pixel left inset indents the options that belong to changes-only mode under that
        // checkbox. The index, ignore-errors and checksum rows use the same inset.
        gridBagConstraints.insets = new Insets(5, 35, 5, 0);
        jPanel1.add(jPanel23, gridBagConstraints);

        jCheckBoxDeleteIfNoSrc.setText("Remove files on destination that do not exist on source");
        jCheckBoxDeleteIfNoSrc.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jCheckBoxDeleteIfNoSrcActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 35, 5, 5);
        jPanel1.add(jCheckBoxDeleteIfNoSrc, gridBagConstraints);

        jPanel7.setLayout(new GridBagLayout());

        jCheckBoxUseIndex.setText("Use Index:");
        jCheckBoxUseIndex.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jCheckBoxUseIndexActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        jPanel7.add(jCheckBoxUseIndex, gridBagConstraints);

        jTextFieldIndexName.addKeyListener(new KeyAdapter() {

            public void keyTyped(KeyEvent evt) {
                jTextFieldIndexNameKeyTyped(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        jPanel7.add(jTextFieldIndexName, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 35, 5, 0);
        jPanel1.add(jPanel7, gridBagConstraints);

        jCheckBoxIgnoreErrors.setText("Ignore errors that might be caused by files/directories changing during the copy operation");
        jCheckBoxIgnoreErrors.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jCheckBoxIgnoreErrorsActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 35, 0, 5);
        jPanel1.add(jCheckBoxIgnoreErrors, gridBagConstraints);

        jCheckBoxPostMd5.setText("Verify each transfer using checksums (files may change during transfer; slower)");
        jCheckBoxPostMd5.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jCheckBoxPostMd5ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 35, 0, 5);
        jPanel1.add(jCheckBoxPostMd5, gridBagConstraints);

        jCheckBoxOmitSrcDir.setText("When source is a directory, omit source directory name (source/* mode)");
        jCheckBoxOmitSrcDir.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jCheckBoxOmitSrcDirActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // GridBagLayout gives empty rows no height, so the jump in row numbers leaves no gap. The
        // plain-copy options start at row 14.
        gridBagConstraints.gridy = 14;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(jCheckBoxOmitSrcDir, gridBagConstraints);

        jCheckBoxRename.setText("Rename Destination To:");
        jCheckBoxRename.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jCheckBoxRenameActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        jPanel1.add(jCheckBoxRename, gridBagConstraints);

        jTextFieldRenameTo.addKeyListener(new KeyAdapter() {

            public void keyTyped(KeyEvent evt) {
                jTextFieldRenameToKeyTyped(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        jPanel1.add(jTextFieldRenameTo, gridBagConstraints);

        jCheckBox1.setText("Preserve Permissions (When running as Administrator or root user only)");
        jCheckBox1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        jPanel1.add(jCheckBox1, gridBagConstraints);

        jCheckBoxCreateDestDir.setText("Create destination path if it does not already exist");
        jCheckBoxCreateDestDir.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jCheckBoxCreateDestDirActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        jPanel1.add(jCheckBoxCreateDestDir, gridBagConstraints);

        jCheckBoxExpandTemplate.setText("Process this file as scriptlet (or deprecated template)");
        jCheckBoxExpandTemplate.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jCheckBoxExpandTemplateActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 18;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        jPanel1.add(jCheckBoxExpandTemplate, gridBagConstraints);

        jCheckBoxMove.setText("Remove the source file after a successful copy (MOVE)");
        jCheckBoxMove.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jCheckBoxMoveActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 19;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        jPanel1.add(jCheckBoxMove, gridBagConstraints);

        jCheckBoxKeepBackup.setText("Keep a backup copy on the destination");
        jCheckBoxKeepBackup.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jCheckBoxKeepBackupActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        jPanel1.add(jCheckBoxKeepBackup, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Row 99 is a filler panel that takes all extra height, keeping the options packed at the
        // top of the tab.
        gridBagConstraints.gridy = 99;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(jPanel13, gridBagConstraints);

        // Tabs appear in the order they are added: Transfer Options, Link Options, Network
        // Options, Filters and Versions. The constructor removes Versions again.
        jTabbedPane1.addTab("Transfer Options", jPanel1);

        jPanel15.setLayout(new GridBagLayout());

        // Copy Links is the parent of the two ignore-link boxes below. Those use a 40-pixel inset
        // and are enabled only while Copy Links is ticked.
        jCheckBoxCopyLinks.setText("Copy Links");
        jCheckBoxCopyLinks.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jCheckBoxCopyLinksActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        jPanel15.add(jCheckBoxCopyLinks, gridBagConstraints);

        jCheckBoxIngoreOutTreeLinks.setText("Ignore links that point outside the \"tree\" being copied");
        jCheckBoxIngoreOutTreeLinks.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jCheckBoxIngoreOutTreeLinksActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 40, 0, 5);
        jPanel15.add(jCheckBoxIngoreOutTreeLinks, gridBagConstraints);

        jCheckBoxIgnoreOutFsLinks.setText("Ignore links that point to files on other file systems");
        jCheckBoxIgnoreOutFsLinks.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jCheckBoxIgnoreOutFsLinksActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 40, 0, 5);
        jPanel15.add(jCheckBoxIgnoreOutFsLinks, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 99;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel15.add(jPanel16, gridBagConstraints);

        jTabbedPane1.addTab("Link Options", jPanel15);

        jPanel8.setLayout(new GridBagLayout());

        jPanel2.setLayout(new GridBagLayout());

        jLabel7.setText("Compression:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        jPanel2.add(jLabel7, gridBagConstraints);

        // Minimum and preferred sizes are equal, so GridBagLayout never shrinks the compression
        // spinner below 75 by 28 pixels.
        jSpinner1.setMinimumSize(new java.awt.Dimension(75, 28));
        jSpinner1.setPreferredSize(new java.awt.Dimension(75, 28));
        jSpinner1.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent evt) {
                jSpinner1StateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        jPanel2.add(jSpinner1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        jPanel8.add(jPanel2, gridBagConstraints);

        jLabel5.setFont(jLabel5.getFont().deriveFont(jLabel5.getFont().getSize() - 2f));
        jLabel5.setText("<html>Note: Situate will automatically disable compression for files that are already in well-known compressed formats (for example, .zip, .gz, .bz2, .mp3, etc.)</html>");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 85, 0, 0);
        jPanel8.add(jLabel5, gridBagConstraints);

        jCheckBoxBwLimit.setText("Limit bandwidth to:");
        jCheckBoxBwLimit.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jCheckBoxBwLimitActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        jPanel8.add(jCheckBoxBwLimit, gridBagConstraints);

        jPanel3.setLayout(new GridBagLayout());

        // Double values, minimum 1, no upper bound, step 1. initState and unload cast the value to
        // Double.
        jSpinnerBwLimit.setModel(new SpinnerNumberModel(Double.valueOf(10), Double.valueOf(1), null, Double.valueOf(1)));
        jSpinnerBwLimit.setPreferredSize(new java.awt.Dimension(75, 26));
        jSpinnerBwLimit.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent evt) {
                jSpinnerBwLimitStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 25, 0, 0);
        jPanel3.add(jSpinnerBwLimit, gridBagConstraints);

        // The order of these units is stored: the saved bandwidth selection is the index plus 1.
        jComboBoxBwSelection.setModel(new DefaultComboBoxModel<>(new String[] { "Kbits/second (kbps)", "Mbits/second (mbps)", "Gbits/second (gbps)" }));
        jComboBoxBwSelection.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jComboBoxBwSelectionActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel3.add(jComboBoxBwSelection, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel3.add(jPanel9, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel8.add(jPanel3, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 99;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel8.add(jPanel10, gridBagConstraints);

        jTabbedPane1.addTab("Network Options", jPanel8);

        jPanel17.setLayout(new GridBagLayout());

        jLabelTable.setText("<html><b>File Filters:</b></html>");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        jPanel17.add(jLabelTable, gridBagConstraints);

        jLabelTable1.setFont(jLabelTable1.getFont().deriveFont(jLabelTable1.getFont().getSize() - 2f));
        jLabelTable1.setText("<html><p>File filters control how certain matching files are managed during the file transfer.  A list of <b>Include</b> and <b>Exclude</b> patterns may be specified that control which files are copied and which are ignored.</p><p style=\"margin-top:5px;\">Filters are processed in order.  If a file first matches an include filter, it is copied.  If a file first matches an exclude filter, it is not copied.  If after all filters are processed a file is not excluded, it is copied.</p><p style=\"margin-top:5px;\">A filter may also have the type \"protect\".  <b>Protect</b> prevents matching files or directories on the destination from being deleted during \"Copy Changes Only (rsync)\" operations.</p></html> ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 10, 5);
        jPanel17.add(jLabelTable1, gridBagConstraints);

        // Placeholder model, replaced by filterModel in the constructor.
        jTableFilters.setModel(new DefaultTableModel(new Object[][] { { null, null, null, null }, { null, null, null, null }, { null, null, null, null }, { null, null, null, null } }, new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));
        jTableFilters.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                jTableFiltersMouseClicked(evt);
            }
        });
        // The table sits in a scroll pane that takes all extra space in the Filters tab, so long
        // filter lists scroll instead of stretching the dialog.
        jScrollPane1.setViewportView(jTableFilters);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel17.add(jScrollPane1, gridBagConstraints);

        jPanelEditorBar.setLayout(new GridBagLayout());

        // Each icon is loaded from the classpath. If a resource were absent, getResource would
        // return null and the ImageIcon constructor would throw, so these images must be present
        // at run time.
        jButtonEditService.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-edit.png")));
        jButtonEditService.setToolTipText("Edit Membership");
        jButtonEditService.setBorderPainted(false);
        jButtonEditService.setContentAreaFilled(false);
        jButtonEditService.setMaximumSize(new java.awt.Dimension(23, 23));
        jButtonEditService.setMinimumSize(new java.awt.Dimension(23, 23));
        jButtonEditService.setPreferredSize(new java.awt.Dimension(23, 23));
        jButtonEditService.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButtonEditServiceActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        jPanelEditorBar.add(jButtonEditService, gridBagConstraints);

        jButtonAddService.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-add.png")));
        jButtonAddService.setToolTipText("Add Role");
        jButtonAddService.setBorderPainted(false);
        jButtonAddService.setContentAreaFilled(false);
        jButtonAddService.setMaximumSize(new java.awt.Dimension(23, 23));
        jButtonAddService.setMinimumSize(new java.awt.Dimension(23, 23));
        jButtonAddService.setPreferredSize(new java.awt.Dimension(23, 23));
        jButtonAddService.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButtonAddServiceActionPerformed(evt);
            }
        });
        // With default RELATIVE constraints, the add button is placed right after the edit button
        // added before it, at column 2. That puts it between edit at column 1 and delete at column
        // 3, and the spacer panel added later takes column 0.
        jPanelEditorBar.add(jButtonAddService, new GridBagConstraints());

        jButtonDeleteService.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-delete.png")));
        jButtonDeleteService.setToolTipText("Remove Role");
        jButtonDeleteService.setBorderPainted(false);
        jButtonDeleteService.setContentAreaFilled(false);
        jButtonDeleteService.setMaximumSize(new java.awt.Dimension(23, 23));
        jButtonDeleteService.setMinimumSize(new java.awt.Dimension(23, 23));
        jButtonDeleteService.setPreferredSize(new java.awt.Dimension(23, 23));
        jButtonDeleteService.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButtonDeleteServiceActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        jPanelEditorBar.add(jButtonDeleteService, gridBagConstraints);

        jPanel21.setLayout(new GridBagLayout());

        jLabel8.setFont(new Font("Lucida Grande", Font.PLAIN, 10));
        jLabel8.setHorizontalAlignment(SwingConstants.RIGHT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        jPanel21.add(jLabel8, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanelEditorBar.add(jPanel21, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        // Row 6 under the table holds the move buttons at the left and the add, edit and delete
        // bar at the right.
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel17.add(jPanelEditorBar, gridBagConstraints);

        jPanelOrder.setLayout(new GridBagLayout());

        jButtonMoveUp.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-up.png")));
        jButtonMoveUp.setToolTipText("Edit Membership");
        jButtonMoveUp.setBorderPainted(false);
        jButtonMoveUp.setContentAreaFilled(false);
        jButtonMoveUp.setMaximumSize(new java.awt.Dimension(23, 23));
        jButtonMoveUp.setMinimumSize(new java.awt.Dimension(23, 23));
        jButtonMoveUp.setPreferredSize(new java.awt.Dimension(23, 23));
        jButtonMoveUp.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButtonMoveUpActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        jPanelOrder.add(jButtonMoveUp, gridBagConstraints);

        jButtonMoveDown.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-down2.png")));
        jButtonMoveDown.setToolTipText("Add Role");
        jButtonMoveDown.setBorderPainted(false);
        jButtonMoveDown.setContentAreaFilled(false);
        jButtonMoveDown.setMaximumSize(new java.awt.Dimension(23, 23));
        jButtonMoveDown.setMinimumSize(new java.awt.Dimension(23, 23));
        jButtonMoveDown.setPreferredSize(new java.awt.Dimension(23, 23));
        jButtonMoveDown.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButtonMoveDownActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        jPanelOrder.add(jButtonMoveDown, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanelOrder.add(jPanel22, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        jPanel17.add(jPanelOrder, gridBagConstraints);

        jTabbedPane1.addTab("Filters", jPanel17);

        jPanel14.setLayout(new GridBagLayout());

        // This checkbox and the widgets below it hold transfer-wide retention settings. edit and
        // create load them from the FileTransfer and write them back to it on OK, never to the
        // returned entry.
        jCheckBoxKeepFallback.setText("Retain Multiple Versions");
        jCheckBoxKeepFallback.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jCheckBoxKeepFallbackActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        jPanel14.add(jCheckBoxKeepFallback, gridBagConstraints);

        jLabel9.setText("Version Tag:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        jPanel14.add(jLabel9, gridBagConstraints);

        jTextFieldTag.addKeyListener(new KeyAdapter() {

            public void keyTyped(KeyEvent evt) {
                jTextFieldTagKeyTyped(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 5);
        jPanel14.add(jTextFieldTag, gridBagConstraints);

        jLabel12.setText("Version CI Name:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        jPanel14.add(jLabel12, gridBagConstraints);

        jTextFieldTag1.addKeyListener(new KeyAdapter() {

            public void keyTyped(KeyEvent evt) {
                jTextFieldTag1KeyTyped(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 5);
        jPanel14.add(jTextFieldTag1, gridBagConstraints);

        jPanel19.setLayout(new GridBagLayout());

        jCheckBoxRetainCopies.setText("Retain");
        jCheckBoxRetainCopies.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jCheckBoxRetainCopiesActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        jPanel19.add(jCheckBoxRetainCopies, gridBagConstraints);

        // Retained copies range from 1 to 100.
        jSpinnerCopies.setModel(new SpinnerNumberModel(1, 1, 100, 1));
        jSpinnerCopies.setMinimumSize(new java.awt.Dimension(100, 28));
        jSpinnerCopies.setPreferredSize(new java.awt.Dimension(100, 28));
        jSpinnerCopies.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent evt) {
                jSpinnerCopiesStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        jPanel19.add(jSpinnerCopies, gridBagConstraints);

        jLabel10.setText("previous versions");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        jPanel19.add(jLabel10, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        jPanel14.add(jPanel19, gridBagConstraints);

        jPanel20.setLayout(new GridBagLayout());

        jCheckBoxRemoveAfter.setText("Remove inactive versions after");
        jCheckBoxRemoveAfter.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jCheckBoxRemoveAfterActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        jPanel20.add(jCheckBoxRemoveAfter, gridBagConstraints);

        // Days before inactive versions are removed range from 1 to 365.
        jSpinnerRemoveAfter.setModel(new SpinnerNumberModel(1, 1, 365, 1));
        jSpinnerRemoveAfter.setMinimumSize(new java.awt.Dimension(100, 28));
        jSpinnerRemoveAfter.setPreferredSize(new java.awt.Dimension(100, 28));
        jSpinnerRemoveAfter.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent evt) {
                jSpinnerRemoveAfterStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        jPanel20.add(jSpinnerRemoveAfter, gridBagConstraints);

        jLabel11.setText("days");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        jPanel20.add(jLabel11, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        jPanel14.add(jPanel20, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 98;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel14.add(jPanel18, gridBagConstraints);

        jLabel6.setText("Note: The fallback settings are shared by (the same for) all file sets.");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 99;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        jPanel14.add(jLabel6, gridBagConstraints);

        jTabbedPane1.addTab("Versions", jPanel14);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(18, 0, 0, 0);
        jPanel4.add(jTabbedPane1, gridBagConstraints);

        // The message label is red with a warning icon. updateButtons controls both its text and
        // its visibility.
        jLabelMsg.setForeground(new Color(255, 0, 0));
        jLabelMsg.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/warning.png")));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        jPanel4.add(jLabelMsg, gridBagConstraints);

        jPanelRename.setLayout(new GridBagLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        jPanel4.add(jPanelRename, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(jPanel4, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        getContentPane().add(xSeparator1, gridBagConstraints);

        jPanel11.setLayout(new GridBagLayout());

        // The help button calls jButton1ActionPerformed and is also handed to SitWindowAdapter by
        // the constructor.
        jButton1.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png")));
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
        jPanel11.add(jButton1, gridBagConstraints);

        jPanel12.setLayout(new GridBagLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        // This spacer takes all extra width, pushing Cancel and OK to the right end of the button
        // row.
        jPanel11.add(jPanel12, gridBagConstraints);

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
        jPanel11.add(jButton3, gridBagConstraints);

        // OK starts enabled here, but the constructor's updateButtons call disables it. It stays
        // disabled until a tracked change passes validation.
        jButtonOk.setText("OK");
        jButtonOk.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButtonOkActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        jPanel11.add(jButtonOk, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        getContentPane().add(jPanel11, gridBagConstraints);

        // pack sets an initial size from the preferred sizes. The constructor then hands an
        // explicit 800 by 575 dimension to SitWindowAdapter.
        pack();
    }

    /**
     * Starting at -1 guarantees the first resetOss call for each side always fills the combo.
     */
    private int lastSrcOss = -1;
    private int lastDestOss = -1;

    /**
     * Refills the prefix combo only when the path style actually changes. This keeps the user's
     * selection across repeated item events: an item listener fires once for the deselected item
     * and once for the selected one.
     */
    private void resetOss(JComboBox cb, int oss, boolean src) {
        if (src) {
            if (oss == lastSrcOss) {
                return;
            }
            lastSrcOss = oss;
        } else {
            if (oss == lastDestOss) {
                return;
            }
            lastDestOss = oss;
        }
        // Clearing the combo fires its item listener, which queues a tracking update. The caller
        // sets the new index right after.
        cb.removeAllItems();
        // A style other than 1 or 2 leaves the combo empty, and getSelectedIndex then returns -1.
        if (oss == 1) {
            // The blank entry comes first so that index 0 means "no prefix" in validation, setFile
            // and unload alike.
            cb.addItem("");
            cb.addItem("${HOME}/");
        } else if (oss == 2) {
            // The Windows list starts with the same blank entry, followed by 13 named locations,
            // 14 entries in all. The relative-path message in updateButtons quotes whichever entry
            // is selected.
            cb.addItem("");
            cb.addItem("(Home)\\");
            cb.addItem("(Desktop)\\");
            cb.addItem("(Downloads)\\");
            cb.addItem("%ALLUSERSPROFILE%\\");
            cb.addItem("%APPDATA%\\");
            cb.addItem("%LOCALAPPDATA%\\");
            cb.addItem("%ProgramData%\\");
            cb.addItem("%ProgramFiles%\\");
            cb.addItem("%ProgramFiles(x86)%\\");
            cb.addItem("%PUBLIC%\\");
            cb.addItem("%SystemDrive%\\");
            cb.addItem("%USERPROFILE%\\");
            cb.addItem("%windir%\\");

        }

    }

    /**
     * Splits a stored path into the prefix combo and the text field. When the caller lets the user
     * choose the style, the style combo is shown and the style is guessed from the path. Only a
     * "X:\" form is taken as Windows, and anything else, including "", as UNIX/Mac.
     */
    public void setFile(JTextField tf, JComboBox cb, JComboBox cboss, String s, int oss,
            boolean src) {
        if (oss == 0) {
            cboss.setVisible(true);
            // For example, c:\data selects Windows, while c:/data, /opt and ${HOME}/x all select
            // UNIX/Mac. The guessed style is then used for the split below.
            if (s.length() > 2 && s.charAt(1) == ':' && s.charAt(2) == '\\') {
                cboss.setSelectedIndex(1);
                oss = 2;
            } else {
                cboss.setSelectedIndex(0);
                oss = 1;
            }
        } else {
            // With a fixed style the style combo is hidden, and updateButtons and unload use the
            // stored style instead of reading that combo.
            cboss.setVisible(false);
        }
        // resetOss must run before the selections below because it may replace every item. With
        // the same style as its last call it returns early, and the current items stay.
        resetOss(cb, oss, src);

        if (oss == 1) {
            // UNIX path
            if (s.startsWith("${HOME}/")) {
                // "${HOME}/" is 8 characters long. For example, "${HOME}/logs/a.txt" selects
                // prefix 1 and leaves "logs/a.txt" in the field.
                cb.setSelectedIndex(1);
                tf.setText(s.substring(8));
            } else {
                // No recognized prefix.
                cb.setSelectedIndex(0);
                tf.setText(s);
            }
        } else if (oss == 2) {
            // Windows path
            String ss = s.toLowerCase();
            if (ss.length() > 2 && ss.charAt(0) < cb.getItemCount() && ss.charAt(1) == ':' && ss.charAt(2) == '\\') {
                int x = ss.charAt(0);
                cb.setSelectedIndex(x);
                tf.setText(s.substring(3));
            } else {
                // No recognized prefix.
                cb.setSelectedIndex(0);
                tf.setText(s);
            }
        }
    }

    /**
     * Opens the dialog modally on an existing entry and blocks until it closes. It returns a new
     * entry built from the widgets on OK, otherwise null. The transfer-wide version settings in t
     * are written back only on OK.
     */
    public static FileTransfer.FileListEntry edit(JDialog parent, WorkflowEditorPane ep, FileTransfer t,
            FileTransfer.FileListEntry ft, String sourceAsset, int srcOss, String firstDestAsset, int destOss) {
        // The constructor uses the two styles only for combo widths. Validation and unload read
        // the fields assigned a few steps below.
        FileTransferComponentDialog d = new FileTransferComponentDialog(parent, true, ep, srcOss, destOss);

        FileOpenSaveData fdSource = FileOpenSaveData.createForOpen(null);
        fdSource.setAssetFixed(true);

        FileOpenSaveData fdDest = FileOpenSaveData.createForSave(null, null, null);
        fdDest.setAssetFixed(true);
        fdDest.setDirectoryOnly(true);

        // srcOss and destOss must be set before updateButtons runs below, since validation reads
        // them. setFile itself is passed the style directly.
        d.destOss = destOss;
        d.srcOss = srcOss;
        // Both sides are split the same way. The last argument tells resetOss which side's last
        // style to compare against.
        d.setFile(d.jTextFieldSource, d.jComboBoxSource, d.jComboBoxSourceOss, ft.getSourceFile(), srcOss, true);
        d.setFile(d.jTextFieldDest, d.jComboBoxDest, d.jComboBoxDestOss, ft.getDestDir(), destOss, false);

        // Rename
        if (ft.getRenameTo() != null && !"".equals(ft.getRenameTo())) {
            // A stored rename of null or empty means renaming is off. Otherwise the box is ticked
            // and the field is enabled and filled.
            d.jTextFieldRenameTo.setEnabled(true);
            d.jTextFieldRenameTo.setText(ft.getRenameTo());
            d.jCheckBoxRename.setSelected(true);
        } else {
            d.jCheckBoxRename.setSelected(false);
            d.jTextFieldRenameTo.setEnabled(false);
        }
        // JToggleButton.setSelected fires item and change events but no action event. So these
        // loads never reach the checkbox handlers, which listen for actions.
        d.jCheckBoxChangesOnly.setSelected(ft.isOnlyModified());
        d.jCheckBoxDeleteIfNoSrc.setSelected(ft.isDeleteIfNoSrc());
        d.jCheckBoxOmitSrcDir.setSelected(ft.isOmitSrcDir());
        d.jCheckBoxCreateDestDir.setSelected(ft.isCreateDestinationPath());
        d.jCheckBoxExpandTemplate.setSelected(ft.isExpandTemplate());
        // A null index name means no index is used, and the field is shown empty.
        d.jCheckBoxUseIndex.setSelected(ft.getUseIndex() != null);
        d.jTextFieldIndexName.setText(ft.getUseIndex() == null ? "" : ft.getUseIndex());
        d.jSpinner1.setValue(ft.getDefaultCompressionLevel());
        d.jCheckBox1.setSelected(ft.isPreserveAcl());
        d.jCheckBoxIgnoreErrors.setSelected(ft.isIgnoreErrors());
        d.jCheckBoxCopyLinks.setSelected(ft.isCopyLinks());
        d.jCheckBoxIgnoreOutFsLinks.setSelected(ft.isIgnoreLinksOutFs());
        d.jCheckBoxIngoreOutTreeLinks.setSelected(ft.isIgnoreLinksOutTree());

        // The table reads whatever list this field holds, so the entry's filters appear as soon as
        // this assignment is made. A null list is replaced by an empty one so the table and unload
        // never see null.
        d.filters = ft.getFilters();
        if (d.filters == null) {
            d.filters = new ArrayList<FileTransfer.FilterEntry>();
        }
        // Retention settings come from the transfer, not the entry, and the same values are shown
        // whichever entry is edited.
        d.jCheckBoxKeepFallback.setSelected(t.isKeepFallbacks());
        if (t.getTag() != null) {
            d.jTextFieldTag.setText(t.getTag());
        }
        // -1 in the transfer means the limit is off. The spinners still show 30 days and 2 copies
        // so enabling the option starts from those values.
        d.jCheckBoxRemoveAfter.setSelected(t.getDaysToKeep() != -1);
        d.jCheckBoxRetainCopies.setSelected(t.getCopiesToKeep() != -1);

        if (t.getDaysToKeep() != -1) {
            d.jSpinnerRemoveAfter.setValue(t.getDaysToKeep());
        } else {
            d.jSpinnerRemoveAfter.setValue(30);
        }
        if (t.getCopiesToKeep() != -1) {
            d.jSpinnerCopies.setValue(t.getCopiesToKeep());
        } else {
            d.jSpinnerCopies.setValue(2);
        }

        // BW limit
        if (ft.getBwSelection() == 0) {
            // A stored selection of 0 means no limit, so the spinner and unit are set to 10 and
            // index 2, Gbits/second, and ticking the box starts from there. Otherwise the stored
            // selection minus 1 gives the unit index, so 2 loads as Mbits/second.
            d.jCheckBoxBwLimit.setSelected(false);
            d.jSpinnerBwLimit.setValue(new Double(10.0d));
            d.jComboBoxBwSelection.setSelectedIndex(2);
        } else {
            d.jCheckBoxBwLimit.setSelected(true);
            d.jSpinnerBwLimit.setValue(Double.valueOf(ft.getBwLimit()));
            d.jComboBoxBwSelection.setSelectedIndex(ft.getBwSelection() - 1);
        }

        d.jCheckBoxMove.setSelected(ft.isMove());
        // The entry stores the opposite flag, so a checked box means noKeepBackup is false.
        d.jCheckBoxKeepBackup.setSelected(!ft.isNoKeepBackup());
        // The algorithm codes are 0 for none, 1 for append-only optimized and 2 for generic, the
        // same mapping getCopyAlg produces.
        int alg = ft.getFileCopyAlg();
        d.jCheckBoxUseIndex1.setSelected(alg != 0);
        if (alg == 0) {
            // With alg 0 the first combo entry is selected. That entry is Generic when the server
            // offers it and the append-only entry otherwise.
            d.jComboBox1.setSelectedIndex(0);
        } else if (alg == 1) {
            d.jComboBox1.setSelectedItem(SYNC_AO);
        } else {
            // Any code other than 0 or 1 selects Generic. If Generic was not offered,
            // setSelectedItem finds no match and leaves the current selection unchanged.
            d.jComboBox1.setSelectedItem(SYNC_GENERIC);
        }
        d.jCheckBoxPostMd5.setSelected(ft.isPostMd5());
        // User, group and mode changes have no widgets here. They are carried through in one list
        // and split back by type in unload.
        d.cList.addAll(ft.getUserChanges());
        d.cList.addAll(ft.getGroupChanges());
        d.cList.addAll(ft.getModeChanges());

        d.setTitle("Edit File Transfer Component");
        // This must follow all the loading above so the baseline matches what the user sees, and
        // it must precede updateButtons so OK starts disabled.
        d.initState();
        d.updateButtons();
        // The dialog is modal, so this call returns only after OK, Cancel or closing has disposed
        // it.
        d.setVisible(true);

        // Fallback settings belong to the whole transfer t, not to the returned entry, so they are
        // applied here and only on OK.
        if (d.okPressed) {
            t.setKeepFallbacks(d.jCheckBoxKeepFallback.isSelected());
            t.setTag(d.jTextFieldTag.getText());
            // -1 is written for an option that is off, the same value edit and create read back as
            // unticked.
            t.setDaysToKeep(d.jCheckBoxRemoveAfter.isSelected()
                    ? ((Integer) d.jSpinnerRemoveAfter.getValue()).intValue() : -1);
            t.setCopiesToKeep(d.jCheckBoxRetainCopies.isSelected()
                    ? ((Integer) d.jSpinnerCopies.getValue()).intValue() : -1);
        }

        // unload returns null unless OK was pressed, so Cancel and closing the window both give
        // the caller null.
        return d.unload();
    }

    /**
     * Opens the dialog modally for a new entry with the default options, and returns the new entry
     * on OK or null otherwise. Passing "" to setFile selects the UNIX/Mac style when the user may
     * choose.
     */
    public static FileTransfer.FileListEntry create(JDialog parent, WorkflowEditorPane ep,
            FileTransfer t, String sourceAsset, int srcOss, String firstDestAsset, int destOss) {
        // A new entry starts with no change list, so unload saves empty user, group and mode
        // change lists. The filter list stays the empty one from the field initializer.
        FileTransferComponentDialog d = new FileTransferComponentDialog(parent, true, ep, srcOss, destOss);
        d.setTitle("Add File Transfer Component");
        FileOpenSaveData fdSource = FileOpenSaveData.createForOpen(null);
        fdSource.setAssetFixed(true);
        FileOpenSaveData fdDest = FileOpenSaveData.createForSave(null, null, null);
        fdDest.setAssetFixed(true);
        fdDest.setDirectoryOnly(true);
        d.destOss = destOss;
        d.srcOss = srcOss;
        // An empty path selects prefix index 0 with empty text, so the first updateButtons call
        // already reports that the source path may not be empty.
        d.setFile(d.jTextFieldSource, d.jComboBoxSource, d.jComboBoxSourceOss, "", srcOss, true);
        d.setFile(d.jTextFieldDest, d.jComboBoxDest, d.jComboBoxDestOss, "", destOss, false);
        d.jCheckBoxRemoveAfter.setSelected(true);
        d.jSpinnerRemoveAfter.setValue(30);

        d.jCheckBoxRetainCopies.setSelected(true);
        d.jSpinnerCopies.setValue(2);

        // For new entries the source directory name is omitted by default.
        d.jCheckBoxOmitSrcDir.setSelected(true);
        // The bandwidth limit box stays unticked, but the spinner and unit are preset to 10 and
        // Gbits/second. These are the same values edit uses for an entry without a limit.
        d.jSpinnerBwLimit.setValue(new Double(10.0d));
        d.jComboBoxBwSelection.setSelectedIndex(2);

        // As in edit, the retention settings are read from the transfer rather than from an entry.
        d.jCheckBoxKeepFallback.setSelected(t.isKeepFallbacks());
        if (t.getTag() != null) {
            d.jTextFieldTag.setText(t.getTag());
        }
        // These run after the fixed defaults above, so the transfer's own retention values win.
        d.jCheckBoxRemoveAfter.setSelected(t.getDaysToKeep() != -1);
        d.jCheckBoxRetainCopies.setSelected(t.getCopiesToKeep() != -1);

        if (t.getDaysToKeep() != -1) {
            d.jSpinnerRemoveAfter.setValue(t.getDaysToKeep());
        } else {
            d.jSpinnerRemoveAfter.setValue(30);
        }
        if (t.getCopiesToKeep() != -1) {
            d.jSpinnerCopies.setValue(t.getCopiesToKeep());
        } else {
            d.jSpinnerCopies.setValue(2);
        }
        // The remaining defaults are set here: ignore errors and move are off, the backup is kept,
        // and differential copy is off with the first algorithm entry selected.
        d.jCheckBoxIgnoreErrors.setSelected(false);
        // New entries copy links by default, and ignore links leaving the tree or the file system.
        d.jCheckBoxCopyLinks.setSelected(true);
        d.jCheckBoxIgnoreOutFsLinks.setSelected(true);
        d.jCheckBoxIngoreOutTreeLinks.setSelected(true);
        d.jCheckBoxMove.setSelected(false);
        d.jCheckBoxKeepBackup.setSelected(true);
        d.jCheckBoxUseIndex1.setSelected(false);
        d.jComboBox1.setSelectedIndex(0);
        // initState runs after every default is set, so a new dialog opens unmodified. OK stays
        // disabled until the user changes something, even when the defaults would pass validation.
        d.initState();
        d.updateButtons();
        d.setVisible(true);

        // Same write-back as in edit: the transfer's retention settings change only on OK.
        if (d.okPressed) {
            t.setKeepFallbacks(d.jCheckBoxKeepFallback.isSelected());
            t.setTag(d.jTextFieldTag.getText());
            t.setDaysToKeep(d.jCheckBoxRemoveAfter.isSelected()
                    ? ((Integer) d.jSpinnerRemoveAfter.getValue()).intValue() : -1);
            t.setCopiesToKeep(d.jCheckBoxRetainCopies.isSelected()
                    ? ((Integer) d.jSpinnerCopies.getValue()).intValue() : -1);
        }
        return d.unload();
    }

    /**
     * Drops the first two characters and then everything up to and including the first "/". For
     * example, "c:/data/file.txt" becomes "data/file.txt". If no "/" follows, the whole remainder
     * after the first two characters is returned.
     */
    public String absPath(String src) {
        src = src.substring(2);
        int ix = src.indexOf("/");
        return src.substring(ix + 1);
    }

    /**
     * Builds a new entry from the widgets, or returns null if OK was not pressed. Disabled
     * controls are read as well, so their selections are saved even when the current mode ignores
     * them in the dialog.
     */
    public FileTransfer.FileListEntry unload() {
        if (!okPressed) {
            return null;
        }
        // renameTo stays null while renaming is off, even if text remains in the field.
        String renameTo = null;
        if (jCheckBoxRename.isSelected()) {
            renameTo = jTextFieldRenameTo.getText();
        }
        String fs;
        // The style is derived exactly as in updateButtons, so the path saved follows the same
        // style the rules were checked against.
        int oss = (this.srcOss == 0)
                ? (jComboBoxSourceOss.getSelectedIndex() == 0 ? 1 : 2)
                : this.srcOss;
        if (oss == 1) {
            // Index 0 is the blank entry, so the text is saved as typed. A full path such as
            // /opt/data is stored unchanged, the inverse of setFile's no-prefix branch.
            if (jComboBoxSource.getSelectedIndex() == 0) {
                fs = jTextFieldSource.getText();
            } else {
                // This is the inverse of setFile's UNIX branch: prefix index 1 puts "${HOME}/"
                // back in front of the text.
                fs = "${HOME}/" + jTextFieldSource.getText();
            }
        } else {
            // With the blank Windows entry the text is also saved as typed, for example c:\data.
            if (jComboBoxSource.getSelectedIndex() == 0) {
                fs = jTextFieldSource.getText();
            } else {
                fs = (char) jComboBoxSource.getSelectedIndex() + ":\\" + jTextFieldSource.getText();
            }
        }
        String fd;
        oss = (this.destOss == 0)
                ? (jComboBoxDestOss.getSelectedIndex() == 0 ? 1 : 2)
                : this.destOss;
        // The destination is joined by the same rules as the source, using its own style and
        // prefix combo.
        if (oss == 1) {
            if (jComboBoxDest.getSelectedIndex() == 0) {
                fd = jTextFieldDest.getText();
            } else {
                fd = "${HOME}/" + jTextFieldDest.getText();
            }
        } else {
            if (jComboBoxDest.getSelectedIndex() == 0) {
                fd = jTextFieldDest.getText();
            } else {
                fd = (char) jComboBoxDest.getSelectedIndex() + ":\\" + jTextFieldDest.getText();
            }
        }
        // The constructor takes the joined source and destination, the compression level, the
        // preserve-permissions box and the rename name. The remaining options are set one by one
        // below.
        FileTransfer.FileListEntry ft = new FileTransfer.FileListEntry(fs, fd,
                (Integer) jSpinner1.getValue(), jCheckBox1.isSelected(), renameTo);

        // Splits the combined change list back into its three kinds. An object that is none of
        // them is dropped.
        ArrayList<FileTransfer.UserChangeEntry> u = new ArrayList<FileTransfer.UserChangeEntry>();
        ArrayList<FileTransfer.GroupChangeEntry> g = new ArrayList<FileTransfer.GroupChangeEntry>();
        ArrayList<FileTransfer.ModeChangeEntry> m = new ArrayList<FileTransfer.ModeChangeEntry>();
        Iterator i = cList.iterator();
        while (i.hasNext()) {
            Object o = i.next();
            if (o instanceof FileTransfer.UserChangeEntry) {
                u.add((FileTransfer.UserChangeEntry) o);
            }
            if (o instanceof FileTransfer.GroupChangeEntry) {
                g.add((FileTransfer.GroupChangeEntry) o);
            }
            if (o instanceof FileTransfer.ModeChangeEntry) {
                m.add((FileTransfer.ModeChangeEntry) o);
            }
        }
        // The three lists are built fresh on each call, so the returned entry never shares these
        // list objects with the entry passed to edit.
        ft.setGroupChanges(g);
        ft.setUserChanges(u);
        ft.setModeChanges(m);

        ft.setOnlyModified(jCheckBoxChangesOnly.isSelected());
        ft.setDeleteIfNoSrc(jCheckBoxDeleteIfNoSrc.isSelected());
        ft.setOmitSrcDir(jCheckBoxOmitSrcDir.isSelected());
        ft.setExpandTemplate(jCheckBoxExpandTemplate.isSelected());
        ft.setCreateDestinationPath(jCheckBoxCreateDestDir.isSelected());
        ft.setFilters(filters);
        ft.setIgnoreErrors(jCheckBoxIgnoreErrors.isSelected());
        ft.setCopyLinks(jCheckBoxCopyLinks.isSelected());
        ft.setIgnoreLinksOutFs(jCheckBoxIgnoreOutFsLinks.isSelected());
        ft.setIgnoreLinksOutTree(jCheckBoxIngoreOutTreeLinks.isSelected());
        ft.setMove(jCheckBoxMove.isSelected());
        ft.setNoKeepBackup(!jCheckBoxKeepBackup.isSelected());
        // getCopyAlg reads the differential-copy checkbox even when it is greyed. A choice made in
        // changes-only mode is therefore still saved after changes-only is turned off.
        ft.setFileCopyAlg(getCopyAlg());
        ft.setPostMd5(jCheckBoxPostMd5.isSelected());

        // The index name is saved whenever its checkbox is selected, regardless of whether the box
        // is currently enabled.
        if (jCheckBoxUseIndex.isSelected()) {
            ft.setUseIndex(jTextFieldIndexName.getText());
        } else {
            ft.setUseIndex(null);
        }
        if (jCheckBoxBwLimit.isSelected()) {
            // The saved selection is the unit index plus 1, so 0 stays free to mean "no limit".
            // For example, Mbits/second (index 1) is saved as 2.
            ft.setBwSelection(jComboBoxBwSelection.getSelectedIndex() + 1);
            // The Double spinner value is narrowed to float for the entry, so 10.0 is stored as
            // 10.0f. The limit is written only together with a non-zero selection.
            ft.setBwLimit(((Double) jSpinnerBwLimit.getValue()).floatValue());
        } else {
            // Only the selection is written here. 0 marks the limit as off, which edit turns back
            // into an unticked box with default values.
            ft.setBwSelection(0);
        }
        return ft;
    }
    /**
     * Holds the user, group and mode change entries loaded by edit until unload sorts them by
     * type.
     */
    ArrayList<Object> cList = new ArrayList();
    /**
     * Set only by the OK handler once any confirmations are accepted. edit, create and unload read
     * it after the modal dialog has closed.
     */
    boolean okPressed = false;
    boolean modified = false;

    private JButton jButton1;
    private JButton jButton3;
    private JButton jButtonAddService;
    private JButton jButtonDeleteService;
    private JButton jButtonEditService;
    private JButton jButtonMoveDown;
    private JButton jButtonMoveUp;
    private JButton jButtonOk;
    private JCheckBox jCheckBox1;
    private JCheckBox jCheckBoxBwLimit;
    private JCheckBox jCheckBoxChangesOnly;
    private JCheckBox jCheckBoxCopyLinks;
    private JCheckBox jCheckBoxCreateDestDir;
    private JCheckBox jCheckBoxDeleteIfNoSrc;
    private JCheckBox jCheckBoxExpandTemplate;
    private JCheckBox jCheckBoxIgnoreErrors;
    private JCheckBox jCheckBoxIgnoreOutFsLinks;
    private JCheckBox jCheckBoxIngoreOutTreeLinks;
    private JCheckBox jCheckBoxKeepBackup;
    private JCheckBox jCheckBoxKeepFallback;
    private JCheckBox jCheckBoxMove;
    private JCheckBox jCheckBoxOmitSrcDir;
    private JCheckBox jCheckBoxPostMd5;
    private JCheckBox jCheckBoxRemoveAfter;
    private JCheckBox jCheckBoxRename;
    private JCheckBox jCheckBoxRetainCopies;
    private JCheckBox jCheckBoxUseIndex;
    private JCheckBox jCheckBoxUseIndex1;
    private JComboBox jComboBox1;
    private JComboBox jComboBoxBwSelection;
    private JComboBox jComboBoxDest;
    private JComboBox jComboBoxDestOss;
    private JComboBox jComboBoxSource;
    private JComboBox jComboBoxSourceOss;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JLabel jLabelMsg;
    private JLabel jLabelTable;
    private JLabel jLabelTable1;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel11;
    private JPanel jPanel12;
    private JPanel jPanel13;
    private JPanel jPanel14;
    private JPanel jPanel15;
    private JPanel jPanel16;
    private JPanel jPanel17;
    private JPanel jPanel18;
    private JPanel jPanel19;
    private JPanel jPanel2;
    private JPanel jPanel20;
    private JPanel jPanel21;
    private JPanel jPanel22;
    private JPanel jPanel23;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JPanel jPanelEditorBar;
    private JPanel jPanelOrder;
    private JPanel jPanelRename;
    private JScrollPane jScrollPane1;
    private JSpinner jSpinner1;
    private JSpinner jSpinnerBwLimit;
    private JSpinner jSpinnerCopies;
    private JSpinner jSpinnerRemoveAfter;
    private JTabbedPane jTabbedPane1;
    private JTable jTableFilters;
    private JTextField jTextFieldDest;
    private JTextField jTextFieldIndexName;
    private JTextField jTextFieldRenameTo;
    private JTextField jTextFieldSource;
    private JTextField jTextFieldTag;
    private JTextField jTextFieldTag1;
    private XSeparator xSeparator1;

    /**
     * The two confirmations only apply in changes-only mode. Answering no returns without closing,
     * so the user can change the options.
     */
    private void jButtonOkActionPerformed(ActionEvent evt) {
        // With both options on, both questions are asked, the delete question first. A no to
        // either leaves the dialog open with okPressed still false.
        if (jCheckBoxChangesOnly.isSelected() && jCheckBoxDeleteIfNoSrc.isSelected()) {
            if (!AreYouSureDialog.ask(Sitpm.getFrame(), "The 'remove files on destination that do not exist on source' option has been checked.  This can be a particularly dangerous option.  Are you sure you want situate to delete files from your destination directory?", "Yes, Delete Them", "rsync-dest-delete")) {
                return;
            }
        }
        if (jCheckBoxChangesOnly.isSelected() && jCheckBoxUseIndex.isSelected()) {
            if (!AreYouSureDialog.ask(Sitpm.getFrame(), "The 'Use Index' option has been selected.  Though this option boosts performance, it has limitations when the destination directory is not well-controlled. Are you sure you want to use the index option?", "Yes", "rsync-dest-localindex")) {
                return;
            }
        }

        // okPressed must be set before dispose, because the caller reads it as soon as the modal
        // setVisible call returns.
        okPressed = true;
        // Hiding the window ends the modal wait in edit or create. dispose then releases its
        // resources.
        setVisible(false);
        dispose();
    }

    /**
     * okPressed stays false, so unload returns null and the caller leaves t unchanged.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        // The help topic key is passed to Sitpm.launchHelp, and the dialog's own state is not
        // touched.
        Sitpm.launchHelp("wf-filexfer-config");
    }

    /**
     * Follows the pattern of the other checkbox handlers. The tracker is updated only once
     * initState has filled objStates, and updateButtons runs either way.
     */
    private void jCheckBox1ActionPerformed(ActionEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (objStates.containsKey("preservePerms")) {

                    StateModified sm = objStates.get("preservePerms");
                    sm.changed(jCheckBox1.isSelected());
                }
                updateButtons();
            }
        });
    }

    /**
     * Toggling rename also re-reports the current rename text, so the renameTo tracker sees the
     * field's contents whenever the box changes. Unticking does not clear the text, but unload
     * then ignores it.
     */
    private void jCheckBoxRenameActionPerformed(ActionEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (objStates.containsKey("renameTo")) {

                    StateModified sm = objStates.get("renameTo");
                    sm.changed(jTextFieldRenameTo.getText());
                }
                if (objStates.containsKey("rename")) {

                    StateModified sm = objStates.get("rename");
                    sm.changed(jCheckBoxRename.isSelected());
                }
                updateButtons();
            }
        });
    }

    /**
     * Swing delivers KEY_TYPED before the character reaches the field's document, so reading the
     * text right away would miss the last keystroke. Deferring with invokeLater reads the updated
     * text. The other key handlers in this class follow the same pattern.
     */
    private void jTextFieldRenameToKeyTyped(KeyEvent evt) {
        final KeyEvent keyEvent = evt;
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (keyEvent.getID() == KeyEvent.KEY_TYPED) {
                    if (objStates.containsKey("renameTo")) {

                        StateModified sm = objStates.get("renameTo");
                        sm.changed(jTextFieldRenameTo.getText());
                    }
                    updateButtons();

                }
            }
        });
    }

    private void jTextFieldSourceKeyTyped(KeyEvent evt) {
        final KeyEvent keyEvent = evt;
        // The field is taken from the event source. This handler is attached only to the source
        // text field, so that is the field it reads.
        final JTextField textField = (JTextField) evt.getSource();
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                // The message is hidden at once while typing, and updateButtons shows it again if
                // the path is still invalid.
                if (keyEvent.getID() == KeyEvent.KEY_TYPED) {
                    jLabelMsg.setVisible(false);
                    if (objStates.containsKey("source")) {
                        StateModified sm = objStates.get("source");
                        sm.changed(textField.getText());
                    }
                    updateButtons();
                }
            }
        });
    }

    /**
     * Unlike the source handler, this one does not hide the message first. updateButtons sets its
     * visibility either way outside read-only mode.
     */
    private void jTextFieldDestKeyTyped(KeyEvent evt) {
        final KeyEvent keyEvent = evt;
        final JTextField textField = (JTextField) evt.getSource();
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (keyEvent.getID() == KeyEvent.KEY_TYPED) {
                    if (objStates.containsKey("dest")) {
                        StateModified sm = objStates.get("dest");
                        sm.changed(textField.getText());
                    }
                    updateButtons();
                }
            }
        });
    }

    /**
     * The Integer cast matches the compression spinner's int model.
     */
    private void jSpinner1StateChanged(ChangeEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (objStates.containsKey("compression")) {
                    StateModified sm = objStates.get("compression");
                    sm.changed((Integer) jSpinner1.getValue());
                }
                updateButtons();
            }
        });
    }

    /**
     * Changes-only drives much of updateButtons. One toggle can change the enabled state of many
     * boxes and whether the rename rules apply.
     */
    private void jCheckBoxChangesOnlyActionPerformed(ActionEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (objStates.containsKey("changesOnly")) {
                    StateModified sm = objStates.get("changesOnly");
                    sm.changed(jCheckBoxChangesOnly.isSelected());
                }
                updateButtons();
            }
        });
    }

    /**
     * The OK handler asks for confirmation when this option is on in changes-only mode.
     */
    private void jCheckBoxDeleteIfNoSrcActionPerformed(ActionEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (objStates.containsKey("deleteIfNoSrc")) {
                    StateModified sm = objStates.get("deleteIfNoSrc");
                    sm.changed(jCheckBoxDeleteIfNoSrc.isSelected());
                }
                updateButtons();
            }
        });
    }

    /**
     * This box is greyed in changes-only mode, but its state is tracked and saved in every mode.
     */
    private void jCheckBoxOmitSrcDirActionPerformed(ActionEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (objStates.containsKey("omitSrcDir")) {
                    StateModified sm = objStates.get("omitSrcDir");
                    sm.changed(jCheckBoxOmitSrcDir.isSelected());
                }
                updateButtons();
            }
        });
    }

    /**
     * updateButtons disables this box only in read-only mode, so it stays enabled in every other
     * mode.
     */
    private void jCheckBoxCreateDestDirActionPerformed(ActionEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (objStates.containsKey("createDestDir")) {
                    StateModified sm = objStates.get("createDestDir");
                    sm.changed(jCheckBoxCreateDestDir.isSelected());
                }
                updateButtons();
            }
        });
    }

    /**
     * Template expansion is enabled only outside changes-only mode.
     */
    private void jCheckBoxExpandTemplateActionPerformed(ActionEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (objStates.containsKey("expandTemplate")) {
                    StateModified sm = objStates.get("expandTemplate");
                    sm.changed(jCheckBoxExpandTemplate.isSelected());
                }
                updateButtons();
            }
        });
    }

    /**
     * Item events arrive twice per change, but this only reads the current selection, so the
     * repeat is harmless.
     */
    private void jComboBoxSourceItemStateChanged(ItemEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (objStates.containsKey("srctype")) {
                    StateModified sm = objStates.get("srctype");
                    sm.changed((String) jComboBoxSource.getSelectedItem());
                }
                updateButtons();
            }
        });
    }

    /**
     * Destination counterpart of the source prefix handler. Both prefix combos receive item events
     * when resetOss refills them.
     */
    private void jComboBoxDestItemStateChanged(ItemEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (objStates.containsKey("desttype")) {
                    StateModified sm = objStates.get("desttype");
                    sm.changed((String) jComboBoxDest.getSelectedItem());
                }
                updateButtons();
            }
        });
    }

    private void jComboBoxDestOssItemStateChanged(ItemEvent evt) {
    }

    /**
     * Only the action listener reacts to a change of destination style. The item listener
     * registered alongside it does nothing.
     */
    private void jComboBoxDestOssActionPerformed(ActionEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                // After resetOss clears and refills the destination prefixes, the first added item
                // becomes selected. The prefix returns to the blank entry while the text field
                // keeps its contents, and the combo's own item events then queue the tracker
                // update and revalidation.
                resetOss(jComboBoxDest, (jComboBoxDestOss.getSelectedIndex() == 0 ? 1 : 2), false);
            }
        });
    }

    /**
     * Refills the source prefix combo for the newly chosen style. resetOss ignores the duplicate
     * item event.
     */
    private void jComboBoxSourceOssItemStateChanged(ItemEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                // As for the destination, a refill leaves the blank prefix selected, and the
                // prefix combo's own item events trigger revalidation. This handler itself does
                // not call updateButtons.
                resetOss(jComboBoxSource, (jComboBoxSourceOss.getSelectedIndex() == 0 ? 1 : 2), true);
            }
        });
    }

    /**
     * Only the useindex key is updated here, not the index text.
     */
    private void jCheckBoxUseIndexActionPerformed(ActionEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (objStates.containsKey("useindex")) {
                    StateModified sm = objStates.get("useindex");
                    sm.changed(jCheckBoxUseIndex.isSelected());
                }
                updateButtons();
            }
        });
    }

    /**
     * Typing in the index field counts as a change only against its baseline. That baseline is
     * empty unless Use Index was ticked when the dialog opened.
     */
    private void jTextFieldIndexNameKeyTyped(KeyEvent evt) {
        final KeyEvent keyEvent = evt;
        final JTextField textField = (JTextField) evt.getSource();
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (keyEvent.getID() == KeyEvent.KEY_TYPED) {
                    if (objStates.containsKey("index")) {
                        StateModified sm = objStates.get("index");
                        sm.changed(textField.getText());
                    }

                    updateButtons();
                }
            }
        });
    }

    /**
     * The unit is tracked by its label under bwmux, so choosing the same unit again reports an
     * unchanged value.
     */
    private void jComboBoxBwSelectionActionPerformed(ActionEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (objStates.containsKey("bwmux")) {
                    StateModified sm = objStates.get("bwmux");
                    sm.changed((String) jComboBoxBwSelection.getSelectedItem());
                }
                updateButtons();
            }
        });
    }

    /**
     * The checkbox only enables the spinner and unit combo. Their values are tracked under
     * separate keys.
     */
    private void jCheckBoxBwLimitActionPerformed(ActionEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (objStates.containsKey("bwlimit")) {
                    StateModified sm = objStates.get("bwlimit");
                    sm.changed(jCheckBoxBwLimit.isSelected());
                }
                updateButtons();
            }
        });
    }

    private void jSpinnerBwLimitStateChanged(ChangeEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (objStates.containsKey("bwlimit-value")) {
                    StateModified sm = objStates.get("bwlimit-value");
                    // The value is passed uncast. The bandwidth model is built from Doubles, which
                    // matches the baseline's type.
                    sm.changed(jSpinnerBwLimit.getValue());
                }
                updateButtons();
            }
        });

        // This is queued after the tracking runnable above, and invokeLater runs tasks in order.
        // The second updateButtons call therefore sees the freshly computed spinnerIsValid, while
        // the first one still sees the previous value.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                // The flag is reset to true first, so it reflects only the value read now and not
                // an earlier one.
                spinnerIsValid = true;
                try {
                    double spinnerCS = (Double) jSpinnerBwLimit.getValue();
                    System.out.println(spinnerCS);
                    // A zero limit is turned into a locally caught exception, so spinnerIsValid
                    // ends up false only for exactly 0.
                    if (spinnerCS == 0) {
                        throw new IndexOutOfBoundsException();
                    }
                } catch (IndexOutOfBoundsException ex) {
                    spinnerIsValid = false;
                }

                updateButtons();
            }
        });
    }

    /**
     * Ticking this makes the tag rules in updateButtons apply, and it enables the tag field and
     * both retention options.
     */
    private void jCheckBoxKeepFallbackActionPerformed(ActionEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (objStates.containsKey("keep-fallback")) {
                    StateModified sm = objStates.get("keep-fallback");
                    sm.changed(jCheckBoxKeepFallback.isSelected());
                }
                updateButtons();
            }
        });
    }

    /**
     * Retaining copies enables the copies spinner only while Retain Multiple Versions is also
     * ticked.
     */
    private void jCheckBoxRetainCopiesActionPerformed(ActionEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (objStates.containsKey("retain-copies")) {
                    StateModified sm = objStates.get("retain-copies");
                    sm.changed(jCheckBoxRetainCopies.isSelected());
                }
                updateButtons();
            }
        });
    }

    /**
     * Removing inactive versions enables the days spinner only while Retain Multiple Versions is
     * also ticked.
     */
    private void jCheckBoxRemoveAfterActionPerformed(ActionEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (objStates.containsKey("remove-after")) {
                    StateModified sm = objStates.get("remove-after");
                    sm.changed(jCheckBoxRemoveAfter.isSelected());
                }
                updateButtons();
            }
        });
    }

    /**
     * Unlike the other key handlers this one does not check the event id. keyTyped only ever
     * receives KEY_TYPED events, so the result is the same.
     */
    private void jTextFieldTagKeyTyped(KeyEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (objStates.containsKey("tag")) {
                    StateModified sm = objStates.get("tag");
                    sm.changed(jTextFieldTag.getText());
                }
                updateButtons();
            }
        });
    }

    /**
     * Reports the raw spinner value, an Integer from the int model. On OK the factories read the
     * same value when Retain is ticked.
     */
    private void jSpinnerCopiesStateChanged(ChangeEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (objStates.containsKey("copies")) {
                    StateModified sm = objStates.get("copies");
                    sm.changed(jSpinnerCopies.getValue());
                }
                updateButtons();
            }
        });
    }

    /**
     * Same as the copies handler, for the days spinner. The factories write -1 instead when its
     * checkbox is unticked.
     */
    private void jSpinnerRemoveAfterStateChanged(ChangeEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (objStates.containsKey("remove-days")) {
                    StateModified sm = objStates.get("remove-days");
                    sm.changed(jSpinnerRemoveAfter.getValue());
                }
                updateButtons();
            }
        });
    }

    /**
     * Ignoring errors is enabled only in changes-only mode.
     */
    private void jCheckBoxIgnoreErrorsActionPerformed(ActionEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (objStates.containsKey("ignoreErrors")) {
                    StateModified sm = objStates.get("ignoreErrors");
                    sm.changed(jCheckBoxIgnoreErrors.isSelected());
                }
                updateButtons();
            }
        });

    }

    /**
     * Copy Links also decides whether the two ignore-link boxes are enabled.
     */
    private void jCheckBoxCopyLinksActionPerformed(ActionEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (objStates.containsKey("copyLinks")) {
                    StateModified sm = objStates.get("copyLinks");
                    sm.changed(jCheckBoxCopyLinks.isSelected());
                }
                updateButtons();
            }
        });
    }

    /**
     * This box keeps its state while Copy Links is unticked, and unload saves it either way.
     */
    private void jCheckBoxIngoreOutTreeLinksActionPerformed(ActionEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (objStates.containsKey("ignoreOutTreeLinks")) {
                    StateModified sm = objStates.get("ignoreOutTreeLinks");
                    sm.changed(jCheckBoxIngoreOutTreeLinks.isSelected());
                }
                updateButtons();
            }
        });
    }

    /**
     * Tracked and saved like the out-of-tree box.
     */
    private void jCheckBoxIgnoreOutFsLinksActionPerformed(ActionEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (objStates.containsKey("ignoreOutFsLinks")) {
                    StateModified sm = objStates.get("ignoreOutFsLinks");
                    sm.changed(jCheckBoxIgnoreOutFsLinks.isSelected());
                }
                updateButtons();
            }
        });
    }

    private void jTextFieldTag1KeyTyped(KeyEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (objStates.containsKey("ignoreErrors")) {
                    StateModified sm = objStates.get("ignoreErrors");
                    sm.changed(jCheckBoxIgnoreErrors.isSelected());
                }
                updateButtons();
            }
        });

    }

    /**
     * A double click opens the editor for the selected row. The button refresh is deferred so that
     * it sees the selection the click produced.
     */
    private void jTableFiltersMouseClicked(MouseEvent evt) {
        if (evt.getClickCount() > 1) {
            // The edit handler never reads its event, so null is passed when a double click opens
            // it.
            jButtonEditServiceActionPerformed(null);
        }
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                updateButtons();
            }
        });
    }

    /**
     * A null result from the filter editor leaves the list unchanged. Otherwise the edited entry
     * replaces the old one at the same index, so filter order is preserved.
     */
    private void jButtonEditServiceActionPerformed(ActionEvent evt) {
        // getSelectedRow is -1 when nothing is selected, and then nothing happens.
        int ix = jTableFilters.getSelectedRow();
        if (ix < 0) {
            return;
        }
        // The filter editor is shown with this dialog as parent and the selected entry. It returns
        // a replacement or null.
        FileTransfer.FilterEntry e = FileFilterDialog.edit(this, filters.get(ix));
        if (e != null) {
            filters.remove(ix);
            filters.add(ix, e);
            // The table model never notifies its own listeners, so every change to filters must be
            // followed by this whole-table refresh. Without it the table keeps showing stale rows
            // and row counts.
            jTableFilters.tableChanged(new TableModelEvent(filterModel));
            // The tracker is handed the same live list object after every filter change.
            if (objStates.containsKey("filters")) {
                objStates.get("filters").changed(filters);
            }
        }
        // The whole-table refresh above clears the selection, so this call leaves the row buttons
        // disabled until another row is chosen. After a null result there was no refresh, so the
        // selection is kept.
        updateButtons();
    }

    private void jButtonAddServiceActionPerformed(ActionEvent evt) {
        FileTransfer.FilterEntry e = FileFilterDialog.create(this);
        if (e != null) {
            // New filters are appended, so they are matched after every existing filter until they
            // are moved.
            filters.add(e);
            int sr = filters.size() - 1;
            jTableFilters.tableChanged(new TableModelEvent(filterModel));
            if (objStates.containsKey("filters")) {
                objStates.get("filters").changed(filters);
            }
        }
        updateButtons();
    }

    /**
     * Removes the selected filter immediately, without asking for confirmation.
     */
    private void jButtonDeleteServiceActionPerformed(ActionEvent evt) {
        int sr = jTableFilters.getSelectedRow();
        if (sr < 0) {
            return;
        }
        // Rows below the removed one shift up by one, and the refresh clears the selection, so a
        // second delete needs a new selection.
        filters.remove(sr);
        jTableFilters.tableChanged(new TableModelEvent(filterModel));
        if (objStates.containsKey("filters")) {
            objStates.get("filters").changed(filters);
        }
        updateButtons();
    }

    /**
     * Moves the selected filter up one place. Order matters because filters are applied first
     * match wins. For example, [A, B, C] with row 2 selected becomes [A, C, B], and row 1 is then
     * selected.
     */
    private void jButtonMoveUpActionPerformed(ActionEvent evt) {
        // Move the filter up in the list.
        int row = jTableFilters.getSelectedRow();
        if (row >= 1) {
            FileTransfer.FilterEntry e = filters.get(row);
            filters.remove(row);
            filters.add(row - 1, e);
            // A whole-table change event clears the JTable selection. The moved row is therefore
            // reselected afterwards so repeated clicks keep moving the same filter.
            jTableFilters.tableChanged(new TableModelEvent(filterModel));
            jTableFilters.getSelectionModel().setSelectionInterval(row - 1, row - 1);
            if (objStates.containsKey("filters")) {
                objStates.get("filters").changed(filters);
            }
        }
        updateButtons();
    }

    /**
     * Moves the selected filter down by taking the entry below it and inserting that entry at the
     * selected index. For example, [A, B, C] with row 0 selected becomes [B, A, C], and row 1 is
     * then selected.
     */
    private void jButtonMoveDownActionPerformed(ActionEvent evt) {
        // Move the filter down in the list.
        int row = jTableFilters.getSelectedRow();
        // filterModel.getRowCount equals filters.size(), so the last row cannot move down.
        if (row >= 0 && row < filterModel.getRowCount() - 1) {
            FileTransfer.FilterEntry e = filters.get(row + 1);
            filters.remove(row + 1);
            filters.add(row, e);
            jTableFilters.tableChanged(new TableModelEvent(filterModel));
            // Reselects the moved filter at its new index. The whole-table refresh above has
            // cleared the selection.
            jTableFilters.getSelectionModel().setSelectionInterval(row + 1, row + 1);
            if (objStates.containsKey("filters")) {
                objStates.get("filters").changed(filters);
            }
        }
        updateButtons();
    }

    /**
     * Move is enabled only outside changes-only mode, but its state is tracked and saved in every
     * mode.
     */
    private void jCheckBoxMoveActionPerformed(ActionEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (objStates.containsKey("move")) {
                    StateModified sm = objStates.get("move");
                    sm.changed(jCheckBoxMove.isSelected());
                }
                updateButtons();
            }
        });
    }

    /**
     * The box is the inverse of the entry's noKeepBackup flag, both when edit loads it and when
     * unload saves it.
     */
    private void jCheckBoxKeepBackupActionPerformed(ActionEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (objStates.containsKey("keepBackup")) {
                    StateModified sm = objStates.get("keepBackup");
                    sm.changed(jCheckBoxKeepBackup.isSelected());
                }
                updateButtons();
            }
        });
    }

    /**
     * The copy algorithm depends on both the checkbox and the combo, so it is recomputed rather
     * than read from either one.
     */
    private void jCheckBoxUseIndex1ActionPerformed(ActionEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (objStates.containsKey("copyAlg")) {
                    StateModified sm = objStates.get("copyAlg");
                    sm.changed(getCopyAlg());
                }
                updateButtons();
            }
        });
    }

    private void jComboBox1ActionPerformed(ActionEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (objStates.containsKey("copyAlg")) {
                    StateModified sm = objStates.get("copyAlg");
                    sm.changed(getCopyAlg());
                }
                updateButtons();
            }
        });
    }

    /**
     * Checksum verification is enabled only in changes-only mode.
     */
    private void jCheckBoxPostMd5ActionPerformed(ActionEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (objStates.containsKey("postmd5")) {
                    StateModified sm = objStates.get("postmd5");
                    sm.changed(jCheckBoxPostMd5.isSelected());
                }
                updateButtons();
            }
        });
    }

    /**
     * Returns 0 when differential copy is off, 1 for the append-only entry, and 2 for any other
     * entry. The combo always holds at least the append-only entry once the constructor has filled
     * it, so a selection exists whenever this is called from the tracking callbacks.
     */
    public int getCopyAlg() {
        if (!jCheckBoxUseIndex1.isSelected()) {
            return 0;
        }
        // The cast holds because the combo receives only the two String labels.
        String sel = (String) jComboBox1.getSelectedItem();
        if (sel.equals(SYNC_AO)) {
            return 1;
        }
        return 2;
    }
}
