/*
 * Shows completion hints for a dotted expression typed against a documented class. update walks
 * the expression member by member through each member's return type, fills the list with the
 * members of the class it reaches, and shows an error banner when a step has no documentation. The
 * list sits on the left and an HTML pane on the right, where setClassType and setMember render
 * documentation. The root class from update stays in the field currentClass and heads the page
 * built by setMember.
 */
package com.dallara.sitpm.common;

import com.dallara.situate.metasel.ClassMember;
import com.dallara.situate.metasel.ClassMemberArg;
import com.dallara.situate.metasel.ClassType;
import com.dallara.situate.metasel.MetaHelper;
import com.dallara.situate.metasel.Type;

import java.awt.Dimension;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CodePopupPanel extends JPanel {

  public JComponent component;

  private ClassType currentClass;

  MetaHelper helper = new MetaHelper();

  private String content;

  /** Creates new form CodePopupPanel */
  public CodePopupPanel(JComponent c) {
    this.component = c;
    this.initComponents();
    this.jLabel1.setVisible(false);
    xCodeListPanel1.setComponent(component);
    this.xCodeListPanel1.addListSelectionListener(
        new ListSelectionListener() {
          @Override
          public void valueChanged(ListSelectionEvent lse) {
          }
        }
    );

    try{
      // A failed read is only printed, so construction still completes.
      helper.readDirectory("/opt/situate_trunk/objdoc");
    } catch (Exception ex){
      ex.printStackTrace();
    }

  }

  public void setString(ClassType c, String string){
    clearList();
    if(c==null) return;
    for(ClassMember m : c.getMembers()){
      // An empty prefix keeps every member; otherwise the name must start with it,
      // case-sensitively.
      if(!string.equals("") && !m.getName().startsWith(string)){
        continue;
      }
      addList(m);
    }
  }

  public void update(String classname, String content, String fm){
    currentClass = helper.getClassType(classname);
    this.content = content;
    this.jLabel1.setVisible(false);

    String err = null;

    // The local copy walks the chain while the field keeps the root class.
    ClassType currentClass = this.currentClass;

    boolean endsWithDot = fm.endsWith(".");
    StringTokenizer tokenizer = new StringTokenizer(fm, ".");

    int count = tokenizer.countTokens();

    // Every token but the last is a step; a trailing dot makes all tokens steps. For "a.b" only
    // "a" is walked and "b" becomes the filter, for "a.b." both are walked and all members are
    // listed, and for an empty fm the bound is -1. The loop stops at the first error.
    for(int i=0; err==null && i < (endsWithDot ? count : count -1); i++){
      String token = tokenizer.nextToken();
      // Only an unknown root class can be null here, since a failed later step sets err and ends
      // the loop first.
      if(!(currentClass instanceof ClassType)){
        err = "value is a primative";
        setError(err);
        return;
      }
      ClassMember m = currentClass.getMember(token);
      if(m==null){
        err = "No documentation for this object";
      } else {
        Type returnType = m.getReturnType();
        // Moves to the class documenting the member's return type; if there is none, the walk ends
        // with an error.
        currentClass = helper.getClassType(returnType.getName());
        if(currentClass==null){
          err = "No documentation for this object";
        }
      }
    }

    if(err!=null){
      setError(err);
    } else{
      if(endsWithDot){
        setString(currentClass, "");
      } else if(count>0){
        // The tokenizer now stands on the last token, the partial name being typed.
        String lastPart = tokenizer.nextToken();
        setString(currentClass, lastPart);
      } else{
        // Reached only for an empty fm, which lists every member of the root class.
        setString(currentClass, fm);
      }
    }
    // Also runs after an error, passing whatever class the walk reached, possibly null.
    setClassType(currentClass);
  }

  void setError(String err){
    this.jLabel1.setText(err);
    this.jLabel1.setVisible(true);
  }

  void setClassType(ClassType t){
    parseIt();
    StringBuilder b = new StringBuilder();
    b.append("<html>\n");
    // Only classes whose name starts with a colon get member docs; any other or null class yields
    // an empty HTML body.
    if(t!=null && t.getName().startsWith(":")){
      for(ClassMember m : t.getMembers()){
        b.append("<p style=\"color: #50749E; margin: 5px 0px 0px 2px; font-size: 12px;\">" + m.getName() + "</p>");
        b.append("<p style=\"margin: 3px 0px 5px 2px; font-size: 10px;\">" + m.getDescription() + "</p>");
      }
    }
    b.append("</html>\n");
    setDoc(b.toString());
  }

  void setMember(ClassMember m){
    parseIt();
    StringBuilder b = new StringBuilder();
    b.append("<html>\n");
    // Uses the root class from the last update, not the class reached by walking.
    b.append("<h1>" + currentClass.getName() + "</h1>");
    b.append("<p>" + currentClass.getDescription() + "</p>");
    b.append("<h2>" + m.getName() + "</h2>");
    b.append("<p>" + m.getDescription() + "</p>");
    b.append("<h2>Arguments:</h2>");
    for(ClassMemberArg arg : m.getArgs()){
      b.append(arg.getType().getName() + " <b>" + arg.getName() + "</b><br><p>" + arg.getDescription() + "</p>");
    }
    b.append("</html>");
    setDoc(b.toString());
  }

  void parseIt(){

  }


  private void initComponents() {
    jLabel1 = new javax.swing.JLabel();
    xCodeListPanel1 = new com.dallara.sitpm.common.XCodeListPanel();
    jScrollPane1 = new javax.swing.JScrollPane();
    jEditorPane1 = new javax.swing.JEditorPane();

    // The error label spans both columns on row 0; the list fills column 0 below it and the doc
    // pane fills column 1, which alone has horizontal weight and so takes the spare width.
    setLayout(new java.awt.GridBagLayout());

    jLabel1.setBackground(new java.awt.Color(255, 255, 255));
    jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/error-small.png"))); // NOI18N
    jLabel1.setBorder(javax.swing.BorderFactory.createEtchedBorder());
    jLabel1.setOpaque(true);
    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    add(jLabel1, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weighty = 1.0;
    add(xCodeListPanel1, gridBagConstraints);

    jScrollPane1.setHorizontalScrollBar(null);

    jEditorPane1.setContentType("text/html");
    jScrollPane1.setViewportView(jEditorPane1);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    add(jScrollPane1, gridBagConstraints);

  }

  void setDoc(String text){
    jEditorPane1.setText(text);
  }

  void clearList(){
    xCodeListPanel1.removeAllItems();
  }

  void addList(ClassMember m){
    xCodeListPanel1.addItem(m);
    xCodeListPanel1.revalidate();
  }


  @Override
  public Dimension getPreferredSize() {
    Dimension d = xCodeListPanel1.getPreferredSize();
    // Width is the list's width plus 300 for the doc pane, and height is fixed at 300, so a
    // 150-wide list gives a 450 by 300 panel.
    return new Dimension(d.width + 300, 300);
  }

  @Override
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  private javax.swing.JEditorPane jEditorPane1;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JScrollPane jScrollPane1;
  private com.dallara.sitpm.common.XCodeListPanel xCodeListPanel1;
}
