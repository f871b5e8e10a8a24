/*
 * Edits one file trigger of a workflow in a modal dialog and, when OK is pressed, writes the
 * edited values back into the trigger reference and into the editor pane's shared trigger config.
 * The static edit method builds the dialog and loads the trigger's FileTriggerConfig into the
 * controls. It then registers change trackers with formState, shows the dialog, which blocks until
 * it closes, and copies the control values back only if okPressed was set. updateButtons is the
 * central validation routine: each control handler ends by calling it, and it enables OK only when
 * every check passes and formState reports a modification. Filter entries live in the
 * fileTriggerFilters working list, which the table's FileTriggerFilterModel is built from and
 * which the add, edit and delete handlers change in place.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.ConfigureFileTriggerFilterDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.common.XAssetNameControl2;
import com.dallara.sitpm.common.XFileNameControl2;
import com.dallara.sitpm.common.XRegexField;
import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.common.XTable;
import com.dallara.sitpm.common.ZeroMarginButton;
import com.dallara.sitpm.helper.BooleanStateModifiedImpl;
import com.dallara.sitpm.helper.FormState;
import com.dallara.sitpm.helper.IntStateModifiedImpl;
import com.dallara.sitpm.helper.ListStateModifiedImpl;
import com.dallara.sitpm.helper.StateManagedForm;
import com.dallara.sitpm.helper.StateModified;
import com.dallara.sitpm.helper.StringStateModifiedImpl;
import com.dallara.sitpm.helper.TaskNameFieldHelper;
import com.dallara.sitpm.model.FileTriggerFilterModel;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.AssetData;
import com.dallara.situate.SitFile;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.FileTriggerConfig;
import com.dallara.wf.config.FileTriggerFilter;
import com.dallara.wf.config.FileTriggerFilterType;
import com.dallara.wf.config.GlobalTriggerConfig;
import com.dallara.wf.config.TriggerVarMap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.jdesktop.layout.GroupLayout;

/**
 * Implements StateManagedForm: the constructor hands this dialog to formState through setForm, and
 * getFormState and getFormName expose the tracker and a fixed form name.
 */
public class FileTriggerConfigDialog extends JDialog implements StateManagedForm {

    /**
     * Maps a tracker key such as "filterType", "minSize" or "filters" to its change tracker. It
     * starts as an empty map, so each handler's containsKey guard skips the change call until
     * initState replaces it with the map taken from formState.
     */
    Map<String,StateModified> objStates = new HashMap<String,StateModified>();

    /**
     * Owner frame, reused as the parent of the filter add and edit dialogs.
     */
    Frame parent;
    private TriggerVarPanel varPanel;
    /**
     * Supplies the node, the existing trigger names, the read-only flag and the name-existence
     * check, and receives the updated GlobalTriggerConfig when OK is pressed.
     */
    WorkflowEditorPane ep;
    /**
     * Trigger name at the time editing began; updateButtons skips the name-existence check while
     * the name field still equals it. edit sets it from getTriggerName, and initState then
     * overwrites it from tr.getName().
     */
    String inTaskName;
    boolean inited = false;
    /**
     * Working list of filter entries. edit copies the config's filter references into this
     * separate list, so adding, removing or replacing rows here does not alter the config's own
     * list until OK rebuilds it.
     */
    private List<FileTriggerFilter> fileTriggerFilters = new ArrayList<FileTriggerFilter>();
    /**
     * Built in edit from fileTriggerFilters and set on the table, replacing the placeholder model
     * that initComponents installs.
     */
    private FileTriggerFilterModel filterModel;
    /**
     * Node whose directory and data model are used to resolve a stored directory name into an
     * asset and a path.
     */
    private Node node;
    /**
     * Holds the per-control change trackers; updateButtons enables OK only when isModified returns
     * true.
     */
    private FormState formState = new FormState();
    /**
     * Names already used by triggers in the workflow, taken from ep in edit. updateButtons
     * dereferences it, so it must be set before the first updateButtons call, which edit does
     * right after construction.
     */
    List<String> triggerNames;

    /**
     * Private, so dialogs are only created through edit. The order of steps matters: varPanel is
     * created first, then the components, then the helpers that need the created fields.
     */
    private FileTriggerConfigDialog(Frame parent, Node node, boolean modal, WorkflowEditorPane ep) {
        super(parent, modal);
        this.parent = parent;
        this.ep = ep;
        this.node = node;
        // Must precede initComponents, which assigns varPanel to varPanels and places it on the
        // Variables tab.
        this.varPanel = new TriggerVarPanel(ep, false, false);
        // Registers this dialog as the form that formState tracks.
        formState.setForm(this);
        initComponents();
        TaskNameFieldHelper.attach(jTextField1);
        // Passes the window, its title, a 770 by 550 size and the OK, Cancel and Help buttons to
        // SitWindowAdapter.
        SitWindowAdapter.attach(this, "File Trigger", null, new Dimension(770, 550), jButtonOk, jButtonCancel, jButtonHelp);

        // The path control receives the node and, through setPeer, a reference to the asset
        // control; both controls exist only after initComponents.
        xFileNameControl21.setNode(node);
        xAssetNameControl21.show(node,false);
        xFileNameControl21.setPeer(xAssetNameControl21);
    }

