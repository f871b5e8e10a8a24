/*
 * Shows one editable row of the alert filter tree, bound to its FilterTreeNode. A combo picks the
 * filter type, a card panel holds the alert-type editor, and two buttons add a sibling entry or
 * remove this one. Each edit changes the node tree and places or frees rows through the editor
 * panel's fixY, so rows stay numbered 0 to count-1. It then revalidates and repaints the shared
 * filter panel and calls updateButtons. Type changes replace the node's filter with a new empty
 * operation, while an alert-type edit stores the filter returned by the alert-type panel.
 */
package com.dallara.sitpm.alert.filter;

import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.datamodel.AlertModel;
import com.dallara.situate.alert.filter.AlertTypeFilter;
import com.dallara.situate.alert.filter.AndFilterOperation;
import com.dallara.situate.alert.filter.NotFilterOperation;
import com.dallara.situate.alert.filter.OrFilterOperation;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel showing a single filter entry. 
 * 
 */
public class FilterEntryPanel extends JPanel
{
    /**
     * filterTypes, descriptions and filterClasses are parallel arrays indexed by the combo
     * selection, with index 3 for Alert Type; here 0 is And and 1 is Or, the reverse of the
     * editor's root combo.
     */
    String[] filterTypes = new String[]
    { "Group matching 'ALL' (and)", "Group matching 'ANY' (or)",
            "Reversing Filter (not)", "Alert Type" };

    String[] descriptions = new String[]
    {
            "A filter that matches whenever all of its sub-filters match",
            "Matches whenever 'ANY' of its sub filters match",
            "Matches whenever its sub-filter filter does not match",
            "Matches when the 'type' of the alert matches or is a subset of the selected value" };

    /**
     * Matched against the exact class name of the node's filter to pick the initial selection.
     */
    String[] filterClasses = new String[]
    { "com.dallara.situate.alert.filter.AndFilterOperation",
            "com.dallara.situate.alert.filter.OrFilterOperation",
            "com.dallara.situate.alert.filter.NotFilterOperation",
            "com.dallara.situate.alert.filter.AlertTypeFilter" };

    private AddAction addAction = new AddAction();

    private RemoveAction removeAction = new RemoveAction();

    private FilterTreeNode myNode;

    /**
     * False until the constructor ends; the combo listener ignores events until then.
     */
    boolean init = false;

    private JPanel filterPanel;

    /**
     * Root of the whole tree, passed to fixY so renumbering covers every row.
     */
    private FilterTreeNode rootTreeNode;

    private FilterEditorPanel filterEditorPanel;

    private AlertTypeFilterPanel alertTypeFilterPanel;

    class AddAction extends AbstractAction
    {
        AddAction()
        {
            putValue(Action.SMALL_ICON, SitpmUtils.buildIcon("filter-add"));
        }

        public void actionPerformed(ActionEvent e)
        {
            // filters go under my parent, beneath me.
            FilterTreeNode p = myNode.parent;

            // The new entry has no filter, so it adds nothing to the built filter until its alert
            // type is set.
            FilterTreeNode n = new FilterTreeNode(filterPanel, rootTreeNode,
                    filterEditorPanel, null);

            n.parent = p;

            // The last row of the whole subtree under myNode is used.
            int y = lastY(myNode); // get last descendant Y in myNode

            // The node is appended to the end of p's children, while its row is placed just after
            // this entry's subtree.
            p.children.add(n);

            // Example: this entry at row 2 with children at rows 3 and 4 gives lastY 4, so the new
            // entry takes row 5 and rows 5 and later move down.
            insertFilterEntry(n, p.x + 1, y + 1);
            n.component.revalidate();

            filterPanel.revalidate();
            filterPanel.repaint();
            // updateButtons refreshes the remove buttons, whose state depends on sibling counts,
            // and notifies listeners.
            filterEditorPanel.updateButtons();
        }
    }

    class RemoveAction extends AbstractAction
    {
        RemoveAction()
        {
            putValue(Action.SMALL_ICON, SitpmUtils.buildIcon("filter-delete"));
        }

        public void actionPerformed(ActionEvent e)
        {
            // doRemove already detaches the whole subtree and closes its rows before the refresh
            // below.
            doRemove(myNode);
            filterPanel.remove(myNode.component);

            filterPanel.revalidate();
            filterPanel.repaint();
            filterEditorPanel.updateButtons();
        }

    }

