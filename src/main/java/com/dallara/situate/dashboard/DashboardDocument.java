package com.dallara.situate.dashboard;

import com.dallara.situate.Acl;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Clones are deep copies. A cloned document shares no list, gadget or acl with its source.
 */
public class DashboardDocument implements Serializable, Cloneable{

	public DashboardDocument(){
		super();
	}
	/**
	 * @return the version
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * @return the gadgets
	 */
	public ArrayList<Gadget> getGadgets() {
		return gadgets;
	}

	/**
	 * @param gadgets the gadgets to set
	 */
	public void setGadgets(ArrayList<Gadget> gadgets) {
		this.gadgets = gadgets;
	}
	

		/**
	 * @return the rowWidths
	 */
	public ArrayList<Integer> getRowWidths() {
		return rowWidths;
	}

	/**
	 * @param rowWidths the rowWidths to set
	 */
	public void setRowWidths(ArrayList<Integer> rowWidths) {
		this.rowWidths = rowWidths;
	}

	/**
	 * @return the colWidths
	 */
	public ArrayList<Integer> getColWidths() {
		return colWidths;
	}

	/**
	 * @param colWidths the colWidths to set
	 */
	public void setColWidths(ArrayList<Integer> colWidths) {
		this.colWidths = colWidths;
	}


	/**
	 * @return the acl
	 */
	public Acl getAcl() {
		return acl;
	}

	/**
	 * @param acl the acl to set
	 */
	public void setAcl(Acl acl) {
		this.acl = acl;
	}
	
	/**
	 * Copies the widths element by element and clones each gadget and the acl, so changes to the
	 * copy never reach this document. A null acl stays null in the copy.
	 */
	public Object clone(){
		DashboardDocument d = new DashboardDocument();
		d.version=this.version;
		for (Integer i : this.rowWidths){
			d.rowWidths.add(i);
		}
		for (Integer i : this.colWidths){
			d.colWidths.add(i);
		}

		for (Gadget g : this.gadgets){
			d.gadgets.add((Gadget)g.clone());
		}
		if (acl!=null){
			d.acl = acl.clone();
		} else {
			d.acl = null;
		}
		return d;
	}
	
	/**
	 * A new document is at version 1, with empty lists and no acl. The getters return these lists
	 * themselves, not copies.
	 */
	private int version = 1;
	private ArrayList<Integer> rowWidths = new ArrayList<Integer>();
	private ArrayList<Integer> colWidths = new ArrayList<Integer>();
	private ArrayList<Gadget> gadgets = new ArrayList<Gadget>();
	private Acl acl= null;
}
