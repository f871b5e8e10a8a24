/*
 * Pairs two mutable ints: fg is read and written as the primary state, and bg as the secondary
 * state.
 */
package com.dallara.sitpm.graph.logmodel;

public class AggState {
    private int fg = 0;
    private int bg = 0;
    
    public AggState(int fg, int bg) {
        this.fg = fg;
        this.bg = bg;
    }
    
    public int getSecondaryState() {
        return bg;
    }

    public void setSecondaryState(int bg) {
        this.bg = bg;
    }

    public int getPrimaryState() {
        return fg;
    }

    public void setPrimaryState(int fg) {
        this.fg = fg;
    }
    
    /**
     * Prints primary before secondary, so fg 3 and bg 1 give "Primary = 3, Secondary = 1".
     */
    public String toString() {
        return "Primary = "+fg+", Secondary = "+bg;
    }
}
