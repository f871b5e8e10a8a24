package com.dallara.situate.alert;

import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.NativePtr;
import com.dallara.situate.ThreadPool;

/**
 * Wrapper class to represent an alert
 * written in C++ and whose life is
 * managed by the C++ side.
 */
public class Alert implements AlertInterface {
    /**
     * Constructor for an alert. A shadow
     * alert is a cheap object that does
     * not have a backing C++ alert object that
     * is managed by a ThreadPool.
     * @param alPtr pointer to the native alert
     * @param isShadowAlert true if the alert is not to be managed by the ThreadPool
     */
    public Alert(long alPtr, boolean isShadowAlert) {
        // Only non-shadow alerts are handed to ThreadPool, which later frees the native alert
        // through close(long). A shadow alert is never closed from here.
        if(!isShadowAlert)
            ThreadPool.manage(this, new NativePtr(Alert.class, alPtr));
        nativePtr = alPtr;
    }
    /**
     * Lets ThreadPool close this alert for us.
     */
    native static public void close(long alPtr);
    public native long getTime();
    /**
     * Same value as getTime().
     */
    public long getDate() {
        return getTime();
    }
    public native String getId();
    
    public native boolean isEvent();
    
    public native int getLevel();
    
    public native Object[] getArgs();
    
    public native DirName getCreatedAbout();
    
    public native DirName getCreatedBy();
    
    public native int getErrorCode();
    
    public native String getGuid();
    
    public native int getGeneration();
    
    public native String getExceptionMesg();
    
    public native String getExceptionTrace();
    
    public native Attributes getAttributes();
    
    public native Acl getAcl();
    
    public long nativePtr;
    boolean synced;

    public boolean isSynced() {
        return synced;
    }
    
    public void setSynced(boolean b) {
        synced = b;
    }
    
    /**
     * Prefers createdAbout and falls back to createdBy. The asset comes from the first attribute
     * of the first entry, and the item from the first attribute of the last entry. Every path sets
     * both fields non-null, so this runs once per alert.
     */
    private void buildAssetAndItem() {
        DirName dn = getCreatedAbout();
        if(dn == null)
            dn = getCreatedBy();
        if(dn == null) {
            asset = "XonaServer";
            item = "";
            return;
        }
        DirNameEntry dne = dn.get(0);
        String[] an = dne.getAttributeNames();
        if(an != null && an.length > 0) {
            asset = dne.getAttribute(an[0]).toString();
            if(dn.getSize() > 1) {
                dne = dn.get(dn.getSize() - 1);
                an  = dne.getAttributeNames();
                if(an != null && an.length > 0) {
                    item = dne.getAttribute(an[0]).toString();
                } else {
                    item = "";
                }
            } else {
                item = "";
            }
        } else {
            asset = "";
            item  = "";
        }
    }
    
    public String getAsset() {
        if(null == asset)
            buildAssetAndItem();
        return asset;
    }
    
    public String getItem() {
        if(null == item)
            buildAssetAndItem();
        return item;
    }
    
    public String getShortMessage() {
        // Cached after the first call, so a later setAlertModel does not change it. The long
        // message is regenerated on every call. setAlertModel must run first.
        if(null == shortMessage) {
            shortMessage = ami.generateShortMessage(this);
        }
        return shortMessage;
    }
    
    public String getLongMessage() {
        return ami.generateLongMessage(this);
    }
    
    public void setAlertModel(AlertModelInterface ami) {
        this.ami = ami;
    }
    
    public AlertModelInterface getAlertModelInterface() {
        return ami;
    }
    
    public String getDescription() {
        return ami.getDescription(this);
    }
    
    /**
     * Unlike buildAssetAndItem, these two assume the name is non-null.
     */
    public String getCreatedAboutStr() {
        return getCreatedAbout().toString();
    }
    
    public String getCreatedByStr() {
        return getCreatedBy().toString();
    }

    private String    shortMessage         = null;
    
    private String           item          = null;
    
    private String          asset          = null;
    
    AlertModelInterface ami;
    
    /**
     * Alert levels.
     * @see AlertInterface
     */
    public static final int LEVEL_INFO = 0;
    public static final int LEVEL_WARNING = 1;
    public static final int LEVEL_REQUIRED = 2;
}
