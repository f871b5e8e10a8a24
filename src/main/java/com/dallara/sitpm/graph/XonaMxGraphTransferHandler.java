/*
 * Copies and pastes cells of a workflow graph editor, keeping the workflow's names and references
 * consistent in the pasted graph. createTransferable clones the selected cells into a
 * XonaMxGraphTransferable that also carries the source pane's workflow. On paste or drop,
 * importData sends that payload to _importData. _importData clones each cell value, gives new
 * names to tasks, triggers and edges whose names clash, copies the matching refiners into the
 * target workflow, and rewrites arrow and join-task references. Then importGraphTransferable
 * applies the pane's paste offset and hands over to the base handler.
 */
package com.dallara.sitpm.graph;

import com.mxgraph.model.mxCell;
import com.mxgraph.swing.handler.mxGraphTransferHandler;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.swing.util.mxGraphTransferable;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.view.mxGraph;
import com.dallara.sitpm.graph.helper.MxGraphHelper;
import com.dallara.sitpm.graph.logview.WorkflowLogView;
import com.dallara.situate.JSONUtils;
import com.dallara.wf.AnnotationConfigObject;
import com.dallara.wf.Workflow;
import com.dallara.wf.WorkflowConfigObject;
import com.dallara.wf.config.ArrowAnnotationConfig;
import com.dallara.wf.config.JoinConfig;
import com.dallara.wf.config.ManualTriggerConfig;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class XonaMxGraphTransferHandler extends mxGraphTransferHandler {

	private static final Log log = LogFactory.getLog(XonaMxGraphTransferHandler.class);
	/**
	 * Source pane: its workflow is attached to every copy, and its paste offset is used on every
	 * import.
	 */
	WorkflowEditorPane workflowEditorPane;

	public XonaMxGraphTransferHandler(WorkflowEditorPane wep) {
		workflowEditorPane = wep;
	}

	/* override to log import */
	@Override
	public boolean canImport(JComponent comp, DataFlavor[] flavors) {

		// Null entries are skipped, and an empty array falls through to the debug log, so the
		// result is false.
		for (int i = 0; i < flavors.length; i++) {
			// This is the custom local flavor for mxGraphTransferable
			if (flavors[i] != null && flavors[i].equals(mxGraphTransferable.dataFlavor)) {
				return true;
			}
		}
		log.debug("Unable to import via cut/paste, data flavor is unsupported");
		return false;
	}

	@Override
	public int getSourceActions(JComponent jc) {
		return super.getSourceActions(jc);
	}

	@Override
	public boolean importData(JComponent component, Transferable t) {
		boolean result = false;
		// do nothing for local DND operations
		if (isLocalDrag()) {
			result = true;
		}
		else {
			try {
				// Inherited bookkeeping that counts repeated imports of the same transferable,
				// which the base import uses when it offsets cells.
				updateImportCount(t);
				if (component instanceof mxGraphComponent) {
					mxGraphComponent graphComponent = (mxGraphComponent) component;

					if (component instanceof WorkflowEditorPane.JobGraphComponent) {
						WorkflowEditorPane.JobGraphComponent target = (WorkflowEditorPane.JobGraphComponent) component;
						if (target.getWorkflowEditorPane() != null) {
							Workflow targetWorkflow = target.getWorkflowEditorPane().getWorkflow();
							// A workflow that cannot be serialised only produces a log entry, so a
							// failure in logging never aborts the drop.
							try {
								log.info("Dropped on: " + JSONUtils.convertToJSON(2, null, targetWorkflow));
							}
							catch (Throwable tx) {
								log.info("Unable to log drop workflow", tx);
							}
						}
					}

					if (graphComponent.isEnabled() && t.isDataFlavorSupported(XonaMxGraphTransferable.dataFlavor)) {

						// A XonaMxGraphTransferable takes the renaming path. Any other payload is
						// read again through the plain mxGraph flavor and is imported only when it
						// holds cells.
						if (t.getTransferData(XonaMxGraphTransferable.dataFlavor) instanceof XonaMxGraphTransferable) {

							XonaMxGraphTransferable xt = (XonaMxGraphTransferable) t
									.getTransferData(XonaMxGraphTransferable.dataFlavor);

							if (component instanceof WorkflowEditorPane.JobGraphComponent) {
								WorkflowEditorPane.JobGraphComponent target = (WorkflowEditorPane.JobGraphComponent) component;
								if (target.getWorkflowEditorPane() != null) {
									Workflow targetWorkflow = target.getWorkflowEditorPane().getWorkflow();
									try {
										log.info("Before import on: " + JSONUtils.convertToJSON(2, null, targetWorkflow));
									}
									catch (Throwable tx) {
										log.info("unable to log import", tx);
									}
								}
							}

							result = _importData(component, xt);
						}
						else {
							mxGraphTransferable xt = (mxGraphTransferable) t
									.getTransferData(mxGraphTransferable.dataFlavor);
							if (xt.getCells() != null) {
								result = importGraphTransferable(graphComponent, xt);
							}
						}
					}
				}
			} catch (Exception ex) {
				// Any failure while reading or importing leaves the result false.
				log.error("Unable to import data either through cut/paste or dnd, ", ex);
			}
		}

		return result;
	}

	/**
	 * Returns a transferable object that contains the graph cells in the form of a
	 * cloned array.
	 * 
	 */
	@Override
	public Transferable createTransferable(JComponent c) {
		if (c instanceof mxGraphComponent) {
			mxGraphComponent graphComponent = (mxGraphComponent) c;
			mxGraph graph = graphComponent.getGraph();

			// An empty selection, or a selection with no exportable cells, returns null, so no
			// transfer starts.
			if (!graph.isSelectionEmpty()) {
				// The cells are kept in the inherited originalCells field, which the base handler
				// reads when the export finishes.
				originalCells = graphComponent.getExportableCells(graph.getSelectionCells());

				if (originalCells.length > 0) {
					ImageIcon icon = (transferImageEnabled) ? createTransferableImage(
							graphComponent, originalCells) : null;

					return createXonaMxGraphTransferable(graphComponent, originalCells, icon);
				}
			}
		}

		return null;
	}

	protected XonaMxGraphTransferable createXonaMxGraphTransferable(
			mxGraphComponent graphComponent, Object[] cells, ImageIcon icon) {
		mxGraph graph = graphComponent.getGraph();
		mxPoint tr = graph.getView().getTranslate();
		double scale = graph.getView().getScale();

		// Cell bounds for translation
		mxRectangle bounds = graph.getPaintBounds(cells);
		bounds.setX(bounds.getX() / scale - tr.getX());
		bounds.setY(bounds.getY() / scale - tr.getY());
		bounds.setWidth(bounds.getWidth() / scale);
		bounds.setHeight(bounds.getHeight() / scale);
		// The payload gets clones, so later edits to the source graph do not change it. The source
		// workflow travels with them so that a paste can look up its refiners.
		XonaMxGraphTransferable xt = new XonaMxGraphTransferable(
				graphComponent.getGraph().cloneCells(cells), bounds, icon, workflowEditorPane.getWorkflow());
		return xt;
	}

	@Override
	public void exportDone(JComponent component, Transferable t, int action) {
		super.exportDone(component, t, action);
	}

	@Override
	protected Object[] importCells(mxGraphComponent graphComponent,
			mxGraphTransferable gt, double dx, double dy) {
		return super.importCells(graphComponent, gt, dx, dy);
	}

	@Override
	protected boolean importGraphTransferable(mxGraphComponent graphComponent,
			mxGraphTransferable gt) {

		Point offset = workflowEditorPane.getPasteOffset();
		// Without an offset from the pane, the handler's current offset stays in use. A value set
		// here also stays as handler state for later imports.
		if (offset != null) {
			setOffset(offset);
		}
		return super.importGraphTransferable(graphComponent, gt);
	}

	/**
	 * Flattens a cell and all its descendants depth first, parent before children: a group g with
	 * children a and b gives [g, a, b]. Every object must be an mxCell, or the cast throws.
	 */
	private void buildAllCells(ArrayList<Object> cells, Object o) {
		mxCell c = (mxCell) o;
		cells.add(o);
		for (int i = 0; i < c.getChildCount(); i++) {
			buildAllCells(cells, c.getChildAt(i));
		}
	}

	/**
	 * Requires a JobGraphComponent target. Any other component throws a RuntimeException, which
	 * importData catches, and the result is then false. The values edited here belong to the same
	 * mxCell objects that xt holds, so the final import sees every change.
	 */
	private boolean _importData(JComponent component, XonaMxGraphTransferable xt) {

		WorkflowEditorPane.JobGraphComponent target = null;
		Workflow targetWorkflow = null;

		if (component instanceof WorkflowEditorPane.JobGraphComponent) {
			target = (WorkflowEditorPane.JobGraphComponent) component;
			if (target.getWorkflowEditorPane() != null) {
				targetWorkflow = target.getWorkflowEditorPane().getWorkflow();
			}
		}

		if (target == null) {
			throw new RuntimeException("XonaMxGraphHandler could not find editor pane");
		}

		// Only the target's top-level cells under the default parent are checked for name clashes.
		Object[] targetCells = target.getGraph().getChildCells(target.getGraph().getDefaultParent());

		// handle all ref names via mapping
		ArrayList<Object> cax = new ArrayList<Object>();

		Object ca[] = xt.getCells();
		for (int i = 0; i < ca.length; i++) {
			buildAllCells(cax, ca[i]);
		}
		Object[] cells = cax.toArray();

		System.out.println("CELLS in graph: " + cells.length);

		// nameMap maps each old task or trigger name to its replacement, and annotationIds maps
		// each old annotation id to its clone's id. an collects every name assigned so far in this
		// paste.
		HashMap<String, String> nameMap = new HashMap<String, String>();
		HashMap<String, String> annotationIds = new HashMap<String, String>();

		Vector<String> an = new Vector<String>();
		// assign name values
		for (int i = 0; i < cells.length; i++) {
			mxCell c = (mxCell) cells[i];
			Object o = c.getValue();
			if (o instanceof Annotation) {

				Annotation a = null;
				try {
					a = (Annotation) o;
					String was = a.getId();
					// The clone's id is recorded against the old id. If clone throws, a still
					// holds the original annotation, which is put back, and no mapping is
					// recorded.
					a = (Annotation) a.clone();
					annotationIds.put(was, a.getId());
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
				c.setValue(a);
			}
			else
				if (o instanceof Workflow.TaskRef) {
					Workflow.TaskRef tr = (Workflow.TaskRef) o;
					tr = (Workflow.TaskRef) tr.clone();
					String tn = tr.getTaskName();
					// A null or empty name is also replaced and recorded as a key. A name with no
					// clash is kept and left out of nameMap.
					if (tn == null || tn.length() == 0 || (MxGraphHelper.nameExists(targetCells, tn, false))) {
						String name = MxGraphHelper.getN(target.getGraph(), "Task_", an);
						tr.setTaskName(name);
						nameMap.put(tn, name);
					}
					an.add(tr.getTaskName());
					c.setValue(tr);
					// Refiners are matched by the old task name, cloned, renamed to the task's
					// final name, and appended to the target workflow's refiner list. Nothing is
					// appended when there is no target workflow.
					if (hasRefiner(xt.getSourceWorkflow(), tn)) {
						List<Workflow.RefinerRef> addRefs = new ArrayList<>();
						ArrayList<Workflow.RefinerRef> rr = getRefinersForTask(xt.getSourceWorkflow(), tn);
						for (Workflow.RefinerRef refiner : rr) {
							Workflow.RefinerRef copyRefiner = (Workflow.RefinerRef) refiner.clone();
							copyRefiner.setRefinerName(tr.getTaskName());
							if (targetWorkflow != null) {
								addRefs.add(copyRefiner);
							}
						}
						if (targetWorkflow != null) {
							List<Workflow.RefinerRef> refiners = targetWorkflow.getRefiners();
							refiners.addAll(addRefs);
						}
					}
				}
				else
					if (o instanceof Workflow.TriggerRef) {
						Workflow.TriggerRef tr = (Workflow.TriggerRef) o;
						tr = (Workflow.TriggerRef) tr.clone();

						// A manual trigger without a config gets a new one, so the cast below
						// always finds a ManualTriggerConfig.
						if (tr.isTriggerManual() && tr.getTriggerConfig() == null) {
							tr.setTriggerConfig(new ManualTriggerConfig());
						}

						String tn = tr.getTriggerName();
						if (tn == null || tn.length() == 0
								|| (MxGraphHelper.nameExists(targetCells, tn, false))) {
							String name = MxGraphHelper.getN(target.getGraph(), "Trigger_", an);
							tr.setTriggerName(name);
							nameMap.put(tn, name);
						}
						if (tr.isTriggerManual()) {
							ManualTriggerConfig mtc = (ManualTriggerConfig) tr.getTriggerConfig();
							// Only one default trigger is kept: if the target workflow already has
							// a default trigger config, the pasted trigger's default flag is
							// cleared.
							if (mtc.isDefault() && (MxGraphHelper.getDefaultTriggerConfig(targetWorkflow) != null)) {
								mtc.setDefault(false);
							}
						}
						an.add(tr.getTriggerName());
						c.setValue(tr);
					}
					else
						if (o instanceof Workflow.EdgeRef) {
							// Edge renames are not added to nameMap. The edge style is recomputed
							// from the target pane's log view.
							Workflow.EdgeRef tr = (Workflow.EdgeRef) o;
							tr = (Workflow.EdgeRef) tr.clone();
							String tn = tr.getEdgeName();
							if (tn == null || tn.length() == 0
									|| (MxGraphHelper.nameExists(targetCells, tn, true))) {
								String name = MxGraphHelper.getN(target.getGraph(), "Edge_", an);
								tr.setEdgeName(name);
							}
							an.add(tr.getEdgeName());
							c.setValue(tr);

							WorkflowLogView wlv = target.getWorkflowEditorPane().getLogView();
							c.setStyle(MxGraphHelper.getEdgeStyle(wlv, tr));

						}
		}

		// A second pass is needed because all renames must be known before references are
		// rewritten, and an arrow may point at a cell that comes later in the array.
		for (int i = 0; i < cells.length; i++) {
			mxCell c = (mxCell) cells[i];

			Object o = c.getValue();
			if (o instanceof ArrowAnnotation) {

				ArrowAnnotation aa = (ArrowAnnotation) o;
				ArrowAnnotationConfig ac = (ArrowAnnotationConfig) aa.getConfig();

				AnnotationConfigObject.AttachPoint src = ac.getSourcePoint();
				String p = src.getAttachedTo();

				if (p != null) {
					// Task and trigger renames are checked first, then annotation ids. An attach
					// point with no mapping is left unchanged: an arrow attached to Task_1,
					// renamed to Task_4, gets a new AttachPoint("Task_4").
					String n = nameMap.get(p);
					if (n == null) {
						n = annotationIds.get(p);
					}

					if (n != null) {
						ac.setSourcePoint(new AnnotationConfigObject.AttachPoint(n));
					}
				}

				AnnotationConfigObject.AttachPoint dest = ac.getDestPoint();
				p = dest.getAttachedTo();
				if (p != null) {
					String n = nameMap.get(p);

					if (n == null) {
						n = annotationIds.get(p);
					}

					if (n != null) {
						ac.setDestPoint(new AnnotationConfigObject.AttachPoint(n));
					}
				}
			}

			if (o instanceof Workflow.TaskRef) {
				Workflow.TaskRef tr = (Workflow.TaskRef) o;

				// The values here are the clones set in the first pass.
				if (tr.getTaskClassname().endsWith(".JoinTask")) {
					JoinConfig jt = (JoinConfig) tr.getTaskConfig();
					if (jt.getMatchingSplitTask() != null) {
						// only follow a rename; an unrenamed split task keeps its name
						String renamed = nameMap.get(jt.getMatchingSplitTask());
						if (renamed != null) {
							jt.setMatchingSplitTask(renamed);
						}
					}
				}

				WorkflowConfigObject wco = tr.getTaskConfig();
				if (wco != null) {
					// Every rename in this paste is passed to the task's config, including renames
					// of triggers.
					for (Map.Entry<String, String> e : nameMap.entrySet()) {
						wco.taskRenamed(e.getKey(), e.getValue());
					}
				}
			}
		}

		// Uses this class's override, so the pane's paste offset also applies to renamed payloads.
		return importGraphTransferable((mxGraphComponent) component, xt);
	}

	/**
	 * Returns on the first refiner whose name equals taskName. A null taskName never matches.
	 */
	protected boolean hasRefiner(Workflow wf, String taskName) {
		for (Workflow.RefinerRef rr : wf.getRefiners()) {
			if (rr.getRefinerName().equals(taskName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns a new list that keeps the source order. It is empty when wf is null or no refiner
	 * matches.
	 */
	protected ArrayList<Workflow.RefinerRef> getRefinersForTask(Workflow wf, String task) {
		ArrayList<Workflow.RefinerRef> ra = new ArrayList<Workflow.RefinerRef>();
		if (wf != null) {
			for (Workflow.RefinerRef r : wf.getRefiners()) {
				if (r.getRefinerName().equals(task)) {
					ra.add(r);
				}
			}
		}
		return ra;
	}
}
