/*
 * Shows a panel with a bold HH:mm:ss label above a smaller label holding the zone ID. A one-second
 * Swing timer refreshes both labels, and it runs only while the panel is on screen. When no zone
 * is set, or null is set, the JVM default zone is used. Each refresh formats the current instant
 * in that zone.
 */
package com.dallara.sitpm.common;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * The current time in a time zone, with the zone's name under it, updated every second while
 * shown.
 */
public class XClock extends JPanel {
    private TimeZone timeZone = TimeZone.getDefault();
    private final JLabel time = new JLabel("", SwingConstants.CENTER);
    private final JLabel zone = new JLabel("", SwingConstants.CENTER);
    private final Timer timer;

    public XClock() {
        super(new BorderLayout());
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
        time.setFont(time.getFont().deriveFont(java.awt.Font.BOLD));
        // The zone label is two points smaller than the base font, e.g. 12 becomes 10.
        zone.setFont(zone.getFont().deriveFont(zone.getFont().getSize2D() - 2f));
        add(time, BorderLayout.CENTER);
        add(zone, BorderLayout.SOUTH);
        timer = new Timer(1000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                update();
            }
        });
        // Hierarchy changes start or stop the timer, so a hidden or removed clock does not tick.
        // Swing timers fire on the event thread, so update may set the labels directly.
        addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent e) {
                if (isShowing()) {
                    timer.start();
                } else {
                    timer.stop();
                }
            }
        });
        // Fills both labels at once, so the panel has text before the first tick.
        update();
    }

    public void setTimeZone(TimeZone tz) {
        timeZone = (tz == null) ? TimeZone.getDefault() : tz;
        zone.setText(timeZone.getID());
        update();
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    private void update() {
        // A formatter is built on each call and given the zone; without setTimeZone it would
        // format in the default zone.
        SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");
        f.setTimeZone(timeZone);
        time.setText(f.format(new Date()));
        zone.setText(timeZone.getID());
    }
}
