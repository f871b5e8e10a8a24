/*
 * Stand-in for JIDE Grids' com.jidesoft.combobox.DefaultDateModel (commercial, not on Maven
 * Central): the model of which dates a date chooser offers. The console only creates one; every
 * date is offered.
 */
package com.jidesoft.combobox;

public class DefaultDateModel
{
    public DefaultDateModel()
    {
    }
}
