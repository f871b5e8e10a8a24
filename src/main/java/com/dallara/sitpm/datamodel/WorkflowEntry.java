/*
 * Keeps the table-facing data for one workflow: state, users, dates, triggers, ACL, queue, systemd
 * flags and alert counts, together with the XTableIconField drawn for it. The constructors and
 * set() copy values in and turn non-zero epoch milliseconds into FormattedDate objects that use
 * the preferred seconds format. set() and the systemd setters then call updateIcons, which picks
 * the slot 0 icon and the sort state from the state, the change flag, the systemd flags and the
 * "sysdActualState" attribute. setTriggerList fills the trigger lists that getNextRunDate reads.
 * Alert add and delete calls adjust counters that updateIcon shows in the alert bubble.
 */
package com.dallara.sitpm.datamodel;

import com.dallara.sitpm.EditorIdentity;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.common.XTableIconField;
import com.dallara.sitpm.date.FormattedDate;
import com.dallara.situate.Acl;
import com.dallara.situate.Any;
import com.dallara.situate.Attributes;
import com.dallara.situate.JSONSupport;
import com.dallara.situate.JSONUtils;
import com.dallara.situate.NoJSONMappingException;
import com.dallara.situate.alert.Alert;
import com.dallara.wf.ExecutionTimeData;
import com.dallara.wf.TriggerType;
import com.dallara.wf.schedule.model.ScheduleDateEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;

import org.apache.commons.lang.ArrayUtils;

/**
 * An entry in the Workflow entry table. There is one WorkflowEntry per
 * Workflow in the Situate Server Datamodel.
 * 
 * It is best to think of each WorkflowEntry as a wrapper for selected
 * Attributes from the Situate datamodel.
 * 
 */
public class WorkflowEntry implements WorkflowEntryInterface, JSONSupport {

    /**
     * list of actions
     */
    private String[] systemdActiveActions = null;

    /**
     * If this workflow is a systemd monitored service then should it be enabled or disabled?
     */
    private boolean systemdEnabled;

    /**
     * is this a systemd service?
     */
    boolean systemd = false;

    /**
     * is systemd determined?
     */
    boolean systemdDet = false;

    // alerts
    private ArrayList<Alert> alerts = null;
    /**
     * Alert counts per level: 0 is info, 1 is warning, 2 is required; alerts with any other level
     * are not counted. updateIcon turns these counts into the bubble's count and level.
     */
    int nRequired = 0, nWarning = 0, nInfo = 0;

    // a list of manual and schedule triggers for this workflow
    private ArrayList<TriggerEntry> triggerList = new ArrayList<TriggerEntry>();
    /**
     * Subsets of triggerList, rebuilt together with it by setTriggerList; a schedule trigger
     * marked run-as-manual sits in both subsets.
     */
    private ArrayList<TriggerEntry> scheduleTriggerList = new ArrayList<TriggerEntry>();
    /**
     * Holds MANUAL triggers plus any trigger whose isRunAsManual is true.
     */
    private ArrayList<TriggerEntry> manualTriggerList = new ArrayList<TriggerEntry>();

    private String timeZone;

    // description of the workflow
    private String description;

    // username for who should run the job
    private String runBy;

    // username for who submitted the job
    private String submittedBy;

    // time workflow was submitted
    private FormattedDate submitted;

    // time workflow was approved
    private FormattedDate approved;

    // name of workflow
    private String name;

    // who approved it
    private String approvedBy;

    // what editor is used to edit the workflow
    private EditorIdentity editorIdentity;

    // logical state of this workflow
    private int state;

    // time last run
    private FormattedDate lastRun;

    // workflow contains changes and needs to be submitted for approval again
    private boolean containsChanges;

    // time next scheduled to run, if it has a trigger
    private FormattedDate nextRun;

    /**
     * When true, getNextRunDate returns datePaused and getNextRun returns "<paused>" whatever the
     * triggers say.
     */
    private boolean paused;

    // this workflow's Acl
    private Acl acl;

    /**
     * Set only by the constructor; set() does not change it.
     */
    private String queueName;

    private String keywords;

    /**
     * Holds the list reference passed to the constructor or set(), and getFutureRuntimes hands
     * back that same list.
     */
    private List<ScheduleDateEntry> futureExecutionTimes;

    /**
     * Set only by the constructor.
     */
    private String parent;

    /**
     * Both execution-time records are replaced together by setData and stay null until then.
     */
    private ExecutionTimeData successData;

    private ExecutionTimeData failureData;

