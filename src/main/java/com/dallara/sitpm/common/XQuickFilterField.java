/*
 * Search field that shows a platform-specific hint and a clear button. Once setComponent has run,
 * Ctrl-F (or the menu shortcut key on macOS) anywhere in the host window selects the field's text
 * and focuses it, remembering the previous focus owner. Escape in the field's window clears the
 * text, fires a "clear" property change and returns focus to that owner.
 */
package com.dallara.sitpm.common;

import com.dallara.sitpm.Sitpm;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class XQuickFilterField extends XTextField {



    private final static String dispatchFindActionMapKey = "com.dallara.sitpm.dispatch:FIND";
    private final static String dispatchEscActionMapKey = "com.dallara.sitpm.dispatch:ESC";

    public XQuickFilterField() {
        if (Sitpm.isOSX()) {
            setHint("Quick Find (\u2318F)");
        } else {
            setHint("Quick Find (Ctrl-F)");
        }
        enableClearButton();
    }

    /**
     * Only the first call has effect, because the bindings are installed once.
     */
    public void setComponent(JComponent c) {
        installKeyboardHandler(c);
    }

    @Override
    public Dimension getPreferredSize() {
        // Width is fixed at 200 pixels; the height comes from the superclass.
        Dimension d = super.getPreferredSize();
        d.width = 200;
        return d;
    }

    @Override
    public Dimension getMinimumSize() {
        Dimension d = super.getPreferredSize();
        d.width = 150;
        return d;
    }
    /**
     * Keeps a second setComponent call from adding the bindings again.
     */
    private boolean keyboardHandlerInstalled = false;

    private void installKeyboardHandler(JComponent c) {
        if (keyboardHandlerInstalled) {
            return;
        }
        keyboardHandlerInstalled = true;
        InputMap im = c.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap am = c.getActionMap();
        // On macOS the platform menu shortcut mask replaces Control, giving Command-F there.
        int km = InputEvent.CTRL_DOWN_MASK;
        if (Sitpm.isOSX()) {
            km = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        }
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, km), dispatchFindActionMapKey);
        am.put(dispatchFindActionMapKey, new javax.swing.AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                setSelectionStart(0);
                setSelectionEnd(getText().length() + 1);
                lastFocus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
                requestFocus();
            }
        });
        im = this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        am = this.getActionMap();
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), dispatchEscActionMapKey);
        am.put(dispatchEscActionMapKey, new javax.swing.AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                XQuickFilterField.this.setText("");
                // The event fires even with both values null, because only equal non-null values
                // are suppressed.
                firePropertyChange("clear", null, null);
                escHook();
            }
        });
    }
    /**
     * Focus owner captured by the find shortcut; escHook returns focus to it and does nothing
     * while it is null.
     */
    Component lastFocus = null;

    @Override
    protected void escHook() {
        if (lastFocus != null) {
            lastFocus.requestFocus();
        }
    }
}
