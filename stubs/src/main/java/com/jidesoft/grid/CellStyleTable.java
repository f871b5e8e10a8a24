/*
 * Stand-in for JIDE Grids' com.jidesoft.grid.CellStyleTable (commercial, not on Maven Central):
 * a table that applies to each cell the CellStyle of its TableStyleProvider and then that of its
 * model, when the model (or a model it wraps) is a StyleModel: background and foreground on
 * unselected cells, and an underlay painter beneath the cell's content.
 */
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class CellStyleTable extends ContextSensitiveTable
{
    private static final long serialVersionUID = 1L;

    private TableStyleProvider tableStyleProvider;

    /** Default renderers whose colours a style changed; they are reset before their next use. */
    private transient Map<DefaultTableCellRenderer, Boolean> styled;

    private transient UnderlayCell underlayCell;

    public CellStyleTable()
    {
        super();
    }

    public CellStyleTable(TableModel model)
    {
        super(model);
    }

    public void setTableStyleProvider(TableStyleProvider tableStyleProvider)
    {
        this.tableStyleProvider = tableStyleProvider;
        repaint();
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
    {
        if (styled != null && renderer instanceof DefaultTableCellRenderer && styled.remove(renderer) != null)
        {
            // A DefaultTableCellRenderer keeps a colour set on it for later cells; give it back
            // the table's colours.
            DefaultTableCellRenderer d = (DefaultTableCellRenderer) renderer;
            d.setForeground(null);
            d.setBackground(null);
        }
        Component c = super.prepareRenderer(renderer, row, column);
        if (c == null)
        {
            return c;
        }

        CellStyle providerStyle = tableStyleProvider == null ? null : tableStyleProvider.getCellStyleAt(this, row, column);
        CellStyle modelStyle = null;
        ModelCell cell = ModelCell.find(this, row, column, StyleModel.class);
        if (cell != null && ((StyleModel) cell.model).isCellStyleOn())
        {
            modelStyle = ((StyleModel) cell.model).getCellStyleAt(cell.row, cell.column);
        }
        if (providerStyle == null && modelStyle == null)
        {
            return c;
        }

        Color background = null;
        Color foreground = null;
        CellPainter underlay = null;
        for (CellStyle s : new CellStyle[] { providerStyle, modelStyle })
        {
            if (s != null)
            {
                background = s.getBackground() != null ? s.getBackground() : background;
                foreground = s.getForeground() != null ? s.getForeground() : foreground;
                underlay = s.getUnderlayCellPainter() != null ? s.getUnderlayCellPainter() : underlay;
            }
        }

        if (!isCellSelected(row, column) && (background != null || foreground != null))
        {
            if (background != null)
            {
                c.setBackground(background);
            }
            if (foreground != null)
            {
                c.setForeground(foreground);
            }
            if (renderer instanceof DefaultTableCellRenderer)
            {
                if (styled == null)
                {
                    styled = Collections.synchronizedMap(new WeakHashMap<DefaultTableCellRenderer, Boolean>());
                }
                styled.put((DefaultTableCellRenderer) renderer, Boolean.TRUE);
            }
        }

        if (underlay != null)
        {
            if (underlayCell == null)
            {
                underlayCell = new UnderlayCell();
            }
            underlayCell.set(c, underlay, row, column, getValueAt(row, column));
            return underlayCell;
        }
        return c;
    }

    /**
     * Holds a renderer component and paints the underlay painter first: the component's own
     * background, then the painter, then the component without its background.
     */
    private static class UnderlayCell extends JComponent
    {
        private static final long serialVersionUID = 1L;

        private Component content;
        private CellPainter painter;
        private int row;
        private int column;
        private Object value;

        void set(Component content, CellPainter painter, int row, int column, Object value)
        {
            if (content.getParent() != this)
            {
                // The table's renderer pane takes the component back for cells without an underlay.
                removeAll();
                add(content);
            }
            this.content = content;
            this.painter = painter;
            this.row = row;
            this.column = column;
            this.value = value;
        }

        @Override
        public void doLayout()
        {
            if (content != null)
            {
                content.setBounds(0, 0, getWidth(), getHeight());
            }
        }

        @Override
        public void paint(Graphics g)
        {
            if (content == null)
            {
                return;
            }
            boolean opaque = content.isOpaque();
            if (opaque)
            {
                g.setColor(content.getBackground());
                g.fillRect(0, 0, getWidth(), getHeight());
            }
            painter.paint(g, content, row, column, new Rectangle(0, 0, getWidth(), getHeight()), value);
            if (opaque && content instanceof JComponent)
            {
                ((JComponent) content).setOpaque(false);
            }
            try
            {
                content.paint(g);
            }
            finally
            {
                if (opaque && content instanceof JComponent)
                {
                    ((JComponent) content).setOpaque(true);
                }
            }
        }
    }
}
