/*
 * Sets up a JDialog or JFrame in one pass from the constructor: title and icons, a width derived
 * from the height, platform scaling, a size saved per title that is restored and then stored again
 * on every resize, centring on the parent, and Enter, Escape and F1 bound to the default, cancel
 * and help buttons. The static attach methods only build an instance and drop it; all work happens
 * in fix, which each constructor calls with exactly one of dialog or frame set. The caller's
 * preferredSize object is changed in place.
 */
package com.dallara.sitpm.util;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmTraditionalFrame;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Applies common settings to dialogs and frames:
 * - title and icons
 * - size, remembered between runs
 * - default button on return key
 * - cancel on Escape
 * - help on F1
 */
public class SitWindowAdapter {

	/**
	 * Action map keys for the Escape and F1 bindings; Escape's key is written twice in fix, so the
	 * later action is the one kept.
	 */
	private static final String dispatchWindowClosingActionMapKey =
			"com.dallara.sitpm.dispatch:WINDOW_CLOSING";
	private static final String dispatchHelpActionMapKey =
			"com.dallara.sitpm.dispatch:HELP";

    public static void attach(JDialog dialog,
                               String title,
							   String iconName,
                               Dimension preferredSize,
                               JButton okButton,
                               JButton cancelButton,
							   JButton helpButton) {
        // Passing no default button lets okButton become the default.
        attach(dialog, title, iconName, preferredSize, okButton, cancelButton, helpButton,
              null);
    }

	public static void attach(JDialog dialog,
                               String title,
							   String iconName,
                               Dimension preferredSize,
                               JButton okButton,
                               JButton cancelButton,
							   JButton helpButton,
                               JButton defaultButton) {
		new SitWindowAdapter(dialog, title, iconName, preferredSize,
                                                  okButton, cancelButton, helpButton,
                                                   defaultButton);
	}

    public static void attach(JFrame dialog,
                               String title,
							   String iconName,
                               Dimension preferredSize,
                               JButton okButton,
                               JButton cancelButton,
							   JButton helpButton,
                               JButton defaultButton) {
		new SitWindowAdapter(dialog, title, iconName, preferredSize,
                                                  okButton, cancelButton, helpButton,
                                                   defaultButton);
	}

    public SitWindowAdapter(JDialog dialog,
                             String title,
							 String iconName,
                             Dimension preferredSize,
                             JButton okButton,
                             JButton cancelButton,
                             JButton helpButton,
                             JButton defaultButton) {
        Container c = dialog.getContentPane();
        // The dialog argument goes first and the frame slot is null; the JFrame constructor below
        // swaps them.
        fix(dialog, null, c, title, iconName, preferredSize,
            okButton, cancelButton, helpButton, defaultButton);
	}

    public SitWindowAdapter(JFrame dialog,
                             String title,
							 String iconName,
                             Dimension preferredSize,
                             JButton okButton,
                             JButton cancelButton,
                             JButton helpButton,
                             JButton defaultButton) {
        Container c = dialog.getContentPane();
        fix(null, dialog, c, title, iconName, preferredSize,
            okButton, cancelButton, helpButton, defaultButton);
	}

