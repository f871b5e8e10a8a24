/*
 * Swing editor for one typed value: the user picks a type code from a popup on a square drop
 * button, then edits the value in a text field or a combo box. A card layout shows one or the
 * other. Every setter and listener ends in fireChange, which syncs the button icon, the card, the
 * text field's look and the read-only state from the shared type field. The type list must be set
 * through setTypes, setSchemaType or setField before the button is pressed, because the popup
 * reads it. set() and setFromAttribute() load a value and register its controls with formState;
 * get() and getAttributeValue() read it back using the same card and type rules.
 */
package com.dallara.sitpm.common;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.Theme;
import com.dallara.sitpm.ci.BigTextFieldEditor;
import com.dallara.sitpm.helper.FormState;
import com.dallara.sitpm.helper.StateManagedForm;
import com.dallara.sitpm.helper.StateModified;
import com.dallara.situate.Any;
import com.dallara.situate.Attribute;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.MultiTypeString;
import com.dallara.situate.ci.CmdbUtilities;
import com.dallara.situate.model.meta.MetaField;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

public class XMultiTypeString extends JPanel
        implements StateManagedForm {
    /**
     * Icons are built once per class and shared by every instance; fireChange picks one per type
     * for the drop button, and dropIcon is always drawn in the button's corner.
     */
    private static ImageIcon enumIcon = SitpmUtils.buildIcon("mts-enum");
    private static ImageIcon reIcon = SitpmUtils.buildIcon("mts-re");
    private static ImageIcon scriptIcon = SitpmUtils.buildIcon("mts-script");
    private static ImageIcon stringIcon = SitpmUtils.buildIcon("mts-string");
    private static ImageIcon specialIcon = SitpmUtils.buildIcon("mts-special");
    private static ImageIcon numIcon = SitpmUtils.buildIcon("mts-number");
    private static ImageIcon pctIcon = SitpmUtils.buildIcon("mts-percent");
    private static ImageIcon boolIcon = SitpmUtils.buildIcon("mts-bool");
    private static ImageIcon dropIcon = SitpmUtils.buildIcon("drop-arrow");
    /**
     * Both fonts are captured in the constructor after initComponents; the italic one marks meta
     * words in the text field.
     */
    private Font origFont;
    private Font italFont;
    private MetaField field = null;

    /** for labels which contain CMDB schema info. */
    public void setField(MetaField f) {
        // The field's description becomes the comment label, which is hidden when the description
        // is null, and its base type picks the offered type codes.
        field = f;
        setCommentLabel(f.getDescription());

        setSchemaType(f.getFieldType(), f.getSuffix());
    }

    // convert schema type into MTS byte type
    public void setSchemaType(String baseType, int schemaSuffix) {
        // Each known base type offers its matching value type first, so setTypes makes it the
        // selected type, plus MTS_META_NULL second. For example, "int" gives types {MTS_INT32,
        // MTS_META_NULL} with MTS_INT32 selected.
        if ("string".equals(baseType)) {
            setTypes(new int[]{MultiTypeString.MTS_STRING,
                               MultiTypeString.MTS_META_NULL});
        } else if ("bigText".equals(baseType)) {
            setTypes(new int[]{MultiTypeString.MTS_BIGTEXT,
                               MultiTypeString.MTS_META_NULL});
        } else if ("int".equals(baseType)) {
            setTypes(new int[]{MultiTypeString.MTS_INT32,
                               MultiTypeString.MTS_META_NULL});
        } else if ("long".equals(baseType)) {
            setTypes(new int[]{MultiTypeString.MTS_INT64,
                               MultiTypeString.MTS_META_NULL});
        } else if ("float".equals(baseType)) {
            setTypes(new int[]{
                MultiTypeString.MTS_FLOAT,
                MultiTypeString.MTS_META_NULL});
        } else if ("double".equals(baseType)) {
            setTypes(new int[]{MultiTypeString.MTS_DOUBLE,
                               MultiTypeString.MTS_META_NULL});
        } else if ("boolean".equals(baseType)) {
            setTypes(new int[]{MultiTypeString.MTS_BOOL,
                               MultiTypeString.MTS_META_NULL});
        } else if (baseType == null) {
            // A null base type offers only the null meta type, so the field shows "<null>" and
            // cannot hold a value.
            setTypes(new int[]{MultiTypeString.MTS_META_NULL});
        } else {
            // An unrecognised name throws before setTypes runs, so the previous type list and
            // selection stay as they were.
            throw new RuntimeException(
                "setSchema: type is unknown (" + baseType + ")");
        }
    }

    public Attribute getAttributeValue() {
        // Big text is read from customEditorValue, because the text field holds only a placeholder
        // sentence for this type.
        if (type == MultiTypeString.MTS_BIGTEXT) {
            Attribute attr = new Attribute(customEditorValue.getValue());
            attr.setMtsType(MultiTypeString.MTS_BIGTEXT);
            return attr;
        }

        String text;

        // Booleans store the combo item text ("True" or "False"). Enums on the combo card store
        // the selected index as a decimal string, so the third label becomes "2". Everything else,
        // meta words included, is the text field's content.
        if (type == MultiTypeString.MTS_BOOL) {
            text = (String) jComboBox1.getSelectedItem();
        } else if (lastCard.equals("comboCard")) {
            text = "" + jComboBox1.getSelectedIndex();
        } else {
            text = jTextField1.getText();
        }

        Attribute attr = new Attribute(text);
        attr.setMtsType(type);
        return attr;
    }

    /**
     * Converts an Any into a MultiTypeString by dispatching on its numeric type code and calling
     * the matching getter, then loads it through set(). A DirectoryException from a getter is
     * printed and the control is left untouched.
     */
    public void setFromAttribute(Any attr) {
        String s = null;

        try {
            MultiTypeString mts = null;

            switch (attr.getType()) {
                case 7:
                    if (attr != null) {
                        s = attr.getString();
                    }
                    // An MTS type of 0 on the string-valued attribute is treated as a plain
                    // string; any other stored MTS type, such as regex or script, is kept.
                    mts = new MultiTypeString(s, (attr.getMtsType() == 0)
                                              ? MultiTypeString.MTS_STRING
                                              : attr.getMtsType());

                    break;

                case 2:
                    // Rendered as "True" or "False" so that set() maps it back to combo index 0 or
                    // 1.
                    mts = new MultiTypeString((attr.getBoolean() == true)
                                              ? "True"
                                              : "False",
                                              MultiTypeString.MTS_BOOL);

                    break;

                case 3:
                    // Numeric getters are rendered with Java's default string conversion, for
                    // example an int of 42 becomes "42" tagged MTS_INT32.
                    mts = new MultiTypeString("" + attr.getInt32(),
                                              MultiTypeString.MTS_INT32);

                    break;

                case 5:
                    mts = new MultiTypeString("" + attr.getFloat(),
                                              MultiTypeString.MTS_FLOAT);

                    break;

                case 6:
                    mts = new MultiTypeString("" + attr.getDouble(),
                                              MultiTypeString.MTS_DOUBLE);

                    break;

                case 4:
                    mts = new MultiTypeString("" + attr.getInt64(),
                                              MultiTypeString.MTS_INT64);

                    break;

                case 1:
                    // This case loads an empty value tagged as the null meta type, so fireChange
                    // shows "<null>".
                    mts = new MultiTypeString("", MultiTypeString.MTS_META_NULL);

                    break;

                default:
                    break;
            }

            set(mts);
            // set() has already refreshed the control; this call repeats the refresh and the
            // "update" event.
            fireChange();
        } catch (DirectoryException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void updateButtons() {
        // Both values are null, so Swing's equal-values check does not suppress the event and
        // listeners always receive it.
        firePropertyChange("update", null, null);
    }

    /**
     * Popup menu action that switches the control to one type code, records the change under the
     * "type" key of formState and refreshes the display.
     */
    class TypeAction extends AbstractAction {
        String actionName;
        int typeCode;

        TypeAction(String name, int typeCode) {
            actionName = name;
            this.typeCode = typeCode;
            putValue(NAME, name);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The code is applied as is; the current text stays unless fireChange replaces it for
            // meta or big-text types.
            type = typeCode;
            formState.changed("type");
            fireChange();
        }
    }

    /**
     * Default height; the constructor replaces it with the text field's preferred height rounded
     * up.
     */
    int rowHeight = 23;

    /**
     * Painted panel used as the type selector: a one-pixel border, the current type's icon
     * centred, and the drop arrow in the bottom-right corner.
     */
    class DownButton extends JPanel {
        Color dropColor;
        int btnins = 0;
        ImageIcon icon;

        DownButton() {
            if (Sitpm.isLinux()) {
                // On Linux the border gets a warmer grey and the button is 2 pixels shorter than
                // the card panel.
                dropColor = new Color(182, 171, 160);
                btnins = 2;
            } else {
                dropColor = new Color(171, 171, 171);
            }
        }

        @Override
        public void paint(Graphics g) {
            super.paint(g);

            Graphics2D g2 = (Graphics2D) g;
            setForeground(dropColor);

            if (Sitpm.isWindows()) {
                // On Windows the rectangle starts at x = -1, so its left edge falls outside the
                // component and the button joins the field beside it.
                g.drawRect(-1, 0, getWidth() - 1, getHeight() - 1);
            } else {
                g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
            }

            if (icon != null) {
                // Centring by integer division, for example a 23-pixel button with a 16-pixel icon
                // gives an offset of (23 - 16) / 2 = 3.
                int y = (getHeight() - icon.getIconHeight()) / 2;
                int x = (getWidth() - icon.getIconWidth()) / 2;
                g.drawImage(icon.getImage(), x, y, null);
            }

            // The arrow is anchored one pixel in from the bottom and right edges, whatever the
            // button's size.
            g.drawImage(dropIcon.getImage(),
                        getWidth() - dropIcon.getIconWidth() - 1,
                        getHeight() - dropIcon.getIconHeight() - 1,
                        null);
        }

        @Override
        public Dimension getPreferredSize() {
            // The side length follows the card panel's preferred height, so the button stays
            // square and level with the field. For example, a height of 23 on Linux gives a 21 x
            // 21 button.
            Dimension prefSize = jPanel1.getPreferredSize();
            System.out.println("ps = " + prefSize);

            Insets borderInsets = jTextField1.getBorder().getBorderInsets(
                jTextField1);
            Insets insets = jTextField1.getInsets();

            // square button as tall as the card panel
            int side = prefSize.height - btnins;
            return new Dimension(side, side);
        }

        @Override
        public Dimension getMinimumSize() {
            // Keeping the minimum equal to the preferred size stops GridBagLayout from shrinking
            // the button below a square.
            return getPreferredSize();
        }

        public void setIcon(ImageIcon newIcon) {
            icon = newIcon;
            // Repaints at once because the icon exists only in paint(), not as a child component.
            repaint();
        }
    }

    /**
     * Created by a field initializer before the constructor body runs, so initComponents can
     * install it as jPanel2.
     */
    DownButton downButton = new DownButton();

    // card panel that keeps its XCardLayout and ignores later layout changes
    public class MyPanel extends JPanel {
        public MyPanel() {
            // The JPanel constructor's own setLayout call hits the empty override, so FlowLayout
            // is never installed; super.setLayout is the only way to set the XCardLayout.
            super.setLayout(new XCardLayout());
        }

        /**
         * Swallows every later call, including the CardLayout set in initComponents; fireChange's
         * cast to CardLayout relies on the XCardLayout kept here.
         */
        @Override
        public void setLayout(LayoutManager layout) {
        }
    }

    public XMultiTypeString() {
        setOpaque(true);

        // Children must exist before formState, the listeners and the font captures below
        // reference them.
        initComponents();

        formState.setForm(this);
        inputHelpLabel.setForeground(Theme.get().getColor("Sit.H1Color"));
        // Adding 0.999 before truncating rounds fractional heights up while keeping whole ones.
        // For example, 22.3 becomes 23 and 22.0 stays 22.
        rowHeight = (int) (jTextField1.getPreferredSize().getHeight()
                           + 0.999);

        inputHelpLabel.setVisible(false);

        // Replaces the placeholder items with "True" at index 0 and "False" at index 1, which
        // set() and get() rely on for booleans. setEnumLabels replaces this same list.
        jComboBox1.removeAllItems();

        jComboBox1.addItem("True");
        jComboBox1.addItem("False");

        //////////////////////////
        // types switching menu
        //////////////////////////
        jPanel2.addMouseListener(new MouseListener() {
                @Override
                public void mouseClicked(MouseEvent me) {
                }

                @Override
                public void mousePressed(MouseEvent me) {
                    // Both branches build the same items; the flag only chooses between the X menu
                    // classes and plain Swing popups.
                    if (Sitpm.NEWICONS) {
                        XPopupMenu m = new XPopupMenu();

                        for (int i = 0; i < types.length; i++) {
                            int typeCode = types[i];
                            XMenuItem mi;

                            switch (typeCode) {
                                case MultiTypeString.MTS_STRING:
                                    mi = new XMenuItem(new TypeAction(
                                                "String", MultiTypeString.MTS_STRING));

                                    break;

                                case MultiTypeString.MTS_SCRIPT:
                                    mi = new XMenuItem(new TypeAction("Script",
                                            MultiTypeString.MTS_SCRIPT));

                                    break;

                                case MultiTypeString.MTS_REGEX:
                                    mi = new XMenuItem(new TypeAction("Regex",
                                            MultiTypeString.MTS_REGEX));

                                    break;

                                case MultiTypeString.MTS_BOOL:
                                    mi = new XMenuItem(new TypeAction(
                                                "Boolean", MultiTypeString.MTS_BOOL));

                                    break;

                                case MultiTypeString.MTS_DOUBLE:
                                    mi = new XMenuItem(new TypeAction(
                                                "Floating Point",
                                                MultiTypeString.MTS_DOUBLE));

                                    break;

                                case MultiTypeString.MTS_INT32:
                                    mi = new XMenuItem(new TypeAction(
                                                "Integer", MultiTypeString.MTS_INT32));

                                    break;

                                case MultiTypeString.MTS_INT64:
                                    mi = new XMenuItem(new TypeAction(
                                                "Integer", MultiTypeString.MTS_INT64));

                                    break;

                                case MultiTypeString.MTS_PERCENT:
                                    mi = new XMenuItem(new TypeAction(
                                                "Percentage", MultiTypeString.MTS_PERCENT));

                                    break;

                                case MultiTypeString.MTS_ENUM:
                                    mi = new XMenuItem(new TypeAction(
                                                "Set Member", MultiTypeString.MTS_ENUM));

                                    break;

                                case MultiTypeString.MTS_FLOAT:
                                    mi = new XMenuItem(new TypeAction(
                                                "Floating Point",
                                                MultiTypeString.MTS_FLOAT));

                                    break;

                                case MultiTypeString.MTS_BIGTEXT:
                                    mi = new XMenuItem(new TypeAction(
                                                "BigText", MultiTypeString.MTS_BIGTEXT));

                                    break;

                                case MultiTypeString.MTS_META_ALL:
                                    mi = new XMenuItem(new TypeAction("<all>",
                                            MultiTypeString.MTS_META_ALL));

                                    break;

                                case MultiTypeString.MTS_META_INHERIT:
                                    mi = new XMenuItem(new TypeAction(
                                                "<inherited>",
                                                MultiTypeString.MTS_META_INHERIT));

                                    break;

                                case MultiTypeString.MTS_META_NOTSET:
                                    mi = new XMenuItem(new TypeAction(
                                                "<not set>",
                                                MultiTypeString.MTS_META_NOTSET));

                                    break;

                                case MultiTypeString.MTS_META_NULL:
                                    mi = new XMenuItem(new TypeAction(
                                                "<null>", MultiTypeString.MTS_META_NULL));

                                    break;

                                default:
                                    mi = null;

                                    break;
                            }

                            m.add(mi);
                        }

                        // The popup opens at the press point, in jPanel2's coordinates.
                        m.popup(jPanel2, me.getX(), me.getY());
                    } else {
                        JPopupMenu m = new JPopupMenu();

                        for (int i = 0; i < types.length; i++) {
                            int typeCode = types[i];
                            JMenuItem mi;

                            switch (typeCode) {
                                case MultiTypeString.MTS_STRING:
                                    mi = new JMenuItem(new TypeAction(
                                                "String", MultiTypeString.MTS_STRING));

                                    break;

                                case MultiTypeString.MTS_SCRIPT:
                                    mi = new JMenuItem(new TypeAction("Script",
                                            MultiTypeString.MTS_SCRIPT));

                                    break;

                                case MultiTypeString.MTS_REGEX:
                                    mi = new JMenuItem(new TypeAction("Regex",
                                            MultiTypeString.MTS_REGEX));

                                    break;

                                case MultiTypeString.MTS_BOOL:
                                    mi = new JMenuItem(new TypeAction(
                                                "Boolean", MultiTypeString.MTS_BOOL));

                                    break;

                                case MultiTypeString.MTS_DOUBLE:
                                    mi = new JMenuItem(new TypeAction(
                                                "Floating Point",
                                                MultiTypeString.MTS_DOUBLE));

                                    break;

                                case MultiTypeString.MTS_INT32:
                                    mi = new JMenuItem(new TypeAction(
                                                "Integer", MultiTypeString.MTS_INT32));

                                    break;

                                case MultiTypeString.MTS_INT64:
                                    mi = new JMenuItem(new TypeAction(
                                                "Integer", MultiTypeString.MTS_INT64));

                                    break;

                                case MultiTypeString.MTS_PERCENT:
                                    mi = new JMenuItem(new TypeAction(
                                                "Percentage", MultiTypeString.MTS_PERCENT));

                                    break;

                                case MultiTypeString.MTS_ENUM:
                                    mi = new JMenuItem(new TypeAction(
                                                "Set Member", MultiTypeString.MTS_ENUM));

                                    break;

                                case MultiTypeString.MTS_FLOAT:
                                    mi = new JMenuItem(new TypeAction(
                                                "Floating Point",
                                                MultiTypeString.MTS_FLOAT));

                                    break;

                                case MultiTypeString.MTS_BIGTEXT:
                                    mi = new JMenuItem(new TypeAction(
                                                "BigText", MultiTypeString.MTS_BIGTEXT));

                                    break;

                                case MultiTypeString.MTS_META_ALL:
                                    mi = new JMenuItem(new TypeAction("<all>",
                                            MultiTypeString.MTS_META_ALL));

                                    break;

                                case MultiTypeString.MTS_META_INHERIT:
                                    mi = new JMenuItem(new TypeAction(
                                                "<inherited>",
                                                MultiTypeString.MTS_META_INHERIT));

                                    break;

                                case MultiTypeString.MTS_META_NOTSET:
                                    mi = new JMenuItem(new TypeAction(
                                                "<not set>",
                                                MultiTypeString.MTS_META_NOTSET));

                                    break;

                                case MultiTypeString.MTS_META_NULL:
                                    mi = new JMenuItem(new TypeAction(
                                                "<null>", MultiTypeString.MTS_META_NULL));

                                    break;

                                default:
                                    mi = null;

                                    break;
                            }

                            m.add(mi);
                        }

                        m.show(jPanel2, me.getX(), me.getY());
                    }
                }

                @Override
                public void mouseReleased(MouseEvent me) {
                }

                @Override
                public void mouseEntered(MouseEvent me) {
                }

                @Override
                public void mouseExited(MouseEvent me) {
                }
            });
        // Shows a typing hint while the field has focus, only for integer, percent and regex
        // types; for other types the label stays hidden, because focusLost always hides it.
        jTextField1.addFocusListener(new FocusListener() {
                @Override
                public void focusGained(FocusEvent fe) {
                    if ((type == MultiTypeString.MTS_INT32)
                            || (type == MultiTypeString.MTS_INT64)) {
                        inputHelpLabel.setText(
                            "<html>Hint: use 1, 2, 100, OR include units ... 10m, 1.2g, .5t<br>(k = kilo, m = mega, g = giga, t = tera, p = penta, e = exa)<br><U><I>click here for more help.</i></u?</html>");
                        inputHelpLabel.setVisible(true);
                    } else if (type == MultiTypeString.MTS_PERCENT) {
                        inputHelpLabel.setText(
                            "<html>Hint: enter 0 through 100. Ex: 50, .5, 10.5, 95.55<br><U><I>Click here for more help.</I></U></html>");
                        inputHelpLabel.setVisible(true);
                    } else if (type == MultiTypeString.MTS_REGEX) {
                        inputHelpLabel.setText(
                            "<html>Hint: enter regular expression.  <U><i>Click here for more help.</I></U></html>");
                        inputHelpLabel.setVisible(true);
                    }
                }

                @Override
                public void focusLost(FocusEvent fe) {
                    inputHelpLabel.setVisible(false);
                }
            });
        jTextField1.addMouseListener(new MouseListener() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // getClickCount counts rapid successive clicks, so only a double click or more
                    // goes on to open the editor.
                    if (e.getClickCount() < 2) {
                        return;
                    }

                    // Only big text has an external editor. A null result leaves the stored value
                    // unchanged; otherwise the new value is stored and reported under the
                    // "customEditor" key that set() registers.
                    if (type == MultiTypeString.MTS_BIGTEXT) {
                        MultiTypeString mts = BigTextFieldEditor.edit(
                            XMultiTypeString.this, customEditorValue);

                        if (mts != null) {
                            customEditorValue = mts;
                            formState.changed("customEditor");
                        }
                    }
                }

                @Override
                public void mousePressed(MouseEvent e) {
                    ;
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    ;
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                    ;
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    ;
                }
            });
        inputHelpLabel.addMouseListener(new MouseListener() {
                @Override
                public void mouseClicked(MouseEvent me) {
                    // Any click on the hint opens the "rule-values" help topic, whatever type is
                    // shown.
                    Sitpm.launchHelp("rule-values");
                }

                @Override
                public void mousePressed(MouseEvent me) {
                }

                @Override
                public void mouseReleased(MouseEvent me) {
                }

                @Override
                public void mouseEntered(MouseEvent me) {
                    // The cursor is set on the label itself, so it only applies while the pointer
                    // is over the label.
                    inputHelpLabel.setCursor(Cursor.getPredefinedCursor(
                            Cursor.HAND_CURSOR));
                }

                @Override
                public void mouseExited(MouseEvent me) {
                }
            });
        jComboBox1.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent ie) {
                    // A JComboBox fires one event for the deselected item and one for the selected
                    // item, so a selection change runs fireChange twice.
                    fireChange();
                }
            });
        origFont = jTextField1.getFont();
        // Same family and size as the field's font, only italic, so meta words do not change the
        // row height.
        italFont = new Font(origFont.getName(), Font.ITALIC,
                            origFont.getSize());
        // lastCard is still "" here, so this first refresh always shows a card.
        fireChange();
    }

    /**
     * return null if valid or if the selected type is boolean,
     * otherwise a diagnostic string for the selected type
     **/
    public String isInvalid() {
        if (type == MultiTypeString.MTS_BOOL) {
            return null;
        }

        // Every non-boolean type, enum and meta types included, is validated against the raw text
        // field content.
        String message = CmdbUtilities.isValid(type, jTextField1.getText());

        return message;
    }

    /**
     * Set by the first accepted layout. The JPanel superclass constructor calls setLayout before
     * field initializers run, and this initializer then resets the flag, so the GridBagLayout from
     * initComponents is the one that sticks.
     */
    boolean layoutSet = false;

    /** accepts only the first layout manager and ignores later calls. */
    @Override
    public void setLayout(LayoutManager lm) {
        if (layoutSet) {
            return;
        }
        super.setLayout(lm);
        layoutSet = true;
    }

    public void setType(int newType) {
        // Not checked against types, so a code outside the offered list can be selected from code.
        type = newType;
        fireChange();
    }

    public void setTypes(int[] types) {
        // The first entry becomes the selected type; an empty array fails at types[0] after the
        // list is stored.
        this.types = types;
        type = types[0];
        fireChange();
    }

    public void setEnumLabels(String[] lables) {
        // Label positions become the stored enum values, because get() returns the selected index;
        // reordering labels changes what existing indexes mean.
        jComboBox1.removeAllItems();

        for (String s : lables) {
            jComboBox1.addItem(s);
        }
    }

    public void setCommentLabel(String text) {
        // A null text hides the label and leaves its previous text in place.
        if (text != null) {
            jLabel1.setText(text);
            jLabel1.setVisible(true);
        } else {
            jLabel1.setVisible(false);
        }
    }

    /**
     * customEditorValue holds the current big-text value; initialValue holds the value last passed
     * to set(); the "customEditor" state compares the two.
     */
    MultiTypeString customEditorValue = null;
    MultiTypeString initialValue = null;

    public void set(MultiTypeString mts) {
        // Both references point to the same object, so big text reads as unmodified until the
        // editor returns a different value.
        initialValue = mts;
        customEditorValue = mts;
        type = mts.getType();

        if (type == MultiTypeString.MTS_ENUM) {
            int index;

            try {
                // The enum value is a combo index: "2" selects the third label and a non-numeric
                // value selects the first. Swing throws IllegalArgumentException for an index past
                // the end of the list.
                index = Integer.parseInt(mts.getValue());
            } catch (NumberFormatException nfe) {
                index = 0;
            }

            jComboBox1.setSelectedIndex(index);
        } else if (type == MultiTypeString.MTS_BOOL) {
            String value = mts.getValue();

            // "True" or "Yes" in any case selects index 0 ("True"); any other string, empty
            // included, selects "False".
            if (value.equalsIgnoreCase("True")
                    || value.equalsIgnoreCase("Yes")) {
                jComboBox1.setSelectedIndex(0);
            } else {
                jComboBox1.setSelectedIndex(1);
            }
        } else {
            // For meta and big-text types this text is replaced right away by fireChange.
            jTextField1.setText(mts.getValue());
        }

        // Cleared before the refresh so fireChange does not erase the value just written, since it
        // empties the field only when a meta word was showing.
        metaWordSet = false;
        fireChange();

        if (!fsCalled) {
            // Registers the text field, the combo box and a custom big-text state with formState
            // so it can detect and reset modifications.
            formState.add(jTextField1, jComboBox1);
            formState.add("customEditor", new StateModified() {
                    @Override
                    public boolean isModified() {
                        // Big text counts as modified when exactly one value is null or when
                        // equals says the two differ; other types report false, since their edits
                        // are tracked through the registered controls.
                        if (type == MultiTypeString.MTS_BIGTEXT) {
                            if ((customEditorValue == null)
                                    && (initialValue == null)) {
                                return false;
                            }

                            if ((customEditorValue != null)
                                    && (initialValue != null)) {
                                return !customEditorValue.equals(initialValue);
                            }

                            return true;
                        }

                        return false;
                    }

                    @Override
                    public void changed(Object value) {
                    }

                    @Override
                    public Object getInitialState() {
                        return initialValue;
                    }

                    @Override
                    public Object getObject() {
                        return customEditorValue;
                    }

                    @Override
                    public void setIntialState(Object state) {
                        // Restoring the initial state puts the saved object back as the current
                        // big-text value.
                        customEditorValue = (MultiTypeString) state;
                    }
                });
            fsCalled = false;

            return;
        }

        throw new RuntimeException("Not expected here");
    }

    boolean fsCalled = false;

    /**
     * Mirrors getAttributeValue: big text returns the stored object itself, which is null before
     * any set(), booleans the item text, enums the index and other types the field text.
     */
    public MultiTypeString get() {
        if (type == MultiTypeString.MTS_BIGTEXT) {
            return customEditorValue;
        }

        if (type == MultiTypeString.MTS_BOOL) {
            return new MultiTypeString((String) jComboBox1.getSelectedItem(),
                                       type);
        }

        if (lastCard.equals("comboCard")) {
            return new MultiTypeString("" + jComboBox1.getSelectedIndex(),
                                       type);
        } else {
            return new MultiTypeString(jTextField1.getText(), type);
        }
    }

    public int getSelectedType() {
        return type;
    }

    @Override
    public void setEnabled(boolean enable) {
        // Only the field is updated, not super.setEnabled, so isEnabled reports this flag rather
        // than the component's own state.
        enabled = enable;
        jTextField1.setEnabled(enable);
        jComboBox1.setEnabled(enable);
        jPanel2.setEnabled(enable);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    private boolean enabled = true;
    private int type;
    private int[] types;
    /**
     * Indexed by type minus MTS_META_ALL, so the order must match the numeric order of the meta
     * codes; the code equal to MTS_META_ALL maps to index 0, "<all>".
     */
    private static String[] metaWords = {
        "<all>", "<inherited>", "<not set>",
        "<not instance>", "<null>"
    };
    private boolean metaWordSet = false;

    boolean hasSubEditor(int type) {
        // The text field is read-only for types that have a sub-editor, and their value is edited
        // through the double-click dialog instead.
        return type == MultiTypeString.MTS_BIGTEXT;
    }

    private void fireChange() {
        // Float, double and both integer widths share numIcon; big text reuses stringIcon; all
        // meta codes share specialIcon. Unmatched codes keep the previous icon.
        switch (type) {
            case MultiTypeString.MTS_STRING:
                downButton.setIcon(stringIcon);

                break;

            case MultiTypeString.MTS_SCRIPT:
                downButton.setIcon(scriptIcon);

                break;

            case MultiTypeString.MTS_REGEX:
                downButton.setIcon(reIcon);

                break;

            case MultiTypeString.MTS_BOOL:
                downButton.setIcon(boolIcon);

                break;

            case MultiTypeString.MTS_FLOAT:
                downButton.setIcon(numIcon);

                break;

            case MultiTypeString.MTS_DOUBLE:
                downButton.setIcon(numIcon);

                break;

            case MultiTypeString.MTS_INT32:
                downButton.setIcon(numIcon);

                break;

            case MultiTypeString.MTS_INT64:
                downButton.setIcon(numIcon);

                break;

            case MultiTypeString.MTS_PERCENT:
                downButton.setIcon(pctIcon);

                break;

            case MultiTypeString.MTS_ENUM:
                downButton.setIcon(enumIcon);

                break;

            case MultiTypeString.MTS_BIGTEXT:
                downButton.setIcon(stringIcon);

                break;

            case MultiTypeString.MTS_META_ALL:
                downButton.setIcon(specialIcon);

                break;

            case MultiTypeString.MTS_META_INHERIT:
                downButton.setIcon(specialIcon);

                break;

            case MultiTypeString.MTS_META_NOTSET:
                downButton.setIcon(specialIcon);

                break;

            case MultiTypeString.MTS_META_NULL:
                downButton.setIcon(specialIcon);

                break;

            default:
                break;
        }

        // meta types (1000 and up) show their word as read-only italic text
        if (type >= MultiTypeString.MTS_META_ALL) {
            // The meta word replaces the text and cannot be edited; metaWordSet records this so
            // the next non-meta refresh can clear it.
            jTextField1.setText(metaWords[type - MultiTypeString.MTS_META_ALL]);
            jTextField1.setEditable(false);
            jTextField1.setFont(italFont);
            jTextField1.setForeground(new Color(106, 135, 242));
            metaWordSet = true;
        } else {
            // Only a leftover meta word is cleared, so switching from string to integer keeps
            // "42", while switching from "<null>" to string empties the field.
            if (metaWordSet) {
                jTextField1.setText("");
            }

            metaWordSet = false;
            jTextField1.setEditable(!hasSubEditor(type));
            jTextField1.setFont(origFont);
            jTextField1.setForeground(Color.BLACK);
        }

        String card;

        // Enum and boolean use the combo box; every other type uses the text field.
        if ((type == MultiTypeString.MTS_ENUM)
                || (type == MultiTypeString.MTS_BOOL)) {
            card = "comboCard";
        } else {
            card = "textCard";
        }

        // lastCard is also read by get(), getAttributeValue() and getSelectedIndex() to decide
        // whether the combo or the text field holds the value.
        if (!lastCard.equals(card)) {
            CardLayout cl = (CardLayout) jPanel1.getLayout();
            cl.show(jPanel1, card);
            lastCard = card;
        }

        if (type == MultiTypeString.MTS_BIGTEXT) {
            // The placeholder overwrites the text, and the value lives only in customEditorValue;
            // the hint is hidden because this text is not typed into.
            jTextField1.setText("<big value; double click to edit>");
            inputHelpLabel.setVisible(false);
        }

        firePropertyChange("update", null, null);
    }

    /**
     * The empty starting value never equals a card name, so the first fireChange always switches.
     */
    String lastCard = "";
    private javax.swing.JLabel inputHelpLabel;
    private javax.swing.JComboBox jComboBox1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JTextField jTextField1;

    public int getSelectedIndex() {
        // Returns -1 whenever the text card is showing; for booleans the index is 0 for "True" and
        // 1 for "False".
        if (lastCard.equals("comboCard")) {
            return jComboBox1.getSelectedIndex();
        }

        return -1;
    }

    /**
     * Linked to this form in the constructor; "type" and "customEditor" are the keys that the
     * actions and listeners here report changes under.
     */
    FormState formState = new FormState();

    /** get the form state */
    @Override
    public FormState getFormState() {
        return formState;
    }

    @Override
    public String getFormName() {
        // Falls back to "mts" when no component name has been set.
        if (getName() != null) {
            return getName();
        }

        return "mts";
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        jPanel1 = new MyPanel();
        jTextField1 = new JTextField();
        jComboBox1 = new JComboBox<>();
        // The drop button becomes jPanel2, so the popup listener added in the constructor is
        // attached to it.
        jPanel2 = downButton;
        jLabel1 = new JLabel();
        inputHelpLabel = new JLabel();

        // Accepted by the setLayout override because the flag was reset after the superclass
        // constructor ran.
        setLayout(new GridBagLayout());

        // Has no effect: MyPanel ignores it and keeps its XCardLayout.
        jPanel1.setLayout(new CardLayout());

        jTextField1.setName("textBox");
        jTextField1.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    jTextField1ActionPerformed(evt);
                }
            });
        jTextField1.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent evt) {
                    jTextField1KeyTyped(evt);
                }
            });

        // The card names "textCard" and "comboCard" must match the strings compared in fireChange,
        // get and getSelectedIndex.
        jPanel1.add(jTextField1, "textCard");

        // These placeholder items are replaced in the constructor by "True" and "False".
        jComboBox1.setModel(new DefaultComboBoxModel<>(new String[]{
                    "Item 1", "Item 2", "Item 3", "Item 4"
                }));
        jComboBox1.setName("comboBox");
        jComboBox1.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    jComboBox1ActionPerformed(evt);
                }
            });

        jPanel1.add(jComboBox1, "comboCard");

        // Row 0 holds the card panel, stretched across column 0, and the drop button in column 1;
        // rows 1 and 2 hold the comment and hint labels spanning both columns.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        add(jPanel1, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        add(jPanel2, gridBagConstraints1);

        // Both labels use a font two points smaller than the default.
        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont()
                                                            .getSize()
                - (float) 2.0));
        // The placeholder text is replaced by setCommentLabel; the hint label is hidden until the
        // field gains focus.
        jLabel1.setText("test");
        jLabel1.setOpaque(true);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(0, 4, 0, 2);
        add(jLabel1, gridBagConstraints1);

        inputHelpLabel.setFont(inputHelpLabel.getFont().deriveFont(
                inputHelpLabel.getFont().getSize() - (float) 2));
        inputHelpLabel.setText("test");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(0, 4, 0, 2);
        add(inputHelpLabel, gridBagConstraints1);
    }

    /**
     * These handlers are wired up in initComponents but have empty bodies, so the events they
     * receive have no effect.
     */
    private void jComboBox1ActionPerformed(ActionEvent evt) {
    }

    private void jTextField1ActionPerformed(ActionEvent evt) {
    }

    private void jTextField1KeyTyped(KeyEvent evt) {
    }
}
