/*
 * Offers the users of a node's data model in a combo box and reports each keystroke in its editor
 * as an item state change. isContentValid accepts a known user, or text containing "${" or "<?".
 */
package com.dallara.sitpm.common;

import com.dallara.sitpm.datamodel.DataModel;
import com.dallara.sitpm.tree.Node;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class XUserNameControl extends JComboBox {

	Node node;
	/**
	 * Only the first model is kept, so later calls reuse it and removeAllItems clears the old
	 * entries.
	 */
	public void setNode(Node n) {
		this.node = n;
		setModel(new DefaultComboBoxModel());
		DataModel d = n.getDataModel();
		
		removeAllItems();
		for(String s : d.getUsers()) {
			addItem(s);
		}
		// The listener from an earlier call to setNode is replaced, so only one is active.
		if(keyListener != null) {
			getEditor().getEditorComponent().removeKeyListener(keyListener);
		}
		keyListener = new KeyListener() {
			public void keyTyped(KeyEvent ke) {
				// The event is deferred so it fires after the keystroke has reached the editor's
				// text.
				SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							fireModified();
						}
					});
			}
			public void keyPressed(KeyEvent ke) {
			}
			public void keyReleased(KeyEvent ke) {
			}
		};
		getEditor().getEditorComponent().addKeyListener(keyListener);
	}

	private KeyListener keyListener;

	private void fireModified() { 
		fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, null, ItemEvent.SELECTED));
	}


	private boolean modelSet = false;
	/**
	 * Field initializers run after the superclass constructor, so modelSet is false once
	 * construction ends and the first setNode call still installs its model.
	 */
	@Override public void setModel(ComboBoxModel model) {
		if(!modelSet) {
			super.setModel(model);
		}
		modelSet = true;
	}

	public void setUser(String user) {
		setSelectedItem(user);
	}

	public String getUser() {
		if(! isEditable()) {
			return (String) getSelectedItem();
		} else {
			// Reads the editor text directly, which can hold typed text not yet committed as the
			// selection.
			Component c = this.getEditor().getEditorComponent();
			if(c != null) {
				JTextField f = (JTextField) c;
				return f.getText();
			} else {
				return (String) getSelectedItem();
			}
		}
	}
	
	public boolean isContentValid() {
		String user = getUser();
		if(user == null || node == null) {
			return false;
		} 

		boolean v = user.contains("${")
			|| user.contains("<?")
			|| node.getDataModel().getUsers().contains(user);
		return v;
	}
}
