/*
 * Shows a scrollable list of class members as completion suggestions and inserts the chosen one
 * into a text field. addItem and removeAllItems edit dataList and fire matching events through
 * XListModel. MyCellRenderer paints each member as name, typed arguments and return type, and
 * widens the list when a row needs more room. setComponent connects a text field, whose Up, Down
 * and Enter keys move the list selection or complete the selected member at the caret. Selection
 * changes in the list are passed on to listeners added with addListSelectionListener.
 */
package com.dallara.sitpm.common;

import com.dallara.situate.metasel.ClassMember;
import com.dallara.situate.metasel.ClassMemberArg;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;

public class XCodeListPanel extends JScrollPane {

    private static final Font f = new Font("Monospaced", Font.PLAIN, 13);
    private static final Color green = new Color(63, 96, 56);
    private static final Color blue = new Color(80, 116, 158);
    /**
     * Label shown instead of a return type whose name starts with ":".
     */
    private static final String VS = "(Set of Variables)";

    /**
     * Widest row painted so far, in pixels, plus a 5-pixel margin; it only grows, and both the
     * list and each row use it as their preferred width.
     */
    private int mx = 10;

    private JList jlist;
    private Vector<ListSelectionListener> listeners = new Vector<ListSelectionListener>();

    /**
     * Wraps one ClassMember as a list row.
     */
    public static class ListData {

        private ClassMember m;

        public ListData(ClassMember m) {
            this.m = m;
        }

        public ClassMember getClassMember() {
            return m;
        }

    }

    ArrayList<ListData> dataList = new ArrayList<ListData>();

    private class XListModel extends AbstractListModel {

        @Override
        public int getSize() {
            return dataList.size();
        }

        @Override
        public Object getElementAt(int index) {
            return dataList.get(index);
        }

        @Override
        public void addListDataListener(ListDataListener ll) {
            dl.add(ll);
        }

        @Override
        public void removeListDataListener(ListDataListener ll) {
            dl.remove(ll);
        }

        /**
         * Removal events go to intervalRemoved, all others to intervalAdded.
         */
        public void fire(ListDataEvent lde) {
            for (ListDataListener l : dl) {
                if (lde.getType() == ListDataEvent.INTERVAL_REMOVED) {
                    l.intervalRemoved(lde);
                } else {
                    l.intervalAdded(lde);
                }
            }
        }
        Vector<ListDataListener> dl = new Vector<ListDataListener>();

    }
    private XListModel dataModel = new XListModel();

    /**
     * Keeps the most recent value and selection state for paint, since one panel is reused for
     * every row.
     */
    private class MyCellRenderer extends JPanel implements ListCellRenderer {

        boolean isSelected;
        private ListData current;

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            current = (ListData) value;
            this.isSelected = isSelected;
            return this;
        }

