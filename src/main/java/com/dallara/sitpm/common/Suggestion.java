/*
 * Holds a display name, icon and read-only flag for one suggestion, and orders suggestions first
 * by an icon rank, then by name.
 */
package com.dallara.sitpm.common;

import com.dallara.sitpm.SitpmUtils;

import javax.swing.ImageIcon;

public class Suggestion implements Comparable {

  private String name;
  private ImageIcon icon;
  private boolean readOnly;

  public Suggestion(String displayValue, ImageIcon icon,
                    boolean readOnly) {
    this.name = displayValue;
    this.icon = icon;
    this.readOnly = readOnly;
  }

  public ImageIcon getIcon() {
    return icon;
  }

  public void setIcon(ImageIcon icon) {
    this.icon = icon;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public boolean isReadOnly() {
    return readOnly;
  }

  public void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
  }

  /**
   * Compares icon identity against four SitpmUtils images: the two with a true first argument rank
   * 1, the two with false rank 5, and any other icon 10. Lower ranks sort first, so a rank-1
   * suggestion comes before a rank-10 one whatever their names.
   */
  private int icScore(){
    if(icon==SitpmUtils.getFsImage(true, true)) return 1;
    if(icon==SitpmUtils.getFsImage(true, false)) return 1;
    if(icon==SitpmUtils.getFsImage(false, true)) return 5;
    if(icon==SitpmUtils.getFsImage(false, false)) return 5;
    return 10;
  }

  @Override
  public int compareTo(Object o) {
    Suggestion other = ((Suggestion)o);

    int leftScore = icScore();
    int rightScore = other.icScore();

    if(leftScore<rightScore) return -1;
    if(leftScore>rightScore) return 1;

    return name.compareTo(other.name);
  }
}
