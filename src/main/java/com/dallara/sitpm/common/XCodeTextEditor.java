/*
 * Wraps an RSyntaxTextArea in a panel that adds a quick-filter search bar with previous and next
 * buttons, plus a hidden "go to line" field, and reports edits to a FormState. Document edits and
 * filter keystrokes both feed updateSearch. That method builds a fresh SearchContext only when the
 * filter term changes, then calls doSearch, which runs the library search from the caret and sets
 * the isNext and isPrev flags that updateButtons copies into the buttons' enabled state. Ctrl+G
 * shows the go-to field, Enter jumps to the typed line, and Escape hides the field and returns
 * focus to the editor. The text counts as modified when it differs from the last string passed to
 * setText.
 */
package com.dallara.sitpm.common;

import com.dallara.sitpm.Theme;
import com.dallara.sitpm.helper.ComponentWidthHelper;
import com.dallara.sitpm.helper.FormState;
import com.dallara.sitpm.helper.StateManagedForm;
import com.dallara.sitpm.helper.StateModified;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.undo.UndoManager;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;
import org.fife.ui.rtextarea.SearchContext;
import org.fife.ui.rtextarea.SearchEngine;
import org.fife.ui.rtextarea.SearchResult;

public class XCodeTextEditor extends javax.swing.JPanel implements StateManagedForm {

	public void setSyntaxEditingStyle(String style) {
		textArea.setSyntaxEditingStyle(style);
	}

	public void addDocumentListener(DocumentListener listener) {
		textArea.getDocument().addDocumentListener(listener);
	}
	/**
	 * The Ctrl+G binding is stored under this key in both the input map and the action map, so the
	 * two entries must use the same string to connect.
	 */
	private final static String dispatchGotoActionMapKey = "com.dallara.sitpm.dispatch:GOTO";
	RSyntaxTextArea textArea;

