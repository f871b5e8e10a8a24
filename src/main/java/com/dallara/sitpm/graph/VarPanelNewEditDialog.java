/*
 * Builds a form with a name, a method combo and one card of inputs per method, keyed by method
 * number, and returns a new TriggerVarEntry on OK. create and edit both go through open, which
 * decides which method numbers are offered, builds the rows, loads an existing entry and shows the
 * dialog. getMethod maps the combo index back to a number, updateEnabled switches the card,
 * getInvalidWhy checks the current card and unload copies it into the entry. The sibling list is
 * used only for the duplicate-name check.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.common.XCodeField;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.UserPrompt2;
import com.dallara.wf.config.TriggerVarMap.TriggerVarEntry;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Creates or edits one variable of a variable panel: its name and the method that gives its
 * value (template, directory attribute, prompt, parameter, CMDB item, JavaScript expression or
 * script), with that method's values. Which methods are offered depends on where the variable
 * is (prompts only on triggers a user starts, parameters only on workflow triggers) and on the
 * workflow's options.
 */
public class VarPanelNewEditDialog extends AbstractConfigDialog {

    /**
     * Indexed by method number, from 1 ("Template") to 8 ("JS Script"), with a blank label at
     * index 0. The cards in build are named with the same numbers.
     */
    private static final String[] METHOD_NAMES = { "", "Template", "Directory Get", "Prompt", "Parameter", "CMDB Item",
            "Date Expression", "JS Expression", "JS Script" };

    /**
     * Holds the method numbers offered, in combo order: combo index i stands for methods.get(i).
     */
    private final List<Integer> methods = new ArrayList<Integer>();
    private List<TriggerVarEntry> list;
    /**
     * Holds the entry being edited, or null when creating. It is compared by identity in the
     * duplicate check and reused by unload.
     */
    private TriggerVarEntry orig;

    private JTextField name;
    private JComboBox method;
    private JPanel cards;
    private XCodeField template;
    private JTextField dirObject;
    private JTextField dirAttribute;
    private JTextField prompt;
    private JComboBox promptType;
    private JTextField choices;
    private JTextField promptDefault;
    private JTextField ciId;
    private JTextField ciName;
    private XCodeField jsExpression;
    private JEditorPane jsScript;