        @Override
        public void paint(Graphics g) {
            super.paint(g);
            Graphics2D g2 = (Graphics2D) g;
            if (isSelected) {
                g2.setColor(Color.LIGHT_GRAY);
                g2.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
            }
            g2.setFont(f);
            FontMetrics fm = g2.getFontMetrics(f);
            int x = 0;
            // The baseline sits 2 pixels above the descent, inside the fixed row height of 16 set
            // by getPreferredSize.
            int y = getHeight() - fm.getDescent() - 2;
            ClassMember m = current.m;

            g2.setColor(Color.BLACK);
            g2.drawString(m.getName(), x, y);
            x += fm.stringWidth(m.getName());

            ArrayList<ClassMemberArg> args = m.getArgs();

            // Parentheses are drawn only when the member has arguments; a member without arguments
            // shows its bare name.
            if (args != null && !args.isEmpty()) {
                g2.drawString("(", x, y);
                x += fm.stringWidth("(");
            }

            int n = 0;
            if (args != null) {
                for (ClassMemberArg ma : args) {
                    // Primitive types are drawn in blue and other types in green, each followed by
                    // one space and the argument name in black.
                    if (ma.getType().isPrimative()) {
                        g2.setColor(blue);
                    } else {
                        g2.setColor(green);
                    }
                    g2.drawString(ma.getType().getName(), x, y);
                    x += fm.stringWidth(ma.getType().getName()) + fm.stringWidth(" ");

                    g2.setColor(Color.black);
                    g2.drawString(ma.getName(), x, y);
                    x += fm.stringWidth(ma.getName());

                    // n counts the arguments drawn so far, so ", " goes between arguments but not
                    // after the last one.
                    n++;
                    if (n < args.size()) {
                        g2.drawString(", ", x, y);
                        x += fm.stringWidth(", ");
                    }
                }

                if (!args.isEmpty()) {
                    g2.drawString(")", x, y);
                    x += fm.stringWidth(")");
                }
            }

            // For example, a member max with arguments int a and int b that returns int paints as
            // "max(int a, int b) : int", with 5-pixel gaps before and after the colon.
            x += 5;
            if (m.getReturnType().getName().startsWith(":")) {
                g2.setColor(blue);
                g2.drawString(VS, x, y);
                x += fm.stringWidth(VS);
            } else {
                g2.drawString(":", x, y);
                x += fm.stringWidth(":");

                x += 5;
                if (m.getReturnType().isPrimative()) {
                    g2.setColor(blue);
                } else {
                    g2.setColor(green);
                }
                g2.drawString(m.getReturnType().getName(), x, y);
                x += fm.stringWidth(m.getReturnType().getName());
            }
            x += 5;
            // The new width cannot take effect during this paint, so revalidation and repaint are
            // queued to run afterwards.
            if (x > mx) {
                mx = x;
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        MyCellRenderer.this.revalidate();
                        MyCellRenderer.this.repaint();
                    }
                });
            }
        }

        @Override
        public Dimension getPreferredSize() {
            Dimension d = super.getPreferredSize();
            d.height = 16;
            d.width = mx;
            return d;
        }

        @Override
        public Dimension getMinimumSize() {
            return getPreferredSize();
        }

    }

    public void addListSelectionListener(ListSelectionListener l) {
        listeners.add(l);
    }

    public ClassMember getSelectedItem() {
        ListData li = (ListData) jlist.getSelectedValue();
        if (li == null) {
            return null;
        }
        return li.getClassMember();
    }

    /**
     * Fires an added event for the new last index; the first item added to an empty list also
     * becomes the selection.
     */
    public void addItem(ClassMember member) {
        int ix = dataList.size();
        dataList.add(new ListData(member));

        ListDataEvent lde = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, ix, ix);
        dataModel.fire(lde);

        if (ix == 0) {
            jlist.setSelectedIndex(0);
        }
    }

    public void removeAllItems() {
        // The size is read before clearing so the removed event covers the old rows 0..ix-1; an
        // empty list fires nothing.
        int ix = dataList.size();
        dataList.clear();
        if (ix > 0) {
            ListDataEvent lde = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, 0, ix - 1);
            dataModel.fire(lde);
        }
    }

    public XCodeListPanel() {
        setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        jlist = new JList(dataModel) {
            @Override
            public Dimension getPreferredSize() {
                Dimension d = super.getPreferredSize();
                // Uses the widest painted row so the horizontal scroll bar appears once a row is
                // wider than the view.
                d.width = mx;
                return d;
            }

            @Override
            public Dimension getMinimumSize() {
                return getPreferredSize();
            }

        };
        jlist.addMouseListener(new MouseListener() {

            @Override
            public void mouseClicked(MouseEvent me) {
                Component c = jlist.findComponentAt(me.getPoint());
                if (c != null) {
                    jlist.setSelectedValue(c, true);
                }
            }

            @Override
            public void mousePressed(MouseEvent me) {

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
        jlist.setCellRenderer(new MyCellRenderer());
        // Passes each selection event from the inner list on to the listeners registered on this
        // panel.
        jlist.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent lse) {
                for (ListSelectionListener l : listeners) {
                    l.valueChanged(lse);
                }
            }

        });
        jlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setViewportView(jlist);

    }

    /**
     * Registers a key listener on c; Enter completion casts c to JTextField.
     */
    public void setComponent(JComponent c) {
        c.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent ke) {

            }

            @Override
            public void keyPressed(KeyEvent ke) {
                if (ke.getKeyCode() == KeyEvent.VK_UP) {
                    int ix = jlist.getSelectedIndex();
                    // At the top row, or with nothing selected, Up leaves the selection as it is
                    // but is still consumed, so the caret in the text field does not move.
                    if (ix > 0) {
                        jlist.setSelectedIndex(ix - 1);
                    }
                    ke.consume();
                } else if (ke.getKeyCode() == KeyEvent.VK_DOWN) {
                    int ix = jlist.getSelectedIndex();
                    // With nothing selected, ix is -1, so Down selects row 0.
                    if (ix < jlist.getModel().getSize() - 1) {
                        jlist.setSelectedIndex(ix + 1);
                    }
                    ke.consume();
                } else if (ke.getKeyCode() == KeyEvent.VK_ENTER) {

                    /* fetch the selected funtion, and auotcomplete it */
                    int ix = jlist.getSelectedIndex();
                    // With nothing selected, Enter is not consumed and reaches the field as usual.
                    if (ix < 0) {
                        return;
                    }
                    ClassMember m = ((ListData) dataModel.getElementAt(ix)).getClassMember();

                    JTextField f = (JTextField) c;
                    String text = f.getText();
                    int cr = f.getCaretPosition();
                    // Only the text before the caret is matched; with the caret at position 0 the
                    // whole text is used.
                    if (cr > 0) {
                        text = text.substring(0, cr);
                    }
                    int tl = text.length();

                    try {
                        int sc = 0;
                        int ec = 0;

                        /* calculate what we want */
                        String append = m.getName();

                        if (m.getArgs() != null && m.getArgs().size() > 0) {
                            append += "(";

                            // sc marks the start of the first argument name and ec its end,
                            // counted in append; for max with arguments a and b, append is "max(a,
                            // b)", sc is 4 and ec is 5.
                            sc = append.length();

                            /* include the args */
                            for (ClassMemberArg arg : m.getArgs()) {
                                if (!append.endsWith("(")) {
                                    append += ", ";
                                }
                                append += arg.getName();
                                if (ec == 0) {
                                    ec = append.length();
                                }
                            }

                            append += ")";
                        }

                        /* apply the function */
                        boolean done = false;
                        // If the text already ends with the whole completion, nothing is inserted.
                        if (text.endsWith(append)) {
                            ke.consume();
                            return;
                        }
                        // Looks for the longest start of append that the text already ends with,
                        // and inserts only the rest, so the typed part is not doubled.
                        for (int i = append.length() - 1; !done && i >= 1; i--) {
                            if (text.endsWith(append.substring(0, i))) {
                                f.getDocument().insertString(text.length(), append.substring(i), null);

                                if (sc != 0) {
                                    // sc and ec are moved back by the i characters that were
                                    // already typed; if the text already reaches the opening
                                    // parenthesis, sc becomes 0 and no selection is made.
                                    sc -= i;
                                }
                                if (ec != 0) {
                                    ec -= i;
                                }
                                done = true;
                            }
                        }

                        // With no overlap, the whole completion is inserted at the match point.
                        if (!done) {
                            f.getDocument().insertString(text.length(), append, null);
                        }

                        if (sc != 0 && ec != 0) {
                            // Turns the positions into field offsets; for example "x = ma" (tl 6)
                            // becomes "x = max(a, b)", with sc 8 and ec 9 selecting the first
                            // argument name a.
                            sc += tl;
                            ec += tl;
                            f.setSelectionStart(sc);
                            f.setSelectionEnd(ec);
                            f.setCaretPosition(sc);
                        }

                    } catch (BadLocationException ex) {
                        ex.printStackTrace();
                    }
                    ke.consume();
                }
            }

            @Override
            public void keyReleased(KeyEvent ke) {

            }
        });
    }

    /**
     * Reports the selected row, or -1 when nothing is selected.
     */
    public int getSelectedIndex() {
        // Passes on the inner list's selection.
        return jlist.getSelectedIndex();
    }

    public void setSelectedIndex(int x) {
        jlist.setSelectedIndex(x);
    }

    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    @Override
    public Dimension getPreferredSize() {
        // A fixed 250x100 size, also used as the minimum, so layouts neither grow nor shrink the
        // panel.
        return new Dimension(250, 100);
    }
}
