/*
 * One row in a StatusPanel's list of task instances: a status icon and a text box with one
 * paragraph per path entry that sets this instance apart. Pressing the mouse reports the row to
 * the StatusPanel as the selected one. setSelected switches the background between the selected
 * colour and the alternating unselected colours. build reads the panel's shared-prefix count,
 * thread flag and iteration setting, and reconstruct rebuilds after those change.
 */
package com.dallara.sitpm.graph.logview2;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.common.text.IconBox;
import com.dallara.sitpm.common.text.Paragraph;
import com.dallara.sitpm.common.text.Text;
import com.dallara.sitpm.common.text.TextBox;
import com.dallara.sitpm.common.text.XTextPanel;
import com.dallara.sitpm.graph.logmodel.TaskLog;
import com.dallara.sitpm.graph.logmodel.TaskStateData;
import com.dallara.sitpm.graph.logmodel.TaskStateDataEntry;
import com.dallara.sitpm.theme.Theme;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;

public class InstancePanel extends XTextPanel {
   TaskStateData taskStateData;
   StatusPanel p;
   boolean alt = false;
   /**
    * Both hold -1 until build reads the real status.
    */
   int status = -1;
   /**
    * Kept so statusUpdate only replaces the icon when the status actually changes.
    */
   int lastStatus = -1;
   IconBox ib;

   public InstancePanel(final StatusPanel p, final TaskStateData td, final boolean alt) {
      super.setOpaque(true);
      this.taskStateData = td;
      this.alt = alt;
      this.p = p;
      // A 1-pixel bottom border separates stacked rows.
      super.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Theme.get().getColor("Sit.tabBr")));
      build();
      super.addMouseListener(new MouseListener() {
         public void mouseClicked(MouseEvent e) {
         }

         public void mousePressed(MouseEvent e) {
            p.setSelectedInstance(InstancePanel.this, taskStateData);
         }

         public void mouseReleased(MouseEvent e) {
         }

         public void mouseEntered(MouseEvent e) {
         }

         public void mouseExited(MouseEvent e) {
         }
      });
      setSelected(false);
   }

   public TaskStateData getTaskStateData() {
      return taskStateData;
   }

   public void mouseClicked() {
      p.setSelectedInstance(this, taskStateData);
   }

   public void setSelected(final boolean v) {
      // Selected wins; otherwise alt picks the alternate colour and the rest stay white.
      this.setBackground(!v ? alt ? Theme.get().getColor("Sit.AltUnSelectedColor") : Color.white : Theme.get().getColor("Sit.SelectedColor"));
      repaint();
   }

   private void build() {
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 1;
      c.gridy = cury;
      c.weightx = 1;
      c.fill = GridBagConstraints.BOTH;
      c.anchor = GridBagConstraints.NORTHEAST;
      c.insets = new Insets(5, 5, 5, 5);
      status = taskStateData.getStatus();
      lastStatus = status;
      ib = addLeftIcon(SitpmUtils.getGlyphForStatus(status), SitpmUtils.getHueForStatus(status), SitpmUtils.getWeightForStatus(status), Sitpm.scaleToFont(18));
      TextBox b = addBox(c);
      // Number of leading path entries shared by all instances, which are not shown.
      int i = p.getSameIndex();

      boolean threadSame = p.threadSame;

      final TaskLog tl = p.getTaskLog();
      for (TaskStateDataEntry e : taskStateData.getPath()) {
         // skip the leading path entries shared by all instances
         if (i-- > 0) {
            continue;
         }

         // A null label means the log has none for this split and thread.
         String sdl = tl.getStateDataLabel(e.getSplitName(), e.getThreadId());
         String s = sdl;
         if (s == null) {
            // The thread id is shown only when instances run on different threads; otherwise the
            // text starts empty.
            if (!threadSame) {
               s = "Thread: " + e.getThreadId();
            } else {
               s = "";
            }
         }
         // With iterations shown, an iteration label follows ", " when there is no log label, or
         // goes in brackets after one. Without a label, "Iteration: n" is appended. E.g. no log
         // label, differing threads, thread 3, label "A" gives "Thread: 3, A".
         if (p.isShowIteration()) {
            String x = e.getIterationLabel();
            if (x != null && !x.isEmpty()) {
               if (sdl == null) {
                  if (s.length() > 0) s += ", ";
                  s += x;
               } else {
                  if (s.length() > 0) {
                     s += " [" + x + "]";
                  } else {
                     s += x;
                  }
               }
            } else {
               if (!("".equals(s))) s += ", ";
               s += "Iteration: " + e.getIteration();
            }
         } else {
            // With iterations hidden, only a non-empty iteration label is added, bracketed if text
            // already precedes it.
            String x = e.getIterationLabel();
            if (x != null && !x.isEmpty()) {
               if (s.length() > 0) {
                  s += " [" + x + "]";
               } else {
                  s += x;
               }
            }
         }

         Paragraph px = b.addParagraph();
         px.add(new Text(s));
      }
   }

   public void reconstruct() {
      // Clearing first keeps the rebuilt icon and paragraphs from being added beside the old ones.
      removeAll();
      build();
      invalidate();
      revalidate();
      repaint();
   }

   void statusUpdate(TaskStateData d) {
      status = d.getStatus();
      if (status != lastStatus) {
         // Only the icon is updated; the path text is left as built.
         ib.setIcon(SitpmUtils.getGlyphForStatus(status), SitpmUtils.getHueForStatus(status), SitpmUtils.getWeightForStatus(status));
         lastStatus = status;
      }
   }
}
