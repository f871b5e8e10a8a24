/*
 * Polls a remote directory node for one asset's process list, per-CPU time counters, memory
 * statistics and uptime, and shows them as a process table, stacked bar graphs and legend labels.
 * refresh() runs each pass on a ThreadPool thread and hands UI work to the Swing thread: process
 * rows inside one invokeAndWait, each CPU through CpuEntry.update via invokeAndWait, memory and
 * uptime through invokeLater. It then re-arms a 5000 ms timer that calls refresh again until
 * close() sets closed. The shared windowsBox flag, set once from the first process that carries
 * privateBytes, chooses table columns, CPU legends and memory layout. The firstTime flag limits
 * graph building to the first pass, and graphIndex hands out grid rows.
 */
package com.dallara.sitpm.perf;

import com.dallara.sitpm.Editor;
import com.dallara.sitpm.ExpandingPanels;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SpecialFormatters;
import com.dallara.sitpm.common.XTable;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.Any;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.UptimeData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.swing.undo.UndoManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Acts as a read-only Editor: the save, clipboard and undo methods are empty or report false or
 * null, and only close() has an effect.
 */
public class PerfView extends javax.swing.JPanel implements Editor
{
	private static final Log log = LogFactory.getLog(PerfView.class);
	/**
	 * Besides sizing each legend swatch, this size sets the scroll increments of ICpuPanel and the
	 * per-row height that CpuScrollPane asks for.
	 */
	public static final Dimension SWATCH_PREFERRED_SIZE = new Dimension(10, 10);

	/**
	 * Added to the swatch height in CpuScrollPane to give the vertical space reserved for each CPU
	 * row.
	 */
	public static final int PERF_GRAPH_HORIZONTAL_SPACE = 34;

	/**
	 * Holds the CPU graph rows in a GridBagLayout. It is built in the constructor and wrapped in a
	 * CpuScrollPane.
	 */
	private JPanel perfPanel;


	/** Editor interface methods start here. */
	public String getHelpTopic() { return null; }
	/**
	 * isExportable returns false, so callers that check it first never reach this throw.
	 */
	public void export() { throw new UnsupportedOperationException("Not supported yet."); }
	public boolean isExportable() { return false; }


	/**
	 * One process-table row, matched across passes by pid. On Windows, vss is filled from
	 * privateBytes, the same attribute as privateBytes itself.
	 */
	public class ProcessEntry
	{
		String user;
		int pid;
		int ppid;
		long rss;
		long vss;
		long privateBytes;
		int threadCount;
		int handleCount;
		float pct;
		String cmd;

		/* For updating the list; if a process is no longer seen, then it's closed. */
		boolean found;
	}

	/**
	 * Fixed-size colored square used as a legend key. Pinning the minimum and maximum sizes to the
	 * preferred size stops layouts from stretching it.
	 */
	public class Swatch extends JPanel
	{
		Color color;
		public Swatch(Color color)
		{
			this.color = color;
		}
		public void paint(Graphics g)
		{
			g.setColor(color);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(Color.DARK_GRAY);
			// Width and height minus one keep the outline inside the component bounds.
			g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		}
		public Dimension getPreferredSize()
		{
			return SWATCH_PREFERRED_SIZE;
		}
		public Dimension getMinimumSize()
		{
			return getPreferredSize();
		}
		public Dimension getMaximumSize()
		{
			return getPreferredSize();
		}
	}

	/**
	 * Starts false and is set to true at most once, when a process record carries a privateBytes
	 * attribute. Nothing resets it, so a view never switches back.
	 */
	private boolean windowsBox = false;

	/**
	 * Latest time counters for one CPU, matched across passes by name, together with its lazily
	 * built graph and legend labels. The worker thread writes the counters, and update() reads
	 * them on the Swing thread.
	 */
	public class CpuEntry
	{
		String name;
		int user;
		int nice;
		int sys;
		int idle;
		int io;
		int dpc;
		int interrupt;
		int swap;
		int pio;

		/**
		 * Set when the legend is built while io is -1. The ioLabel is then never created, so
		 * update() must skip it.
		 */
		boolean noIo = false;
		boolean solaris = false;

