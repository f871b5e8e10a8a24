/*
 * Combo box for choosing a workflow entry whose editor type is x-systemd and which lies in the
 * group hierarchy of a given node. show fills and sorts the items and then applies any value
 * stored by setApplication, so the value may be set before or after show. Values travel as
 * AnnotatedString text whose value is the entry id.
 */
package com.dallara.sitpm.common;

import com.dallara.sitpm.datamodel.WorkflowEntry;
import com.dallara.sitpm.datamodel.WorkflowModel;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.tree.WorkflowGroupNode;
import com.dallara.sitpm.tree.WorkflowQueueNode;
import com.dallara.situate.AnnotatedString;
import com.dallara.situate.AnnotatedStringException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

import javax.swing.JComboBox;

public class XApplicationChooser extends JComboBox {

  class Item {
    public String name;
    public String id;
    public boolean unique = true;
    @Override
    public String toString() {
      if (!unique)
        return name+" ("+id+")";
      return name;
    }
    /**
     * Equality and hash use only id, so display state does not affect them.
     */
    @Override
    public int hashCode() {
      int hash = 3;
      hash = 79 * hash + Objects.hashCode(id);
      return hash;
    }
    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (getClass() != obj.getClass()) {
        return false;
      }
      final Item other = (Item)obj;
      if (!Objects.equals(this.id, other.id)) {
        return false;
      }
      return true;
    }
  }

  ArrayList<Item> items = new ArrayList<>();

  public void show(Node baseNode) {
    System.out.println("Show called for base Node: "+baseNode);
    WorkflowModel m = baseNode.getDataModel().getWorkflowModel();

    String gid = "";

    // Queue nodes use group id "1", group nodes use their own group's id, and any other node uses
    // the empty string.
    if (baseNode instanceof WorkflowQueueNode)
      gid = "1";
    else if (baseNode instanceof WorkflowGroupNode)
      gid = ((WorkflowGroupNode)baseNode).getGroup().getId();

    for (WorkflowEntry wi : m.getList()) {
      if (wi.getEditorType()!=null
          && wi.getEditorType().equals("x-systemd")
          && m.inGroupHierarchy(wi,gid)) {
        Item i = new Item();
        i.name = wi.getName();
        i.id   = wi.getId();
        // Items sharing a name are shown with their id.
        for (Item existing : items) {
          if (existing.name.equals(i.name))
            existing.unique = i.unique = false;
        }
        items.add(i);
      }
    }

    // Sorts by displayed text, so namesakes are ordered by their id as a string: "Run (12)" comes
    // before "Run (7)".
    Collections.sort(items, new Comparator() {
      @Override
      public int compare(Object o1, Object o2) {
        Item item1 = (Item) o1;
        Item item2 = (Item) o2;
        return item1.toString().compareTo(item2.toString());
      }
    });

    for (Item ix : items) {
      addItem(ix);
    }

    doInitV();
  }

  private void doInitV() {
    if (initValue == null)
      return;
    AnnotatedString annotated = new AnnotatedString();
    try {
      annotated.setString(initValue);
    } catch (AnnotatedStringException ex) {
    }
    String id = annotated.getValue();
    int index = 0;
    for (Item item : items) {
      // There is no break, so the last item with a matching id is selected; no match leaves the
      // selection unchanged.
      if(item.id.equals(id)) {
        setSelectedIndex(index);
      }
      index++;
    }
  }

  public String initValue = null;

  public void setApplication(String s) {
    initValue=s;
    doInitV();
  }

  /**
   * Needs a selected item; the result carries its id as the value and its name as hint 0.
   */
  public String getApplication() {
    AnnotatedString annotated = new AnnotatedString();
    Item item = (Item)getSelectedItem();
    annotated.setValue(item.id);
    annotated.setHint(0, item.name);
    return annotated.getString();
  }
}
