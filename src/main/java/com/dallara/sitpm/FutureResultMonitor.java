package com.dallara.sitpm;

import com.dallara.situate.FutureResult;
import com.dallara.situate.ThreadPool;

import java.awt.Component;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Watches an operation started with Directory.execute and tells the user how it ended: its error
 * in an error dialog, and, when asked for, a success message. The caller may also be told through
 * a SwingResult, on the Swing thread.
 */
public class FutureResultMonitor {

	private static final Log log = LogFactory.getLog(FutureResultMonitor.class);

	/** How long the monitor waits on the operation between checks (ms). */
	private static final int POLL = 1000;

	private FutureResultMonitor() {
	}

	/**
	 * @param parent the component the dialogs belong to; null for the main window
	 * @param failureText the message shown when the operation fails
	 * @param title the heading of the dialogs
	 * @param r the operation
	 * @param wait true to wait on the calling thread until the operation ends, false to watch it
	 *            on the thread pool
	 * @param successText shown once the operation succeeded; null for no message
	 * @param result told how the operation ended; may be null
	 */
	public static void monitor(final Component parent, final String failureText, final String title,
			final FutureResult r, boolean wait, final String successText, final SwingResult<Object> result) {
		if (r == null) {
			return;
		}
		Runnable w = new Runnable() {
			public void run() {
				try {
					synchronized (r) {
						while (!r.isComplete()) {
							r.wait(POLL);
						}
					}
				} catch (InterruptedException ex) {
					log.warn("Interrupted while waiting for: " + title);
					return;
				}
				final boolean failed = r.isError();
				final Exception ex = failed ? r.getException() : null;
				final Object value = failed ? null : r.getResult();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						Component p = parent != null ? parent : Sitpm.getFrame();
						if (failed) {
							log.error(failureText, ex);
							ErrorDialog.error(p, title, failureText, ex);
						} else if (successText != null) {
							AreYouSureDialog.askOkOnlyCheckIcon(Sitpm.getFrame(), successText, "Ok");
						}
						if (result != null) {
							if (failed) {
								result.failed(ex);
							} else {
								result.succeeded(value);
							}
						}
					}
				});
			}
		};
		if (wait) {
			w.run();
		} else {
			ThreadPool.queueWork(w);
		}
	}
}
