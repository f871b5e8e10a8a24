package com.dallara.sitpm;

import com.dallara.sitpm.action.OpenLogAction;
import com.dallara.sitpm.actions.ActionConfig;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.FutureResult;
import com.dallara.situate.ThreadPool;

import java.awt.event.ActionEvent;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A named action of a tree node, as a Swing action for menus. Running it hands the node to the
 * NodeActionDelegate that the node class's NodeActionSupport registered under the name. An
 * action-config entry of the action mapping for the action and the node class can require a
 * confirmation, show a notification while it runs, run it off the event thread, give the title of
 * its failure message and restrict it to situate groups.
 */
public class NodeAction extends AbstractAction
{
    private static final Log log = LogFactory.getLog(NodeAction.class);

    private final String actionName;
    private final Node node;
    private final NodeActionDelegate delegate;

    public NodeAction(String actionName, String label, Node node, NodeActionDelegate delegate)
    {
        this.actionName = actionName;
        this.node = node;
        this.delegate = delegate;
        putValue(Action.NAME, label);
        putValue(Action.ACTION_COMMAND_KEY, actionName);
        setEnabled(checkEnabled());
    }

    public String getActionName()
    {
        return actionName;
    }

    public Node getNode()
    {
        return node;
    }

    /**
     * The delegate's own test, and the situate groups of the action's config if it has any. A
     * delegate that fails counts as disabled.
     */
    private boolean checkEnabled()
    {
        try {
            if (!delegate.isEnabled(node, actionName)) {
                return false;
            }
        } catch (RuntimeException ex) {
            log.debug("isEnabled failed for " + actionName, ex);
            return false;
        }
        return Sitpm.isActionPermitted(getConfig());
    }

    private ActionConfig getConfig()
    {
        return Sitpm.getActionConfig(actionName, node == null ? null : node.getNodeClass());
    }

    @Override
    public void actionPerformed(ActionEvent ev)
    {
        final ActionConfig config = getConfig();
        if (config != null && config.getAysText() != null) {
            String button = config.getAysButton() != null ? config.getAysButton() : "Ok";
            if (!AreYouSureDialog.ask(Sitpm.getFrame(), config.getAysText(), button)) {
                return;
            }
        }

        Runnable r = new Runnable() {
            public void run() {
                SystemNotificationMessage m = null;
                if (config != null && config.getNotifyMessage() != null) {
                    m = new SystemNotificationMessage(SystemNotificationMessage.WORKING_ICON,
                            config.getNotifyMessage());
                    Sitpm.pushSystemNotificationMessage(m);
                }
                try {
                    delegate.actionPerformed(node, node.getDirectoryModel(), NodeAction.this);
                } catch (final Exception ex) {
                    log.error("Action " + actionName + " failed", ex);
                    final String title = (config != null && config.getFailureMessage() != null)
                            ? config.getFailureMessage() : "Unable to complete the action";
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            ErrorDialog.error(Sitpm.getFrame(), title, String.valueOf(ex.getMessage()), ex);
                        }
                    });
                } finally {
                    if (m != null) {
                        Sitpm.retractSystemNotificationMessage(m);
                    }
                }
            }
        };

        if (config != null && config.isSetWorkerThread() && config.getWorkerThread()) {
            ThreadPool.queueWork(r);
        } else {
            r.run();
        }
    }

    /**
     * Opens the log of a workflow run that the action started, titled for the action.
     */
    public void openWorkflowMonitor(Node n, String title, String instanceId)
    {
        new OpenLogAction().execute(null, title, null, instanceId, n, true);
    }

    /**
     * Waits on the thread pool for an operation started with execute, and shows its error if it
     * failed.
     */
    public void monitorFutureResult(final FutureResult r)
    {
        if (r == null) {
            return;
        }
        ThreadPool.queueWork(new Runnable() {
            public void run() {
                try {
                    synchronized (r) {
                        while (!r.isComplete()) {
                            r.wait(1000);
                        }
                    }
                    if (r.isError()) {
                        final Exception ex = r.getException();
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                ErrorDialog.error(Sitpm.getFrame(), "Unable to complete the action",
                                        ex == null ? "The operation failed" : String.valueOf(ex.getMessage()), ex);
                            }
                        });
                    }
                } catch (InterruptedException ex) {
                    log.warn("Interrupted while waiting for " + actionName);
                }
            }
        });
    }

    /**
     * The action support of the node's class: the static getActionSupport() the class (or the
     * nearest superclass) declares. Null when there is none.
     */
    public static NodeActionSupport getActionSupport(Node node)
    {
        if (node == null) {
            return null;
        }
        try {
            Method m = node.getClass().getMethod("getActionSupport");
            return (NodeActionSupport) m.invoke(null);
        } catch (Exception ex) {
            log.warn("No action support for " + node.getClass().getName(), ex);
            return null;
        }
    }

    /**
     * The delegate registered for the action name on the node's class, or null.
     */
    public static NodeActionDelegate findDelegate(Node node, String actionName)
    {
        NodeActionSupport s = getActionSupport(node);
        if (s == null) {
            return null;
        }
        return s.getActionDelegate(actionName);
    }
}
