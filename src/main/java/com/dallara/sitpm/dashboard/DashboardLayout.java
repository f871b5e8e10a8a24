/*
 * Positions GadgetFrame components on a grid whose column widths and row heights are kept in
 * widths and lengths, and lets a user in design mode drag the grid lines to resize them.
 * layoutContainer sizes those arrays from the gadgets' grid positions and spans, turns them into
 * pixel boundaries in xpoints and ypoints, and sets each frame's bounds from them. The mouse
 * listeners read the same boundary arrays, so they act on the grid of the most recent layout, and
 * a finished drag is recorded as a dashboard edit rather than applied here. removeEmpties scans
 * those boundaries too, queueing moves that close up unused columns and rows.
 */
package com.dallara.sitpm.dashboard;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JPanel;

public class DashboardLayout implements LayoutManager2
{
	private Dashboard dashboard;

	/**
	 * Frames registered through addLayoutComponent with constraints; only these are placed by
	 * layoutContainer.
	 */
	ArrayList<GadgetFrame> gadgets = new ArrayList<GadgetFrame>();
	
	Dimension min = new Dimension(0,0);
	Dimension max = new Dimension(0,0);

	/**
	 * Column widths and row heights in pixels; they persist across layouts and only grow, new
	 * entries starting at 350.
	 */
	int[] widths = new int[0];
	int[] lengths = new int[0];
	
	/**
	 * Pixel start of each column and row, rebuilt by every layout with one extra trailing entry
	 * for the panel's far edge.
	 */
	int[] xpoints = new int[0];
	int[] ypoints = new int[0];

	/**
	 * Index of the boundary under the pointer, or -1 when it is on none.
	 */
	int hoverX = -1;
	int hoverY = -1;

	/**
	 * Index of the boundary being dragged, set on press and cleared on release; while positive,
	 * leaving the panel keeps the drag alive.
	 */
	int adjustingX = -1;
	int adjustingY = -1;
	
	int minX, minY, prefX, prefY;
	
	public DashboardLayout(Dashboard dashboard)
	{
		this.dashboard = dashboard;

		final JPanel innerPanel = dashboard.getInnerPanel();
		
		innerPanel.addMouseListener(new MouseListener()
		{

			@Override
			public void mouseClicked(MouseEvent me)
			{
			}

			@Override
			public void mousePressed(MouseEvent me)
			{
				if (!DashboardLayout.this.dashboard.isDesignMode()) return;
				
				boolean found = false;
				// Boundary i is hit when the pointer lies within the margin just left of
				// xpoints[i]; index 0 is skipped so every hit has a column before it. With xpoints
				// {5, 360, 715}, a press at x 357 falls in 355 to 360 and selects boundary 1.
				for (int i = 1; !found && i < getXPoints().length; i++)
				{
					int p1 = getXPoints()[i];
					int p2 = p1 - getXMargin();

					if (me.getX() >= p2 && me.getX() <= p1)
					{
						if (adjustingX == -1)
						{
							adjustingX = i;
							innerPanel.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
						}
						
						found = true;
					}
				}

				boolean foundy = false;
				for (int i = 1; !foundy && i < getYPoints().length; i++)
				{
					int p1 = getYPoints()[i];
					int p2 = p1 - getYMargin();

					if (me.getY() >= p2 && me.getY() <= p1)
					{
						if (adjustingY == -1)
						{
							adjustingY = i;
							innerPanel.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
						}
						
						foundy = true;
					}
				}
			}

			@Override
			public void mouseReleased(MouseEvent me)
			{
				if (adjustingX != -1 || adjustingY != -1)
				{
					if (adjustingX > 0)
					{
						DashboardChangeEdit e = DashboardLayout.this.dashboard.startEdit("Column Resize");
						// The new width is the release x measured from the start of the column
						// left of the boundary; continuing the example, releasing at x 405 gives
						// 405 - 5 = 400 for column 0.
						e.add(new Change(5, adjustingX-1, widths[adjustingX-1], 
							me.getX()-getXPoints()[adjustingX-1]));
						DashboardLayout.this.dashboard.endExecuteEdit();
					}

					if (adjustingY > 0)
					{
						DashboardChangeEdit e = DashboardLayout.this.dashboard.startEdit("Row Resize");
						e.add(new Change(6, adjustingY-1, lengths[adjustingY-1], 
							me.getY()-getYPoints()[adjustingY-1]));
						DashboardLayout.this.dashboard.endExecuteEdit();
					}
					
					// Drag and hover state are reset together so the next move starts with nothing
					// selected.
					adjustingX = -1;
					adjustingY = -1;
					hoverX = -1;
					hoverY = -1;
					innerPanel.setCursor(Cursor.getDefaultCursor());
				}
			}

			@Override
			public void mouseEntered(MouseEvent me)
			{
			}

			@Override
			public void mouseExited(MouseEvent me)
			{
				if (adjustingX > 0 || adjustingY > 0) return;

				hoverX = -1;
				hoverY = -1;
				innerPanel.setCursor(Cursor.getDefaultCursor());
			}
			
		});
		
		innerPanel.addMouseMotionListener(new MouseMotionListener()
		{

			@Override
			public void mouseDragged(MouseEvent me)
			{
			}

			@Override
			public void mouseMoved(MouseEvent me)
			{
				if (!DashboardLayout.this.dashboard.isDesignMode()) return;

				boolean found = false;
				for (int i = 1; !found && i < getXPoints().length; i++)
				{
					int p1 = getXPoints()[i];
					int p2 = p1 - getXMargin();

					if (me.getX() >= p2 && me.getX() <= p1)
					{
						if (hoverX == -1)
						{
							hoverX = i;

							innerPanel.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
						}

						found = true;
					}
				}

				boolean foundy = false;
				for (int i = 1; !foundy && i < getYPoints().length; i++)
				{
					int p1 = getYPoints()[i];
					int p2 = p1 - getYMargin();

					if (me.getY() >= p2 && me.getY() <= p1)
					{
						if (hoverY == -1)
						{
							hoverY = i;
							
							innerPanel.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
						}

						foundy = true;
					}
				}

				// Only when neither axis is on a boundary is the hover cleared and the cursor
				// restored.
				if (!found && !foundy)
				{
					if (hoverX != -1 || hoverY != -1)
					{
						hoverX = -1;
						hoverY = -1;

						innerPanel.setCursor(Cursor.getDefaultCursor());
					}
				}
			}
			
		});
		
	}

