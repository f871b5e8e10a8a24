/*
 * Offers a combo box of 38 fixed colours plus a final custom slot, and passes the choice in and
 * out as a three-element RGB int array. The model returns the palette colours for indexes 0 to 37
 * and an empty string for index 38. The renderer paints a framed swatch for a Color and the words
 * "Custom Color" for the string entry, while the closed box, rendered at index -1, shows
 * customColor instead. The renderer records the highlighted row in lastSelection. When the popup
 * closes on index 38, runEditor opens CustomColorChooserDialog on a later event and stores its
 * result in customColor.
 */
package com.dallara.sitpm.common;

import com.dallara.sitpm.Sitpm;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class XColorComboBox extends JComboBox
{
    /**
     * Array order is the model index, and setColor searches this array in that order for an exact
     * match.
     */
    static final Color colors[] = new Color[]
            {
                new Color(255, 255, 255),
                new Color(000, 000, 000),
                new Color(102, 102, 102),
                new Color(153, 153, 153),
                new Color(205, 205, 205),
                new Color(250, 250, 250),
                new Color(234, 157, 151),
                new Color(222, 102, 101),
                new Color(207, 0, 10),
                new Color(153, 1, 0),
                new Color(252, 205, 161),
                new Color(243, 180, 103),
                new Color(233, 144, 54),
                new Color(170, 100, 5),
                new Color(255, 255, 155),
                new Color(253, 217, 105),
                new Color(248, 192, 45),
                new Color(190, 146, 13),
                new Color(184, 219, 161),
                new Color(145, 196, 129),
                new Color(101, 170, 77),
                new Color(53, 120, 25),
                new Color(163, 191, 203),
                new Color(118, 166, 178),
                new Color(71, 129, 141),
                new Color(21, 78, 95),
                new Color(159, 199, 235),
                new Color(112, 168, 219),
                new Color(62, 133, 199),
                new Color(14, 82, 143),
                new Color(177, 168, 215),
                new Color(147, 122, 188),
                new Color(103, 79, 165),
                new Color(52, 31, 122),
                new Color(215, 166, 187),
                new Color(198, 119, 166),
                new Color(165, 77, 125),
                new Color(113, 26, 71)
            };
    /**
     * Starts as black. It is shown for the custom slot and returned by getColor when index 38 is
     * selected.
     */
    private Color customColor = Color.black;
    static final String CUSTOM_COLOR = "Custom Color";
    /**
     * Inset in pixels of the swatch frame. In a 50x25 cell, the frame is drawn at (6,6) with size
     * 38x13 and the fill at (7,7) with size 37x12.
     */
    static int MARGIN = 6;
    static final Color listSelectionBackground = UIManager.getColor("List.selectionBackground");
    static final Color listBackground = UIManager.getColor("List.background");
    /**
     * Updated by the renderer each time it paints a selected row, and -1 until then. The popup
     * listener reads it to detect the custom slot.
     */
    int lastSelection = -1;

    /**
     * Stores the arguments it is given and does all its drawing in paint rather than through label
     * text.
     */
    class ColorCellRenderer extends JLabel implements ListCellRenderer
    {
        private int index;
        private boolean selected;
        private Object value;

        ColorCellRenderer()
        {
            setOpaque(true);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            this.index = index;
            this.selected = isSelected;
            this.value = value;

            if (selected)
            {
                lastSelection = index;
            }

            return this;
        }

        /**
         * Every cell asks for a fixed 50x25 size, whatever the font.
         */
        @Override
        public Dimension getPreferredSize()
        {
            return new Dimension(50, 25);
        }

        @Override
        public Dimension getMinimumSize()
        {
            return new Dimension(50, 25);
        }

        @Override
        public void paint(Graphics g)
        {
            super.paint(g);

            Graphics2D g2 = (Graphics2D) g;
            Sitpm.fixRendering(g);
            Rectangle r = getBounds();

            // Only real list rows (index 0 or more) get the list's selection or normal background.
            // The closed box keeps what super.paint drew.
            if (index >= 0)
            {
                g2.setColor(selected ? UIManager.getColor("List.selectionBackground")
                        : UIManager.getColor("List.background"));
                g2.fillRect(0, 0, r.width, r.height);
            }

            //determine the color
            Color c = null;
            if (value instanceof Color)
            {
                c = (Color) value;
            }
            else if (index==-1 && customColor != null)
            {
                c = customColor;
            }

            //draw the color
            if (c == null)
            {
                FontMetrics fm = g2.getFontMetrics();
                int w = fm.stringWidth(CUSTOM_COLOR);
                int h = fm.getHeight();
                g2.setColor(Color.BLACK);
                g2.drawString(CUSTOM_COLOR, r.width / 2 - w / 2, r.height / 2 + h / 2 - 2);
            }
            else
            {
                g2.setColor(Color.black);
                g2.drawRect(    MARGIN,
                                MARGIN,
                                r.width-2*MARGIN,
                                r.height-2*MARGIN);
                g2.setColor(c);
                g2.fillRect(    MARGIN+1,
                                MARGIN+1,
                                r.width-2*MARGIN-1,
                                r.height-2*MARGIN-1);
            }
        }
    }

    /**
     * Holds any object as the selection and gives every listener the same CONTENTS_CHANGED event
     * with indexes -1 and -1, walking the listener list from the end.
     */
    class ColorBoxModel implements ComboBoxModel
    {
        private Object selection;
        private ArrayList<ListDataListener> listeners = new ArrayList<ListDataListener>();

        public void setSelectedItem(Object anItem)
        {
            if (anItem instanceof String)
            {
            }
            selection = anItem;
            ListDataEvent e = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, -1, -1);
            for (int i = listeners.size() - 1; i >= 0; i--)
            {
                listeners.get(i).contentsChanged(e);
            }
        }

        public Object getSelectedItem()
        {
            return selection;
        }

        public int getSize()
        {
            return colors.length+1;
        }

        /**
         * Index 38 is the custom slot, returned as an empty string so that the renderer draws the
         * "Custom Color" label for it.
         */
        public Object getElementAt(int index)
        {
            if (index < colors.length)
            {
                return colors[index];
            }
            if (index == colors.length)
            {
                return "";
            }
            return customColor;
        }

        public void addListDataListener(ListDataListener l)
        {
            listeners.add(l);
        }

        public void removeListDataListener(ListDataListener l)
        {
            listeners.remove(l);
        }

    }
    /**
     * Set while an editor dialog is scheduled or open, so a second close of the popup cannot open
     * another one.
     */
    boolean colorEditorOpen = false;

    public void runEditor()
    {
        if (colorEditorOpen)
        {
            return;
        }
        colorEditorOpen = true;
        // invokeLater lets the popup finish closing before the dialog opens. The flag is cleared
        // only after the dialog returns.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                customColor = CustomColorChooserDialog.edit(Sitpm.getFrame(), customColor);
                colorEditorOpen = false;

            }
        });
    }

    public XColorComboBox()
    {
        setModel(new ColorBoxModel());
        setRenderer(new ColorCellRenderer());
        addPopupMenuListener(new PopupMenuListener()
        {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}

            // Opens the editor only when the last highlighted row was the custom slot, index 38.
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
            {
                if (lastSelection == colors.length) // Custom
                {
                    runEditor();
                }
            }

            public void popupMenuCanceled(PopupMenuEvent e)
            {
            }

        });
    }

    /**
     * A palette colour gives its own components; for example, colors[8] gives {207, 0, 10}. The
     * custom slot gives customColor's components, and anything else gives {0, 0, 0}.
     */
    public int[] getColor()
    {
        Object o = getSelectedItem();
        if (o instanceof Color)
        {
            Color c = (Color) o;
            int x[] = new int[3];
            x[0] = c.getRed();
            x[1] = c.getGreen();
            x[2] = c.getBlue();
            return x;
        }
        else if (getSelectedIndex()==colors.length && customColor != null)
        {
            int x[] = new int[3];
            x[0] = customColor.getRed();
            x[1] = customColor.getGreen();
            x[2] = customColor.getBlue();
            return x;
        }
        int x[] = new int[3];
        x[0] = 0;
        x[1] = 0;
        x[2] = 0;
        return x;
    }

    /**
     * Needs at least three elements in the range 0 to 255. An exact palette match selects its
     * index, so {207, 0, 10} selects 8, while any other value, such as {1, 2, 3}, becomes
     * customColor and selects slot 38.
     */
    public void setColor(int[] rgb)
    {
        Color c = new Color(rgb[0], rgb[1], rgb[2]);
        for (int i=0; i<colors.length; i++)
        {
            if (colors[i].equals(c))
            {
                this.setSelectedIndex(i);
                return;
            }
        }
        customColor = c;
        this.setSelectedIndex(colors.length);
    }
}
