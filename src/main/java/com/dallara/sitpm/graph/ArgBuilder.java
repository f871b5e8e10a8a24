/*
 * The static edit lays out a scrolling column of line panels with Up, Down, Add and Remove, and
 * loads one line per existing argument. On OK it builds a new ArgBuilderConfig from the lines in
 * their current order. The panels list holds that order. relayout rebuilds the grid from it after
 * each add, remove or move and marks the list changed, because line edits are not tracked by this
 * dialog's form state. A line reports focus through setFocused, which picks the line the buttons
 * act on. Each line's own validity feeds getInvalidWhy.
 */
package com.dallara.sitpm.graph;

import com.dallara.wf.config.ArgBuilderConfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Builds the arguments of a command from conditional parts, one line per part: when its "if"
 * expression holds its value is added to the command line, otherwise its "otherwise" value when
 * it has one.
 */
public class ArgBuilder extends AbstractConfigDialog {

    private final JPanel lines = new JPanel(new GridBagLayout());
    private final List<ArgBuilderLinePanel> panels = new ArrayList<ArgBuilderLinePanel>();
    private ArgBuilderLinePanel focused = null;
    private JButton jButtonRemove;
    private JButton jButtonUp;
    private JButton jButtonDown;

    private ArgBuilder(Component parent, WorkflowEditorPane ep) {
        super(parent, "Argument Builder", "wf-rexec-config", 380, ep);
    }

    /**
     * Blocks until closed; the new arguments on OK, null otherwise.
     */
    public static ArgBuilderConfig edit(Component parent, ArgBuilderConfig c, WorkflowEditorPane ep) {
        final ArgBuilder d = new ArgBuilder(parent, ep);
        d.created = c == null;
        JPanel holder = new JPanel(new BorderLayout());
        // Placing the lines at NORTH keeps them at their preferred height at the top rather than
        // stretched over the scroll pane.
        holder.add(d.lines, BorderLayout.NORTH);
        d.addWide(new JScrollPane(holder), true);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        JButton add = new JButton("Add");
        d.jButtonRemove = new JButton("Remove");
        d.jButtonUp = new JButton("Up");
        d.jButtonDown = new JButton("Down");
        buttons.add(d.jButtonUp);
        buttons.add(d.jButtonDown);
        buttons.add(add);
        buttons.add(d.jButtonRemove);
        d.addWide(buttons, false);
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                d.addLine(null);
                d.listChanged();
            }
        });
        d.jButtonRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Focus is cleared after a removal, so Remove, Up and Down stay disabled until
                // another line gains focus.
                d.panels.remove(d.focused);
                d.focused = null;
                d.relayout();
            }
        });
        d.jButtonUp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                d.move(-1);
            }
        });
        d.jButtonDown.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                d.move(1);
            }
        });
        if (c != null) {
            for (ArgBuilderConfig.ArgBuilderArg a : c.getArgs()) {
                d.addLine(a);
            }
        }
        if (!d.showDialog()) {
            return null;
        }
        ArgBuilderConfig n = new ArgBuilderConfig();
        // Arguments come out in the order of panels, which is the order shown after any moves.
        for (ArgBuilderLinePanel p : d.panels) {
            n.getArgs().add(p.get());
        }
        return n;
    }

    private void addLine(ArgBuilderConfig.ArgBuilderArg a) {
        ArgBuilderLinePanel p = new ArgBuilderLinePanel();
        p.set(a);
        // A change inside a line counts as a change of the list, since this dialog does not track
        // the line's fields itself.
        p.getFormState().addChangeListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                listChanged();
            }
        });
        panels.add(p);
        relayout();
    }

    private void move(int by) {
        int i = panels.indexOf(focused);
        int j = i + by;
        // With no focused line i is -1 and nothing moves. The ends are kept too: with three lines
        // and the last focused, move(1) gives j=3 and returns.
        if (i < 0 || j < 0 || j >= panels.size()) {
            return;
        }
        // Remove, then insert at the new index: [a,b,c] with b focused and move(-1) gives [a,c]
        // and then [b,a,c].
        panels.remove(i);
        panels.add(j, focused);
        relayout();
    }

    private void relayout() {
        // Every panel is re-added with gridy equal to its index, so the rows on screen always
        // follow the list.
        lines.removeAll();
        for (int i = 0; i < panels.size(); i++) {
            GridBagConstraints g = new GridBagConstraints();
            g.gridx = 0;
            g.gridy = i;
            g.fill = GridBagConstraints.HORIZONTAL;
            g.weightx = 1.0;
            lines.add(panels.get(i), g);
        }
        lines.revalidate();
        lines.repaint();
        // Adds, removals and moves all pass through here, so each of them marks the list as
        // changed.
        listChanged();
    }

    /**
     * Called by a line when one of its fields gains the focus: it becomes the line Remove, Up
     * and Down act on.
     */
    void setFocused(ArgBuilderLinePanel p) {
        // The other lines drop their focus flag so that only one line shows as focused.
        for (ArgBuilderLinePanel x : panels) {
            if (x != p) {
                x.setFocused(false);
            }
        }
        focused = p;
        updateButtons();
    }

    @Override
    protected void updateEnabled() {
        // The buttons are created in edit after the base constructor, so calls made before that
        // find them null.
        if (jButtonRemove == null) {
            return;
        }
        int i = panels.indexOf(focused);
        jButtonRemove.setEnabled(i >= 0);
        jButtonUp.setEnabled(i > 0);
        // Example: with 3 lines and index 1 focused, all three buttons are enabled. At index 2,
        // Down is off; at index 0, Up is off.
        jButtonDown.setEnabled(i >= 0 && i < panels.size() - 1);
    }

    @Override
    protected String getInvalidWhy() {
        for (ArgBuilderLinePanel p : panels) {
            // updateButtons is run on each line before its validity is read. The first invalid
            // line's reason is returned, so a later line's problem appears only once the earlier
            // lines are valid.
            p.updateButtons();
            if (!p.isContentValid()) {
                return p.getInvalidWhy();
            }
        }
        return null;
    }
}
