/*
 * Shows a modal window of preference pages, where each PreferencePanel added is kept in three
 * places at once: the panels list, the list model shown on the left and the card panel on the
 * right under the page's name. Selecting a list entry flips the card panel to the page of that
 * name, and the Help button opens the selected page's help topic. OK calls savePreferences on
 * every page in the order the pages were added and then disposes the dialog; Cancel only disposes
 * it.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.preference.GeneralPreferencePanel;
import com.dallara.sitpm.preference.LoginPreferencePanel;
import com.dallara.sitpm.preference.PreferenceMgr;
import com.dallara.sitpm.preference.PreferencePanel;
import com.dallara.sitpm.preference.WorkflowPreferencePanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The client preferences: a list of pages on the left (General, Login and Workflow) and the chosen
 * page on the right. The pages store most settings as they change; OK also asks each page to save.
 */
public class PreferencesDialog extends JDialog implements PreferenceMgr
{
    /**
     * Pages in the order they were added; addConfigPanel and removeConfigPanel change this list,
     * listModel and cards together, so the three hold the same pages.
     */
    private final List<PreferencePanel> panels = new ArrayList<PreferencePanel>();
    private final DefaultListModel<PreferencePanel> listModel = new DefaultListModel<PreferencePanel>();
    private final JList<PreferencePanel> list = new JList<PreferencePanel>(listModel);
    /**
     * Each page's component is added under its getName, which is the key the selection listener
     * passes to show, so each page needs a name of its own.
     */
    private final JPanel cards = new JPanel(new CardLayout());

    /**
     * Opens the dialog (modal) over the parent.
     */
    public static void open(Frame parent)
    {
        // The dialog is modal, so setVisible blocks here until OK, Cancel or the window close
        // hides it.
        PreferencesDialog d = new PreferencesDialog(parent);
        d.setVisible(true);
    }

    public PreferencesDialog(Frame parent)
    {
        super(parent, "Preferences", true);
        initComponents();
        addConfigPanel(new GeneralPreferencePanel());
        addConfigPanel(new LoginPreferencePanel());
        addConfigPanel(new WorkflowPreferencePanel());
        // Selecting the first entry after the pages are added fires the selection listener, so the
        // list highlight and the visible card start on the same page.
        list.setSelectedIndex(0);
        setSize(new Dimension(Sitpm.scaleToFont(760), Sitpm.scaleToFont(480)));
        setLocationRelativeTo(Sitpm.fixLocation(parent));
    }

    private void initComponents()
    {
        getContentPane().setLayout(new BorderLayout());

        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> l, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                // The default renderer supplies the selection colours and focus; the page's name
                // and icon replace the value's text, with the text under the icon and both
                // centred.
                JLabel c = (JLabel) super.getListCellRendererComponent(l, value, index, isSelected, cellHasFocus);
                PreferencePanel p = (PreferencePanel) value;
                c.setText(p.getName());
                c.setIcon(p.getButtonImage());
                c.setVerticalTextPosition(SwingConstants.BOTTOM);
                c.setHorizontalTextPosition(SwingConstants.CENTER);
                c.setHorizontalAlignment(SwingConstants.CENTER);
                c.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
                return c;
            }
        });
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                PreferencePanel p = list.getSelectedValue();
                // getSelectedValue is null when the selection is cleared; the current card then
                // stays shown.
                if (p != null) {
                    ((CardLayout) cards.getLayout()).show(cards, p.getName());
                }
            }
        });
        JScrollPane sp = new JScrollPane(list);
        // Only the width counts here, since BorderLayout stretches the WEST component to the full
        // height.
        sp.setPreferredSize(new Dimension(Sitpm.scaleToFont(120), 100));
        getContentPane().add(sp, BorderLayout.WEST);

        cards.setBackground(Color.white);
        getContentPane().add(cards, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton help = new JButton("Help");
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        buttons.add(help);
        buttons.add(cancel);
        buttons.add(ok);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter anywhere in the dialog presses OK, which saves every page.
        getRootPane().setDefaultButton(ok);

        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Every page is saved, including pages that were never opened, in the order they
                // were added.
                for (PreferencePanel p : panels) {
                    p.savePreferences();
                }
                dispose();
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        help.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                PreferencePanel p = list.getSelectedValue();
                // With no selection, the general "preferences" topic is used.
                Sitpm.launchHelp(p == null ? "preferences" : p.getHelp());
            }
        });
    }

    public List<PreferencePanel> getPanels()
    {
        // A copy, so callers can iterate over it or change it without touching the dialog's own
        // list.
        return new ArrayList<PreferencePanel>(panels);
    }

    public void addConfigPanel(PreferencePanel p)
    {
        panels.add(p);
        listModel.addElement(p);
        cards.add(p.getPreferencePanel(), p.getName());
    }

    public void removeConfigPanel(PreferencePanel p)
    {
        // Removes the page from all three holders; a page that is not present leaves each of them
        // unchanged.
        panels.remove(p);
        listModel.removeElement(p);
        cards.remove(p.getPreferencePanel());
    }
}
