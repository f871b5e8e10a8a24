/*
 * Stand-in for JIDE Grids' com.jidesoft.grid.QuickTableFilterField (commercial, not on Maven
 * Central): a text field that filters the rows of a table model. getDisplayTableModel() is the
 * model to show: the rows of getTableModel() whose text in the chosen columns contains what was
 * typed, ignoring case.
 */
package com.jidesoft.grid;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableModel;

public class QuickTableFilterField extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final TableModel tableModel;
    private final FilterModel displayTableModel;
    private final JTextField textField = new JTextField(15);

    /**
     * @param tableModel the model whose rows are filtered
     * @param columnIndices the model columns searched
     */
    public QuickTableFilterField(TableModel tableModel, int[] columnIndices)
    {
        super(new BorderLayout());
        this.tableModel = tableModel;
        this.displayTableModel = new FilterModel(tableModel, columnIndices);
        add(textField, BorderLayout.CENTER);
        textField.getDocument().addDocumentListener(new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e)
            {
                applyFilter();
            }

            public void removeUpdate(DocumentEvent e)
            {
                applyFilter();
            }

            public void changedUpdate(DocumentEvent e)
            {
                applyFilter();
            }
        });
    }

    private void applyFilter()
    {
        displayTableModel.setFilterText(textField.getText());
    }

    /** The model given to the constructor. */
    public TableModel getTableModel()
    {
        return tableModel;
    }

    /** The filtered rows of getTableModel(), for a table to show. */
    public TableModel getDisplayTableModel()
    {
        return displayTableModel;
    }
}
