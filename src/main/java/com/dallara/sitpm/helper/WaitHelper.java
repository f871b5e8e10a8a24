/*
 * Counts pending waits for one component and shows the wait cursor on it while the count is
 * positive. Each increment or decrement captures the caller's stack and runs doUpdate on the Swing
 * event thread. doUpdate records the component in a map shared by all instances, sets the cursor,
 * logs the count and tells the listeners. With debug on, the first update starts a thread that
 * prints the components still waiting five seconds later.
 */
package com.dallara.sitpm.helper;

import com.dallara.sitpm.common.XLog;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class WaitHelper {
  private final XLog log = XLog.getLog(getClass());

  /**
   * Holds, for all instances, each component with a nonzero count and the stack of its latest
   * update; it is guarded by synchronizing on the map.
   */
  final static HashMap<Component, Exception> lockMap = new HashMap<Component, Exception>();

  final static boolean debug = true;

  public WaitHelper(Component c) {
    this.c = c;
  }

  public synchronized void increment() {
    v++;
    update();
  }

  public synchronized void decrement() {
    v--;
    update();
  }

  public synchronized boolean isWaiting() {
    return v != 0;
  }

  public synchronized int getCount() {
    return v;
  }

  private void update() {
    // Created only to capture the calling stack trace for the debug dump.
    final Exception ex = new Exception();
    if (SwingUtilities.isEventDispatchThread()) {
      doUpdate(ex);
    } else {
      try {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            doUpdate(ex);
          }
        });
      } catch (Exception e1) {
      }
    }
  }

  /**
   * v is read when this runs, not when it was queued, so several queued updates can all see the
   * latest count.
   */
  private synchronized void doUpdate(Exception ex) {
    synchronized (lockMap) {
      if (c != null) {
        if (v == 0)
          lockMap.remove(c);
        else
          lockMap.put(c, ex);
      }
    }

    if (debug) {
      // t is static and never cleared, so the five-second dump runs once for all instances, not
      // once per update.
      if (t == null) {
        t = new Thread() {
          public void run() {
            try {
              Thread.sleep(5000);
              synchronized (lockMap) {
                if (lockMap.size() > 0) {
                  System.out.println("Components with wait cursors:");
                }
                for (Map.Entry<Component, Exception> e : lockMap.entrySet()) {
                  System.out.println("component: " + e.getKey().toString()
                      + ", last add from:");
                  e.getValue().printStackTrace();
                }
              }
            } catch (Exception e) {
            }
          }
        };
        t.start();
      }
    }

    if (c != null) {
      // A negative count also shows the default cursor.
      if (v > 0) {
        c.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
      } else {
        c
            .setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
      }
    }

    log.info("WaitHelper: v = " + v + " at update time");

    for (WaitHelperListener l : whl) {
      l.waitStatusChanged(v > 0);
    }
  }

  public Component getComponent() {
    return c;
  }

  public void addWaitHelperListener(WaitHelperListener l) {
    whl.add(l);
  }

  public void removeWaitHelperListener(WaitHelperListener l) {
    whl.remove(l);
  }

  static Thread t = null;
  private Component c;
  private int v = 0;

  Vector<WaitHelperListener> whl = new Vector<WaitHelperListener>();
}