	public void setXPoints(int[] x)
	{
		xpoints = x;
	}

	public void setYPoints(int[] y)
	{
		ypoints = y;
	}

	public int[] getXPoints()
	{
		return xpoints;
	}

	public int[] getYPoints()
	{
		return ypoints;
	}
	
	/**
	 * Clamps to at least 5 pixels; index must be below widths.length, which grows only during
	 * layoutContainer.
	 */
	public void setColumnWidth(int index, int width)
	{
		// Don't let the column get too small.
		if (width < 5) width = 5;

		// TODO: adjust gadgets in this column to fit in new width.
		
		widths[index] = width;
	}

	public void setRowWidth(int index, int width)
	{
		// Don't let the row length get too small.
		if (width < 5) width = 5;
		
		lengths[index] = width;
	}
	
	/**
	 * Returns -1 for a column the last layout has not allocated.
	 */
	public int getColumnWidth(int index)
	{
		if (index >= widths.length) return -1;
		
		return widths[index];
	}
	
	@Override
	public void addLayoutComponent(Component component, Object obj)
	{
		// The cast means only GadgetFrame instances may be added with constraints.
		gadgets.add((GadgetFrame) component);
	}

	@Override
	public Dimension maximumLayoutSize(Container arg0)
	{
		return min;
	}

	@Override
	public float getLayoutAlignmentX(Container arg0)
	{
		return 0;
	}

	@Override
	public float getLayoutAlignmentY(Container arg0)
	{
		return 0;
	}

	@Override
	public void invalidateLayout(Container parent)
	{
		// Lays out immediately whenever the layout is invalidated.
		layoutContainer(parent);
	}

	@Override
	public void addLayoutComponent(String arg0, Component arg1)
	{
	}

	@Override
	public void removeLayoutComponent(Component arg0)
	{
		gadgets.remove((GadgetFrame)arg0);
	}

	@Override
	public Dimension preferredLayoutSize(Container arg0)
	{
		// Returns the size set at the end of the last layout, which is the inner panel's size at
		// that time.
		return max;
	}
	
	@Override
	public Dimension minimumLayoutSize(Container arg0)
	{
		return max;
	}

	/**
	 * Matches the 5-pixel gap layoutContainer leaves between cells, which the mouse listeners
	 * treat as the draggable strip.
	 */
	public int getXMargin()
	{
		return 5;
	}
	
	public int getYMargin()
	{
		return 5;
	}
	
