/*
 * Runs the interactive sign-in and tracks the dialog on screen through the static current.
 * showLogin reuses a displayable current or builds a new one; the constructor fills the fields
 * from stored preferences and places the window. doLogin checks the fields, then calls Sitpm.login
 * on a pool thread, relays status messages to the event thread, and finishes in succeeded or in
 * its failure branch. The working flag guards both doLogin and cancel, so nothing starts or closes
 * the dialog while a sign-in runs. succeeded and cancel clear current only if it still points at
 * this dialog.
 */
package com.dallara.sitpm;

import com.dallara.situate.AuthUpdateListener;
import com.dallara.situate.ThreadPool;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The login dialog: domain, server (host[:port]), user and password. An empty user or password is
 * refused before any call; otherwise the sign-in runs off the event thread and, when it succeeds,
 * the domain is added to the main window. The last domain, server and user are remembered, and
 * the "all" preferences decorate-login-dialog, login-dialog-on-display and login-dialog-display
 * (set in the Login preferences) place it.
 */
public class LoginDialog extends JDialog
{
    private static final Log log = LogFactory.getLog(LoginDialog.class);
    /**
     * The dialog last opened through showLogin; succeeded or cancel set it back to null when they
     * close that same dialog.
     */
    private static LoginDialog current = null;

    /**
     * True when the dialog was opened at application start; cancel then closes the application if
     * no login has succeeded yet.
     */
    private final boolean startup;
    private final JTextField domainField = new JTextField(20);
    private final JTextField serverField = new JTextField(20);
    private final JTextField userField = new JTextField(20);
    private final JPasswordField passwordField = new JPasswordField(20);
    private final JLabel statusLabel = new JLabel(" ");
    private final JButton loginButton = new JButton("Log In");
    private final JButton cancelButton = new JButton("Cancel");
    /**
     * True from the start of a sign-in until its result is back on the event thread; while it is
     * set, doLogin and cancel do nothing and every field and button is disabled.
     */
    private boolean working = false;

    /**
     * Shows the login dialog, or brings the open one to the front. At startup, cancelling it
     * without any login closes the application.
     */
    public static LoginDialog showLogin(boolean startup)
    {
        // isDisplayable is false once the dialog has been disposed, so a closed dialog left in
        // current is replaced rather than brought to the front.
        if (current != null && current.isDisplayable()) {
            current.toFront();
            return current;
        }
        current = new LoginDialog(startup);
        current.setVisible(true);
        return current;
    }

    /**
     * The dialog being shown, if any.
     */
    public static LoginDialog getCurrent()
    {
        return current;
    }

    LoginDialog(boolean startup)
    {
        // Non-modal, so setVisible returns at once and showLogin can hand back the dialog.
        super(Sitpm.getFrame(), "Log In", false);
        this.startup = startup;
        // The frame is shown only when the preference is exactly the string true; a missing
        // preference gives an undecorated dialog.
        boolean decorate = "true".equals(Sitpm.getPreference("all", "decorate-login-dialog"));
        setUndecorated(!decorate);
        // The close box goes through cancel, registered below, so a close during a sign-in is
        // ignored and a close at startup can end the application.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        initComponents();

        domainField.setText(value(Sitpm.getPreference("all", "login-domain"), ""));
        // With nothing stored, the server defaults to localhost and the domain and user to empty.
        serverField.setText(value(Sitpm.getPreference("all", "login-server"), "localhost"));
        userField.setText(value(Sitpm.getPreference("all", "login-user"), ""));

        // pack must come before place, which centres the dialog using the packed size.
        pack();
        place();

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancel();
            }

