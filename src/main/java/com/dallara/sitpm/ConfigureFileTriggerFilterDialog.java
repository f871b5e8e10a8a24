/*
 * Lets the user pick a match type and a pattern for one file trigger filter in a modal dialog.
 * open adds the two rows, copies in the given filter's values if there is one, and shows the
 * dialog. On OK it builds a new FileTriggerFilter from the fields, so the filter passed to edit is
 * never changed. getInvalidWhy returns the reason the input is not acceptable, or null when it is.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.graph.AbstractConfigDialog;
import com.dallara.wf.config.FileTriggerFilter;
import com.dallara.wf.config.FileTriggerFilterType;

import java.awt.Frame;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Adds or edits one file name filter of a file trigger: a plain string or a regular expression.
 */
public class ConfigureFileTriggerFilterDialog extends AbstractConfigDialog {

    private JComboBox type;
    private JTextField pattern;

    private ConfigureFileTriggerFilterDialog(Frame parent) {
        super(parent, "File Trigger Filter", "wf-file-trigger", 160, null);
    }

    public static FileTriggerFilter add(Frame parent) {
        return open(parent, null);
    }

    public static FileTriggerFilter edit(Frame parent, FileTriggerFilter f) {
        return open(parent, f);
    }

    /**
     * Blocks until closed; a new filter on OK, null otherwise.
     */
    private static FileTriggerFilter open(Frame parent, FileTriggerFilter f) {
        ConfigureFileTriggerFilterDialog d = new ConfigureFileTriggerFilterDialog(parent);
        d.created = f == null;
        d.type = d.addRow("Match:", new JComboBox(new String[] { "String", "Regular expression" }));
        d.type.setName("type");
        d.pattern = d.addRow("Pattern:", new JTextField());
        d.pattern.setName("pattern");
        if (f != null) {
            // Combo index 1 is regular expression and 0 is string; any type other than RegexMatch
            // shows as String.
            d.type.setSelectedIndex(f.getType() == FileTriggerFilterType.RegexMatch ? 1 : 0);
            d.pattern.setText(f.getPattern());
        }
        d.track(d.type, d.pattern);
        if (!d.showDialog()) {
            return null;
        }
        FileTriggerFilter n = new FileTriggerFilter();
        // The same index mapping in reverse: 1 gives RegexMatch and anything else gives
        // StringMatch.
        n.setType(d.type.getSelectedIndex() == 1 ? FileTriggerFilterType.RegexMatch : FileTriggerFilterType.StringMatch);
        n.setPattern(d.pattern.getText());
        return n;
    }

    @Override
    protected String getInvalidWhy() {
        // An empty pattern is refused for both types, but a blank one such as " " passes.
        if (pattern.getText().length() == 0) {
            return "A pattern must be given";
        }
        if (type.getSelectedIndex() == 1) {
            try {
                // Compiled only to check the syntax, e.g. "a(b" is rejected; the result is thrown
                // away.
                Pattern.compile(pattern.getText());
            } catch (PatternSyntaxException ex) {
                return "Invalid regular expression";
            }
        }
        return null;
    }
}
