/*
 * Shows a status-bar label that tracks one connection entry per added domain. Its text is prefixed
 * with how many of those entries are connected. addDomain creates an entry and registers a
 * ServerStatusListener on the domain's directory. The listener's connect and disconnect callbacks
 * set the entry's flag and call updateStatus, which picks the icon and resets the text; setText
 * then recounts. The domains vector is shared between those callbacks and the Swing side, and
 * every loop over it locks on it.
 */
package com.dallara.sitpm.statusbar;

import com.dallara.sitpm.common.XFloatingPane;
import com.dallara.sitpm.common.XFloatingPaneManager;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.workflow.WorkflowView;
import com.dallara.situate.DirName;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.alert.Alert;
import com.dallara.situate.alert.AlertListener;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServerStatusLabel extends JLabel {

    private static final Log log =
            LogFactory.getLog(ServerStatusLabel.class);
    public static final ImageIcon CONNECTED_ICON =
            new ImageIcon(WorkflowView.class.getResource("/com/dallara/sitpm/images/domain-connected-small.png"));
    public static final ImageIcon NOT_CONNECTED_ICON =
            new ImageIcon(WorkflowView.class.getResource("/com/dallara/sitpm/images/server-not-connected-small.png"));
    /**
     * Final, so it can serve as the lock for the loops below. Vector's own methods lock the same
     * monitor.
     */
    private final Vector<DomainConnection> domains = new Vector<DomainConnection>();
    /**
     * The factory ignores its argument and builds a new ServerStatusPane on each create call.
     */
    private XFloatingPaneManager floatingPaneManager = new XFloatingPaneManager() {

        public XFloatingPane create(Object data) {
            return new ServerStatusPane();
        }
    };

    /**
     * Prefixes the text with the count of connected domains. The null check
     * is needed because the superclass constructor may call this before the
     * domain list is initialized.
     */
    @Override
    public void setText(String text) {
        int connected = 0;
        if (domains != null) {
            synchronized (domains) {
                for (DomainConnection dc : domains) {
                    if (dc.isConnected) {
                        connected++;
                    }
                }
            }

            // Example: with 3 entries, 2 of them connected, updateStatus's text becomes "2 of 3
            // Active Domain Connections " with a trailing space.
            text = connected + " of " + domains.size() + " " + text + " ";
        }
        super.setText(text);
    }

    /**
     * A new entry starts as connected. After that only the listener or a failed registration in
     * addDomain changes the flag.
     */
    public class DomainConnection {

        public Node node;
        public boolean isConnected;

        public DomainConnection(Node node) {
            this.node = node;
            this.isConnected = true;
        }
    }

    /**
     * Bound to a single entry. Of its callbacks, only the connect and disconnect ones change the
     * entry.
     */
    class ServerStatusListener implements AlertListener {

        private DomainConnection dc;

        public ServerStatusListener(DomainConnection dc) {
            this.dc = dc;
        }

        public void alertUpdated(Alert alert) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public void alertDestroyed(String string) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public void onAlertListenerConnected() {
            dc.isConnected = true;
            // The flag is set before updateStatus so the icon and count reflect this change.
            updateStatus();
            log.warn("Connected to domain: " + dc.node.getDomainName());
        }

        public void onAlertListenerDisconnected() {
            dc.isConnected = false;
            updateStatus();
            log.warn("Disconnected from domain: " + dc.node.getDomainName());
        }

        public void onStartSync() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public void onEndSync() {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }

    public ServerStatusLabel() {
        // Only this constructor binds the floating pane, with null as data; the factory above does
        // not read its argument.
        floatingPaneManager.bind(this, null);
    }

    public ServerStatusLabel(String string) {
        super(string);
    }

    public void addDomain(Node domain) {
        DomainConnection dc = new DomainConnection(domain);
        domains.add(dc);

        if (domain != null) {
            try {
                // The listener on "/" flips this entry's flag and refreshes the label. A null
                // domain keeps the entry with no listener, so it stays connected; a failed
                // registration marks the entry not connected.
                domain.getDirectory().addAlertListener(DirName.createFromString("/"), new ServerStatusListener(dc));
            } catch (DirectoryException ex) {
                ex.printStackTrace();
                dc.isConnected = false;
                updateStatus();
            }
        }
    }

    /**
     * Matches by reference. If several entries hold the same node, the last one found is removed.
     * With no match, toRemove stays null, and since entries are never null, nothing is dropped.
     */
    public void removeDomain(Node domain) {
        DomainConnection toRemove = null;
        synchronized (domains) {
            for (DomainConnection dc : domains) {
                if (dc.node == domain) {
                    toRemove = dc;
                }
            }
        }

        // Runs outside the lock; Vector.remove is itself synchronized.
        domains.remove(toRemove);
    }

    /**
     * Returns the live vector, not a copy, so callers that iterate it should lock on it as this
     * class does.
     */
    public Vector<DomainConnection> getDomains() {
        return domains;
    }

    /**
     * The connected icon is used only when every entry is connected, so an empty list also shows
     * it. Resetting the text makes setText recount the connected entries.
     */
    public void updateStatus() {
        boolean allConnected = true;
        int numNotConnected = 0;
        synchronized (domains) {
            for (DomainConnection dc : domains) {
                allConnected = allConnected && dc.isConnected;
            }
        }

        if (allConnected) {
            setIcon(CONNECTED_ICON);
        } else {
            setIcon(NOT_CONNECTED_ICON);
        }

        setText("Active Domain Connections");
    }
}
