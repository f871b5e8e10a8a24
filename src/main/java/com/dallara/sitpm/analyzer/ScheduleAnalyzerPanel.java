/*
 * Hosts a schedule analyzer with a Back/Day/Month/Year/Next header and swaps one of three lazily
 * created calendar views into the main area, plus a JIDE search bar into the right side of the
 * header. The constructor builds the form, opens the analyzer interface from the node's data
 * model, shows the month view for the current date and then registers a directory listener. Toggle
 * clicks, and the public select methods that call doClick on the toggles, go through the toggle
 * handlers to addComponent. addComponent does the actual swap later on the Swing event thread and
 * then rebuilds the search bar. Directory changes refresh every view built so far from a
 * ThreadPool task, and Back and Next are forwarded to whichever view is current.
 */
package com.dallara.sitpm.analyzer;

import com.jidesoft.swing.Searchable;
import com.jidesoft.swing.SearchableBar;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.EditorIdentifiable;
import com.dallara.sitpm.EditorIdentity;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryListener;
import com.dallara.situate.ThreadPool;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class ScheduleAnalyzerPanel extends javax.swing.JPanel implements ScheduleAnalyzerPanelMgr, EditorIdentifiable
{
  /**
   * Applied in the constructor after initComponents, replacing the 725 by 49 minimum set inside
   * the generated form.
   */
  private static final int MINIMUM_FRAME_WIDTH = 590;
  private static final int MINIMUM_FRAME_HEIGHT = 370;

  /**
   * The view now in jPanelMain; null until the first queued swap in addComponent runs, and one of
   * the three cached views after that.
   */
  private ScheduleAnalyzerView currentView;
  // used here just for passing to the other panels
  protected SwingableScheduleAnalyzer analyzerHelper;

  /**
   * Each view is created on first use and reused afterwards, keeping its own date; a null entry
   * means that view was never opened.
   */
  private ScheduleAnalyzerDayPanel dayView;
  private ScheduleAnalyzerMonthPanel monthView;
  private ScheduleAnalyzerYearPanel yearView;
  private SearchableBar searchableBar;

  /**
   * Written only by the directory listener's connection callbacks.
   */
  private boolean isConnected;

  private Node node;
  private EditorIdentity eid;

  /**
   * Builds the identity from the node's domain name and the same name the constructor opens as a
   * data-model path, minus the leading slash.
   */
  public static EditorIdentity buildEditorIdentity(Node baseNode)
  {
    //FIXME: move this name somewhere
    return new EditorIdentity(baseNode.getDomainName(), "workflowAnalyzer:");
  }

  public ScheduleAnalyzerPanel(Node node, EditorIdentity eid)
  {
    this.eid = eid;
    this.node = node;
    // Must run before the select call below, which touches the toggle buttons created here.
    initComponents();
    setMinimumSize(new Dimension(MINIMUM_FRAME_WIDTH, MINIMUM_FRAME_HEIGHT));
    try
    {
      //FIXME: move this name somewhere
      DirName dn = DirName.createFromString("/workflowAnalyzer:");
      // On failure the stack trace is printed and construction carries on with analyzerHelper
      // still null.
      analyzerHelper = node.getDataModel().openSwingableInterface(dn, SwingableScheduleAnalyzer.class, 10000);
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    // Creates the month view for now and clicks the Month toggle, which queues the first swap; the
    // directory listener is added only after that.
    selectMonthView(Calendar.getInstance());
    initDirectoryListeners();
  }

  /**
   * Replaces the shown view with the given one. The body runs later on the event thread via
   * invokeLater, so currentView and the search bar change only then, and a caller checking
   * currentView right after this returns still sees the old view.
   */
  private void addComponent(Component view)
  {
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    final Component newView = view;
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        // The old view is removed first so jPanelMain never holds two views; on the first swap
        // there is nothing to remove.
        if (currentView != null)
        {
          jPanelMain.remove((Component)currentView);
          jPanelMain.revalidate();
          jPanelMain.repaint();
        }
        jPanelMain.add(newView, gridBagConstraints);
        jPanelMain.revalidate();
        jPanelMain.repaint();
        // Must be set before updateSearchBar, which reads the new view's searchable state.
        currentView = (ScheduleAnalyzerView)newView;
        // unfortunately, we have to update the search bar every time we change views
        updateSearchBar();
      }
    });
  }

  /**
   * Rebuilds the search bar for currentView: any earlier bar in jPanelRight is removed, and a new
   * one is added only when the view reports it is searchable, so a non-searchable view leaves the
   * area empty. Expects currentView to be non-null, which holds when called from addComponent.
   */
  private void updateSearchBar()
  {
    // getComponents returns an array, so removing from the panel inside the loop does not disturb
    // the iteration.
    Component[] components = jPanelRight.getComponents();
    for (Component c : components)
    {
      if (c instanceof SearchableBar)
      {
        jPanelRight.remove(c);
      }
    }
    // The searchableBar field is only replaced here, so after switching to a non-searchable view
    // it still refers to the previous, removed bar.
    if (currentView.isSearchable())
    {
      Searchable searchable = currentView.getSearchable();
      // Ctrl+F is bound to the bar; the installer callbacks do nothing, so the bar's place in the
      // layout comes only from the add below.
      searchableBar = SearchableBar.install(searchable, KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK), new SearchableBar.Installer()
      {
        @Override
        public void openSearchBar(SearchableBar searchableBar)
        {
        }

        @Override
        public void closeSearchBar(SearchableBar searchableBar)
        {
        }
      });
      searchableBar.setCompact(true);
      // Each call clears one bit from the visible-buttons mask, the lowest bit here and 0x20 on
      // the next line, keeping all other buttons as they were.
      searchableBar.setVisibleButtons(searchableBar.getVisibleButtons() & ~1);
      searchableBar.setVisibleButtons(searchableBar.getVisibleButtons() & ~0x20);
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      jPanelRight.add(searchableBar, gridBagConstraints);
    }
  }

  /**
   * Watches the /workflow: directory. Every add, delete or modify event queues updateAllViews as
   * work on ThreadPool rather than running it inside the callback. If registration throws, the
   * trace is printed and no refreshes follow.
   */
  private void initDirectoryListeners()
  {
    try
    {
      DirName dn = DirName.createFromString("/workflow:");
      DirectoryListener dl =new DirectoryListener()
      {
        public void onObjectAdded(DirNameEntry dne, Attributes atrbts, Acl acl)
        {
          ThreadPool.queueWork(new Runnable()
          {
            public void run()
            {
              updateAllViews();
            }
          });
        }

        public void onObjectDeleted(DirNameEntry dne, Attributes atrbts)
        {
          ThreadPool.queueWork(new Runnable()
          {
            public void run()
            {
              updateAllViews();
            }
          });
        }

        public void onObjectModified(DirNameEntry dne, Attributes atrbts, Acl acl)
        {
          ThreadPool.queueWork(new Runnable()
          {
            public void run()
            {
              updateAllViews();
            }
          });
        }

        // The connection callbacks only record state in isConnected and trigger no refresh.
        public void onLostConnection()
        {
          isConnected = false;
        }

        public void onConnected()
        {
          isConnected = true;
        }
      };
      node.getDirectory().addListener(dn, dl);

    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Tells every view built so far that the schedule changed, hidden ones included, so a view
   * switched back to reflects the change; views never opened are null and skipped.
   */
  private void updateAllViews()
  {
    if (dayView != null)
    {
      dayView.scheduleChanged();
    }
    if (monthView != null)
    {
      monthView.scheduleChanged();
    }
    if (yearView != null)
    {
      yearView.scheduleChanged();
    }
  }

  /** This method is called from within the constructor to
   * initialize the form.
   * WARNING: Do NOT modify this code. The content of this method is
   * always regenerated by the Form Editor.
   */
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents()
  {
    buttonGroupView = new javax.swing.ButtonGroup();
    jPanelHeader = new javax.swing.JPanel();
    jPanelButtons = new javax.swing.JPanel();
    jButtonBack = new javax.swing.JButton();
    jToggleButtonDay = new javax.swing.JToggleButton();
    jToggleButtonMonth = new javax.swing.JToggleButton();
    jToggleButtonYear = new javax.swing.JToggleButton();
    jButtonNext = new javax.swing.JButton();
    // Empty filler at the end of the button row; its weightx of 1.0 takes the spare width so the
    // buttons stay packed at the left.
    jPanel1 = new javax.swing.JPanel();
    jPanelRight = new javax.swing.JPanel();
    jPanelMain = new javax.swing.JPanel();

    setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
    setMinimumSize(new java.awt.Dimension(725, 49));
    setPreferredSize(new java.awt.Dimension(800, 67));
    setLayout(new java.awt.GridBagLayout());

    jPanelHeader.setMinimumSize(new java.awt.Dimension(740, 50));
    jPanelHeader.setPreferredSize(new java.awt.Dimension(10, 50));
    jPanelHeader.setLayout(new java.awt.GridBagLayout());

    jPanelButtons.setMinimumSize(new java.awt.Dimension(325, 32));
    jPanelButtons.setPreferredSize(new java.awt.Dimension(325, 32));
    jPanelButtons.setLayout(new java.awt.GridBagLayout());

    jButtonBack.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/scroll-left.png"))); // NOI18N
    jButtonBack.setText("Back");
    jButtonBack.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        jButtonBackActionPerformed(evt);
      }
    });
    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    jPanelButtons.add(jButtonBack, gridBagConstraints);

    buttonGroupView.add(jToggleButtonDay);
    jToggleButtonDay.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/grey.png"))); // NOI18N
    // Day starts selected in the form, but the constructor's selectMonthView moves the selection
    // to Month.
    jToggleButtonDay.setSelected(true);
    jToggleButtonDay.setText("Day");
    jToggleButtonDay.setIconTextGap(0);
    jToggleButtonDay.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/grey-selected.png"))); // NOI18N
    jToggleButtonDay.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        jToggleButtonDayActionPerformed(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    jPanelButtons.add(jToggleButtonDay, gridBagConstraints);

    buttonGroupView.add(jToggleButtonMonth);
    jToggleButtonMonth.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/grey.png"))); // NOI18N
    jToggleButtonMonth.setText("Month");
    jToggleButtonMonth.setIconTextGap(0);
    jToggleButtonMonth.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/grey-selected.png"))); // NOI18N
    jToggleButtonMonth.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        jToggleButtonMonthActionPerformed(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 4;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    jPanelButtons.add(jToggleButtonMonth, gridBagConstraints);

    buttonGroupView.add(jToggleButtonYear);
    jToggleButtonYear.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/grey.png"))); // NOI18N
    jToggleButtonYear.setText("Year");
    jToggleButtonYear.setIconTextGap(0);
    jToggleButtonYear.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/grey-selected.png"))); // NOI18N
    jToggleButtonYear.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        jToggleButtonYearActionPerformed(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 6;
    gridBagConstraints.gridy = 0;
    jPanelButtons.add(jToggleButtonYear, gridBagConstraints);

    jButtonNext.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/scroll-right.png"))); // NOI18N
    jButtonNext.setText("Next");
    jButtonNext.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
    jButtonNext.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        jButtonNextActionPerformed(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 8;
    gridBagConstraints.gridy = 0;
    jPanelButtons.add(jButtonNext, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 9;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    jPanelButtons.add(jPanel1, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
    jPanelHeader.add(jPanelButtons, gridBagConstraints);

    // Right-hand header area that holds only the search bar added by updateSearchBar.
    jPanelRight.setMinimumSize(new java.awt.Dimension(450, 32));
    jPanelRight.setSize(new java.awt.Dimension(450, 32));
    jPanelRight.setLayout(new java.awt.GridBagLayout());
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 6;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 10);
    jPanelHeader.add(jPanelRight, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(10, 0, 5, 0);
    add(jPanelHeader, gridBagConstraints);

    // Host for the swapped view; its weighty of 0.7, against the header's default of 0, gives it
    // all extra height.
    jPanelMain.setMinimumSize(new java.awt.Dimension(740, 0));
    jPanelMain.setLayout(new java.awt.GridBagLayout());
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weighty = 0.7;
    add(jPanelMain, gridBagConstraints);
  }// </editor-fold>//GEN-END:initComponents

  /**
   * Swaps in the day view unless it is already current. A new day view starts at today, while a
   * cached one keeps the date it already has, which is how the date given to selectDayView
   * survives the click. Construction failures are shown in an error dialog.
   */
  private void jToggleButtonDayActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jToggleButtonDayActionPerformed
  {//GEN-HEADEREND:event_jToggleButtonDayActionPerformed
    Calendar today = Calendar.getInstance(TimeZone.getDefault());
    if (!(currentView instanceof ScheduleAnalyzerDayPanel))
    {
      try
      {
        if (dayView == null)
        {
          dayView = new ScheduleAnalyzerDayPanel(node, today, analyzerHelper);
        }

        addComponent(dayView);
      }
      catch (ScheduleAnalyzerPanelException ex)
      {
        ErrorDialog.error(this, "Unable to open the view", ex.getMessage(), ex);
      }
    }
  }//GEN-LAST:event_jToggleButtonDayActionPerformed

  private void jButtonBackActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonBackActionPerformed
  {//GEN-HEADEREND:event_jButtonBackActionPerformed
    // Does nothing if no view has been swapped in yet.
    if (currentView != null)
    {
      currentView.back();
    }
  }//GEN-LAST:event_jButtonBackActionPerformed

  /**
   * Same pattern as the day handler, except the month panel receives this panel rather than the
   * node.
   */
  private void jToggleButtonMonthActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jToggleButtonMonthActionPerformed
  {//GEN-HEADEREND:event_jToggleButtonMonthActionPerformed
    Calendar today = Calendar.getInstance(TimeZone.getDefault());
    if (!(currentView instanceof ScheduleAnalyzerMonthPanel))
    {
      try
      {
        if (monthView == null)
        {
          monthView = new ScheduleAnalyzerMonthPanel(this, today, analyzerHelper);
        }

        addComponent(monthView);
      }
      catch (ScheduleAnalyzerPanelException ex)
      {
        ErrorDialog.error(this, "Unable to open the view", ex.getMessage(), ex);
      }
      
      
    }
  }//GEN-LAST:event_jToggleButtonMonthActionPerformed

  /**
   * Forwards to the current view; until the first queued swap has run there is none, and the click
   * is ignored.
   */
  private void jButtonNextActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonNextActionPerformed
  {//GEN-HEADEREND:event_jButtonNextActionPerformed
    if (currentView != null)
    {
      currentView.next();
    }
  }//GEN-LAST:event_jButtonNextActionPerformed

  /**
   * Same pattern as the month handler; the year panel is built with null as its third argument.
   */
  private void jToggleButtonYearActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jToggleButtonYearActionPerformed
  {//GEN-HEADEREND:event_jToggleButtonYearActionPerformed
    Calendar today = Calendar.getInstance(TimeZone.getDefault());
    if (!(currentView instanceof ScheduleAnalyzerYearPanel))
    {
      try
      {
        if (yearView == null)
        {
          yearView = new ScheduleAnalyzerYearPanel(this, today, null, analyzerHelper);
        }

        addComponent(yearView);
      }
      catch (ScheduleAnalyzerPanelException ex)
      {
        ErrorDialog.error(this, "Unable to open the view", ex.getMessage(), ex);
      }
      
    }
  }//GEN-LAST:event_jToggleButtonYearActionPerformed

  /**
   * Sets up the day view for the given date, creating it or moving the cached one there, then
   * selects, focuses and clicks the Day toggle so its handler swaps the view in. A null date skips
   * the date step and only switches the view. If the day view is already current the click changes
   * nothing, but setDate has already applied the new date.
   */
  public void selectDayView(Calendar date)
  {
    try
    {
      if (date != null)
      {
        if (dayView == null)
        {
          dayView = new ScheduleAnalyzerDayPanel(node, date, analyzerHelper);
        }
        else
        {
          dayView.setDate(date);
        }
      }
      jToggleButtonDay.setSelected(true);
      jToggleButtonDay.requestFocus();
      jToggleButtonDay.doClick();
    }
    catch(ScheduleAnalyzerPanelException ex)
    {
      ErrorDialog.error(this, "Unable to open the view", ex.getMessage(), ex);
    }
  }

  /**
   * Month counterpart of selectDayView, also used by the constructor to show the first view.
   */
  public void selectMonthView(Calendar date)
  {
    try
    {
      if (date != null)
      {
        if (monthView == null)
        {
          monthView = new ScheduleAnalyzerMonthPanel(this, date, analyzerHelper);
        }
        else
        {
          monthView.setDate(date);
        }
      }
      jToggleButtonMonth.setSelected(true);
      jToggleButtonMonth.requestFocus();
      jToggleButtonMonth.doClick();
    }
    catch(ScheduleAnalyzerPanelException ex)
    {
      ErrorDialog.error(this, "Unable to open the view", ex.getMessage(), ex);
    }
  }

  /**
   * Year counterpart of selectDayView; here the toggle is clicked first and then selected and
   * focused.
   */
  public void selectYearView(Calendar date)
  {
    try
    {
      if (date != null)
      {
        if (yearView == null)
        {
          yearView = new ScheduleAnalyzerYearPanel(this, date, null, analyzerHelper);
        }
        else
        {
          yearView.setDate(date);
        }
      }
      jToggleButtonYear.doClick();
      jToggleButtonYear.setSelected(true);
      jToggleButtonYear.requestFocus();
    }
    catch(ScheduleAnalyzerPanelException ex)
    {
      ErrorDialog.error(this, "Unable to open the view", ex.getMessage(), ex);
    }
  }

  /**
   * Returns the identity passed to the constructor unchanged.
   */
  public EditorIdentity getIdentity()
  {
    return eid;
  }

  /**
   * Fixed help key for this panel, the same whichever view is shown.
   */
  public String getHelpTopic()
  {
    return "schedule-analyzer";
  }

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.ButtonGroup buttonGroupView;
  private javax.swing.JButton jButtonBack;
  private javax.swing.JButton jButtonNext;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JPanel jPanelButtons;
  private javax.swing.JPanel jPanelHeader;
  /**
   * Holds at most one view at a time, swapped by addComponent.
   */
  private javax.swing.JPanel jPanelMain;
  private javax.swing.JPanel jPanelRight;
  private javax.swing.JToggleButton jToggleButtonDay;
  private javax.swing.JToggleButton jToggleButtonMonth;
  private javax.swing.JToggleButton jToggleButtonYear;
  // End of variables declaration//GEN-END:variables
}
