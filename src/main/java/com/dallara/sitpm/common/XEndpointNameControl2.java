/*
 * Edits an endpoint reference in a text field backed by an AnnotatedString whose value holds the
 * endpoint id and whose hint 0 holds the name shown to the user. Values come from setEndpoint,
 * from a pick in the popup chooser, or from typing, which the document listener installed by show
 * queues to updateByTyping. The updatingSelected flag keeps programmatic setText calls from
 * counting as typing. show must run before setEndpoint, because the name lookup reads baseNode.
 */
package com.dallara.sitpm.common;

import com.dallara.sitpm.tree.Node;
import com.dallara.situate.AnnotatedString;
import com.dallara.situate.AnnotatedStringException;
import com.dallara.situate.EndpointData;

import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class XEndpointNameControl2 extends XTextField {
	private class EndpointChooser extends XEndpointChooser implements CustomPicker
	{
		EndpointChooser()
		{
			super.addListSelectionListener(new ListSelectionListener()
			{
				@Override
				public void valueChanged(ListSelectionEvent e)
				{
					// A pick writes the chooser's id and name into curValue and shows the name,
					// then the popup closes.
					updateSelected(EndpointChooser.this);
					XEndpointNameControl2.this.closePopup();
				}

			});
		}

		@Override
		public void pickerOpened()
		{
			// Preselects the current value so the popup opens on what the field already holds.
			if (curValue != null)
			{
				set(curValue);
			}
		}
	}

	public void setEndpoint(String id)
	{
		curValue = new AnnotatedString();
		origValue = new AnnotatedString();

		// A parse failure is swallowed, and the id lookup below still runs on the raw id.
		try
		{
			curValue.setString(id);
			origValue.setString(id);
		}
		catch (AnnotatedStringException e)
		{
		}

		// A known id shows its endpoint name and records it as hint 0; the flag stops the text
		// change from resetting the value as if it were typed.
		for (EndpointData e : baseNode.getDataModel().getEndpointList())
		{
			if (e.getId().equals(id))
			{
				curValue.setHint(0, e.getName());
				updatingSelected = true;
				setText(e.getName());
				updatingSelected = false;
				return;
			}
		}
		updatingSelected = true;
		String hint = curValue.getHint(0);
		if (hint != null)
		{
			setText(hint);
		}
		else
		{
			setText(curValue.getValue());
		}
		updatingSelected = false;
	}

	public String getEndpoint()
	{
		if (curValue != null)
		{
			// Without a name hint, the text was typed: if the chooser resolves it to an endpoint,
			// the resolved id is stored with the typed text as its name.
			if (curValue.getHint(0) == null)
			{
				String valid = endpointChooser.isValidEndpoint(getText());
				if (valid != null)
				{
					curValue.setValue(valid);
					curValue.setHint(0, getText());
					fireAl();
					return curValue.getString();
				}
			}
			return curValue.getString();
		}
		return null;
	}

	private boolean allowFtEndpoints = false;
	Node baseNode;

	public void show(Node n, boolean allowEndpoints)
	{
		baseNode = n;
		allowFtEndpoints = allowEndpoints;

		endpointChooser.show(n, allowFtEndpoints);
		
		// Typing clears the hints, so a name that no longer matches is never kept. The work is
		// deferred with invokeLater so that it runs after the document event has been handled.
		getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				changedUpdate(e);
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				changedUpdate(e);
			}

			@Override
			public void changedUpdate(DocumentEvent e)
			{
				if (!updatingSelected)
				{
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							updateByTyping();
						}
					});
				}
			}
		});
	}

	@Override
	public boolean isValidCharacter(char c)
	{
		return true;
	}

	@Override
	public void validateContent()
	{
		String s = getText();
		// Text that carries a name hint, or that contains "${" or "<?", is accepted without asking
		// the chooser.
		if ((curValue != null) && (curValue.getHint(0) != null))
		{
			setInvalidWhy(null);
		}
		else if (s.contains("${") || s.contains("<?"))
		{
			setInvalidWhy(null);
		}
		else
		{
			String valid = endpointChooser.isValidEndpoint(getText());
			if (valid == null)
			{
				setInvalidWhy("Invalid endpoint or endpoint");
			}
			else
			{
				setInvalidWhy(null);
			}
		}
	}

	AnnotatedString curValue;
	AnnotatedString origValue;
	boolean updatingSelected = false;
	EndpointChooser endpointChooser = new EndpointChooser();

	private void updateSelected(XEndpointChooser chooser)
	{
		updatingSelected = true;
		if (curValue == null)
		{
			curValue = new AnnotatedString();
		}
		chooser.updateValue(curValue);
		String hint = curValue.getHint(0);
		setText(hint);
		updatingSelected = false;
		fireAl();
	}

	public void updateByTyping()
	{
		if (curValue == null)
		{
			curValue = new AnnotatedString();
		}
		// Both hints are cleared, so getEndpoint and validateContent treat the text as unresolved
		// and check it against the chooser.
		curValue.setHint(1, null);
		curValue.setHint(0, null);
		curValue.setValue(getText());
		fireAl();
	}

	private void fireAl()
	{
		// Listeners are called later on the event thread with a null event, so they must not read
		// the event.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				for (ActionListener a : getActionListeners())
				{
					a.actionPerformed(null);
				}
			}
		});
	}

	public XEndpointNameControl2()
	{
		super();
		super.setCustomPicker(endpointChooser);
		// show has not yet added the document listener, so this does not go through
		// updateByTyping.
		setText("");
	}
}
