/*
 * Stand-in for JIDE Grids' com.jidesoft.combobox.AbstractComboBox (commercial, not on Maven
 * Central): a combo box whose editor and popup the subclass makes (createEditorComponent,
 * createPopupComponent; the subclass calls initComponent() once its own fields are set). The
 * button beside the editor pops the panel up, below the box (DROPDOWN) or in a dialog (DIALOG);
 * what the panel selects becomes the selected item, shown by the editor and told to the item
 * listeners.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.ItemSelectable;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public abstract class AbstractComboBox extends JPanel implements ItemSelectable
{
    private static final long serialVersionUID = 1L;

    /** The popup drops down below the box. */
    public static final int DROPDOWN = 0;

    /** The popup opens in a dialog. */
    public static final int DIALOG = 1;

    private final int style;
    private EditorComponent editor;
    private final JButton popupButton = new JButton("...");
    private Object selectedItem;

    private PopupPanel popupPanel;
    private JPopupMenu popupMenu;
    private JDialog popupDialog;

    public AbstractComboBox()
    {
        this(DROPDOWN);
    }

    public AbstractComboBox(int style)
    {
        super(new BorderLayout());
        this.style = style;
    }

    /**
     * The editor of a combo box: shows the selected item. Subclasses decide how.
     */
    public abstract static class EditorComponent extends JPanel implements ComboBoxEditor
    {
        private static final long serialVersionUID = 1L;

        private Object item;

        /**
         * @param comboBox the combo box it edits for
         * @param clazz the class of its items
         */
        public EditorComponent(AbstractComboBox comboBox, Class<?> clazz)
        {
        }

        public Component getEditorComponent()
        {
            return this;
        }

        public void setItem(Object anObject)
        {
            item = anObject;
        }

        public Object getItem()
        {
            return item;
        }

        /**
         * In this stub selectAll does nothing, whereas the ComboBoxEditor contract has it start
         * editing and select everything in the editor.
         */
        public void selectAll()
        {
        }

        /**
         * Listeners given here are dropped, so this editor never fires the action event that
         * ComboBoxEditor describes for a change in the edited item.
         */
        public void addActionListener(ActionListener l)
        {
        }

        public void removeActionListener(ActionListener l)
        {
        }
    }

    /** Makes the editor; called once by initComponent(). */
    public abstract EditorComponent createEditorComponent();

    /** Makes the panel to pop up; called each time the popup opens. */
    public abstract PopupPanel createPopupComponent();

    /** Builds the box: the editor and the popup button. */
    protected void initComponent()
    {
        editor = createEditorComponent();
        add(editor, BorderLayout.CENTER);
        popupButton.setMargin(new Insets(0, 4, 0, 4));
        popupButton.setFocusable(false);
        popupButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (isPopupVisible())
                {
                    hidePopup();
                }
                else
                {
                    showPopup();
                }
            }
        });
        add(popupButton, BorderLayout.EAST);
        editor.setItem(selectedItem);
    }

    public Object getSelectedItem()
    {
        return selectedItem;
    }

    /** Selects the item, shows it in the editor and tells the item listeners if it changed. */
    public void setSelectedItem(Object item)
    {
        Object old = selectedItem;
        selectedItem = item;
        if (editor != null)
        {
            editor.setItem(item);
        }
        if (old == null ? item == null : old.equals(item))
        {
            return;
        }
        if (old != null)
        {
            fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, old, ItemEvent.DESELECTED));
        }
        if (item != null)
        {
            fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
        }
    }

    public Object[] getSelectedObjects()
    {
        return selectedItem == null ? new Object[0] : new Object[] { selectedItem };
    }

    public void addItemListener(ItemListener l)
    {
        listenerList.add(ItemListener.class, l);
    }

    public void removeItemListener(ItemListener l)
    {
        listenerList.remove(ItemListener.class, l);
    }

    protected void fireItemStateChanged(ItemEvent e)
    {
        for (ItemListener l : listenerList.getListeners(ItemListener.class))
        {
            l.itemStateChanged(e);
        }
    }

    public boolean isPopupVisible()
    {
        return popupPanel != null;
    }

    /** Opens a new popup panel, seeded by the subclass with the current item. */
    public void showPopup()
    {
        if (isPopupVisible())
        {
            return;
        }
        final PopupPanel panel = createPopupComponent();
        if (panel == null)
        {
            return;
        }
        popupPanel = panel;
        panel.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.SELECTED && popupPanel == panel && !panel.needsButtons())
                {
                    setSelectedItem(panel.getSelectedObject());
                    hidePopup();
                }
            }
        });
        if (style == DIALOG)
        {
            showDialog(panel);
        }
        else
        {
            popupMenu = new JPopupMenu();
            popupMenu.setLayout(new BorderLayout());
            popupMenu.add(panel, BorderLayout.CENTER);
            if (panel.needsButtons() || panel.isResetButtonVisible())
            {
                popupMenu.add(createButtons(panel), BorderLayout.SOUTH);
            }
            popupMenu.addPopupMenuListener(new PopupMenuListener()
            {
                public void popupMenuWillBecomeVisible(PopupMenuEvent e)
                {
                }

                public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
                {
                    if (popupPanel == panel)
                    {
                        popupPanel = null;
                        popupMenu = null;
                    }
                }

                public void popupMenuCanceled(PopupMenuEvent e)
                {
                }
            });
            popupMenu.show(this, 0, getHeight());
        }
    }

    private void showDialog(PopupPanel panel)
    {
        Window owner = SwingUtilities.getWindowAncestor(this);
        JDialog dialog = new JDialog(owner, JDialog.DEFAULT_MODALITY_TYPE);
        popupDialog = dialog;
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setResizable(panel.isResizable());
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(panel, BorderLayout.CENTER);
        if (panel.needsButtons() || panel.isResetButtonVisible())
        {
            dialog.getContentPane().add(createButtons(panel), BorderLayout.SOUTH);
        }
        dialog.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosed(WindowEvent e)
            {
                if (popupDialog == e.getWindow())
                {
                    popupPanel = null;
                    popupDialog = null;
                }
            }
        });
        dialog.pack();
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    private JPanel createButtons(final PopupPanel panel)
    {
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        if (panel.isResetButtonVisible())
        {
            JButton reset = new JButton("Reset");
            reset.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    setSelectedItem(null);
                    hidePopup();
                }
            });
            buttons.add(reset);
        }
        if (panel.needsButtons())
        {
            JButton ok = new JButton("OK");
            ok.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    setSelectedItem(panel.getSelectedObject());
                    hidePopup();
                }
            });
            JButton cancel = new JButton("Cancel");
            cancel.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    hidePopup();
                }
            });
            buttons.add(ok);
            buttons.add(cancel);
        }
        return buttons;
    }

    public void hidePopup()
    {
        popupPanel = null;
        if (popupMenu != null)
        {
            JPopupMenu m = popupMenu;
            popupMenu = null;
            m.setVisible(false);
        }
        if (popupDialog != null)
        {
            JDialog d = popupDialog;
            popupDialog = null;
            d.dispose();
        }
    }
}
