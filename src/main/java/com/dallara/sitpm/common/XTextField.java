/*
 * Extends a text field with a button area at its right end, a validation cycle, and one JWindow
 * popup. The popup holds either the custom picker or the suggestion list. Every document change
 * runs updateHook. While the field has focus and the text is not being set from a chosen
 * suggestion, each change also queues a call to the loader with the current text. The loader
 * answers through setSuggestions, setSuggestionsLoading or setSuggestionMessage. The code tells
 * which content the popup holds by comparing the popup's first child with suggestionScroll.
 */
package com.dallara.sitpm.common;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

/**
 * The console's text field. Beyond a JTextField it has:
 * <ul>
 * <li>a hint shown in grey while it is empty, and an optional clear button;</li>
 * <li>validation: isValidCharacter filters typed characters, validateContent (run on every change)
 * sets the reason the content is invalid with setInvalidWhy, and an invalid field is drawn with a
 * red border and gives the reason as its tool tip;</li>
 * <li>a custom picker (a chooser component) opened from the arrow at its right end or with
 * Alt+Down, and closed with closePopup;</li>
 * <li>suggestions: a SuggestionLoader is asked for them as the text changes and gives them back
 * with setSuggestions; choosing one replaces the text from the suggestion's position.</li>
 * </ul>
 */
public class XTextField extends JTextField {

    private String hint = null;
    private String invalidWhy = null;
    private boolean clearButton = false;
    private CustomPicker picker = null;
    private SuggestionLoader suggestionLoader = null;
    /**
     * Set while a chosen suggestion is written into the field, so that change does not ask the
     * loader again.
     */
    private boolean settingSuggestion = false;

    /**
     * The one popup window, or null when closed. showPopup always closes the old window before
     * opening a new one.
     */
    private JWindow popup = null;
    private final DefaultListModel<Object> suggestionModel = new DefaultListModel<Object>();
    private final JList<Object> suggestionList = new JList<Object>(suggestionModel);
    /**
     * The start of the text that a chosen suggestion replaces.
     */
    private int suggestionIndex = 0;
    /**
     * The look-and-feel border, kept so it can be restored when the content becomes valid again.
     */
    private final Border normalBorder;

    /**
     * Width reserved at the right end for the clear cross or the picker arrow.
     */
    private static final int BUTTON_WIDTH = 16;

    public XTextField() {
        super();
        // Captured here, before setInvalidWhy can swap the border for the red one.
        normalBorder = getBorder();
        getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                changed();
            }

            public void removeUpdate(DocumentEvent e) {
                changed();
            }

