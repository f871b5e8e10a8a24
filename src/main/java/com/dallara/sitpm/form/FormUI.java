package com.dallara.sitpm.form;

/** All the updating of many of the ui components can be done based on state changes to the form itself. */
public interface FormUI
    {
    /**
     * Before form fields are evaluated, call this to disable all the ok/cancel buttons.
     */
    void preUpdateButtons();

    /**
     *
     * @param isValid - true if the form determined it was valid
     * @param isModified - true if the form is considered modified (ie. dirty)
     */
    void postUpdateButtons(boolean isValid, boolean isModified);
    }
