/*
 * Shows palette items in a one-column table and lets the user drag a row onto a graph or
 * dashboard. Each row is painted with its icon, a title and a word-wrapped description. Items are
 * appended through addItem, and the inner table model reads the editorItems list directly, so rows
 * follow that list. LabelRenderer draws each row itself and grows the row's height to fit its
 * text. createEditorPaletteListView wires drag gestures to getTransferable, which builds either a
 * gadget transferable or a graph cell. It also stores the chosen workflow edge as a preference,
 * and addItem restores that preference through setSelectedEdge.
 */
package com.dallara.sitpm.graph;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.swing.util.mxGraphTransferable;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.Theme;
import com.dallara.sitpm.common.XTable;
import com.dallara.sitpm.dashboard.GadgetPaletteInfo;
import com.dallara.sitpm.transferable.DashboardGadgetTransferable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.jdesktop.layout.GroupLayout;

public class EditorPaletteListView extends JPanel {
	/**
	 * Backing list of the table model; list index equals model row index, and insertion order is
	 * row order.
	 */
	private List<EditorPaletteItem> editorItems = new ArrayList<EditorPaletteItem>();

	private PaletteTableModel paletteTableModel = new PaletteTableModel();

	/**
	 * One-column, read-only view over editorItems. getValueAt ignores the column index, so callers
	 * that pass -1 or 1 still get the row's item.
	 */
	public class PaletteTableModel extends DefaultTableModel {
		@Override
		public int getRowCount() {
			return editorItems.size();
		}

		@Override
		public int getColumnCount() {
			return 1;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			return editorItems.get(rowIndex);
		}

		@Override
		public String getColumnName(int columnIndex) {
			return "";
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return EditorPaletteItem.class;
		}
	}

	// for ImageIcon rendering
	public class EditorPaletteItemRenderer extends DefaultTableCellRenderer {
		private int row;

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			this.row = row;

			if (value instanceof ImageIcon) {
				ImageIcon imageIcon = (ImageIcon) table.getModel().getValueAt(row, column);

				if (isSelected) {
					this.setBackground(table.getSelectionBackground());
					this.setForeground(table.getSelectionForeground());
				} else {
					this.setBackground(table.getBackground());
					this.setForeground(table.getForeground());
				}
				setIcon(imageIcon);
			}

