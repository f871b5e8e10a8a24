package com.dallara.sitpm.form;

/** Formchangelisteners listen for changes to input fields in the forms */
public interface FieldChangeListener
    {
    /**
     * Call to notify the listener that a value in the form has been changed.
     * The value is passed in.
     */
    void changed(Object value);
    }
