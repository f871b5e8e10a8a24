/*
 * Declares what every alert entry exposes: identity, asset and item, level, date, messages,
 * origin, error details, access list, attributes and visibility and read state, so a grouped
 * AlertCollection can stand in for a single alert.
 */
package com.dallara.sitpm.alert;

import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;

import java.util.Date;

public interface AbstractAlert {
    public String getGuid();

    public String getId();

    public String getAsset();

    public String getItem();

    public boolean isCollection();

    public boolean isEvent();

    public int getAlertLevel();

    public Date getDate();

    public String getShortMessage();

    public String getLongMessage();

    public DirName getCreatedBy();

    public DirName getCreatedAbout();

    public int getErrorCode();

    public String getExceptionMesg();

    public String getExceptionTrace();

    public String getDescription();

    public Acl getAcl();

    public boolean isVisible();

    public boolean isRead();

    public com.dallara.situate.Attributes getAttributes();

    /**
     * This is the only mutator, and AlertCollection implements it by passing the flag to each
     * member it holds.
     */
    public void setRead(boolean read);
}