		PerfGraph graph;
		JPanel keyPanel;
		JLabel userLabel;
		JLabel niceLabel;
		JLabel sysLabel;
		JLabel ioLabel;
		JLabel idleLabel;
		JLabel interruptsLabel;
		JLabel dpcLabel;
		JLabel swapLabel;
		JLabel pioLabel;
		/**
		 * On the first call, builds a graph row through addGraph and a legend row right below it.
		 * The legend is chosen from windowsBox and solaris as they stand at that moment and is
		 * never rebuilt. Every call then turns the counters into shares of their sum for the graph
		 * and percentages for the labels.
		 */
		public void update()
		{
			if (graph == null)
			{
				graph = new PerfGraph();
				// addGraph uses the current graphIndex and advances it. Because the label begins
				// with the CPU name, it is routed into perfPanel only when that name starts with
				// "cpu" or "CPU".
				addGraph(name + ":", graph);
				keyPanel = new JPanel();
				keyPanel.setOpaque(false);
				keyPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

				if (windowsBox)
				{
					keyPanel.add(new Swatch(Color.BLUE));
					keyPanel.add(userLabel = new JLabel());
					keyPanel.add(new Swatch(Color.GREEN));
					keyPanel.add(sysLabel = new JLabel());
					keyPanel.add(new Swatch(Color.ORANGE));
					keyPanel.add(interruptsLabel = new JLabel());
					keyPanel.add(new Swatch(Color.RED));
					keyPanel.add(dpcLabel = new JLabel());
					keyPanel.add(idleLabel = new JLabel());
				}
				else
				{
					if (solaris)
					{
						keyPanel.add(new Swatch(Color.BLUE));
						keyPanel.add(userLabel = new JLabel());
						keyPanel.add(new Swatch(Color.GREEN));
						keyPanel.add(sysLabel = new JLabel());
						keyPanel.add(new Swatch(Color.ORANGE));
						keyPanel.add(ioLabel = new JLabel());
						keyPanel.add(new Swatch(Color.RED));
						keyPanel.add(swapLabel = new JLabel());
						keyPanel.add(new Swatch(Color.PINK));
						keyPanel.add(pioLabel = new JLabel());
						keyPanel.add(idleLabel = new JLabel());
					}
					else
					{
						keyPanel.add(new Swatch(Color.BLUE));
						keyPanel.add(userLabel = new JLabel());
						keyPanel.add(new Swatch(Color.GREEN));
						keyPanel.add(niceLabel = new JLabel());
						keyPanel.add(new Swatch(Color.ORANGE));
						keyPanel.add(sysLabel = new JLabel());
						if (io != -1)
						{
							keyPanel.add(new Swatch(Color.RED));
							keyPanel.add(ioLabel = new JLabel());
						}
						else
						{
							noIo = true;
						}
						keyPanel.add(idleLabel = new JLabel());
					}
				}

				GridBagConstraints gridConstraints = new GridBagConstraints();
				gridConstraints.gridx = 1;
				// Takes the next row, so the legend sits directly under the graph row that
				// addGraph just filled.
				gridConstraints.gridy = graphIndex++;
				gridConstraints.weightx = 1.0;
				gridConstraints.weighty = 0;
				gridConstraints.ipady = 2;
				gridConstraints.fill = GridBagConstraints.BOTH;
				gridConstraints.insets = new Insets(2, 0, 4, 5);
				perfPanel.add(keyPanel, gridConstraints);
			}
			if (solaris)
			{
				// Example: user 30, sys 10, idle 50, io 5, swap 3, pio 2 gives total 100 and graph
				// shares 0.30, 0.10, 0.05, 0.03, 0.02. Idle goes into the total but appears only
				// as a label. If every counter is 0, each share is 0.0/0.0, which is NaN.
				double total = (double) user + sys + idle + io + swap + pio;
				graph.set( new double[] { user / total, sys / total, io / total, swap / total, pio / total });

				userLabel.setText(" User: " + SpecialFormatters.percent(user / total * 100.0) + "%   ");
				sysLabel.setText(" Sys: " + SpecialFormatters.percent(sys / total * 100.0) + "%   ");
				ioLabel.setText(" I/O wait: " + SpecialFormatters.percent(io / total * 100.0) + "%   ");
				swapLabel.setText(" Swap wait: " + SpecialFormatters.percent(swap / total * 100.0) + "%   ");
				pioLabel.setText(" PIO wait: " + SpecialFormatters.percent(pio / total * 100.0) + "%   ");
				idleLabel.setText("Idle: " + SpecialFormatters.percent(idle / total * 100.0) + "%");
			}
			else
			{
				if (!windowsBox)
				{
					// An io of -1 is treated as 0, so it adds nothing to the total. The next pass
					// overwrites io again from iowait.
					if (io == -1) io = 0;
					// Example: user 20, nice 5, sys 15, io 10, idle 50 gives total 100 and shares
					// 0.20, 0.05, 0.15, 0.10. Idle is left out of the graph.
					double total = (double) user + nice + sys + io + idle;
					graph.set( new double[] { user / total, nice / total, sys / total, io / total });

					userLabel.setText(" User: " + SpecialFormatters.percent(user / total * 100.0) + "%   ");
					niceLabel.setText(" Nice: " + SpecialFormatters.percent(nice / total * 100.0) + "%   ");
					sysLabel.setText(" Sys: " + SpecialFormatters.percent(sys / total * 100.0) + "%   ");
					if (!noIo)
						ioLabel.setText(" I/O Wait: " + SpecialFormatters.percent(io / total * 100.0) + "%   ");
					idleLabel.setText("Idle: " + SpecialFormatters.percent(idle / total * 100.0) + "%");
				}
				else
				{
					// Windows layout: idle is counted in the total but not drawn. sys is labelled
					// "Priv", and interrupt is drawn before dpc.
					double total = (double) user + sys + dpc + interrupt + idle;
					graph.set( new double[] { user / total, sys / total, interrupt / total, dpc / total });

					userLabel.setText(" User: " + SpecialFormatters.percent(user / total * 100.0) + "%   ");
					sysLabel.setText(" Priv: " + SpecialFormatters.percent(sys / total * 100.0) + "%   ");
					interruptsLabel.setText(" Int: " + SpecialFormatters.percent(interrupt / total * 100.0) + "%   ");
					dpcLabel.setText(" DPC: " + SpecialFormatters.percent(dpc / total * 100.0) + "%   ");
					idleLabel.setText("Idle: " + SpecialFormatters.percent(idle / total * 100.0) + "%");
				}
			}
		}
	}

	/**
	 * Next free GridBag row, shared by CPU rows in perfPanel and by memory rows in this panel. It
	 * starts at 2 because this panel's rows 0 and 1 hold the header and the "All CPUs" section.
	 * The table sits at row 100, below both.
	 */
	int graphIndex = 2;
	int graphNonCpuIndex = 2;

