package com.dallara.wf.reader;

import com.dallara.situate.DirName;
import com.dallara.situate.Directory;
import com.dallara.wf.TaskStatus;
import com.dallara.wf.WorkflowLogRecord;

import java.awt.EventQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reads a run's log through the directory while the run goes on: it asks
 * /workflowInstance:id="<id>" for getLogEntries(next) once a second and hands each status to the
 * listener on the event thread. The server answers null once the run has ended; the reader then
 * reports completion and stops. It also stops after the final workflow status and a poll with
 * nothing new.
 */
public class ExecLogReader implements Runnable {
	private static final Log log = LogFactory.getLog(ExecLogReader.class);

	private static final int POLL_MILLIS = 1000;
	private static final int TIMEOUT_MILLIS = 10000;

	private final Directory dir;
	private final String workflowId;
	private final String instanceId;
	private final ReaderListener listener;
	private volatile boolean stopped;
	private Thread thread;
	private int nextToRead = 0;

	public ExecLogReader(Directory dir, String workflowId, String instanceId, ReaderListener listener) {
		this.dir = dir;
		this.workflowId = workflowId;
		this.instanceId = instanceId;
		this.listener = listener;
	}

	/**
	 * Starts reading on a thread of its own; a reader that was stopped reads on from where it
	 * stopped.
	 */
	public synchronized void start() {
		if (thread != null && thread.isAlive() && !stopped) {
			return;
		}
		stopped = false;
		thread = new Thread(this, "ExecLogReader " + instanceId);
		thread.setDaemon(true);
		thread.start();
	}

	public synchronized void stop() {
		stopped = true;
		if (thread != null) {
			thread.interrupt();
		}
	}

	public void run() {
		boolean finalSeen = false;
		try {
			DirName dn = DirName.createFromString("/workflowInstance:id=\"" + instanceId + "\"");
			while (isCurrent()) {
				final WorkflowLogRecord[] records = (WorkflowLogRecord[]) dir.executeWait(dn, "getLogEntries",
						new Object[] { nextToRead }, TIMEOUT_MILLIS);
				if (!isCurrent()) {
					return;
				}
				if (records == null || (finalSeen && records.length == 0)) {
					deliver(new Runnable() {
						public void run() {
							listener.logReadComplete();
						}
					});
					return;
				}
				for (final WorkflowLogRecord r : records) {
					final TaskStatus ts = r.getTaskStatus();
					if (ts != null && ts.isWorkflowStatus() && ts.isFinalState()) {
						finalSeen = true;
					}
					nextToRead = r.getIndex() + 1;
					deliver(new Runnable() {
						public void run() {
							listener.taskUpdated(ts);
						}
					});
				}
				Thread.sleep(POLL_MILLIS);
			}
		} catch (InterruptedException ex) {
			// stopped
		} catch (final Exception ex) {
			if (!isCurrent()) {
				return;
			}
			log.error("Unable to read the log of workflow instance " + instanceId, ex);
			deliver(new Runnable() {
				public void run() {
					listener.logReadFailed(ex);
				}
			});
		}
	}

	private void deliver(Runnable r) {
		try {
			EventQueue.invokeAndWait(r);
		} catch (InterruptedException ex) {
			synchronized (this) {
				if (thread == Thread.currentThread()) {
					stopped = true;
				}
			}
		} catch (Exception ex) {
			log.error("Log reader listener failed", ex);
		}
	}

	private synchronized boolean isCurrent() {
		return !stopped && thread == Thread.currentThread();
	}
}