    private void fix(JDialog dialog,
                     JFrame frame,
                     Container c,
                      String title,
                      String iconName,
                      Dimension preferredSize,
                      JButton okButton,
                      JButton cancelButton,
                      JButton helpButton,
                      JButton defaultButton) {

        // fixContainers has an empty body, so this only revalidates the content pane.
        fixContainers(c);
        c.revalidate();

        // revise width based on aspect value
        double aspect = 16d/9d;
        if (Sitpm.isOSX()) {
			aspect = 16d/10d;
		}
        // Any width passed in is replaced by one derived from the height: a height of 450 gives
        // 800 at 16:9, or 720 at the 16:10 used on OSX.
        preferredSize.width = (int)((double)preferredSize.height * aspect);

        if (title != null) {
			if (dialog != null) {
				dialog.setTitle(title);
			}
            if (frame != null) {
				frame.setTitle(title);
			}

		}
		if (iconName == null) {
			iconName = "frame-image";
		}
        if (dialog != null) {
			dialog.setIconImages(SitpmTraditionalFrame.frameImages);
		}
        if (frame != null) {
			frame.setIconImages(SitpmTraditionalFrame.frameImages);
		}
		// This checks os.name directly; on a Mac both sides grow by 15 percent.
		if (System.getProperty("os.name").toLowerCase().contains("mac")) {
            preferredSize.height = (int)(preferredSize.height * 1.15);
            preferredSize.width = (int)(preferredSize.width * 1.15);
        } else if (Sitpm.isWindows() && dialog != null && !dialog.isUndecorated()) {
			// scale by display dpi (96 dpi = 100%)
			double	mul = 1;
			// Only decorated dialogs on Windows take this path; dpi up to 96 grows the size by 12
			// percent, below 121 by 45 percent, and above that by 66 percent.
			if (Sitpm.dpi <= 96) {
				mul = 1.12;
			}
			else if (Sitpm.dpi > 96 && Sitpm.dpi < (96+25)) {
				mul = 1.45;
			}
			else {
				mul = 1.66;
			}
			preferredSize.height = (int)(preferredSize.height * mul);
			preferredSize.width = (int)(preferredSize.width * mul);
		}
		else {
			// Frames, undecorated Windows dialogs and other systems scale through the font
			// instead.
			preferredSize.width = Sitpm.scaleToFont(preferredSize.width);
			preferredSize.height = Sitpm.scaleToFont(preferredSize.height);
		}
        if (dialog != null) {
			// The scaled size becomes the minimum before any saved size is applied, so the user
			// can never shrink the window below it.
			dialog.setMinimumSize(preferredSize);
		}
        if (frame != null) {
			frame.setMinimumSize(preferredSize);
		}

        // title must not be null here, as toLowerCase is called on it; "Edit Asset" gives the key
        // "dialog-edit-asset".
        String ts = "dialog-" + title.toLowerCase().replace(" ", "-");
		String sizePref = Sitpm.getPreference(ts);
		if (sizePref != null) {
			// The saved value is "width,height"; if either part is not a number the scaled size
			// stays, and a parsed size replaces the Dimension so the caller's object is not
			// changed further.
			String[] xy = sizePref.split(",");
			try {
				int x = Integer.parseInt(xy[0]);
				int y = Integer.parseInt(xy[1]);
			    preferredSize = new Dimension(x, y);
			} catch (NumberFormatException e) {
			}
		}
		// Each side is kept one pixel under the screen size.
		if (preferredSize.width >= Sitpm.screenSize.width) {
			preferredSize.width = Sitpm.screenSize.width - 1;
		}
		if (preferredSize.height >= Sitpm.screenSize.height) {
			preferredSize.height = Sitpm.screenSize.height - 1;
		}
        if (dialog != null) {
			dialog.setSize(preferredSize);
		}
        if (frame != null) {
			frame.setSize(preferredSize);
		}

        if (dialog != null) {
			// Every resize writes the new size back under the same key, which is what the restore
			// step above reads on the next opening.
			dialog.addComponentListener(new ComponentAdapter() {

				@Override
				public void componentResized(ComponentEvent e) {
                    Dimension d = dialog.getSize();
					Sitpm.setPreference(ts, "" + d.width + "," + d.height);
				}

			});
            // Centres on the owner, or on the screen when there is none.
            dialog.setLocationRelativeTo(dialog.getParent());
		}
        if (frame != null) {
			frame.addComponentListener(new ComponentAdapter() {

				@Override
				public void componentResized(ComponentEvent e) {
                    Dimension d = frame.getSize();
					Sitpm.setPreference(ts, "" + d.width + "," + d.height);
				}

			});
            frame.setLocationRelativeTo(frame.getParent());
		}

        JRootPane rootPane = null;
        if (dialog != null) {
			rootPane = dialog.getRootPane();
        } else if (frame != null) {
			rootPane = frame.getRootPane();
		}
        // An explicit default button wins over okButton; either one fires on Enter.
        if (defaultButton != null) {
			rootPane.setDefaultButton(defaultButton);
		} else if (okButton != null) {
			rootPane.setDefaultButton(okButton);
		}
		InputMap im = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap am = rootPane.getActionMap();

		// The block after this one registers an action under the same key, so its action replaces
		// this one in the action map.
		if (cancelButton != null) {
			final JButton finalCancelButton = cancelButton;
			im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                   dispatchWindowClosingActionMapKey);
			am.put(dispatchWindowClosingActionMapKey,
                   new javax.swing.AbstractAction() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					finalCancelButton.getAction().actionPerformed(e);
				}
			});
		}


		if (cancelButton != null) {
			final JButton finalCancelButton = cancelButton;
			im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                   dispatchWindowClosingActionMapKey);
			am.put(dispatchWindowClosingActionMapKey,
                   new javax.swing.AbstractAction() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Calls each listener directly with the key event, so the cancel button needs
					// no Action set, but listeners see the root pane as the event source, not the
					// button.
					ActionListener[] al = finalCancelButton.getActionListeners();
					for (ActionListener a : al) {
						a.actionPerformed(e);
					}
				}
			});
		}

		if (helpButton != null) {
			final JButton finalHelpButton = helpButton;
			// WHEN_IN_FOCUSED_WINDOW makes F1 work from any focused component in the window.
			im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
                   dispatchHelpActionMapKey);
			am.put(dispatchHelpActionMapKey,
                   new javax.swing.AbstractAction() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					ActionListener[] al = finalHelpButton.getActionListeners();
					for (ActionListener a : al) {
						a.actionPerformed(e);
					}
				}
			});
		}

    }

    public static void fixContainers(Container c) {
    }

}
