/*
 * Shows one alert's details in a dialog as rows of grey labels and values inside a scrolling white
 * panel, topped by a level icon and the long message. The constructor builds the fixed frame
 * (scroll pane, separator, Help and OK), derives the fonts from the panel's font, then calls
 * buildAlert. buildAlert clears the panel and refills it through addPair and addTitle, which share
 * the row counter that buildAlert resets to 1. Row 0 holds the icon and message, and row 99 a
 * filler. The static show keeps an open dialog in step with an AlertModel: it rebuilds the panel
 * when the same GUID is modified and greys the panel when it is deleted. OK and Escape both raise
 * WINDOW_CLOSING, which removes that listener and, through DISPOSE_ON_CLOSE, disposes the dialog.
 */
package com.dallara.sitpm.alert;

import com.jidesoft.swing.MultilineLabel;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.datamodel.AlertModel;
import com.dallara.situate.Acl;
import com.dallara.situate.Any;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.PrincipalName;
import com.dallara.situate.alert.Alert;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;

/**
 * An extended JDialog that shows details of a CollectableAlert.
 */
public class CollectableAlertDetailView extends javax.swing.JDialog
{
    /**
     * The four fonts are set in the constructor before buildAlert runs, because addPair, addTitle
     * and buildAlert read them; a rebuild before they are set would pass null fonts.
     */
    private Font valueFont;

    private Font labelFont;

    private Font titleFont;

    private Font messageFont;

    /**
     * Any string works as this key, as long as the input map and the action map use the same one.
     */
    private final static String dispatchWindowClosingActionMapKey = "com.dallara.sitpm.dispatch:WINDOW_CLOSING";

    private Action closeDialog = new AbstractAction()
    {
        public void actionPerformed(ActionEvent event)
        {
            // Passes null because jButtonOkActionPerformed never reads its event.
            jButtonOkActionPerformed(null);
        }
    };

