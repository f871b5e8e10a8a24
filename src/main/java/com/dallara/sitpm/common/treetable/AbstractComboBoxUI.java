/*
 * Swaps the Metal combo box's list drop-down for a single JPopupMenu holding a component that
 * subclasses supply. The popup's show and hide calls are sent to that menu, which opens just below
 * the box.
 */
package com.dallara.sitpm.common.treetable;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

public abstract class AbstractComboBoxUI extends MetalComboBoxUI {
	private JPopupMenu popUp = new JPopupMenu();

	public AbstractComboBoxUI() {
		// The component is built and added once, here, so every opening of the popup shows that
		// same instance.
		popUp.add(getPopUpComponent());
	}

	protected abstract JComponent getPopUpComponent();
	
	@Override protected ComboPopup createPopup() {
	    return new BasicComboPopup(comboBox) {

			public void show() {
		    		popUp.show(comboBox, 0, 0 + comboBox.getHeight());
		    }

		    public void hide() {
		        popUp.setVisible(false);
		    }
	    };

	}
}
