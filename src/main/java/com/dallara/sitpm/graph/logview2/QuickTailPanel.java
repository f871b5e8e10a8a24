/*
 * Shows an editor controller's text in a monospaced text area, with a search bar below offering
 * case-insensitive find, previous/next match buttons, a lines/bytes label and, in tail mode, a
 * pause checkbox. The static open factory builds the panel and wires it to the controller: edits
 * to the controller's document feed the undo manager and rerun the search, and Ctrl-F (Cmd-F on
 * macOS) jumps to the next match. Search requests are serialized by the updateActive/updateMissed
 * pair: a pool thread runs each scan on the event thread and waits for it, and requests arriving
 * mid-scan collapse into one replay afterwards. The previous/next handlers only move the caret and
 * then rerun the search, which highlights the match at or after the caret. shouldTail,
 * scrollRectToVisible and setSizeDisplay are the hooks for following growing content.
 */
package com.dallara.sitpm.graph.logview2;

import com.dallara.sitpm.EditorIdentity;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.common.XCheckBox;
import com.dallara.sitpm.common.XIconButton;
import com.dallara.sitpm.common.XTextField;
import com.dallara.sitpm.editor.EditorController;
import com.dallara.sitpm.editor.EditorControls;
import com.dallara.sitpm.theme.Theme;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.ByteSizeString;
import com.dallara.situate.ThreadPool;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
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

/**
 * Implements EditorControls so the controller can hold it as its editor; textPane and controller
 * stay null until _open runs, so instances should come from open rather than the bare constructor.
 */
public class QuickTailPanel extends JPanel implements EditorControls {
    private JTextArea textPane;
    private EditorController controller;
    /**
     * Set only in _open; shouldTail combines it with the pause checkbox.
     */
    private boolean tail;
    
    /**
     * Receives edits from the controller's document, but only while the controller is not
     * read-only.
     */
    protected UndoManager undo = new UndoManager();
    
    /**
     * Installed on the text area in _open; each scan clears every highlight on it before marking
     * the current match.
     */
    Highlighter hilit;
    Highlighter.HighlightPainter painter;
    Highlighter.HighlightPainter painter2;
    private EditorIdentity identity;
    
    /**
     * The log category is the Sitpm class, not this panel.
     */
    private final Log log = LogFactory.getLog(Sitpm.class);
    private Node baseNode;

