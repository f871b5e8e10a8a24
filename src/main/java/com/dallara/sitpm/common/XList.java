/*
 * Presents a single-selection list of arbitrary objects inside a scroll pane that never scrolls
 * horizontally. Items are appended with addItem into dataList, which XListModel exposes to the
 * inner MyList, and the model's fire method tells the list about each append. Selection events
 * from the inner list are passed on to every listener registered with addListSelectionListener.
 * The size overrides keep the pane at least 100 pixels wide and widen it by the vertical scroll
 * bar when that bar is showing.
 */
package com.dallara.sitpm.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class XList extends JScrollPane {
	private JList jlist;
	private ArrayList<ListSelectionListener> listeners = new ArrayList<ListSelectionListener>();
	/**
	 * Backing store for the rows; within this class only addItem changes it.
	 */
	private ArrayList dataList = new ArrayList();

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

		@Override
		public void removeListDataListener(ListDataListener ll) {
			dl.remove(ll);
		}

		/**
		 * Reports every change as an interval addition, the only kind of change addItem makes.
		 */
		public void fire(ListDataEvent lde) {
			for (ListDataListener l : dl) {
				l.intervalAdded(lde);
			}
		}

		ArrayList<ListDataListener> dl = new ArrayList<ListDataListener>();
	}

	private XListModel dataModel = new XListModel();

	private class MyList extends JList implements Scrollable {
		public MyList(XListModel m) {
			super(m);
		}

		@Override
		public Dimension getPreferredScrollableViewportSize() {
			return getPreferredSize();
		}

		@Override
		public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
			return 10;
		}

		@Override
		public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
			// Pages by the visible extent minus 10 pixels of overlap: a 300-pixel-high view moves
			// 290 per block.
			return orientation == SwingConstants.VERTICAL ? visibleRect.height - 10 : visibleRect.width - 10;
		}

		@Override
		public boolean getScrollableTracksViewportWidth() {
			// The list is kept as wide as the viewport, so long rows are cut rather than scrolled
			// sideways.
			return true;
		}

		@Override
		public boolean getScrollableTracksViewportHeight() {
			return false;
		}

		@Override
		public Dimension getPreferredSize() {
			Dimension d = super.getPreferredSize();
			ListCellRenderer r = getCellRenderer();
			if (r != null && dataList.size() > 0) {
				// Width comes from the renderer's component for the first item, rendered as
				// selected and focused, so all rows are sized as the first; below 100 pixels it is
				// raised to 100.
				Component o = r.getListCellRendererComponent(jlist, dataList.get(0), 0, true, true);
				d.width = (int) o.getPreferredSize().getWidth();
			}
			if (d.width < 100) {
				d.width = 100;
			}
			return d;
		}
	}

	public XList() {
		super.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		jlist = new MyList(dataModel);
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

	public void addListSelectionListener(ListSelectionListener l) {
		listeners.add(l);
	}

	public void addItem(Object obj) {
		// The index the new item will occupy, taken before the append so the event names it.
		int ix = dataList.size();
		dataList.add(obj);
		ListDataEvent lde = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, ix, ix);
		dataModel.fire(lde);
		// The first item added is selected automatically, which reaches the registered selection
		// listeners.
		if (ix == 0) {
			jlist.setSelectedIndex(0);
		}
	}

	public void setCellRenderer(ListCellRenderer renderer) {
		jlist.setCellRenderer(renderer);
	}

	public int getSelectedIndex() {
		// The selected row, or -1 when nothing is selected.
		return jlist.getSelectedIndex();
	}

	public void setSelectedIndex(int x) {
		jlist.setSelectedIndex(x);
	}

	public void setSelectedValue(Object o) {
		jlist.setSelectedValue(o, true);
	}

	@Override
	public void setEnabled(boolean v) {
		// Only the inner list changes state; the scroll pane itself is left as it is.
		jlist.setEnabled(v);
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension d = jlist.getPreferredSize();
		if (d.width < 100) {
			d.width = 100;
		}
		// Leaves room for the bar plus 5 pixels: a 120-wide list with a 15-pixel bar asks for 140.
		if (getVerticalScrollBar().isShowing()) {
			d.width += getVerticalScrollBar().getWidth() + 5;
		}
		return d;
	}

	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		// let the parent lay itself out again with the new visibility
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Looked up when the queued task runs, so a pane removed in the meantime has no
				// parent and nothing is revalidated.
				Container parent = getParent();
				if (parent != null) {
					parent.revalidate();
				}
			}
		});
	}
}
