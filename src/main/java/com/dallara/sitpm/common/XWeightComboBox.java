/*
 * Lets the user pick a weight from 1 to 10, each choice drawn as its number followed by a filled
 * bar that many pixels thick. WeightBoxModel supplies the fixed items and stores the choice in the
 * outer selection field, which getWeight reads. WeightCellRenderer records the cell it is given
 * and draws it in paint.
 */
package com.dallara.sitpm.common;

import com.dallara.sitpm.Sitpm;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.event.ListDataListener;

public class XWeightComboBox extends JComboBox {

	static final Color selectedBackground = UIManager.getColor("List.selectionBackground");
	static final Color unselectedBackground = UIManager.getColor("List.background");

	class WeightCellRenderer extends JLabel implements ListCellRenderer {

		private boolean selected;
		private Object value;
		private int index;

		WeightCellRenderer() {
			super();
			this.setOpaque(true);
		}

		@Override
		public Component getListCellRendererComponent(JList list,
				Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// Stores the cell's data for paint and returns this one shared label for every cell.
			selected = isSelected;
			this.value = value;
			this.index = index;
			return this;
		}

		@Override
		public Dimension getPreferredSize() {
			return new Dimension(50, 25);
		}

		@Override
		public Dimension getMinimumSize() {
			return new Dimension(50, 25);
		}

		@Override
		public void paint(Graphics g) {
			super.paint(g);
			Graphics2D g2 = (Graphics2D) g;
			Sitpm.fixRendering(g);
			
			Rectangle r = getBounds();
			// Index is -1 for the closed box's display area, where no selection background is
			// painted.
			if (index >= 0) {
				g2.setColor(selected ? selectedBackground
						: unselectedBackground);
				g2.setBackground(selected ? selectedBackground
						: unselectedBackground);
				g2.fillRect(0, 0, r.width - 1, r.height - 1);
			}
			if (value != null && (value instanceof Integer)) {
				int v = (Integer) value;
				g.setColor(Color.black);
				FontMetrics fm = g.getFontMetrics();
				String s = "" + v + ": ";
				g.drawString(s, 5, r.height / 2 + fm.getHeight() / 2 - 2);
				int sw = fm.stringWidth(s);
				// The bar is v pixels tall and centred on the middle line: at height 25 and weight
				// 4 it spans y 10 to 14, from after the label to 5 pixels before the right edge.
				g.fillRect(5 + sw, r.height / 2 - v / 2, r.width - (10 + sw), v);
			}
		}
	}

	class WeightBoxModel implements ComboBoxModel {

		public void setSelectedItem(Object anItem) {
			selection = anItem;
		}

		public Object getSelectedItem() {
			return selection;
		}

		public int getSize() {
			return 10;
		}

		public Object getElementAt(int index) {
			// Items are Integers 1 to 10, so index 0 holds weight 1.
			return new Integer(index + 1);
		}

		private ArrayList<ListDataListener> listeners = new ArrayList<ListDataListener>();

		public void addListDataListener(ListDataListener l) {
			listeners.add(l);
		}

		public void removeListDataListener(ListDataListener l) {
			listeners.remove(l);
		}
	}
	Object selection;

	public XWeightComboBox() {
		super();
		setModel(new WeightBoxModel());
		setRenderer(new WeightCellRenderer());
		// Selects weight 1 so getWeight has a value before any user choice.
		setSelectedIndex(0);
	}

	public void setWeight(int weight) {
		setSelectedItem(weight);
	}

	public int getWeight() {
		return (Integer) selection;
	}
}