            public void changedUpdate(DocumentEvent e) {
                changed();
            }
        });

        addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();
                // Undefined and control characters such as backspace pass. Only printable
                // characters that isValidCharacter rejects are consumed.
                if (c != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(c) && !isValidCharacter(c)) {
                    e.consume();
                }
            }

            @Override
            public void keyPressed(KeyEvent e) {
                // The arrow keys move the selection only while the open popup holds the suggestion
                // list, not the picker.
                if (isPopupVisible() && popup.getContentPane().getComponent(0) == suggestionScroll) {
                    int n = suggestionModel.size();
                    if (e.getKeyCode() == KeyEvent.VK_DOWN && n > 0) {
                        // Clamped at the last row, e.g. with 3 rows and row 2 selected, Down stays
                        // on 2. With no selection (-1), Down selects row 0.
                        suggestionList.setSelectedIndex(Math.min(n - 1, suggestionList.getSelectedIndex() + 1));
                        suggestionList.ensureIndexIsVisible(suggestionList.getSelectedIndex());
                        e.consume();
                    } else if (e.getKeyCode() == KeyEvent.VK_UP && n > 0) {
                        suggestionList.setSelectedIndex(Math.max(0, suggestionList.getSelectedIndex() - 1));
                        suggestionList.ensureIndexIsVisible(suggestionList.getSelectedIndex());
                        e.consume();
                    } else if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_TAB) {
                        // Enter or Tab is consumed only when a real Suggestion was chosen. A
                        // message or "Loading..." row lets the key reach the field's normal
                        // handling.
                        if (chooseSuggestion()) {
                            e.consume();
                        }
                    }
                }
            }
        });

        // Escape closes an open popup first and reaches escHook only when no popup is open.
        getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "xtf-escape");
        getActionMap().put("xtf-escape", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (isPopupVisible()) {
                    closePopup();
                } else {
                    escHook();
                }
            }
        });
        getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.ALT_DOWN_MASK), "xtf-picker");
        getActionMap().put("xtf-picker", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                openPicker();
            }
        });

        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (!isEnabled()) {
                    return;
                }
                // A press in the right inset, which includes the button band, counts as a button
                // press. With text and a clear button it clears the field; otherwise a picker is
                // opened or closed.
                if (e.getX() >= getWidth() - getInsets().right) {
                    if (clearButton && getText().length() > 0) {
                        setText("");
                        // The event still fires with both values null, because AWT drops only
                        // equal non-null values.
                        firePropertyChange("clear", null, null);
                    } else if (picker != null) {
                        if (isPopupVisible()) {
                            closePopup();
                        } else {
                            openPicker();
                        }
                    }
                }
            }
        });

        addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                Component opposite = e.getOppositeComponent();
                // Focus moving into the popup, as into a picker's controls, leaves the popup open.
                if (popup != null && opposite != null && SwingUtilities.isDescendingFrom(opposite, popup)) {
                    return;
                }
                // Losing focus elsewhere closes the suggestion list, but an open picker stays.
                if (popup != null && popup.getContentPane().getComponentCount() > 0
                        && popup.getContentPane().getComponent(0) == suggestionScroll) {
                    closePopup();
                }
            }

            @Override
            public void focusGained(FocusEvent e) {
                repaint();
            }
        });

        suggestionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        suggestionList.setFocusable(false);
        suggestionList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                JLabel l = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // Entries that are not a Suggestion ("Loading..." or a loader message) are grey
                // with no icon. Read-only suggestions are shown disabled.
                if (value instanceof Suggestion) {
                    Suggestion s = (Suggestion) value;
                    l.setText(s.getName());
                    l.setIcon(s.getIcon());
                    l.setEnabled(!s.isReadOnly());
                } else {
                    l.setIcon(null);
                    l.setForeground(Color.gray);
                }
                return l;
            }
        });
        suggestionList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                chooseSuggestion();
            }
        });
        // Built once and reused. Its identity marks a popup as the suggestion list.
        suggestionScroll = new JScrollPane(suggestionList);
        suggestionScroll.setBorder(BorderFactory.createLineBorder(Color.gray));
    }

    private final JScrollPane suggestionScroll;

    private void changed() {
        updateHook();
        // No request is made while a chosen suggestion is being written or while the field is
        // unfocused, as with setText called from code.
        if (suggestionLoader != null && !settingSuggestion && hasFocus()) {
            final String text = getText();
            // The text is captured now, and the loader runs after the document notification has
            // finished.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    suggestionLoader.updateSuggestions(text);
                }
            });
        }
    }

    /**
     * Runs on every change of the text: the content is validated again. Subclasses add their own
     * reactions and call this one.
     */
    protected void updateHook() {
        // a check that finds the content valid may set no reason: the last one goes first
        setInvalidWhy(null);
        validateContent();
        repaint();
    }

    /**
     * Runs on Escape when no popup is open.
     */
    protected void escHook() {
    }

    /**
     * Whether a typed character may go into the field.
     */
    public boolean isValidCharacter(char ch) {
        return true;
    }

    /**
     * Checks the content and records the reason it is invalid (setInvalidWhy), or null.
     */
    public void validateContent() {
    }

    public void setInvalidWhy(String why) {
        invalidWhy = why;
        setToolTipText(why);
        // The red line border replaces the whole border, and null restores the border captured at
        // construction.
        setBorder(why == null ? normalBorder : BorderFactory.createLineBorder(Color.red));
        repaint();
    }

    public String getInvalidWhy() {
        return invalidWhy;
    }

    public boolean isContentValid() {
        // Resets the reason, checks again, and so also refreshes the border and the tool tip.
        setInvalidWhy(null);
        validateContent();
        return invalidWhy == null;
    }

    /**
     * Text shown in grey while the field is empty.
     */
    public void setHint(String hint) {
        this.hint = hint;
        repaint();
    }

    public String getHint() {
        return hint;
    }

    /**
     * Shows a button at the right end that clears the field.
     */
    public void enableClearButton() {
        clearButton = true;
        revalidate();
        repaint();
    }

    public void setCustomPicker(CustomPicker p) {
        picker = p;
        revalidate();
        repaint();
    }

    public CustomPicker getCustomPicker() {
        return picker;
    }

    @Override
    public Insets getInsets() {
        Insets in = super.getInsets();
        // The button band widens the right inset, so text never runs under the button. The paint
        // code uses super.getInsets to find where the band starts.
        if (clearButton || picker != null) {
            return new Insets(in.top, in.left, in.bottom, in.right + BUTTON_WIDTH);
        }
        return in;
    }

    @Override
    public Insets getInsets(Insets in) {
        // Ignores the passed object and returns new Insets, so both forms of the call include the
        // button band.
        return getInsets();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Works on a copy, so its font and colour changes stay off the graphics Swing uses
        // afterwards.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            // The hint is drawn only while the field is empty and unfocused.
            if (hint != null && getText().length() == 0 && !hasFocus()) {
                g2.setColor(Color.gray);
                g2.setFont(getFont().deriveFont(java.awt.Font.ITALIC));
                Insets in = getInsets();
                int y = (getHeight() - g2.getFontMetrics().getHeight()) / 2 + g2.getFontMetrics().getAscent();
                g2.drawString(hint, in.left + 2, y);
            }
            // x is the first pixel of the button band, e.g. width 200 with a base right inset of 2
            // gives x = 182.
            int x = getWidth() - super.getInsets().right - BUTTON_WIDTH;
            int cy = getHeight() / 2;
            g2.setColor(isEnabled() ? Color.darkGray : Color.lightGray);
            // A cross shows when there is text to clear; otherwise the picker arrow shows. This is
            // the same order the mouse handler uses.
            if (clearButton && getText().length() > 0) {
                g2.drawLine(x + 4, cy - 4, x + 11, cy + 3);
                g2.drawLine(x + 4, cy + 3, x + 11, cy - 4);
            } else if (picker != null) {
                int[] xs = { x + 3, x + 12, x + 7 };
                int[] ys = { cy - 2, cy - 2, cy + 3 };
                g2.fillPolygon(xs, ys, 3);
            }
        } finally {
            g2.dispose();
        }
    }

    public boolean isPopupVisible() {
        return popup != null && popup.isVisible();
    }

    /**
     * Opens the custom picker under the field.
     */
    public void openPicker() {
        // Nothing opens without a picker, on a disabled field, or off screen, since the position
        // has to be converted to screen coordinates.
        if (picker == null || !isEnabled() || !isShowing()) {
            return;
        }
        // The CustomPicker must also be a JComponent, or this cast throws ClassCastException.
        JComponent c = (JComponent) picker;
        if (picker instanceof XTextFieldHints) {
            // such a picker answers its hint as its preferred size: the field's size comes first
            ((XTextFieldHints) picker).setHintSize(new Dimension(getWidth(), 200));
        }
        Dimension d = c.getPreferredSize();
        // At least as wide as the field and 200 px high, e.g. preferred 150x120 on a 240-wide
        // field gives 240x200.
        d = new Dimension(Math.max(d.width, getWidth()), Math.max(d.height, 200));
        if (picker instanceof XTextFieldHints) {
            ((XTextFieldHints) picker).setHintSize(d);
        }
        showPopup(c, 0, d, true);
        // The picker is told once its window is already visible.
        picker.pickerOpened();
    }

    /**
     * Closes the picker or the suggestions.
     */
    public void closePopup() {
        if (popup != null) {
            popup.setVisible(false);
            // Detaches the content, so the picker or the reused suggestion pane can go into the
            // next window.
            popup.getContentPane().removeAll();
            popup.dispose();
            popup = null;
        }
    }

    private void showPopup(JComponent c, int xOffset, Dimension size, boolean focusable) {
        closePopup();
        Window owner = SwingUtilities.getWindowAncestor(this);
        // A new window, owned by the field's window, is placed right under the field at xOffset.
        popup = new JWindow(owner);
        // A picker window may take focus. The suggestion list is opened non-focusable, so typing
        // stays in the field.
        popup.setFocusableWindowState(focusable);
        popup.getContentPane().setLayout(new BorderLayout());
        popup.getContentPane().add(c, BorderLayout.CENTER);
        Point p = new Point(xOffset, getHeight());
        SwingUtilities.convertPointToScreen(p, this);
        popup.setBounds(p.x, p.y, size.width, size.height);
        popup.setVisible(true);
    }

    /**
     * Asks the loader for suggestions as the text changes.
     */
    public void enableSuggestions(SuggestionLoader sl) {
        suggestionLoader = sl;
    }

    /**
     * Shows suggestions for the text from index ix (where a chosen one goes). Null or none
     * closes the list.
     */
    public void setSuggestions(int ix, List<Suggestion> suggestions) {
        // The index is stored even when the list is then closed.
        suggestionIndex = ix;
        // Only a suggestion list is closed here; an open picker stays.
        if (suggestions == null || suggestions.isEmpty() || !isShowing()) {
            if (isPopupVisible() && popup.getContentPane().getComponent(0) == suggestionScroll) {
                closePopup();
            }
            return;
        }
        suggestionModel.clear();
        for (Suggestion s : suggestions) {
            suggestionModel.addElement(s);
        }
        // The first row is selected, so Enter or Tab takes it at once.
        suggestionList.setSelectedIndex(0);
        showSuggestions();
    }

    /**
     * Shows "Loading..." in the list while the loader works.
     */
    public void setSuggestionsLoading(boolean loading) {
        if (loading) {
            suggestionModel.clear();
            suggestionModel.addElement("Loading...");
            showSuggestions();
        } else if (suggestionModel.size() == 1 && "Loading...".equals(suggestionModel.get(0))
                && isPopupVisible() && popup.getContentPane().getComponent(0) == suggestionScroll) {
            closePopup();
        }
    }

    /**
     * Shows a message (an error of the loader) in the list.
     */
    public void setSuggestionMessage(final int ix, final String message) {
        // Posted with invokeLater, so the list changes on the event thread whichever thread calls
        // this.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                suggestionIndex = ix;
                suggestionModel.clear();
                suggestionModel.addElement(message == null ? "" : message);
                showSuggestions();
            }
        });
    }

    private void showSuggestions() {
        if (!isShowing()) {
            return;
        }
        int x = 0;
        try {
            if (suggestionLoader != null) {
                // The loader gives a text position for the list's left edge. It is clamped to the
                // text, and modelToView turns it into a pixel x.
                int loc = Math.min(suggestionLoader.getPopupLocation(getText()), getText().length());
                Rectangle r = modelToView(Math.max(0, loc));
                if (r != null) {
                    x = r.x;
                }
            }
        } catch (BadLocationException ex) {
            x = 0;
        }
        // Sized for 1 to 10 rows; longer lists scroll.
        int rows = Math.min(10, Math.max(1, suggestionModel.size()));
        // Without a fixed cell height (it is negative), each row takes the font height plus 4,
        // plus 4 for the border. For example, 3 rows of a 16 px font give 64. The width is at
        // least 200, or the part of the field right of x.
        Dimension d = new Dimension(Math.max(200, getWidth() - x),
                rows * suggestionList.getFixedCellHeight() > 0 ? rows * suggestionList.getFixedCellHeight() + 4
                        : rows * (getFontMetrics(getFont()).getHeight() + 4) + 4);
        // A suggestion list that is already open is moved and resized in place instead of
        // reopened.
        if (isPopupVisible() && popup.getContentPane().getComponent(0) == suggestionScroll) {
            Point p = new Point(x, getHeight());
            SwingUtilities.convertPointToScreen(p, this);
            popup.setBounds(p.x, p.y, d.width, d.height);
            popup.validate();
            return;
        }
        showPopup(suggestionScroll, x, d, false);
    }

    private boolean chooseSuggestion() {
        Object o = suggestionList.getSelectedValue();
        if (!(o instanceof Suggestion)) {
            return false;
        }
        Suggestion s = (Suggestion) o;
        String t = getText();
        // Clamped to 0..length, e.g. index 8 on the text "ab" keeps the whole text.
        int ix = Math.min(Math.max(0, suggestionIndex), t.length());
        settingSuggestion = true;
        try {
            // Everything from the index to the end is replaced by the suggestion's name.
            setText(t.substring(0, ix) + s.getName());
        } finally {
            settingSuggestion = false;
        }
        closePopup();
        // Fires the field's action listeners with the new text.
        postActionEvent();
        // A name ending in "/" asks the loader again at once. The call is made directly, because
        // the settingSuggestion flag blocked the request from changed.
        if (suggestionLoader != null && s.getName().endsWith("/")) {
            suggestionLoader.updateSuggestions(getText());
        }
        return true;
    }
}