	/**
	 * Puts the label in column 0 and the graph in column 1 of one row, and uses up one graphIndex
	 * value. It must run on the Swing thread, which every caller here does.
	 */
	public void addGraph(String label, PerfGraph graph)
	{
		GridBagConstraints labelConstraints = new GridBagConstraints();
		labelConstraints.gridx = 0;
		labelConstraints.gridy = graphIndex;
		labelConstraints.weightx = 0.0;
		labelConstraints.weighty = 0.0;
		labelConstraints.ipady = 0;
		labelConstraints.anchor = GridBagConstraints.WEST;
		labelConstraints.insets = new Insets(5, 5, 0, 5);

		GridBagConstraints graphConstraints = new GridBagConstraints();
		graphConstraints.gridx = 1;
		graphConstraints.gridy = graphIndex++;
		graphConstraints.weightx = 1.0;
		graphConstraints.weighty = 0.0;
		graphConstraints.ipady = 0;
		graphConstraints.fill = GridBagConstraints.BOTH;
		graphConstraints.insets = new Insets(5, 0, 0, 5);

		JLabel labelComponent = new JLabel(label);

		// The text prefix decides the container: CPU rows go into the scrolling perfPanel, and
		// other graphs such as memory and swap go straight into this panel.
		if (labelComponent.getText() != null && (labelComponent.getText().startsWith("cpu") || labelComponent.getText().startsWith("CPU")))
		{
			perfPanel.add(labelComponent, labelConstraints);
			perfPanel.add(graph, graphConstraints);
		}
		else
		{
			add(labelComponent, labelConstraints);
			add(graph, graphConstraints);
		}
		// Lays the panel out again at once so the new row gets its space without waiting for a
		// later revalidation.
		doLayout();
	}

	String asset;

	/**
	 * Stores the asset path that prefixes every directory name in refresh(), then starts a polling
	 * chain. Each refresh call re-arms its own timer, so each call here starts another chain.
	 */
	void setObject(String a)
	{
		this.asset = a;
		refresh();
	}

