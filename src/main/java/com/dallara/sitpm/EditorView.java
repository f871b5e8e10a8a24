/*
 * Loads a log file's body and its separate header file through the directory, then shows the
 * header followed by the body in a monospaced editor pane. readBody and readHeading each fill
 * their own buffer, set a done flag under the instance lock and call finish. finish renders once
 * on the event thread after both flags are true, whichever read finishes last. A read that throws
 * still sets its flag, so the pane is filled even when one of the files cannot be read.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.tree.Node;
import com.dallara.situate.DirName;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.SitInputStream;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A basic component that displays a log file, its header followed by its body, in an editor pane.
 *
 */
public class EditorView extends JPanel
{

   /**
    * The header file name is derived from the log name, e.g. "run.log" becomes "run-header.log".
    * Only the last ".log" in the href is changed.
    */
   public EditorView(Node baseNode, String href)
   {
      // If the first conversion throws, both names stay null; if only the second throws, the
      // header name is null. An href without ".log" is left unchanged by replaceFirst, so the
      // header name then equals the body name.
      DirName bodyName = null;
      DirName headerName = null;

      this.baseNode = baseNode;
      try
      {
         bodyName = DirName.fromFileURL(href);
         headerName = DirName.fromFileURL(href.replaceFirst("\\.log(?!.*\\.log)", "-header.log"));
      }
      catch (DirectoryException e)
      {
      }

      initComponents();

      this.name = bodyName;
      this.name2 = headerName;
   }

   /**
    * Reads the body line by line and appends "\n" after each line, so line endings become "\n" and
    * the text ends with a newline. On an exception the lines already read are kept and a notice is
    * appended. finish runs from finally, so this read triggers the render check whether it
    * succeeds or fails.
    */
   public void readBody()
   {
      SitInputStream sis = null;
      BufferedReader reader = null;
      try
      {
         sis = new SitInputStream(baseNode.getDirectory(), name);
         InputStreamReader isr = new InputStreamReader(sis);
         reader = new BufferedReader(isr);

         String line;
         while (null != (line = reader.readLine()))
         {
            bsb.append(line);
            bsb.append("\n");
         }

         synchronized (this)
         {
            bodyDone = true;
         }
      }
      catch (final Exception ex)
      {
         bsb.append("...Failed to load log body or none exists (x)");

         synchronized (this)
         {
            bodyDone = true;
         }

         SwingUtilities.invokeLater(new Runnable()
         {

            public void run()
            {
               log.warn(ex);
            }
         });
      }
      finally
      {
         finish();
         try
         {
            if (reader != null)
               reader.close();
            if (sis != null)
               sis.close();
         }
         catch (Exception ex)
         {
            log.warn("unable to close SitInputStream");
         }
      }
   }
   /**
    * The flags are written under the instance lock by the read methods and read by the
    * synchronized finish.
    */
   boolean headingDone = false;
   /**
    * Header text; finish appends the body to it before rendering.
    */
   StringBuilder hsb = new StringBuilder();
   boolean bodyDone = false;
   StringBuilder bsb = new StringBuilder();
   DirName name;

   /**
    * Same pattern for the header file named by name2, except that a failure adds no notice; any
    * header lines read before the error are still shown.
    */
   public void readHeading()
   {
      SitInputStream sis = null;
      InputStreamReader isr = null;
      try
      {
         sis = new SitInputStream(baseNode.getDirectory(), name2);
         isr = new InputStreamReader(sis);
         BufferedReader reader = new BufferedReader(isr);

         String line;
         while (null != (line = reader.readLine()))
         {
            hsb.append(line);
            hsb.append("\n");
         }

         synchronized (this)
         {
            headingDone = true;
         }

         isr.close();
         sis.close();
         finish();
      }
      catch (Exception ex)
      {
         synchronized (this)
         {
            headingDone = true;
         }
         finish();
         try
         {
            if (isr != null)
               isr.close();
            if (sis != null)
               sis.close();
         }
         catch (Exception e)
         {
            log.warn("unable to close SitInputStream");
         }
      }
   }

   /**
    * Stops a second render when finish is called again after both reads are done.
    */
   private boolean rendered = false;

   /**
    * Synchronized with the flag writes, so the last caller sees both flags true; only the first
    * such call renders.
    */
   public synchronized void finish()
   {
      if (!headingDone)
         return;
      if (!bodyDone)
         return;
      if (rendered)
         return;
      rendered = true;

      // hsb is changed on the event thread only after both reads have set their flags, so neither
      // buffer is still being filled.
      SwingUtilities.invokeLater(new Runnable()
      {

         public void run()
         {
            hsb.append(bsb);
            jEditorPane1.setText(hsb.toString());
         }
      });
   }

   public JEditorPane getEditorPanel()
   {
      return jEditorPane1;
   }
   /** This method is called from within the constructor to
    * initialize the form.
    */
   private void initComponents()//GEN-BEGIN:initComponents
   {
      jScrollPane1 = new JScrollPane();
      jEditorPane1 = new JEditorPane();

      setLayout(new GridBagLayout());

      // A monospaced font keeps log columns aligned.
      jEditorPane1.setFont(new Font("Courier New", Font.PLAIN, 13));
      jScrollPane1.setViewportView(jEditorPane1);

      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      add(jScrollPane1, gridBagConstraints);

   }//GEN-END:initComponents
   // Variables declaration - do not modify//GEN-BEGIN:variables
   private JEditorPane jEditorPane1;
   private JScrollPane jScrollPane1;
   // End of variables declaration//GEN-END:variables

   private Node baseNode;
   private static Log log = LogFactory.getLog(EditorView.class);
   /**
    * Header log name derived in the constructor; null if its conversion failed.
    */
   DirName name2;
}
