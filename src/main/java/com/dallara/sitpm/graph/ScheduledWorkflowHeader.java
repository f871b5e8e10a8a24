/*
 * Shows and edits the header fields of a workflow: name, description, tags, time zone, two
 * notification flags and three option flags. loadWorkflow copies a Workflow into the fields, or
 * defaults for a new one, with the loading flag raised, and addToWorkflow copies them back.
 * getInvalidWhy checks the name and the time zone, and whether another workflow with the same name
 * exists in the same queue and group. Every edit goes through changed, which renames the editor's
 * tab and asks the editor to update its buttons. The node, the workflow id and the loading flag
 * are the state these steps share.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.common.WorkflowTagsIntelliHints;
import com.dallara.sitpm.datamodel.WorkflowModel;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.tree.WorkflowGroupNode;
import com.dallara.wf.Workflow;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The top of a workflow editor: the workflow's name, description, tags, time zone, notifications
 * and options. What is entered here goes into the workflow built by the editor.
 */
public class ScheduledWorkflowHeader extends JPanel {

    /**
     * Placeholder shown first in the time zone list; selecting it, or nothing, means no zone is
     * stored.
     */
    private static final String SERVER_ZONE = "<server default>";

    /** Option bits: template and JavaScript variables, and the two debugging records. */
    private static final int OPT_TEMPLATE = 1;
    private static final int OPT_JAVASCRIPT = 2;
    /**
     * The debug checkbox stands for two bits, 4 and 8, which together give 12.
     */
    private static final int OPT_DEBUG = 4 | 8;

    private final WorkflowEditorParams params;
    private final WorkflowEditor editor;
    private Node node;
    /**
     * Id of the loaded workflow, kept so getInvalidWhy does not report the workflow's own name as
     * a duplicate.
     */
    private String workflowId = null;
    /**
     * Raised while loadWorkflow sets the fields, so changed ignores the events these settings
     * fire.
     */
    private boolean loading = false;

    public ScheduledWorkflowHeader(WorkflowEditorParams params, WorkflowEditor editor) {
        this.params = params;
        this.editor = editor;
        initComponents();
    }

    /**
     * Fills the fields from the workflow; null for a new one.
     */
    public void loadWorkflow(Node baseNode, Workflow w) {
        loading = true;
        try {
            this.node = baseNode;
            // A new workflow starts with failure notification and template variables on and
            // everything else off; the return still runs the finally block, which clears loading.
            if (w == null) {
                jTextFieldName.setText("");
                jTextFieldDescription.setText("");
                jTextFieldTags.setText("");
                jComboBoxTz.setSelectedItem(SERVER_ZONE);
                jCheckBoxSuccess.setSelected(false);
                jCheckBoxFailure.setSelected(true);
                jCheckBoxTemplate.setSelected(true);
                jCheckBoxJs.setSelected(false);
                jCheckBoxDebug.setSelected(false);
                return;
            }
            workflowId = w.getId();
            jTextFieldName.setText(w.getName());
            jTextFieldDescription.setText(w.getDescription() == null ? "" : w.getDescription());
            jTextFieldTags.setText(w.getKeywords() == null ? "" : w.getKeywords());
            jComboBoxTz.setSelectedItem(w.getTimeZone() == null ? SERVER_ZONE : w.getTimeZone());
            jCheckBoxSuccess.setSelected((w.getNotify() & Workflow.NOTIFY_SUCCESS) != 0);
            jCheckBoxFailure.setSelected((w.getNotify() & Workflow.NOTIFY_FAILURE) != 0);
            jCheckBoxTemplate.setSelected((w.getOptions() & OPT_TEMPLATE) != 0);
            jCheckBoxJs.setSelected((w.getOptions() & OPT_JAVASCRIPT) != 0);
            // Either of the two debug bits checks the box; options 5 (1|4) checks Template and
            // Debug but not JavaScript.
            jCheckBoxDebug.setSelected((w.getOptions() & OPT_DEBUG) != 0);
        } finally {
            loading = false;
        }
    }

