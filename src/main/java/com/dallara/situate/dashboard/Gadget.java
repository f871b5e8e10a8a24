package com.dallara.situate.dashboard;

import java.io.Serializable;

public class Gadget implements Serializable, Cloneable{

	public Gadget(){
		super();
	}
	/**
	 * @return the curxPosition
	 */
	public int getXPosition() {
		return curxPosition;
	}
	/**
	 * @param xPosition the X Position to set
	 */
	public void setXPosition(int xPosition) {
		this.curxPosition = xPosition;
	}

	/**
	 * @return the Y Position
	 */
	public int getYPosition() {
		return curyPosition;
	}

	/**
	 * @param yPosition the Y Position to set
	 */
	public void setYPosition(int yPosition) {
		this.curyPosition = yPosition;
	}

	/**
	 * @return the X cols
	 */
	public int getXCols() {
		return curxCols;
	}

	/**
	 * @param xCols the X cols to set
	 */
	public void setXCols(int xCols) {
		this.curxCols = xCols;
	}

	/**
	 * @return the Y rows
	 */
	public int getYRows() {
		return curyRows;
	}

	/**
	 * @param yRows the Y rows to set
	 */
	public void setYRows(int yRows) {
		this.curyRows = yRows;
	}
	/**
	 * @return the factoryClass
	 */
	public String getFactoryClass() {
		return factoryClass;
	}
	/**
	 * @param factoryClass the factoryClass to set
	 */
	public void setFactoryClass(String factoryClass) {
		this.factoryClass = factoryClass;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the gadgetConfig
	 */
	public GadgetConfig getGadgetConfig() {
		return gadgetConfig;
	}
	/**
	 * @param gadgetConfig the gadgetConfig to set
	 */
	public void setGadgetConfig(GadgetConfig gadgetConfig) {
		this.gadgetConfig = gadgetConfig;
	}
	
	/**
	 * Builds a fresh Gadget field by field. The config is cloned, so the copy and this gadget
	 * never share one GadgetConfig.
	 */
	public Object clone(){
		Gadget g = new Gadget();
		g.curxCols = this.curxCols;
		g.curxPosition = this.curxPosition;
		g.curyPosition = this.curyPosition;
		g.curyRows = this.curyRows;
		g.name = this.name;
		g.factoryClass = this.factoryClass != null ? new String(this.factoryClass) : null;
		if (gadgetConfig!=null){
			g.gadgetConfig = (GadgetConfig)this.gadgetConfig.clone();
		} else {
			g.gadgetConfig = null;
		}
		return g;
	}
	/**
	 * Mixes the same seven fields that equals compares, so equal gadgets get equal hashes. A null
	 * name, factoryClass or config adds 0.
	 */
	public int hashCode() {
		int hash = 7;
		hash = 97 * hash + this.curxCols;
		hash = 97 * hash + this.curyRows;
		hash = 97 * hash + this.curxPosition;
		hash = 97 * hash + this.curyPosition;
		hash = 97 * hash + (this.name != null ? this.name.hashCode() : 0);
		hash = 97 * hash + (this.factoryClass != null ? this.factoryClass.hashCode() : 0);
		hash = 97 * hash + (this.gadgetConfig != null ? this.gadgetConfig.hashCode() : 0);
		return hash;
	}
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// Requires exactly the same class, so a subclass instance never equals a Gadget.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Gadget other = (Gadget) obj;
		if (this.curxCols != other.curxCols) {
			return false;
		}
		if (this.curyRows != other.curyRows) {
			return false;
		}
		if (this.curxPosition != other.curxPosition) {
			return false;
		}
		if (this.curyPosition != other.curyPosition) {
			return false;
		}
		if ((this.name == null) ? (other.name != null) : !this.name.equals(other.name)) {
			return false;
		}
		if ((this.factoryClass == null) ? (other.factoryClass != null) : !this.factoryClass.equals(other.factoryClass)) {
			return false;
		}
		// Two configs match when they are the same reference, including both null. Otherwise this
		// config's equals decides.
		if (this.gadgetConfig != other.gadgetConfig && (this.gadgetConfig == null || !this.gadgetConfig.equals(other.gadgetConfig))) {
			return false;
		}
		return true;
	}
	
	/**
	 * A new gadget covers one column and one row at position 0,0.
	 */
	private int curxCols = 1;
	private int curyRows = 1;
	private int curxPosition = 0;
	private int curyPosition = 0;
	private String name;
	private String factoryClass;
	private GadgetConfig gadgetConfig;
}
