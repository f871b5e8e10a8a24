package com.dallara.sitpm.file;

import com.dallara.sitpm.Sitpm;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * Window showing the progress of one copy operation (a CopyOperationPane). It shows itself on the
 * first update or failure; closing it does not stop the copy.
 */
public class CopyOperationFrame extends JFrame
{
    private CopyOperationPane pane = new CopyOperationPane();

    public CopyOperationFrame()
    {
        setTitle("File Transfer");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pane, BorderLayout.CENTER);
        setSize(new Dimension(Sitpm.scaleToFont(450), Sitpm.scaleToFont(130)));
        setLocationRelativeTo(Sitpm.getFrame());
    }

    public void update(String title, String subLabel, double pct)
    {
        pane.update(title, subLabel, pct);
        if (!isVisible())
            setVisible(true);
    }

    public void fail(String error)
    {
        pane.fail(error);
        if (!isVisible())
            setVisible(true);
    }
}