    /**
     * Puts the header's values into the workflow and returns it.
     */
    public Workflow addToWorkflow(Workflow wf) {
        wf.setName(jTextFieldName.getText());
        String d = jTextFieldDescription.getText();
        // The description is stored untrimmed, but an empty one becomes null; tags are trimmed
        // first, so whitespace-only tags also become null.
        wf.setDescription(d.length() == 0 ? null : d);
        String k = jTextFieldTags.getText().trim();
        wf.setKeywords(k.length() == 0 ? null : k);
        wf.setTimeZone(getTimeZone());
        wf.setNotify((jCheckBoxSuccess.isSelected() ? Workflow.NOTIFY_SUCCESS : 0)
                | (jCheckBoxFailure.isSelected() ? Workflow.NOTIFY_FAILURE : 0));
        // Only the bits built by getOptions are written, so other bits of the loaded options are
        // not carried over.
        wf.setOptions(getOptions());
        return wf;
    }

    public int getOptions() {
        // Rebuilds the option word from the boxes, and the debug box writes both bits: options 5
        // loaded and saved unchanged become 1|12 = 13.
        return (jCheckBoxTemplate.isSelected() ? OPT_TEMPLATE : 0) | (jCheckBoxJs.isSelected() ? OPT_JAVASCRIPT : 0)
                | (jCheckBoxDebug.isSelected() ? OPT_DEBUG : 0);
    }

    /**
     * The workflow's time zone, null for the server's.
     */
    public String getTimeZone() {
        Object o = jComboBoxTz.getSelectedItem();
        // Null, the placeholder and blank text all map to null, meaning the server default.
        if (o == null || SERVER_ZONE.equals(o) || o.toString().trim().length() == 0) {
            return null;
        }
        return o.toString();
    }

    /**
     * Why the header's values can't be saved, or null.
     */
    public String getInvalidWhy() {
        String name = jTextFieldName.getText();
        if (name.length() == 0) {
            return "The workflow must be named";
        }
        if (!Sitpm.isValidObjectName(name)) {
            return "Invalid workflow name";
        }
        String tz = getTimeZone();
        // A chosen zone must be one of Java's available TimeZone ids.
        if (tz != null && !Arrays.asList(TimeZone.getAvailableIDs()).contains(tz)) {
            return "Unknown time zone";
        }
        // The duplicate check runs only after loadWorkflow has set a node, since the workflow
        // model is reached through it.
        if (node != null) {
            WorkflowModel wm = node.getDataModel().getWorkflowModel();
            String queue = params.getQueueName();
            // Without a queue name in the params, the lookup uses queue "Master" and group "1"; a
            // WorkflowGroupNode base replaces both with its own queue and id.
            if (queue == null || queue.length() == 0) {
                queue = "Master";
            }
            String group = "1";
            if (params.getBaseNode() instanceof WorkflowGroupNode) {
                WorkflowGroupNode wgn = (WorkflowGroupNode) params.getBaseNode();
                queue = wgn.getQueueName();
                group = wgn.getId();
            }
            try {
                String id = wm.findWorkflowId(name, queue, group);
                // A match with the loaded workflow's own id is allowed, so keeping the name of an
                // existing workflow stays valid. When no workflow was loaded, workflowId is null
                // and any match counts as a duplicate.
                if (id != null && !id.equals(workflowId)) {
                    return "A workflow named '" + name + "' already exists here";
                }
            } catch (RuntimeException ex) {
                // entries still loading
            }
        }
        return null;
    }

    public void setReadOnly(boolean v) {
        // Text fields are made non-editable rather than disabled; the combo and the checkboxes are
        // disabled.
        for (JComponent c : new JComponent[] { jTextFieldName, jTextFieldDescription, jTextFieldTags }) {
            ((JTextField) c).setEditable(!v);
        }
        jComboBoxTz.setEnabled(!v);
        jCheckBoxSuccess.setEnabled(!v);
        jCheckBoxFailure.setEnabled(!v);
        jCheckBoxTemplate.setEnabled(!v);
        jCheckBoxJs.setEnabled(!v);
        jCheckBoxDebug.setEnabled(!v);
    }

