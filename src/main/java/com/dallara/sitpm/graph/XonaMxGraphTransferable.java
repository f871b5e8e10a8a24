/*
 * A graph transferable that also carries the workflow its cells were copied from, so a paste can
 * copy that workflow's refiners.
 */
package com.dallara.sitpm.graph;

import com.mxgraph.swing.util.mxGraphTransferable;
import com.mxgraph.util.mxRectangle;
import com.dallara.wf.Workflow;

import java.awt.datatransfer.DataFlavor;

import javax.swing.ImageIcon;

public class XonaMxGraphTransferable extends mxGraphTransferable {

	static {
		try {
			dataFlavor = new DataFlavor(
					"application/x-java-serialized-object; class=com.mxgraph.swing.util.XonaMxGraphTransferable");
		} catch (ClassNotFoundException e) {
		}
	}

	private static final long serialVersionUID = 5123819419918087444L;

	/**
	 * Null when one of the shorter constructors was used.
	 */
	private Workflow sourceWorkflow;

	public XonaMxGraphTransferable(Object[] os, mxRectangle m) {
		super(os, m);
	}

	public XonaMxGraphTransferable(Object[] os, mxRectangle m, ImageIcon ii) {
		super(os, m, ii);
	}

	public XonaMxGraphTransferable(Object[] os, mxRectangle m, ImageIcon ii, Workflow srcWorkflow) {
		super(os, m, ii);
		sourceWorkflow = srcWorkflow;
	}

	public Workflow getSourceWorkflow() {
		return sourceWorkflow;
	}
}