    /**
     * flag signifying that changes to this entry have been merged with the underlying datamodel
     */
    private boolean inSync = true;

    /**
     * flag signifying that this Workflow is queued
     */
    private boolean isQueued;

    /**
     * The ID of this workflow's group
     */
    private String group;

    // attributes that this is based on.
    private Attributes attrs = null;

    /**
     * The value "x-systemd" marks a systemd service; isSystemd reads it once and caches the
     * answer.
     */
    private String editorType = null;

    /**
     * Stays -1 until setWorkflowDocumentVersion is called.
     */
    private int workflowDocuementVersion = -1;

    /**
     * If instance = false, then this is NOT an instance, it is a blueprint or standard SITPM workflow.
     * If instance = true, then this is a systemd instance created from a blueprint or scripted workflow
     */
    private boolean instance;

    /**
     * Slot 0 shows the state icon and an action decorator, and slot 1 shows the kind of workflow.
     * The field also carries the sort state and the alert bubble's count and level.
     */
    private XTableIconField xTableIcon;

    // id of workflow
    public String id;

    // unmerged attributes
    private Attributes at = null;

    // sentinel dates returned for disabled and paused workflows
    static final Date dateDisabled = new Date(3);
    /**
     * Both sentinels are a few milliseconds after the epoch, so an ascending date sort puts paused
     * (2) before disabled (3) and both before any real run time.
     */
    static final Date datePaused = new Date(2);

    /**
     * Only the widest constructor sets this; the other two pass null.
     */
    private final String triggerName;

    // icons that can be decorated on due to state
    static final ImageIcon genericAction = SitpmUtils.buildIcon("job-running-decorator");
    /**
     * updateIcons uses these as decorators on slot 0: start wins over stop, and any other active
     * action gets genericAction.
     */
    static final ImageIcon verbStart = SitpmUtils.buildIcon("job-verb-start");
    static final ImageIcon verbStop = SitpmUtils.buildIcon("job-verb-stop");
    static final ImageIcon jobWarning = SitpmUtils.buildIcon("job-warning");
    static final ImageIcon jobError = SitpmUtils.buildIcon("job-failed");

    /**
     * Passes null attributes, so attrs stays null and encodeJSON has nothing from the server to
     * append.
     */
    public WorkflowEntry(String id, String name, int state, long lastRun, long nextRun,
            List<ScheduleDateEntry> futureExecTimes, String approvedBy, String submittedBy,
            long timeApproved, long timeSubmitted, String runBy, Acl acl, String keywords,
            boolean containsChanges, boolean paused, String queueName, String parent,
            String description, int isQueued) {
        this(null, id, name, state, lastRun, nextRun, futureExecTimes, approvedBy, submittedBy,
                timeApproved, timeSubmitted, runBy, acl, keywords, containsChanges, paused,
                queueName, parent, description, isQueued);
    }

    public WorkflowEntry(Attributes attrs, String id, String name, int state, long lastRun,
            long nextRun, List<ScheduleDateEntry> futureExecTimes, String approvedBy,
            String submittedBy, long timeApproved, long timeSubmitted, String runBy, Acl acl,
            String keywords, boolean containsChanges, boolean paused, String queueName,
            String parent, String description, int isQueued) {
        // Passes a null trigger name.
        this(attrs, id, name, state, lastRun, nextRun, futureExecTimes, approvedBy, submittedBy,
                timeApproved, timeSubmitted, runBy, acl, keywords, containsChanges, paused,
                queueName, parent, description, isQueued, null);
    }

