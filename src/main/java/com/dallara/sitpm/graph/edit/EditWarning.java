package com.dallara.sitpm.graph.edit;

import com.dallara.sitpm.AreYouSureDialog;

import javax.swing.JFrame;

/**
 * Asked before an undo or redo puts back an earlier configuration of a task, trigger or edge, since
 * that replaces everything set through the configuration dialog since then. The user can turn
 * the question off.
 */
public class EditWarning {

    /**
     * @return true to go on with the undo or redo
     */
    public static boolean warning(JFrame frame, String name) {
        return AreYouSureDialog.ask(frame, "Undo/Redo Configuration",
                "This replaces the configuration of '" + name + "' with the one it had before the "
                + "last change made in its configuration dialog.", "Continue", "wf-undo-config");
    }
}
