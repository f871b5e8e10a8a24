/*
 * Keeps one lazily created controller driving a non-modal hints dialog. setClassName looks up
 * class metadata, then setString refills the dialog with that class's members whose names start
 * with the typed prefix, and an empty prefix keeps them all. setClassName must run first, since
 * currentClass starts unset.
 */
package com.dallara.sitpm.common;

import com.dallara.situate.metasel.ClassMember;
import com.dallara.situate.metasel.ClassType;
import com.dallara.situate.metasel.MetaHelper;

import java.awt.Point;

public class CodeHintsController {
  private CodeHintsDialog dialog = null;

  private static CodeHintsController controller = null;

  protected CodeHintsController() {
    dialog = new CodeHintsDialog(null, false);
    // helper is already set here, because field initializers run before the constructor body.
    helper.setupTest();
  }

  public static CodeHintsController instance(){
    if(controller==null){
      controller = new CodeHintsController();
    }
    return controller;
  }

  public void setString(String string){
    dialog.clearList();
    for(ClassMember m : currentClass.getMembers()){
      if(!string.equals("") && !m.getName().startsWith(string)){
        continue;
      }
      dialog.addList(m);
    }
  }

  public void setClassName(String classname){
    currentClass = helper.getClassType(classname);
  }

  public void show(){
    dialog.setVisible(true);
  }

  public void hide(){
    dialog.setVisible(false);
  }

  public void setPosition(Point p){
    dialog.setLocation(p);
  }

  MetaHelper helper = new MetaHelper();

  ClassType currentClass;

}
