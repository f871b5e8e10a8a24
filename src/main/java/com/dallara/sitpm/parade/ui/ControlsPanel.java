/*
 * AWT panel of four icon buttons arranged in a cross on a GridBagLayout. Only the zoom buttons
 * have listeners; they call zoomIn and zoomOut on the view passed to the constructor. The left and
 * right buttons are placed but do nothing when clicked. setLayout is overridden to ignore every
 * call unless allowLayout is true. The constructor sets it only around initComponents, so the
 * GridBagLayout installed there is the only layout that takes effect.
 */
package com.dallara.sitpm.parade.ui;

import com.dallara.sitpm.common.ZeroMarginButton;

import java.awt.GridBagConstraints;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.event.ActionEvent;

public class ControlsPanel extends Panel
{
	XParadeView view;
	
	/**
	 * Gate read by setLayout; true only while initComponents runs.
	 */
	boolean allowLayout = false;



	/** Creates new form ControlsPanel */
	public ControlsPanel ( XParadeView view )
	{
		// Without opening the gate, the setLayout call in initComponents would be ignored like
		// every other call.
		allowLayout = true;
		initComponents ();
		allowLayout = false;
		
		// Assigned after the buttons are built; this is enough because the listeners read view
		// only when a button is clicked.
		this.view = view;
	}
	
	public void setLayout ( LayoutManager mgr )
	{
		if ( ! allowLayout )
			return;
		
		super.setLayout ( mgr );
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents ()
	{
		goLeft1 = new ZeroMarginButton ();
		zoomIn1 = new ZeroMarginButton ();
		zoomOut1 = new ZeroMarginButton ();
		goRight1 = new ZeroMarginButton ();

		setLayout ( new java.awt.GridBagLayout () );

		goLeft1.setIcon ( new javax.swing.ImageIcon ( getClass().getResource ( "/com/dallara/sitpm/images/map-left.png" ) ) ); // NOI18N
		GridBagConstraints gridBagConstraints = new GridBagConstraints ();
		// Positions form a cross: left at (0,1), zoom in at (1,0), zoom out at (1,2), right at
		// (2,1), with the centre cell empty.
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		add ( goLeft1, gridBagConstraints );

		zoomIn1.setIcon ( new javax.swing.ImageIcon ( getClass().getResource ( "/com/dallara/sitpm/images/zoom_in.png" ) ) ); // NOI18N
		zoomIn1.addActionListener ( new java.awt.event.ActionListener ()
		{
			public void actionPerformed ( java.awt.event.ActionEvent evt )
			{
				zoomIn1ActionPerformed ( evt );
			}
		} );
		gridBagConstraints = new GridBagConstraints ();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		add ( zoomIn1, gridBagConstraints );

		zoomOut1.setIcon ( new javax.swing.ImageIcon ( getClass().getResource ( "/com/dallara/sitpm/images/zoom_out.png" ) ) ); // NOI18N
		zoomOut1.addActionListener ( new java.awt.event.ActionListener ()
		{
			public void actionPerformed ( java.awt.event.ActionEvent evt )
			{
				zoomOut1ActionPerformed ( evt );
			}
		} );
		gridBagConstraints = new GridBagConstraints ();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		add ( zoomOut1, gridBagConstraints );

		goRight1.setIcon ( new javax.swing.ImageIcon ( getClass().getResource ( "/com/dallara/sitpm/images/map-right.png" ) ) ); // NOI18N
		gridBagConstraints = new GridBagConstraints ();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		add ( goRight1, gridBagConstraints );

	}
	
	private void zoomIn1ActionPerformed ( ActionEvent evt )
	{
		view.zoomIn ();
	}
	
	private void zoomOut1ActionPerformed ( ActionEvent evt )
	{
		view.zoomOut ();
	}
	
	// Variables declaration
	private ZeroMarginButton goLeft1;
	private ZeroMarginButton goRight1;
	private ZeroMarginButton zoomIn1;
	private ZeroMarginButton zoomOut1;
	// End of variables declaration
}
