/*
 * Serializable holder for an int boot value and three float values named one, five and fifteen,
 * each with a plain getter and setter; objectID is the fixed number 2003.
 */
package com.dallara.situate;

import java.io.Serializable;

/**
 * This class is used to store server uptime data for Djinn.
 */
public class UptimeData implements Serializable, Cloneable {
  public int getBoot() {
    return boot;
  }

  public void setBoot(int boot) {
    this.boot = boot;
  }

  public float getFifteen() {
    return fifteen;
  }

  public void setFifteen(float fifteen) {
    this.fifteen = fifteen;
  }

  public float getFive() {
    return five;
  }

  public void setFive(float five) {
    this.five = five;
  }

  public float getOne() {
    return one;
  }

  public void setOne(float one) {
    this.one = one;
  }

  private int boot;
  private float one;
  private float five;
  private float fifteen;
  
  public static final int objectID = 2003;
}