			return this;
		}
	}

	/**
	 * Default row height set in the constructor; paint later reads it back through getRowHeight()
	 * to pad short rows.
	 */
	private static final int MINIMUM_ROW_HEIGHT = 42;
	private SimpleAttributeSet headingStyle = new SimpleAttributeSet();
	private SimpleAttributeSet descriptionStyle = new SimpleAttributeSet();

	/**
	 * Zero means the shared fonts have not been computed yet. Once computed it holds a quarter of
	 * the small font's line height, used as the vertical gap. For example, a 16-pixel line gives
	 * 4, but a line under 4 pixels leaves it at 0 and the fonts are reloaded on every call.
	 */
	private static int spc = 0;
	/**
	 * These fonts and metrics are static, so every palette view and every row shares them.
	 */
	static Font defFont;
	static Font smallFont;
	static FontMetrics defFontMetrics;
	static FontMetrics smallFontMetrics;

	/**
	 * A single instance renders every row. getTableCellRendererComponent only records the row's
	 * title, description, icon and view row, and paint does all the drawing and row resizing.
	 */
	public class LabelRenderer extends JTextPane implements TableCellRenderer {

		public LabelRenderer() {
			super();
		}

		private int row;
		private String title;
		private String description;
		private ImageIcon icon;

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			this.row = row;

			if (value instanceof EditorPaletteItem) {
				// Converting the index keeps the lookup correct when the table is sorted or
				// filtered. The field row keeps the view index, because setRowHeight in paint
				// expects a view index.
				int xrow = table.convertRowIndexToModel(row);

				// Column -1 is harmless here because the palette model ignores the column.
				EditorPaletteItem paletteItem = (EditorPaletteItem) table.getModel().getValueAt(xrow, -1);
				String desc = paletteItem.getDescription();
				// Null becomes empty so paint can call isEmpty on the description.
				if (desc == null) {
					desc = "";
				}

				this.title = paletteItem.getName();
				this.description = desc;
				icon = paletteItem.getImage();

				// Transfer style
				((XTable) table).adjustForStyle(this, table, row, column, isSelected);
				// The pane is only a painting surface and must never take keyboard input.
				setEditable(false);
				// TODO: Fix this hack
				// Fonts and metrics are computed once and shared by all rows
				if (spc == 0) {
					defFont = Theme.get().getFont("Sit.DefaultFont");
					// The description font is 80% of the default size; for example, 15 pt gives 12
					// pt.
					smallFont = defFont.deriveFont(defFont.getSize2D() * 0.8f);
					JTextField f = new JTextField();
					f.setFont(smallFont);
					smallFontMetrics = f.getFontMetrics(smallFont);
					f.setFont(defFont);
					defFontMetrics = f.getFontMetrics(defFont);
					spc = smallFontMetrics.getHeight() / 4;
					System.out.println("==========\n def = " + defFontMetrics + ", small = " + smallFontMetrics);

				}
			}
			return this;
		}

		@Override
		public void paint(Graphics g) {
			// super.paint fills the background styled by adjustForStyle; the icon and text are
			// then drawn over it.
			super.paint(g);

			// TODO: Better metrics
			int x = Sitpm.scaleToFont(5);
			g.drawImage(icon.getImage(), x, x, null);

			// iy is the height the icon needs with margins above and below. ix is the text's left
			// edge, 2.5 margins past the icon. With x = 5 and a 32-pixel icon, iy = 42 and ix = 12
			// + 32 = 44, because 25/2 uses integer division.
			int iy = icon.getIconHeight() + 2 * x;
			int ix = 5 * x / 2 + icon.getIconWidth();

			// Baseline of the title: the gap plus the default font's ascent.
			float y = spc + defFontMetrics.getAscent();

			Graphics2D g2 = (Graphics2D) g;

			Sitpm.fixRendering(g2);

			g2.setFont(defFont);
			g2.setColor(Theme.get().getColor("Sit.H1Color"));
			g2.drawString(title, ix, y);

			g2.setColor(Theme.get().getColor("Sit.fg"));

			g2.setFont(smallFont);
			// Moves from the title baseline to the first description baseline: title descent, half
			// a gap, then the small font's ascent.
			y += (float) (defFontMetrics.getDescent() + spc / 2 + smallFontMetrics.getAscent());

			// AttributedString.addAttribute rejects a zero-length string, so an empty description
			// is replaced by one space.
			AttributedString text = new AttributedString(description.isEmpty() ? " " : description);
			text.addAttribute(TextAttribute.FONT, smallFont);
			FontRenderContext frc = smallFontMetrics.getFontRenderContext();
			AttributedCharacterIterator styledText = text.getIterator();
			LineBreakMeasurer measurer = new LineBreakMeasurer(styledText, frc);
			// The text may use the cell width minus the text's left edge, a right margin and the
			// table insets. The value is clamped so that nextLayout always gets a positive width.
			float wrappingWidth = getWidth() - x - ix - jTable1.getInsets().left - jTable1.getInsets().right;
			if (wrappingWidth < 1.0f) {
				wrappingWidth = 1f;
			}

			// Measure the wrapped description height first, to pad short rows up to the default row height
			float hy = y;
			// The first pass only counts wrapped lines, adding one small-font line height per
			// line.
			while (measurer.getPosition() < styledText.getEndIndex()) {
				measurer.nextLayout(wrappingWidth);

				hy += smallFontMetrics.getDescent() + smallFontMetrics.getAscent();
			}
			int drh = jTable1.getRowHeight();
			// Removes the last line's advance and adds the bottom gap, so hy is where the content
			// would end. If hy = 30 and the default row height is 42, every description line is
			// pushed down 12 pixels.
			hy -= smallFontMetrics.getDescent() + smallFontMetrics.getAscent();
			hy += spc + defFontMetrics.getAscent() - smallFontMetrics.getAscent();
			if (hy < drh) {
				y += drh - hy;
			}

			// A fresh measurer is needed because the first pass left the previous one at the end
			// of the text.
			measurer = new LineBreakMeasurer(styledText, frc);
			while (measurer.getPosition() < styledText.getEndIndex()) {
				TextLayout layout = measurer.nextLayout(wrappingWidth);

				layout.draw(g2, ix, y);
				y += smallFontMetrics.getDescent() + smallFontMetrics.getAscent();
			}
			// The same correction as in the first pass turns y into the content's bottom edge,
			// raised to iy if needed so the icon always fits.
			y -= smallFontMetrics.getDescent() + smallFontMetrics.getAscent();
			y += spc + defFontMetrics.getAscent() - smallFontMetrics.getAscent();
			if (y < iy) {
				y = iy;
			}

			// The target height is y + 2, and the row is resized only when it is too short or more
			// than 2 pixels too tall. Content ending at 58 sets height 60, and the next paint sees
			// 58 against 60 and leaves the height alone, so repaints do not loop.
			if (y > getHeight() || y < getHeight() - 2) {
				jTable1.setRowHeight(row, (int) y + 2);
			}
		}
	}

	/**
	 * Header with a fixed height of 16 pixels, keeping the preferred width from the superclass.
	 */
	public class EpTableHeader extends JTableHeader {
		public EpTableHeader(TableColumnModel cm) {
			super(cm);
		}

		@Override
		public Dimension getPreferredSize() {
			Dimension d = super.getPreferredSize();
			d.height = 16;
			return d;
		}
	}

	/**
	 * initComponents must run first because it creates jTable1.
	 */
	public EditorPaletteListView() {
		initComponents();
		Font f = getFont();

		StyleConstants.setSpaceAbove(headingStyle, 1.5f);
		StyleConstants.setSpaceBelow(headingStyle, 1.6f);
		StyleConstants.setFontFamily(headingStyle, f.getFamily());
		StyleConstants.setFontSize(headingStyle, f.getSize());

		StyleConstants.setLineSpacing(descriptionStyle, 0.0f);
		StyleConstants.setSpaceAbove(descriptionStyle, 0.0f);
		StyleConstants.setSpaceBelow(descriptionStyle, 0.0f);
		StyleConstants.setFontFamily(descriptionStyle, f.getFamily());
		StyleConstants.setForeground(descriptionStyle, Color.darkGray);
		StyleConstants.setFontSize(descriptionStyle, f.getSize() - 2);

		// Replaces the four-column placeholder model set in initComponents. The renderer is
		// attached only after this call, because setting the model rebuilds the columns and column
		// 0 must be the palette column.
		jTable1.setModel(paletteTableModel);

		TableCellRenderer renderer = new LabelRenderer();
		TableColumn tcol = jTable1.getColumnModel().getColumn(0);
		tcol.setCellRenderer(renderer);

		setBackground(new Color(149, 230, 190));

		jTable1.setRowSelectionAllowed(true);
		jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jTable1.setRowHeight(MINIMUM_ROW_HEIGHT);
		// canImport returns true whatever flavors are offered.
		jTable1.setTransferHandler(new TransferHandler() {

			@Override
			public boolean canImport(JComponent comp, DataFlavor[] flavors) {
				return true;
			}

		});
	}

	/**
	 * Use this factory rather than the constructor: the drag recognizer and the edge-preference
	 * listener are attached only here.
	 */
	public static EditorPaletteListView createEditorPaletteListView() {
		final EditorPaletteListView view = new EditorPaletteListView();
		view.jTable1.getTableHeader().setReorderingAllowed(false);

		DragSource source = DragSource.getDefaultDragSource();
		source.createDefaultDragGestureRecognizer(view.jTable1,
				DnDConstants.ACTION_COPY, new DragGestureListener() {

					@Override
					public void dragGestureRecognized(DragGestureEvent dge) {
						// The transferable is null when nothing is selected or an annotation cell
						// could not be built; in that case no drag starts.
						Transferable temp = view.getTransferable();

						if (temp != null) {
							dge.startDrag(null, temp);
						}
					}
				});

		view.jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Remember the selected edge type as a preference.
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				// In single-selection mode the max index is the selected row; it is -1 when the
				// selection is cleared.
				int i = lsm.getMaxSelectionIndex();
				if (i != -1) {
					EditorPaletteItem selectedItem = (EditorPaletteItem) view.jTable1.getModel().getValueAt(i, 1);
					if (selectedItem instanceof WorkflowEdge) {
						WorkflowEdge edge = (WorkflowEdge) selectedItem;
						if (edge != null && edge.getObjectName() != null) {
							Sitpm.setPreference("workflow-edge", edge.getObjectName());
						}
					}
				}
			}
		});
		return view;
	}

	/**
	 * Rows are appended and reported to the table as a one-row insertion at the new last index.
	 * Each added WorkflowEdge re-runs the selection restore, so the remembered edge becomes
	 * selected once its item arrives.
	 */
	public void addItem(EditorPaletteItem item) {
		editorItems.add(item);
		paletteTableModel.fireTableRowsInserted(editorItems.size() - 1, editorItems.size() - 1);

		// Restore the remembered edge selection.
		if (item instanceof WorkflowEdge) {
			String currentEdge = Sitpm.getPreference("workflow-edge");
			setSelectedEdge(currentEdge);
		}
	}

	/**
	 * Scans every row. changeSelection without toggle or extend replaces the selection, so if
	 * several rows match, the last one stays selected. Selecting a row also fires the preference
	 * listener, which writes back the same name.
	 */
	public void setSelectedEdge(String name) {
		int rows = jTable1.getRowCount();
		int col = 1;
		// Without a name, fall back to the "Basic" edge.
		for (int i = 0; i < rows; i++) {
			EditorPaletteItem item = (EditorPaletteItem) jTable1.getModel().getValueAt(i, col);
			if (item instanceof WorkflowEdge) {
				if (name == null || "".equals(name)) {
					if (item.getName().equals("Basic")) {
						jTable1.changeSelection(i, col, false, false);
					}
				} else {
					if (item.getName().equals(name)) {
						jTable1.changeSelection(i, col, false, false);
					}
				}
			}
		}
	}

	/**
	 * Builds what a drag carries for the selected item. A gadget becomes a dashboard transferable.
	 * An annotation is instantiated by class name and asked to create its cell. Any other item
	 * becomes a 32x32 vertex whose style is the shape plus the image name; for example, shape null
	 * and image icon.png give "task;image=icon.png".
	 */
	private Transferable getTransferable() {
		// Depends on XTable for easy access to the selected object.
		EditorPaletteItem item = (EditorPaletteItem) ((XTable) jTable1).getSelectedObject();
		if (item == null) {
			return null;
		}
		// Switch the Transferable type
		if (item instanceof GadgetPaletteInfo) {
			DashboardGadgetTransferable t = new DashboardGadgetTransferable(
					(GadgetPaletteInfo) item);
			return t;
		} else {
			mxCell cell = null;
			mxGraphTransferable t = null;

			if (item instanceof WorkflowAnnotation) {
				try {
					WorkflowAnnotation w = (WorkflowAnnotation) item;
					String cn = w.getAnnotationClassname();
					// The named class is built with Class.newInstance, so it needs an accessible
					// no-argument constructor. Any failure is printed, and the null cell then ends
					// the drag.
					Annotation a = (Annotation) Class.forName(cn).newInstance();

					cell = a.create();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if (cell == null) {
					return null;
				}
				t = new mxGraphTransferable(new Object[] { cell }, cell.getGeometry());
			} else {
				String shape = item.getShape();
				if (shape == null) {
					shape = "task";
				}

				cell = new mxCell(item, new mxGeometry(0, 0, 32, 32), shape + ";image=" + item.getImageName());

				cell.setVertex(true);

				t = new mxGraphTransferable(new Object[] { cell }, new mxGeometry(0, 0, 32, 32));
			}
			return t;

		}

	}

	private JScrollPane jScrollPane1;

	/**
	 * At runtime this is an XTable; getTransferable and the renderer cast to XTable and rely on
	 * it.
	 */
	private JTable jTable1;

	private void initComponents() {
		jScrollPane1 = new JScrollPane();
		// The header override gives the table the compact 16-pixel EpTableHeader.
		jTable1 = new XTable(paletteTableModel) {
			// Use a compact header.
			@Override
			protected JTableHeader createDefaultTableHeader() {
				return new EpTableHeader(columnModel);
			}
		};

		// Placeholder model only; the constructor replaces it with paletteTableModel right after
		// this method returns.
		jTable1.setModel(new DefaultTableModel(new Object[][] {
				{ null, null, null, null }, { null, null, null, null },
				{ null, null, null, null }, { null, null, null, null } },
				new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));
		jTable1.setSelectionBackground(new Color(182, 193, 245));
		jTable1.setSelectionForeground(new Color(173, 179, 209));
		jScrollPane1.setViewportView(jTable1);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 415, Short.MAX_VALUE));
		layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 315, Short.MAX_VALUE));
	}

}