    /**
     * Zero timestamps become a no-argument FormattedDate, so none of the four date fields is ever
     * null after construction. updateIcons is not called here, so systemd status shows only after
     * set() or a systemd setter runs.
     */
    public WorkflowEntry(Attributes attrs, String id, String name, int state, long lastRun,
            long nextRun, List<ScheduleDateEntry> futureExecTimes, String approvedBy,
            String submittedBy, long timeApproved, long timeSubmitted, String runBy, Acl acl,
            String keywords, boolean containsChanges, boolean paused, String queueName,
            String parent, String description, int isQueued, String triggerName) {
        this.id = id;
        this.name = name;
        this.state = state;
        this.approvedBy = approvedBy;
        this.submittedBy = submittedBy;
        this.runBy = runBy;
        this.containsChanges = containsChanges;
        this.acl = acl;
        this.paused = paused;
        this.keywords = keywords;
        this.futureExecutionTimes = futureExecTimes;
        this.queueName = queueName;
        this.parent = parent;
        this.description = description;
        // Only the value 1 means queued; 0, 2 or -1 all give false.
        this.isQueued = (isQueued == 1);
        this.triggerName = triggerName;
        
        if (attrs != null) {
            this.attrs = attrs;
            // The stored attributes get this entry's id written over any "id" they already carry.
            this.attrs.setAttribute("id", id);
        }

        if (lastRun != 0) {
            this.lastRun = new FormattedDate(lastRun, SitpmUtils.getPrefTimeFormattedDateAndTimeSeconds());
        } else {
            this.lastRun = new FormattedDate();
        }
        if (nextRun != 0) {
            this.nextRun = new FormattedDate(nextRun, SitpmUtils.getPrefTimeFormattedDateAndTimeSeconds());
        } else {
            this.nextRun = new FormattedDate();
        }
        if (timeApproved != 0) {
            this.approved = new FormattedDate(timeApproved, SitpmUtils.getPrefTimeFormattedDateAndTimeSeconds());
        } else {
            this.approved = new FormattedDate();
        }
        if (timeSubmitted != 0) {
            this.submitted = new FormattedDate(timeSubmitted, SitpmUtils.getPrefTimeFormattedDateAndTimeSeconds());
        } else {
            this.submitted = new FormattedDate();
        }
        this.inSync = true;

        // The icon starts from the queue state. The sort state is the raw state, for example
        // APPROVED sorts as 1 until updateIcons applies the systemd ranks 100 to 102.
        xTableIcon = new XTableIconField(2);
        xTableIcon.setAlertBubbleVisible(true);
        xTableIcon.setIcon(0, SitpmUtils.getIconForQueueState(state, containsChanges()));
        xTableIcon.setIcon(1, SitpmUtils.buildIcon("regular-workflow"));
        xTableIcon.setSortState(state);
    }

    /**
     * Returns the unmerged attributes given to setAttributes, not the attrs that the constructor
     * and set() store. updateIcons reads systemd state from this set.
     */
    public Attributes getAttributes() {
        return at;
    }

    public void setAttributes(Attributes at) {
        this.at = at;
    }

    /**
     * Passing null attributes leaves the stored attrs as they were.
     */
    public void set(int state, long lastRun, long nextRun,
            List<ScheduleDateEntry> futureExecTimes,
            String approvedBy, String submittedBy, long timeApproved,
            long timeSubmitted, String runBy, Acl acl, String keywords,
            boolean containsChanges, boolean paused, String descr, String name, int isQueued) {

        set(null, state, lastRun, nextRun, futureExecTimes, approvedBy,
                submittedBy, timeApproved,
                timeSubmitted, runBy, acl, keywords,
                containsChanges, paused, descr, name, isQueued);
    }

    /**
     * Unlike the constructor, a zero lastRun, timeApproved or timeSubmitted keeps the earlier
     * date, while a zero nextRun resets it to an empty FormattedDate. A null acl keeps the old
     * ACL. id, queue, parent and trigger name never change here.
     */
    public void set(Attributes attrs, int state, long lastRun, long nextRun,
            List<ScheduleDateEntry> futureExecTimes,
            String approvedBy, String submittedBy, long timeApproved,
            long timeSubmitted, String runBy, Acl acl, String keywords,
            boolean containsChanges, boolean paused, String descr, String name, int isQueued) {
        this.state = state;
        this.approvedBy = approvedBy;
        this.submittedBy = submittedBy;
        this.runBy = runBy;
        this.containsChanges = containsChanges;
        this.keywords = keywords;
        this.futureExecutionTimes = futureExecTimes;
        this.description = descr;
        this.isQueued = (isQueued == 1);

        if (attrs != null) {
            this.attrs = attrs;
            this.attrs.setAttribute("id", id);
        }

        // For example, set(..., lastRun = 0, ...) after a run keeps the old last-run date instead
        // of clearing it.
        if (lastRun != 0) {
            this.lastRun = new FormattedDate(lastRun, SitpmUtils.getPrefTimeFormattedDateAndTimeSeconds());
        }
        // nextRun is always overwritten, so a workflow with no upcoming run loses its old next-run
        // time.
        if (nextRun != 0) {
            this.nextRun = new FormattedDate(nextRun, SitpmUtils.getPrefTimeFormattedDateAndTimeSeconds());
        } else {
            this.nextRun = new FormattedDate();
        }
        if (timeApproved != 0) {
            this.approved = new FormattedDate(timeApproved, SitpmUtils.getPrefTimeFormattedDateAndTimeSeconds());
        }
        if (timeSubmitted != 0) {
            this.submitted = new FormattedDate(timeSubmitted, SitpmUtils.getPrefTimeFormattedDateAndTimeSeconds());
        }

        this.name = name;
        this.paused = paused;
        this.inSync = true;

        if (acl != null) {
            this.acl = acl;
        }

        // Runs last so that the icon sees the new state and change flag.
        updateIcons();
    }