    private VarPanelNewEditDialog() {
        super(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), "Variable", "use-variables", 330, null);
    }

    public static TriggerVarEntry create(Node baseNode, List<TriggerVarEntry> list, boolean allowPrompts,
            boolean allowParams, boolean templateOnly, int options) {
        return open(null, list, allowPrompts, allowParams, templateOnly, options);
    }

    public static TriggerVarEntry edit(Node baseNode, TriggerVarEntry e, List<TriggerVarEntry> list, boolean allowPrompts,
            boolean allowParams, boolean templateOnly, int options) {
        return open(e, list, allowPrompts, allowParams, templateOnly, options);
    }

    /**
     * Blocks until closed; returns a new entry on OK, null otherwise.
     */
    private static TriggerVarEntry open(TriggerVarEntry e, List<TriggerVarEntry> list, boolean allowPrompts,
            boolean allowParams, boolean templateOnly, int options) {
        VarPanelNewEditDialog d = new VarPanelNewEditDialog();
        d.list = list;
        d.orig = e;
        d.created = e == null;
        // Template is offered when templateOnly is set, when bit 1 is set, or when neither bit 1
        // nor bit 2 is set. The JS methods need bit 2 and no templateOnly. So options 0 gives the
        // template but no JS, options 2 gives JS but no template, and options 3 gives both.
        boolean template = templateOnly || (options & 1) != 0 || (options & 3) == 0;
        boolean js = !templateOnly && (options & 2) != 0;
        if (template) {
            d.methods.add(1);
        }
        // Directory and CMDB methods are offered whenever templateOnly is false; prompts and
        // parameters also need their flag. Method 6 is never offered here.
        if (!templateOnly) {
            d.methods.add(2);
            if (allowPrompts) {
                d.methods.add(3);
            }
            if (allowParams) {
                d.methods.add(4);
            }
            d.methods.add(5);
        }
        if (js) {
            d.methods.add(7);
            d.methods.add(8);
        }
        // Adds an edited entry's own method when the rules above left it out (method 6, for
        // instance), so load can select it and the entry can be saved unchanged.
        if (e != null && !d.methods.contains(e.getMethod())) {
            d.methods.add(e.getMethod());
        }
        d.build();
        if (e != null) {
            d.load(e);
        }
        d.track(d.name, d.method, d.template, d.dirObject, d.dirAttribute, d.prompt, d.promptType, d.choices,
                d.promptDefault, d.ciId, d.ciName, d.jsExpression, d.jsScript);
        if (!d.showDialog()) {
            return null;
        }
        return d.unload();
    }

    private void build() {
        name = addRow("Variable:", new JTextField());
        name.setName("varName");
        String[] labels = new String[methods.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = METHOD_NAMES[methods.get(i)];
        }
        method = addRow("Method:", new JComboBox(labels));
        method.setName("method");

        // Each card is added under its method number as a string, which updateEnabled passes to
        // CardLayout.show. Cards 4 and 6 have no inputs, so for those methods only the name can
        // change.
        cards = new JPanel(new CardLayout());
        template = new XCodeField();
        template.setName("template");
        cards.add(panel(new String[] { "Value:" }, new JComponent[] { template }), "1");
        dirObject = new JTextField();
        dirObject.setName("dirObject");
        dirAttribute = new JTextField();
        dirAttribute.setName("dirAttribute");
        cards.add(panel(new String[] { "Object:", "Attribute:" }, new JComponent[] { dirObject, dirAttribute }), "2");
        prompt = new JTextField();
        prompt.setName("prompt");
        promptType = new JComboBox(new String[] { "Text", "Choice" });
        promptType.setName("promptType");
        choices = new JTextField();
        choices.setName("choices");
        choices.setToolTipText("The choices, separated by commas");
        promptDefault = new JTextField();
        promptDefault.setName("promptDefault");
        cards.add(panel(new String[] { "Prompt:", "Answer:", "Choices:", "Default:" },
                new JComponent[] { prompt, promptType, choices, promptDefault }), "3");
        cards.add(panel(new String[] { "" }, new JComponent[] { new JLabel("Passed by the calling workflow") }), "4");
        ciId = new JTextField();
        ciId.setName("ciId");
        ciName = new JTextField();
        ciName.setName("ciName");
        cards.add(panel(new String[] { "Item id:", "Display name:" }, new JComponent[] { ciId, ciName }), "5");
        cards.add(panel(new String[] { "" }, new JComponent[] { new JLabel("A date expression; only its name can be changed here") }), "6");
        jsExpression = new XCodeField();
        jsExpression.setName("jsExpression");
        cards.add(panel(new String[] { "Expression:" }, new JComponent[] { jsExpression }), "7");
        jsScript = new JEditorPane("text/plain", "");
        jsScript.setName("jsScript");
        cards.add(panel(new String[] { "Script:" }, new JComponent[] { new JScrollPane(jsScript) }), "8");
        addWide(cards, true);

        // Choosing another method calls updateButtons; the visible card itself changes in
        // updateEnabled.
        method.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateButtons();
            }
        });
    }

    /**
     * Lays out one label and one field per row, so labels and fields must have the same length. A
     * JScrollPane field fills both ways and takes the spare height. Otherwise a filler panel in an
     * extra row takes that height and keeps the rows at the top.
     */
    private static JPanel panel(String[] labels, JComponent[] fields) {
        JPanel p = new JPanel(new GridBagLayout());
        for (int i = 0; i < labels.length; i++) {
            GridBagConstraints c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = i;
            c.anchor = GridBagConstraints.NORTHEAST;
            c.insets = new Insets(0, 0, 5, 5);
            p.add(new JLabel(labels[i]), c);
            c = new GridBagConstraints();
            c.gridx = 1;
            c.gridy = i;
            c.fill = fields[i] instanceof JScrollPane ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
            c.weightx = 1.0;
            c.weighty = fields[i] instanceof JScrollPane ? 1.0 : 0.0;
            c.insets = new Insets(0, 0, 5, 0);
            p.add(fields[i], c);
        }
        if (!(fields[fields.length - 1] instanceof JScrollPane)) {
            GridBagConstraints c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = labels.length;
            c.weighty = 1.0;
            p.add(new JPanel(), c);
        }
        return p;
    }

    private void load(TriggerVarEntry e) {
        name.setText(e.getVarName());
        // indexOf cannot return -1 here, because open added the entry's method to methods. The
        // prompt fields are filled only when the entry has prompt info.
        method.setSelectedIndex(methods.indexOf(e.getMethod()));
        switch (e.getMethod()) {
        case 1:
            template.setText(e.getValue1());
            break;
        case 2:
            dirObject.setText(e.getValue1());
            dirAttribute.setText(e.getValue2());
            break;
        case 3:
            UserPrompt2.UserPromptInfo pi = e.getPromptInfo();
            if (pi != null) {
                prompt.setText(pi.getPrompt());
                // Any prompt type other than the combobox type shows as "Text". Choices are joined
                // with bare commas, and unload splits them again.
                promptType.setSelectedIndex(pi.getType() == UserPrompt2.PROMPT_TYPE_COMBOBOX ? 1 : 0);
                if (pi.getChoices() != null) {
                    choices.setText(String.join(",", pi.getChoices()));
                }
                promptDefault.setText(pi.getDefaultValue());
            }
            break;
        case 5:
            ciId.setText(e.getValue3());
            ciName.setText(e.getValue4());
            break;
        case 7:
            jsExpression.setText(e.getValue1());
            break;
        case 8:
            jsScript.setText(e.getValue1());
            break;
        default:
        }
    }

    /**
     * With nothing selected the index is -1, and the first offered method is used. methods is
     * never empty: a template-only dialog offers the template, and any other dialog offers at
     * least directory and CMDB.
     */
    private int getMethod() {
        return methods.get(Math.max(0, method.getSelectedIndex()));
    }

    @Override
    protected void updateEnabled() {
        // Returns early until build has created the cards. After that it shows the card named
        // after the chosen method and enables choices only for the Choice answer type.
        if (cards == null) {
            return;
        }
        ((CardLayout) cards.getLayout()).show(cards, "" + getMethod());
        choices.setEnabled(promptType.getSelectedIndex() == 1);
    }

    @Override
    protected String getInvalidWhy() {
        String n = name.getText();
        if (!Sitpm.isValidNameString(n)) {
            return "Invalid variable name";
        }
        // Another entry with the same name is a duplicate unless that name is the edited entry's
        // own, so keeping a name never fails. Editing "host" to "port" while "port" exists fails;
        // leaving it as "host" passes.
        for (TriggerVarEntry x : list) {
            if (x != orig && n.equals(x.getVarName()) && (orig == null || !n.equals(orig.getVarName()))) {
                return "Duplicate variable name";
            }
        }
        // Methods 4 and 6 have no inputs to check. The template is checked only for length, so
        // blanks count as a value there; the other texts are trimmed first.
        switch (getMethod()) {
        case 1:
            if (template.getText().length() == 0) {
                return "A value must be given";
            }
            break;
        case 2:
            if (dirObject.getText().trim().length() == 0 || dirAttribute.getText().trim().length() == 0) {
                return "The object and its attribute must be given";
            }
            break;
        case 3:
            if (prompt.getText().trim().length() == 0) {
                return "The prompt must be given";
            }
            if (promptType.getSelectedIndex() == 1 && choices.getText().trim().length() == 0) {
                return "The choices must be given";
            }
            break;
        case 5:
            if (ciId.getText().trim().length() == 0) {
                return "The item must be given";
            }
            break;
        case 7:
            if (jsExpression.getText().trim().length() == 0) {
                return "An expression must be given";
            }
            break;
        case 8:
            if (jsScript.getText().trim().length() == 0) {
                return "A script must be given";
            }
            break;
        default:
        }
        return null;
    }

    private TriggerVarEntry unload() {
        int m = getMethod();
        // A clone of the original is reused only when the method is unchanged, so values this
        // dialog does not edit, such as those of methods 4 and 6, are not reset. A changed method
        // starts from a fresh entry, so the old method's values are not mixed in.
        TriggerVarEntry e = orig != null && m == orig.getMethod() ? (TriggerVarEntry) orig.clone() : new TriggerVarEntry();
        e.setVarName(name.getText());
        e.setMethod(m);
        switch (m) {
        case 1:
            e.setValue1(template.getText());
            break;
        case 2:
            // Directory and CMDB values are trimmed; template and JavaScript text is stored as
            // typed.
            e.setValue1(dirObject.getText().trim());
            e.setValue2(dirAttribute.getText().trim());
            break;
        case 3:
            String[] ch = null;
            int type = UserPrompt2.PROMPT_TYPE_STRING;
            if (promptType.getSelectedIndex() == 1) {
                type = UserPrompt2.PROMPT_TYPE_COMBOBOX;
                // Splits on commas and drops the blanks around each one: "a, b ,c" gives a, b and
                // c. A trailing comma adds no empty choice.
                ch = choices.getText().split("\\s*,\\s*");
            }
            // The choices stay null for a text prompt, and the default is stored even when it is
            // empty.
            UserPrompt2.UserPromptInfo pi = new UserPrompt2.UserPromptInfo(name.getText(), prompt.getText(), type, ch);
            pi.setDefaultValue(promptDefault.getText());
            e.setPromptInfo(pi);
            break;
        case 5:
            e.setValue3(ciId.getText().trim());
            e.setValue4(ciName.getText().trim());
            break;
        case 7:
            e.setValue1(jsExpression.getText());
            break;
        case 8:
            e.setValue1(jsScript.getText());
            break;
        default:
        }
        return e;
    }
}
