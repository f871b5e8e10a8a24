/*
 * Edits a table name cell in a labeled text field and filters typing so the text stays a valid
 * name as judged by Sitpm.isValidNameString. The constructor attaches a key listener: Enter ends
 * the edit through stopCellEditing, and any other typed character is consumed when the text it
 * would produce fails that check. getTableCellEditorComponent loads a String value and selects the
 * edited row. getCellEditorValue hands back the trimmed text. Stopping or cancelling fires the
 * matching event first and then hides the field.
 */
package com.dallara.sitpm.cron.renderer;

import com.jidesoft.grid.EditorContext;
import com.jidesoft.swing.LabeledTextField;
import com.dallara.sitpm.Sitpm;
import javax.swing.AbstractCellEditor;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class CrontabNameTableCellEditor extends AbstractCellEditor implements TableCellEditor
{
    public static final EditorContext CONTEXT = new EditorContext("CrontabName");
    private LabeledTextField cellEditor = new LabeledTextField();

    public CrontabNameTableCellEditor(boolean isImporting)
    {
        cellEditor.setBorder(null);
        // When isImporting is false the field is disabled, so it accepts no typing at all.
        cellEditor.setEnabled(isImporting);
        cellEditor.getTextField().addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyTyped(KeyEvent keyEvent)
            {
                // Enter commits the edit; any other keystroke is checked before it is inserted.
                if('\n' == keyEvent.getKeyChar())
                {
                    stopCellEditing();
                }
                // drop the typed character when it would make the text an invalid name
                else
                {
                    String text = cellEditor.getText();
                    // The candidate text replaces the current selection with the typed character,
                    // as the field itself would; e.g. text "abc" with "b" selected and "x" typed
                    // gives "axc", and with no selection start equals end so the character lands
                    // at the caret.
                    String next = text.substring(0, cellEditor.getTextField().getSelectionStart()) + keyEvent.getKeyChar()
                        + text.substring(cellEditor.getTextField().getSelectionEnd());
                    if(!Sitpm.isValidNameString(next))
                    {
                        keyEvent.consume();
                    }
                }
            }
        });
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        cellEditor.setOpaque(false);
        cellEditor.setBackground(table.getSelectionBackground());
        cellEditor.setHintText("...Enter Name...");
        cellEditor.setVisible(true);

        // Null or non-String values leave whatever text the field held from its previous edit.
        if (value instanceof String)
        {
            String entry = (String)value;
            cellEditor.setText(entry);
        }

        // Narrows the table selection to just the row being edited.
        table.getSelectionModel().setSelectionInterval(row, row);
        return cellEditor;
    }

    public Object getCellEditorValue()
    {
        // Surrounding blanks are dropped from the committed value, so "  job " commits as "job".
        return cellEditor.getText().trim();
    }

    public void cancelCellEditing()
    {
        fireEditingCanceled();
        cellEditor.setVisible(false);
    }

    public boolean stopCellEditing()
    {
        // Listeners are told before the field is hidden, and true is returned because this editor
        // never refuses to stop.
        fireEditingStopped();
        cellEditor.setVisible(false);
        return true;
    }
}
