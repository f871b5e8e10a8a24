/*
 * Lets the user type one crontab line and previews, while they type, the sub-schedules a
 * CrontabConverter makes of it. create builds a modal dialog and hands it the converter and field
 * parser. It then blocks in setVisible until OK, Cancel or a window close. Each edit of the text
 * field reruns updateButtons, which calls the static convert and refills the list. The list in
 * converted goes back to the caller only when OK was pressed, and OK is enabled only while the
 * current text converts to at least one sub-schedule.
 */
package com.dallara.sitpm.cron;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.cron.CrontabEntry;
import com.dallara.situate.cron.CrontabFieldParser;
import com.dallara.situate.cron.CrontabParser;
import com.dallara.wf.schedule.SubSchedule;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Asks for one crontab line ("min hour dom month dow [command]") and shows the sub-schedules it
 * converts to. The schedule dialog adds them to its include list.
 */
public class CrontabConverterDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Set by create right after construction and before the first updateButtons call. Until then
     * they are null, but no conversion runs because the text field is still empty.
     */
    private CrontabConverter converter;
    private CrontabFieldParser fieldParser;
    /**
     * The sub-schedules of the current text, or null whenever the text is empty or fails to parse
     * or convert; create returns this list when okPressed is true.
     */
    private List<SubSchedule> converted = null;
    /**
     * True only after the OK button; Cancel or closing the window leaves it false, so create
     * returns null.
     */
    private boolean okPressed = false;

    private CrontabConverterDialog(Window parent) {
        // Application modality makes the setVisible(true) call in create block until the dialog is
        // hidden.
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        initComponents();
        SitWindowAdapter.attach(this, "Import Crontab Entry", null, new Dimension(400, 260), jButtonOk, jButtonCancel, jButtonHelp);
    }

    /**
     * Blocks until the dialog is closed. Returns the converted sub-schedules when OK was pressed,
     * otherwise null.
     */
    public static List<SubSchedule> create(Component parent, CrontabConverter converter, CrontabFieldParser fieldParser) {
        // Picks the owner window: the window containing parent, parent itself when it already is a
        // window, or the application frame when neither gives one, as when parent is null or not
        // yet inside a window.
        Window w = parent == null ? null : SwingUtilities.getWindowAncestor(parent);
        if (parent instanceof Window) {
            w = (Window) parent;
        }
        if (w == null) {
            w = Sitpm.getFrame();
        }
        CrontabConverterDialog d = new CrontabConverterDialog(w);
        d.converter = converter;
        d.fieldParser = fieldParser;
        // Sets the first state before showing: with an empty field this shows "Enter a crontab
        // entry" and leaves OK disabled.
        d.updateButtons();
        d.setVisible(true);
        // Reached once the modal dialog has been hidden by OK, Cancel or closing.
        if (d.okPressed) {
            return d.converted;
        }
        return null;
    }

    /**
     * Parses and converts the line as typed. Five fields without a command are accepted; the
     * command plays no part in the schedule.
     */
    static List<SubSchedule> convert(String line, CrontabConverter converter, CrontabFieldParser fieldParser)
            throws ParseException, InvalidCrontabEntryException {
        // Trimming first and splitting on runs of whitespace means "30  2 * * 1-5" with a double
        // space still counts as five fields.
        String s = line.trim();
        // A five-field line gets the word "command" appended so it has a command field like a full
        // crontab line; for example "30 2 * * 1-5" is parsed as "30 2 * * 1-5 command". Lines with
        // six or more fields pass unchanged.
        if (s.split("\\s+").length == 5) {
            s = s + " command";
        }
        CrontabEntry e = CrontabParser.parse(s, fieldParser);
        // A null result from the parser becomes a ParseException at offset 0, so callers handle it
        // like any other line that does not parse.
        if (e == null) {
            throw new ParseException("The entry is commented out", 0);
        }
        return converter.convert(e);
    }

    void updateButtons() {
        // Always starts from a null result and an empty list. A failing edit therefore never
        // leaves the sub-schedules of an earlier text on screen or available to OK.
        String why = null;
        converted = null;
        listModel.clear();
        String line = jTextFieldEntry.getText();
        if (line.trim().length() == 0) {
            why = "Enter a crontab entry";
        } else {
            try {
                converted = convert(line, converter, fieldParser);
                // Null elements of the converter's list are left out of the preview but stay in
                // converted.
                for (SubSchedule s : converted) {
                    if (s != null) {
                        listModel.addElement(s.toString());
                    }
                }
            } catch (ParseException ex) {
                why = "Invalid entry: " + ex.getMessage();
            } catch (InvalidCrontabEntryException ex) {
                why = ex.getMessage();
            } catch (RuntimeException ex) {
                why = "Invalid entry";
            }
        }
        if (why != null) {
            converted = null;
            jLabelMsg.setText(why);
            jLabelMsg.setVisible(true);
        } else {
            jLabelMsg.setVisible(false);
        }
        // An empty result, from an entry that converts to no sub-schedules, keeps OK disabled just
        // as an error does.
        jButtonOk.setEnabled(converted != null && converted.size() > 0);
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        jTextFieldEntry = new JTextField();
        jLabel2 = new JLabel();
        jList1 = new JList(listModel);
        jLabelMsg = new JLabel();
        JPanel jPanelButtons = new JPanel();
        jButtonOk = new JButton();
        jButtonCancel = new JButton();
        jButtonHelp = new JButton();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        jLabel1.setText("Crontab entry:");
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(10, 10, 5, 5);
        getContentPane().add(jLabel1, c);

        jTextFieldEntry.setName("crontabEntry");
        jTextFieldEntry.setToolTipText("For example: 30 2 * * 1-5 /usr/local/bin/backup");
        // Every insert, removal or attribute change reconverts the whole line, so the preview and
        // OK always match the current text.
        jTextFieldEntry.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                updateButtons();
            }

            public void removeUpdate(DocumentEvent e) {
                updateButtons();
            }

            public void changedUpdate(DocumentEvent e) {
                updateButtons();
            }
        });
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.insets = new Insets(10, 0, 5, 10);
        getContentPane().add(jTextFieldEntry, c);

        jLabel2.setText("Sub-schedules:");
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(0, 10, 5, 5);
        getContentPane().add(jLabel2, c);

        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 1;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.insets = new Insets(0, 0, 5, 10);
        getContentPane().add(new JScrollPane(jList1), c);

        jLabelMsg.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/warning.png")));
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 10, 5, 10);
        getContentPane().add(jLabelMsg, c);

        jButtonHelp.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png")));
        jButtonHelp.setBorderPainted(false);
        jButtonHelp.setContentAreaFilled(false);
        jButtonHelp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Sitpm.launchHelp("wf-schedule-trigger");
            }
        });
        jButtonOk.setText("OK");
        jButtonOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Set before hiding because hiding ends the blocking setVisible call in create,
                // which then reads okPressed.
                okPressed = true;
                setVisible(false);
                dispose();
            }
        });
        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okPressed = false;
                setVisible(false);
                dispose();
            }
        });
        jPanelButtons.add(jButtonHelp);
        jPanelButtons.add(jButtonCancel);
        jPanelButtons.add(jButtonOk);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(0, 5, 5, 5);
        getContentPane().add(jPanelButtons, c);

        pack();
    }

    /**
     * Initialized in its declaration, so it already exists when the constructor's initComponents
     * call builds jList1 on it.
     */
    private DefaultListModel listModel = new DefaultListModel();
    private JButton jButtonCancel;
    private JButton jButtonHelp;
    private JButton jButtonOk;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabelMsg;
    private JList jList1;
    private JTextField jTextFieldEntry;
}