    /** Creates new form CollectableAlertDetailView */
    public CollectableAlertDetailView(java.awt.Frame parent, boolean modal, AbstractAlert beanAlert)
    {
        super(parent, modal);

        // Must run first: it creates jButtonOk and panel, which the next lines use.
        initComponents();

        // Pressing Enter anywhere in the dialog activates OK.
        this.getRootPane().setDefaultButton(jButtonOk);

        // Binding in the focused-window map makes Escape work whichever component has focus. It
        // routes to closeDialog, which closes the dialog just as OK does.
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), dispatchWindowClosingActionMapKey);
        this.getRootPane().getActionMap().put(dispatchWindowClosingActionMapKey, closeDialog);

        // Derive the fonts from the panel's font
        Font font = panel.getFont();

        // valueFont and labelFont match the panel font, messageFont is two points larger, and
        // titleFont is two points larger and bold; for a 12-point panel font that gives 12, 12, 14
        // and bold 14.
        valueFont = new Font(font.getFontName(), font.getStyle(), font.getSize());
        messageFont = new Font(font.getFontName(), font.getStyle(), font.getSize() + 2);
        labelFont = new Font(font.getFontName(), font.getStyle(), font.getSize());
        titleFont = new Font(font.getFontName(), font.getStyle() | Font.BOLD, font.getSize() + 2);

        // Comes after the fonts are derived, since every row built here is given one of them.
        buildAlert(beanAlert);

        // Replaces the size computed by pack() in initComponents with a fixed 600 by 400.
        this.setSize(600, 400);
        this.setLocationRelativeTo(parent);

        this.setTitle("Detail Alert View");
    }

    /**
     * Marks a deleted alert by turning the panel grey while keeping its rows visible; revalidate
     * and repaint make the change show at once.
     */
    public void destroyed()
    {
        panel.setBackground(Color.LIGHT_GRAY);
        panel.revalidate();
        panel.repaint();
    }

    public static void show(java.awt.Frame parent, final AlertModel am,
            final AbstractAlert beanAlert)
    {
        // Created non-modal, so setVisible below returns at once and the listener keeps working
        // while the dialog is open.
        final CollectableAlertDetailView dialog = new CollectableAlertDetailView(parent, false, beanAlert);

        final AlertModelListener listener = new AlertModelListener()
        {
            public void alertAdded(Alert alert)
            {
            }

            public void alertModified(Alert a1, Alert a2)
            {
                // Matches on the GUID of the alert first shown, so every later update for that
                // GUID rebuilds the dialog from the second argument.
                if (a2.getGuid().equals(beanAlert.getGuid()))
                {
                    dialog.buildAlert(new CollectableAlert(a2));
                }
            }

            public void alertDeleted(Alert alert)
            {
                if (alert.getGuid().equals(beanAlert.getGuid()))
                {
                    dialog.destroyed();
                }
            }

            public void stateChanged(int state)
            { /* ignored */
            }
        };
        // Registered before the dialog appears, so a change made while it is open is not missed.
        am.addAlertModelListener(listener);

        dialog.addWindowListener(new WindowListener()
        {
            public void windowOpened(WindowEvent event)
            {
            }

            // Removes the model listener when the window is closed from its frame, with OK or with
            // Escape; each of them fires this event.
            public void windowClosing(WindowEvent event)
            {
                // The only place the model listener is removed; without it the model would keep
                // calling into a disposed dialog.
                am.removeAlertModelListener(listener);
            }

            public void windowClosed(WindowEvent event)
            {
            }

            public void windowIconified(WindowEvent event)
            {
            }

            public void windowDeiconified(WindowEvent event)
            {
            }

            public void windowActivated(WindowEvent event)
            {
            }

            public void windowDeactivated(WindowEvent event)
            {
            }
        });

        dialog.setVisible(true);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        jScrollPane1 = new JScrollPane();
        panel = new JPanel();
        xSeparator1 = new XSeparator();
        jPanel2 = new JPanel();
        jButtonHelp = new JButton();
        jButtonOk = new JButton();

        // Closing disposes the dialog after the windowClosing listeners run.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        // Takes the horizontal scroll bar out of the scroll pane, so only vertical scrolling is
        // offered.
        jScrollPane1.setHorizontalScrollBar(null);
        panel.setBackground(new Color(255, 255, 255));
        panel.setLayout(new GridBagLayout());

        jScrollPane1.setViewportView(panel);

        // Row 0 of the content pane, with both weights at 1, gives the scroll pane all spare space
        // as the dialog grows.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(5, 5, 0, 5);
        getContentPane().add(jScrollPane1, gridBagConstraints1);

        // The separator is 1 pixel high and stretches horizontally from a preferred width of 390.
        GroupLayout xSeparator1Layout = new GroupLayout(xSeparator1);
        xSeparator1.setLayout(xSeparator1Layout);
        xSeparator1Layout.setHorizontalGroup(
            xSeparator1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 390, Short.MAX_VALUE)
        );
        xSeparator1Layout.setVerticalGroup(
            xSeparator1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 1, Short.MAX_VALUE)
        );

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(xSeparator1, gridBagConstraints1);

        jPanel2.setLayout(new GridBagLayout());

        jButtonHelp.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png")));
        jButtonHelp.setBorderPainted(false);
        jButtonHelp.setContentAreaFilled(false);
        jButtonHelp.setFocusPainted(false);
        jButtonHelp.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jButtonHelpActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        // With weight 1 and a west anchor, the Help cell takes the spare width, which pushes OK to
        // the right edge.
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        jPanel2.add(jButtonHelp, gridBagConstraints1);

        jButtonOk.setText("OK");
        jButtonOk.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jButtonOkActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 5);
        jPanel2.add(jButtonOk, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(0, 5, 5, 0);
        getContentPane().add(jPanel2, gridBagConstraints1);

        // Gives an initial packed size, which the constructor then replaces with setSize.
        pack();
    }

    private void jButtonHelpActionPerformed(ActionEvent evt)
    {
        Sitpm.launchHelp("alert-detail");
    }

    private void jButtonOkActionPerformed(ActionEvent evt)
    {
        // Raises WINDOW_CLOSING rather than calling dispose, so the windowClosing listener added
        // in show runs before DISPOSE_ON_CLOSE disposes the window.
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    private JButton jButtonHelp;

    private JButton jButtonOk;

    private JPanel jPanel2;

    private JScrollPane jScrollPane1;

    private javax.swing.JPanel panel;

    private com.dallara.sitpm.common.XSeparator xSeparator1;

    /**
     * Rebuilds the whole panel on each call, so it can be called again when the alert changes.
     * removeAll and the reset of row keep new rows from stacking onto old ones.
     */
    public void buildAlert(AbstractAlert a)
    {
        panel.removeAll();
        row = 1;

        ImageIcon icon = null;
        // Levels 0, 1 and 2 pick the info, warning and error icons; any other level leaves icon
        // null, so row 0 holds an empty label that still keeps its insets.
        switch (a.getAlertLevel())
        {
            case 0:
                icon = SitpmUtils.buildIcon("alert-info-large");
                break;

            case 1:
                icon = SitpmUtils.buildIcon("alert-warning-large");
                break;

            case 2:
                icon = SitpmUtils.buildIcon("alert-error-large");
                break;

            default:
                break;
        }

        GridBagConstraints gridBagConstraints1;

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.NONE;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.0;
        gridBagConstraints1.weighty = 0.0;
        gridBagConstraints1.insets = new Insets(15, 20, 20, 5);
        JLabel l = new JLabel(icon);
        panel.add(l, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 0.0;
        gridBagConstraints1.weighty = 0.0;
        gridBagConstraints1.insets = new Insets(20, 0, 20, 5);

        // The long message sits beside the icon in column 1 of row 0, in the larger messageFont.
        MultilineLabel message = new MultilineLabel(a.getLongMessage());
        message.setAlignmentY(JLabel.CENTER_ALIGNMENT);
        message.setFont(messageFont);
        panel.add(message, gridBagConstraints1);

        // Time and Type are always present, so every rebuild fills rows 1 and 2.
        addPair("Time:", dateFormat.format(a.getDate()));
        addPair("Type:", (a.isEvent()) ? "Event" : "Alert");

        DirName name = a.getCreatedAbout();
        if (name != null)
        {
            addPair("About:", name.toString());
        }

        name = a.getCreatedBy();
        if (name != null)
        {
            addPair("From:", name.toString());
        }

        // Error code and ID/Instance are always added; the empty-string prefix turns each value
        // into text.
        addPair("Error code:", "" + a.getErrorCode());

        addPair("ID/Instance:", "" + a.getId() + "/" + a.getGuid());

        // The trace appears only when there is an exception message, as an unlabelled row right
        // under it.
        if (a.getExceptionMesg() != null)
        {
            addPair("Exception Message", "" + a.getExceptionMesg());
            if (a.getExceptionTrace() != null)
            {
                addPair("", "" + a.getExceptionTrace());
            }
        }

        addPair("Description:", a.getDescription());

        // The Security Information block is built only when the alert carries an ACL.
        Acl acl = a.getAcl();
        if (acl != null)
        {
            addTitle("Security Information:");

            PrincipalName[] pns;
            pns = acl.getOwners();
            for (int i = 0; i < pns.length; i++)
            {
                // Only the first owner row gets a label; the rest pass an empty label, which
                // addPair lays out as tight continuation rows.
                addPair(((i == 0) ? "Owners:" : ""), fixName(pns[i]));
            }

            pns = acl.getGroupOwners();
            for (int i = 0; i < pns.length; i++)
            {
                addPair(((i == 0) ? "Group Owners:" : ""), fixName(pns[i]));
            }

            String[] flags = acl.getFlags();
            if (flags.length > 0)
            {
                for (int i = 0; i < flags.length; i++)
                {
                    addPair(((i == 0) ? "Flags:" : ""), fixFlag(flags[i]));
                }
            }

            // An entry with at least one operation gets a header row with the principal and
            // [ACCEPT] or [DENY], then one unlabelled row per raw operation string; an entry with
            // no operations adds no rows.
            int ent = acl.getEntrySize();
            for (int i = 0; i < ent; i++)
            {
                Acl.AccessEntry entry = acl.getEntry(i);
                int op = entry.getOperationSize();
                if (op > 0)
                {
                    addPair(fixName(entry.getName()), (entry.getAcceptFlag()) ? "[ACCEPT]" : "[DENY]");
                }
                for (int j = 0; j < op; j++)
                {
                    addPair("", entry.getOperation(j));
                }
            }
        }

        // Any exception while reading attributes is printed and the rest of them are skipped; rows
        // already added stay, and the filler below is still placed.
        try
        {
            boolean first = true;
            Attributes attributes;
            if ((attributes = a.getAttributes()) != null)
            {
                Any attribute = attributes.getAttribute("rule-set");
                if (attribute != null)
                {
                    String ruleSet = attribute.getString();
                    // Each slash-separated rule drops everything up to and including its first
                    // comma; with no comma, indexOf gives -1 and substring(0) keeps the whole
                    // token. For example "1,alpha/beta" shows "alpha" and then "beta", and only
                    // the first row is labelled Rules:.
                    StringTokenizer st = new StringTokenizer(ruleSet, "/");
                    while (st.hasMoreTokens())
                    {
                        String rule = st.nextToken();
                        int x = rule.indexOf(',');
                        rule = rule.substring(x + 1);
                        addPair((first) ? "Rules:" : "", rule);
                        first = false;
                    }
                }

                String[] attributeNames = attributes.getAttributeNames();
                for (int i = 0; attributeNames != null && i < attributeNames.length; i++)
                {
                    // rule-set is skipped here because the loop above already listed it; every
                    // other attribute gets its own row, labelled by Sitpm.properName plus a colon.
                    if (!attributeNames[i].equals("rule-set"))
                    {
                        attribute = attributes.getAttribute(attributeNames[i]);
                        addPair(Sitpm.properName(attributeNames[i]) + ":", attribute.toString());
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        // The empty filler spans both columns at grid row 99 with weighty 1, so it takes up the
        // spare height and the rows above stay packed at the top.
        gridBagConstraints1.gridy = 99;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 0.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(5, 20, 0, 5);
        l = new JLabel();
        panel.add(l, gridBagConstraints1);

        // Components were removed and added, so the layout must be redone for the changes to show.
        panel.revalidate();
    }

    /**
     * Instance field initializers run before the rest of the constructor body, so this format and
     * row are ready when the constructor calls buildAlert. It gives a two-digit day and year, a
     * short month name and a 12-hour time with an AM/PM marker.
     */
    DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yy hh:mm:ss a");

    /**
     * Adds a section title spanning both columns on the next row.
     * 
     * @param t
     *        the title text
     */
    public void addTitle(String t)
    {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 2;
        // A title placed after row 3 gets a 34-pixel top gap instead of 14. From buildAlert the
        // title comes after at least the Time, Type, Error code, ID/Instance and Description rows,
        // so it sits at row 6 or later and gets 34.
        if (row > 3)
        {
            constraints.insets = new java.awt.Insets(34, 20, 0, 5);
        }
        else
        {
            constraints.insets = new java.awt.Insets(14, 20, 0, 5);
        }
        constraints.anchor = GridBagConstraints.EAST;

        JLabel l = new JLabel(t);
        l.setFont(titleFont);
        l.setForeground(new Color(126, 38, 36));
        panel.add(l, constraints);

        // Advances the shared counter so the next row goes under this title.
        row++;
    }

    /**
     * Adds a label/value row to the panel.
     * 
     * @param label
     *        the label text, empty for a continuation row
     * @param value
     *        the value text
     */
    public void addPair(String label, String value)
    {
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        // A non-empty label starts a new item with a 5-pixel top gap; an empty one is a
        // continuation row with no gap, so it reads as part of the item above.
        if (label.length() > 0)
        {
            constraints.insets = new java.awt.Insets(5, 20, 0, 5);
        }
        else
        {
            constraints.insets = new java.awt.Insets(0, 20, 0, 5);
        }

        // The label reports its minimum size, widened to at least 100 pixels, as its preferred
        // size; a label needing 60 pixels reports 100, while one needing 130 keeps 130. This gives
        // the label column a floor of 100 pixels.
        JLabel l = new JLabel(label)
        {
            public Dimension getPreferredSize()
            {
                Dimension d = super.getMinimumSize();
                if (d.width < 100)
                {
                    d.width = 100;
                }
                return d;
            }
        };
        l.setFont(labelFont);
        l.setForeground(new Color(100, 100, 100));
        // Right-aligned text makes the labels line up against the value column.
        l.setHorizontalAlignment(JLabel.RIGHT);

        panel.add(l, constraints);

        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = row;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // The value column alone has a horizontal weight, so it takes all the extra width.
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        if (label.length() > 0)
        {
            constraints.insets = new java.awt.Insets(5, 0, 0, 5);
        }
        else
        {
            constraints.insets = new java.awt.Insets(0, 0, 0, 5);
        }
        constraints.anchor = GridBagConstraints.WEST;

        MultilineLabel c = new MultilineLabel(value);
        c.setFont(valueFont);
        panel.add(c, constraints);

        row++;
    }

    /**
     * Next free grid row for addPair and addTitle; row 0 is kept for the icon and message, and
     * buildAlert resets this to 1 on each rebuild.
     */
    int row = 1;

    private String fixName(PrincipalName pn)
    {
        // A null name, or one with no auth service, shows as an empty string.
        if (pn == null)
        {
            return "";
        }
        if (pn.getAuthService() == null)
        {
            return "";
        }
        String ret;
        // BUILTIN names show bare. Others get a kind and a place: service "H-alpha" for group
        // "ops" gives "ops (group on host alpha)", while service "corp" for user "sam" gives "sam
        // (user in corp)".
        if (pn.getAuthService().equals("BUILTIN"))
        {
            ret = pn.getName();
        }
        else
        {
            ret = pn.getName() + " (" + ((pn.isGroup()) ? "group" : "user");
            if (pn.getAuthService().startsWith("H-"))
            {
                ret += " on host " + pn.getAuthService().substring(2) + ")";
            }
            else
            {
                ret += " in " + pn.getAuthService() + ")";
            }
        }

        return ret;
    }

    private String fixOp(String op)
    {
        // Matches w, r and x in either case; any other string comes back unchanged.
        if ("w".equalsIgnoreCase(op))
        {
            return "Write";
        }
        if ("r".equalsIgnoreCase(op))
        {
            return "Read";
        }
        if ("x".equalsIgnoreCase(op))
        {
            return "Execute";
        }
        return op;
    }

    public String fixFlag(String flag)
    {
        // Only these three exact, case-sensitive flag names get an explanation added; other flags
        // come back unchanged.
        if ("SVTX".equals(flag))
        {
            return "SVTX (Delete Restricted Directory)";
        }
        if ("SUID".equals(flag))
        {
            return "SUID (Set user id on execute)";
        }
        if ("SGID".equals(flag))
        {
            return "SGID (Set group id on execute)";
        }
        return flag;
    }
}
