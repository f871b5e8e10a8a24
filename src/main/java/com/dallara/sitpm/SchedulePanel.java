/*
 * Builds, once in the constructor, a grid of labels for a list of upcoming runs: a heading on row
 * 0, then one row per entry with the formatted date in column 0 and the trigger name in column 1.
 * Entries beyond MAX_ENTRIES are only counted, and an empty label on the last row adds the bottom
 * margin.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.common.XFloatingPane;
import com.dallara.wf.schedule.model.ScheduleDateEntry;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.JLabel;

/**
 * Floating pane over a workflow's "Next Timed Execution" cell: its coming runs, one line each with
 * the time and the schedule trigger that fires it. At most MAX_ENTRIES runs are listed; a last line
 * counts the rest.
 */
public class SchedulePanel extends XFloatingPane {

	static final int MAX_ENTRIES = 10;

	public SchedulePanel(List<ScheduleDateEntry> runtimes) {
		setBackground(Color.white);
		initComponents(runtimes);
	}

	private void initComponents(List<ScheduleDateEntry> runtimes) {
		setLayout(new GridBagLayout());
		// One spacing unit, scaled by scaleToFont; the heading's bottom gap is half of it.
		int ten = Sitpm.scaleToFont(10);

		JLabel heading = new JLabel("Next Runs");
		heading.setFont(Theme.get().getFont("Sit.H1Font"));
		heading.setForeground(Theme.get().getColor("Sit.H1Color"));
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(ten, ten, ten / 2, ten);
		add(heading, c);

		SimpleDateFormat f = SitpmUtils.getPrefTimeFormattedDateAndTime();
		int row = 1;
		for (ScheduleDateEntry e : runtimes) {
			// Rows start at 1 under the heading, so the loop stops when row reaches 11, after ten
			// entries have been placed.
			if (row > MAX_ENTRIES) {
				break;
			}
			// A missing date or trigger name shows as an empty cell.
			JLabel when = new JLabel(e.getDate() == null ? "" : f.format(e.getDate()));
			when.setFont(Theme.get().getFont("Sit.DefaultFont"));
			c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = row;
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets(0, ten, 0, ten);
			add(when, c);

			JLabel trigger = new JLabel(e.getTriggerName() == null ? "" : e.getTriggerName());
			trigger.setFont(Theme.get().getFont("Sit.DefaultFont"));
			c = new GridBagConstraints();
			c.gridx = 1;
			c.gridy = row;
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets(0, 0, 0, ten);
			add(trigger, c);
			row++;
		}
		// Example: 13 runs give ten lines, "... and 3 more" on row 11 and the margin label on row
		// 12; with ten or fewer runs, no count line is added.
		if (runtimes.size() > MAX_ENTRIES) {
			JLabel more = new JLabel("... and " + (runtimes.size() - MAX_ENTRIES) + " more");
			more.setFont(Theme.get().getFont("Sit.DefaultFont"));
			c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = row++;
			c.gridwidth = 2;
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets(0, ten, 0, ten);
			add(more, c);
		}
		// bottom margin
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = row;
		c.insets = new Insets(0, 0, ten, 0);
		add(new JLabel(""), c);
	}
}