	/**
	 * initComponents must run first, because the listeners, setQuickFilter and endGoto below all
	 * use the components it creates.
	 */
	public XCodeTextEditor() {

		initComponents();

		textArea = new RSyntaxTextArea(20, 60);
		textArea.setTabSize(4);

		textArea.setCodeFoldingEnabled(true);
		textArea.setFont(Theme.get().getFont("Sit.MonoFont"));
		textArea.setCurrentLineHighlightColor(Theme.get().getColor("Sit.AltUnSelectedColor"));
		RTextScrollPane sp = new RTextScrollPane(textArea);
		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		// The editor goes in row 0 and takes all spare space through weights of 1, while the
		// search bar panel built by initComponents sits in row 1, below it.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		add(sp, gridBagConstraints);
		
		// Every insert, removal or attribute change marks "textPane" as changed and re-checks the
		// search. If the filter term is unchanged, updateSearch only refreshes the button states
		// and does not search again.
		textArea.getDocument().addDocumentListener(new DocumentListener() {
			
			public void insertUpdate(DocumentEvent e) {
				formState.changed("textPane");
				updateSearch();
			}

			public void removeUpdate(DocumentEvent e) {
				formState.changed("textPane");
				updateSearch();
			}

			public void changedUpdate(DocumentEvent e) {
				formState.changed("textPane");
				updateSearch();
			}
		});


        // WHEN_IN_FOCUSED_WINDOW lets Ctrl+G fire whenever the window holding the editor is
        // focused, not only when the text area itself has focus.
        InputMap im = textArea.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap am = textArea.getActionMap();
        im.put(KeyStroke.getKeyStroke("control G"), dispatchGotoActionMapKey);
        am.put(dispatchGotoActionMapKey, new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                startGoto();
            }
        });

        jTextField1.addKeyListener(new KeyAdapter()
        {
			public void keyPressed(KeyEvent ke)
			{
				char c = ke.getKeyChar();

                if(c == KeyEvent.VK_ESCAPE)
				{
					endGoto();
					ke.consume();
				}

                if (ke.getKeyChar() == '\n')
                {
                	doGoto();
                	endGoto();
					ke.consume();
                }
			}

			public void keyTyped(KeyEvent e)
			{
				// keyTyped consumes every non-digit character other than Escape and Enter, so the
				// go-to field only ever accepts digits.
				char c = e.getKeyChar();

				if(c == KeyEvent.VK_ESCAPE)
					endGoto();
				else if(c == '\n')
				{
					doGoto();
					e.consume();
				}
				else if(!Character.isDigit(c))
					e.consume();
			}
		});

        // Hooks the key and property listeners onto the filter field, so that typing in it drives
        // updateSearch and the next button.
        setQuickFilter(xQuickFilterField1);
        xQuickFilterField1.setComponent(textArea);

       	ComponentWidthHelper.setWidth(jTextField1, 60);
        // Hides the go-to label and field at startup; startGoto shows them again later.
        endGoto();
        
		// A single StateModified entry is registered, and its isModified compares the baseline
		// setString with the live text. Editing and then restoring the exact original text
		// therefore reports the editor as unmodified. Its changed and setIntialState methods do
		// nothing, so only setText moves the baseline.
		formState = new FormState();
		formState.setForm(this);
		formState.add(new StateModified() {

			public boolean isModified() {
				return !setString.equals(textArea.getText());
			}

			public void changed(Object value) {
			}

			public Object getInitialState() {
				return setString;
			}

			public Object getObject() {
				return textArea;
			}

			public void setIntialState(Object object) {
			}
		});

		xControlButton1.setComponent(xQuickFilterField1);
		xControlButton2.setComponent(xQuickFilterField1);

	}
	protected UndoManager undo = new UndoManager();
	FormState formState;
	/**
	 * Baseline text for the modification check. It starts empty, so a new editor with no text
	 * counts as unmodified.
	 */
	private String setString = "";

	/**
	 * The document listener fires inside textArea.setText, before setString is updated, and at
	 * that point the new text still looks modified. The final changed call runs after the baseline
	 * matches, so the form state ends up reporting no modification. Both undo histories are
	 * cleared so the user cannot undo back into the previous content.
	 */
	public void setText(String text) {
		textArea.setText(text);
		undo.discardAllEdits();
		textArea.discardAllEdits();
		setString = text;
		formState.changed("textPane");
	}

	public String getText() {
		return textArea.getText();
	}

	public FormState getFormState() {
		return formState;
	}

	public String getFormName() {
		return "XCodeEditor";
	}

	/**
	 * Shows the editor alone in a 300x200 frame for manual testing.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame("Test Frame");
		XCodeTextEditor panel = new XCodeTextEditor();
		frame.getContentPane().add(panel);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setSize(300, 200);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
	XQuickFilterField quickFilter;

    /**
     * Enter is consumed in keyTyped so it never lands in the filter text, and in keyPressed it
     * acts as a click on the next button. A "clear" property change re-runs updateSearch, which
     * resets the search state once the field is empty.
     */
    public void setQuickFilter(XQuickFilterField qf)
    {
    	quickFilter = qf;
        quickFilter.addKeyListener(new KeyListener()
        {
            public void keyTyped(KeyEvent ke)
            {
            	if(ke.getKeyChar() == '\n')
					ke.consume();
                // keyTyped fires before the typed character reaches the field, so reading the text
                // is deferred to a later event so that it includes that character.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        updateSearch();
                    }
                });
            }

            public void keyPressed(final KeyEvent ke)
            {
				if(ke.getKeyChar() == '\n')
				{
					// Passing null is fine because the handler never reads the event. It returns
					// at once when the next button is disabled.
					xControlButton2MouseClicked(null);
					ke.consume();
				}
            }

            public void keyReleased(KeyEvent ke)
            {
            }
        });
        quickFilter.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent pce)
            {
                if ("clear".equals(pce.getPropertyName()))
                {
                    updateSearch();
                }
            }
        });
    }

	/**
	 * Empties the field and moves focus into it, so the user can type a line number straight away.
	 */
	public void startGoto()
	{
		jLabel1.setVisible(true);
		jTextField1.setVisible(true);
		jTextField1.setText("");
		jTextField1.requestFocus();
	}

	/**
	 * Line numbers are 1-based. For example, "3" becomes getLineStartOffset(2) and the caret moves
	 * to the start of the third line. An empty field or empty document just hides the field. "0",
	 * a line past the end, or a number too large for int hits a catch, which returns and leaves
	 * both the caret and the visible field unchanged.
	 */
	public void doGoto()
	{
		if(jTextField1.getText().length() == 0  || this.textArea.getText().length() == 0)
		{
			endGoto();
			return;
		}

		try
		{
			int i = Integer.parseInt(jTextField1.getText());
			textArea.setCaretPosition(textArea.getLineStartOffset(i - 1));
		}
		catch(BadLocationException badlocationexception) { return; }
		catch(NumberFormatException numberformatexception) { return; }
	}

	public void endGoto()
	{
		jLabel1.setVisible(false);
		jTextField1.setVisible(false);
		textArea.requestFocus();
	}
	String content = null;
	/**
	 * word holds the active filter term and context holds the SearchContext built for it. Both are
	 * null while the filter is empty.
	 */
	String word = null;
	SearchContext context = null;
	boolean isNext = false;
	boolean isPrev = false;

	/**
	 * xControlButton2 steps forward and xControlButton1 steps backward, each enabled only while
	 * the matching flag is true.
	 */
	public void updateButtons()
	{
		xControlButton2.setEnabled(isNext);
		xControlButton1.setEnabled(isPrev);
	}
	/**
	 * The filter term that was active before the latest change. doSearch uses it to decide whether
	 * to rewind the caret.
	 */
	String prevWord = null;

	private void updateSearch()
	{
		String newWord = xQuickFilterField1.getText();
		// An empty filter clears the context, both flags and word. Typing the same term
		// again therefore starts a new search.
		if (newWord.length() == 0)
		{
			context = null;
			isNext = false;
			isPrev = false;
			prevWord = null;
			word = null;
		}
		else
		{
			// A first or changed term gets a fresh forward context, and the old term is kept in
			// prevWord. The search runs unforced so that doSearch can rewind onto the old match.
			// An unchanged term skips searching entirely.
			if  (word == null || !(word.equals(newWord)))
			{
				context = new SearchContext();
				prevWord = word;
				word = newWord;

				context.setSearchFor(word);
				context.setSearchForward(true);

				doSearch(true, false);
			}
		}
		updateButtons();
	}
	/**
	 * Result of the most recent find. Its match start is where the rewind check looks for the old
	 * term.
	 */
	SearchResult lastSr;

	/**
	 * forward sets the direction. force skips the rewind step, which the previous and next buttons
	 * use because the term has not changed for them. The method returns whether the search found a
	 * match.
	 */
	private boolean doSearch(boolean forward, boolean force)
	{
		context.setSearchForward(forward);

		if (!force)
		{
			if (prevWord!=null && word!=null)
			{
				if (!prevWord.equals(word))
				{
					//search was not exhausted before the word changed
					//go back to the start of the search
					int x = textArea.getCaretPosition();
					if (lastSr!=null && lastSr.getMatchRange()!=null)
						x = lastSr.getMatchRange().getStartOffset();
					String text = textArea.getText();
					String nt = text.substring(x);
					// If the old term still sits at the last match, the caret moves one position
					// before it, so a lengthened term can match at that same place. For example,
					// with "ab" matched at 10 and the term now "abc", the caret goes to 9 and a
					// forward find can hit "abc" at 10. At offset 0, x - 1 is negative,
					// setCaretPosition throws, and the empty catch leaves the caret where it is.
					if (nt.startsWith(prevWord))
					{
						try
						{
							textArea.setCaretPosition(x - 1);
						}
						catch (Exception ex)
						{}
					}
				}
			}
		}

		// Searches from the caret in the context's direction and selects any match it finds.
		SearchResult sr = SearchEngine.find(textArea, context);
		lastSr = sr;
		boolean found = sr.wasFound();

		// x becomes the match start when there is a match range, otherwise the caret. The flag
		// checks below are measured from x.
		int x = textArea.getCaretPosition();
		if (sr!=null && sr.getMatchRange()!=null)
			x = sr.getMatchRange().getStartOffset();

		if (found)
		{
			String text = textArea.getText();

			//check if the next occurence was found
			String nt = text.substring(x + 1);
			// Example: with a match at offset 5, "next" looks for the term anywhere from offset 6
			// onward and "previous" looks only in offsets 0 to 4.
			isNext = nt.contains(word);

			//check if the previous occurence was found, but only if there is anything before it
			if (x > 0)
			{
				String pt = text.substring(0, x);
				isPrev = pt.contains(word);
			}
			else
			{
				isPrev = false;
			}
		}
		else
		{

			//nothing was found
			if (forward)
			{
				String text = textArea.getText();

				//we assume there is nothing after this one since
				//we started the search at the first position
				isNext = false;

				//check if the previous occurence was found, but only if there is anything before it
				if (x > 0)
				{
					String pt = text.substring(0, x);
					isPrev = pt.contains(word);
				}
				else
				{
					isPrev = false;
				}
			}
			else
			{
				String text = textArea.getText();
				isPrev = false;
				// Math.min keeps the substring start inside the text. With the caret at the end of
				// a 20-character text, x + 1 would be 21 and throw, but the min gives 20 and an
				// empty string, so isNext becomes false.
				String nt = text.substring(Math.min(x + 1, text.length()));
				isNext = nt.contains(word);
			}
		}
		updateButtons();
		return found;
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds the bottom search bar in one row: filter field, back button, forward button, a
        // stretching spacer, then the go-to label and field.
        jPanel1 = new javax.swing.JPanel();
        xQuickFilterField1 = new com.dallara.sitpm.common.XQuickFilterField();
        xControlButton1 = new com.dallara.sitpm.common.XControlButton();
        xControlButton2 = new com.dallara.sitpm.common.XControlButton();
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jTextField1 = new javax.swing.JTextField();

        setLayout(new java.awt.GridBagLayout());

        jPanel1.setLayout(new java.awt.GridBagLayout());

        java.awt.GridBagConstraints gridBagConstraints;
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 2);
        jPanel1.add(xQuickFilterField1, gridBagConstraints);

        xControlButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/scroll-left.png"))); // NOI18N
        xControlButton1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                xControlButton1MouseClicked(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        jPanel1.add(xControlButton1, gridBagConstraints);

        xControlButton2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/scroll-right.png"))); // NOI18N
        xControlButton2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                xControlButton2MouseClicked(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        jPanel1.add(xControlButton2, gridBagConstraints);

        // The empty jPanel2 takes all the spare width through weightx 1, which pushes the go-to
        // label and field to the right edge.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(jPanel2, gridBagConstraints);

        jLabel1.setText("Go to:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        jPanel1.add(jLabel1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        jPanel1.add(jTextField1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 0);
        add(jPanel1, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Runs a forced backward search from the caret, and only while the back button is enabled.
     */
    private void xControlButton1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_xControlButton1MouseClicked
        if (xControlButton1.isEnabled())
        {
            doSearch(false, true);
        }
    }//GEN-LAST:event_xControlButton1MouseClicked

    private void xControlButton2MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_xControlButton2MouseClicked
         if (!xControlButton2.isEnabled())
        {
            return;
        }

        //need to advance the cursor or else it wont work
        int x = textArea.getCaretPosition();
        try
        {
            // When the caret is already at the end of the text, x + 1 lies past it, so
            // setCaretPosition throws and the catch below disables the forward button.
            textArea.setCaretPosition(x + 1);

            //okay we moved, do the search
            if (!doSearch(true, true))
            {
                //nothing was found so put the cursor back where it was
                textArea.setCaretPosition(x);
            }
        }
        catch (Exception ex)
        {
            //something went wrong; just disable the button
            isNext = false;
            updateButtons();
        }
    }//GEN-LAST:event_xControlButton2MouseClicked

    public void setEditable(boolean editable) {
        jTextField1.setEditable(editable);
    }

    /**
     * Returns the RSyntaxTextArea itself, so callers can configure it directly.
     */
    public RSyntaxTextArea getTextField() {
        return textArea;
    }
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JTextField jTextField1;
    private com.dallara.sitpm.common.XControlButton xControlButton1;
    private com.dallara.sitpm.common.XControlButton xControlButton2;
    private com.dallara.sitpm.common.XQuickFilterField xQuickFilterField1;
}