	@Override
	public void layoutContainer(Container arg0)
	{
		int maxx = 0;
		int maxy = 0;
		
		// Figure out how many rows and columns exist.
		for (GadgetFrame g : gadgets)
		{
			// maxx and maxy become the number of columns and rows spanned: a gadget at column 2
			// spanning 2 columns needs 4.
			if (g.getGadget().getXPosition() + g.getGadget().getXCols() > maxx)
				maxx = g.getGadget().getXPosition() + g.getGadget().getXCols();

			if (g.getGadget().getYPosition() + g.getGadget().getYRows() > maxy)
				maxy = g.getGadget().getYPosition() + g.getGadget().getYRows();
		}

		// Compare amount of rows and columns to the amount in saved widths[] and lengths[].
		// If there are fewer, then allocate new widths[] and lengths[] and copy what we can from
		// the old arrays. 
		if (widths.length < maxx)
		{
			int[] newWidths = new int[maxx];
			System.arraycopy(widths, 0, newWidths, 0, widths.length);
			for (int i = widths.length; i < maxx; i++)
				newWidths[i] = 350;

			widths = newWidths;
		}
		
		if (lengths.length < maxy)
		{
			int[] newLengths = new int[maxy];
			System.arraycopy(lengths, 0, newLengths, 0, lengths.length);
			for (int i = lengths.length; i < maxy; i++)
				newLengths[i] = 350;

			lengths = newLengths;
		}

		// Figure out location on each gadget using the widths[] and lengths[] arrays.
		int x = 5;
		int y = 5;

		// Entry i is the left edge of column i; each column adds its width plus a 5-pixel gap, so
		// widths {350, 350} give {5, 360, 715}.
		xpoints = new int[maxx+1];
		for (int i = 0; i < maxx; i++)
		{
			xpoints[i] = x;
			x = x + widths[i] + 5;
		}
		
		prefX = x;
		
		xpoints[maxx] = x;
		// The trailing entry is the panel width, so gadgets ending in the last column stretch to 5
		// pixels short of the panel's right edge.
		xpoints[maxx] = prefX = dashboard.getInnerPanel().getWidth();

		ypoints = new int[maxy+1];
		for (int i = 0; i < maxy; i++)
		{
			ypoints[i] = y;
			y = y + lengths[i] + 5;
		}

		// Likewise the last row reaches to 5 pixels above the panel's bottom edge.
		ypoints[maxy] = prefY = dashboard.getInnerPanel().getHeight();
		
		for (GadgetFrame g : gadgets)
		{
			int gx = xpoints[g.getGadget().getXPosition()];
			int gy = ypoints[g.getGadget().getYPosition()];
			// Width runs from the first column's start to the boundary after the span, less the
			// gap; a gadget at column 0 spanning one column gets 360 - 5 - 5 = 350.
			int wx = xpoints[g.getGadget().getXPosition() + g.getGadget().getXCols()] - 5 - gx;
			int wy = ypoints[g.getGadget().getYPosition() + g.getGadget().getYRows()] - 5 - gy;
			g.setBounds(gx, gy, wx, wy);
		}
		
		min.setSize(100, 100);
		max.setSize(xpoints[maxx], ypoints[maxy]);
	}

	public Dimension getPreferredSizeX()
	{
		return new Dimension(prefX, prefY);
	}
	
	public Dimension getMinimumSizeX()
	{
		return new Dimension(minX, minY);
	}

	/**
	 * Only queues changes on the given edit; it reads xpoints and ypoints from the last layout, so
	 * a layout must have run first.
	 */
	public void removeEmpties(DashboardChangeEdit e)
	{
		// Remove empty spaces for columns.
		// Remove empty spaces for rows.
		
		// Remove column checking
		int emptyCols = 0;
		// The index runs to xpoints.length - 1, one past the last column.
		for (int i = 0; i < xpoints.length; i++)
		{
			// Find out if any gadgets are in this column. A column inside a wider gadget is in use;
			// its last column is not, as a narrow queues the smaller width before this runs.
			boolean found = false;
			for (GadgetFrame g : gadgets)
				if (g.getGadget().getXPosition() == i || (g.getGadget().getXPosition() < i && i < g.getGadget().getXPosition() + g.getGadget().getXCols() - 1))
					found = true;
			
			// If not, then the columns to the right must be moved left by the empty columns so far.
			if (!found)
			{
				// Each empty column raises the shift, so gadgets at or right of it are queued to
				// move left by the empty columns seen so far; a gadget at column 2 with column 1
				// empty is queued for column 1.
				emptyCols++;
				for (GadgetFrame g : gadgets)
					if (g.getGadget().getXPosition() >= i)
					{
						e.add(new Change(g, 1, g.getGadget().getXPosition()-emptyCols));
					}
			}
		}
		
		// Remove rows checking
		int emptyRows = 0;
		// Rows are handled the same way, shifting gadgets up.
		for (int i = 0; i < ypoints.length; i++)
		{
			boolean found = false;
			for (GadgetFrame g : gadgets)
				if (g.getGadget().getYPosition() == i || (g.getGadget().getYPosition() < i && i < g.getGadget().getYPosition() + g.getGadget().getYRows() - 1))
					found = true;
			
			if (!found)
			{
				emptyRows++;
				for (GadgetFrame g : gadgets)
					if (g.getGadget().getYPosition() >= i)
					{
						e.add(new Change(g, 2, g.getGadget().getYPosition()-emptyRows));
					}
			}
		}

		// The dashboard is notified once, after all column and row moves are queued.
		dashboard.gadgetFramesChanged();
	}
}
