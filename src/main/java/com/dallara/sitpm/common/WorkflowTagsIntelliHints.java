/*
 * Completion hints for a text component, built on JIDE's ListDataIntelliHints, with a tinted hints
 * popup and a way to offer all tags except a given set.
 */
package com.dallara.sitpm.common;

import com.jidesoft.hints.ListDataIntelliHints;

import java.awt.Color;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

public class WorkflowTagsIntelliHints extends ListDataIntelliHints{

  public WorkflowTagsIntelliHints(JTextComponent jtc, Object[] ts) {
    super(jtc, ts);
  }

  public WorkflowTagsIntelliHints(JTextComponent jtc, List list) {
    super(jtc, list);
  }

  @Override
  public JComponent createHintsComponent() {
    JComponent hints = super.createHintsComponent();

    hints.setOpaque(true);
    int r = 58;
    int g = 96;
    int b = 141;

    // Alpha 50 of 255 makes the blue a light translucent tint.
    Color backgroundColor = new Color(r,g,b, 50);
    hints.setBackground(backgroundColor);

    return hints;
  }

  @Override
  public boolean updateHints(Object value) {
    return super.updateHints(value);
  }

  public void setCompletionList(List<String> allTags, List<String> filterTags) {
    // Removes from allTags itself, so the caller's list loses the filtered tags.
    for(String t: filterTags)
      allTags.remove(t);

    setCompletionList(allTags);
  }

}
