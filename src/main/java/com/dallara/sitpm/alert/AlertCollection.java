/*
 * Groups alerts that share one asset or item key into a single entry that implements the alert
 * interface, so it can be listed beside single alerts. Members are added and removed one at a
 * time, and each change updates the group's highest level and earliest date and then calls update
 * on the owning gadget component. Once a detail dialog exists, each add or remove is also
 * forwarded to that dialog's alert listener. Opening the dialog for the first time replays all
 * current members into it.
 */
package com.dallara.sitpm.alert;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.datamodel.AlertModel;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;

import java.util.ArrayList;
import java.util.Date;

public class AlertCollection implements AbstractAlert {
    /**
     * These values for type choose the guid prefix and whether getAsset or getItem reads from the
     * first member.
     */
    public static final int ASSET = 1;
    public static final int ITEM = 2;
    /**
     * This stays null until openDetailView first builds the dialog; after that, membership changes
     * are forwarded to it.
     */
    private AlertCollectionDetailView cdv = null;
    private int type;
    private String key;
    private final ArrayList<CollectableAlert> collected = new ArrayList<CollectableAlert>();
    /**
     * It starts at construction time, so the first addCollected replaces it only with an earlier
     * member date.
     */
    private Date date = new Date();
    private int alertLevel;
    private Node baseNode;
    AlertGadgetComponent ag;

    public AlertCollection(AlertGadgetComponent ag, Node baseNode, int type, String key) {
        this.type = type;
        this.key = key;
        this.baseNode = baseNode;
        this.ag = ag;
    }

    public String getGuid() {
        String x = "";
        switch (type) {
        case ASSET:
            x = "A";
            break;
        case ITEM:
            x = "I";
            break;
        }
        // For example, type ITEM with key "K7" gives "I/K7", and a type that is neither constant
        // gives "/K7".
        return x + '/' + key;
    }

    public String getId() {
        return "";
    }

    public String getAsset() {
        if (type == ASSET && collected.size() > 0)
            return collected.get(0).getAsset();
        return "...";
    }

    public String getItem() {
        if (type == ITEM && collected.size() > 0)
            return collected.get(0).getItem();
        return "...";
    }

    public boolean isCollection() {
        return true;
    }

    public boolean isEvent() {
        return false;
    }

    public int getAlertLevel() {
        return alertLevel;
    }

    public Date getDate() {
        return date;
    }

    public String getShortMessage() {
        return "" + collected.size() + " Messages";
    }

    public String getLongMessage() {
        return null;
    }

    public DirName getCreatedBy() {
        return null;
    }

    public DirName getCreatedAbout() {
        return null;
    }

    public int getErrorCode() {
        return 0;
    }

    public String getExceptionMesg() {
        return null;
    }

    public String getExceptionTrace() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    public Acl getAcl() {
        return null;
    }

    public boolean isVisible() {
        // Only groups with four or more members report themselves as visible.
        return collected.size() > 3;
    }

    public Attributes getAttributes() {
        return null;
    }

    /**
     * Gets the collected attribute of the AlertCollection object
     * 
     * @return The collected value
     */
    public ArrayList<CollectableAlert> getCollected() {
        return collected;
    }

    public void addCollected(CollectableAlert a) {
        collected.add(a);
        if (cdv != null)
            cdv.getAlertListener().alertUpdated(a.getAlert());
        // Here the level can only rise; it drops only through the full rebuild in removeCollected.
        if (a.getAlertLevel() > this.alertLevel)
            this.alertLevel = a.getAlertLevel();
        // compareTo greater than zero means the current date is later, so the earliest date is
        // kept.
        if ((date == null) || (date.compareTo(a.getDate()) > 0))
            this.date = a.getDate();
        ag.update();
    }

    public void removeCollected(CollectableAlert alert) {
        this.collected.remove(alert);
        if (cdv != null)
            cdv.getAlertListener().alertDestroyed(alert.getGuid());
        // Level and date are rebuilt from the remaining members, and the earliest remaining date is
        // kept. An empty collection ends with level 0 and a null date.
        int al = 0;
        alertLevel = 0;
        Date d = null;
        for (CollectableAlert ca : collected) {
            al = ca.getAlertLevel();
            if (al > alertLevel)
                alertLevel = ca.getAlertLevel();
            if ((d == null) || (ca.getDate().compareTo(d) < 0)) {
                d = ca.getDate();
            }
        }
        date = d;
        ag.update();
    }

    public void openDetailView(AlertModel model) {
        if (cdv != null) {
            cdv.setVisible(true);
        } else {
            // show the details dialog
            try {
                // If show throws, cdv stays null and a later call tries to build the dialog again.
                cdv = AlertCollectionDetailView.show(Sitpm.getFrame(), baseNode, model, this);
                for (CollectableAlert ca : collected) {
                    cdv.getAlertListener().alertUpdated(ca.getAlert());
                }
            } catch (Exception t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public void setRead(boolean read) {
        for (CollectableAlert ca : collected) {
            ca.setRead(read);
        }
    }

    @Override
    public boolean isRead() {
        // An empty group counts as read.
        for (CollectableAlert ca : collected) {
            if (!ca.isRead())
                return false;
        }
        return true;
    }
}
