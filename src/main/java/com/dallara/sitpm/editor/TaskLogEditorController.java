/*
 * Shows a task's log in a read-only document, reading a header file and the body file named from
 * href. load resolves both names, queues the body read on the thread pool, and reads header lines
 * on the calling thread, inserting each one on the Swing thread in dark gray. Body lines pass
 * through insertString into savedLines (while tailing is off) or lineQueue, and scheduleMore hands
 * batches to idle, which appends them to xdoc. headerDone holds back body lines until the header
 * has finished or failed, so header text comes first. readParts polls for new body text every 750
 * ms until close sets done, and close also shuts the streams and interrupts the header thread.
 */
package com.dallara.sitpm.editor;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.datamodel.DataModel;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.DirName;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.LoginException;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.SitInputStream;
import com.dallara.situate.ThreadPool;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TaskLogEditorController extends EditorController {
	private String href;
	private boolean done = false;
	/**
	 * Body stream chain; loadBody opens it, and either readParts (once done) or close shuts it.
	 */
	SitInputStream xsis;
	InputStreamReader xr;
	BufferedReader xrr;
	String encoding;

	SimpleAttributeSet labelStyle = new SimpleAttributeSet();

	private static final Log log = LogFactory.getLog(DataModel.class);

	/**
	 * Stays false until the header read ends, successfully or not; scheduleMore and idle do not
	 * drain body lines before then.
	 */
	boolean headerDone = false;
	SimpleAttributeSet headerLabelStyle = new SimpleAttributeSet();
	private Node baseNode;

	public String getHelpTopic() {
		return "viewing-task-logs";
	}

	private boolean tail = false;

	public TaskLogEditorController (Node baseNode, String href, boolean tail, String encoding) {
		this.href = href;
		this.tail = tail;
		this.baseNode = baseNode;
		this.encoding = encoding;

		// Header text gets this dark gray style, while body lines are inserted with null
		// attributes.
		StyleConstants.setForeground(headerLabelStyle, Color.darkGray);
	}

	/**
	 * The thread that ran load; close interrupts it so a header read blocked on I/O or
	 * invokeAndWait can stop.
	 */
	Thread rt = null;

	public void load (final Document doc) {
		getControls().setSizeDisplay(0, 0);

		// Kept so idle, which runs later and without arguments, knows where to append body lines.
		this.xdoc = doc;
		DirName name = null;
		DirName name2 = null;
		try {
			name = DirName.fromFileURL(href);
			// replace changes every ".log" in href, so "task1.log" becomes "task1-header.log".
			name2 = DirName.fromFileURL(href.replace(".log", "-header.log"));
		}
		catch (DirectoryException ex) {
			ex.printStackTrace();
			synchronized (this) {
				// Set before the error is inserted, so the message that insertString queues can be
				// drained by scheduleMore.
				headerDone = true;
				headerError = true;
			}
			insertString(exceptionToString(ex, false) + "\n");
			return;
		}

		final DirName dnx = name;
		// The body read runs concurrently with the header read below; its lines wait in lineQueue
		// until headerDone is set.
		ThreadPool.queueWork (new Runnable () {
			@Override
			public void run () {
				loadBody(doc, dnx);
			}
		});

		//
		// Try and load the header
		//
		log.info("Loading: " + name2.toString());

		rt = Thread.currentThread();

		SitInputStream sis = null;
		InputStreamReader reader = null;
		BufferedReader rr = null;
		try {
			final DirName dn = name2;
			sis = new SitInputStream(baseNode.getDirectory(), name2, null);
			reader = new InputStreamReader (sis);
			rr = new BufferedReader (reader);

			String s;
			// done is checked before each line, so close stops the header read at the next line.
			while ((!done)&&((s = rr.readLine()) != null)) {
				final String ss = s;
				// invokeAndWait blocks until each line is in the document, which keeps header
				// lines in file order.
				SwingUtilities.invokeAndWait(new Runnable () {
					@Override
					public void run () {
						try {
							doc.insertString(doc.getLength(), ss + "\n", headerLabelStyle);
						}
						catch (BadLocationException ex2) {
						}
					}
				});
			}

		}
		catch (final Exception ex) {

			synchronized (this) {
				headerDone = true;
				headerError = true;
			}

			Sitpm.getLogger().error("Unable to open header log", ex);

			// Passing true makes the message name the log header.
			final String ss = exceptionToString (ex, true);
			try {
				SwingUtilities.invokeAndWait(new Runnable () {
					@Override
					public void run () {
						try {
							doc.insertString(doc.getLength(), ss + "\n", headerLabelStyle);
							doc.insertString(doc.getLength(), "--\n", headerLabelStyle);
						}
						catch (BadLocationException ex2) {
						}
					}
				});
			} catch (InterruptedException | InvocationTargetException e) {
			}
		}
		finally {
			// Closed in reverse order of opening; any failure here is ignored.
			try {
				if (rr != null)
					rr.close();
				if (reader != null)
					reader.close();
				if (sis != null)
					sis.close();
			} catch (Throwable e) {
			}
		}

		// Reached after both success and failure; scheduleMore then starts draining body lines
		// that queued up during the header read.
		headerDone = true;
		scheduleMore();
	}

	boolean headerError = false;
	Document xdoc;

	/**
	 * LoginException and NotFoundException get a fixed explanation, and any other exception gets a
	 * generic line plus its full stack trace; header inserts " header" into the text.
	 */
	String exceptionToString (Exception ex, boolean header) {
		String ss = "";
		if (ex instanceof LoginException) {
			ss += "LoginException: Situate was unable to login on your behalf to fetch the task's log" + (header ? " header" : "") +
				   ".\nThis is likely because you do not have a principal identity setup for your user." +
				   "\nEdit your user account under \"Service Accounts\".";
		}
		else if (ex instanceof NotFoundException) {
			ss += "Error: Not Found. Situate was unable to find the task's log" + (header ? " header" : "") +
				   ".\nThis is likely becuase it has rolled and is no longer available.";
		}
		else {
			ss += "An unexpected exception occurred reading the task's log " + (header ? " header" : "") + ".\n";
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter ( sw );
			ex.printStackTrace(pw);
			ss += sw.toString();
		}
		return ss;
	}

	public void loadBody (final Document doc, DirName name) {
		log.info("Loading: " + name.toString());

		try {
			xsis = new SitInputStream(baseNode.getDirectory(), name, encoding);
			// encoding goes to SitInputStream, while this reader always decodes as UTF-8.
			xr = new InputStreamReader (xsis, Charset.forName("UTF-8"));
			xrr = new BufferedReader (xr);
			readParts();
		}
		catch (Exception ex) {
			// show the exception in place of the log text
			try {
				log.warn("Failed to load all or part of task log: " + name, ex);
				// The message is routed through insertString on the Swing thread, so it is subject
				// to the same tailing and queueing as log lines.
				SwingUtilities.invokeLater(new Runnable () {
					@Override
					public void run () {
						try {
							insertString(exceptionToString(ex, false) + "\n");
						} catch (Exception ex2) {
						}
					}
				});
			}
			catch (Exception exx) {
				Sitpm.getLogger().error("Unable to open log", ex);
			}
		}

	}

	/**
	 * Running totals shown in the size display; bytes adds line.length(), which counts characters,
	 * including the trailing newline.
	 */
	long lines = 0;
	long bytes = 0;

	ArrayList<String> savedLines = new ArrayList<>();

	/**
	 * Keeps at most one fastIdleRunnable pending on the Swing thread.
	 */
	boolean oneQueued = false;

	/**
	 * Short drain (200 lines or 100 ms) that follows each timed poll so newly tailed text appears
	 * quickly.
	 */
	Runnable fastIdleRunnable = new Runnable() {
		@Override
		public void run() {
			idle(true);
			synchronized(TaskLogEditorController.this) {
				oneQueued = false;
			}
		}
	};

	/**
	 * Reads to the current end of the body, then, unless closed, re-arms a 750 ms timer that calls
	 * readParts again, which resumes from the reader's position and so picks up appended text.
	 */
	void readParts () throws Exception {
		String s = "";
		try {
			while ((!done) && (s != null)) {
				boolean d = false;
				synchronized (this) {
					// done is read again under the lock so a value just set by close is seen
					// before the next blocking read.
					d = done;
				}
				if (!d)
					s = xrr.readLine();
				else
					s = null;
				// With s null the loop condition fails, so this ends the read at end of stream.
				if (s == null)
					continue;
				insertString(s + "\n");
			}
		}
		catch  (Exception ex) {
			log.info("exception in read parts: ", ex);
			throw ex;
		}

		// done is true here only if close ran, and in that case the streams are closed instead of
		// polling again.
		if (!done)
			ThreadPool.setTimer (new Runnable () {
				@Override
				public void run () {
					try {
						readParts();
						synchronized(TaskLogEditorController.this) {
							if (!oneQueued) {
								oneQueued = true;
								SwingUtilities.invokeLater(fastIdleRunnable);
							}
						}
					}
					catch (Exception ex) {
						log.warn("Failed to load all or part of task log, " + ex.getMessage());
						ex.printStackTrace();
					}
				}
			}, 750);
		else {
			// Close everything.
			try {
				xrr.close();
				xr.close();
				xsis.close();
			}
			catch (Exception exx) {
			}
		}
	}

	/*
	 * While tailing is off, lines are held back in savedLines;
	 * once tailing is on, they are queued ahead of the new line.
	 */
	private void insertString (String string) {
		log.info("insertString: done = " + done);
		// After close, any further text is dropped.
		if (done)
			return;
		try {
			if (getControls().shouldTail()) {
				String saved;
				while ((savedLines.size() > 0) && ((saved = savedLines.remove(0)) != null))
					queueLine(saved);

				queueLine(string);
			} else
				savedLines.add(string);
		}
		catch (Exception ex) {
			// For now, ignore issues inserting text at the end.  Most of the
			// time, this is just result of the document being closed.
			ex.printStackTrace();
		}
	}

	/**
	 * FIFO shared by the reader threads and idle, and always touched under this object's lock.
	 */
	private Deque<String> lineQueue = new LinkedList<>();

	/**
	 * True while idleRunnable is pending, so at most one normal drain is scheduled at a time.
	 */
	boolean queued = false;
	synchronized void queueLine (String line) {
		log.info("queue Line: done = " + done);
		lineQueue.addLast(line);
		scheduleMore();
	}

	Runnable idleRunnable = new Runnable() {
		@Override
		public void run() {
			idle(false);
			synchronized(TaskLogEditorController.this) {
				// Cleared before scheduleMore so that call can schedule another pass if lines
				// remain.
				queued = false;
			}
			scheduleMore();
		}
	};

	public synchronized void scheduleMore() {
		log.info("scheduleMore: headerDone = " + headerDone);
		if (!headerDone) {
			// load() schedules again once the header is finished.
			return;
		}
		if (done) {
			return;
		}
		if (!queued) {
			if (!lineQueue.isEmpty()) {
				// Set before handing off, so a concurrent queueLine sees it and does not schedule
				// a second pass.
				queued = true;
				Sitpm.runOnceIdle(idleRunnable);
			}
		}
	}

	/**
	 * Drains lineQueue in one batch, capped at 25000 lines or 2 s, or at 200 lines or 100 ms when
	 * fast. With 30000 lines queued, a normal pass inserts at most 25000, and idleRunnable's
	 * scheduleMore queues another pass for the remaining lines. The local done shadows the field
	 * and means the queue is empty.
	 */
	public void idle (boolean fast)  {
		boolean done = false;

		String line;
		String xline = null;
		int limit = 0;
		long startTime = System.currentTimeMillis();

		int maxLines = 25000;
		if (fast)
			maxLines = 200;

		long timeLimit = 2000;
		if (fast)
			timeLimit = 100;
		boolean changed = false;

		while ((!done) && (limit++ < maxLines) && ((System.currentTimeMillis() - startTime) < timeLimit)) {
			synchronized (this) {
				// The lock is taken per line, so producers can add lines between removals.
				if (!headerDone) {
					// not ready yet.
					return;
				}
				if (lineQueue.isEmpty())
					done = true;
				else
					xline = lineQueue.removeFirst();
			}

			if (!done) {
				try {
					line = xline;
					lines++;
					bytes += line.length();

					xdoc.insertString(xdoc.getLength(), line, null);
					changed = true;
				}
				catch (BadLocationException ex2) {
					// for now, just ignore it.  Not really likely to happen
					// with a filled up document.
				}
			}
		}

		// The size display and scrolling are updated once per batch, not once per line.
		if (changed) {
			// update number of lines
			getControls().setSizeDisplay(lines, bytes);

			//
			// Auto-scroll to the end.
			//
			if (getControls().shouldTail()) {
				getControls().scrollRectToVisible();
			}
		}
	}

	/**
	 * A plain document shown in a fixed-width font, read-only, since the view only appends log
	 * text.
	 */
	public Document createDocument () {
		PlainDocument d = new PlainDocument ();
		setFixedWidth();
		setReadOnly(true);
		return d;
	}

	public void close () {
		log.info("Editor closed");
		super.close();
		synchronized(this) {
			// Setting done under the lock stops readParts, insertString, scheduleMore and the
			// header loop.
			this.done = true;
			log.info("Done was set");
		}

		// Stream closing and the interrupt run on a pool thread, so close returns without waiting
		// on a blocked read.
		ThreadPool.queueWork (new Runnable() {
			@Override
			public void run () {
				// Closing the streams breaks the reader out of a
				// blocking read, then the loading thread is interrupted.
				try {
					if (xsis != null) {
						xsis.close();
					}
					if (xrr != null) {
						xrr.close();
					}
					if (xr != null) {
						xr.close();
					}
				}
				catch (Exception exx) {
					exx.printStackTrace();
				}

				synchronized(TaskLogEditorController.this) {
					// rt is load's calling thread and may have moved on or finished by the time it
					// is interrupted.
					if (rt != null) {
						rt.interrupt();
					}
				}
			}
		});


	}
}

// EOF