    /**
     * parent is the shared panel holding all entry rows; entries created here are added to it.
     */
    public FilterEntryPanel(JPanel parent, FilterTreeNode treeNode,
            FilterTreeNode rootNode, FilterEditorPanel editorPanel)
    {
        filterPanel = parent;
        myNode = treeNode;
        rootTreeNode = rootNode;
        filterEditorPanel = editorPanel;

        initComponents();

        // Items are added before any listener is attached, so filling the combo does not touch the
        // tree.
        for (String s : filterTypes)
        {
            jComboBox1.addItem(s);
        }

        Font f = jLabelDesc.getFont();
        // The description is shown 2 points smaller than the label's default font.
        jLabelDesc.setFont(new Font(f.getFontName(), f.getStyle(),
                f.getSize() - 2));

        jComboBox1.setPreferredSize(new Dimension(200, jComboBox1
                .getPreferredSize().height));

        jButtonAdd.addActionListener(addAction);
        jButtonRemove.addActionListener(removeAction);

        // A node without a filter shows as Alert Type; otherwise the entry whose class name equals
        // the filter's is selected, and the selection is left as it is if none does.
        if (myNode.filter == null)
        {
            jComboBox1.setSelectedIndex(3);
            jLabelDesc.setText(descriptions[3]);
        }
        else
        {
            int i = 0;
            for (String s : filterClasses)
            {
                if (s.equals(myNode.filter.getClass().getName()))
                {
                    jComboBox1.setSelectedIndex(i);
                    jLabelDesc.setText(descriptions[i]);
                }
                i++;
            }
        }

        jComboBox1.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent ie)
            {
                if (!init)
                {
                    return;
                }

                // Only the newly selected item is acted on; the deselection of the old item fires
                // too.
                if (ie.getStateChange() == ItemEvent.DESELECTED)
                {
                    return;
                }

                int ix = jComboBox1.getSelectedIndex();

                jLabelDesc.setText(descriptions[ix]);

                // The operation is always replaced; one empty child is created only when the
                // entry has no children yet.
                if (ix == 0)
                {// and
                    // Existing children stay in the tree, and getFilter refills the new
                    // operation's child list from them.
                    myNode.filter = new AndFilterOperation();
                    if (myNode.children.size() == 0)
                    {
                        FilterTreeNode t = new FilterTreeNode(filterPanel,
                                rootTreeNode, filterEditorPanel, null);
                        t.parent = myNode;

                        myNode.children.add(t);

                        // The first child goes on the row right after this entry, one level
                        // deeper, and rows from there on move down by one.
                        insertFilterEntry(t, myNode.x + 1, myNode.y + 1);
                        t.component.revalidate();

                    }

                }
                else if (ix == 1)
                {// or
                    myNode.filter = new OrFilterOperation();
                    if (myNode.children.size() == 0)
                    {
                        FilterTreeNode t = new FilterTreeNode(filterPanel,
                                rootTreeNode, filterEditorPanel, null);
                        t.parent = myNode;

                        myNode.children.add(t);

                        insertFilterEntry(t, myNode.x + 1, myNode.y + 1);
                        t.component.revalidate();
                    }
                }
                else if (ix == 2)
                {// not
                    // Not also gets a single child; add is disabled for entries under a Not
                    // parent, so they cannot add siblings.
                    myNode.filter = new NotFilterOperation();
                    if (myNode.children.size() == 0)
                    {
                        FilterTreeNode t = new FilterTreeNode(filterPanel,
                                rootTreeNode, filterEditorPanel, null);
                        t.parent = myNode;

                        myNode.children.add(t);

                        insertFilterEntry(t, myNode.x + 1, myNode.y + 1);
                        t.component.revalidate();
                    }
                }
                else
                {// alert type
                    // Switching to Alert Type removes all descendants and closes each freed
                    // row, so rows stay 0 to count-1 for the layout.
                    myNode.filter = null;
                    // Always removing index 0 works because doRemove takes the node out of this
                    // list.
                    while (myNode.children.size() > 0)
                    {
                        doRemove(myNode.children.get(0));
                    }
                }
                filterPanel.revalidate();
                filterPanel.repaint();
                filterEditorPanel.updateButtons();
            }
        });

        AlertModel am = filterEditorPanel.getAm();

        // Without a model no alert-type editor is built, so the card panel stays empty.
        if (am != null)
        {
            // An existing AlertTypeFilter is passed to the editor so it shows the current value;
            // other nodes get an editor with none.
            if (treeNode.filter instanceof AlertTypeFilter)
            {
                AlertTypeFilter atf = (AlertTypeFilter) treeNode.filter;
                alertTypeFilterPanel = new AlertTypeFilterPanel(am
                        .getAlertDefinitionManager(), filterEditorPanel, atf);
            }
            else
            {
                alertTypeFilterPanel = new AlertTypeFilterPanel(am
                        .getAlertDefinitionManager(), filterEditorPanel, null);
            }

            // It is the only card, so the CardLayout shows it; updateUIButtons hides the whole
            // card panel unless Alert Type is selected.
            jPanel1.add(alertTypeFilterPanel, filterTypes[3]);

            alertTypeFilterPanel.addListener(new AlertTypeFilterPanelListener()
            {
                public void alertTypeFilterChanged()
                {
                    // update my node filter
                    myNode.filter = alertTypeFilterPanel.getFilter();
                    filterEditorPanel.updateButtons();
                }
            });
        }

        init = true;
    }

    public static void edit()
    {

    }

    /**
     * Refreshes the description, the button states and the card panel from the current selection
     * and the node's place in the tree.
     */
    public void updateUIButtons()
    {
        if (myNode.parent == null)
        {
            // not attached to a parent node
            return;
        }

        int ix = jComboBox1.getSelectedIndex();
        jLabelDesc.setText(descriptions[ix]);

        // Remove is enabled only when there are siblings, so every group keeps at least one entry.
        removeAction
                .setEnabled((myNode != null) && (myNode.parent.children.size() > 1));
        jButtonRemove.setEnabled(removeAction.isEnabled());

        // Add inserts a sibling, so it is disabled when the parent is a Not, which holds one
        // sub-filter.
        addAction.setEnabled((myNode.parent.filter == null)
                || (!(myNode.parent.filter instanceof NotFilterOperation)));
        jButtonAdd.setEnabled(addAction.isEnabled());

        // The alert-type card panel shows only for index 3, Alert Type.
        jPanel1.setVisible(jComboBox1.getSelectedIndex() == 3);
    }

    public FilterTreeNode getMyNode()
    {
        return myNode;
    }

    /**
     * Removes n's subtree depth first, then detaches n, drops its component and closes its row.
     * Children sit on rows below n, so n.y is unchanged when its own row closes. Example: with n
     * at row 2, children at rows 3 and 4 and another entry at row 5, the two child removals move
     * that entry to row 3, and closing row 2 moves it to row 2.
     */
    private void doRemove(FilterTreeNode n)
    {
        while (n.children.size() > 0)
        {
            doRemove(n.children.remove(0));
        }
        FilterTreeNode p = n.parent;
        p.children.remove(n);
        filterPanel.remove(n.component);
        // n is already detached, so fixY does not visit it; null means no node is exempted.
        filterEditorPanel.fixY(rootTreeNode, null, n.y, false);
    }

    /**
     * Returns the largest row in n's subtree, n included; with no children it is n.y.
     */
    private int lastY(FilterTreeNode n)
    {
        int y = n.y;
        for (FilterTreeNode c : n.children)
        {
            y = Math.max(y, lastY(c));
        }
        return y;
    }

    /**
     * Same steps as the editor's insertFilterUI: set depth and row, shift rows at y and later
     * down, then add the component.
     */
    private void insertFilterEntry(FilterTreeNode t, int x, int y)
    {
        t.y = y;
        t.x = x;
        filterEditorPanel.fixY(rootTreeNode, t, y, true);
        filterPanel.add(t.component, null);
    }

    private JButton jButtonAdd;

    private JButton jButtonRemove;

    private JComboBox jComboBox1;

    private JLabel jLabelDesc;

    private JPanel jPanel1;

    /**
     * Creates and lays out the Swing components of this panel.
     */
    private void initComponents()
    {
        jButtonAdd = new JButton();
        jButtonRemove = new JButton();
        jComboBox1 = new JComboBox();
        jPanel1 = new JPanel();
        jLabelDesc = new JLabel();

        setBackground(new Color(178, 188, 220));
        setBorder(BorderFactory.createLineBorder(new Color(130, 142, 179)));
        setLayout(new GridBagLayout());

        jButtonAdd.setIcon(new ImageIcon(getClass().getResource(
                "/com/dallara/sitpm/images/filter-add.png")));
        jButtonAdd.setBorderPainted(false);
        jButtonAdd.setContentAreaFilled(false);
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        add(jButtonAdd, gridBagConstraints);

        jButtonRemove.setIcon(new ImageIcon(getClass().getResource(
                "/com/dallara/sitpm/images/filter-delete.png")));
        jButtonRemove.setBorderPainted(false);
        jButtonRemove.setContentAreaFilled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        add(jButtonRemove, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        add(jComboBox1, gridBagConstraints);

        jPanel1.setOpaque(false);
        jPanel1.setLayout(new CardLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jPanel1, gridBagConstraints);

        jLabelDesc.setText("None");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 0);
        add(jLabelDesc, gridBagConstraints);

    }
}
