/*
 * Shows the state of one workflow entry's sysd task and lists its remote log files. Construction
 * reads the log directory, asset id and asset name from the entry's attributes, then fetches a
 * SysdStatus from the directory service on a pool thread. It also starts polling the asset's log
 * directory for files ending in .log. Results are handed to the Swing event thread, which rebuilds
 * the TaskState that StatusPanel paints and merges the file list that FileTableModel exposes. A
 * workflow-model listener refetches the status when the entry changes. Hiding the panel removes
 * that listener and stops the polling.
 */
package com.dallara.sitpm.workflow;

import com.dallara.sitpm.EditorIdentity;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.common.XMouseAction;
import com.dallara.sitpm.common.XOperationStatus;
import com.dallara.sitpm.common.XTableIconField;
import com.dallara.sitpm.common.XTableModel;
import com.dallara.sitpm.datamodel.WorkflowEntry;
import com.dallara.sitpm.datamodel.WorkflowEntryInterface;
import com.dallara.sitpm.datamodel.WorkflowModelListener;
import com.dallara.sitpm.editor.GenericEditor;
import com.dallara.sitpm.editor.TaskLogEditorController;
import com.dallara.sitpm.graph.logmodel.TaskState;
import com.dallara.sitpm.graph.logmodel.TaskStateData;
import com.dallara.sitpm.graph.logview.PaintHelper;
import com.dallara.sitpm.graph.logview.RemoteExecStatusPainter;
import com.dallara.sitpm.graph.logview.StatusPainter;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.Any;
import com.dallara.situate.AssetData;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.SitFile;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.TypeException;
import com.dallara.wf.Workflow;
import com.dallara.wf.WorkflowUtils;
import com.dallara.wf.task.RemoteExecTaskStatus;
import com.dallara.wf.task.status.SysdStatus;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SysdStatusPanel
    extends JPanel
{
    private static final Log log = LogFactory.getLog( WorkflowView.class );

    /**
     * Returned by getMinimumSize, which overrides the 400x180 minimum that initComponents sets.
     */
    protected static final Dimension MINIMUM_SIZE = new java.awt.Dimension( 400, 300 );
    /**
     * Applied by the constructor after initComponents, so it replaces the 500x400 preferred size
     * set there.
     */
    protected static final Dimension PREFERRED_SIZE = new java.awt.Dimension( 550, 500 );

    /** icon used for files */
    private final ImageIcon fileSmall =
        new ImageIcon( WorkflowView.class.getResource( "/com/dallara/sitpm/images/file-small.png" ) );

    private final Node baseNode;

    public static SysdStatusPanel create( final Node baseNode, WorkflowEntryInterface wf )
    {
        return new SysdStatusPanel( baseNode, wf );
    }

    /**
     * Static, so every instance shares these two colours; StatusPanel fills its box with
     * background and outlines it with fg.
     */
    static Color background = new Color( 240, 240, 240 );
    static Color fg = Color.darkGray;
    /**
     * Set on the event thread once the sysd status arrives; StatusPanel draws nothing of its own
     * while it is still null.
     */
    Workflow w = null;
    /**
     * Replaced with a fresh instance on each status refresh, so task layers from an earlier status
     * are not carried over.
     */
    TaskState state = new TaskState();

    /**
     * Filled from the sysdLogDir, sysdAssetId and sysdAssetName attributes by getSysdStatus;
     * loadFiles joins hid and logDir into the remote path.
     */
    String logDir;
    String hid;
    String assetName;
    /**
     * Name of a required attribute that was missing, or null when all three were found; when
     * several are missing it holds the last one checked, e.g. missing sysdLogDir and sysdAssetName
     * gives "sysdAssetName".
     */
    String ers;

    /**
     * Rows of the file table; changed only inside the invokeLater block in loadFiles and read by
     * the table through FileTableModel.
     */
    ArrayList<SitFile> filesList = new ArrayList<SitFile>();
    String[] columns = new String[] { " ", "File" };
    /**
     * One shared icon field handed out for every row of column 0; the constructor puts the file
     * icon in its slot 0.
     */
    XTableIconField xTableIcon = new XTableIconField( 1 );

    /**
     * Read-only two-column table model over filesList: column 0 is the icon, column 1 the file
     * name, and listeners are kept in its own list and told of changes through fire.
     */
    class FileTableModel implements XTableModel
    {
        public int getStyleAt( int rowIndex, int columnIndex )
        {
            return 0;
        }

        public XOperationStatus[] getOperationStatus( int row, int column )
        {
            return null;
        }

        public int getRowCount()
        {
            return filesList.size();
        }

        public int getColumnCount()
        {
            return 2;
        }

        public String getColumnName( int columnIndex )
        {
            return columns[columnIndex];
        }

        public Class<?> getColumnClass( int columnIndex )
        {
            if ( columnIndex == 0 )
            {
                return XTableIconField.class;
            }

            return java.lang.String.class;
        }

        public boolean isCellEditable( int rowIndex, int columnIndex )
        {
            return false;
        }

        /**
         * Column -1 returns the SitFile itself rather than a display value; any other column past
         * 0 returns the file name.
         */
        public Object getValueAt( int rowIndex, int columnIndex )
        {
            if ( columnIndex == -1 )
            {
                return filesList.get( rowIndex );
            }

            if ( columnIndex == 0 )
            {
                // this case is only used for icons
                return xTableIcon;
            }

            SitFile f = filesList.get( rowIndex );
            return f.getName();
        }

        public void setValueAt( Object aValue, int rowIndex, int columnIndex )
        {
            // ignore this, values can't be changed
        }

        public void addTableModelListener( TableModelListener l )
        {
            listeners.add( l );
        }

        public void removeTableModelListener( TableModelListener l )
        {
            listeners.remove( l );
        }

        /**
         * Delivers the event synchronously to each registered listener; loadFiles calls it on the
         * event thread only when the list really changed.
         */
        public void fire( TableModelEvent e )
        {
            for ( TableModelListener l : listeners )
            {
                l.tableChanged( e );
            }
        }

        private final ArrayList<TableModelListener> listeners = new ArrayList<TableModelListener>();
    };

    FileTableModel fileTable = new FileTableModel();
    WorkflowEntryInterface wf;

    /** Creates the panel for the given workflow entry */
    private SysdStatusPanel( final Node baseNode, WorkflowEntryInterface wf )
    {
        this.wf = wf;
        this.baseNode = baseNode;
        xTableIcon.setIcon( 0, fileSmall );
        initComponents();

        // refreshes the status whenever this workflow entry changes
        baseNode.getDataModel().getWorkflowModel().addListener( wml = new WorkflowModelListener()
        {
            public void updateState( int cs, double pct )
            {
                // NoOp
            }

            public void added( WorkflowEntry entry )
            {
                // NoOp
            }

            public void added( ArrayList<WorkflowEntry> entry )
            {
                // NoOp
            }

            // Reacts only to the non-instance entry whose id matches this panel's entry; the
            // refetch is queued on the pool so the notifying thread is not held up.
            public void modified( WorkflowEntry entry, int stateType )
            {
                if ( !entry.isInstance() )
                {
                    if ( entry.getId().equals( wf.getId() ) )
                    {
                        ThreadPool.queueWork( new Runnable()
                        {
                            public void run()
                            {
                                // Once hidden the listener unregisters itself, but the status is
                                // still fetched one more time for this change.
                                if ( !isVisible() )
                                {
                                    // remove ourselves
                                    baseNode.getDataModel().getWorkflowModel().removeListener( wml );
                                }
                                getSysdStatus();
                            }
                        } );
                    }
                }
            }

            public void deleted( String entryID, boolean isInstance, int oldNodeState )
            {
                // NoOp
            }

            public void queueStateChanged( String queue, boolean isPaused )
            {
                // NoOp
            }
        } );

        jTableFiles.addMouseAction( 2, -2, new XMouseAction()
        {
            public void actionPerformed( MouseEvent evt )
            {
                // Single clicks are ignored; only a double click opens logs.
                if ( evt.getClickCount() < 2 )
                {
                    return;
                }

                // Every selected row is opened, not just the clicked one.
                SitFile f[] = jTableFiles.getSelectedObjects( new SitFile[0] );

                JComponent c = (JComponent) evt.getSource();
                c.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

                for ( SitFile fx : f )
                {
                    // The identity is keyed on the file's string form, so a log that is already
                    // open is brought to the front instead of being opened a second time.
                    EditorIdentity eid = new EditorIdentity( "sysdLog", fx.toString() );

                    if ( Sitpm.makeVisible( eid ) == false )
                    {
                        String fxx = fx.getPath();
                        log.info( "fxx = " + fxx );
                        // Opens the log through a task-log editor reading the file's path as a
                        // file: URL in UTF-8.
                        GenericEditor e = new GenericEditor( baseNode, new TaskLogEditorController( baseNode, "file:"
                            + fxx, true, "UTF-8" ), fx.getName(), true, eid );
                        Sitpm.openRight( "Task Output", e, "tasklog" );
                    }
                }

                // The wait cursor is set before the loop and restored after it, covering the time
                // spent opening editors.
                c.setCursor( Cursor.getDefaultCursor() );
            }
        } );

        setSize( PREFERRED_SIZE );
        setPreferredSize( PREFERRED_SIZE );

        jTableFiles.setModel( fileTable );
        jTableFiles.setColumnSizing( 0, 18, 18, 18, false );
        jTableFiles.setColumnSizing( 1, 50, 500, 500, true );
        jTableFiles.setFilteredColumns( new int[] { 1 } );
        jTableFiles.setKey( "sysd-files" );

        // The attribute reads inside getSysdStatus run synchronously on this thread; only the
        // remote status call is deferred.
        getSysdStatus();
        loadFiles();
    }

    WorkflowModelListener wml;

    /**
     * Hiding the panel unregisters the workflow listener once and clears wml so it is not removed
     * twice; the loadFiles polling also stops, since it checks isVisible before rescheduling.
     */
    public void setVisible( boolean aFlag )
    {
        super.setVisible( aFlag );

        if ( ( aFlag == false ) && ( wml != null ) )
        {
            baseNode.getDataModel().getWorkflowModel().removeListener( wml );
            wml = null;
        }
    }

    public Dimension getMinimumSize()
    {
        return MINIMUM_SIZE;
    }

    /**
     * Reads the three sysd attributes, recording a missing one in ers, then asks the directory for
     * the entry's SysdStatus on a pool thread. A wrongly typed attribute is only logged, which
     * leaves the fields with their earlier values.
     */
    private void getSysdStatus()
    {
        // Cleared first so that a refresh after the attributes appear no longer reports an old
        // missing name.
        ers = null;

        try
        {
            Any value;
            value = wf.getAttributes().getAttribute( "sysdLogDir" );
            if ( value != null )
            {
                logDir = value.getString();
            }
            else
            {
                ers = "sysdLogDir";
            }

            value = wf.getAttributes().getAttribute( "sysdAssetId" );
            if ( value != null )
            {
                hid = value.getString();
            }
            else
            {
                ers = "sysdAssetId";
            }

            value = wf.getAttributes().getAttribute( "sysdAssetName" );
            if ( value != null )
            {
                assetName = value.getString();
            }
            else
            {
                ers = "sysdAssetName";
            }
        }
        catch ( Exception ex )
        {
            log.error( "Unable to list logs. attribute was the wrong type", ex );
        }

        ThreadPool.queueWork( new Runnable()
        {
            public void run()
            {
                try
                {
                    // Addresses the workflow by its id in the directory namespace; executeWait
                    // blocks this pool thread until the getSysdStatus command answers or its
                    // timeout of 30000 runs out.
                    DirName dn = DirName.createFromString( "/workflow:id=\"" + wf.getId() + "\"" );
                    final SysdStatus s =
                        (SysdStatus) baseNode.getDirectory().executeWait( dn, "getSysdStatus", null, 30000 );

                    System.out.println( "S = " + s );

                    // w, state and the repaint are set on the event thread, where paintComponent
                    // reads them.
                    SwingUtilities.invokeLater( new Runnable()
                    {
                        public void run()
                        {
                            w = s.getWorkflow();

                            AssetData ad = new AssetData();
                            ad.setId( hid );
                            ad.setName( assetName );

                            // Wraps the sysd status as a single-host remote-exec status, with the
                            // asset built from hid and assetName, so that the remote-exec painter
                            // can draw it.
                            RemoteExecTaskStatus.HostStatus hs = new RemoteExecTaskStatus.HostStatus();
                            hs.setAssetData( ad );
                            hs.setRetries( 1 );
                            hs.setTaskData( s.getTaskData() );
                            hs.setUnexpandedAsset( assetName );

                            RemoteExecTaskStatus r = new RemoteExecTaskStatus( 6 );
                            ArrayList<RemoteExecTaskStatus.HostStatus> ss =
                                new ArrayList<RemoteExecTaskStatus.HostStatus>();
                            ss.add( hs );
                            r.setHostStatus( ss );

                            state = new TaskState();
                            state.update( r );

                            statusPanel.repaint();
                        }
                    } );
                }
                catch ( Exception e )
                {
                    log.error( "Unable to get sysd status", e );
                }
            }
        } );
    }

    /**
     * Returns a newly created GridBagConstraints with defaults.
     */
    public GridBagConstraints getDefaultGridBagContstraints()
    {
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        return gridBagConstraints;
    }

    /**
     * Lists the asset's log files on a pool thread and merges them into the table, then schedules
     * itself again after 10 * 1000 while the panel is visible. If an attribute is missing or the
     * listing fails, the table shows an error message instead and the existing rows are left as
     * they are.
     */
    private void loadFiles()
    {
        ThreadPool.queueWork( new Runnable()
        {
            public void run()
            {
                if ( ers != null )
                {
                    log.error( "Unable to list logs. attribute " + ers + " was not defined" );
                    jTableFiles.setErrorMessage( "Unable to list logs. attribute " + ers + " was not defined" );
                }
                else if ( hid == null )
                {
                    log.error( "Unable to list logs. attribute " + ers + " was not defined" );
                    jTableFiles.setErrorMessage( "Unable to determine asset for file listing" );
                }
                else if ( logDir == null )
                {
                    log.error( "Unable to list logs. attribute " + ers + " was not defined" );
                    jTableFiles.setErrorMessage( "Unable to determine location of files" );
                }
                else
                {
                    // The remote path is "//" + hid + logDir on the "asset" file space, so logDir
                    // is expected to start with a separator.
                    SitFile assetDir = new SitFile( baseNode.getDirectory(), "asset", "//" + hid + logDir );

                    try
                    {
                        // Only names matching the regular expression .*\.log are listed.
                        final SitFile listed[] = assetDir.list( new String[] { ".*\\.log" } );

                        // A successful listing clears any error message left over from an earlier
                        // failed poll.
                        jTableFiles.setErrorMessage( null );

                        // The list is updated and the event sent on the event dispatch thread,
                        // where the table reads the model.
                        SwingUtilities.invokeLater( new Runnable()
                        {
                            public void run()
                            {
                                boolean updated = false;

                                // Merge by equality: e.g. rows [a, b] with listing [b, c] first
                                // becomes [a, b, c], then drops a to give [b, c], and one change
                                // event is fired. Unchanged polls fire nothing.
                                for ( SitFile file : listed )
                                {
                                    if ( !filesList.contains( file ) )
                                    {
                                        filesList.add( file );
                                        updated = true;
                                    }
                                }

                                // remove the ones that no longer exist
                                for ( int i = 0; i < filesList.size();)
                                {
                                    if ( ArrayUtils.contains( listed, filesList.get( i ) ) == false )
                                    {
                                        filesList.remove( i );
                                        updated = true;
                                    }
                                    else
                                    {
                                        i++;
                                    }
                                }

                                if ( updated )
                                {
                                    fileTable.fire( new TableModelEvent( fileTable ) );
                                }
                            }
                        } );
                    }
                    catch ( IOException ex )
                    {
                        log.error( "Unable to list logs remotely", ex );
                        jTableFiles.setErrorMessage( "Unable to list remote files: " + ex.getLocalizedMessage() );
                    }
                }

                // Rescheduling happens after each attempt, whether it succeeded or failed, so a
                // failed listing is retried on the next poll.
                if ( isVisible() )
                {
                    ThreadPool.setTimer( new Runnable()
                    {
                        public void run()
                        {
                            // Checked again when the timer fires, since the panel may have been
                            // hidden during the delay.
                            if ( isVisible() )
                            {
                                loadFiles();
                            }
                            else
                            {
                                log.info( "Panel no longer visible, stopping polling" );
                            }
                        }
                    }, 10 * 1000 );
                }
            }
        } );
    }

    /**
     * Draws the sysd task of the workflow's start_task inside a filled, outlined box, using the
     * current TaskState and the expected, actual and active-action values from the entry's
     * attributes.
     */
    class StatusPanel
        extends JPanel
    {
        StatusPainter statusPainter = new RemoteExecStatusPainter();

        protected void paintComponent( Graphics g )
        {
            super.paintComponent( g );

            // The attributes are read again on every paint, so these values may be newer than the
            // TaskState from the last fetch.
            Attributes at = wf.getAttributes();
            log.info( "SysdStatusPanel: " + at.toString() );
            // Defaults used when an attribute is absent: both states 0 and no active actions.
            int as = 0;
            int es = 0;
            String aa = null;

            try
            {
                Any value;
                if ( ( value = at.getAttribute( "sysdExpectedState" ) ) != null )
                {
                    es = value.getInt32();
                }
                if ( ( value = at.getAttribute( "sysdActualState" ) ) != null )
                {
                    as = value.getInt32();
                }
                if ( ( value = at.getAttribute( "sysdActiveActions" ) ) != null )
                {
                    aa = value.getString();
                }
            }
            catch ( TypeException tx )
            {
            }

            Sitpm.fixRendering( g );

            if ( w != null )
            {
                Workflow.TaskRef wt = WorkflowUtils.findTask( w, "start_task" );

                Rectangle r = getBounds();
                // Only layer 0 of the task state is painted.
                TaskStateData td = state.getLayerStatus( 0 );
                Graphics2D g2 = (Graphics2D) g;
                // Draw a box
                g2.setColor( background );
                // Width and height minus one keep the outline inside the component's area; only
                // the size of getBounds is used, not its position.
                g2.fillRect( 0, 0, r.width - 1, r.height - 1 );
                g2.setColor( fg );
                g2.drawRect( 0, 0, r.width - 1, r.height - 1 );
                g2.setColor( Color.BLACK );

                PaintHelper ph = new PaintHelper( null, null, null, wt, null, g2, 5, 5 );
                ph.setSysdStates( es, as, aa );

                // Any failure in the painter, errors included, is logged so that one bad paint
                // does not break the rest of the panel's painting.
                try
                {
                    statusPainter.paint( ph, td, wt );
                }
                catch ( Throwable t )
                {
                    log.error( "StatusPainter failed to paint task", t );
                }
            }
            else
            {
                log.info( "\n\nW is null in status panel\n" );
            }
        }
    }

    StatusPanel statusPanel = new StatusPanel();

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {
        java.awt.GridBagConstraints gridBagConstraints;

        jPanelRequirements = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        // The status area is the StatusPanel built when the fields were initialised, which runs
        // before the constructor calls this method.
        jPanel1 = statusPanel;
        jPanelDetails = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTableFiles = new com.dallara.sitpm.common.XTable();

        setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(128, 128, 128)));
        setMaximumSize(new java.awt.Dimension(800, 400));
        setMinimumSize(new java.awt.Dimension(400, 180));
        setPreferredSize(new java.awt.Dimension(500, 400));
        setLayout(new java.awt.GridBagLayout());

        jPanelRequirements.setMaximumSize(new java.awt.Dimension(100000, 2147483647));
        jPanelRequirements.setOpaque(false);
        jPanelRequirements.setLayout(new java.awt.GridBagLayout());

        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | java.awt.Font.BOLD, jLabel1.getFont().getSize() + 1));
        jLabel1.setText("Status");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 0);
        jPanelRequirements.add(jLabel1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 5, 5);
        jPanelRequirements.add(jPanel1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 10, 5);
        add(jPanelRequirements, gridBagConstraints);

        jPanelDetails.setMaximumSize(new java.awt.Dimension(100000, 2147483647));
        jPanelDetails.setOpaque(false);
        jPanelDetails.setLayout(new java.awt.GridBagLayout());

        jLabel2.setFont(jLabel2.getFont().deriveFont(jLabel2.getFont().getStyle() | java.awt.Font.BOLD, jLabel2.getFont().getSize()+1));
        jLabel2.setText("Logs");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 0);
        jPanelDetails.add(jLabel2, gridBagConstraints);

        // The file table scrolls inside jScrollPane2, which fills the rest of the logs panel below
        // its label.
        jScrollPane2.setViewportView(jTableFiles);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 10);
        jPanelDetails.add(jScrollPane2, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 10, 0);
        add(jPanelDetails, gridBagConstraints);

    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanelDetails;
    private javax.swing.JPanel jPanelRequirements;
    private javax.swing.JScrollPane jScrollPane2;
    private com.dallara.sitpm.common.XTable jTableFiles;
    // End of variables declaration//GEN-END:variables
}
