/*
 * Shows a read-only, scrollable sheet of a directory object's properties. The sheet holds the
 * object's class icon, the naming attributes from the last DirName entry, the attributes fetched
 * from the directory and, when the node has one, its access control list. setData lays out the
 * header and naming attributes at once and queues the attribute fetch on ThreadPool. The worker
 * then calls updateAttributes, which moves row building onto the Swing event thread. All rows go
 * into one GridBagLayout panel, placed by the shared loc counter through addTitle and addPair.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.tree.Node;
import com.dallara.situate.Acl;
import com.dallara.situate.Any;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.PrincipalName;
import com.dallara.situate.ThreadPool;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.undo.UndoManager;

public class PropertiesView extends JScrollPane implements Editor
{
    /**
     * Builds only the empty panel and loads nothing; node stays null, so close does nothing.
     */
    public PropertiesView()
    {
        initComponents();
        panel.setOpaque( true );
        panel.setBackground( Color.white );
    }
    
    public String getHelpTopic()
    {
        return null;
    }
    
    /**
     * Read from the node on the calling thread in setData and used later on the event thread to
     * build the security section; when it is null, that section is skipped.
     */
    Acl acl;
    
    /**
     * Loads the node's own object, registers this view with the node and opens it in the
     * right-hand area. If the name fails to parse, the error is printed and the view still opens
     * with no rows.
     */
    public PropertiesView( Node treeNode )
    {
        initComponents();
        panel.setOpaque( true );
        panel.setBackground( Color.white );
        
        node = treeNode;
        
        try
        {
            setData( DirName.createFromString( treeNode.getDirectoryObjectName() ) );
        }
        catch ( DirectoryException ex )
        {
            ex.printStackTrace();
        }

        node.setPropertiesView( this );
        
        Sitpm.openRight( node.getNodeName(), this, node.getImage(), node );
    }

    /**
     * Loads the given name but neither registers with the node nor opens itself, so placing the
     * view is up to the caller.
     */
    public PropertiesView( Node treeNode, DirName dirName )
    {
        initComponents();
        panel.setOpaque( true );
        panel.setBackground( Color.white );
        
        node = treeNode;
        setData( dirName );
    }
    
    public boolean canCloseByTab()
    {
        return true;
    }
   
    /**
     * The loading notification. It is guarded by this object's lock and set to null once
     * retracted, so it is removed only once.
     */
    SystemNotificationMessage message = null;
    
    /**
     * Plain and bold copies of the class label's font, set in setData before any addPair call uses
     * them.
     */
    Font lf;
    Font bf;
    Font rbf;
    
    /**
     * Needs node to be set. Holding the lock for the whole block makes the worker's
     * updateAttributes, and its error path, wait until the header rows, fonts and acl are in
     * place. So the event-thread pass always sees them and appends its rows after them.
     */
    public void setData( DirName dirName )
    {
        synchronized( this )
        {
            message = new SystemNotificationMessage( "working", "Loading object properties" );
            Sitpm.pushSystemNotificationMessage( message );
            
            final DirName target = dirName;

            // The fetch runs off the calling thread; on success the worker calls updateAttributes.
            ThreadPool.queueWork( new Runnable()
            {
                public void run()
                {
                    try
                    {
                        System.out.println( "Getting attributes: " + target );
                        attrs = node.getDirectory().getAttributes( target );
                        updateAttributes();
                    }
                    catch ( final DirectoryException ex )
                    {
                        ex.printStackTrace();
                        // Retracts the notification under the same lock that updateAttributes
                        // uses, then reports the error on the event thread.
                        synchronized ( PropertiesView.this )
                        {
                            if ( message != null )
                            {
                                Sitpm.retractSystemNotificationMessage( message );
                                message = null;
                            }
                        }
                        SwingUtilities.invokeLater( new Runnable()
                        {
                            public void run()
                            {
                                ErrorDialog.error( PropertiesView.this, "Unable to load", "Unable to load the object properties", ex );
                            }
                        } );
                    }
                }
            } );
            
            // Taken after the fetch is queued but before the lock is released, so updateAttributes
            // always sees it.
            this.acl = node.getAcl();

            // The last entry names the object itself; its class name plus "-large" is the name
            // passed to buildIcon.
            DirNameEntry dne = dirName.get( dirName.getSize() - 1 );
            ImageIcon icon = SitpmUtils.buildIcon( dne.getClassname() + "-large" );
            JLabel classLabel = new JLabel( Sitpm.properName( "Class: " + dne.getClassname() ), icon, JLabel.LEFT );

            Font f = classLabel.getFont();
            lf = new Font( f.getFontName(), f.getStyle(), f.getSize() );
            bf = new Font( f.getFontName(), f.getStyle() | Font.BOLD, f.getSize() );
            rbf = new Font( f.getFontName(), f.getStyle() | Font.BOLD, f.getSize()+2 );
            classLabel.setFont( bf );
            classLabel.setVerticalTextPosition( JLabel.BOTTOM );
            classLabel.setHorizontalTextPosition( JLabel.CENTER );

            // Row 0, column 0 holds the class label; loc starts at 1, so later rows go below it.
            GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.gridwidth = 1;
            gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints.weightx = 0.0;
            gridBagConstraints.weighty = 0.0;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.CENTER;
            gridBagConstraints.insets = new java.awt.Insets( 30, 20, 25, 10 );
            panel.add( classLabel, gridBagConstraints );

            // The spacer sits at row 99 and carries all the vertical weight, so it takes the spare
            // height and keeps the rows packed at the top. loc must stay below 99 for rows to
            // appear above it.
            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 99;
            gridBagConstraints.gridwidth = 2;
            gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.weighty = 1.0;
            JPanel spacer = new JPanel();
            spacer.setOpaque( true );
            spacer.setBackground( Color.white );
            panel.add( spacer, gridBagConstraints );

            // Naming attributes come from the name itself and are shown at once; if reading one
            // fails, the error is printed and the rows added so far remain.
            String[] attributeNames = dne.getAttributeNames();

            addTitle( "Object Attributes:" );
            try
            {
                for ( int i = 0; i < attributeNames.length; i++ )
                {
                    addPair( Sitpm.properName( attributeNames[i] + ":" ), dne.getStringAttribute( attributeNames[i] ) );
                }
            }
            catch ( DirectoryException ex )
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Adds a full-width heading at row loc and advances loc. Headings after row 3 get a 34-pixel
     * top gap instead of 14. So the first heading, at row 1, sits close to the class label, while
     * a later heading such as one at row 6 is set apart.
     */
    public void addTitle( String t )
    {
        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = loc;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.gridwidth = 2;

        if ( loc > 3 )
            gridBagConstraints.insets = new java.awt.Insets( 34, 20, 0, 5 );
        else
            gridBagConstraints.insets = new java.awt.Insets( 14, 20, 0, 5 );

        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        JLabel l = new JLabel( t );
        l.setFont( Theme.get().getFont( "Sit.H1Font" ) );
        l.setForeground( Theme.get().getColor( "Sit.H1Color" ) );
        panel.add( l, gridBagConstraints );

        loc++;
    }

    /**
     * Adds a label in column 0 and a value in column 1 on row loc, then advances loc. An empty
     * label marks a continuation line and drops the 5-pixel top gap, so lists such as several
     * owners sit tight under their first row.
     */
    public void addPair( String label, String value )
    {
        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = loc;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;

        if ( label.length() > 0 )
            gridBagConstraints.insets = new java.awt.Insets( 5, 20, 0, 5 );
        else
            gridBagConstraints.insets = new java.awt.Insets( 0, 20, 0, 5 );

        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        // The preferred size is the minimum size widened to at least 150; for example, a label 90
        // wide reports 150, which gives the label column a width of at least 150.
        JLabel l = new JLabel( label )
                   {
                        public Dimension getPreferredSize()
                        {
                            Dimension d = super.getMinimumSize();
                            
                            if ( d.width < 150 )
                                d.width = 150;
                            
                            return d;
                        }
                   };
        l.setFont( bf );
        panel.add( l, gridBagConstraints );

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = loc;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        
        if ( label.length() > 0 )
            gridBagConstraints.insets = new java.awt.Insets( 5, 20, 0, 5 );
        else
            gridBagConstraints.insets = new java.awt.Insets( 0, 20, 0, 5 );

        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        JLabel valueLabel = new JLabel( value );
        valueLabel.setFont( lf );
        panel.add( valueLabel, gridBagConstraints );

        loc++;
    }
    /**
     * Next free grid row, starting below the class label at row 0; each addTitle or addPair call
     * uses it and adds one.
     */
    int loc = 1;

    /**
     * Runs on the worker after the fetch. Being synchronized, it waits until setData has finished
     * its block, then retracts the notification and queues row building on the event thread, where
     * the Swing components are changed.
     */
    private synchronized void updateAttributes()
    {
        if ( message != null )
        {
            Sitpm.retractSystemNotificationMessage( message );
            message = null;
        }

        SwingUtilities.invokeLater( new Runnable()
                                    {
                                         public void run()
                                         {
                                             // The worker assigned attrs before this task was
                                             // queued.
                                             String[] keys = attrs.getAttributeNames();
                                             for ( int i = 0; i < keys.length; i++ )
                                             {
                                                 Any attr = attrs.getAttribute( keys[i] );
                                                 int displayHint = attrs.getDisplayHint( keys[i] );
                                                 String value;

                                                 if ( attr == null )
                                                 {
                                                     value = "Not available";
                                                 }
                                                 else if ( displayHint == 1 ) // date/time
                                                 {
                                                     // An Int32 value is taken as seconds and scaled to
                                                     // milliseconds; for example, 86400 becomes 86400000.
                                                     // Failing that, an Int64 is used as milliseconds
                                                     // unchanged. If both reads fail, tv stays 0 and the
                                                     // epoch is shown.
                                                     DateFormat dateFormat = DateFormat.getDateTimeInstance( DateFormat.LONG, DateFormat.LONG );
                                                     long tv = 0;
                                                     try
                                                     {
                                                         tv = attr.getInt32() * 1000L;
                                                     }
                                                     catch ( Exception ex )
                                                     {
                                                         try
                                                         {
                                                             tv = attr.getInt64();
                                                         }
                                                         catch ( Exception e )
                                                         {
                                                         }
                                                     }
                                                     value = dateFormat.format( new Date( tv ) );
                                                 }
                                                 else if ( displayHint == 2 ) // byte size
                                                 {
                                                     // Tries a 32-bit read, then a 64-bit read; if
                                                     // neither works, the value is left empty.
                                                     try
                                                     {
                                                         int tv = attr.getInt32();
                                                         value = SpecialFormatters.bytesSize( tv );
                                                     }
                                                     catch ( Exception ex )
                                                     {
                                                         try
                                                         {
                                                             long tv = attr.getInt64();
                                                             value = SpecialFormatters.bytesSize( tv );
                                                         }
                                                         catch ( Exception ex2 )
                                                         {
                                                             value = "";
                                                         }
                                                     }
                                                 }
                                                 else
                                                     value = attr.toString();

                                                 // Every attribute yields one row, and a missing
                                                 // value shows as "Not available".
                                                 if ( attr != null )
                                                     addPair( Sitpm.properName( keys[i] + ": " ), value );
                                                 else
                                                     addPair( Sitpm.properName( keys[i] + ": " ), "Not available" );
                                             }

                                             // Owners, group owners and flags each show their
                                             // first item with a heading and the rest with an
                                             // empty label. Flags are skipped when there are none.
                                             if ( acl != null )
                                             {
                                                 addTitle( "Security Information:" );
                                                 
                                                 PrincipalName[] owners = acl.getOwners();
                                                 
                                                 for ( int i = 0; i < owners.length; i++ )
                                                 {
                                                     addPair( i==0?"Owners:":"", fixName( owners[i] ) );
                                                 }
                                                 
                                                 owners = acl.getGroupOwners();
                                                 for ( int i = 0; i < owners.length; i++ )
                                                 {
                                                     addPair( i==0?"Group Owners:":"", fixName( owners[i] ) );
                                                 }

                                                 String[] fs = acl.getFlags();
                                                 if ( fs.length > 0 )
                                                 {
                                                     for ( int i = 0; i < fs.length; i++ )
                                                     {
                                                         addPair( i==0?"Flags:":"", fixFlag( fs[i] ) );
                                                     }
                                                 }
                                                 
                                                 // Each access entry that has operations gets one row
                                                 // with its principal and [ACCEPT] or [DENY], then
                                                 // one row per operation. An entry with no operations
                                                 // adds nothing.
                                                 int entryCount = acl.getEntrySize();
                                                 for ( int i = 0; i < entryCount; i++ )
                                                 {
                                                     Acl.AccessEntry e = acl.getEntry(i);
                                                     
                                                     int opCount = e.getOperationSize();
                                                     if ( opCount > 0 )
                                                     {
                                                         addPair( fixName( e.getName() ), e.getAcceptFlag() ? "[ACCEPT]" : "[DENY]" );
                                                     }
                                                     for ( int j = 0; j < opCount; j++ )
                                                     {
                                                         addPair( "", fixOp( e.getOperation(j) ) );
                                                     }
                                                 }
                                             }

                                             // These rows may be added after the panel is already
                                             // shown, so the layout is redone and the panel
                                             // repainted here.
                                             panel.revalidate();
                                             panel.repaint();
                                             doLayout();
                                         }
                                    } );
    }

    /**
     * Formats a principal for display. It returns empty text for a null principal or a null auth
     * service, and the bare name for BUILTIN; otherwise it adds the principal's kind and source.
     * For example, name "ops", a group, with service "H-node7" gives "ops (group on host node7)",
     * and with service "CORP" gives "ops (group in CORP)".
     */
    private String fixName( PrincipalName s )
    {
        if ( s == null )
            return "";
        
        if ( s.getAuthService() == null )
            return "";
        
        String ret;
        if ( s.getAuthService().equals( "BUILTIN" ) )
            ret = s.getName();
        else
        {
            ret = s.getName() + " (" + ( s.isGroup()?"group":"user" );
            if ( s.getAuthService().startsWith( "H-" ) )
                ret += " on host " + s.getAuthService().substring( 2 ) + ")";
            else
                ret += " in " + s.getAuthService() + ")";
        }
        
        return ret;
    }

    /**
     * Maps r, w and x in either case to words; any other operation string is shown unchanged.
     */
    private String fixOp( String op )
    {
        if ( "w".equalsIgnoreCase( op ) )
            return "Write";
        else if ( "r".equalsIgnoreCase( op ) )
            return "Read";
        else if ( "x".equalsIgnoreCase( op ) )
            return "Execute";
        
        return op;
    }
    
    /**
     * Adds a description to the three known flag names, matched case-sensitively; any other flag
     * is shown unchanged.
     */
    public String fixFlag( String f )
    {
        if ( "SVTX".equals( f ) )
        {
            return "SVTX (Delete Restricted Directory)";
        }
        else if ( "SUID".equals( f ) )
        {
            return "SUID (Set user id on execute)";
        }
        else if ( "SGID".equals( f ) )
        {
            return "SGID (Set group id on execute)";
        }
        
        return f;
    }
    
    /**
     * The fetched attributes, written on the worker thread and read on the event thread in
     * updateAttributes.
     */
    Attributes attrs = null;
    
    // Variables declaration - do not modify
    JPanel panel;
    Node node;
    // End of variables declaration
    private void initComponents()
    {
        // A single GridBagLayout panel inside the scroll pane holds every row.
        panel = new JPanel();
        panel.setLayout( new java.awt.GridBagLayout() );
        setViewportView( panel );
    }

    /**
     * Nothing to save: the view is read-only, in line with isModified and the can* methods
     * returning false.
     */
    public void save()
    {
    }

    public boolean isModified()
    {
        return false;
    }

    public UndoManager getUndoManager()
    {
        return null;
    }

    public boolean canCopy()
    {
        return false;
    }

    public void reload()
    {
    }

    public boolean canCut()
    {
        return false;
    }

    public boolean canPaste()
    {
        return false;
    }

    public void copy()
    {
    }

    public void cut()
    {
    }

    public void paste()
    {
    }

    /**
     * Reports view mode; the edit methods in this class are empty.
     */
    public int getEditorMode()
    {
        return EDIT_MODE_VIEW;
    }

    /**
     * Reverses the setPropertiesView registration made by the single-node constructor; does
     * nothing when no node was given.
     */
    public void close()
    {
        if ( node != null )
        {
            node.setPropertiesView( null );
        }
    }

    public void redo()
    {
    }

    public void undo()
    {
    }

    public boolean canUndo()
    {
        return false;
    }

    public boolean canRedo()
    {
        return false;
    }

    public void export()
    {
        throw new UnsupportedOperationException( "Not supported yet." );
    }

    public boolean isExportable()
    {
        return false;
    }
}
