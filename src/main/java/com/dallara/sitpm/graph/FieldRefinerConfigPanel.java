/*
 * Lays out labelled fields in a two-column grid. When start is called, it records each field's
 * value as a baseline and listens to text and button edits. On every edit the subclass's unload
 * writes all fields into the refiner configuration. Each field is then compared with its baseline,
 * and a RefinerConfigEvent is fired that carries the configuration and whether anything differs.
 * Subclasses must add all their fields with addField before calling start.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.event.RefinerConfigEvent;
import com.dallara.wf.Workflow;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A refiner configuration panel made of labelled fields. Every edit is written to the refiner's
 * configuration at once and reported to the refiner editor, modified when any field differs from
 * what it showed first.
 */
abstract class FieldRefinerConfigPanel extends AbstractRefinerConfigPanel {

    protected final Workflow.RefinerRef refinerRef;
    /**
     * fields and initial are parallel: initial.get(i) is the baseline of fields.get(i), and
     * initial is filled only by start.
     */
    private final List<JComponent> fields = new ArrayList<JComponent>();
    private final List<String> initial = new ArrayList<String>();
    /**
     * The next free grid row; each addField takes one row, and start puts a filler in the row
     * after the last.
     */
    private int row = 0;

    protected FieldRefinerConfigPanel(Workflow.RefinerRef refinerRef) {
        super();
        this.refinerRef = refinerRef;
        setLayout(new GridBagLayout());
    }

    /**
     * The label goes in column 0, aligned right, and the component in column 1, stretched
     * horizontally with weightx 1 so it takes the spare width. c itself is returned so a subclass
     * can add and assign in one statement.
     */
    protected <T extends JComponent> T addField(String label, T c) {
        GridBagConstraints g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = row;
        g.anchor = GridBagConstraints.EAST;
        g.insets = new Insets(5, 5, 5, 5);
        add(new JLabel(label), g);
        g = new GridBagConstraints();
        g.gridx = 1;
        g.gridy = row;
        g.fill = GridBagConstraints.HORIZONTAL;
        g.weightx = 1.0;
        g.insets = new Insets(5, 0, 5, 5);
        add(c, g);
        row++;
        fields.add(c);
        return c;
    }

    /**
     * Call once the fields show the configuration: their values are the baseline, and from then
     * on each edit is written back and reported.
     */
    protected void start() {
        // An empty panel with weighty 1 below the last field takes the spare height, keeping the
        // fields packed at the top.
        GridBagConstraints g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = row;
        g.weighty = 1.0;
        add(new JPanel(), g);
        for (JComponent c : fields) {
            // Components that are neither text nor buttons get the baseline "" and no listener, so
            // they never cause an event.
            initial.add(valueOf(c));
            if (c instanceof JTextComponent) {
                ((JTextComponent) c).getDocument().addDocumentListener(new DocumentListener() {
                    public void insertUpdate(DocumentEvent e) {
                        edited();
                    }

                    public void removeUpdate(DocumentEvent e) {
                        edited();
                    }

                    public void changedUpdate(DocumentEvent e) {
                        edited();
                    }
                });
            } else if (c instanceof AbstractButton) {
                ((AbstractButton) c).addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        edited();
                    }
                });
            }
        }
    }

    /**
     * Text components give their text, and buttons give "true" or "false" from isSelected, so a
     * checked box compares as "true" against a baseline "false"; anything else gives "".
     */
    private static String valueOf(JComponent c) {
        if (c instanceof JTextComponent) {
            return ((JTextComponent) c).getText();
        }
        if (c instanceof AbstractButton) {
            return String.valueOf(((AbstractButton) c).isSelected());
        }
        return "";
    }

    private void edited() {
        // unload runs first, so the event carries a configuration that already holds this edit.
        unload();
        boolean modified = false;
        for (int i = 0; i < fields.size(); i++) {
            // modified is true if any field differs from its baseline; typing a letter and
            // deleting it again restores the baseline, and the next event reports false.
            modified |= !valueOf(fields.get(i)).equals(initial.get(i));
        }
        fireRefinerConfigEvent(new RefinerConfigEvent(this, refinerRef.getRefinerConfig(), modified));
    }

    /**
     * Writes the fields into the configuration.
     */
    protected abstract void unload();

    @Override
    public Workflow.RefinerRef getRefinerRef() {
        return refinerRef;
    }
}
