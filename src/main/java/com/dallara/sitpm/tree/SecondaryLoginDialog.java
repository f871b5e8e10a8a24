/*
 * Prompts again for a domain's password when its session is lost. A static set of domain names,
 * shared by all instances, keeps invoke from opening a second prompt for a domain that already has
 * one. invoke walks up from the node to its DomainNode, looks up that domain's LoginInfo, claims
 * the domain in the set and builds the dialog later on the event thread. Log In hands the password
 * to a worker thread. That thread signs in once with it as a check, logs the check session out,
 * stores the password on the LoginInfo and renews the existing directory session, then closes the
 * dialog and clears the node's load error. Cancel and success both leave through close, which
 * frees the domain again.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.LoginInfo;
import com.dallara.sitpm.Sitpm;
import com.dallara.situate.ThreadPool;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Asks for the password again when a node finds its domain's session lost or expired (a
 * LoginException while loading). The credentials are checked by signing in again; the domain's
 * session is then renewed (Directory.relogin) and the node reloaded. One dialog per domain at a
 * time.
 */
public class SecondaryLoginDialog extends JDialog
{
    private static final Log log = LogFactory.getLog(SecondaryLoginDialog.class);
    /**
     * Domains that currently have a dialog showing. invoke adds a domain and only close removes
     * it, and every access synchronizes on the set itself.
     */
    private static final Set<String> open = new HashSet<String>();

    private final Node node;
    private final LoginInfo li;
    private final JPasswordField passwordField = new JPasswordField(20);
    private final JLabel statusLabel = new JLabel(" ");
    private final JButton okButton = new JButton("Log In");
    private final JButton cancelButton = new JButton("Cancel");

    /**
     * Opens the dialog for the node's domain, on the event thread, unless one is open for it.
     */
    public static void invoke(final Node node)
    {
        Node dn = node;
        // Climbs parents until a DomainNode is found; a node with none above it gets no dialog.
        while (dn != null && !(dn instanceof DomainNode)) {
            dn = dn.getParent();
        }
        if (dn == null) {
            return;
        }
        // Without login info there is nothing to ask for, so return before claiming the domain.
        final LoginInfo li = Sitpm.getLoginInfo(dn);
        if (li == null) {
            return;
        }
        synchronized (open) {
            // add returns false when the domain is already present, so a second lost-session
            // report while a dialog is open is dropped.
            if (!open.add(li.getDomain())) {
                return;
            }
        }
        // The domain is claimed before the dialog exists, so calls that arrive before the event
        // thread runs this also find it taken.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new SecondaryLoginDialog(node, li).setVisible(true);
            }
        });
    }

    SecondaryLoginDialog(Node node, LoginInfo li)
    {
        super(Sitpm.getFrame(), "Session Lost: " + li.getDomain(), false);
        this.node = node;
        this.li = li;
        // The close box does nothing; the only ways out are Cancel and a successful login, both
        // through close(), which is what frees the domain in open.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        JPanel p = new JPanel(new GridBagLayout());
        p.setBorder(BorderFactory.createEmptyBorder(12, 16, 12, 16));
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 8, 0);
        p.add(new JLabel("<html>The session with domain <b>" + li.getDomain() + "</b> on "
                + li.getHost() + " was lost.<br>Enter the password of " + li.getLogin()
                + " to log in again.</html>"), c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.insets = new Insets(3, 0, 3, 8);
        p.add(new JLabel("Password:"), c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        p.add(passwordField, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        p.add(statusLabel, c);

        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.EAST;
        p.add(buttons, c);
        getContentPane().add(p);
        // Enter in the password field triggers Log In.
        getRootPane().setDefaultButton(okButton);

        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                relogin();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });
        pack();
        setLocationRelativeTo(Sitpm.fixLocation(Sitpm.getFrame()));
    }

    private void relogin()
    {
        final String password = new String(passwordField.getPassword());
        // An empty password is refused here without contacting the server.
        if (password.length() == 0) {
            statusLabel.setText("Enter a password.");
            return;
        }
        // Stays disabled while the attempt runs, so a second click cannot start a parallel login;
        // the failure path enables it again.
        okButton.setEnabled(false);
        statusLabel.setText("Logging in...");
        ThreadPool.queueWork(new Runnable() {
            public void run() {
                try {
                    // A separate sign-in used only to test the password; if it throws, li and the
                    // existing session are not touched.
                    LoginInfo check = Sitpm.login(li.getDomain(), li.getHost() + ":" + li.getPort(), li.getLogin(), password, null);
                    check.getDirectory().logout();
                    // The test session is logged out first; only then is the password stored on li
                    // and the original directory renewed with it.
                    li.password = password;
                    li.getDirectory().relogin();
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            close();
                        }
                    });
                    // the node's listener hears onConnected and reloads the branch
                    node.clearLoadError();
                } catch (final Throwable t) {
                    // Catches anything thrown by the check, the logout or the renewal; the button
                    // and message are updated on the event thread and the dialog stays open for
                    // another try.
                    log.warn("Login again failed", t);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            okButton.setEnabled(true);
                            statusLabel.setText("Login failed: " + t.getMessage());
                        }
                    });
                }
            }
        });
    }

    private void close()
    {
        // Frees the domain so a later invoke can open a new dialog for it.
        synchronized (open) {
            open.remove(li.getDomain());
        }
        dispose();
    }
}
