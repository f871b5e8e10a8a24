/*
 * Presents a single-selection list of ListData entries, each shown by its title with its
 * description as the row's tooltip. addItem appends to dataList and fires an addition event
 * through XListModel so the JList picks up the new row, selecting the first row when the list was
 * empty. MyCellRenderer paints unselected rows in alternating white and theme colours and makes
 * the selected row four times taller. Selection changes from the inner list are forwarded to every
 * listener registered through addListSelectionListener.
 */
package com.dallara.sitpm.common;

import com.dallara.sitpm.Theme;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A scrollable list of items. Each item has a title and a description shown as
 * tooltip.
 * 
 */
public class XListPanel extends JScrollPane {
	public static class ListData {
		private String title;
		private String description;

		public ListData(String title, String description) {
			this.title = title;
			this.description = description;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}

	ArrayList<ListData> dataList = new ArrayList<ListData>();

	private class XListModel extends AbstractListModel {
		@Override
		public int getSize() {
			return dataList.size();
		}

		@Override
		public Object getElementAt(int index) {
			return dataList.get(index);
		}

		@Override
		public void addListDataListener(ListDataListener ll) {
			dl.add(ll);
		}

		public void fire(ListDataEvent lde) {
			for (ListDataListener l : dl) {
				l.intervalAdded(lde);
			}
		}

		/**
		 * Listeners registered by the JList; fire walks this vector rather than the base class's
		 * listener list.
		 */
		Vector<ListDataListener> dl = new Vector<ListDataListener>();
	}

	private XListModel dataModel = new XListModel();
	private JList jlist;

	private class MyCellRenderer extends JLabel implements ListCellRenderer {
		private ListData current;

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			// Every value in this model is a ListData, so the cast holds for rows from dataList.
			current = (ListData) value;
			// Title and description are wrapped in html tags so the label and its tooltip render
			// them as HTML.
			setText("<html>" + current.getTitle() + "</html>");
			setToolTipText("<html>" + current.getDescription() + "</html>");
			if (isSelected) {
				setBackground(Theme.get().getColor("Sit.SelectedColor"));
				setForeground(Color.black);
				// h is the height factor read by getPreferredSize, which relies on this method
				// having just been called for the same row.
				h = 4;
			} else {
				// Even rows are white, odd rows take the theme's alternate colour.
				if (index % 2 == 0) {
					setBackground(Color.white);
				} else {
					setBackground(Theme.get().getColor("Sit.AltUnSelectedColor"));
				}
				setForeground(Color.black);
				h = 1;
			}
			setEnabled(list.isEnabled());
			setFont(list.getFont());
			setOpaque(true);
			return this;
		}

		@Override
		public Dimension getPreferredSize() {
			Dimension d = super.getPreferredSize();
			// Row height is the label height plus one, times h: a 16-pixel label gives 17
			// unselected and 68 selected.
			d.setSize(d.width, (d.height+1) * h);
			return d;
		}

		@Override
		public Dimension getMinimumSize() {
			return getPreferredSize();
		}

		private int h=1;
	}

	public void addListSelectionListener(ListSelectionListener l) {
		listeners.add(l);
	}

	public void addItem(String name, String toolTip) {
		int ix = dataList.size();
		dataList.add(new ListData(name, toolTip));
		ListDataEvent lde = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, ix, ix);
		dataModel.fire(lde);
		// The first item added becomes selected, which reaches the registered selection listeners.
		if (ix == 0) {
			jlist.setSelectedIndex(0);
		}
	}

	public XListPanel() {
		setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		jlist = new JList(dataModel);
		jlist.setCellRenderer(new MyCellRenderer());
		jlist.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent lse) {
				for (ListSelectionListener l : listeners) {
					l.valueChanged(lse);
				}
			}
		});
		jlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setViewportView(jlist);
	}

	public int getSelectedIndex() {
		// Reads the selection model's lead index, which in single-selection mode is the row most
		// recently selected.
		return jlist.getLeadSelectionIndex();
	}

	public void setSelectedIndex(int x) {
		jlist.setSelectedIndex(x);
	}
	
	@Override
	public void setEnabled(boolean v) {
		// Only the inner list is enabled or disabled; the scroll pane keeps its own state.
		jlist.setEnabled(v);
	}

	private Vector<ListSelectionListener> listeners = new Vector<ListSelectionListener>();
}
