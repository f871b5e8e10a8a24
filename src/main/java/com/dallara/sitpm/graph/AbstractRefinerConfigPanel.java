package com.dallara.sitpm.graph;

import com.dallara.sitpm.event.RefinerConfigEvent;
import com.dallara.sitpm.event.RefinerConfigEventListener;
import com.dallara.wf.Workflow;

import java.util.Vector;

import javax.swing.JPanel;

/**
 * The configuration panel of one kind of refiner, shown by the data refiner editor. A panel is
 * built by reflection with its RefinerRef (constructor taking a Workflow.RefinerRef), edits that
 * ref's configuration in place and reports each change to its listeners.
 */
public abstract class AbstractRefinerConfigPanel extends JPanel {

    private Vector<RefinerConfigEventListener> listeners = new Vector<RefinerConfigEventListener>();

    /**
     * The ref whose configuration this panel edits.
     */
    public abstract Workflow.RefinerRef getRefinerRef();

    /**
     * True when the configuration is complete enough to be saved.
     */
    public abstract boolean isConfigValid();

    public void addRefinerConfigEventListener(RefinerConfigEventListener l) {
        listeners.add(l);
    }

    protected void fireRefinerConfigEvent(RefinerConfigEvent e) {
        for (RefinerConfigEventListener l : listeners) {
            l.ConfigChanged(e);
        }
    }
}