            @Override
            public void windowOpened(WindowEvent e) {
                // Focus goes to the first empty field of domain and user, else to password; with a
                // remembered domain and user the cursor lands in the password field.
                if (domainField.getText().length() == 0) {
                    domainField.requestFocusInWindow();
                } else if (userField.getText().length() == 0) {
                    userField.requestFocusInWindow();
                } else {
                    passwordField.requestFocusInWindow();
                }
            }
        });
    }

    private static String value(String v, String def)
    {
        return (v == null) ? def : v;
    }

    private void initComponents()
    {
        JPanel p = new JPanel(new GridBagLayout());
        // The line colour falls back to gray when the look and feel defines no Button.shadow.
        p.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(UIManager.getColor("Button.shadow") == null
                        ? Color.gray : UIManager.getColor("Button.shadow")),
                BorderFactory.createEmptyBorder(12, 16, 12, 16)));

        JLabel title = new JLabel("Log in to a Situate domain");
        title.setFont(title.getFont().deriveFont(java.awt.Font.BOLD, title.getFont().getSize2D() + 2f));
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 10, 0);
        p.add(title, c);

        addRow(p, 1, "Domain:", domainField);
        addRow(p, 2, "Server:", serverField);
        addRow(p, 3, "User:", userField);
        addRow(p, 4, "Password:", passwordField);
        domainField.setToolTipText("The domain to log in to");
        serverField.setToolTipText("host[:port], the port defaults to 14000");

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 5;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(8, 0, 0, 0);
        statusLabel.setForeground(new Color(0x7c, 0x26, 0x24));
        p.add(statusLabel, c);

        JPanel buttons = new JPanel();
        buttons.add(loginButton);
        buttons.add(cancelButton);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 6;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(8, 0, 0, 0);
        p.add(buttons, c);

        loginButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doLogin();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
        // Enter triggers Log In through the default button; Escape anywhere in the window runs
        // cancel.
        getRootPane().setDefaultButton(loginButton);
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel-login");
        getRootPane().getActionMap().put("cancel-login", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });

        getContentPane().add(p);
    }

    /**
     * Puts a right-aligned label in column 0 and the field, stretched to fill, in column 1 of the
     * given row; setLabelFor ties the label to its field.
     */
    private void addRow(JPanel p, int row, String label, JComponent field)
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(3, 0, 3, 8);
        JLabel l = new JLabel(label);
        l.setLabelFor(field);
        p.add(l, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = row;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.insets = new Insets(3, 0, 3, 0);
        p.add(field, c);
    }

    /**
     * Centred on the chosen monitor when the preferences ask for one, else on the main window.
     */
    private void place()
    {
        // Only the exact value true turns on display placement; the display number counts from 1
        // and defaults to 1.
        if ("true".equals(Sitpm.getPreference("all", "login-dialog-on-display"))) {
            try {
                int n = Integer.parseInt(value(Sitpm.getPreference("all", "login-dialog-display"), "1"));
                GraphicsDevice[] gs = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
                // A number outside 1 to the screen count, or one that fails to parse, falls back
                // to centring on the main frame; with two screens and display 2 the bounds come
                // from gs[1].
                if (n >= 1 && n <= gs.length) {
                    Rectangle b = gs[n - 1].getDefaultConfiguration().getBounds();
                    Dimension d = getSize();
                    // Example: a 1920x1080 screen at x=1920, y=0 and a 400x300 dialog give the
                    // location (1920+760, 0+390).
                    setLocation(b.x + (b.width - d.width) / 2, b.y + (b.height - d.height) / 2);
                    return;
                }
            } catch (Exception ex) {
                log.debug("Unable to place the login dialog on the chosen display", ex);
            }
        }
        setLocationRelativeTo(Sitpm.fixLocation(Sitpm.getFrame()));
    }

    /**
     * Fills the fields (as a user would type them).
     */
    public void setValues(String domain, String server, String user, String password)
    {
        // Only sets the text; signing in still needs a call to doLogin.
        domainField.setText(domain);
        serverField.setText(server);
        userField.setText(user);
        passwordField.setText(password);
    }

    public String getStatus()
    {
        // Returns a single space, not an empty string, when no message is shown, because setStatus
        // stores blanks as one space.
        return statusLabel.getText();
    }

    public boolean isWorking()
    {
        return working;
    }

    /**
     * Checks the fields and starts the sign-in. A refused check or a failed sign-in shows its
     * reason in the dialog, which stays open.
     */
    public void doLogin()
    {
        // A second press while a sign-in runs is ignored.
        if (working) {
            return;
        }
        final String domain = domainField.getText().trim();
        final String server = serverField.getText().trim();
        final String user = userField.getText().trim();
        // The password is not trimmed, unlike the other fields.
        final String password = new String(passwordField.getPassword());

        // The checks run in the order user, password, domain, server; the first empty field gets
        // the message and the focus.
        if (user.length() == 0) {
            setStatus("Enter a user name.");
            userField.requestFocusInWindow();
            return;
        }
        if (password.length() == 0) {
            setStatus("Enter a password.");
            passwordField.requestFocusInWindow();
            return;
        }
        if (domain.length() == 0) {
            setStatus("Enter a domain.");
            domainField.requestFocusInWindow();
            return;
        }
        if (server.length() == 0) {
            setStatus("Enter a server.");
            serverField.requestFocusInWindow();
            return;
        }

        setWorking(true);
        setStatus("Logging in to " + domain + " on " + server + "...");
        final AuthUpdateListener listener = new AuthUpdateListener() {
            // Called from the login thread; the message is shown on the event thread and only
            // while still working, so a late message can't overwrite the final text.
            public void authUpdate(final String message, boolean secondDirectoryThread, boolean sysAdminViewMode) {
                log.info("Login: " + message);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (working) {
                            setStatus(message);
                        }
                    }
                });
            }
        };
        ThreadPool.queueWork(new Runnable() {
            public void run() {
                try {
                    // Runs on a pool thread so the dialog keeps painting; afterwards either
                    // succeeded or the failure branch is queued to the event thread.
                    final LoginInfo li = Sitpm.login(domain, server, user, password, listener);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            succeeded(li);
                        }
                    });
                } catch (final Throwable t) {
                    log.warn("Login failed", t);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            setWorking(false);
                            String m = t.getMessage();
                            // Uses the message, or the class's simple name when there is none,
                            // e.g. "Login failed: IOException".
                            setStatus("Login failed: " + (m == null ? t.getClass().getSimpleName() : m));
                            // The password is selected so the user can retype it at once.
                            passwordField.selectAll();
                            passwordField.requestFocusInWindow();
                        }
                    });
                }
            }
        });
    }

    private void succeeded(LoginInfo li)
    {
        // The domain and user are stored as LoginInfo returns them and the server as typed; the
        // constructor reads these values next time.
        Sitpm.setPreference("all", "login-domain", li.getDomain());
        Sitpm.setPreference("all", "login-server", serverField.getText().trim());
        Sitpm.setPreference("all", "login-user", li.getLogin());
        setWorking(false);
        setStatus(" ");
        dispose();
        // current is cleared only if it still refers to this dialog.
        if (current == this) {
            current = null;
        }
        // The login reaches the application only after the dialog is disposed.
        Sitpm.addSuccessfulLogin(li);
    }

    private void cancel()
    {
        if (working) {
            return;
        }
        dispose();
        if (current == this) {
            current = null;
        }
        // At startup, with no login done and a main frame present, cancelling ends the
        // application; later cancels only close the dialog.
        if (startup && !Sitpm.isOneAtLeastOneLogin() && Sitpm.getSitpmFrame() != null) {
            Sitpm.getSitpmFrame().closeApplication();
        }
    }

    private void setWorking(boolean w)
    {
        // Disables every input and both buttons; together with the guard in cancel, the only way
        // out of a running sign-in is its result.
        working = w;
        loginButton.setEnabled(!w);
        cancelButton.setEnabled(!w);
        domainField.setEnabled(!w);
        serverField.setEnabled(!w);
        userField.setEnabled(!w);
        passwordField.setEnabled(!w);
    }

    private void setStatus(String s)
    {
        statusLabel.setText(s == null || s.length() == 0 ? " " : s);
        // Re-packs so a longer message widens the dialog; a null or empty text is kept as one
        // space so the label keeps its height.
        pack();
    }
}