	/**
	 * True until the first pass reaches its end without an exception escaping. It decides whether
	 * the memory layout is built and whether the table gets full-reload events.
	 */
	boolean firstTime = true;
	/**
	 * All directory reads happen on a pool thread, and every Swing change goes through
	 * invokeAndWait or invokeLater. The timer at the end runs even after an exception, so a failed
	 * pass is retried 5000 ms later.
	 */
	public void refresh()
	{
		ThreadPool.queueWork(new Runnable()
		{
			public void run()
			{
				try
				{
					// Clears every mark first, so that entries the enumeration does not report in
					// this pass stay unmarked and are removed after the loop.
					for (Iterator<ProcessEntry> i = processList.iterator(); i.hasNext(); )
					{
						ProcessEntry entry = i.next();
						entry.found = false;
					}

					DirName dir;
					DirectoryEnumeration processEnum;
					dir = DirName.createFromString(asset + "/process:");
					processEnum = node.getDirectory().search(dir, false, null);

					// All JTable updates are done at once while holding the Swing thread.
					SwingUtilities.invokeAndWait(new Runnable()
					{
						public void run()
						{
							try
							{
								// For each reported process: find its entry by a linear pid scan
								// or append a new one, copy the attributes, and fire the matching
								// table event. All of this runs on the Swing thread, so the table
								// never sees a half-updated list.
								while (processEnum.next())
								{
									boolean added = false;
									String pid = processEnum.getName().getAttribute("pid").getString();
									int pidValue = Integer.parseInt(pid);
									ProcessEntry entry = null;
									int entryIndex = 0;
									// The loop stops at the first match. entryIndex records that
									// row for the update event below.
									for (int i = 0; entry == null && i < processList.size(); i++)
									{
										ProcessEntry e2 = processList.get(i);
										if (e2.pid == pidValue)
										{
											entry = e2;
											entryIndex = i;
										}
									}

									if (entry == null)
									{
										entry = new ProcessEntry();
										processList.add(entry);
										entry.pid = pidValue;
										added = true;

										// A new entry is appended, so its row index is the last
										// one. That index is used for the INSERT event.
										entryIndex = processList.size() - 1;
									}

									Attributes a = processEnum.getAttributes();
									// The first process with privateBytes switches the view to
									// Windows. The load-average labels are hidden, and setting the
									// model again makes the table rebuild its columns for the
									// 8-column layout. The format codes go to Working Set, Private
									// Bytes and Cpu, the columns that the constructor's 3, 4 and 5
									// covered in the 7-column layout.
									if (a != null && a.getAttribute("privateBytes") != null && !windowsBox)
									{
										// Special case: we have to change the table model when we figure out
										// from the first process info that it's a Windows box.
										windowsBox = true;

										jLabel3.setVisible(false);
										jLabel4.setVisible(false);

										xTable1.setModel(processTableModel);
										processTableModel.fireTableModelEvent(new TableModelEvent(processTableModel));
										xTable1.setFormat(2, 1);
										xTable1.setFormat(3, 1);
										xTable1.setFormat(6, 2);
									}

									// Marking the entry keeps it out of the removal loop below.
									entry.found = true;
									if (a != null)
									{
										// A missing ppid is shown as 0.
										Any any = a.getAttribute("ppid");
										if (any == null)
										{
											entry.ppid = 0;
										}
										else
										{
											entry.ppid = any.getInt32();
										}

										if (windowsBox)
										{
											// On Windows, rss comes from workingSet and vss
											// repeats privateBytes.
											entry.privateBytes = a.getAttribute("privateBytes").getInt64();
											entry.threadCount = a.getAttribute("threadCount").getInt32();
											entry.handleCount = a.getAttribute("handleCount").getInt32();
											any = a.getAttribute("workingSet");
											entry.rss = any.getInt64();
											any = a.getAttribute("privateBytes");
											entry.vss = any.getInt64();
										}
										else
										{
											// The User column shows the suid attribute as a
											// string.
											entry.user = a.getAttribute("suid").getString();
											any = a.getAttribute("rss");
											entry.rss = any.getInt64();
											any = a.getAttribute("vss");
											entry.vss = any.getInt64();
										}
										// The raw pctCpu value is stored as read. getValueAt
										// multiplies it by 100 for display.
										entry.pct = a.getAttribute("pctCpu").getFloat();
										entry.cmd = a.getAttribute("cmd").getString();

										// On the first pass, each process fires a full-data event.
										// After that, new rows fire an INSERT event and known rows
										// fire an update event for their own index.
										if (firstTime)
										{
											processTableModel.fireTableModelEvent(new TableModelEvent(processTableModel));
										}
										else if (added)
										{
											processTableModel.fireTableModelEvent(new TableModelEvent(processTableModel,
												entryIndex, entryIndex, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
										}
										else
										{
											try
											{
												processTableModel.fireTableModelEvent(new TableModelEvent(processTableModel, entryIndex));
											}
											catch (Exception e)
											{
												e.printStackTrace();
											}
										}
									}
									else
									{
										// A process without attributes ends the loop for this
										// pass. The processes that follow are never marked, so the
										// removal loop drops them until the next pass reports them
										// again.
										log.warn("pid: " + pid + ", has no attributes");
										break;
									}
								}

								// indexOf runs before remove, so each DELETE event names the row
								// position as it was just before that removal. This keeps later
								// indexes consistent as rows shift up.
								for (Iterator<ProcessEntry> i = processList.iterator(); i.hasNext(); )
								{
									ProcessEntry entry = i.next();
									if (!entry.found)
									{
										int oldIndex = processList.indexOf(entry);
										i.remove();
										processTableModel.fireTableModelEvent(new TableModelEvent(processTableModel,
													oldIndex, oldIndex, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
									}
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					});

					// Becomes true if any CPU record lacks a nice attribute. The first memory
					// layout uses it to drop the buffers and cache legend.
					boolean solaris = false;

					dir = DirName.createFromString(asset + "/cpu:");
						DirectoryEnumeration cpuEnum = node.getDirectory().search(dir, false, new String[]{"user", "nice", "sys", "idle", "io", "dpc", "interrupt"});
					while (cpuEnum.next())
					{
						// Each CPU is matched by its name attribute with a linear scan. Unknown
						// names append a new CpuEntry, so cpuList only grows.
						String name = cpuEnum.getName().getAttribute("name").getString();
						CpuEntry entry = null;
						for (Iterator<CpuEntry> i = cpuList.iterator(); entry == null && i.hasNext(); )
						{
							CpuEntry c = i.next();
							if (c.name.equals(name)) entry = c;
						}
						if (entry == null)
						{
							entry = new CpuEntry();
							cpuList.add(entry);
							entry.name = name;
						}

						Attributes a = cpuEnum.getAttributes();
						// Processes are read before CPUs in every pass, so this branch already
						// sees a windowsBox flag set during this same pass.
						if (windowsBox)
						{
							// When the user attribute reports type code 3, counters are read with
							// getInt32. Otherwise they are read with getInt64 and cast to int,
							// which keeps only the low 32 bits, and sys is taken from priv.
							if (a.getAttribute("user").getType() == 3)
							{
								entry.user = a.getAttribute("user").getInt32();
								entry.interrupt = a.getAttribute("interrupt").getInt32();
								entry.sys = a.getAttribute("sys").getInt32();
								entry.idle = a.getAttribute("idle").getInt32();
								// A dpc attribute that is missing or fails to read counts as 0
								// rather than aborting the pass.
								try
								{
									entry.dpc = a.getAttribute("dpc").getInt32();
								}
								catch (Exception e)
								{
									entry.dpc = 0;
								}
							}
							else
							{
								entry.user = (int) a.getAttribute("user").getInt64();
								entry.interrupt = (int) a.getAttribute("interrupt").getInt64();
								entry.sys = (int) a.getAttribute("priv").getInt64();
								entry.idle = (int) a.getAttribute("idle").getInt64();
								try
								{
									entry.dpc = (int) a.getAttribute("dpc").getInt64();
								}
								catch (Exception e)
								{
									entry.dpc = 0;
								}
							}
						}
						else
						{
							entry.user = a.getAttribute("user").getInt32();
							// A record without nice is treated as Solaris: nice becomes 0, and the
							// swap and pio counters are read as well.
							Any nice = a.getAttribute("nice");
							if (nice != null)
							{
								entry.nice = nice.getInt32();
							}
							else
							{
								entry.nice = 0;
								solaris = true;
								entry.solaris = true;

								entry.swap = a.getAttribute("swap").getInt32();
								entry.pio = a.getAttribute("pio").getInt32();
							}
							entry.sys = a.getAttribute("sys").getInt32();
							entry.idle = a.getAttribute("idle").getInt32();
							// An iowait of -1 reaches update(). On the first call it drops the I/O
							// legend, and on later calls it is counted as 0.
							entry.io = a.getAttribute("iowait").getInt32();
						}

						// The entry is copied into a final variable for the anonymous Runnable.
						// invokeAndWait finishes each CPU's update, including any graphIndex
						// increments, before the next record is read, so rows keep enumeration
						// order.
						final CpuEntry cpu = entry;
						SwingUtilities.invokeAndWait(new Runnable()
						{
							public void run()
							{
								cpu.update();
							}
						});
					}

					// These snapshots are needed because the memory Runnable runs later through
					// invokeLater, possibly after this thread has already set firstTime to false.
					final boolean isSolaris = solaris;
					final boolean isFirstTime = firstTime;

					// The memory attributes are read once on the worker thread. The same dir is
					// reused below for the uptime call.
					dir = DirName.createFromString(asset + "/memory:name=instance");
					Attributes a = node.getDirectory().getAttributes(dir);
					SwingUtilities.invokeLater(new Runnable()
					{
						@SuppressWarnings("CallToPrintStackTrace")
						public void run()
						{
							try
							{
								if (isFirstTime)
								{
									// On the first pass, builds one of three layouts: Windows
									// commit charge, one bar with wired, active and inactive when
									// an inactive attribute exists, or separate memory and swap
									// bars. Later passes only update the labels and graphs that
									// were built here.
									if (windowsBox)
									{
										try
										{
											memGraph = new PerfGraph();
											addGraph("Committed Bytes: ", memGraph);

											JPanel keyPanel = new JPanel();
											keyPanel.setOpaque(false);
											keyPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
											keyPanel.add(new Swatch(Color.BLUE));
											keyPanel.add(committedBytes = new JLabel());
											keyPanel.add(committedBytesLimit = new JLabel());
											GridBagConstraints keyConstraints = new GridBagConstraints();
											keyConstraints.gridx = 1;
											keyConstraints.gridwidth = 1;
											// keyConstraints is reused for the second row with a
											// new gridy. GridBagLayout copies the constraints on
											// add, so changing them afterwards does not move the
											// first row.
											keyConstraints.gridy = graphIndex++;
											keyConstraints.weightx = 1.0;
											keyConstraints.weighty = 0;
											keyConstraints.ipady = 0;
											keyConstraints.fill = GridBagConstraints.BOTH;
											keyConstraints.insets = new Insets(2, 0, 4, 5);
											add(keyPanel, keyConstraints);

											keyPanel = new JPanel();
											keyPanel.setOpaque(false);
											keyConstraints.gridy = graphIndex++;
											keyPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
											keyPanel.add(total = new JLabel());
											keyPanel.add(available = new JLabel());
											keyPanel.add(modified = new JLabel());
											keyPanel.add(free = new JLabel());
											keyPanel.add(standby = new JLabel());
											keyPanel.add(paged = new JLabel());
											keyPanel.add(nonpaged = new JLabel());
											add(keyPanel, keyConstraints);
										}
										catch (Throwable e)
										{
											e.printStackTrace();
										}
									}
									else
									{
										// The presence of an inactive attribute selects this
										// layout, here and again in every later pass.
										if (a.getAttribute("inactive") != null)
										{
											memGraph = new PerfGraph();
											addGraph("Memory: ", memGraph);

											JPanel keyPanel = new JPanel();
											keyPanel.setOpaque(false);
											keyPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
											keyPanel.add(new Swatch(Color.BLUE));
											keyPanel.add(memWired = new JLabel());
											keyPanel.add(new Swatch(Color.GREEN));
											keyPanel.add(memActive = new JLabel());
											keyPanel.add(new Swatch(Color.ORANGE));
											keyPanel.add(memInactive = new JLabel());
											keyPanel.add(memUsed = new JLabel());
											keyPanel.add(memFree = new JLabel());
											GridBagConstraints keyConstraints = new GridBagConstraints();
											keyConstraints.gridx = 1;
											keyConstraints.gridwidth = 1;
											keyConstraints.gridy = graphIndex++;
											keyConstraints.weightx = 1.0;
											keyConstraints.weighty = 0;
											keyConstraints.ipady = 0;
											keyConstraints.fill = GridBagConstraints.BOTH;
											keyConstraints.insets = new Insets(2, 0, 4, 5);
											add(keyPanel, keyConstraints);

											keyPanel = new JPanel();
											keyPanel.setOpaque(false);
											keyPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
											keyPanel.add(swapPageIns = new JLabel());
											keyPanel.add(swapPageOuts = new JLabel());
											keyConstraints = new GridBagConstraints();
											keyConstraints.gridx = 0;
											keyConstraints.gridwidth = 2;
											keyConstraints.gridy = graphIndex++;
											keyConstraints.weightx = 1.0;
											keyConstraints.weighty = 0;
											keyConstraints.ipady = 0;
											keyConstraints.fill = GridBagConstraints.BOTH;
											keyConstraints.insets = new Insets(2, 5, 4, 5);
											add(keyPanel, keyConstraints);
										}
										else
										{
											memGraph = new PerfGraph();
											swapGraph = new PerfGraph();

											addGraph("Memory:", memGraph);

											JPanel keyPanel = new JPanel();
											keyPanel.setOpaque(false);
											keyPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
											keyPanel.add(new Swatch(Color.ORANGE));
											keyPanel.add(memUsed = new JLabel());
											// On Solaris the buffers and cache legends are left
											// out, and the update code below skips those labels.
											if (!isSolaris)
											{
												keyPanel.add(new Swatch(Color.BLUE));
												keyPanel.add(memBuffers = new JLabel());
												keyPanel.add(new Swatch(Color.GREEN));
												keyPanel.add(memCache = new JLabel());
											}
											keyPanel.add(memTotal = new JLabel());
											GridBagConstraints keyConstraints = new GridBagConstraints();
											keyConstraints.gridx = 1;
											keyConstraints.gridy = graphIndex++;
											keyConstraints.weightx = 1.0;
											keyConstraints.weighty = 0;
											keyConstraints.ipady = 0;
											keyConstraints.fill = GridBagConstraints.BOTH;
											keyConstraints.insets = new Insets(2, 0, 4, 5);
											add(keyPanel, keyConstraints);

											addGraph("Swap:", swapGraph);
	
											keyPanel = new JPanel();
											keyPanel.setOpaque(false);
											keyPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
											keyPanel.add(new Swatch(Color.BLUE));
											keyPanel.add(swapUsed = new JLabel());
											keyPanel.add(swapTotal = new JLabel());
											keyConstraints = new GridBagConstraints();
											keyConstraints.gridx = 1;
											keyConstraints.gridy = graphIndex++;
											keyConstraints.weightx = 1.0;
											keyConstraints.weighty = 0;
											keyConstraints.ipady = 0;
											keyConstraints.fill = GridBagConstraints.BOTH;
											keyConstraints.insets = new Insets(2, 0, 4, 5);
											add(keyPanel, keyConstraints);
										}
									}
								}

								// Runs on every pass and fills the labels and graphs built in the
								// first pass. It relies on the same attribute tests choosing the
								// same branch each time.
								if (windowsBox)
								{
									try
									{
										long committed, commitLimit;
										long value;
										value = a.getAttribute("committedBytes").getInt64();
										committed = value;
										committedBytes.setText(" Commit Charge: " + SpecialFormatters.bytesSize(value) + "   ");
										value = a.getAttribute("commitLimit").getInt64();
										commitLimit = value;
										committedBytesLimit.setText("Commit Limit: " + SpecialFormatters.bytesSize(value) + "   ");
										value = a.getAttribute("physicalTotal").getInt64();
										total.setText("RAM: Total: " + SpecialFormatters.bytesSize(value) + "   ");
										// Standby is available minus free-and-zeroed. Example:
										// available 6 GiB and free+zero 2 GiB show Standby 4 GiB.
										long availableBytes = value = a.getAttribute("physicalAvailable").getInt64();
										available.setText("Available: " + SpecialFormatters.bytesSize(value) + "   ");
										value = a.getAttribute("modifiedPageListBytes").getInt64();
										modified.setText("Modified: " + SpecialFormatters.bytesSize(value) + "   ");
										value = a.getAttribute("freeAndZeroedPageListBytes").getInt64();
										availableBytes -= value;
										free.setText("Free+Zero: " + SpecialFormatters.bytesSize(value) + "   ");
										standby.setText("Standby: " + SpecialFormatters.bytesSize(availableBytes) + "   ");
										value = a.getAttribute("poolPagedBytes").getInt64();
										paged.setText("Kern Paged: " + SpecialFormatters.bytesSize(value) + "   ");
										value = a.getAttribute("poolNonPagedBytes").getInt64();
										nonpaged.setText("Kern Nonpaged: " + SpecialFormatters.bytesSize(value) + "   ");

										// One share: commit charge over commit limit. Example: 4
										// GiB committed with a 16 GiB limit draws 0.25.
										memGraph.set(new double[] { (double) committed / commitLimit });
									}
									catch (Throwable e)
									{
										e.printStackTrace();
									}
								}
								else
								{
									if (a.getAttribute("inactive") != null)
									{
										long wired = a.getAttribute("wired").getInt64();
										long inactive = a.getAttribute("inactive").getInt64();
										long active = a.getAttribute("active").getInt64();
										long free = a.getAttribute("memFree").getInt64();
										long pageIns = a.getAttribute("swapPageIns").getInt64();
										long pageOuts = a.getAttribute("swapPageOuts").getInt64();
										long totalBytes = a.getAttribute("memTotal").getInt64();

										memWired.setText(" Wired: " + SpecialFormatters.bytesSize(wired) + "   ");
										memActive.setText(" Active: " + SpecialFormatters.bytesSize(active) + "   ");
										memInactive.setText("  Inactive: " + SpecialFormatters.bytesSize(inactive) + "   ");
										memUsed.setText(" Used: " + SpecialFormatters.bytesSize(wired + active + inactive) + "   ");
										memFree.setText(" Free: " + SpecialFormatters.bytesSize(free));
										swapPageIns.setText("Swap: Pages In: " + pageIns);
										swapPageOuts.setText("   Pages Out: " + pageOuts);

										// The shares use the sum of wired, active, inactive and
										// free, not memTotal. Example: 2, 3, 1 and 2 GiB give a
										// total of 8 and shares 0.25, 0.375 and 0.125.
										totalBytes = wired + active + inactive + free;
										memGraph.set(new double[] { wired / (double) totalBytes, active / (double) totalBytes, inactive / (double) totalBytes });
									}
									else
									{
										// Swap share is (total − free) / total. Example: 4 GiB
										// total with 1 GiB free draws 0.75. A swap total of 0
										// makes the share 0.0/0.0, which is NaN.
										double swapTotalValue;
										swapTotalValue = a.getAttribute("swapTotal").getInt64();
										long swapTotalBytes = a.getAttribute("swapTotal").getInt64();
										long swapFree = a.getAttribute("swapFree").getInt64();
										double used = swapTotalValue - swapFree;
										swapGraph.set( new double [] { used / swapTotalValue });

										swapUsed.setText(" Swap Used: " + SpecialFormatters.bytesSize(swapTotalBytes - swapFree) + "   ");
										swapTotal.setText(" Swap Total: " + SpecialFormatters.bytesSize(swapTotalBytes));

										double total = a.getAttribute("memTotal").getInt64();
										long memTotalBytes = a.getAttribute("memTotal").getInt64();
										long free = a.getAttribute("memFree").getInt64();
										Any buffersAny = a.getAttribute("buffers");
										long buffers = 0;
										if (buffersAny != null)
											buffers = buffersAny.getInt64();
										long cache = 0;
										Any cachedAny = a.getAttribute("cached");
										if (cachedAny != null)
											cache = cachedAny.getInt64();
										// Example: total 8 GiB, free 2 and buffers 1 give used 5
										// and a first share of 0.625. The Used label instead shows
										// total minus free, which is 6 GiB.
										used = total - free - buffers;
	
										memGraph.altColors = true;
										if (isSolaris)
										{
											memGraph.set( new double [] { used / total });
										}
										else
										{
											memGraph.set( new double [] { used / total, buffers / total, cache / total });
										}

										if (!isSolaris)
										{
											memBuffers.setText(" Buffers: " + SpecialFormatters.bytesSize(buffers) + "   ");
											memCache.setText(" Cache: " + SpecialFormatters.bytesSize(cache) + "   ");
										}
										memUsed.setText(" Used: " + SpecialFormatters.bytesSize(memTotalBytes - free) + "   ");
										memTotal.setText(" Total Memory: " + SpecialFormatters.bytesSize(memTotalBytes) + "   ");
									}
								}
							}
							catch (Exception e) { e.printStackTrace(); }
						}
					});

					try
					{
						// Waits up to 5000 for the uptime call on the same memory directory name.
						// Any failure is only printed, and the pass goes on to set firstTime.
						final UptimeData uptime = (UptimeData) node.getDirectory().executeWait(dir, "uptime", null, 5000);
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								jLabel2.setText(SpecialFormatters.formatDate(uptime.getBoot()));
								// Load averages are written only for non-Windows hosts, the only
								// case where jLabel4 stays visible.
								if (!windowsBox)
									jLabel4.setText(SpecialFormatters.percent(uptime.getOne()) + ", " + SpecialFormatters.percent(uptime.getFive()) + ", " + SpecialFormatters.percent(uptime.getFifteen()));
							}
						});
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					// This is reached only when no exception escaped the pass. After a failed
					// first pass, the next pass rebuilds the first-pass state.
					firstTime = false;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// Poll again after 5000 ms
				ThreadPool.setTimer(new Runnable()
				{
					public void run()
					{
						// The timer is the only place a pass schedules the next one. After
						// close(), a pass that is already running finishes, and the next tick
						// stops.
						if (!closed)
							refresh();
					}
				}, 5000);
			}
		}
		);
	}

	/**
	 * Read-only model over processList. The column layout reads windowsBox on every call, so it
	 * changes as soon as the flag flips. All fire calls here are made on the Swing thread.
	 */
	public class ProcessTableModel implements TableModel
	{
		public int getRowCount() { return processList.size(); }
		/**
		 * Seven columns for the Unix layout and eight for Windows, matching the name and value
		 * switches below.
		 */
		public int getColumnCount() { return !windowsBox ? 7 : 8; }
		public String getColumnName(int columnIndex)
		{
			if (!windowsBox)
			{
				switch (columnIndex)
				{
				case 0: return "User";
				case 1: return "Pid";
				case 2: return "PPid";
				case 3: return "Rss";
				case 4: return "Vss";
				case 5: return "Cpu";
				case 6: return "Cmd";
				}
			}
			else
			{
				switch (columnIndex)
				{
				case 0: return "Pid";
				case 1: return "PPid";
				case 2: return "Working Set";
				case 3: return "Private Bytes";
				case 4: return "Handles";
				case 5: return "Threads";
				case 6: return "Cpu";
				case 7: return "Cmd";
				}
			}
			// An index outside the current layout gets an empty header.
			return "";
		}
		public Class<?> getColumnClass(int columnIndex)
		{
			if (!windowsBox)
			{
				if (columnIndex == 1 || columnIndex == 2)
					return int.class;
				if (columnIndex == 5)
					return float.class;
				if (columnIndex == 3 || columnIndex == 4)
					return long.class;
				return String.class;
			}
			else
			{
				if (columnIndex == 0 || columnIndex == 1)
					return int.class;
				if (columnIndex == 6)
					return float.class;
				if (columnIndex == 2 || columnIndex == 3)
					return long.class;
				if (columnIndex == 4 || columnIndex == 5)
					return int.class;
				return String.class;
			}
		}
		public boolean isCellEditable(int rowIndex, int columnIndex) { return false; }
		/**
		 * Values are autoboxed from the entry fields. Cpu is pct multiplied by 100.
		 */
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			ProcessEntry entry = processList.get(rowIndex);
			if (windowsBox)
			{
				switch (columnIndex)
				{
				case 0: return entry.pid;
				case 1: return entry.ppid;
				case 2: return entry.rss;
				case 3: return entry.privateBytes;
				case 4: return entry.handleCount;
				case 5: return entry.threadCount;
				case 6: return entry.pct * 100;
				case 7: return entry.cmd;
				}
			}
			else
			{
				switch (columnIndex)
				{
				case 0: return entry.user;
				case 1: return entry.pid;
				case 2: return entry.ppid;
				case 3: return entry.rss;
				case 4: return entry.vss;
				case 5: return entry.pct * 100;
				case 6: return entry.cmd;
				}
			}
			// Returned only for a column index outside the current layout.
			return null;
		}
		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
		}
		public void addTableModelListener(TableModelListener l)
		{
			tml.add(l);
		}
		public void removeTableModelListener(TableModelListener l)
		{
			tml.remove(l);
		}
		/**
		 * Calls listeners in registration order on the caller's thread.
		 */
		public void fireTableModelEvent(TableModelEvent e)
		{
			for (TableModelListener tml : tml)
			{
				tml.tableChanged(e);
			}
		}
		private Vector<TableModelListener> tml = new Vector<TableModelListener>();
	}
	/**
	 * Rows keep first-seen order: new processes are appended and vanished ones are removed in
	 * place. The worker resets the marks, while the table reads the list on the Swing thread.
	 */
	ArrayList<ProcessEntry> processList = new ArrayList<ProcessEntry>();
	/**
	 * Never shrinks. Its size sets the height CpuScrollPane asks for.
	 */
	ArrayList<CpuEntry> cpuList = new ArrayList<CpuEntry>();
	ProcessTableModel processTableModel = new ProcessTableModel();

	/**
	 * Supplies the directory that refresh() searches, and receives this panel as its editor until
	 * close().
	 */
	Node node;

    /** Creates new form PerfView */
    public PerfView(Node node)
	{
		this.node = node;
		setObject(node.getDirectoryObjectName());
		node.setEditor(this);
		Sitpm.openRight(node.getNodeName(), this, "performance-small");

        initComponents();

		// CPU rows go into a scrollable panel shown in an expanding section titled "All CPUs",
		// apart from the memory rows added directly to this panel.
		perfPanel = new ICpuPanel();
		perfPanel.setLayout(new GridBagLayout());

		JScrollPane perfScrollPane = new CpuScrollPane(perfPanel);

		new ExpandingPanels(jPanelPerformance, "All CPUs", perfScrollPane, true);
		// Sizes and formats are set for the 7-column Unix layout. The Windows switch in refresh()
		// sets the model again and applies formats to its own column indexes.
		xTable1.setModel(processTableModel);
		xTable1.setColumnSizing(0, 80, 80, 80, true);
		xTable1.setColumnSizing(1, 60, 200, 60, true);
		xTable1.setColumnSizing(2, 60, 200, 60, true);
		xTable1.setColumnSizing(3, 75, 200, 75, true);
		xTable1.setColumnSizing(4, 75, 200, 75, true);
		xTable1.setColumnSizing(5, 45, 200, 45, true);
		xTable1.setColumnSizing(6, 60, 2000, 350, true);
		xTable1.setFormat(3, 1);
		xTable1.setFormat(4, 1);
		xTable1.setFormat(5, 2);

    }

	public class CpuScrollPane extends JScrollPane
	{
		public CpuScrollPane(Component view)
		{
			super(view);
		}
		public Dimension getPreferredSize()
		{
			// The height is capped at four rows, so more CPUs scroll. Each row takes 10 + 8 + 34 −
			// c pixels. Example: c = 2 gives 2 × 50 = 100, and c = 4 gives 4 × 48 = 192. With no
			// CPUs yet, the height is 0.
			int c = cpuList.size();
			if (c > 4) c = 4;
			int height = (c * (SWATCH_PREFERRED_SIZE.height + 8 + PerfView.PERF_GRAPH_HORIZONTAL_SPACE - c));
			return new Dimension(super.getPreferredSize().width, height);
		}
		public Dimension getMinimumSize()
		{
			return getPreferredSize();
		}
	}
	/**
	 * Tracking the viewport width stretches rows across the pane, while leaving height untracked
	 * lets the pane scroll vertically. Unit and block steps are 5 and 20 pixels, derived from the
	 * swatch height.
	 */
	public class ICpuPanel extends JPanel implements Scrollable
	{
		public Dimension getPreferredScrollableViewportSize()
		{
			return getPreferredSize();
		}
		public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
		{
			return SWATCH_PREFERRED_SIZE.height / 2;
		}
		public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
		{
			return SWATCH_PREFERRED_SIZE.height * 2;
		}
		public boolean getScrollableTracksViewportWidth()
		{
			return true;
		}
		public boolean getScrollableTracksViewportHeight()
		{
			return false;
		}
	}

    /** This method is called from within the constructor to

     * initialize the form.

     */

    private void initComponents()
	{
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jPanelPerformance = new JPanel();
        jScrollPane1 = new JScrollPane();
        xTable1 = new XTable();

        setBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)));
        setLayout(new GridBagLayout());

        jPanel1.setLayout(new GridBagLayout());

        jLabel1.setText("Boot Time:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        jPanel1.add(jLabel1, gridBagConstraints);

        jLabel2.setText("...");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        jPanel1.add(jLabel2, gridBagConstraints);

        jLabel3.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel3.setText("Load Avg:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 10, 0, 5);
        jPanel1.add(jLabel3, gridBagConstraints);

        jLabel4.setText("...");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        jPanel1.add(jLabel4, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.ipady = 10;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        // Header row 0 holds boot time and load average and spans both grid columns.
        add(jPanel1, gridBagConstraints);

        jPanelPerformance.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        // Row 1 holds the "All CPUs" section. Memory rows start at graphIndex 2, below it.
        add(jPanelPerformance, gridBagConstraints);

        jScrollPane1.setViewportView(xTable1);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Row 100 keeps the process table below every row that graphIndex hands out, as long as
        // fewer than about a hundred rows are added.
        gridBagConstraints.gridy = 100;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(jScrollPane1, gridBagConstraints);

    }

    public void save() { }
    public boolean isModified() { return false; }
    public UndoManager getUndoManager() { return null; }
    public boolean canCopy() { return false; }
    public void reload() { }
    public boolean canCut() { return false; }
    public boolean canPaste() { return false; }
    public void copy() { }
    public void cut() { }
    public void paste() { }

	boolean closed = false;
    /**
     * Stops the polling chain at its next timer tick and detaches this panel from the node. A pass
     * already in progress still completes its UI updates.
     */
    public void close()
	{
		closed = true;
		if (node != null)
		{
			node.setEditor(null);
		}
	}
    public int getEditorMode() { return 0; }
    public void redo() { }
    public void undo() { }
    public boolean canUndo() { return false; }
    public boolean canRedo() { return false; }
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JPanel jPanelPerformance;
    private JScrollPane jScrollPane1;
    private XTable xTable1;

	/**
	 * Only the labels of the memory layout chosen in the first pass are created. The others stay
	 * null, and later passes reach them only through the branch that built them.
	 */
	JLabel memBuffers;
	JLabel memCache;
	JLabel memTotal;
	JLabel memUsed;
	JLabel swapTotal;
	JLabel swapUsed;
	JLabel memWired;
	JLabel memActive;
	JLabel memInactive;
	JLabel swapPageIns;
	JLabel swapPageOuts;
	JLabel memFree;

	/**
	 * RAM breakdown labels for the Windows memory layout. Standby is derived rather than read.
	 */
	JLabel total;
	JLabel available;
	JLabel modified;
	JLabel free;
	JLabel standby;
	JLabel nonpaged;
	JLabel paged;

	JLabel committedBytes;
	JLabel committedBytesLimit;
	JLabel pageFileSize;
	JLabel pageFileUsed;

	/**
	 * memGraph is created in the first pass for every layout. swapGraph exists only in the
	 * separate memory-and-swap layout.
	 */
	PerfGraph memGraph;
	PerfGraph swapGraph;
}
