/*
 * Shows a drop-down list of image icons, each row painted as its icon on a plain background. The
 * combo box reads its rows through ImageBoxModel, which serves the outer images array and the
 * outer selection field, so setImages changes what the list shows on the next query.
 * ImageCellRenderer only records the value, index and selection flag it is handed and does the
 * drawing later, in paint.
 */
package com.dallara.sitpm.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.event.ListDataListener;

public class XImageComboBox extends JComboBox {

	/**
	 * One label serves every row: each call overwrites the fields, and paint reads them back for
	 * the row being drawn.
	 */
	class ImageCellRenderer extends JLabel implements ListCellRenderer {

            private boolean selected;
            private Object value;
            private int index;

            ImageCellRenderer() {
                    setOpaque(true);
            }
            @Override
            public Component getListCellRendererComponent(
                            JList list,
                            Object value,
                            int index,
                            boolean isSelected,
                            boolean cellHasFocus)
            {
                selected = isSelected;
                this.value = value;
                this.index = index;

                return this;
            }
            @Override
            public Dimension getPreferredSize() {
                // Fixed 50 by 20 cell whatever the image size.
                return new Dimension(50,20);
            }
            @Override
            public Dimension getMinimumSize() {
                return new Dimension(50,20);
            }
            @Override
            public void paint(Graphics g) {
                super.paint(g);
                Graphics2D g2 = (Graphics2D)g;
                Rectangle r= getBounds();
                if (index >= 0) {
                    // Index -1 is the closed box's own display area, which keeps the label's
                    // background; list rows get the selection or plain list colour.
                    g2.setColor(selected ? sb : usb);
                    g2.fillRect(0, 0, r.width, r.height);
                }
                if (value == null || !(value instanceof ImageIcon)) {
                    return;
                }
                
                Rectangle rx = getBounds();
                
                ImageIcon ic = (ImageIcon)value;
                // Drawn at the left edge and centred for a 20-pixel-high image: a 20-pixel cell
                // puts its top at 0, a 30-pixel cell at 5.
                g2.drawImage(ic.getImage(), 0, rx.height/2 - 10, null);
            }
	}

	/**
	 * Holds no rows of its own; size, elements and selection all come from the outer combo box's
	 * fields.
	 */
	class ImageBoxModel implements ComboBoxModel {
		private ArrayList<ListDataListener> listeners = new ArrayList<ListDataListener>();
		@Override
		public void setSelectedItem(Object anItem) {
			selection = anItem;
		}
		@Override
		public Object getSelectedItem() {
			return selection;
		}
		@Override
		public int getSize() {
                    // A null array counts as an empty list.
                    if (images == null)
                        return 0;
                    
                    return images.length;
		}
		@Override
		public Object getElementAt(int index) {
                    return images[index];
		}
		@Override
		public void addListDataListener(ListDataListener l) {
			listeners.add(l);
		}
		@Override
		public void removeListDataListener(ListDataListener l) {
			listeners.remove(l);
		}
	}

    /**
     * Both colours are read once, when the class loads, from the look and feel installed at that
     * moment.
     */
    static final Color sb = UIManager.getColor("List.selectionBackground");
    static final Color usb = UIManager.getColor("List.background");
	Object selection;
	public XImageComboBox() {
		setModel(new ImageBoxModel());
		setRenderer(new ImageCellRenderer());
	}
	
	ImageIcon[] images = new ImageIcon[0];
	
        /**
         * Set the icons to display.
         * @param i an array of icons.
         */
	public void setImages(ImageIcon[] i) {
            // The model reads this array on its next size or element query.
            images = i;
	}
        
        public ImageIcon[] getImages() {
           return images; 
        }
}
