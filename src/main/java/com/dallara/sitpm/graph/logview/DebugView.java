/*
 * Shows workflow debug records as read-only HTML: a bordered "Source:" label above a scrolling
 * editor pane. go creates a view and opens it in the output area. A caller then passes one
 * DebugRecord or an array of them to setDebugInfo, which sets the label, builds an HTML body with
 * the appendRecord overloads (each value escaped through esc) and gives it to setHTMLText.
 * setHTMLText clears the shared HTMLDocument and inserts the new body through the same
 * HTMLEditorKit, so each call replaces what the previous call showed.
 */
package com.dallara.sitpm.graph.logview;

import com.dallara.sitpm.EditorIdentifiable;
import com.dallara.sitpm.EditorIdentity;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.Theme;
import com.dallara.sitpm.common.NaturalStringComparator;
import com.dallara.sitpm.datamodel.WorkflowEntryInterface;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.workflow.search.FindCriteria;
import com.dallara.wf.var.log.DebugRecord;
import com.dallara.wf.var.log.ParamRecordEntry;
import com.dallara.wf.var.log.RecordEntry;
import com.dallara.wf.var.log.ResultRecordEntry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class DebugView extends JPanel implements EditorIdentifiable
{
    EditorIdentity      id;

    WaitHelper          wh;

    /**
     * Scroll step in pixels, used by ThisScrollPanel when firstLabel is null.
     */
    int                 scrollSize  = 10;

    /**
     * setHTMLText turns every occurrence of this into a <br>, so newlines inside record values
     * still break lines once rendered.
     */
    private String SEPARATOR = "\n";
    HTMLEditorKit kit;
    HTMLDocument doc;
    
    public DebugView()
    {
        // initComponents must run before the pane and scroll pane are configured below, because it
        // creates them; internal already exists here because field initializers run before the
        // constructor body.
        initComponents();
        wh = new WaitHelper(internal);
        jScrollPane1.setWheelScrollingEnabled(true);
        jEditorPane1.setEditable(false);
        jEditorPane1.setContentType("text/html");
        
        kit = new HTMLEditorKit();
        doc = new HTMLDocument();
        StyleSheet styleSheet = kit.getStyleSheet();

        kit.setStyleSheet(styleSheet);
        jEditorPane1.setEditorKit(kit);
        jEditorPane1.setDocument(doc);
    }

    /**
     * Panel for a scroll pane's viewport that follows the viewport's width and keeps its own
     * preferred height, so content wraps horizontally and scrolls vertically.
     */
    public class ThisScrollPanel extends javax.swing.JPanel implements Scrollable
    {
        public Dimension getPreferredScrollableViewportSize() {
            return getPreferredSize();
        }
        
        public boolean getScrollableTracksViewportHeight() {
            return false;
        }
        
        public boolean getScrollableTracksViewportWidth() {
            return true;
        }
        
        /**
         * Both unit and block increments are one label height when firstLabel is set, otherwise
         * scrollSize, so one scroll step moves by one row.
         */
        public int getScrollableUnitIncrement(Rectangle visibleRect,
            int orientation,
            int direction) {
            if (firstLabel != null)
                return firstLabel.getHeight();
            
            return scrollSize;
        }
        
        public int getScrollableBlockIncrement(Rectangle visibleRect,
            int orientation,
            int direction) {
            if (firstLabel != null)
                return firstLabel.getHeight();
            
            return scrollSize;
        }
    }

    /**
     * Scrollable content panel, also the component the WaitHelper is built on in the constructor.
     */
    JPanel internal      = new ThisScrollPanel();

    ThisLabel              focused     = null;

    /**
     * Label for one RecordEntry, opaque white with black text so its background can show focus,
     * and carrying an optional workflow and queue name.
     */
    public class ThisLabel extends JLabel
    {
        private RecordEntry re;
        String queue; 
        
        public ThisLabel(RecordEntry re)
        {
            setBackground(Color.WHITE);
            setOpaque(true);
            setForeground(Color.black);
            
            this.re = re;
        }

        /**
         * Marks the label as selected with the theme's "Sit.SelectedColor"; focusLost puts the
         * white background back.
         */
        public void focusGained(FocusEvent e)
        {
            setBackground(Theme.get().getColor("Sit.SelectedColor"));
        }

        public void focusLost(FocusEvent e)
        {
            setBackground(Color.WHITE);
        }

        public void paint(Graphics g)
        {
            super.paint(g);
        }

        public void setWorkflow(WorkflowEntryInterface e)
        {
            this.e = e;
        }

        public WorkflowEntryInterface getWorkflow()
        {
            return e;
        }

        public String getQueue() {
            return queue;
        }

        public void setQueue(String queue) {
            this.queue = queue;
        }
        
        WorkflowEntryInterface e = null;

        private void setWorkflowDisabled(boolean b)
        {
            setForeground(Color.GRAY);
        }

        boolean wfd = false;
    }

    final NaturalStringComparator ns = new NaturalStringComparator();

    Node                          baseNode;

    FindCriteria                  search;

    /**
     * The new view only has baseNode set; its content stays empty until setDebugInfo is called on
     * the returned instance.
     */
    public static DebugView go(Node baseNode, String workflowName)
    {
        final DebugView fr = new DebugView();
        fr.baseNode = baseNode;

        Sitpm.openOutput("Debug - " + workflowName, fr, "workflow-small");
        return fr;
    }

    /**
     * Inserts at doc.getLength(), so the HTML always goes after any existing content; insertion
     * failures are printed and the text is dropped.
     */
    private void append(String text)
    {
        try {
            kit.insertHTML(doc, doc.getLength(), text, 0, 0, null);
        } catch (BadLocationException | IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * A null value becomes an empty string. Spaces become &nbsp; so runs of spaces survive HTML
     * rendering: "a  <b>" gives "a&nbsp;&nbsp;&lt;b&gt;". The patterns contain no regex
     * metacharacters, so replaceAll matches them literally.
     */
    public String esc(String x) {
        if (x == null)
            x = "";
        
        x = x.replaceAll("<", "&lt;");
        x = x.replaceAll(">", "&gt;");
        x = x.replaceAll(" ", "&nbsp;");
        return x;
    }
    
    /**
     * Clears the document first, so only the new text is shown; a failed remove is ignored and the
     * insert still happens.
     */
    private void setHTMLText(String x)
    {
        try {
            doc.remove(0, doc.getLength());
        } catch (BadLocationException e) {
        }
        
        // Trimming runs before the newline replacement, so leading and trailing newlines give no
        // <br>: " a\nb\n" becomes "<HTML>a<br>b</HTML>".
        String txtIn = x.trim().replaceAll(SEPARATOR, "<br>");
        StringBuffer htmlBuilder = new StringBuffer();
        htmlBuilder.append("<HTML>");
        htmlBuilder.append(txtIn);
        htmlBuilder.append("</HTML>");
        
        append(htmlBuilder.toString());
    }

    /**
     * Every entry in every record is cast to ResultRecordEntry, so this overload needs records
     * that hold only result entries; null records and records with a null list are skipped.
     */
    public void setDebugInfo(String source, DebugRecord[] dr)
    {
        jLabel1.setText("Source: " + source);
        StringBuilder b = new StringBuilder();

        for (DebugRecord r : dr) {
            if (r != null && r.getRecords() != null) {
                for (RecordEntry e : r.getRecords()) {
                    ResultRecordEntry re = (ResultRecordEntry) e;
                    appendRecord(b, re);
                }
            }
        }

        // The placeholder depends on the array length, not on how many entries were written, so an
        // array holding only null records shows an empty view.
        if (dr.length == 0) 
            b.append("<i>No Records Found</i>");

        setHTMLText(b.toString());
    }

    /**
     * Unlike the array overload, this one handles both result and parameter entries and skips any
     * other entry type; a null record gives an empty view with only the label set.
     */
    public void setDebugInfo(String source, DebugRecord dr)
    {
        jLabel1.setText("Source: " + source);
        StringBuilder b = new StringBuilder();

        if (dr != null && dr.getRecords() != null) {

            for (RecordEntry e : dr.getRecords()) {
                if (e instanceof ResultRecordEntry) {
                    ResultRecordEntry re = (ResultRecordEntry) e;
                    appendRecord(b, re);
                } else if (e instanceof ParamRecordEntry) {
                    ParamRecordEntry re = (ParamRecordEntry) e;
                    appendRecord(b, re);
                }
            }
            System.out.println("result: " + b.toString());

        }
        

        setHTMLText(b.toString());
    }

    /**
     * Writes one result entry as a paragraph of <br>-separated lines followed by <hr>, so records
     * appear one after another divided by rules.
     */
    public void appendRecord(StringBuilder b, ResultRecordEntry re)
    {
        b.append("<p>");
        b.append("Source: ").append(esc(re.getSource()));
        b.append("<br>");
        b.append("Input: ").append(esc(re.getInput()));
        b.append("<br>");
        
        b.append("Status: ");
        // A successful entry shows its JSON result and result type, plus a conversion error line
        // when one is set; a failed entry shows only its error's text, so it must carry a non-null
        // error.
        if (re.isSuccess()) {
            b.append("Successful");
            b.append("<br>");
            b.append("Result: ");
            b.append(esc(re.getJSONResult()));
            b.append("<br>");
            b.append("Result Type: ");
            b.append(esc(re.getResultType()));
            if (re.getConvertError() != null) {
                b.append("<br>");
                b.append("Conversion Error: unable to convert result to ");
                b.append(esc(re.getConvertError()));
            }
        } else {
            b.append("Failed");
            b.append("<br>");
            b.append(esc(re.getError().toString()));
        }
        
        if (re.getVariable() != null) {
            b.append("<br>");
            b.append("Assigned to: ");
            b.append(esc(re.getVariable()));
        }
        
        // Standard output and trace output each get a heading only when non-empty; their newlines
        // become <br> later in setHTMLText.
        String s = re.getStdout(); 
        if (s != null && s.length() > 0) {
            b.append("<br>");
            b.append("-- Standard Output --");
            b.append("<br>");
            b.append(esc(s));
        }
        
        s = re.getTraceout();
        if (s != null && s.length() > 0) {
            b.append("<br>");
            b.append("-- Trace Output --");
            b.append("<br>");
            b.append(esc(s));
        }
        
        b.append("</p>");

        b.append("<hr>");
    }
    
    /**
     * Parameter entries show the value passed in, its type and the optional target variable, each
     * line closed by <br>, with the same <hr> divider as result entries.
     */
    public void appendRecord(StringBuilder b, ParamRecordEntry re)
    {
        b.append("<p>");
        b.append("Source: ").append(esc(re.getSource()));
        b.append("<br>").append("Passed Value: ");
        b.append(esc(re.getJSONResult()));
        b.append("<br>").append("Passed Value Type: ");
        b.append(esc(re.getResultType()));
        b.append("<br>");
        
        if (re.getVariable() != null) {
            b.append("Assigned to: ");
            b.append(esc(re.getVariable()));
            b.append("<br>");
        }
        
        b.append("</p>");

        b.append("<hr>");
    }
    
    JLabel firstLabel = null;

    /**
     * Only the first call that finds ls false takes effect. JPanel's constructor calls this before
     * the field initializer resets ls to false, so the GridBagLayout set in initComponents is the
     * one kept, and later calls are ignored.
     */
    public void setLayout(LayoutManager mgr)
    {
        if (!ls)
            super.setLayout(mgr);

        ls = true;
    }

    /**
     * Set by setLayout once a layout has been applied.
     */
    boolean ls = false;
    private JEditorPane jEditorPane1;    private JLabel jLabel1;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;

    /**
     * Builds a two-row GridBag layout: row 0 holds the bordered label panel, stretched
     * horizontally; row 1 holds the scroll pane, which takes all extra width and height.
     */
    private void initComponents() {
        GridBagConstraints gridBagConstraints;

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jEditorPane1 = new JEditorPane();

        setLayout(new GridBagLayout());

        jPanel1.setBorder(BorderFactory.createLineBorder(UIManager.getDefaults().getColor("Label.disabledShadow")));
        jPanel1.setLayout(new GridBagLayout());

        jLabel1.setText("jLabel1");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(jLabel1, gridBagConstraints);

        // weighty stays 0 here, so the header row keeps its preferred height and the scroll pane
        // below receives all the vertical space.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(jPanel1, gridBagConstraints);

        jScrollPane1.setViewportView(jEditorPane1);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jScrollPane1, gridBagConstraints);

    }

    public EditorIdentity getIdentity()
    {
        return id;
    }

    public String getHelpTopic()
    {
        return "";
    }

}