    /**
     * Updates the icon for a systemd service. There are two values for service state: the job
     * state in SITPM and the actual state reported by systemd. They are generally the same but
     * not always, so one can't be inferred from the other. A failed actual state takes priority;
     * otherwise the job state is compared with the enabled flag to detect a mismatch.
     */
    public void updateIcons() {
        ImageIcon i = null;


        // Defaults to the raw state; the systemd branch below may raise it to 100, 101 or 102 so
        // those rows sort above the plain states.
        int sortState = state;
        // Only non-instance systemd workflows are checked. This needs setAttributes to have been
        // called, because any exception from reading "at" is caught below and the default icon is
        // used.
        if (isSystemd() && !instance) {
            // With no "sysdActualState" attribute, the actual state stays 0 and only the job state
            // and enabled flag decide.
            int actualState = 0;
            try {
                Any sysdActualState = at.getAttribute("sysdActualState");
                if (sysdActualState != null) {
                    actualState = sysdActualState.getInt32();
                }
                if (actualState == 4) { // i.e. failed
                    i = SitpmUtils.getIconForStatus(6);

                    // systemd services that are failed go to the very top of the list
                    sortState = 102;
                } else if (state == WorkflowEntryInterface.APPROVED && systemdEnabled) {
                    // Example: state APPROVED (1) with systemdEnabled true gives the warning icon
                    // and sort state 100.
                    i = WorkflowEntry.jobWarning;
                    // systemd services with a warning go really high up without being the top of the list
                    sortState = 100;
                } else if (state != WorkflowEntryInterface.APPROVED && state != WorkflowEntryInterface.SUBMITTED
                        && !systemdEnabled) {
                    // Example: state RUNNING (3) with systemdEnabled false gives sort state 101.
                    // SUBMITTED (0) with the flag false gets no warning and keeps sort state 0.
                    i = WorkflowEntry.jobWarning;
                    // systemd services with a warning go really high up without being the top of the list
                    sortState = 101;
                }
            } catch (Throwable ex) {
                // A failure here leaves i null, so the queue-state icon below is used.
                ex.printStackTrace();
            }
        }

        // Reached for non-systemd workflows, instances, and systemd workflows where none of the
        // three conditions matched.
        if (i == null) {
            i = SitpmUtils.getIconForQueueState(state, containsChanges());
        }

        xTableIcon.setIcon(0, i);
        xTableIcon.setSortState(sortState);

        // A null or empty action list clears the decorator so that a stale action badge does not
        // stay on the row.
        if (systemdActiveActions != null && systemdActiveActions.length > 0) {
            if (ArrayUtils.contains(systemdActiveActions, "start")) {
                xTableIcon.setIconDecorator(0, verbStart);
            } else if (ArrayUtils.contains(systemdActiveActions, "stop")) {
                xTableIcon.setIconDecorator(0, verbStop);
            } else {
                xTableIcon.setIconDecorator(0, genericAction);
            }
        } else {
            xTableIcon.setIconDecorator(0, null);
        }
    }

    public String[] getSysdActiveActions() {
        return systemdActiveActions;
    }

    /**
     * The value is split on commas without trimming, so "start, stop" gives "start" and " stop",
     * and " stop" does not match "stop". An empty string is treated like null.
     */
    public void setSystemdActiveActions(String sysdActiveActions) {
        if (sysdActiveActions != null && !sysdActiveActions.isEmpty()) {
            systemdActiveActions = sysdActiveActions.split(",");
        } else {
            systemdActiveActions = null;
        }
        // Refreshes the decorator and the systemd ranking at once.
        updateIcons();
    }

    public boolean getSystemdEnabled() {
        return systemdEnabled;
    }

    public void setSystemdEnabled(boolean v) {
        this.systemdEnabled = v;
        // The enabled flag feeds both warning conditions in updateIcons, so the icon is recomputed
        // right away.
        updateIcons();
    }

