/*
 * Holds the definition and run outcome of one task: the command, user, environment and log
 * settings given through the constructor and setters, plus the process id, start and exit times,
 * and an exit condition code that indexes textForStatus. Times are kept as Unix seconds and
 * converted to java.util.Date on read, with zero (and, for exit, -1) meaning unset. encodeJSON
 * writes every field except the password into a caller's builder, and clone copies everything
 * except the password. The failure setters pair an exit condition with a reason string.
 */
package com.dallara.situate.task;

import com.dallara.situate.JSONSupport;
import com.dallara.situate.JSONUtils;
import com.dallara.situate.NoJSONMappingException;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TaskData implements Serializable, JSONSupport
{

    public static final int objectID = 2000;

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds as long as field
     * changes stay compatible with Java serialization.
     */
    private static final long serialVersionUID = 1296420477341057950L;

    /**
     * Indexed directly by exitCondition in getExitConditionName and toString, so position matters:
     * the 20 entries cover indices 0 to 19, while the EXIT_COND constants below name only 0 to 14.
     * Inserting an entry shifts the meaning of every later code.
     */
    static final String[] textForStatus =
    {
      "Initial", //0
      "Running", //1
      "Exited", //2
      "Terminated with Signal",//3
      "Core dump",//4
      "Unable to create Logfile",//5
      "Illegal or invalid user",//6
      "Login failure",//7
      "Unable to start child process",//8
      "Cannot start child process",//9
      "Unexpected failure",//10
      "No logged in user or desktop controller is not running",//11
      "Waiting Authentication",//12
      "Windows-specific Error",//13
      "Already running",//14
      "Available",//15
      "Not Available",//16
      "Timeout waiting for process to be come available",//17
      "Status message",
      "Configuration Error"
    };

    /**
     * Each constant is an index into textForStatus, e.g. EXIT_COND_CANNOTSTART = 9 reads as
     * "Cannot start child process".
     */
    public static final int EXIT_COND_INITIAL = 0;
    public static final int EXIT_COND_RUNNING = 1;
    public static final int EXIT_COND_EXITED = 2;
    public static final int EXIT_COND_TERM_WITH_SIGNAL = 3;
    public static final int EXIT_COND_COREDUMP = 4;
    public static final int EXIT_COND_LOGFILE = 5;
    public static final int EXIT_COND_USER = 6;
    public static final int EXIT_COND_LOGIN = 7;
    public static final int EXIT_COND_FORKFAILED = 8;
    public static final int EXIT_COND_CANNOTSTART = 9;
    public static final int EXIT_COND_UNEXPECTED_FAILURE = 10;
    public static final int EXIT_COND_NOINTERACTIVEUSER = 11;
    public static final int EXIT_COND_WAITINGAUTH = 12;
    public static final int EXIT_COND_WIN32 = 13;
    public static final int EXIT_COND_ALREADY_RUNNING = 14;

    private String taskId;
    private String taskName;
    private String command;
    // The user to run the task as
    private String user;
    /**
     * Not written by encodeJSON and not carried over by clone.
     */
    private String password;
    // the fully qualified path to the logfile
    private String logfile;
    private boolean waitForProcess;
    private boolean disableLogfile;
    private int pid;
    // start time time in seconds since 1970
    // same as Unix system time
    private long timeStarted;
    /**
     * Exit time in Unix seconds like timeStarted; getTimeExited treats both 0 and -1 as not
     * exited.
     */
    private long timeExited;
    // one of EXIT_COND_... values
    private int exitCondition;
    // exit status of the process
    private int exitStatus;
    private int exitSignal;
    private String env;
    private String cannotStartWhy;
    private boolean canceled = false;
    /**
     * Defaults to 30 until setDaysToKeep is called; neither constructor changes it.
     */
    private int daysToKeep = 30;
    private String workflowName = null;
    
    public void setCommand(String command)
    {
        this.command = command;
    }

    public void setEnv(String env)
    {
        this.env = env;
    }
    
    public TaskData()
    {
    }

    /**
     * Sets only the definition fields; pid, times and exitCondition stay at their zero defaults,
     * so a new task reads as EXIT_COND_INITIAL, and logfile stays null.
     */
    public TaskData(String taskId, String taskName, String command,
            String env, String user, String password, boolean waitForProcess,
            boolean disableLogfile)
    {
        this.taskId = taskId;
        this.taskName = taskName;
        this.command = command;
        this.env = env;
        this.user = user;
        this.password = password;
        this.waitForProcess = waitForProcess;
        this.disableLogfile = disableLogfile;
        
    }

    /**
     * Opens an object on the given builder, appends 18 fields in a fixed order with the password
     * left out, closes the object and returns the same builder so calls can be chained; a
     * NoJSONMappingException from the builder propagates.
     */
    public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder jb)
            throws NoJSONMappingException
    {
        jb.startObject();
        jb.append("taskId", taskId);
        jb.append("taskName", taskName);
        jb.append("command", command);
        jb.append("user", user);
        jb.append("logfile", logfile);
        jb.append("waitForProcess", waitForProcess);
        jb.append("disableLogfile", disableLogfile);
        jb.append("pid", pid);
        jb.append("timeStarted", timeStarted);
        jb.append("timeExited", timeExited);
        jb.append("exitCondition", exitCondition);
        jb.append("exitStatus", exitStatus);
        jb.append("exitSignal", exitSignal);
        jb.append("env", env);
        jb.append("cannotStartWhy", cannotStartWhy);
        jb.append("canceled", canceled);
        jb.append("daysToKeep", daysToKeep);
        jb.append("workflowName", workflowName);
        jb.endObject();
        return jb;
    }

    /**
     * Stores the reason together with condition 10 so toString and getCannotStartWhy can report
     * why.
     */
    public void setUnexpectedFailure(String cannotStartWhy)
    {
        this.exitCondition = EXIT_COND_UNEXPECTED_FAILURE;
        this.cannotStartWhy = cannotStartWhy;
    }

    /**
     * Unlike the overload above, leaves any earlier cannotStartWhy in place.
     */
    public void setUnexpectedFailure()
    {
        this.exitCondition = EXIT_COND_UNEXPECTED_FAILURE;
    }

    /**
     * Same pairing as setUnexpectedFailure, but with condition 9.
     */
    public void setCannotStart(String cannotStartWhy)
    {
        this.cannotStartWhy = cannotStartWhy;
        this.exitCondition = EXIT_COND_CANNOTSTART;
    }

    public String getTaskId()
    {
        return taskId;
    }

    public String getCommand()
    {
        return command;
    }

    public String getTaskName()
    {
        return taskName;
    }

    public String getUser()
    {
        return user;
    }

    public String getPassword()
    {
        return password;
    }

    public int getPid()
    {
        return pid;
    }

    /**
     * Returns null while the start time is 0; otherwise seconds become milliseconds, e.g. 1000
     * gives a Date 1,000,000 ms after the epoch.
     */
    public Date getTimeStarted()
    {
        if (this.timeStarted == 0)
            return null;
        final Date date = new Date();
        // the unix system time is in seconds
        // the java time is in milliseconds
        date.setTime(this.timeStarted * 1000);
        return date;
    }

    public Date getTimeExited()
    {
        // Here both 0 and -1 mean unset, while toString treats any value not above 0 as not ended.
        if (this.timeExited == 0 || this.timeExited == -1)
            return null;
        final Date date = new Date();
        date.setTime(this.timeExited * 1000);
        return date;
    }

    public int getExitCondition()
    {
        return this.exitCondition;
    }

    public String getExitConditionName()
    {
        // Throws ArrayIndexOutOfBoundsException when exitCondition is outside 0 to 19, which
        // setExitCondition does not prevent.
        return TaskData.textForStatus[exitCondition];
    }

    public int getExitStatus()
    {
        return this.exitStatus;
    }

    public int getExitSignal()
    {
        return this.exitSignal;
    }

    public String getLogfile()
    {
        
        return logfile;
    }

    public boolean getDisableLogfile()
    {        
        return disableLogfile;
    }

    public boolean isWaitForProcess()
    {
        return waitForProcess;
    }

    public String getEnv()
    {
        return this.env;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public int getDaysToKeep() { 
        return daysToKeep; 
    }

    public void setDaysToKeep(int daysToKeep) {
        this.daysToKeep = daysToKeep;
    }
    
    public void setWorkflowName(String swf) {
        this.workflowName = swf;
    }
        
    public String getWorkflowName() {
        return this.workflowName;
    }
    public void setTimeStarted(long newtimeStarted)
    {
        timeStarted = newtimeStarted;
    }
    
    @Override
    public String toString() 
    {
        // hh with a gives a 12-hour clock in the default time zone; a new formatter per call means
        // no SimpleDateFormat state is shared between calls.
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy hh:mm a");
        Date timeStartedDate = null, timeExitedDate = null;
        // Uses > 0 rather than the getters' checks, so any zero or negative time prints as not
        // started or not ended.
        if (timeStarted > 0)
            timeStartedDate = new Date(timeStarted * 1000);
        if (timeExited > 0)
            timeExitedDate = new Date(timeExited * 1000);
        // exitSignal and env are left out of the summary; exitCondition is looked up as in
        // getExitConditionName, with the same range limit.
        return  taskId +
        ", name: " + taskName + ", command: " + command +
        ", user: " + user + 
        ", log: " + logfile + 
        ", pid: " + pid + 
        ", started: " + (timeStartedDate == null ? "<not started>"  : sdf.format(timeStartedDate)) + 
        ", ended: " + (timeExitedDate == null ? "<not ended" : sdf.format(timeExitedDate)) + 
        ", exitCond: " + textForStatus[exitCondition] + 
        ", status: " + exitStatus + 
        ", cannotStartWhy: " + (cannotStartWhy == null ? "null" : cannotStartWhy);
           
    }
    
    
    /* (non Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone()
    {
        // Builds the copy through the constructor with fresh String instances for non-null text,
        // and passes null for password so the copy never carries it.
        TaskData clone = new TaskData(this.taskId == null ? null : new String(this.taskId), 
                this.taskName == null ? null : new String(this.taskName),
                this.command == null ? null : new String(this.command),
                this.env == null ? null : new String(this.env),
                this.user == null ? null : new String(this.user),
                null,this.waitForProcess, this.disableLogfile);
        
        if (this.logfile != null)
            clone.logfile = new String(this.logfile);
        else clone.logfile = null;
        // Run results are primitives copied by value; without these lines the copy would keep the
        // constructor's zero defaults.
        clone.timeStarted = this.timeStarted;
        clone.timeExited = this.timeExited;
        clone.pid = this.pid;
        clone.exitCondition = this.exitCondition;
        clone.exitStatus = this.exitStatus;
        clone.exitSignal = this.exitSignal;
        // Unlike the other strings, cannotStartWhy is copied by reference, which gives the same
        // value since Strings are immutable.
        if (this.cannotStartWhy == null)
            clone.cannotStartWhy = null;
        else
            clone.cannotStartWhy = this.cannotStartWhy;
        clone.canceled = this.canceled;
        clone.daysToKeep = this.daysToKeep;
        if (this.workflowName == null)
            clone.workflowName = null;
        else
            clone.workflowName = new String(this.workflowName);
        
        return clone;
    }

    public String getCannotStartWhy()
    {
        
        return this.cannotStartWhy;
    }

    /**
     * Accepts any int without a range check; use an EXIT_COND constant or another index
     * textForStatus holds, or the name lookups throw.
     */
    public void setExitCondition(int exitCondition)
    {
        this.exitCondition = exitCondition;
    }

}
