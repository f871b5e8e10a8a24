package com.dallara.sitpm.monitor;

import com.dallara.sitpm.common.XMultiTypeString;
import com.dallara.situate.Attribute;
import com.dallara.situate.MultiTypeString;
import com.dallara.situate.alert.Rule;

/**
 * Ties one rule parameter to one component. It keeps the value read from the rule so it can reload
 * it and detect changes.
 */
public class Binding
    {

    /**
     * The multi-type string component holding the value
     */
    public XMultiTypeString mts;

    /**
     * The parameter in the rule
     */
    public String param;

    public MultiTypeString initialValue;

    public String fieldName;

    /**
     * @param fieldName  The field name of the component represented by this
     * binding.
     */
    public Binding(String fieldName, XMultiTypeString mts, String param, MultiTypeString initialValue)
        {
        this.fieldName = fieldName;
        this.mts = mts;
        this.param = param;
        this.initialValue = initialValue;
        }

    /**
     * Set the initial value
     */
    public void load()
        {
        // A null initialValue means the parameter could not be read; the component keeps its
        // current value.
        if (initialValue != null)
            mts.set(initialValue);
        }

    /**
     * From the MTS component, get the value and store it in the rule
     */
    public void unload(Rule rule)
        {
        // Types and value are written as a new Attribute, replacing whatever the rule held for
        // param.
        MultiTypeString m = mts.get();
        Attribute attribute = new Attribute(m.getValue());
        attribute.setMtsType(m.getType());
        rule.set(param, attribute);
        }

    public boolean isModified()
        {
        MultiTypeString m = mts.get();
        return !m.equals(initialValue);
        }

    public String isInvalid()
        {
        // Disabled components are never reported invalid, such as a group switched off by
        // setCheckboxGroup.
        if (mts.isEnabled())
            {
            return mts.isInvalid();
            }
        return null;
        }

    public String getFieldName()
        {
        return fieldName;
        }
    }
