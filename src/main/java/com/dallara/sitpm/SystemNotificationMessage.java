package com.dallara.sitpm;

import com.dallara.situate.ThreadPool;

/**
 * A notification message with an icon, shown by the main frame.
 */
public class SystemNotificationMessage
{
    public static final String WORKING_ICON = "working";
    public static final String ERROR_ICON = "error";

    private String icon;
    private String message;
    private SitPmFrame frame;

    /**
     * Creates a new notification message with the specified
     * icon and message...
     */
    public SystemNotificationMessage(String icon, String message)
    {
        // The constructor never notifies the frame. Only the set methods do.
        this.icon = icon;
        this.message = message;
    }

    /**
     * Changes the icon and message...
     */
    public void set(String icon, String message)
    {
        this.icon = icon;
        this.message = message;

        // The frame is told only once one exists. Before that the new values are just stored and
        // show up when read through the getters.
        if (Sitpm.getFrame() != null)
            Sitpm.getSitpmFrame().notificationMessageChanged(this);
    }

    public void set(String message)
    {
        this.message = message;

        if (Sitpm.getFrame() != null)
            Sitpm.getSitpmFrame().notificationMessageChanged(this);
    }

    public String getIcon()
    {
        return icon;
    }

    public String getMessage()
    {
        return message;
    }

    /**
     * Tell the system to expire this notification message after a
     * certain amount of msec
     */
    public void expireAfter(int msec)
    {
        // Inside the anonymous Runnable, this would refer to the Runnable, so the message is
        // captured here.
        final SystemNotificationMessage m = this;
        // After msec milliseconds the timer retracts this message from the system notifications.
        ThreadPool.setTimer(new Runnable() {
            @Override
            public void run()
            {
                Sitpm.retractSystemNotificationMessage(m);
            }
        }, msec);
    }
}
