/*
 * Shows a node's endpoint names in an editable, auto-completing combo box and translates between
 * the names shown and the endpoint ids stored. setNode loads the names from the node's data model
 * and makes each keystroke report a selection change, so listeners see typing as it happens.
 * isContentValid accepts expressions, comma- or space-separated name lists, and single names or
 * ids, and records a reason when it rejects.
 */
package com.dallara.sitpm.common;

import com.jidesoft.swing.AutoCompletionComboBox;
import com.dallara.sitpm.datamodel.DataModel;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.EndpointData;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class XEndpointNameControl extends AutoCompletionComboBox
	{
	public XEndpointNameControl()
		{
		super();
		}

	private List<EndpointData> endpointList;
	Node node;
	public void setNode(Node node)
		{
		this.node = node;

		setModel(new DefaultComboBoxModel());
		DataModel m = node.getDataModel();
		endpointList = m.getEndpointList();

		removeAllItems();
		for(EndpointData a : endpointList)
			{
			addItem(a.getName());
			}

		setStrict(false);

		getEditor().getEditorComponent().addKeyListener
			(
			new KeyListener()
				{
				public void keyTyped(KeyEvent ke)
					{
					// Deferred so the editor text already holds the typed key when listeners read
					// it.
					SwingUtilities.invokeLater
						(new Runnable()
					{
					public void run()
						{
						fireModified();
						}
					});
					}

				public void keyPressed(KeyEvent ke)
					{
					}

				public void keyReleased(KeyEvent ke)
					{
					}
				});
		}

	private void fireModified()
		{
		fireItemStateChanged
			(
			  new ItemEvent(this
		, ItemEvent.ITEM_STATE_CHANGED
		, null, ItemEvent.SELECTED));
		}
	private boolean modelSet = false;

	/**
	 * Only the first call reaches the combo box; later calls keep the existing model, and
	 * setNode's removeAllItems then clears that model before reloading.
	 */
	public void setModel(ComboBoxModel model)
		{		
		if(!modelSet)
			{
			super.setModel(model);
			}
		modelSet = true;
		}

	/**
	 * An id with no match is shown as given, so free text and expressions come back unchanged.
	 */
	public void setEndpoint(String id)
		{
		for(EndpointData ai : endpointList)
			{
			if(ai.getId().equals(id))
				{
				setSelectedItem(ai.getName());
				return;
				}
			}

		setSelectedItem(id);
		}

	/**
	 * Reads the editor text, falling back to the selected item when there is no editor component;
	 * a known name becomes its id, and anything else is returned as is.
	 */
	public String getEndpoint()
		{
		Component c;
		String s;

		c = getEditor().getEditorComponent();
		if(c != null)
			{
			JTextField f;

			f = (JTextField) c;
			s = f.getText();
			}
		else
			{
			s = (String) getSelectedItem();
			}

		for(EndpointData ai : endpointList)
			{
			if(ai.getName().equals(s))
				{
				return(ai.getId());
				}
			}

		return(s);
		}
	private String invalidWhy = null;

	public String getInvalidWhy()
		{
		return(invalidWhy);
		}
	public boolean isContentValid()
		{
		if (node == null) return(false);
		
		String endpoint = getEndpoint();

		//
		// Check if this is an expression
		//
		int ix = endpoint.indexOf("${");
		// A "${" needs a "}" somewhere after it: "a${x}" passes, "a${x" fails; a "<?" needs a
		// later "?>" the same way.
		if(ix >= 0 && endpoint.substring(ix + 2).contains("}"))
			{
			// ${X} expression used
			return true;
			}
		else if(ix >= 0)
			{
			invalidWhy = "Invalid or malformed expression";
			return false;
			}
		ix = endpoint.indexOf("<?");
		if (ix >= 0 && endpoint.substring(ix + 2).contains("?>"))
			{
			// <? ?> expression used
			return true;
			} else if (ix >= 0)
			{
			invalidWhy = "Invalid or malformed expression";
			return false;
			}
		// Each token split on commas and spaces must be an endpoint name; ids are not accepted
		// here, so "A, B" needs endpoints named A and B.
		if(endpoint.contains(",") || endpoint.contains(" "))
			{
			// Check each token
			StringTokenizer t = new StringTokenizer(endpoint,", ");
			while(t.hasMoreTokens())
				{
				boolean found = false;
				String ts = t.nextToken();

				for(EndpointData ai : endpointList)
					{
					if(ai.getName().equals(ts))
						{
						found = true;
						}
					}

				if(!found)
					{
					invalidWhy = "One or more endpoints does not exist";
					return(false);
					}
				}
			return(true);
			}
		else
			{
			// A single value may be either a name or an id.
			for(EndpointData ai : endpointList)
				{
				if(ai.getName().equals(endpoint) || ai.getId().equals(endpoint))
					{
					return(true);
					}
				}

			invalidWhy = "Endpoint does not exist";
			return(false);
			}
		}
	}
