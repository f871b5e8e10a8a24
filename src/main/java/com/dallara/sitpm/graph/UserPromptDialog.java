/*
 * Builds one row per prompt of a UserPrompt2, either a non-editable choice combo or a text field,
 * and shows it modally over the active window. On OK the answers are copied back into the prompts
 * in order. prompt runs show directly on the event dispatch thread and otherwise waits for it
 * there with invokeAndWait.
 */
package com.dallara.sitpm.graph;

import com.dallara.situate.UserPrompt2;

import java.awt.KeyboardFocusManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Asks the user for the values a starting workflow prompts for: one field per prompt, a text
 * field or a choice. The answers are written into the prompts.
 */
public class UserPromptDialog extends AbstractConfigDialog {

    private static final Log log = LogFactory.getLog(UserPromptDialog.class);

    private final List<JComponent> fields = new ArrayList<JComponent>();

    private UserPromptDialog() {
        super(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), "Workflow Input", "wf-prompts", 240, null);
    }

    /**
     * Blocks until answered. True when the user pressed OK, with the values set in the prompts;
     * false when the user declined, which cancels the run. Any thread may call it.
     */
    public static boolean prompt(final UserPrompt2 u) {
        if (SwingUtilities.isEventDispatchThread()) {
            return show(u);
        }
        // A one-element array carries the result out of the anonymous Runnable. An interrupt, or
        // an exception thrown inside show, ends in a log entry and false, the same as a declined
        // prompt.
        final boolean[] r = new boolean[1];
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    r[0] = show(u);
                }
            });
        } catch (Exception ex) {
            log.error("Unable to prompt", ex);
            return false;
        }
        return r[0];
    }

    private static boolean show(UserPrompt2 u) {
        UserPromptDialog d = new UserPromptDialog();
        d.created = true;
        int i = 0;
        for (UserPrompt2.UserPromptInfo p : u.getPrompts()) {
            // A value already set wins over the default. A combo is used only for a non-string
            // type with choices, so a prompt without choices gets a text field.
            String v = p.getValue() != null ? p.getValue() : p.getDefaultValue();
            JComponent f;
            if (p.getType() != UserPrompt2.PROMPT_TYPE_STRING && p.getChoices() != null) {
                JComboBox cb = new JComboBox(p.getChoices());
                cb.setEditable(false);
                if (v != null) {
                    cb.setSelectedItem(v);
                }
                f = cb;
            } else {
                f = new JTextField(v == null ? "" : v);
            }
            f.setName("prompt" + i++);
            String label = p.getPrompt() != null ? p.getPrompt() : p.getVar();
            // The label is the prompt text, or the variable name when there is none, with a colon
            // added unless it already ends in one: "Host" becomes "Host:".
            d.addRow(label.endsWith(":") ? label : label + ":", f);
            d.fields.add(f);
        }
        d.track(d.fields.toArray(new JComponent[0]));
        if (!d.showDialog()) {
            return false;
        }
        // fields holds the inputs in prompt order, so index x writes back into the prompt it was
        // built from.
        for (int x = 0; x < d.fields.size(); x++) {
            JComponent f = d.fields.get(x);
            String v = f instanceof JComboBox ? (String) ((JComboBox) f).getSelectedItem() : ((JTextField) f).getText();
            u.getPrompts().get(x).setValue(v);
        }
        return true;
    }

    @Override
    protected String getInvalidWhy() {
        for (JComponent f : fields) {
            // A combo built from a non-empty choice array starts on its first item, so a null
            // selection means that prompt's choices were empty. Text fields are never rejected.
            if (f instanceof JComboBox && ((JComboBox) f).getSelectedItem() == null) {
                return "Choose a value for each prompt";
            }
        }
        return null;
    }
}
