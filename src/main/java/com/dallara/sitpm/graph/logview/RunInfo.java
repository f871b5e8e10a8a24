/*
 * Holds one workflow run's trigger, workflow and notify statuses together with its Workflow and
 * editor pane, and derives display values from them. Start time and user come from the trigger
 * status; stop time and overall status come from the workflow status. Each derived getter returns
 * null, or 0 for the status, while the status it reads is unset.
 */
package com.dallara.sitpm.graph.logview;

import com.dallara.sitpm.graph.WorkflowEditorPane;
import com.dallara.wf.TaskStatus;
import com.dallara.wf.Workflow;
import com.dallara.wf.WorkflowStatus;
import com.dallara.wf.trigger.status.ManualTriggerStatus;
import com.dallara.wf.trigger.status.TriggerStatus;

import java.util.Date;

public class RunInfo
{
    private WorkflowEditorPane editorPane;
    private TaskStatus triggerStatus;
    private TaskStatus workflowStatus;
    private TaskStatus notifyStatus;
    private Workflow workflow;

    public Date getStarted()
    {
        // Both branches read getTime, so the start time is the trigger status's time whatever kind
        // of status it is.
        if (triggerStatus != null && triggerStatus instanceof WorkflowStatus) {
            WorkflowStatus ws = (WorkflowStatus) triggerStatus;
            return ws.getTime();
        } else if (triggerStatus != null) {
            return triggerStatus.getTime();

        }
        return null;

    }

    public Date getStopped()
    {
        if (workflowStatus != null) {
            return workflowStatus.getTime();
        } else {
            return null;
        }
    }

    public String getUserName()
    {
        // A WorkflowStatus gives who started the run and a manual trigger gives who executed it.
        // Any other status is read as a TriggerStatus and gives its effective user.
        if (triggerStatus != null && triggerStatus instanceof WorkflowStatus) {
            WorkflowStatus ws = (WorkflowStatus) triggerStatus;
            return ws.getStartedBy();
        } else if (triggerStatus != null) {
            TriggerStatus ts = (TriggerStatus) triggerStatus;
            if (triggerStatus instanceof ManualTriggerStatus) {
                return ((ManualTriggerStatus) triggerStatus)
                        .getExecutedBy();
            } else {
                return ts.getEffectiveUser();
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the workflow status's code, or 0 until a workflow status has been set.
     */
    public int getStatus()
    {
        if (workflowStatus != null) {
            return workflowStatus.getStatus();
        } else {
            return 0; // Dunno when this would come about,
        }
                      // or what to display then.
    }

    public WorkflowEditorPane getEditorPane() {
        return editorPane;
    }

    public void setTriggerStatus(TaskStatus triggerStatus)
    {
        this.triggerStatus = triggerStatus;
    }

    public void setWorkflowStatus(TaskStatus workflowStatus)
    {
        this.workflowStatus = workflowStatus;
    }

    public TaskStatus getNotifyStatus() {
        return notifyStatus;
    }

    public void setNotifyStatus(TaskStatus notifyStatus) {
        this.notifyStatus = notifyStatus;
    }

    void setEditorPane(WorkflowEditorPane w)
    {
        this.editorPane = w;
    }

    TaskStatus getTriggerStatus()
    {
        return triggerStatus;
    }

    TaskStatus getWorkflowStatus()
    {
        return workflowStatus;
    }
    void setWorkflow(Workflow w) {
        this.workflow = w;
    }

    public Workflow getWorkflow() {
        return workflow;
    }
}
