/*
 * Renders file-transfer task status into a TaskStatusPanel. paintCustomParts shows the source
 * asset. paintInstanceParts walks each host status and adds a section for it with one value per
 * transaction, a total line with percentage, rate and remaining time, and log actions when a log
 * path is known. fixFileName turns the control-character drive prefixes found in transfer paths
 * into readable folder labels. Each addLabel call is followed by the addValue calls that belong
 * under it, so the call order fixes the panel layout.
 */
package com.dallara.sitpm.graph.logview2.formatter;

import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.SpecialFormatters;
import com.dallara.sitpm.graph.logview2.Formatter;
import com.dallara.sitpm.graph.logview2.TaskStatusPanel;
import com.dallara.wf.TaskStatus;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.FileTransferConfig;
import com.dallara.wf.task.FileTransferTaskStatus;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * GraphLog FileTransferTask specific things
 */
public class FileTransferStatus implements Formatter {

	public FileTransferStatus() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dallara.sitpm.graph.logview2.Formatter#paintCustomParts(com.dallara.sitpm
	 * .graph.logview2.TaskStatusPanel, com.dallara.wf.TaskStatus,
	 * java.lang.Object)
	 */
	public void paintCustomParts(TaskStatusPanel statusPanel, final TaskStatus tsx, Object os) {
		// Unlike paintInstanceParts, this method does not check the type first: any status other
		// than FileTransferTaskStatus throws ClassCastException here.
		final FileTransferTaskStatus ss = (FileTransferTaskStatus) tsx;

		String v;

		statusPanel.addLabel("Source:");
		// With asset data the host name is appended in parentheses, e.g. "srv1 (srv1.local)".
		// Without it only the asset name is shown.
		if (ss.getSourceAssetData() != null) {
			v = ss.getSourceAsset() + " (" + ss.getSourceAssetData().getHostname() + ")";
			statusPanel.addValue(v);
		} else {
			v = ss.getSourceAsset();
			statusPanel.addValue(v);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dallara.sitpm.graph.logview2.Formatter#paintInstanceParts(com.dallara.sitpm
	 * .graph.logview2.TaskStatusPanel, com.dallara.wf.TaskStatus,
	 * java.lang.Object)
	 */
	public void paintInstanceParts(TaskStatusPanel statusPanel, final TaskStatus tsx, Object os) {
		// The casts of os and its config run before the status type check, so callers must pass a
		// Workflow.TaskRef with a FileTransferConfig even for other status types.
		final Workflow.TaskRef tr = (Workflow.TaskRef) os;

		final SimpleDateFormat f = SitpmUtils.getPrefTimeFormattedDateAndTimeSeconds();

		FileTransferConfig tc = (FileTransferConfig) tr.getTaskConfig();

		if (!(tsx instanceof FileTransferTaskStatus)) {
			return;
		}

		final FileTransferTaskStatus ss = (FileTransferTaskStatus) tsx;

		Date now = new Date();

		// finished tasks measure the rate up to their completion time
		if (tsx.getStatus() == TaskStatus.STATUS_SUCCEEDED
				|| tsx.getStatus() == TaskStatus.STATUS_CANCELED
				|| tsx.getStatus() == TaskStatus.STATUS_FAILED) {
			now = tsx.getTime();
		}

		// Each host gets its own section. The indent opened below is closed by indent(-1) at the
		// end of the same iteration, so every path through the loop body must reach that call.
		for (int i = 0; i < ss.getHostStatusSize(); i++) {
			final FileTransferTaskStatus.HostStatus hs = ss.getHostStatus(i);
			final String an;
			if (hs.getAssetData() != null) {
				an = hs.getAssetData().getName() + " (" + hs.getAssetData().getHostname() + ")";
			} else {
				an = hs.getAssetName();
			}
			statusPanel.addSectionTitle(an);
			statusPanel.indent(1);

			final ArrayList<com.dallara.situate.FileTransferStatus> fts = hs.getTransferStatus();

			String tl = null;

			// The first transfer with a non-null log file supplies the path for the whole host.
			// Later ones are ignored.
			for (com.dallara.situate.FileTransferStatus transfer : fts) {
				String tlx = transfer.getLogFile();
				if (tl == null && tlx != null) {
					tl = tlx;
				}
			}
			// make the log file path absolute
			if (tl != null && tl.charAt(0) != '/') {
				// replaceFirst takes a regex, here a single double quote, and only the first one
				// is changed. For example, c"logs becomes /c/logs.
				tl = "/" + tl.replaceFirst("\"", "/");
			}

			statusPanel.addLabel("Transactions:");

			Iterator<com.dallara.situate.FileTransferStatus> ii = fts.iterator();
			while (ii.hasNext()) {
				com.dallara.situate.FileTransferStatus ff = ii.next();
				Color c = Color.black;
				String ste;

				// The transfer's own success or failure is checked first. Only then are the
				// host-wide totals used: zero bytes to copy means Preparing, and one byte to copy
				// with nothing copied means Indexing. A transfer with no file, or with -1 bytes
				// copied, is Queued. Otherwise ste is null and no state line is added.
				if (ff.isSuccessful()) {
					c = SitpmUtils.getStatusForegroundColor(TaskStatus.STATUS_SUCCEEDED);
					ste = "Succeeded";

				} else if (ff.isFailed()) {
					ste = "Failed: " + ff.getErrorBuf();
					String sxx = ff.getErrorStrerror();

					if (sxx != null) {
						ste += ", " + sxx;
					}
					c = SitpmUtils.getStatusForegroundColor(TaskStatus.STATUS_FAILED);
				} else if (hs.getTotalBytesToCopy() == 0) {
					ste = "Preparing";
				} else if (hs.getTotalBytesToCopy() == 1 && hs.getTotalBytes() == 0) {
					ste = "Indexing";
				} else if (!ff.isFailed() && !ff.isSuccessful()
						&& (ff.getFile() == null || ff.getTotalBytesCopied() == -1)) {
					ste = "Queued";
				} else {
					ste = null;
				}

				double p = 0;

				// The percentage is computed only when bytes to copy is positive, which avoids
				// dividing by zero. For example, 250 of 1000 bytes gives 25.00.
				if (ff.getFileBytesToCopy() > 0) {
					p = ((double) ff.getFileBytesCopied() / (double) ff.getFileBytesToCopy()) * 100;
				}

				String s;

				s = fixFileName(ff.getSrc()) + " -> " + fixFileName(ff.getDestDir());

				if (ste != null) {
					s += "\n" + ste;
				}

				String ffn = fixFileName(ff.getFile());

				if (!ff.isFailed() && !ff.isSuccessful() && ffn != null && ffn.length() > 0) {
					// The "<index>" pseudo-file is shown without a percentage.
					if ("<index>".equals(ffn)) {
						s += "\nWorking on: " + ffn;
					} else {
						s += "\nWorking on: " + ffn + " ("
								+ String.format("%3.2f", Double.valueOf(p)) + "%)";
					}
				}

				statusPanel.addValue(s);
			}

			boolean validRate;

			String tb = SpecialFormatters.bytesSize(hs.getTotalBytes());
			String tbtc = SpecialFormatters.bytesSize(hs.getTotalBytesToCopy());

			// With nothing to copy and nothing copied the quotient is NaN, which becomes 0. With
			// nothing to copy but some bytes counted it is Infinity, which is clamped to 100.
			double pct = ((double) hs.getTotalBytes() / (double) hs.getTotalBytesToCopy()) * 100.0d;

			if (Double.isNaN(pct)) {
				pct = 0.0d;
			}
			if (pct > 100.0d) {
				pct = 100.0d;
			}
			String pcts = String.format("%3.2f", Double.valueOf(pct));

			statusPanel.addLabel("Total:");

			String s;

			s = tb + "/" + tbtc + " (" + pcts + "%) ";

			// The rate is shown only once the host has a start time. Example: 50,000,000 bytes in
			// 10,000 ms gives bpms 5000, shown as 5,000,000 B/sec. With 100,000,000 to copy, the
			// remaining value is 50,000,000 / 5,000,000 = 10. The due time is the start plus
			// 100,000,000 / 5000 = 20,000 ms.
			if (hs.getStarted() != null) {
				long msec = now.getTime() - hs.getStarted().getTime();
				double bpms = (double) hs.getTotalBytes() / (double) msec;
				String sbps = SpecialFormatters.bytesSize((long) (bpms * 1000.0d));
				validRate = true;
				// Fewer than 100 bytes per millisecond is treated as too slow for a meaningful
				// estimate.
				if (bpms < 100) {
					validRate = false;
				} else {
					double v2;
					v2 = (double) (hs.getTotalBytesToCopy() - hs.getTotalBytes())
							/ (bpms * 1000.0d);
					// more than ten days remaining is not a useful estimate
					if (v2 > (10.0d * 86400.0d)) {
						validRate = false;
					}
				}
				String eta = SpecialFormatters.intervalTime((long) ((hs.getTotalBytesToCopy() - hs
						.getTotalBytes()) / (bpms * 1000.0d)));

				Date d = new Date(hs.getStarted().getTime()
						+ (long) (hs.getTotalBytesToCopy() / bpms));

				String due = SitpmUtils.getPrefTimeFormattedTime().format(d);

				String bs;

				bs = sbps + "B/sec";

				// A host that has ended in error or success shows only the rate, without a
				// remaining time or ETA.
				if (hs.isError() || hs.isSuccess()) {
					// nothing
				} else {
					if (validRate) {
						bs += ", Remaining: " + eta + ", ETA: " + due;
					} else {
						bs += ", Remaining: -:--:--, ETA: --:--:--";
					}
				}
				s += bs;
			}

			statusPanel.addValue(s);

			if (tl != null && ss.getSourceAssetData() != null) {
				String lf = "file://" + ss.getSourceAssetData().getId() + tl;
				statusPanel.addViewLogAction(lf, "UTF-8");
				statusPanel.addQuickTailAction(lf, "UTF-8");
			}

			statusPanel.indent(-1);
		}
	}

	/**
	 * Returns "" for null. A leading "X:\" whose X is a control character is replaced by a folder label,
	 * e.g. char 2 + ":\a.txt" becomes "(Desktop)\a.txt". Unlisted codes drop the three characters
	 * with no label.
	 */
	private String fixFileName(String fn) {
		if (fn == null) {
			return "";
		}
		// a control character as drive letter stands for a well-known folder
		if (fn.length() >= 3 && (fn.charAt(0) < ' ') && (fn.charAt(1) == ':') && (fn.charAt(2) == '\\')) {
			String v = "";

			switch (fn.charAt(0)) {
			case 1:
				v = "(Home)\\";
				break;
			case 2:
				v = "(Desktop)\\";
				break;
			case 3:
				v = "(Downloads)\\";
				break;
			case 4:
				v = "%ALLUSERSPROFILE%\\";
				break;
			case 5:
				v = "%APPDATA%\\";
				break;
			case 6:
				v = "%LOCALAPPDATA%\\";
				break;
			case 7:
				v = "%ProgramData%\\";
				break;
			case 8:
				v = "%ProgramFiles%\\";
				break;
			case 9:
				v = "%ProgramFiles(x86)%\\";
				break;
			case 10:
				v = "%PUBLIC%\\";
				break;
			case 11:
				v = "%SystemDrive%\\";
				break;
			case 12:
				v = "%USERPROFILE%\\";
				break;
			case 13:
				v = "%windir%\\";
				break;
			default:
				break;
			}
			return v + fn.substring(3);
		}
		return fn;
	}

}
