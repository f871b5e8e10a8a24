package com.dallara.sitpm.form;

import com.dallara.situate.ci.Ci;

/** ListMarshaller is a helper class for converting a custom type for a list field */
public interface ListMarshaller
    {
    /**
     * Turns a stored object into a list element; toCi does the reverse.
     */
    Object toObj(Ci ci);
    Ci toCi(Object v);
    }
