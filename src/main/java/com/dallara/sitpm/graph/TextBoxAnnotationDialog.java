/*
 * Edits an annotation's text plus a fill colour and a text colour chosen from fixed lists. Colour
 * strings are mapped to combo indexes through parallel name and colour arrays, and the result is
 * written back into the annotation's config on OK.
 */
package com.dallara.sitpm.graph;

import com.dallara.wf.config.TextBoxAnnotationConfig;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Edits the text and colours of a text box or cloud annotation.
 */
public class TextBoxAnnotationDialog extends AbstractConfigDialog {

    /**
     * Each names array runs in parallel with its colours array by index, so both must keep the
     * same length and order. Index 0, Default, stands for null, meaning no colour is set.
     */
    private static final String[] FILL_NAMES = { "Default", "White", "Yellow", "Blue", "Green", "Red", "Grey" };
    private static final String[] FILL_COLORS = { null, "#ffffff", "#ffffcc", "#dde8ff", "#ddffdd", "#ffdddd", "#eeeeee" };
    private static final String[] FONT_NAMES = { "Default", "Black", "Blue", "Green", "Red", "Grey" };
    private static final String[] FONT_COLORS = { null, "#000000", "#1f3f9f", "#1f7f1f", "#bf1f1f", "#666666" };

    private JEditorPane text;
    private JComboBox fill;
    private JComboBox font;

    private TextBoxAnnotationDialog(JFrame frame, WorkflowEditorPane ep) {
        super(frame, "Annotation", "wf-annotation", 280, ep);
    }

    /**
     * Blocks until closed; true when OK wrote the text and colours into the annotation.
     */
    public static boolean edit(JFrame frame, Annotation a, WorkflowEditorPane ep) {
        TextBoxAnnotationDialog d = new TextBoxAnnotationDialog(frame, ep);
        TextBoxAnnotationConfig c = (TextBoxAnnotationConfig) a.getConfig();
        // A missing config is replaced by a new one, which is attached to the annotation only on
        // OK.
        if (c == null) {
            c = new TextBoxAnnotationConfig();
            d.created = true;
        }
        d.text = new JEditorPane("text/plain", c.getText() == null ? "" : c.getText());
        d.text.setName("text");
        d.addRow("Text:", new JScrollPane(d.text), true);
        d.fill = d.addRow("Fill colour:", new JComboBox(FILL_NAMES));
        d.fill.setName("fill");
        // The stored colour string is turned into a combo index through indexOf.
        d.fill.setSelectedIndex(indexOf(FILL_COLORS, c.getFillColor()));
        d.font = d.addRow("Text colour:", new JComboBox(FONT_NAMES));
        d.font.setName("font");
        d.font.setSelectedIndex(indexOf(FONT_COLORS, c.getFontColor()));
        d.track(d.text, d.fill, d.font);

        if (!d.showDialog()) {
            return false;
        }
        c.setText(d.text.getText());
        // The selected index is mapped back to its colour; Default writes null.
        c.setFillColor(FILL_COLORS[d.fill.getSelectedIndex()]);
        c.setFontColor(FONT_COLORS[d.font.getSelectedIndex()]);
        a.setConfig(c);
        return true;
    }

    /**
     * Compares case-insensitively from index 1, skipping the null entry. String.valueOf turns null
     * into "null", which matches nothing, so null or an unlisted colour gives 0. For example
     * "#FFFFCC" gives 2 (Yellow), while "#123456" gives 0 and is saved back as null.
     */
    private static int indexOf(String[] a, String s) {
        for (int i = 1; i < a.length; i++) {
            if (a[i].equalsIgnoreCase(String.valueOf(s))) {
                return i;
            }
        }
        return 0;
    }
}