    /**
     * Trigger name when the dialog opened. The duplicate-name check ignores a name equal to it, so
     * keeping the original name is not reported as a duplicate.
     */
    String initialName = "";

    /**
     * Returns true only when the dialog was closed with OK; on Cancel or a window close it returns
     * false without writing any control value back into tr, its config or globalTriggerConfig. The
     * trigger's config must be a FileTriggerConfig or null, because any other type fails the cast
     * below with a ClassCastException.
     */
    public static boolean edit(JFrame frame, Workflow.TriggerRef tr,
                               GlobalTriggerConfig globalTriggerConfig,
                               WorkflowEditorPane ep) {
        FileTriggerConfigDialog d =
                new FileTriggerConfigDialog(frame, ep.getNode(), true, ep);
        // Loaded before any updateButtons call, since the duplicate-name check reads this list.
        d.triggerNames = ep.getTriggerNames();
        FileTriggerConfig m = (FileTriggerConfig)tr.getTriggerConfig();
        // The description and the filter list are loaded only when the config's filter list is
        // non-null, so a config with a null filter list leaves the description field empty.
        if (m != null && m.getFilters() != null ) {
            if ( m.getDescription() != null )
                d.jTextField3.setText(m.getDescription());
            for ( FileTriggerFilter f : m.getFilters() ) {
                d.fileTriggerFilters.add(f);
            }
        }
        // Installs the real model before the column lookup below, because getColumn finds the
        // column by the header name that this model reports.
        d.filterModel = new FileTriggerFilterModel(d.fileTriggerFilters);
        d.jTableFileSet.setModel(d.filterModel);
        // Just make the first column small;
        TableColumn c = d.jTableFileSet.getColumn(d.filterModel.getColumnName(0));
        // Setting the minimum and maximum to the same 60 pixels pins the first column's width, so
        // table resizing cannot widen or shrink it.
        c.setWidth(60);
        c.setMinWidth(60);
        c.setMaxWidth(60);
        c.setResizable(false);

        d.initialName = tr.getTriggerName();
        // A missing shared config is replaced by an empty one for display only; on OK a new one is
        // created again if the argument was null.
        if ( globalTriggerConfig != null ) {
            d.varPanel.setSharedVars(globalTriggerConfig);
        } else {
            d.varPanel.setSharedVars(new GlobalTriggerConfig());
        }
        d.inTaskName = tr.getTriggerName();
        d.jTextField1.setText(tr.getTriggerName());
        // A non-empty stored directory name takes precedence over the stored asset and path. On OK
        // the directory name is cleared and the asset and path are written instead, so the next
        // open takes the asset/path branch.
        String dirName = null;
        if (m != null ) dirName = m.getDirectoryName();
        if ( dirName != null && !dirName.isEmpty()) {
            // Parses the directory name relative to the node's directory; its asset part is then
            // looked up in the node's data model.
            SitFile f = new SitFile(d.node.getDirectory(), "asset", m.getDirectoryName());
            AssetData ad = ep.getNode().getDataModel().getAsset(
                    f.getAssetPart());
            if ( ad  != null) {
                // The asset's OS semantics value is passed to getPathPart, so the path shown is
                // formatted for that asset.
                int oss = ep.getNode().getDataModel().getOSSemantics(ad.getId());
                d.xAssetNameControl21.setAsset(ad.getId());
                d.xFileNameControl21.setPath(f.getPathPart(oss));
            } else {
                // When the asset part names no known asset, the controls fall back to a fixed
                // default asset and the root path "/".
                d.xAssetNameControl21.setAsset("XonaServer");
                d.xFileNameControl21.setPath("/");
            }
        } else if (m != null) {
            d.xAssetNameControl21.setAsset(m.getAsset());
            d.xFileNameControl21.setPath(m.getPath());
        }

        // Picks the match mode from the config. With no regex and no filters, "Match all files" is
        // selected; with a regex, the regex mode is selected whether or not filters exist;
        // otherwise a non-empty filter list selects the file-set mode. For example, a config
        // holding a regex and two filters opens in regex mode with an empty file-set table.
        if ( m != null ) {
            if ( m.getFileRegex() == null && (m.getFilters() == null || m.getFilters().isEmpty())) {
                d.jRadioButton1.setSelected(true);
            } else if ( m.getFileRegex() != null ) {
                d.jRadioButton2.setSelected(true);
                d.xRegexField1.setPattern(m.getFileRegex());
                // Empties the working list that filterModel was built on, so in regex mode the
                // table shows no rows; on OK, regex mode writes only a single regex filter anyway.
                d.fileTriggerFilters.clear();
            } else if ( m.getFilters() != null && !m.getFilters().isEmpty() ) {
                if ( m.getFilters().size() > 0 ) {
                    d.jRadioButton3.setSelected(true);
                } else {
                    d.jRadioButton1.setSelected(true);
                    d.jCheckBox1.setSelected(m.isMatchOnExisting());
                }
            }
            // Min size and stable time are loaded for every non-null config, whichever mode was
            // chosen above.
            d.jSpinner1.setValue(new Integer(m.getMinSize()));
            d.jSpinner2.setValue(new Integer(m.getStableTime()));
            // Applies the stored match-on-existing flag for every non-null config, whichever
            // branch above ran.
            d.jCheckBox1.setSelected(m.isMatchOnExisting());
        } else {
            // A trigger with no config opens in match-all mode with match-on-existing checked;
            // initState seeds the matching trackers with the same defaults.
            d.jRadioButton1.setSelected(true);
            d.jCheckBox1.setSelected(true);
        }
        // The panel always receives a non-null local variable map; a missing one is replaced by an
        // empty TriggerVarMap.
        if ( m != null ) {
            if ( m.getTriggerVarMap() != null )
                d.varPanel.setLocalVars(m.getTriggerVarMap());
            else
                d.varPanel.setLocalVars(new TriggerVarMap());
        } else {
            d.varPanel.setLocalVars(new TriggerVarMap());
        }

        // Final alias captured by the anonymous selection listener below.
        final FileTriggerConfigDialog dialog = d;
        // Track changes to the selection in the table to update the buttons
        // as appropriate.
        d.jTableFileSet.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent lse) {
                        // Runs updateButtons on a later pass of the event queue rather than inside
                        // the selection callback itself.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                dialog.updateButtons();
                            }
                        });
                    }
                }
        );

        // Runs after every control has been loaded from the config and before the dialog is shown.
        // It registers the change trackers and replaces objStates, which the control handlers
        // consult.
        d.initState(tr, globalTriggerConfig);

        d.updateButtons();
        d.inited = true;
        d.updateButtons();
        // The dialog is modal, so this call blocks until the OK or Cancel handler or a window
        // close disposes it; only then does the code below read okPressed.
        d.setVisible(true);

        // If they hit the OK button, post all the local UI data into the
        // data objects.
        if ( d.okPressed ) {
            // A trigger that had no config gets a new FileTriggerConfig, which is attached to tr
            // just below.
            if ( m == null ) m = new FileTriggerConfig();
            // Built fresh and set on the config with setFilters, replacing whatever filter list
            // the config held.
            List<FileTriggerFilter> triggerFilters = new ArrayList<FileTriggerFilter>();
            tr.setTriggerName(d.jTextField1.getText());
            m.setTriggerVarMap(d.varPanel.getLocalVariables());
            tr.setTriggerConfig(m);
            // The regex and filters are cleared first so that only the selected mode's data
            // survives. Match-all leaves a null regex and an empty filter list; regex mode stores
            // the pattern both as the regex and as one RegexMatch filter; file-set mode stores the
            // working list with duplicates removed.
            m.setFileRegex(null);
            if ( m.getFilters() != null ) {
                // Clearing the config's old list does not empty fileTriggerFilters, which is a
                // separate list the dialog created, so the file-set branch below can still copy
                // from it.
                m.getFilters().clear();
            }
            m.setAsset(d.xAssetNameControl21.getAsset());
            m.setPath(d.xFileNameControl21.getPath());
            // Cleared so the stored asset and path become the only location; see the
            // directory-name branch above.
            m.setDirectoryName(null);
            if ( d.jRadioButton2.isSelected() ) {
                FileTriggerFilter ftf = new FileTriggerFilter();
                ftf.setPattern(d.xRegexField1.getPattern());
                ftf.setType(FileTriggerFilterType.RegexMatch);
                triggerFilters.add(ftf);
                m.setFileRegex(d.xRegexField1.getPattern());
            } else if ( d.jRadioButton3.isSelected() ) {
                for ( FileTriggerFilter filter : d.fileTriggerFilters ) {
                    // contains relies on FileTriggerFilter.equals, so an entry equal to an earlier
                    // one is dropped and the first occurrence keeps its position.
                    if ( !triggerFilters.contains(filter) ) {
                        triggerFilters.add(filter);
                    }
                }
            }
            m.setFilters(triggerFilters);
            // Both spinners use SpinnerNumberModel with int values, so getValue returns an Integer
            // and the casts hold.
            m.setMinSize((Integer)d.jSpinner1.getValue());
            m.setStableTime((Integer)d.jSpinner2.getValue());
            // The shared variables are written into the given config, or a new one, and handed to
            // ep on every OK, whether or not they changed.
            if ( globalTriggerConfig == null ) globalTriggerConfig = new GlobalTriggerConfig();
            globalTriggerConfig.setTriggerVarMap(d.varPanel.getSharedVariables());
            ep.setGlobalTriggerConfig(globalTriggerConfig);
            m.setMatchOnExisting(d.jCheckBox1.isSelected());
            m.setDescription(d.jTextField3.getText());
        } else {
            // Cancel or a window close leaves okPressed false and ends here.
            return false;
        }
        return true;
    }

    //--- StateManagedForm Interface Methods (incl accessors)

    public void updateButtons() {
        getRootPane();
        // Recomputes every enabled state and the message strip, first by row selection, then by
        // read-only status, then by the validation rules. With exactly one table row selected,
        // edit and delete are enabled; the mode settings further down then decide their final
        // state.
        if (jTableFileSet.getSelectedRowCount() == 1) {
            jButtonEditFilter.setEnabled(true);
            jButtonDeleteFilter.setEnabled(true);
        } else {
            jButtonEditFilter.setEnabled(false);
            jButtonDeleteFilter.setEnabled(false);
        }

        String s = jTextField1.getText();
        // In read-only mode every input is disabled and the strip shows a read-only message with a
        // status icon. The method returns before validation, so none of the checks below run.
        if ( ep.isReadOnly() ) {
            jTextField1.setEnabled(false);
            jTextField3.setEnabled(false);
            xAssetNameControl21.setEnabled(false);
            xFileNameControl21.setEnabled(false);
            jRadioButton1.setEnabled(false);
            jRadioButton2.setEnabled(false);
            jRadioButton3.setEnabled(false);
            xRegexField1.setEnabled(false);
            jButtonEditFilter.setEnabled(false);
            jButtonAddFilter.setEnabled(false);
            jButtonDeleteFilter.setEnabled(false);
            jCheckBox1.setEnabled(false);
            jSpinner1.setEnabled(false);
            jSpinner2.setEnabled(false);
            varPanel.setEnabled(false);
            jLabelMsg.setText("Read only");
            jLabelMsg.setIcon(new ImageIcon(getClass().getResource(
                        "/com/dallara/sitpm/images/status-readonly.png")));
            return;
        }

        // Holds the message for the failing check. Several checks below overwrite it without
        // testing valid, so when more than one fails, the later of those wins. For example, a
        // duplicate name together with an empty file set shows "Duplicate trigger name".
        String why = "";
        boolean valid = true;

        // Reports an existing name only when the text differs from the name the trigger had when
        // editing started, so an unchanged name never fails this check.
        if ( ep != null && !s.equals(inTaskName) && ep.nameExists(s, false)) {
              why = "Invalid trigger name";
              valid = false;
        }
        // The asset and path checks run only while no earlier check has failed, and each takes its
        // message from the control that failed.
        if ( valid && !xAssetNameControl21.isContentValid() ) {
                valid = false;
                why = xAssetNameControl21.getInvalidWhy();
        }
        if ( valid && !xFileNameControl21.isContentValid() ) {
                valid = false;
                why = xFileNameControl21.getInvalidWhy();
        }
        // The regex field is editable only in regex mode; its error text is read whether or not
        // that mode is selected.
        xRegexField1.setEnabled(jRadioButton2.isSelected());
        String x = xRegexField1.getInvalidWhy();
        if ( jRadioButton2.isSelected() ) {
            // An empty pattern is reported first; the control's syntax error message is used only
            // when no earlier check has failed.
            if ( xRegexField1.getPattern().length() <= 0 ) {
                valid = false;
                why = "No regular expression provided";
            }
            if ( valid && x != null ) {
                valid = false;
                why = "Regular expression: " + x;
            }
        }
        // Enables the table and its three buttons only in file-set mode. These calls come after
        // the row-selection settings at the top, so the mode decides the final state; the edit and
        // delete handlers return early when no row is selected.
        jScrollPane1.setEnabled(jRadioButton3.isSelected());
        jTableFileSet.setEnabled(jRadioButton3.isSelected());
        jButtonAddFilter.setEnabled(jRadioButton3.isSelected());
        jButtonDeleteFilter.setEnabled(jRadioButton3.isSelected());
        jButtonEditFilter.setEnabled(jRadioButton3.isSelected());
        // File-set mode needs at least one entry, so an empty list blocks OK.
        if ( jRadioButton3.isSelected() && fileTriggerFilters.isEmpty() ) {
            valid = false;
            why = "No file filter entries provided";
        }
        // Checks the name's format with SitpmUtils, passing 7 and the original name; a failure
        // sets the same "Invalid trigger name" message as the existence check.
        if ( !SitpmUtils.isValidTaskNameString(s, 7, inTaskName)) {
              valid = false;
              why = "Invalid trigger name";
        }

        // The name must not match another trigger's name, unless it equals the name the dialog
        // opened with.
        if ( !s.equals(initialName) && triggerNames.contains(s)) {
            valid = false;
            why = "Duplicate trigger name";
        }
        // The message strip is shown only while the form is invalid.
        jLabelMsg.setVisible(!valid);
        jLabelMsg.setText(why);
        // OK requires both a valid form and a change recorded by formState, so reopening a valid
        // trigger and changing nothing keeps OK disabled.
        jButtonOk.setEnabled(valid&&formState.isModified());
    }

    /**
     * Registers the change trackers with formState under the keys that the control handlers look
     * up. The trackers chosen and their starting values depend on whether the trigger already had
     * a config and on which match mode that config used.
     */
    private void initState(Workflow.TriggerRef tr,
                           GlobalTriggerConfig gtc) {
        inTaskName = tr.getName();
        // Registers the name, description, variable panel, asset and path controls together.
        formState.add(jTextField1,jTextField3, varPanel,
                xAssetNameControl21, xFileNameControl21);
        // objStates is taken from formState at this point, after the first group of controls has
        // been added.
        objStates = formState.getObjStates();

        FileTriggerConfig m = (FileTriggerConfig)tr.getTriggerConfig();

        if ( m != null ) {
            // Entered when the config holds a non-empty regex or at least one filter; otherwise
            // the "filterType" tracker starts at 0 and a "regex" tracker starts with an empty
            // pattern.
            if ( (m.getFileRegex() != null && !"".equals(m.getFileRegex())) ||
                    (m.getFilters() != null && !m.getFilters().isEmpty()) ) {
                // A non-null regex seeds "filterType" with RegexMatch and tracks the regex field
                // as well.
                if ( m.getFileRegex() != null ) {
                    formState.add("filterType", new IntStateModifiedImpl(FileTriggerFilterType.RegexMatch,jRadioButton2));
                    formState.add(xRegexField1);
                } else if ( m.getFilters() != null && m.getFilters().size() > 1 ) {
                    formState.add("filterType", new IntStateModifiedImpl(FileTriggerFilterType.GroupMatch,jRadioButton2));
                } else {
                    // Exactly one filter: its own type decides between RegexMatch and GroupMatch.
                    FileTriggerFilter filter = m.getFilters().get(0);
                    if ( filter.getType() == FileTriggerFilterType.RegexMatch) {
                        formState.add("filterType", new IntStateModifiedImpl(FileTriggerFilterType.RegexMatch,jRadioButton2));
                        FileTriggerFilter ftf = m.getFilters().get(0);
                        formState.add(xRegexField1);
                    } else {
                        formState.add("filterType", new IntStateModifiedImpl(FileTriggerFilterType.GroupMatch,jRadioButton2));
                    }
                }
            } else {
                formState.add("filterType", new IntStateModifiedImpl(0,jSpinner2));
                formState.add("regex", new StringStateModifiedImpl("",xRegexField1));
            }
            // For an existing config the min size, stable time and match-on-existing trackers
            // start from the stored values.
            formState.add("minSize", new IntStateModifiedImpl(m.getMinSize(),jSpinner1));
            formState.add("stableTime", new IntStateModifiedImpl(m.getStableTime(),jSpinner2));
            formState.add("matchOnExisting", new BooleanStateModifiedImpl(m.isMatchOnExisting(),jCheckBox1));
        } else {
            // For a new trigger the trackers start at min size 1, stable time 15 and
            // match-on-existing true, which are the spinner models' initial values and the
            // checkbox default that edit sets.
            formState.add(xRegexField1);
            formState.add("filters", new ListStateModifiedImpl(fileTriggerFilters, fileTriggerFilters, false));
            formState.add("regexsel", new BooleanStateModifiedImpl(false,jRadioButton2));
            formState.add("minSize", new IntStateModifiedImpl(1,jSpinner1));
            formState.add("stableTime", new IntStateModifiedImpl(15,jSpinner2));
            formState.add("filterType", new IntStateModifiedImpl(0,jSpinner2));
            formState.add("matchOnExisting", new BooleanStateModifiedImpl(true,jCheckBox1));
        }
        // The "filters" tracker watches the working list and is registered whether or not the
        // trigger had a config; the add, edit and delete handlers report every change to it.
        formState.add("filters", new ListStateModifiedImpl(fileTriggerFilters, fileTriggerFilters, false));
     }

    /**
     * Builds the control tree. The content pane stacks three rows in a GridBagLayout: a main panel
     * holding the name, description, the settings and variables tabs and the message strip; a
     * separator; and the button bar. pack at the end sizes the dialog from the components'
     * preferred sizes.
     */
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jTextField1 = new JTextField();
        jLabel9 = new JLabel();
        jTextField3 = new JTextField();
        jTabbedPane1 = new JTabbedPane();
        jPanel5 = new JPanel();
        jLabel4 = new JLabel();
        jPanel4 = new JPanel();
        jLabel2 = new JLabel();
        xAssetNameControl21 = new XAssetNameControl2();
        jLabel3 = new JLabel();
        xFileNameControl21 = new XFileNameControl2();
        jPanel6 = new JPanel();
        jRadioButton1 = new JRadioButton();
        jRadioButton2 = new JRadioButton();
        xRegexField1 = new XRegexField();
        jRadioButton3 = new JRadioButton();
        jScrollPane1 = new JScrollPane();
        jTableFileSet = new XTable();
        jPanelEditorBar = new JPanel();
        jButtonEditFilter = new ZeroMarginButton();
        jButtonAddFilter = new ZeroMarginButton();
        jButtonDeleteFilter = new ZeroMarginButton();
        jPanel10 = new JPanel();
        jLabel10 = new JLabel();
        jCheckBox1 = new JCheckBox();
        jLabel5 = new JLabel();
        jPanel7 = new JPanel();
        jSpinner1 = new JSpinner();
        jLabel7 = new JLabel();
        jLabel6 = new JLabel();
        jPanel8 = new JPanel();
        jSpinner2 = new JSpinner();
        jLabel8 = new JLabel();
        jPanelVars = new JPanel();
        // varPanels is the same object as varPanel, which the constructor creates before this
        // method is called; it is placed on the Variables tab.
        varPanels = varPanel;
        jPanel14 = new JPanel();
        jLabelMsg = new JLabel();
        jLabelFiller = new JLabel();
        xSeparator1 = new XSeparator();
        jPanel2 = new JPanel();
        jButtonHelp = new JButton();
        jPanel3 = new JPanel();
        jButtonCancel = new JButton();
        jButtonOk = new JButton();

        // A window close disposes the dialog without setting okPressed, so edit treats it like
        // Cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        jPanel1.setLayout(new GridBagLayout());

        jLabel1.setText("Trigger Name:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        jPanel1.add(jLabel1, gridBagConstraints);

        jTextField1.setName("triggerName"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 5);
        jPanel1.add(jTextField1, gridBagConstraints);

        jLabel9.setText("Description:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        jPanel1.add(jLabel9, gridBagConstraints);

        jTextField3.setName("description"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 5);
        jPanel1.add(jTextField3, gridBagConstraints);

        jPanel5.setLayout(new GridBagLayout());

        jLabel4.setText("Directory to watch:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(8, 5, 0, 5);
        jPanel5.add(jLabel4, gridBagConstraints);

        jPanel4.setLayout(new GridBagLayout());

        jLabel2.setText("Asset:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 10, 0, 5);
        jPanel4.add(jLabel2, gridBagConstraints);

        // The asset control's action handler has an empty body, so selecting an asset triggers no
        // revalidation from here.
        xAssetNameControl21.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                xAssetNameControl21ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        jPanel4.add(xAssetNameControl21, gridBagConstraints);

        jLabel3.setText("Path:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 10, 0, 5);
        jPanel4.add(jLabel3, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        jPanel4.add(xFileNameControl21, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 5);
        jPanel5.add(jPanel4, gridBagConstraints);

        jPanel6.setLayout(new GridBagLayout());

        // buttonGroup2 makes the three match-mode radio buttons mutually exclusive.
        buttonGroup2.add(jRadioButton1);
        jRadioButton1.setText("Match all files");
        jRadioButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButton1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        jPanel6.add(jRadioButton1, gridBagConstraints);

        buttonGroup2.add(jRadioButton2);
        jRadioButton2.setText("Match regular expression:");
        jRadioButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButton2ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        jPanel6.add(jRadioButton2, gridBagConstraints);

        xRegexField1.setName("regex"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 27, 0, 5);
        jPanel6.add(xRegexField1, gridBagConstraints);

        buttonGroup2.add(jRadioButton3);
        jRadioButton3.setText("Match a file set:");
        jRadioButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButton3ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        jPanel6.add(jRadioButton3, gridBagConstraints);

        jScrollPane1.setMinimumSize(new Dimension(23, 80));
        jScrollPane1.setPreferredSize(new Dimension(240, 404));

        // Placeholder four-by-four model; edit replaces it with filterModel before the dialog is
        // shown.
        jTableFileSet.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jTableFileSet.setFillsViewportHeight(true);
        // A double click on the table opens the editor for the selected row.
        jTableFileSet.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jTableFileSetMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(jTableFileSet);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 27, 0, 5);
        jPanel6.add(jScrollPane1, gridBagConstraints);

        jPanelEditorBar.setLayout(new GridBagLayout());

        // Icons are loaded from the classpath; a missing resource yields a null URL and the
        // ImageIcon constructor fails.
        jButtonEditFilter.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-edit.png"))); // NOI18N
        jButtonEditFilter.setToolTipText("Edit File Entry");
        jButtonEditFilter.setBorderPainted(false);
        jButtonEditFilter.setContentAreaFilled(false);
        jButtonEditFilter.setMargin(new Insets(0, 0, 0, 0));
        jButtonEditFilter.setMaximumSize(new Dimension(23, 23));
        jButtonEditFilter.setMinimumSize(new Dimension(23, 23));
        jButtonEditFilter.setPreferredSize(new Dimension(23, 23));
        jButtonEditFilter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonEditFilterActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        jPanelEditorBar.add(jButtonEditFilter, gridBagConstraints);

        jButtonAddFilter.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-add.png"))); // NOI18N
        jButtonAddFilter.setToolTipText("Add File Entry");
        jButtonAddFilter.setBorderPainted(false);
        jButtonAddFilter.setContentAreaFilled(false);
        jButtonAddFilter.setMargin(new Insets(0, 0, 0, 0));
        jButtonAddFilter.setMaximumSize(new Dimension(23, 23));
        jButtonAddFilter.setMinimumSize(new Dimension(23, 23));
        jButtonAddFilter.setPreferredSize(new Dimension(23, 23));
        jButtonAddFilter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddFilterActionPerformed(evt);
            }
        });
        jPanelEditorBar.add(jButtonAddFilter, new GridBagConstraints());

        jButtonDeleteFilter.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-delete.png"))); // NOI18N
        jButtonDeleteFilter.setToolTipText("Remove File Entry");
        jButtonDeleteFilter.setBorderPainted(false);
        jButtonDeleteFilter.setContentAreaFilled(false);
        jButtonDeleteFilter.setMargin(new Insets(0, 0, 0, 0));
        jButtonDeleteFilter.setMaximumSize(new Dimension(23, 23));
        jButtonDeleteFilter.setMinimumSize(new Dimension(23, 23));
        jButtonDeleteFilter.setPreferredSize(new Dimension(23, 23));
        jButtonDeleteFilter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDeleteFilterActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        jPanelEditorBar.add(jButtonDeleteFilter, gridBagConstraints);

        jPanel10.setLayout(new GridBagLayout());

        jLabel10.setFont(new Font("Lucida Grande", Font.PLAIN, 10)); // NOI18N
        jLabel10.setHorizontalAlignment(SwingConstants.RIGHT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        jPanel10.add(jLabel10, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanelEditorBar.add(jPanel10, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        jPanel6.add(jPanelEditorBar, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 5, 0, 0);
        jPanel5.add(jPanel6, gridBagConstraints);

        jCheckBox1.setText("Match if files exists on startup");
        jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        jPanel5.add(jCheckBox1, gridBagConstraints);

        jLabel5.setText("Minimum Size:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        jPanel5.add(jLabel5, gridBagConstraints);

        jPanel7.setLayout(new GridBagLayout());

        // Minimum size starts at 1 byte, allows 0 and has no upper bound (null maximum), in steps
        // of 1.
        jSpinner1.setModel(new SpinnerNumberModel(1, 0, null, 1));
        jSpinner1.setMinimumSize(new Dimension(137, 28));
        jSpinner1.setPreferredSize(new Dimension(137, 28));
        jSpinner1.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jSpinner1StateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel7.add(jSpinner1, gridBagConstraints);

        jLabel7.setText("Bytes");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        jPanel7.add(jLabel7, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 5);
        jPanel5.add(jPanel7, gridBagConstraints);

        jLabel6.setText("Stable Time:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 5, 10, 5);
        jPanel5.add(jLabel6, gridBagConstraints);

        jPanel8.setLayout(new GridBagLayout());

        // Stable time starts at 15 seconds, ranges from 1 to 86400 (one day) and steps by 5.
        jSpinner2.setModel(new SpinnerNumberModel(15, 1, 86400, 5));
        jSpinner2.setMinimumSize(new Dimension(137, 28));
        jSpinner2.setPreferredSize(new Dimension(137, 28));
        jSpinner2.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jSpinner2StateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel8.add(jSpinner2, gridBagConstraints);

        jLabel8.setText("Seconds");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        jPanel8.add(jLabel8, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 10, 5);
        jPanel5.add(jPanel8, gridBagConstraints);

        jTabbedPane1.addTab("File Trigger Settings", jPanel5);

        jPanelVars.setLayout(new GridBagLayout());

        GroupLayout varPanelsLayout = new GroupLayout(varPanels);
        varPanels.setLayout(varPanelsLayout);
        varPanelsLayout.setHorizontalGroup(
            varPanelsLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 923, Short.MAX_VALUE)
        );
        varPanelsLayout.setVerticalGroup(
            varPanelsLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 947, Short.MAX_VALUE)
        );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        jPanelVars.add(varPanels, gridBagConstraints);

        jTabbedPane1.addTab("Variables", jPanelVars);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(15, 0, 0, 0);
        jPanel1.add(jTabbedPane1, gridBagConstraints);

        jPanel14.setPreferredSize(new Dimension(16, 16));
        jPanel14.setLayout(new GridBagLayout());

        // Red text with a warning icon; updateButtons sets the text and visibility, and swaps the
        // icon in read-only mode.
        jLabelMsg.setForeground(new Color(255, 0, 0));
        jLabelMsg.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/warning.png"))); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        jPanel14.add(jLabelMsg, gridBagConstraints);

        jLabelFiller.setText(" ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        jPanel14.add(jLabelFiller, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        jPanel1.add(jPanel14, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(jPanel1, gridBagConstraints);

        GroupLayout xSeparator1Layout = new GroupLayout(xSeparator1);
        xSeparator1.setLayout(xSeparator1Layout);
        xSeparator1Layout.setHorizontalGroup(
            xSeparator1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 921, Short.MAX_VALUE)
        );
        xSeparator1Layout.setVerticalGroup(
            xSeparator1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 1, Short.MAX_VALUE)
        );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        getContentPane().add(xSeparator1, gridBagConstraints);

        jPanel2.setLayout(new GridBagLayout());

        jButtonHelp.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png"))); // NOI18N
        jButtonHelp.setBorderPainted(false);
        jButtonHelp.setContentAreaFilled(false);
        jButtonHelp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonHelpActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        jPanel2.add(jButtonHelp, gridBagConstraints);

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

        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        jPanel2.add(jButtonCancel, gridBagConstraints);

        jButtonOk.setText("OK");
        jButtonOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOkActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        jPanel2.add(jButtonOk, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(jPanel2, gridBagConstraints);

        pack();
    }

    /**
     * Set only by the OK handler and read by edit once the modal setVisible call returns.
     */
    private boolean okPressed = false;

    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private JButton jButtonAddFilter;
    private JButton jButtonCancel;
    private JButton jButtonDeleteFilter;
    private JButton jButtonEditFilter;
    private JButton jButtonHelp;
    private JButton jButtonOk;
    private JCheckBox jCheckBox1;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JLabel jLabelFiller;
    private JLabel jLabelMsg;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel14;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanelEditorBar;
    private JPanel jPanelVars;
    private JRadioButton jRadioButton1;
    private JRadioButton jRadioButton2;
    private JRadioButton jRadioButton3;
    private JScrollPane jScrollPane1;
    private JSpinner jSpinner1;
    private JSpinner jSpinner2;
    private JTabbedPane jTabbedPane1;
    /**
     * Created as an XTable in initComponents but held through the JTable type.
     */
    private JTable jTableFileSet;
    private JTextField jTextField1;
    private JTextField jTextField3;
    private JPanel varPanels;
    private XAssetNameControl2 xAssetNameControl21;
    private XFileNameControl2 xFileNameControl21;
    private XRegexField xRegexField1;
    private XSeparator xSeparator1;

    /**
     * okPressed is set before the dialog is hidden, so edit sees true when the blocking setVisible
     * call returns.
     */
    private void jButtonOkActionPerformed(ActionEvent evt) {
        okPressed = true;
        setVisible(false);
        dispose();
    }

    /**
     * Leaves okPressed false, so edit returns without writing anything back.
     */
    private void jButtonCancelActionPerformed(ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    private void jButtonHelpActionPerformed(ActionEvent evt) {
        // Opens the help topic for file triggers by its fixed key.
        Sitpm.launchHelp("wf-file-trigger");
    }

    /**
     * Each radio handler defers its work with invokeLater, reports the new mode to the
     * "filterType" tracker when one exists and then revalidates.
     */
    private void jRadioButton1ActionPerformed(ActionEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if ( objStates.containsKey("filterType")) {
                    objStates.get("filterType").changed(FileTriggerFilterType.AllMatch);
                }
                updateButtons();
            }
        });
    }

    /**
     * Reports the new minimum size to the "minSize" tracker, if registered, and revalidates; the
     * stable time handler below does the same with "stableTime".
     */
    private void jSpinner1StateChanged(ChangeEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Integer i = Integer.valueOf((Integer)jSpinner1.getValue());
                if ( objStates.containsKey("minSize")) {
                    objStates.get("minSize").changed(i);
                }
                updateButtons();
            }
        });
    }

    private void jSpinner2StateChanged(ChangeEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Integer i = Integer.valueOf((Integer)jSpinner2.getValue());
                if ( objStates.containsKey("stableTime")) {
                    objStates.get("stableTime").changed(i);
                }
                updateButtons();
            }
        });
    }

    private void jRadioButton2ActionPerformed(ActionEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if ( objStates.containsKey("filterType")) {
                    objStates.get("filterType").changed(FileTriggerFilterType.RegexMatch);
                }
                updateButtons();
            }
        });
    }

    private void jRadioButton3ActionPerformed(ActionEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if ( objStates.containsKey("filterType")) {
                    objStates.get("filterType").changed(FileTriggerFilterType.GroupMatch);
                }
                updateButtons();
            }
        });
    }

    /**
     * Reports the checkbox's new boolean state to the "matchOnExisting" tracker and revalidates.
     */
    private void jCheckBox1ActionPerformed(ActionEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if ( objStates.containsKey("matchOnExisting")) {
                    objStates.get("matchOnExisting").changed(Boolean.valueOf(jCheckBox1.isSelected()));
                }
                updateButtons();
            }
        });
    }

    /**
     * Edits the selected row. A row index below zero means no selection and the handler returns. A
     * null result from the filter dialog leaves the list unchanged; otherwise the edited filter
     * replaces the entry at the same index, so the row order is kept.
     */
    private void jButtonEditFilterActionPerformed(ActionEvent evt) {
        int ix = jTableFileSet.getSelectedRow();
        if ( ix < 0 ) return;
        FileTriggerFilter filter = ConfigureFileTriggerFilterDialog.edit(parent, fileTriggerFilters.get(ix));
        if ( filter != null ) {
            fileTriggerFilters.remove(ix);
            fileTriggerFilters.add(ix, filter);
            int sr = fileTriggerFilters.size() - 1;
            // A TableModelEvent built from the model alone marks all rows as changed, so the table
            // rereads the list.
            jTableFileSet.tableChanged(new javax.swing.event.TableModelEvent(jTableFileSet.getModel()));
            if ( objStates.containsKey("filters")) {
                objStates.get("filters").changed(fileTriggerFilters);
            }
        }
        updateButtons();
    }

    /**
     * Appends a new filter from the add dialog. A null result, or a filter equal to an existing
     * entry by equals, changes nothing, though the buttons are still revalidated.
     */
    private void jButtonAddFilterActionPerformed(ActionEvent evt) {
        FileTriggerFilter filter = ConfigureFileTriggerFilterDialog.add(parent);
        if ( filter != null ) {
            if ( !fileTriggerFilters.contains(filter) ) {
                fileTriggerFilters.add(filter);
                int sr = fileTriggerFilters.size() - 1;
                jTableFileSet.tableChanged(new javax.swing.event.TableModelEvent(jTableFileSet.getModel()));
                if ( objStates.containsKey("filters")) {
                    objStates.get("filters").changed(fileTriggerFilters);
                }
            }
        }
        updateButtons();
    }

    /**
     * Removes the selected row from the working list, refreshes the table, reports the new list to
     * the "filters" tracker and revalidates.
     */
    private void jButtonDeleteFilterActionPerformed(ActionEvent evt) {
        int sr = jTableFileSet.getSelectedRow();
        if ( sr < 0 ) return;
        fileTriggerFilters.remove(sr);
        jTableFileSet.tableChanged(new javax.swing.event.TableModelEvent(jTableFileSet.getModel()));
        if ( objStates.containsKey("filters")) {
            objStates.get("filters").changed(fileTriggerFilters);
        }
        updateButtons();
    }

    private void jTableFileSetMouseClicked(MouseEvent evt) {
        // The edit handler ignores its event argument, so null is passed here.
        if ( evt.getClickCount() > 1 ) {
            jButtonEditFilterActionPerformed(null);
        }
    }

    private void xAssetNameControl21ActionPerformed(ActionEvent evt) {
    }

    // * Implement the StateManagedForm interface
    public FormState getFormState() {
        // Returns the tracker that updateButtons consults for isModified.
        return formState;
    }

    public String getFormName() {
        // Fixed name identifying this form type to the StateManagedForm interface.
        return "FileTriggerConfig";
    }
}
