package com.dallara.sitpm.event;

import java.util.EventObject;

/**
 * An event that describes a change concerning a node. The interface {@link NodeListener}
 * should be implemented by parties interested in receiving this class of event.
 * The type of change made is given via the type field.  This field
 * may be one of the values defined in this class.
 */
public class NodeEvent extends EventObject {

    /**
     * Version UID to ensure serialization compatibility between versions.
     */
    private static final long serialVersionUID = 5463703438906888717L;
    /**
     * Indicates to the event recipient that the title of a tab should be changed.
     */
    public static final int TAB_NAME = 1;
    /**
     * Indicates to the event recipient that types have been deleted.
     */
    public static final int TYPE_DELETED = 2;
    /**
     * Stored internally to indicate the type of event. This may be one of the values
     * defined in this class.
     */
    private int type;

    /**
     * Creates a node event of the given type.
     *
     * @param o the object that is sending the event.
     * @param type the type of event this is.
     */
    public NodeEvent(Object o, int type) {
        // EventObject rejects a null source with IllegalArgumentException, so every node event
        // needs a sender.
        super(o);
        // The type is stored as given; nothing limits it to TAB_NAME or TYPE_DELETED, so
        // recipients may see any int here.
        this.type = type;
    }

    /**
     * Returns the type of event associated with this object. As established by the
     * constructor, this should be one of the values defined in this class.
     *
     * @return an integer describing the type of event.
     */
    public int getType() {
        return type;
    }
}
