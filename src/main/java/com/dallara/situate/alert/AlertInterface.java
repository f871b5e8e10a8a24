package com.dallara.situate.alert;

import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;

import java.io.Serializable;

/**
 * An interface to an alert object. Many times we need to create
 * something that behaves like an alert for the user thread but
 * isn't an alert object. This is the interface to use to implement
 * such an object.
 */
public interface AlertInterface extends Serializable {
    public String getGuid();
    public int getGeneration();
    public boolean isEvent();
    public int getLevel();
    public int getErrorCode();
    public long getTime();
    /**
     * Alert derives this from the created-about or created-by name rather than from a native call.
     */
    public String getAsset();
    public String getId();
    public Object[] getArgs();
    public String getExceptionMesg();
    public String getExceptionTrace();
    public String getCreatedAboutStr();
    public String getCreatedByStr();
    public Attributes getAttributes();
    public Acl getAcl();
}