    // determined once from the editor type and cached
    public boolean isSystemd() {
        // Because the first answer is cached, setEditorType must run before anything that calls
        // updateIcons (set, setSystemdEnabled, setSystemdActiveActions). Otherwise the entry stays
        // non-systemd.
        if (!systemdDet) {
            if (editorType != null && editorType.equals("x-systemd")) {
                systemd = true;
            }
            systemdDet = true;
        }
        return systemd;
    }

    public XTableIconField getIcon() {
        return this.xTableIcon;
    }

    /**
     * Each call makes a new wrapper, and all of them read this same entry's live fields.
     */
    public WorkflowEntryReference buildReference() {
        return new WorkflowEntryReference(this);
    }

    public String getId() {
        return id;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getLastRunDate()
     */
    public Date getLastRunDate() {
        return lastRun;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getLastRun()
     */
    public String getLastRun() {
        if (lastRun != null) {
            // Uses the seconds format; getApproved and getSubmitted use the format without
            // seconds.
            return SitpmUtils.getPrefTimeFormattedDateAndTimeSeconds().format(lastRun);
        }
        return "<never>";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getNextRunDate()
     */
    public Date getNextRunDate() {
        // Pause wins first. Next, the entry counts as disabled only when schedule triggers exist
        // and none is enabled. Example: two schedule triggers, both disabled, give dateDisabled;
        // if one is enabled, nextRun is returned. With no schedule triggers, nextRun is returned.
        if (paused) {
            return datePaused;
        }
        boolean disabled = true;
        if (scheduleTriggerList.isEmpty()) {
            disabled = false;
        } else {
            for (final TriggerEntry t : getScheduleTriggerList()) {
                if (t.isEnabled()) {
                    disabled = false;
                }
            }
        }
        if (disabled) {
            return dateDisabled;
        }
        return this.nextRun;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getNextRun()
     */
    public String getNextRun() {
        // Unlike getNextRunDate, this does not check for disabled schedule triggers; only pause
        // changes the text.
        if (paused) {
            return "<paused>";
        }
        if (nextRun != null) {
            return SitpmUtils.getPrefTimeFormattedDateAndTimeSeconds().format(nextRun);
        }
        return "<never>";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getApprovedDate()
     */
    public Date getApprovedDate() {
        return approved;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getApproved()
     */
    public String getApproved() {
        if (approved != null) {
            // The date-only-to-minutes format here differs from the seconds format used for the
            // run times.
            return SitpmUtils.getPrefTimeFormattedDateAndTime().format(approved);
        }
        return "<never>";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getSubmittedDate()
     */
    public Date getSubmittedDate() {
        return submitted;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getSubmitted()
     */
    public String getSubmitted() {
        if (submitted != null) {
            return SitpmUtils.getPrefTimeFormattedDateAndTime().format(submitted);
        }
        return "<never>";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getApprovedBy()
     */
    public String getApprovedBy() {
        return approvedBy;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getName()
     */
    public String getName() {
        return name;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getState()
     */
    public int getState() {
        return state;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getStatus()
     */
    public int getStatus() {
        // Always 2, whatever the state or alerts.
        return 2;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getSubmittedBy()
     */
    public String getSubmittedBy() {
        return submittedBy;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getRunBy()
     */
    public String getRunBy() {
        return runBy;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#containsChanges()
     */
    public boolean containsChanges() {
        return containsChanges;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getManualTriggerList()
     */
    public List<TriggerEntry> getManualTriggerList() {
        return manualTriggerList;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getScheduleTriggerList()
     */
    public List<TriggerEntry> getScheduleTriggerList() {
        return scheduleTriggerList;
    }

    public String getTriggerName() {
        return triggerName;
    }

    @Override
    public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder jb) throws NoJSONMappingException {
        // Encodes attrs, the attributes from the constructor or set(), not the unmerged set
        // returned by getAttributes.
        return jb.append(attrs);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getTriggerList()
     */
    public List<TriggerEntry> getTriggerList() {
        return triggerList;
    }

    /**
     * All three lists are cleared first, so a null string leaves the entry with no triggers. Each
     * ';'-separated part becomes one TriggerEntry. For example, "a;b" yields two entries. An empty
     * string is not treated like null: it yields one part "".
     */
    public void setTriggerList(String s) {
        triggerList.clear();
        scheduleTriggerList.clear();
        manualTriggerList.clear();
        if (s == null) {
            return;
        }
        final String[] parts = s.split(";");
        for (int i = 0; i < parts.length; i++) {
            final TriggerEntry e = new TriggerEntry(parts[i]);
            triggerList.add(e);
            if (e.getType().equals(TriggerType.SCHEDULE)) {
                scheduleTriggerList.add(e);
            }
            // This is not an else branch, so one trigger can be in both the schedule and manual
            // lists.
            if (e.getType().equals(TriggerType.MANUAL) || e.isRunAsManual()) {
                manualTriggerList.add(e);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#isPaused()
     */
    public boolean isPaused() {
        return paused;
    }

    /**
     * The icons are not refreshed; only the next-run getters react to this flag.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getAcl()
     */
    public Acl getAcl() {
        return acl;
    }

    public void setAcl(Acl acl) {
        this.acl = acl;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getKeywords()
     */
    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getFutureRuntimes()
     */
    public List<ScheduleDateEntry> getFutureRuntimes() {
        return futureExecutionTimes;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getEditorIdentity()
     */
    public EditorIdentity getEditorIdentity() {
        return editorIdentity;
    }

    public void setEditorIdentity(EditorIdentity editorIdentity) {
        this.editorIdentity = editorIdentity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getQueue()
     */
    public String getQueue() {
        return queueName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getParent()
     */
    public String getParent() {
        return parent;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getSuccessData()
     */
    public ExecutionTimeData getSuccessData() {
        return successData;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getFailureData()
     */
    public ExecutionTimeData getFailureData() {
        return failureData;
    }

    /**
     * Both records are replaced at once; passing null clears one.
     */
    public void setData(ExecutionTimeData s, ExecutionTimeData f) {
        this.successData = s;
        this.failureData = f;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getDescription()
     */
    public String getDescription() {
        return description;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#isQueued()
     */
    public boolean isQueued() {
        return isQueued;
    }

    public boolean isInSync() {
        return inSync;
    }

    public void setInSync(boolean inSync) {
        this.inSync = inSync;
    }

    void resetAlerts(ArrayList<Alert> buildAlerts) {
    }

    /**
     * The alert must have been counted by add earlier, otherwise its level's count drops below
     * zero. Unknown levels change no count, but the icon is still refreshed.
     */
    void alertDeleted(Alert a) {
        switch (a.getLevel()) {
        case 0:
            nInfo--;
            break;
        case 1:
            nWarning--;
            break;
        case 2:
            nRequired--;
            break;
        }
        updateIcon();
    }

    /**
     * Moves one alert between levels. For example, warning to required gives nWarning - 1 and
     * nRequired + 1, and the total stays the same.
     */
    void modified(Alert oldAlert, Alert a) {
        alertDeleted(oldAlert);
        add(a);
    }

    void add(Alert a) {
        switch (a.getLevel()) {
        case 0:
            nInfo++;
            break;
        case 1:
            nWarning++;
            break;
        case 2:
            nRequired++;
            break;
        }
        updateIcon();
    }

    /**
     * The bubble level is the highest level that has any alerts, and the count is all three
     * summed. Example: nInfo 2, nWarning 1, nRequired 0 gives count 3, level 1. This method is
     * separate from updateIcons, which handles slot 0.
     */
    public void updateIcon() {
        int level = 0;
        if (nRequired > 0) {
            level = 2;
        } else if (nWarning > 0) {
            level = 1;
        }
        xTableIcon.setAlertCount(nInfo + nRequired + nWarning);
        xTableIcon.setAlertLevel(level);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Produces "state/name/id", for example "1/Backup/42" for an approved workflow.
        return state + "/" + name + "/" + id;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getGroup()
     */
    public String getGroup() {
        return group;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#setGroup(java.lang. String)
     */
    public void setGroup(String group) {
        this.group = group;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getEditorType()
     */
    public String getEditorType() {
        return editorType;
    }

    @Override
    public int getWorkflowDocumentVersion() {
        // Returns -1 until a version has been set.
        return workflowDocuementVersion;
    }

    /**
     * Switches slot 1 to the systemd icon only for non-instances, so setIsInstance must come
     * first. Nothing switches slot 1 back, and the cached isSystemd answer is not reset here.
     */
    public void setEditorType(String v) {
        editorType = v;
        if (!instance && v != null && v.equals("x-systemd")) {
            this.xTableIcon.setIcon(1, SitpmUtils.buildIcon("systemd"));
        }
    }

    public void setWorkflowDocumentVersion(int v) {
        workflowDocuementVersion = v;
    }

    public boolean isInstance() {
        return instance;
    }

    /**
     * Changes no icon; it only affects later setEditorType and updateIcons calls.
     */
    void setIsInstance(boolean instance) {
        this.instance = instance;
    }

}
