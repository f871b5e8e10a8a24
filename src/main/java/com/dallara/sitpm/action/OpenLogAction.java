/*
 * Opens the log view of a workflow instance, with the work done on a pool thread. execute hands
 * doExecute to ThreadPool.queueWork. doExecute records the node and increments the optional
 * WaitHelper. It then either brings an already open editor for the instance forward through
 * Sitpm.makeVisible or builds a new WorkflowLogView. The helper is decremented on both the success
 * path and the exception path, so every increment is paired with a decrement.
 */
package com.dallara.sitpm.action;

import com.dallara.sitpm.EditorIdentity;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.graph.logview.WorkflowLogView;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.SitInputStream;
import com.dallara.situate.ThreadPool;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OpenLogAction extends AbstractAction {

  private Node baseNode;
  private final Log log = LogFactory.getLog(getClass());

  public OpenLogAction() {
    putValue(Action.NAME, "Open Log");
    putValue(Action.SMALL_ICON, SitpmUtils.buildIcon("job-open-log"));
    if (Sitpm.NEWICONS) {
      putValue("iconGlyph", "F13C");
      putValue("MnemonicKey", "L");
    }
  }

  public OpenLogAction(Node node) {
    baseNode = node;
    putValue(Action.NAME, "Open Log");
    putValue(Action.SMALL_ICON, SitpmUtils.buildIcon("job-open-log"));
    if (Sitpm.NEWICONS) {
      putValue("iconGlyph", "F1C3");
      putValue("MnemonicKey", "L");
    }
  }

  public void actionPerformed(ActionEvent e) {
  }

  /**
   * Reads four bytes as a big-endian int; a short read returns -1 and an exception returns 0.
   * Example: bytes 0x00 0x00 0x01 0x02 give 258.
   */
  private int readInt(SitInputStream in) {
    byte[] buf = new byte[4];
    try {
      int count = in.read(buf);
      if (count < 4) return -1;
    } catch (Exception ex) {
      return 0;
    }
    int value = 0;

    // Adding 256 to a negative byte gives its unsigned value, so -1 becomes 255 before it is
    // shifted in.
    value = buf[0] < 0 ? buf[0] + 256 : buf[0];
    value = value << 8 | ((buf[1] < 0 ? buf[1] + 256 : buf[1]));
    value = value << 8 | ((buf[2] < 0 ? buf[2] + 256 : buf[2]));
    value = value << 8 | ((buf[3] < 0 ? buf[3] + 256 : buf[3]));

    return value;
  }

  /**
   * Same as the seven-argument form, with fromQueue false.
   */
  public void execute(final WaitHelper waitHelper, final String jobName, final String wfid, final String jobId, final Node n, final boolean running) {
    execute(waitHelper, jobName, wfid, jobId, n, running, false);
  }

  public void execute(final WaitHelper waitHelper, final String jobName, final String wfid, final String jobId, final Node n, final boolean running, final boolean fromQueue) {
    log.info("OpenLogAction.execute: name = " + jobName + ", wfid = " + wfid + ", iid = " + jobId + ", running = " + running + ", fromQueue = " + fromQueue);
    ThreadPool.queueWork(new Runnable() {
      public void run() {
        log.info("OpenLogAction.do = execute");

        doExecute(waitHelper, jobName, wfid, jobId, n, running, fromQueue);
      }
    });
  }

  public void doExecute(final WaitHelper waitHelper, final String jobName, final String wfid, final String jobId, final Node n, final boolean running, final boolean fromQueue) {
    // The node passed here replaces any node given to the constructor.
    baseNode = n;
    if (waitHelper != null) waitHelper.increment();
    log.info("1: OpenLogAction.do -wh increment");
    try {
      Object[] args;
      if (wfid != null) {
        args = new Object[] {jobId, wfid};
      } else {
        args = new Object[] {jobId};
      }

      // The identity uses only jobId, so a new WorkflowLogView is built only when
      // Sitpm.makeVisible returns false for that id.
      EditorIdentity id = new EditorIdentity("workflow-instance", jobId);
      if (!Sitpm.makeVisible(id)) {
        new WorkflowLogView(baseNode, jobName, wfid, jobId, running, null, fromQueue);
      }
      if (waitHelper != null) waitHelper.decrement();
    } catch (Exception ex) {
      log.error("Unable to open workflow log", ex);
      if (waitHelper != null) waitHelper.decrement();
    }
  }

  public Node getBaseNode() {
    return baseNode;
  }

}
