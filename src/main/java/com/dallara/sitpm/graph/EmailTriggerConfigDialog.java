/*
 * Edits an e-mail trigger: name, description, confirmation level, a column of attachment rule
 * panels and a TriggerVarPanel with local and shared variables. Rows are added with Add and
 * removed with Remove, which acts on the row that last reported focus through setFocused. Row
 * edits and row changes call listChanged. When the user confirms, the config is created if missing
 * and filled from the fields and from every row in order. The shared variables go into the global
 * trigger config, which is created when null and set on the editor pane.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.common.XDangerComboBox;
import com.dallara.situate.DangerLevel;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.EmailTriggerConfig;
import com.dallara.wf.config.GlobalTriggerConfig;
import com.dallara.wf.config.TriggerVarMap;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Configures an e-mail trigger: its name, description and confirmation level, the attachment
 * rules (one panel per rule: attachments whose names match go into a variable) and the
 * variables the trigger defines.
 */
public class EmailTriggerConfigDialog extends AbstractConfigDialog {

    private JTextField description;
    private XDangerComboBox danger;
    private TriggerVarPanel varPanel;
    /**
     * Rows are laid out in the order of panels, with each row's gridy equal to its index there.
     */
    private final JPanel lines = new JPanel(new GridBagLayout());
    private final List<EmailAttachmentRefinerPanel> panels = new ArrayList<EmailAttachmentRefinerPanel>();
    /**
     * The row Remove deletes; null when no row has reported focus or after a removal.
     */
    private EmailAttachmentRefinerPanel focused = null;
    private JButton jButtonRemove;

    private EmailTriggerConfigDialog(JFrame frame, WorkflowEditorPane ep) {
        super(frame, "E-mail Trigger Config", "wf-email-trigger", 460, ep);
    }