    /** Creates new form QuickTailPanel */
    public QuickTailPanel() {
        // Must run first because it creates every child component that _open and the handlers
        // touch; the border then draws a 1-pixel line on the left edge in the theme colour
        // Sit.tabBr.
        initComponents();
        super.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Theme.get()
                .getColor("Sit.tabBr")));
    }

    /**
     * Factory that pairs construction with _open, which needs the fully built components to exist.
     */
    public static QuickTailPanel open(final Node baseNode,
                                      final EditorController editorController,
                                      final boolean tail) {
        final QuickTailPanel panel = new QuickTailPanel();
        panel._open(baseNode, editorController, tail);
        
        return panel;
    }

    private void _open(final Node baseNode, final EditorController editorController,
                       final boolean tail) {
        this.tail = tail;
        this.baseNode = baseNode;
        Theme.fixScrollPaneBorder(jScrollPane1, false, false, true);
        
        // the pause option only makes sense when tailing
        if (!tail) jCheckBox1.setVisible(false);
        
        controller = editorController;
        
        textPane = new JTextArea();
        textPane.setFont(Theme.get().getFont("Sit.SmallMonoFont"));
        textPane.setCaretColor(Color.red);
        textPane.setOpaque(true);
        textPane.setBackground(Theme.get().getThemeColor(19, 0));
        
        jScrollPane1.setViewportView(textPane);
        // Overrides the setOpaque(false) from initComponents, so the search bar paints a white
        // background.
        jPanel1.setOpaque(true);
        jPanel1.setBackground(Color.white);
        
        // Hands this panel to the controller as its editor before any listeners are attached to
        // its document.
        editorController.setEditor(this);
        
        // watch for undo/redo status changes...
        final Document d = editorController.getDocument();
        d.addUndoableEditListener(new UndoableEditListener() {
            @Override
            public void undoableEditHappened(UndoableEditEvent uee) {
                // Edits made while the controller is read-only are never recorded, so they cannot
                // be undone later.
                if (!controller.isReadOnly()) {
                    undo.addEdit(uee.getEdit());
                    
                    Sitpm.updateSystemActions();
                }
            }
        });
        
        hilit = new DefaultHighlighter();
        painter = new DefaultHighlighter.DefaultHighlightPainter(new Color(255, 250, 166));
        painter2 = new DefaultHighlighter.DefaultHighlightPainter(new Color(200, 210, 250));
        textPane.setHighlighter(hilit);
        
        textPane.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent ce) {
                // Every caret move, including those made by the search itself, refreshes the
                // application's system actions.
                Sitpm.updateSystemActions();
            }
        });
        
        // Any insert, removal or attribute change reruns the search so the highlight tracks new
        // text; with an empty field and empty lastWord each call returns at once.
        controller.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent de) {
                updateSearch();
            }

            public void removeUpdate(DocumentEvent de) {
                updateSearch();
            }

            public void changedUpdate(DocumentEvent de) {
                updateSearch();
            }
        });
        
        textPane.addVetoableChangeListener(new VetoableChangeListener() {
            public void vetoableChange(PropertyChangeEvent pce) throws PropertyVetoException {
                // Always throwing vetoes every constrained property change reported on the text
                // area.
                throw new PropertyVetoException("no", pce);
            }
        });
        
        // Key events on the text area are only logged at info level; they change no state.
        textPane.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent ke) {
                log.info("key typed");
            }
            public void keyPressed(KeyEvent ke) {
                log.info("key pressed");
            }
            public void keyReleased(KeyEvent ke) {
                log.info("key released");
            }
        
        });
            
            
        // setup search
        KeyStroke k;
        // Chooses the Meta modifier when os.name contains "mac" and Ctrl otherwise.
        String vers = System.getProperty("os.name").toLowerCase();
        if (vers.contains("mac")) {
            k = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.META_MASK);
        } else {
            k = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK);
        }

        final String ek = "ek";
        // Bound under WHEN_IN_FOCUSED_WINDOW so the shortcut works wherever focus is in the
        // window, including the search field.
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(k, ek);
        getActionMap().put(ek, new AbstractAction() {

            public void actionPerformed(ActionEvent ae) {
                // Same path as the next-match button; the handler ignores its event argument.
                jButton2ActionPerformed(null);
            }
        });
        
    }

    public EditorIdentity getIdentity() {
        return identity;
    }

    /**
     * Lowercased copy of the document from the last scan with a nonempty term; null until then,
     * and both button handlers do nothing while it is null.
     */
    String content = null;
    /**
     * Lowercased search term read by the scan and by updateButtons; it is only reassigned while no
     * scan is active.
     */
    String word = null;
    
    /**
     * True from queueing a scan until it finishes; updateMissed notes that one or more requests
     * arrived meanwhile, and they all collapse into a single rerun.
     */
    boolean updateActive = false;
    boolean updateMissed = false;
    
    /**
     * Raw field text from the previous call; starting empty lets an empty field skip work from the
     * start.
     */
    String lastWord = "";
    
    private void updateSearch() {
        String newWord = jTextField1.getText();
        // Returns early only when both old and new text are empty; clearing "err" still proceeds
        // once, so word becomes empty and highlights and buttons are cleared.
        if (lastWord.equals(newWord) && newWord.length() == 0) return;
        lastWord = newWord;
        // Matching lowercased terms against lowercased content makes the search case-insensitive.
        newWord = newWord.toLowerCase();
        
        boolean doit = false;
        // The panel's monitor guards updateActive and updateMissed, here and in the pool thread's
        // callback.
        synchronized (this) {
            if (updateActive) {
                updateMissed = true;
                return;
            }
            
            // this code prevents more than one invocation of this method at 
            // a time...
            updateActive = true;
            word = newWord;
            doit = true;
            
            if (doit) {
                // The scan runs on the event thread while the pool thread waits, outside the lock,
                // and the button update is posted back to the event thread.
                ThreadPool.queueWork(new Runnable() {
                    public void run() {
                        try {
                            // invokeAndWait keeps the pool thread blocked until the scan is done,
                            // so updateActive is cleared only after it ran; a failure is printed
                            // and the flag is still cleared.
                            SwingUtilities.invokeAndWait(new Runnable() {
                                public void run() {
                                    _updateSearch();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        synchronized (QuickTailPanel.this) {
                            updateActive = false;
                            
                            // if an update was missed, fire one off...
                            if (updateMissed) {
                                updateMissed = false;
                                // The replay reads the field afresh, so intermediate keystrokes
                                // are skipped and only the latest term is searched.
                                updateSearch();
                            }
                        }

                    }
                });
            }
        }
    }
    
    /**
     * Highlights the first match at or after the caret, wrapping to the
     * last match before it if there is none.
     */
    private void _updateSearch() {
        // Cleared even for an empty term, which is how emptying the field removes the mark.
        hilit.removeAllHighlights();
        
        if (word.length() != 0) {
            try {
                final Document d = controller.getDocument();
                // Fetched anew on every scan; on BadLocationException content keeps its previous
                // value.
                content = d.getText(0, d.getLength()).toLowerCase();
            } catch (BadLocationException e) {
                e.printStackTrace();
            }
            int wordSize = word.length();

            // Try at the caret position
            int cp = textPane.getCaretPosition();

            // holds position of first word at, or after, caret...
            int firstOffset = -1;
            Object firstHil = null;

            // fallback match before the caret...
            int fs = -1, fe = 0;

            // find all occurences...
            int lastIndex = 0;
            boolean done = false;
            // Each search resumes at the end of the previous match, so matches never overlap:
            // "aaa" with "aa" finds only offset 0.
            while (!done && (lastIndex = content.indexOf(word, lastIndex)) != -1) {
                int endIndex = lastIndex + wordSize;

                // Example: content "abcabc", term "bc", caret 3: offset 1 is before the caret and
                // recorded as fallback, offset 4 is at or after it, so 4..6 is highlighted, the
                // caret moves to 4 and the loop stops.
                try {
                    // get first word at caret position
                    if(firstOffset == -1 && lastIndex >= cp) {
                        firstOffset = lastIndex;
                        hilit.addHighlight(lastIndex, endIndex, painter2);
                        // Because the test is lastIndex >= cp, rerunning the scan finds the same
                        // match again; the next-match handler therefore starts its search past the
                        // caret.
                        textPane.setCaretPosition(lastIndex);
                        done = true;
                    }
                    else if (firstHil == null) {
                        // Each earlier match overwrites fs/fe, so after the loop they hold the
                        // last match before the caret: caret 5 in "abcabc" leaves fs=4, fe=6.
                        fs = lastIndex;
                        fe = endIndex;
                    }
                }
                catch (BadLocationException e) {
                    // NOP
                }

                // [re]set last know index
                lastIndex = endIndex;
            }
            
            // Reached only when nothing starts at or after the caret, wrapping back to the last
            // earlier match.
            if (firstOffset == -1 && fs != -1) {
                if (firstHil != null) hilit.removeHighlight(firstHil);

                // Scroll to the fallback word
                try {
                    hilit.addHighlight(fs, fe, painter2);
                    textPane.setCaretPosition(fs);
                }
                catch (Exception e) {
                    // NOP
                }
            }
        }
        
        // turn on/off controls
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Posted to the event queue, to run after the scan has returned.
                updateButtons();                
            }
        });
    }
    
    public void updateButtons() {
        // Both navigation buttons are enabled only when a nonempty term was searched.
        boolean v = (word != null && word.length() > 0);
        jButton1.setEnabled(v);
        jButton2.setEnabled(v);        
    }

    /**
     * Scrolls the view to the bottom by pushing the vertical bar to its maximum.
     */
    Runnable stv = new Runnable() {
        public void run() {
            JScrollBar vertical = jScrollPane1.getVerticalScrollBar();
            vertical.setValue( vertical.getMaximum());                
            log.info("Scroll down: " + vertical.getMaximum());
        } 
    };
    
    public void scrollRectToVisible() {
        // Posted with invokeLater so it runs after events already queued, such as pending text
        // changes.
        SwingUtilities.invokeLater(stv);        
    }
    
    public void setSizeDisplay(final long lines, final long bytes) {
        final ByteSizeString b = new ByteSizeString(bytes);
        // For 120 lines this reads "120 lines /" followed by ByteSizeString's text for the byte
        // count.
        jLabel1.setText(lines + " lines /" + b.toString());
    }

    public boolean shouldTail() {
        // True only when opened in tail mode and the Pause Tail box is unchecked.
        return tail && !jCheckBox1.isSelected();
    }
    
        // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
        private void initComponents() {
                // Builds the layout: the scroll pane in row 0 takes all spare space, and row 1
                // holds the search bar with label, field, both buttons, size label, spacer and
                // checkbox in columns 0 to 6.
                jScrollPane1 = new JScrollPane();
                jPanel1 = new JPanel();
                jLabel2 = new JLabel();
                jTextField1 = new XTextField() {
                        @Override
                        public Dimension getPreferredSize() {
                                // Preferred and minimum widths are pinned to 200 while keeping the
                                // preferred height.
                                Dimension d = super.getPreferredSize();
                                d.width = 200;
                                return d;
                        }
                        @Override
                        public Dimension getMinimumSize() {
                                Dimension d = super.getPreferredSize();
                                d.width = 200;
                                return d;
                        }
                };
                jButton1 = new XIconButton();
                jButton2 = new XIconButton();
                jLabel1 = new JLabel();
                jPanel2 = new JPanel();
                jCheckBox1 = new XCheckBox();

                setLayout(new GridBagLayout());

                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 0;
                gridBagConstraints.fill = GridBagConstraints.BOTH;
                gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
                gridBagConstraints.weightx = 1.0;
                gridBagConstraints.weighty = 1.0;
                add(jScrollPane1, gridBagConstraints);

                jPanel1.setOpaque(false);
                jPanel1.setLayout(new GridBagLayout());

                jLabel2.setText("Search:");
                gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 0;
                gridBagConstraints.insets = new Insets(2, 5, 2, 5);
                jPanel1.add(jLabel2, gridBagConstraints);

                jTextField1.setMinimumSize(new Dimension(200, 28));
                // Each typed key schedules a search, so matches update as the user types.
                jTextField1.addKeyListener(new KeyAdapter() {
                        public void keyTyped(KeyEvent evt) {
                                jTextField1KeyTyped(evt);
                        }
                });
                gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 1;
                gridBagConstraints.gridy = 0;
                gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
                // The field and the empty jPanel2 spacer both have weightx 1.0, so they split any
                // extra width.
                gridBagConstraints.weightx = 1.0;
                gridBagConstraints.insets = new Insets(2, 0, 2, 1);
                jPanel1.add(jTextField1, gridBagConstraints);

                jButton1.setGlyph("f106");
                jButton1.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                                jButton1ActionPerformed(evt);
                        }
                });
                gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 2;
                gridBagConstraints.gridy = 0;
                gridBagConstraints.insets = new Insets(2, 0, 2, 0);
                jPanel1.add(jButton1, gridBagConstraints);

                jButton2.setGlyph("f107");
                jButton2.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                                jButton2ActionPerformed(evt);
                        }
                });
                gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 3;
                gridBagConstraints.gridy = 0;
                gridBagConstraints.insets = new Insets(2, 0, 2, 0);
                jPanel1.add(jButton2, gridBagConstraints);

                gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 4;
                gridBagConstraints.gridy = 0;
                gridBagConstraints.anchor = GridBagConstraints.EAST;
                // The 25-pixel left inset separates the size label from the navigation buttons.
                gridBagConstraints.insets = new Insets(2, 25, 2, 5);
                jPanel1.add(jLabel1, gridBagConstraints);

                jPanel2.setOpaque(false);
                jPanel2.setLayout(new GridBagLayout());
                gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 5;
                gridBagConstraints.gridy = 0;
                gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
                gridBagConstraints.weightx = 1.0;
                // An empty panel that absorbs width, pushing the checkbox to the right edge.
                jPanel1.add(jPanel2, gridBagConstraints);

                jCheckBox1.setText("Pause Tail");
                gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 6;
                gridBagConstraints.insets = new Insets(2, 5, 2, 5);
                jPanel1.add(jCheckBox1, gridBagConstraints);

                gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 1;
                gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
                gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
                gridBagConstraints.weightx = 1.0;
                add(jPanel1, gridBagConstraints);

        }// </editor-fold>//GEN-END:initComponents

    private void jTextField1KeyTyped(KeyEvent evt) {//GEN-FIRST:event_jTextField1KeyTyped
        // Deferred because keyTyped arrives before the field's document contains the typed
        // character.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
              updateSearch();
          }   
        });
    }//GEN-LAST:event_jTextField1KeyTyped

    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // find the last word before the caret, if the caret is > word len, then
        // place caret prev
        
        if (content == null) return;
        // Example: "abcabc", term "bc", caret 4: matches 1 and 4, only 1 is before the caret, so
        // fx=1; with caret 1 none is before it, fx stays -1 and lx ends at 6.
        int ws = word.length();
        int lx = 0, fx = -1;
        int cp = textPane.getCaretPosition();
        if (cp < 0) cp = 0;
        
        boolean done = false;

        while(!done) {
            int ix = content.indexOf(word, lx);
            if (ix < 0) {
                done = true;
            }
            else {
                // Keeps the last match starting strictly before the caret, while lx walks to the
                // end of the final match.
                if (ix < cp) {
                    fx = ix;
                }
                lx = ix + ws;
            }
        }
        
        try {
            if (fx != -1) {
                textPane.setCaretPosition(fx);
            }
            else {
                // Wraps to the start of the document's last match (6-2=4 above); with no match at
                // all lx is 0, the negative position is rejected and swallowed, and the caret
                // stays put.
                textPane.setCaretPosition(lx - ws);            
            }
        }
        catch (Exception e) {
            // NOP
        }
        
        // The rescan highlights the match that now starts at the caret.
        updateSearch();        
    }//GEN-LAST:event_jButton1ActionPerformed

    private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        if (content == null) return;
        // Starting one past the caret skips the match the scan left the caret on: caret 1 in
        // "abcabc" finds 4.
        int ix = content.indexOf(word, textPane.getCaretPosition() + 1);
        if (ix > 0) {
            // Otherwise the caret returns to 0, and the rescan then highlights the first match in
            // the document.
            textPane.setCaretPosition(ix);            
        }
        else {
            // go back to the start
            textPane.setCaretPosition(0);
        }
        updateSearch();        
    }//GEN-LAST:event_jButton2ActionPerformed
    
        // Variables declaration - do not modify//GEN-BEGIN:variables
        private XIconButton jButton1;
        private XIconButton jButton2;
        private XCheckBox jCheckBox1;
        private JLabel jLabel1;
        private JLabel jLabel2;
        private JPanel jPanel1;
        private JPanel jPanel2;
        private JScrollPane jScrollPane1;
        private XTextField jTextField1;
        // End of variables declaration//GEN-END:variables

    
    void close() {
        // Closing is delegated entirely to the controller.
        controller.close();
    }

    public JTextArea getTextPane() {
        return textPane;
    }
}
