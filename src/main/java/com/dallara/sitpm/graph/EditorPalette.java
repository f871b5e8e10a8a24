/*
 * Holds the palette's entries in the order they are added and shows them either in a list view or
 * as wrapping icon labels. The view is fixed when the palette is built. addItem records each entry
 * and adds it to whichever view exists. Dragging an icon asks createTransferable for what to
 * carry: a gadget transferable, an annotation cell built by reflection, or a 32 by 32 vertex whose
 * style names the entry's shape and image. WrapLayout gives the icon panel a preferred height that
 * matches the viewport width, so icons wrap instead of scrolling sideways.
 */
package com.dallara.sitpm.graph;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.swing.util.mxGraphTransferable;
import com.dallara.sitpm.dashboard.GadgetPaletteInfo;
import com.dallara.sitpm.transferable.DashboardGadgetTransferable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * One palette of the editors (Tasks, Triggers, Edges, Annotations, Gadgets ...), filled by
 * TaskManager.populatePalette. It shows its entries as icons or as a list, and each entry can be
 * dragged onto a workflow graph or a dashboard.
 */
public class EditorPalette extends JPanel
{
    private static final Log log = LogFactory.getLog(EditorPalette.class);

    /**
     * How a palette shows its entries.
     */
    public enum PaletteView
    {
        ICON, LIST
    }

    /**
     * Exactly one of listView and iconPanel is created, depending on this view.
     */
    private final PaletteView view;
    private final List<EditorPaletteItem> items = new ArrayList<EditorPaletteItem>();
    private EditorPaletteListView listView = null;
    private JPanel iconPanel = null;

