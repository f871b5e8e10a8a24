/*
 * Draws a file transfer task's status through a PaintHelper: a status line with its time, the
 * source asset, a reason and exception details, then one section per destination host. Each host
 * section shows byte progress, rate and remaining time, one block per file transfer with its
 * state, and, when a log file and source asset data exist, clickable Quick Tail and View Log
 * areas. Lines are laid out by successive drawString calls, where the returned x lets text
 * continue on the same line. Colour is set on the shared Graphics2D before each run of text. The
 * debug section is added last.
 */
package com.dallara.sitpm.graph.logview;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.SpecialFormatters;
import com.dallara.sitpm.Theme;
import com.dallara.sitpm.graph.logmodel.TaskStateData;
import com.dallara.situate.FileTransferStatus;
import com.dallara.situate.sel.Location;
import com.dallara.wf.TaskStatus;
import com.dallara.wf.task.FileTransferTaskStatus;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class FileTransferStatusPainter implements StatusPainter {

	public void paint(PaintHelper ph, TaskStateData ts, Object obj) {

		SitpmUtils.getPrefTimeFormattedDateAndTime();
		FileTransferTaskStatus ss = (FileTransferTaskStatus) ts.getTaskStatus();

		String s = SitpmUtils.getNameForStatus(ss.getStatus());

		Date dx = ss.getTime(); 
		if (dx != null)
			s += ": ";
		
		ph.getGraphics().setColor(SitpmUtils.getStatusForegroundColor(ss.getStatus()));
		// The last flag is false when a time follows, and the returned x is where the time is
		// drawn, so status and time share one line.
		int x = ph.drawString(s, 5, false, dx == null);
		
		if (dx != null){
			s = SitpmUtils.getPrefTimeFormattedDateAndTime().format(dx);
			ph.drawString(s, x, false, true);
		}

		ph.getGraphics().setColor(Color.black);
		
		if (ss.getSourceAssetData() != null)
			ph.drawString("Source: " + ss.getSourceAsset() + " (" + ss.getSourceAssetData().getHostname() + ")", 5,
				false, true);
		else if (ss.getSourceAsset() != null)
			ph.drawString("Source: " + ss.getSourceAsset(), 5,
					false, true);
		
		if ((ss.getValid() & 9) != 0) {
			s = "Reason: " + ss.getLocalizedDescription();
			ph.drawString(s, 5, false, true);
		}
		
	
		if ((ss.getValid() & TaskStatus.VALID_EXCEPTION) != 0) {
			// Every non-null exception message gets its own line, followed by the error's type,
			// code, message and one indented line per traceback location.
			for (int i=0; i<ss.getExceptionInfo().length; i++) {
				TaskStatus.ExceptionInfo ei = ss.getExceptionInfo()[i];
				if (ei != null && ei.getMessage() != null) {
					ph.drawString(ei.getMessage(), 5, false, true);
				}
			}

			com.dallara.situate.sel.Error e = ss.getError(); 
			if (e != null) {
				String sl = e.getTypeAsString() + ": " + "(" + e.getErrorCode() + ") " + e.getMessage();
				ph.drawString(sl, 5, false, true);
				for (Location l : e.getTraceback()) {
					sl = "    at " + l.toString();
					ph.drawString(sl, 5, false, true);
				}
			}
		}

		
		
		ph.getGraphics().setColor(Color.black);

		// A failed task that has a description ends after the debug section, so no host sections
		// are drawn for it.
		if (ss.getStatus() == TaskStatus.STATUS_FAILED
				&& ((ss.getValid() & TaskStatus.VALID_DESCRIPTION) != 0)) {

			ph.addDebug(ss, true);
			return;
		}

		
		Date now = new Date();
		// For a finished task, "now" becomes the task's final time, so the rate and remaining time
		// shown stay those reached at the end, not figures that keep changing as real time passes.
		if (ts.getStatus() == TaskStatus.STATUS_SUCCEEDED ||
				ts.getStatus() == TaskStatus.STATUS_CANCELED ||
				ts.getStatus() == TaskStatus.STATUS_FAILED
				)
			now = ts.getTaskStatus().getTime();

		
		for (int i=0; i<ss.getHostStatusSize(); i++) {
			
			FileTransferTaskStatus.HostStatus hs = ss.getHostStatus(i);
		

			Graphics2D g2 = ph.getGraphics();
			g2.setColor(Color.black);

			String an;
			if (hs.getAssetData() != null)
				an = hs.getAssetData().getName() + " (" + hs.getAssetData().getHostname() + ")";
			else
				an = hs.getAssetName();
			

			String tb = SpecialFormatters.bytesSize(hs.getTotalBytes());
			String tbtc = SpecialFormatters.bytesSize(hs.getTotalBytesToCopy());

			// Example: 512 of 2048 bytes gives 25.00%. 0 of 0 is NaN and is shown as 0, and a
			// copied count above the total, or any bytes against a zero total, is capped at 100.
			double pct = (double) hs.getTotalBytes()
					/ (double) hs.getTotalBytesToCopy();
			pct *= 100;

			if (Double.isNaN(pct))
				pct = 0;
			
			if (pct > 100)
				pct = 100;

			String pcts = String.format("%3.2f", pct);

			ph.y += Sitpm.scaleToFont(3);
			
			int of1 = ph.drawString("Dest: " + an, 5, true, false);

			ph.drawString(" [" + tb + "/" + tbtc + "] " + pcts + "%  ", of1, false, true);

			if (hs.getStarted() != null) {
				// bpms is bytes per millisecond since the host started. Example: 5,000,000 bytes
				// in 10,000 ms gives 500, shown as 500,000 B/sec; with 10,000,000 bytes total, 10
				// seconds remain and the ETA is 20,000 ms after the start.
				long msec = now.getTime() - hs.getStarted().getTime();

				double bpms = (double) hs.getTotalBytes() / msec;
				String sbps = SpecialFormatters.bytesSize((long)(bpms * 1000.0));

				boolean validRate = true;
				// A rate under 100 bytes per millisecond, or more than ten days (864,000 seconds)
				// remaining, counts as unreliable, and placeholders are shown instead of the
				// remaining time and ETA.
				if (bpms < 100)
					validRate = false;
				else {
					double v =  (double) (hs.getTotalBytesToCopy() - hs.getTotalBytes())
							/ (bpms * 1000);
					if (v > (60*60*24*10))
						validRate = false;					
				}
					
					
				String eta = SpecialFormatters.intervalTime((long)
						((double) (hs.getTotalBytesToCopy() - hs.getTotalBytes())
								/ (bpms * 1000)));

				Date d = new Date(hs.getStarted().getTime()
						+ (long) ((double) hs.getTotalBytesToCopy() / bpms));
	
				String  due = SitpmUtils.getPrefTimeFormattedTime().format(d);

				String bs = sbps + "B/sec";

				// Remaining time and ETA are added only while the host has neither failed nor
				// succeeded.
				if (!hs.isError() && !hs.isSuccess()) {
					if (validRate)
						bs += ", Remaining: " + eta + ", ETA: " + due;
					else 
						bs += ", Remaining: -:--:--, ETA: --:--:--";
				}

				ph.drawString(bs, 15, false,
						true);
			}

			
			//
			// Check for an open log file for this host
			//
			ArrayList<FileTransferStatus> fts = hs.getTransferStatus();
			// The first non-null log file among this host's transfers is the one linked below; a
			// path not starting with '/' gets a leading '/' and its first double quote replaced by
			// '/'.
			String tl = null; 
			for (FileTransferStatus transfer: fts) {
				String tlx = transfer.getLogFile();
				if (tl == null && tlx != null)
					tl = tlx;
			}
			
			if (tl != null)
				if (tl.charAt(0) != '/')
					tl = "/" + tl.replaceFirst("\"", "/");
			
			
			
				for(Iterator<FileTransferStatus> ii = fts.iterator(); ii.hasNext(); ) {
					FileTransferStatus ff = ii.next();
	
					String ste;
					// The first matching branch sets the state label; the "Preparing" and
					// "Indexing" branches keep the colour left from earlier drawing, and a null
					// label means no state line is drawn.
					if (ff.isSuccessful()) {
						ph.getGraphics().setColor(SitpmUtils.getStatusForegroundColor(TaskStatus.STATUS_SUCCEEDED));
						ste = "Succeeded";
					} else if (ff.isFailed()) {
						ste = "Failed: " + ff.getErrorBuf();
						String sxx = ff.getErrorStrerror();
						if (sxx != null) {
							ste += ", " + sxx;
						}
						ph.getGraphics().setColor(SitpmUtils.getStatusForegroundColor(TaskStatus.STATUS_FAILED));
					} else if (hs.getTotalBytesToCopy() == 0) {
						ste = "Preparing";
					} else if (hs.getTotalBytesToCopy() == 1 && hs.getTotalBytes() == 0) {
						ste = "Indexing";
					} else if (!ff.isFailed() && !ff.isSuccessful() && (ff.getFile() == null || 
							(ff.getTotalBytesCopied() == -1))) {
						ste = "Queued";
						ph.getGraphics().setColor(SitpmUtils.getStatusForegroundColor(TaskStatus.STATUS_SUCCEEDED));
					} else {
						ph.getGraphics().setColor(SitpmUtils.getStatusForegroundColor(TaskStatus.STATUS_SUCCEEDED));
						ste = null;
					}
	
					// File-level percentage, left at 0 when the file's byte total is not positive,
					// so there is no division by zero.
					double p = 0;
					if (ff.getFileBytesToCopy() > 0)
						p = (double) ff.getFileBytesCopied()
								/ (double) ff.getFileBytesToCopy() * 100.0;
	
					ph.drawString(fixFileName(ff.getSrc()) + " -> " + fixFileName(ff.getDestDir()) + ", ",
							15, false, true);
	
					
					if (ste != null)
						ph.drawString(ste, 30, false, true);
	
					String ffn = fixFileName(ff.getFile());
					
					if (!ff.isFailed() && !ff.isSuccessful() && ffn != null
							&& ffn.length() > 0) {
						// The "<index>" marker is shown without a percentage and at a different
						// indent from real file names.
						if ("<index>".equals(ffn)) {
							ph.drawString("Working on: " + ffn, 30, false, true);
		
						} else {
							ph.drawString("Working on: " + ffn + " (" + String.format("%3.2f", p) + "%)", 25,
									false, true);
						}
					}			
				}
	
				if (tl != null && ss.getSourceAssetData() != null) {
					g2.setColor(Theme.get().getColor("Sit.HyColor"));
					// yy is read before the link text is drawn on the current line, so each click
					// area spans one font height above it and runs between the x offsets returned
					// by drawString.
					int yy = (int) ph.getY();
					int l1 = ph.drawString("Quick Tail", 15, false, false);
					int l2 = ph.drawString("     ", l1, false, false);
					int l3 = ph.drawString("View Log", l2, false, false);
	
					String lf = "file://" + ss.getSourceAssetData().getId() + tl;
					System.out.println("\n\nFILE IS: " + lf + "\n\n");
					ph.addAction(15, yy
							- ph.getFontHeight(), l1 - 15,
							ph.getFontHeight(), ph.buildQuickTailAction(lf, "UTF-8"));
					ph.addAction(l2, yy - ph.getFontHeight(), l3 - l2,
							ph.getFontHeight(), ph.buildViewLogAction(lf, "UTF-8"));
				}
	
				// A bold separator is drawn between hosts, but not after the last one.
				if (i+1 < ss.getHostStatusSize())
					ph.advanceBold();
		}

		ph.addDebug(ss, true);
	}
	
		// replaces an encoded folder prefix ("<code>:\") with a readable folder name
		private String fixFileName(String fn) {
			if (fn == null)
				return "";
			
			if (fn.length() >= 3 && fn.charAt(0) < 'a' && fn.charAt(1) == ':' && fn.charAt(2)=='\\') {
				String v = "";
				switch (fn.charAt(0)) {
					case 1:
						v = "(Home)\\"; break;
					case 2:
						v = "(Desktop)\\"; break;
					case 3:
						v = "(Downloads)\\"; break;
					case 4:
						v = "%ALLUSERSPROFILE%\\"; break;
					case 5:
						v = "%APPDATA%\\"; break;
					case 6:
						v = "%LOCALAPPDATA%\\"; break;
					case 7:
						v = "%ProgramData%\\"; break;
					case 8:
						v = "%ProgramFiles%\\"; break;
					case 9:
						v = "%ProgramFiles(x86)%\\"; break;
					case 10:
						v = "%PUBLIC%\\"; break;
					case 11:
						v = "%SystemDrive%\\"; break;
					case 12:
						v = "%USERPROFILE%\\"; break;
					case 13:
						v = "%windir%\\"; break;
					default:
						return fn;
				}
				return v + fn.substring(3);
			}
				
			return fn;
		}
}
