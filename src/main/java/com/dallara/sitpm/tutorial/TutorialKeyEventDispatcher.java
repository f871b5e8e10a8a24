/*
 * Catches Ctrl+0 before normal key handling and, on the key press, shows a rounded balloon tip
 * holding a fixed label over the main frame's content pane at offset (140, 140). Every other key
 * event is passed on untouched.
 */
package com.dallara.sitpm.tutorial;

import com.jidesoft.tooltip.BalloonTip;
import com.jidesoft.tooltip.shapes.RoundedRectangularBalloonShape;
import com.dallara.sitpm.Sitpm;

import java.awt.BorderLayout;
import java.awt.KeyEventDispatcher;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class TutorialKeyEventDispatcher implements KeyEventDispatcher {
    @Override
    public boolean dispatchKeyEvent(KeyEvent evt) {
        if ((evt.getModifiersEx()&InputEvent.CTRL_DOWN_MASK) != 0 && evt.getKeyCode() == KeyEvent.VK_0) {
            // Any Ctrl+0 event other than the press, such as the release, is swallowed without
            // showing anything, so each keystroke opens one balloon.
            if (evt.getID() != KeyEvent.KEY_PRESSED) {
                return true;
            }
		    JPanel panel = new JPanel(
                    new BorderLayout(12, 12));
		    panel.setBorder(BorderFactory
                    .createEmptyBorder(5, 5, 5, 5));
		    panel.add(new JLabel("Hello world"));
		    panel.setOpaque(false);
            BalloonTip balloonTip = new BalloonTip(panel);
            RoundedRectangularBalloonShape shape = new RoundedRectangularBalloonShape();
            shape.setPosition(SwingConstants.TOP);
            shape.setVertexPosition(1.0);
            shape.setVertexPosition(0.0);
            balloonTip.setBalloonShape(shape);
            balloonTip.show((javax.swing.JComponent)Sitpm.getFrame().getContentPane(), 140, 140);
            // Returning true consumes the event, so later dispatchers and the focused component
            // never see Ctrl+0.
            return true;
        }
        return false; // pass the KeyEvent on to the next KeyEventDispatcher
    }
}
