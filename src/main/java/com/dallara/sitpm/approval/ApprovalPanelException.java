/*
 * Checked exception for the approval panel, with four constructors that pass any message and cause
 * on to Exception unchanged.
 */
package com.dallara.sitpm.approval;

public class ApprovalPanelException extends Exception {

    public ApprovalPanelException(Throwable cause) {
        super(cause);
    }

    public ApprovalPanelException(String message, Throwable cause) {
        super(message, cause);
    }

    public ApprovalPanelException(String message) {
        super(message);
    }

    public ApprovalPanelException() {
    }

}
