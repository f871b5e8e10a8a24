package com.dallara.sitpm.monitor;

import com.dallara.sitpm.common.XMultiTypeString;

import javax.swing.JCheckBox;

/**
 * Host of a rule editor; updateButtons re-evaluates validity and modification after edits.
 */
public interface RuleEditorContainer
    {

    public void updateButtons();

    /**
     * Sets the checkbox to show whether any string in the group has a type
     * specified, and disables all strings in the group if none has.
     */
    public void setCheckboxGroup(JCheckBox checkbox, XMultiTypeString xmts[]);
    }