    private void changed() {
        if (loading) {
            return;
        }
        // Queued on the event thread so the tab rename and the editor's button update run after
        // the current document or action notification has returned.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // An empty name leaves the tab title as it was.
                if (jTextFieldName.getText().length() > 0) {
                    Sitpm.getSitpmFrame().setTabName(editor, jTextFieldName.getText());
                }
                editor.updateButtons();
            }
        });
    }

    private void initComponents() {
        jTextFieldName = new JTextField(20);
        jTextFieldDescription = new JTextField(30);
        jTextFieldTags = new JTextField(20);
        // The zone list is the sorted JVM ids, with the placeholder prepended at index 0.
        String[] ids = TimeZone.getAvailableIDs();
        Arrays.sort(ids);
        String[] zones = new String[ids.length + 1];
        zones[0] = SERVER_ZONE;
        System.arraycopy(ids, 0, zones, 1, ids.length);
        jComboBoxTz = new JComboBox(zones);
        jCheckBoxSuccess = new JCheckBox("Notify success");
        jCheckBoxFailure = new JCheckBox("Notify failure");
        jCheckBoxTemplate = new JCheckBox("Template vars");
        jCheckBoxJs = new JCheckBox("JavaScript vars");
        jCheckBoxDebug = new JCheckBox("Debug");
        jCheckBoxSuccess.setToolTipText("Notify the owner when a run succeeds");
        jCheckBoxFailure.setToolTipText("Notify the owner when a run fails");
        jCheckBoxTemplate.setToolTipText("Variables and edges may use templates");
        jCheckBoxJs.setToolTipText("Variables and edges may use JavaScript");
        jCheckBoxDebug.setToolTipText("Keep debugging records of the variables of each run");

        jTextFieldName.setName("workflowName");
        jTextFieldDescription.setName("workflowDescription");
        jTextFieldTags.setName("workflowTags");
        jComboBoxTz.setName("workflowTimeZone");
        new WorkflowTagsIntelliHints(jTextFieldTags, Sitpm.getTagCache());

        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));

        // Row 0 holds name and description, and row 1 holds tags and time zone. The description
        // spans three columns, so the grid is six columns wide, which matches the checkbox row's
        // gridwidth.
        addField(0, 0, "Name:", jTextFieldName, 1);
        addField(2, 0, "Description:", jTextFieldDescription, 3);
        addField(0, 1, "Tags:", jTextFieldTags, 1);
        addField(2, 1, "Time zone:", jComboBoxTz, 1);

        JPanel checks = new JPanel(new GridBagLayout());
        JCheckBox[] cbs = { jCheckBoxSuccess, jCheckBoxFailure, jCheckBoxTemplate, jCheckBoxJs, jCheckBoxDebug };
        for (int i = 0; i < cbs.length; i++) {
            GridBagConstraints c = new GridBagConstraints();
            c.gridx = i;
            c.gridy = 0;
            c.insets = new Insets(0, 0, 0, 10);
            checks.add(cbs[i], c);
            // Each checkbox reports through changed, like the text fields and the combo below.
            cbs[i].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    changed();
                }
            });
        }
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 6;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 5, 5, 5);
        add(checks, c);

        DocumentListener dl = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                changed();
            }

            public void removeUpdate(DocumentEvent e) {
                changed();
            }

            public void changedUpdate(DocumentEvent e) {
                changed();
            }
        };
        jTextFieldName.getDocument().addDocumentListener(dl);
        jTextFieldDescription.getDocument().addDocumentListener(dl);
        jTextFieldTags.getDocument().addDocumentListener(dl);
        jComboBoxTz.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changed();
            }
        });
    }

    /**
     * Puts a right-aligned label at column x and the field at x + 1, where the field spans width
     * columns and takes extra horizontal space.
     */
    private void addField(int x, int y, String label, JComponent f, int width) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = y;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5, 5, 5, 5);
        add(new JLabel(label), c);
        c = new GridBagConstraints();
        c.gridx = x + 1;
        c.gridy = y;
        c.gridwidth = width;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.insets = new Insets(5, 0, 5, 5);
        add(f, c);
    }

    /**
     * Assigned in initComponents, which the constructor calls before anything else reads them.
     */
    private JCheckBox jCheckBoxDebug;
    private JCheckBox jCheckBoxFailure;
    private JCheckBox jCheckBoxJs;
    private JCheckBox jCheckBoxSuccess;
    private JCheckBox jCheckBoxTemplate;
    private JComboBox jComboBoxTz;
    private JTextField jTextFieldDescription;
    private JTextField jTextFieldName;
    private JTextField jTextFieldTags;
}