    public EditorPalette(PaletteView view)
    {
        // A null view falls back to icons.
        this.view = (view == null) ? PaletteView.ICON : view;
        setLayout(new BorderLayout());
        setBackground(Color.white);
        if (this.view == PaletteView.LIST) {
            listView = EditorPaletteListView.createEditorPaletteListView();
            add(listView, BorderLayout.CENTER);
        } else {
            iconPanel = new JPanel(new WrapLayout());
            iconPanel.setBackground(Color.white);
            add(new JScrollPane(iconPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
        }
    }

    public PaletteView getPaletteView()
    {
        return view;
    }

    public List<EditorPaletteItem> getItems()
    {
        // Returns a copy, so callers cannot add to or reorder the palette's entries.
        return new ArrayList<EditorPaletteItem>(items);
    }

    public void addWorkflowTask(WorkflowTask t)
    {
        addItem(t);
    }

    public void addWorkflowEdge(WorkflowEdge t)
    {
        addItem(t);
    }

    public void addWorkflowAnnotation(WorkflowAnnotation t)
    {
        addItem((EditorPaletteItem) t);
    }

    public void addEnvObj(EnvObj t)
    {
        addItem(t);
    }

    public void addDashboardGadget(GadgetPaletteInfo t)
    {
        addItem(t);
    }

    /**
     * Adds an entry at the end of the palette.
     */
    public void addItem(EditorPaletteItem item)
    {
        items.add(item);
        // A null listView means the icon view, where iconPanel is set.
        if (listView != null) {
            listView.addItem(item);
        } else {
            iconPanel.add(new IconEntry(item));
        }
        // Needed so an entry added after the palette is on screen shows up right away.
        revalidate();
        repaint();
    }

    /**
     * What a drag of an entry carries: a gadget for a dashboard, an annotation cell, or a graph
     * cell of the entry's shape and image. Null when nothing can be dragged.
     */
    static Transferable createTransferable(EditorPaletteItem item)
    {
        if (item == null) {
            return null;
        }
        // Gadgets are checked first and carry no graph cell.
        if (item instanceof GadgetPaletteInfo) {
            return new DashboardGadgetTransferable((GadgetPaletteInfo) item);
        }
        mxCell cell = null;
        if (item instanceof WorkflowAnnotation) {
            try {
                String cn = ((WorkflowAnnotation) item).getAnnotationClassname();
                // The annotation class is loaded by name and built with its no-argument
                // constructor; any failure is logged and the drag carries nothing.
                Annotation a = (Annotation) Class.forName(cn).getDeclaredConstructor().newInstance();
                cell = a.create();
            } catch (Exception ex) {
                log.warn("Unable to create the annotation", ex);
            }
            if (cell == null) {
                return null;
            }
            // An annotation keeps the geometry its own create method gave the cell.
            return new mxGraphTransferable(new Object[] { cell }, cell.getGeometry());
        }
        String shape = item.getShape();
        // With no shape the style uses "task"; shape "trigger" with image name "t.png" gives the
        // style "trigger;image=t.png".
        if (shape == null) {
            shape = "task";
        }
        // The entry object itself becomes the cell's value, placed as a 32 by 32 vertex at the
        // origin.
        cell = new mxCell(item, new mxGeometry(0, 0, 32, 32), shape + ";image=" + item.getImageName());
        cell.setVertex(true);
        return new mxGraphTransferable(new Object[] { cell }, new mxGeometry(0, 0, 32, 32));
    }

    /**
     * An entry of the icon view: its image over its name, its description as tool tip.
     */
    private class IconEntry extends JLabel
    {
        IconEntry(final EditorPaletteItem item)
        {
            super(item.getName(), item.getImage(), SwingConstants.CENTER);
            setVerticalTextPosition(SwingConstants.BOTTOM);
            setHorizontalTextPosition(SwingConstants.CENTER);
            setToolTipText(item.getDescription());
            setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
            // Entries are at least 72 pixels wide so short names line up evenly; a longer name
            // keeps its own width.
            setPreferredSize(new Dimension(Math.max(72, super.getPreferredSize().width), super.getPreferredSize().height));
            // A drag of the label starts a copy drag only when createTransferable returns
            // something.
            DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this,
                    DnDConstants.ACTION_COPY, new DragGestureListener() {
                        public void dragGestureRecognized(DragGestureEvent dge) {
                            Transferable t = createTransferable(item);
                            if (t != null) {
                                dge.startDrag(null, t);
                            }
                        }
                    });
        }
    }

    /**
     * A flow layout whose preferred height follows the width it is given, so icons wrap into
     * rows inside a narrow palette.
     */
    private static class WrapLayout extends FlowLayout
    {
        WrapLayout()
        {
            super(FlowLayout.LEFT, 4, 4);
        }

        @Override
        public Dimension preferredLayoutSize(Container target)
        {
            return layoutSize(target);
        }

        @Override
        public Dimension minimumLayoutSize(Container target)
        {
            return layoutSize(target);
        }

        private Dimension layoutSize(Container target)
        {
            // Sizes are read under the AWT tree lock, as AWT layout managers do.
            synchronized (target.getTreeLock()) {
                // in a scroll pane the icons wrap at the width of its viewport
                int width = (target.getParent() instanceof JViewport) ? target.getParent().getWidth() : target.getWidth();
                // Before the panel has a width, 0 becomes the largest int so that all entries
                // count as one row.
                if (width == 0) {
                    width = Integer.MAX_VALUE;
                }
                Insets in = target.getInsets();
                // The usable row width excludes the insets and a horizontal gap on each side.
                int max = width - in.left - in.right - getHgap() * 2;
                int w = 0;
                int h = 0;
                int rowW = 0;
                int rowH = 0;
                for (Component c : target.getComponents()) {
                    if (!c.isVisible()) {
                        continue;
                    }
                    Dimension d = c.getPreferredSize();
                    // A new row starts when the next entry would pass max and the row already has
                    // something, so an entry wider than max still gets a row to itself. With max
                    // 200 and 72-pixel entries plus a 4-pixel gap, the row reaches 152 after two
                    // entries and the third wraps.
                    if (rowW + d.width > max && rowW > 0) {
                        w = Math.max(w, rowW);
                        h += rowH + getVgap();
                        rowW = 0;
                        rowH = 0;
                    }
                    rowW += d.width + getHgap();
                    rowH = Math.max(rowH, d.height);
                }
                w = Math.max(w, rowW);
                // The last row is added with two vertical gaps: two rows 60 high with gap 4 give
                // 64 + 60 + 8 = 132.
                h += rowH + getVgap() * 2;
                return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
            }
        }
    }
}