    public static boolean edit(JFrame frame, Workflow.TriggerRef tr, GlobalTriggerConfig globalTriggerConfig, WorkflowEditorPane ep) {
        final EmailTriggerConfigDialog d = new EmailTriggerConfigDialog(frame, ep);
        EmailTriggerConfig c = (EmailTriggerConfig) tr.getTriggerConfig();
        d.created = c == null;
        d.addNameField("Name:", tr.getTriggerName(), false);
        d.description = d.addRow("Description:", new JTextField());
        d.description.setName("description");
        d.danger = d.addRow("Confirm manual start:", new XDangerComboBox());
        d.danger.setName("danger");

        JPanel att = new JPanel(new BorderLayout());
        JPanel holder = new JPanel(new BorderLayout());
        // The rows sit at NORTH so they keep their preferred height instead of stretching over the
        // scroll area.
        holder.add(d.lines, BorderLayout.NORTH);
        att.add(new JScrollPane(holder), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        JButton add = new JButton("Add");
        d.jButtonRemove = new JButton("Remove");
        buttons.add(add);
        buttons.add(d.jButtonRemove);
        att.add(buttons, BorderLayout.SOUTH);
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A new row starts empty, from a null attachment.
                d.addLine(null);
                d.listChanged();
            }
        });
        d.jButtonRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                d.removeFocused();
            }
        });
        d.addRow("Attachments:", att, true);
        d.varPanel = d.addRow("Variables:", new TriggerVarPanel(ep, false, false), true);
        d.varPanel.setName("triggerVarPanel");

        if (c != null) {
            d.description.setText(c.getDescription());
            // A stored config without a danger level shows level 1, the same as a new trigger.
            d.danger.setDangerLevel(c.getDangerLevel() != null ? c.getDangerLevel() : new DangerLevel(1));
            for (EmailTriggerConfig.Attachment a : c.getAttachments()) {
                d.addLine(a);
            }
        } else {
            d.danger.setDangerLevel(new DangerLevel(1));
        }
        // With no config or no stored map, the local variables start from an empty TriggerVarMap.
        d.varPanel.setLocalVars(c != null && c.getTriggerVarMap() != null ? c.getTriggerVarMap() : new TriggerVarMap());
        d.varPanel.setSharedVars(globalTriggerConfig);
        // The attachment rows are not passed here; their edits reach the dialog through the
        // listChanged listener each row gets in addLine.
        d.track(d.nameField, d.description, d.danger, d.varPanel);

        if (!d.showDialog()) {
            return false;
        }
        if (c == null) {
            c = new EmailTriggerConfig();
        }
        c.setDescription(d.description.getText());
        c.setDangerLevel(d.danger.getDangerLevel());
        // The stored attachments are rebuilt from the rows in display order, replacing the old
        // list.
        List<EmailTriggerConfig.Attachment> l = new ArrayList<EmailTriggerConfig.Attachment>();
        for (EmailAttachmentRefinerPanel p : d.panels) {
            l.add(p.get());
        }
        c.setAttachments(l);
        c.setTriggerVarMap(d.varPanel.getLocalVariables());
        tr.setTriggerConfig(c);
        tr.setTriggerName(d.getNameValue());
        // A missing global config is created so the shared variables are always stored and handed
        // to the editor pane.
        if (globalTriggerConfig == null) {
            globalTriggerConfig = new GlobalTriggerConfig();
        }
        globalTriggerConfig.setTriggerVarMap(d.varPanel.getSharedVariables());
        ep.setGlobalTriggerConfig(globalTriggerConfig);
        return true;
    }

    /**
     * gridy is read before the panel is added to panels, so each new row goes below the last one.
     */
    private void addLine(EmailTriggerConfig.Attachment a) {
        EmailAttachmentRefinerPanel p = new EmailAttachmentRefinerPanel();
        p.set(a);
        p.getFormState().addChangeListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                listChanged();
            }
        });
        GridBagConstraints g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = panels.size();
        g.fill = GridBagConstraints.HORIZONTAL;
        g.weightx = 1.0;
        lines.add(p, g);
        panels.add(p);
        lines.revalidate();
    }

    private void removeFocused() {
        if (focused == null) {
            return;
        }
        // The remaining rows are added again from scratch so their gridy runs 0, 1, 2 without a
        // hole; removing the middle of three rows gives the other two rows 0 and 1.
        panels.remove(focused);
        lines.removeAll();
        List<EmailAttachmentRefinerPanel> l = new ArrayList<EmailAttachmentRefinerPanel>(panels);
        panels.clear();
        for (EmailAttachmentRefinerPanel p : l) {
            GridBagConstraints g = new GridBagConstraints();
            g.gridx = 0;
            g.gridy = panels.size();
            g.fill = GridBagConstraints.HORIZONTAL;
            g.weightx = 1.0;
            lines.add(p, g);
            panels.add(p);
        }
        // Cleared because its panel is no longer in the dialog.
        focused = null;
        lines.revalidate();
        lines.repaint();
        listChanged();
    }

    /**
     * Called by an attachment panel when one of its fields gains the focus: it becomes the one
     * Remove acts on, and the others lose their highlight.
     */
    void setFocused(EmailAttachmentRefinerPanel p) {
        // Only the other rows lose their highlight; p is left as it is.
        for (EmailAttachmentRefinerPanel x : panels) {
            if (x != p) {
                x.setFocused(false);
            }
        }
        focused = p;
        updateButtons();
    }

    @Override
    protected void updateEnabled() {
        // Remove is enabled only while a row is marked as focused.
        jButtonRemove.setEnabled(focused != null);
    }

    @Override
    protected String getInvalidWhy() {
        // Rows are checked in order and the first bad one is reported: a variable made only of
        // whitespace is rejected, while the pattern is rejected only when it is null or empty.
        for (EmailAttachmentRefinerPanel p : panels) {
            EmailTriggerConfig.Attachment a = p.get();
            if (a.getVariable() == null || a.getVariable().trim().length() == 0) {
                return "Each attachment rule needs a variable";
            }
            if (a.getMatches() == null || a.getMatches().length() == 0) {
                return "Each attachment rule needs a pattern";
            }
        }
        return null;
    }
}
