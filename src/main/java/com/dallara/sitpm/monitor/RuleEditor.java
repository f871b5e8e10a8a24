package com.dallara.sitpm.monitor;

import com.dallara.situate.alert.Rule;

import java.awt.Dimension;
import java.util.ArrayList;

/**
 * Implemented by panels shown in RuleEditorFrame. load runs after the bindings load, and unload
 * runs after the bindings write the new rule.
 */
public interface RuleEditor
    {

    public ArrayList<Binding> getBindings();

    public void load(Rule rule);

    public Rule unload(Rule prototype);

    public void updateButtons();

    public String isInvalid();

    public String getTopic();

    public void setEditor(Rule prototype, RuleEditorContainer container);

    /**
     * @return the preferred size (width, height) of the associated frame
     */
    public Dimension getPreferredFrameSize();

    /**
     * @return the minimum size (width, height) of the associated frame
     */
    public Dimension getMinimumFrameSize();
    }
