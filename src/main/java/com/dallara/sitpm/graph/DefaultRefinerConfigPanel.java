package com.dallara.sitpm.graph;

import com.dallara.wf.Workflow;

import javax.swing.JLabel;

/**
 * Shown for a refiner that has no configuration panel of its own: it needs no settings.
 */
public class DefaultRefinerConfigPanel extends FieldRefinerConfigPanel {

    public DefaultRefinerConfigPanel(Workflow.RefinerRef rr) {
        super(rr);
        addField("", new JLabel("This refiner has no settings."));
        start();
    }

    @Override
    protected void unload() {
    }

    @Override
    public boolean isConfigValid() {
        return true;
    }
}
