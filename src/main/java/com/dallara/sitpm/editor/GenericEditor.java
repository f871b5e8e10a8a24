/*
 * Shows a controller's document in a text area with a search bar, previous and next buttons, a
 * size label and a pause-tail box. The constructor creates the text area before handing itself to
 * the controller's setEditor, which builds the document and queues its loading. Only then does it
 * attach undo, caret and document listeners to that document. Document changes and typing in the
 * search field call updateSearch, which lets at most one search run at a time under this object's
 * monitor and has a pool worker run _updateSearch on the event thread. That pass stores the
 * lowercased text in content, which the find buttons then scan from the caret.
 */
package com.dallara.sitpm.editor;

import com.dallara.sitpm.Editor;
import com.dallara.sitpm.EditorIdentifiable;
import com.dallara.sitpm.EditorIdentity;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.file.FileOpenSaveData;
import com.dallara.sitpm.file.FileOpenSaveDialog;
import com.dallara.sitpm.file.FileType;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.ByteSizeString;
import com.dallara.situate.SitFile;
import com.dallara.situate.SitOutputStream;
import com.dallara.situate.ThreadPool;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.undo.UndoManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GenericEditor extends JPanel implements Editor, EditorIdentifiable, EditorControls
{
	private final Log log = LogFactory.getLog(Sitpm.class);

	@Override
	public String getHelpTopic()
	{
		return controller.getHelpTopic();
	}

	private Node baseNode;

	/**
	 * tailable decides whether the pause check box is shown and whether shouldTail can ever return
	 * true.
	 */
	public GenericEditor(Node baseNode, EditorController c, String title, boolean tailable,
			EditorIdentity xidentity)
	{
		tail = tailable;

		identity = xidentity;
		this.baseNode = baseNode;
		initComponents();

		if (!tail)
			jCheckBox1.setVisible(false);

		controller = c;

		// The text area must exist before c.setEditor(this), which calls getTextPane to disable it
		// and install the document.
		textPane = new JTextArea();
		textPane.setCaretColor(Color.red);
		jScrollPane1.setViewportView(textPane);

		c.setEditor(this);

		// The document is read only after setEditor, since that call creates it.
		Document doc = c.getDocument();
		doc.addUndoableEditListener(new UndoableEditListener()
		{
			// turn on undo
			public void undoableEditHappened(UndoableEditEvent uee)
			{
				// Edits are recorded only while the controller is not read only; each recorded
				// edit refreshes the system actions so undo and redo availability follows.
				if (!controller.isReadOnly())
				{
					undo.addEdit(uee.getEdit());
					Sitpm.updateSystemActions();
				}
			}
		});

		// add highlighter and painters
		hilit = new DefaultHighlighter();
		painter = new DefaultHighlighter.DefaultHighlightPainter(new Color(255, 250, 166));
		painter2 = new DefaultHighlighter.DefaultHighlightPainter(new Color(200, 210, 250));

		// turn on the highlight on the text pane
		textPane.setHighlighter(hilit);

		// add listener for caret, so system actions follow the selection
		textPane.addCaretListener(new CaretListener()
		{
			public void caretUpdate(CaretEvent ce)
			{
				Sitpm.updateSystemActions();
			}
		});

		// document listener, so search gets updated when text changes
		controller.getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent de)
			{
				updateSearch();
			}

			public void removeUpdate(DocumentEvent de)
			{
				updateSearch();
			}

			public void changedUpdate(DocumentEvent de)
			{
				updateSearch();
			}
		});

		// veto every constrained property change on the text pane
		textPane.addVetoableChangeListener(new VetoableChangeListener()
		{
			public void vetoableChange(PropertyChangeEvent pce) throws PropertyVetoException
			{

				throw new PropertyVetoException("no", pce);
			}
		});

		textPane.addKeyListener(new KeyListener()
		{
			public void keyTyped(KeyEvent ke)
			{
				log.info("key typed");
			}

			public void keyPressed(KeyEvent ke)
			{
				log.info("key pressed");
			}

			public void keyReleased(KeyEvent ke)
			{
				log.info("key released");
			}
		});

		// add ctrl-f key

		KeyStroke keyStroke;
		// Mac systems get Command-F (meta) and others Ctrl-F; the WHEN_IN_FOCUSED_WINDOW binding
		// fires wherever focus is inside the window and runs find next.
		String vers = System.getProperty("os.name").toLowerCase();
		if (vers.indexOf("mac") != -1)
		{
			keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.META_MASK);
		}
		else
		{
			keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK);
		}

		final String actionKey = "ek";
		getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, actionKey);
		getActionMap().put(actionKey, new AbstractAction()
		{
			public void actionPerformed(ActionEvent event)
			{
				jButton2ActionPerformed(null);
			}
		});
	}

	public EditorIdentity getIdentity()
	{
		return identity;
	}

	/**
	 * content holds the lowercased document text from the last search pass and word the lowercased
	 * term; both are shared by the search pass and the find buttons, and content stays null until
	 * a non-empty search runs.
	 */
	String content = null;
	String word = null;

	/**
	 * When user types in search field, initiate new search in background thread if no search is
	 * active. If search is active, queue one more search to happen once the current search is
	 * completed.
	 * 
	 */
	boolean updateActive = false;
	/**
	 * updateMissed notes that a request arrived during a running search; lastWord keeps the field
	 * text in its typed case so two empty readings in a row can be skipped.
	 */
	boolean updateMissed = false;
	String lastWord = "";

	private void updateSearch()
	{
		// capture the word from the search field
		String newWord = jTextField1.getText();

		// Skips only when the field is empty now and was empty last time; a repeated non-empty
		// word still re-runs, which lets the find buttons re-highlight at the new caret.
		if (lastWord.equals(newWord) && newWord.length() == 0)
		{
			return;
		}

		lastWord = newWord;
		newWord = newWord.toLowerCase();

		boolean doit = false;

		// A request arriving while a search is active is folded into a single rerun that reads the
		// field afresh, so several keystrokes collapse into one search.
		synchronized (this)
		{
			if (updateActive)
			{
				updateMissed = true;
				return;
			}
			else
			{
				updateActive = true;
				word = newWord;
				doit = true;
			}
		}

		if (doit)
		{
			ThreadPool.queueWork(new Runnable()
			{
				public void run()
				{
					try
					{
						// invokeAndWait keeps this worker blocked until highlights and caret are
						// updated on the event thread, so updateActive stays true for the whole
						// pass.
						SwingUtilities.invokeAndWait(new Runnable()
						{
							public void run()
							{
								_updateSearch();
							}
						});
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					synchronized (GenericEditor.this)
					{
						updateActive = false;
						System.out.println("_Search completes");

						// The rerun is started from this pool thread while the monitor is held;
						// because updateActive was just cleared, it queues a new worker instead of
						// returning.
						if (updateMissed)
						{
							updateMissed = false;
							updateSearch();
						}
					}
				}
			});
		}
	}

	/**
	 * Update the search on the event thread while the queued worker waits. Use invokeLater for
	 * button update at the end.
	 * 
	 */
	private void _updateSearch()
	{
		System.out.println("_updateSearch() worker");

		// Old highlights are removed even for an empty word, which then only clears the
		// highlighting and updates the buttons.
		hilit.removeAllHighlights();

		if (word.length() != 0)
		{
			try
			{
				Document doc = controller.getDocument();

				content = doc.getText(0, doc.getLength()).toLowerCase();
			}
			catch (BadLocationException e)
			{
				e.printStackTrace();
			}

			int lastIndex = 0;
			int wordSize = word.length();
			// Matching starts at offset 0, but the match highlighted and moved to is the first one
			// at or after the caret.
			int cp = textPane.getCaretPosition();

			System.out.println("cp = " + cp);

			int firstOffset = -1;
			Object firstHil = null;

			int fs = -1;
			int fe = 0;

			boolean done = false;

			System.out.println("start");

			// Each step resumes at the end of the previous match, so overlapping matches are
			// skipped: 'aaa' searched for 'aa' yields only offset 0.
			while (!done && (lastIndex = content.indexOf(word, lastIndex)) != -1)
			{
				int endIndex = lastIndex + wordSize;
				try
				{
					// Example: content 'xaxax', word 'a', caret 2: the match at 1 lies before the
					// caret and goes to fs/fe; the match at 3 is highlighted, the caret moves to 3
					// and the loop stops.
					if (firstOffset == -1 && lastIndex >= cp)
					{
						firstOffset = lastIndex;
						hilit.addHighlight(lastIndex, endIndex, painter2);
						textPane.setCaretPosition(lastIndex);

						System.out.println("set caret at: " + lastIndex + ", end = " + endIndex);
						done = true;
					}
					else
					{
						// firstHil stays null here, so fs/fe take each match before the caret in
						// turn and end as the last one.
						if (firstHil == null)
						{
							fs = lastIndex;
							fe = endIndex;
						}
					}
				}
				catch (BadLocationException e)
				{
				}

				lastIndex = endIndex;
			}

			System.out.println("-end, fs = " + fs + ", fe = " + fe);

			// With no match at or after the caret, the search falls back to the last match before
			// it: for 'xaxax', word 'a', caret 4, offsets 3 to 4 are highlighted and the caret
			// moves to 3.
			if (firstOffset == -1 && fs != -1)
			{
				System.out.println("cp9");
				if (firstHil != null)
				{
					hilit.removeHighlight(firstHil);
				}

				try
				{
					System.out.println("cp10");
					hilit.addHighlight(fs, fe, painter2);
					System.out.println("cp11");
					textPane.setCaretPosition(fs);
					System.out.println("wrapped caret at: " + fs + ", end = " + fe);
				}
				catch (Exception ee)
				{
				}
			}
		}

		System.out.println("got here");
		// Button state is set after this event completes, from the word captured for this pass.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				updateButtons();
			}
		});

	}

	public void updateButtons()
	{
		// Both find buttons are enabled only for a non-empty search term; a null word, before any
		// search, counts as empty.
		boolean enabled = word != null && word.length() > 0;

		jButton1.setEnabled(enabled);
		jButton2.setEnabled(enabled);
	}

	public JTextArea getTextPane()
	{
		return textPane;
	}

	public void save() throws Exception
	{
	}

	public void export()
	{
		// Writes the whole document text over the chosen file using the platform default charset;
		// a null result from the dialog writes nothing, and any failure is reported in an error
		// dialog.
		FileOpenSaveData saveData = FileOpenSaveData.createForGUISave("tasklog.txt", null,
				new FileType("log", "Task Log", ".*(\\.txt)"));
		SitFile saveFile = FileOpenSaveDialog.save(baseNode, textPane, "Tasklog", null, saveData);

		if (saveFile == null)
		{
			return;
		}

		try
		{
			SitOutputStream sos = new SitOutputStream(saveFile, SitOutputStream.OPT_OVERWRITE);
			try
			{
				Document doc = controller.getDocument();
				String text = doc.getText(0, doc.getLength());
				byte[] bytes = text.getBytes();
				sos.write(bytes);
			}
			finally
			{
				// Closed even when reading the document or writing fails.
				sos.close();
			}
		}
		catch (Exception ex)
		{
			ErrorDialog.error(this, "Unable to Export",
					"Unable to save task log as file", ex);
		}
	}

	public boolean isModified()
	{
		return false;
	}

	public boolean isExportable()
	{
		return true;
	}

	public boolean canCopy()
	{
		// Copy needs a non-empty selection; equal start and end mean only a caret.
		int selStart = textPane.getSelectionStart();
		int selEnd = textPane.getSelectionEnd();

		return selStart != -1 && selStart != selEnd;
	}

	public boolean canCut()
	{
		return !controller.isReadOnly() && canCopy();
	}

	public boolean canPaste()
	{
		int selStart = textPane.getSelectionStart();

		// Paste needs only a valid caret position, since it can insert without a selection.
		return !controller.isReadOnly() && selStart >= 0;
	}

	public void copy()
	{
		textPane.getTransferHandler();
		// TransferHandler's shared actions act on the event's source component, so passing
		// textPane as the source directs the action to it; cut and paste below work the same way.
		Action copyAction = TransferHandler.getCopyAction();
		copyAction.actionPerformed(new ActionEvent(textPane, ActionEvent.ACTION_PERFORMED, "copy"));
	}

	public void cut()
	{
		textPane.getTransferHandler();
		Action cutAction = TransferHandler.getCutAction();
		cutAction.actionPerformed(new ActionEvent(textPane, ActionEvent.ACTION_PERFORMED, "cut"));
	}

	public void paste()
	{
		textPane.getTransferHandler();
		Action pasteAction = TransferHandler.getPasteAction();
		pasteAction.actionPerformed(new ActionEvent(textPane, ActionEvent.ACTION_PERFORMED, "paste"));
	}

	public void redo()
	{
		// UndoManager throws CannotRedoException when nothing can be redone; canRedo reports that
		// in advance and also blocks redo while read only.
		undo.redo();
	}

	public void undo()
	{
		// UndoManager throws CannotUndoException when nothing can be undone; canUndo reports that
		// in advance.
		undo.undo();
	}

	public boolean canUndo()
	{
		return !controller.isReadOnly() && undo.canUndo();
	}

	public boolean canRedo()
	{
		return !controller.isReadOnly() && undo.canRedo();
	}

	public void reload()
	{
	}

	public void close()
	{
		// The controller's close runs on a pool thread, so it does not block the event thread.
		ThreadPool.queueWork(new Runnable()
		{
			public void run()
			{
				controller.close();
			}
		});
	}

	public int getEditorMode()
	{
		return 0;
	}

	/**
	 * Moves the view to the last line by setting the vertical scrollbar to its maximum.
	 */
	Runnable scrollToBottom = new Runnable()
	{
		public void run()
		{
			JScrollBar vertical = jScrollPane1.getVerticalScrollBar();
			vertical.setValue(vertical.getMaximum());
			log.info("Scroll down: " + vertical.getMaximum());
		}
	};

	public void scrollRectToVisible()
	{
		// Posted to the event thread so it can be requested from any thread; it scrolls to the
		// bottom, not to a given rectangle.
		SwingUtilities.invokeLater(scrollToBottom);
	}

	private JTextArea textPane;

	private EditorController controller;

	private boolean tail;

	public void setSizeDisplay(long lines, long bytes)
	{
		ByteSizeString byteSize = new ByteSizeString(bytes);

		// Example: 120 lines shows as '120 lines /' followed by ByteSizeString's text for the byte
		// count.
		jLabel1.setText(lines + " lines /" + byteSize.toString());
	}

	public boolean shouldTail()
	{
		// True only when the editor was built tailable and 'Pause Tail' is not ticked.
		return tail && !jCheckBox1.isSelected();
	}

	/**
	 * Builds the form's components; called from within the constructor.
	 */
	private void initComponents()
	{
		jScrollPane1 = new javax.swing.JScrollPane();
		jPanel1 = new javax.swing.JPanel();
		jLabel2 = new javax.swing.JLabel();
		// Width is pinned to 200 for both preferred and minimum size, while height follows the
		// preferred size.
		jTextField1 = new javax.swing.JTextField()
		{
			public Dimension getPreferredSize()
			{
				Dimension d = super.getPreferredSize();
				d.width = 200;
				return d;
			}

			public Dimension getMinimumSize()
			{
				Dimension d = super.getPreferredSize();
				d.width = 200;
				return d;
			}
		};
		jButton1 = new javax.swing.JButton();
		jButton2 = new javax.swing.JButton();
		jLabel1 = new javax.swing.JLabel();
		jPanel2 = new javax.swing.JPanel();
		jCheckBox1 = new javax.swing.JCheckBox();

		// Row 0 holds the scroll pane, which takes all extra space; row 1 holds the search bar
		// stretched across.
		setLayout(new java.awt.GridBagLayout());

		java.awt.GridBagConstraints gridBagConstraints;

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.PAGE_START;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(jScrollPane1, gridBagConstraints);

		jPanel1.setBorder(javax.swing.BorderFactory
				.createLineBorder(new java.awt.Color(153, 153, 153)));
		jPanel1.setLayout(new java.awt.GridBagLayout());

		jLabel2.setText("Search:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(2, 5, 2, 5);
		jPanel1.add(jLabel2, gridBagConstraints);

		jTextField1.setMinimumSize(new java.awt.Dimension(200, 28));
		jTextField1.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				jTextField1ActionPerformed(evt);
			}
		});
		jTextField1.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyTyped(java.awt.event.KeyEvent evt)
			{
				jTextField1KeyTyped(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(2, 0, 2, 1);
		jPanel1.add(jTextField1, gridBagConstraints);

		jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/com/dallara/sitpm/images/find_previous.png")));
		jButton1.setBorderPainted(false);
		jButton1.setIconTextGap(0);
		jButton1.setMargin(new java.awt.Insets(0, 0, 0, 0));
		jButton1.setMaximumSize(new java.awt.Dimension(23, 23));
		jButton1.setMinimumSize(new java.awt.Dimension(23, 23));
		jButton1.setPreferredSize(new java.awt.Dimension(23, 23));
		jButton1.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				jButton1ActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(2, 0, 2, 0);
		jPanel1.add(jButton1, gridBagConstraints);

		jButton2.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/com/dallara/sitpm/images/find_next.png")));
		jButton2.setBorderPainted(false);
		jButton2.setIconTextGap(0);
		jButton2.setMargin(new java.awt.Insets(0, 0, 0, 0));
		jButton2.setMaximumSize(new java.awt.Dimension(23, 23));
		jButton2.setMinimumSize(new java.awt.Dimension(23, 23));
		jButton2.setPreferredSize(new java.awt.Dimension(23, 23));
		jButton2.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				jButton2ActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(2, 0, 2, 0);
		jPanel1.add(jButton2, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(2, 25, 2, 5);
		jPanel1.add(jLabel1, gridBagConstraints);

		// Empty panel with horizontal weight that pushes the check box to the right edge.
		jPanel2.setLayout(new java.awt.GridBagLayout());
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		jPanel1.add(jPanel2, gridBagConstraints);

		jCheckBox1.setText("Pause Tail");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.insets = new java.awt.Insets(2, 5, 2, 5);
		jPanel1.add(jCheckBox1, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.PAGE_START;
		gridBagConstraints.weightx = 1.0;
		add(jPanel1, gridBagConstraints);

	}

	private void jTextField1KeyTyped(KeyEvent evt)
	{
		// Deferred so the search reads the field after the typed character has been inserted; key
		// listeners run before the field applies the key.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				updateSearch();
			}
		});
	}

	private void jButton2ActionPerformed(ActionEvent evt)
	{
		// Nothing to do until a non-empty search has stored content.
		if (content == null)
		{
			return;
		}

		// Searching from one past the caret skips the match the caret sits on: content 'abcabc',
		// word 'bc', caret 1 gives 4. A result of -1 wraps the caret to 0, and updateSearch then
		// highlights the first match from there.
		int index = content.indexOf(word, textPane.getCaretPosition() + 1);

		if (index > 0)
		{
			textPane.setCaretPosition(index);
		}
		else
		{
			textPane.setCaretPosition(0);
		}
		updateSearch();
	}

	private void jButton1ActionPerformed(ActionEvent evt)
	{
		// Scans every match from the start and keeps the last one that begins before the caret.
		int wordLength = word.length();
		int searchIndex = 0;
		int foundIndex = -1;
		int cp = textPane.getCaretPosition();

		if (cp < 0)
		{
			cp = 0;
		}

		boolean done = false;

		while (!done)
		{
			int index = content.indexOf(word, searchIndex);
			if (index < 0)
			{
				done = true;
				continue;
			}

			// Example: content 'abcabc', word 'bc', caret 4: matches are at 1 and 4, only 1 is
			// before the caret, so the caret moves to 1.
			if (index < cp)
			{
				foundIndex = index;
			}

			searchIndex = index + wordLength;
		}

		try
		{
			if (foundIndex != -1)
			{
				textPane.setCaretPosition(foundIndex);
			}
			else
			{ // wrapped
				// With no match before the caret, searchIndex ends one word length past the last
				// match, so this wraps to the last match in the text; with no match at all the
				// position is negative and the exception is swallowed.
				textPane.setCaretPosition(searchIndex - wordLength);
			}
		}
		catch (Exception ex)
		{
		}

		updateSearch();
	}

	private void jTextField1ActionPerformed(ActionEvent evt)
	{
		// Enter in the search field acts as find next.
		jButton2ActionPerformed(null);
	}

	/**
	 * Filled by the undoable-edit listener added in the constructor.
	 */
	protected UndoManager undo = new UndoManager();

	/**
	 * hilit is installed on the text area in the constructor; painter2 paints the current search
	 * match.
	 */
	Highlighter hilit;
	Highlighter.HighlightPainter painter;
	Highlighter.HighlightPainter painter2;

	private EditorIdentity identity;

	private JButton jButton1;
	private JButton jButton2;
	private JCheckBox jCheckBox1;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JScrollPane jScrollPane1;
	private JTextField jTextField1;
}
