/*
 * Command-line client that authenticates to a Situate directory server, then on the AWT event
 * thread prints a series of use-case banners and lists the alerts it finds. login stores the
 * authenticated Directory in the dir field, and the directory, workflow and stream methods all
 * read it, so login has to succeed before any of them run. Each workflow method builds a Workflow
 * from a trigger, a task and an edge joining them. It then calls submit on the /workflow:
 * container and blocks on the returned FutureResult for up to 10 seconds. Other methods search
 * containers, execute and delete a workflow found by name, and read or write asset files through
 * Situate streams.
 */
package com.dallara.sitpm;

import com.dallara.situate.Acl;
import com.dallara.situate.Any;
import com.dallara.situate.Attributes;
import com.dallara.situate.AuthUpdateListener;
import com.dallara.situate.CalendarDate;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.Directory;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryListener;
import com.dallara.situate.FutureResult;
import com.dallara.situate.Principal;
import com.dallara.situate.SitFile;
import com.dallara.situate.SitInputStream;
import com.dallara.situate.SitLibrary;
import com.dallara.situate.SitOutputStream;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.sel.VariableSet;
import com.dallara.wf.Workflow;
import com.dallara.wf.WorkflowImpl;
import com.dallara.wf.config.ManualTriggerConfig;
import com.dallara.wf.config.RemoteExecConfig;
import com.dallara.wf.config.ScheduleTriggerConfigObject;
import com.dallara.wf.config.TriggerVarMap;
import com.dallara.wf.config.WorkflowExecTaskConfig;
import com.dallara.wf.helper.WorkflowHelper;
import com.dallara.wf.schedule.DailySubSchedule;
import com.dallara.wf.schedule.Schedule;
import com.dallara.wf.schedule.SubSchedule;

import java.awt.EventQueue;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Also registered as a DirectoryListener, though each callback below only prints a line and
 * changes no state.
 */
public class SitpmCommandLine implements DirectoryListener
{
    /**
     * Set by login from the authentication result; stays null until then, and any method that
     * calls through it needs a successful login first.
     */
    Directory dir;

	/**
	 * Reads the user from args[0] and the password from args[1], ignores any further arguments,
	 * and initializes SitLibrary before scheduling the work on the event thread.
	 */
	public static void main(String[] args)
	{
        // With fewer than two arguments the process prints the usage text and exits with status 1
        // before anything is initialized.
        if (args.length < 2)
        {
            System.out.println("Incorrect syntax\n" +
                    "Example: SitpmCommandLine <username> <password>\n");
            System.exit(1);
        }

        final String user = args[0];
        final String passwd = args[1];

        // Overridable with -Ddomain=...; when the property is not set, "demo" is used.
        final String domain = System.getProperty("domain", "demo");

        SitLibrary.init();

        // main returns as soon as this is queued, so login, the use cases and the final exit all
        // happen on the AWT event thread, in that order.
        EventQueue.invokeLater(new Runnable(){
            @Override
            public void run() {
                LoginInfo info = new LoginInfo();
                info.domain = domain;
                info.login = user;
                info.password = passwd;

                // Given to login as a single host:port string, which login splits on the colon.
                String server = "sit-server.example:14000";

                SitpmCommandLine cl  = new SitpmCommandLine();
                cl.login(info, server);
                try
                {
                    System.out.println("\n==== USE CASE 1. Submit and Approve Workflow ====");

                    System.out.println("\n==== USE CASE 2. Find and Execute Workflow with Manual Trigger ====");

                    System.out.println("\n==== USE CASE 2.5 Find and Execute Workflow with Manual Trigger and VariableSet " +
                            "====");

                    System.out.println("\n==== USE CASE 3. Submit and Approve Scheduled Workflow ====");

                    System.out.println("\n==== USE CASE 4. Submit and Approve Schedule Workflow calling another " +
                            "Workflow ====");

                    System.out.println("\n==== USE CASE 7. Read a file using Situate input stream.");

                    System.out.println("\n==== USE CASE 8. Search a directory.");

                    System.out.println("\n==== USE CASE 9. Get Alerts");
                    // Any exception here is printed and the run still goes on to print completion
                    // and exit with status 0.
                    cl.getAlerts();
            	}
            	catch (Exception ex)
                {
                    ex.printStackTrace();
                }

                System.out.println("EXAMPLE COMPLETE!");

                System.exit(0);
            }
        });
	}

    /**
     * Splits server into host and port only when it holds exactly two colon-separated tokens;
     * otherwise a built-in default host and port 14000 are used. For example "h:15000" gives host
     * "h" and port "15000", while "h" or "a:b:c" falls back to the defaults. StringTokenizer skips
     * empty tokens, so ":15000" counts as one token and also falls back.
     */
    private void login(LoginInfo li, String server)
    {
        try
        {
            String dom = li.domain;
            String host;
            String port;
            StringTokenizer t = new StringTokenizer(server, ":");
            if (t.countTokens() == 2)
            {
                host = t.nextToken();
                port = t.nextToken();
            }
            else
            {
                host = "MyDefaultServer";
                port = "14000";
            }

            String login = li.login;
            String password = new String(li.password);

            // The listener only echoes each authentication message to the console; its two boolean
            // flags are ignored.
            final AuthUpdateListener authListener = new AuthUpdateListener(){
                @Override
                public void authUpdate(String message, boolean secondDirectoryThread, boolean sysAdminViewMode)
                {
                    System.out.println("Login Event: "+message);
                }
            };
            System.out.println("Logging into domain: "+dom+" on server: "+host+":"+port+" as user: "+login);

            // A null result prints a failure and ends the process with status 0. An exception is
            // instead caught below, its message printed, and the method returns without setting
            // dir or printing the success line.
            if ((dir = SituateFactory.getInstance().authenticate(dom, host, port, login, password, authListener)) == null)
            {
                System.out.println("Authentication Failed");
                System.exit(0);
            }

            Principal prin = dir.getLoginPrincipal();
        }
        catch (Exception ex)
        {
            System.out.println("Login Error: "+ex.getMessage());
            return;
        }
        System.out.println("Logged into server");
    }

    /**
     * Builds a workflow with a manual "Start" trigger and one RemoteExec task that runs an echo
     * command as a fixed user on one host. It gives the workflow an ACL from the login principal
     * and submits it with a true flag, waiting up to 10 seconds for the result.
     */
    public void submitWorkflow(String workflowName)throws Exception
    {
        // The submit operation runs on this container name, not on the new workflow itself.
        DirName dn = DirName.createFromString("/workflow:");
        // create object with no parent
        Workflow wf = new WorkflowImpl(
                SituateFactory.getInstance().makeGUID(),
                workflowName);
        wf.setNotify(1 | 2);
       
        RemoteExecConfig taskConfig = new RemoteExecConfig();
        taskConfig.setCommand("echo \"Hello World\"");
        taskConfig.setUser("demouser");
        List<String> hosts = new ArrayList<String>();
        hosts.add("assethost.example");
        taskConfig.setHostList(hosts);

        ManualTriggerConfig config = new ManualTriggerConfig();
        config.setTriggerVarMap(new TriggerVarMap());

        String taskName = "MyFirstTask";
        
        // The edge below refers to the trigger and the task by name ("Start" and taskName), so
        // renaming either one also requires changing the edge.
        wf.addTrigger(new Workflow.TriggerRef("Start", 
                "com.dallara.wf.trigger.ManualTrigger", null));
        wf.addTask(new Workflow.TaskRef(taskName,
                "com.dallara.wf.task.RemoteExec", taskConfig));
        wf.addEdge(new Workflow.EdgeRef("edge-1",
                "com.dallara.wf.edge.BasicEdge", "Start", taskName, null));

        Principal p = dir.getLoginPrincipal();
        // If no principal is logged in, the process exits with status 1 before anything is
        // submitted.
        if (p == null)
        {
            System.exit(1);
        }
        
        // The ACL is derived from the logged-in principal and attached before submission.
        Acl defaultAcl = WorkflowHelper.createDefaultAcl(p, dir);
        wf.setAcl(defaultAcl);

        System.out.println("Submit and approve new workflow with a single task");
        // execute the submit method on the "/workflow:" object:
        // async form
        FutureResult futureResult = dir.execute(dn, null, "submit",
                new Object[] { wf, true } );

        // wait() is only legal while holding the object's monitor, hence the synchronized block.
        // Checking isComplete first avoids waiting on a result that has already arrived, and the
        // second check catches a wait that ended because the 10 seconds ran out.
        synchronized (futureResult)
        {
            if (!futureResult.isComplete())
                futureResult.wait(10000); // wait no longer than 10 seconds
                    
            if (!futureResult.isComplete())
                throw new Exception("Timeout");
    
            // The failure is chained as the cause of the thrown exception, so its stack trace is
            // kept.
            if (futureResult.isError())
                throw new Exception("Exception occurred, ", futureResult.getException());
    
            System.out.println("Result: " + futureResult.getResult());
        }
    }

    /**
     * This workflow must have a manual trigger.
     */
    public void executeWorkflow(String workflowName, VariableSet vs)
        throws Exception
    {
        // Lists every entry under /workflow: and compares each entry's "name" attribute with
        // workflowName. If several entries match, each match overwrites id, so the last one
        // enumerated is executed. An entry that throws DirectoryException is printed and skipped.
        DirName dn = DirName.createFromString("/workflow:");
        DirectoryEnumeration en = dir.search(dn, false, null);
        String id = null;
        while (en.next())
        {
            try
            {
                DirNameEntry dne = en.getName();
                Attributes at = en.getAttributes();
                Any nameAttr = at.getAttribute("name");
                String wfName = nameAttr.getString();
                if (workflowName.equals(wfName))
                {
                    System.out.println("Found Workflow entry: "+wfName);
                    id = dne.getStringAttribute("id");
                }
            }
            catch (DirectoryException ex)
            {
                ex.printStackTrace();
            }
        }
        if (id != null)
        {
            // When vs is given, the caller's own set is modified and gains callingWorkflowName;
            // only a null argument gets a fresh set.
            VariableSet varSet = vs;
            if (varSet == null)
                varSet = new VariableSet();
            
            // account for a variable that is used within a workflow
            varSet.defineVariable("callingWorkflowName", "NameOfWorkflowHere");

            System.out.println("Execute workflow ["+id+"]");
            // The id is wrapped in double quotes inside the name, in the same form the asset paths
            // use for their attribute values.
            dn = DirName.createFromString("/workflow:id=\""+id+"\"");
            // wait up to 20 seconds:
            String instanceId = (String)dir.executeWait(dn, "exec",
                new Object[] { "Start", varSet }, 20000);

            System.out.println("Delete workflow ["+id+"]");
            dn = DirName.createFromString("/workflow:id=\""+id+"\"");
            // delete the workflow
            dir.execute(dn, null, "delete", new Object[] {false} );

        }
        else
        {
            System.out.println("Cannot find workflow: "+workflowName);
        }
    }

    /**
     * This workflow must have a manual trigger.
     */
    public void executeWorkflowWithVarSet(String workflowName)
        throws Exception
    {
        // The set passed on gets workflowName here and callingWorkflowName inside executeWorkflow,
        // so the exec call sees both variables.
        VariableSet vs = new VariableSet();
        vs.defineVariable("workflowName", workflowName);

        executeWorkflow(workflowName, vs);
    }


    /**
     * Same flow as submitWorkflow, but the "Start" trigger is a ScheduleTrigger driven by a daily
     * sub-schedule, and the task echoes a different message.
     */
    public void submitScheduledWorkflow(String workflowName) throws Exception
    {
        DirName dn = DirName.createFromString("/workflow:");
        // create object with no parent
        Workflow wf = new WorkflowImpl(SituateFactory.getInstance().makeGUID(), workflowName);
        wf.setNotify(1 | 2);

        System.out.println("wf id: "+wf.getId());

        RemoteExecConfig taskConfig = new RemoteExecConfig();
        taskConfig.setCommand("echo \"Hello World - Schedule\"");
        taskConfig.setUser("demouser");
        List<String> hosts = new ArrayList<String>();
        hosts.add("assethost.example");
        taskConfig.setHostList(hosts);

        // The schedule combines one included sub-schedule, a time zone ID and an empty exclusion
        // list.
        Schedule schedule = new Schedule();

        //Create new schedule
        DailySubSchedule subSchedule = getSubSchedule();
        ArrayList<SubSchedule> schedules = new ArrayList<SubSchedule>();
        schedules.add(subSchedule);
        schedule.setTimeZoneID("America/Chicago");
        schedule.setIncludeSchedules(schedules);
        ArrayList<SubSchedule> excludeSchedules = new ArrayList<SubSchedule>();
        schedule.setExcludeSchedules(excludeSchedules);

        // Schedule Config
        ScheduleTriggerConfigObject ob = new ScheduleTriggerConfigObject();
        // The schedule reaches the trigger only through this config object, which is passed as the
        // trigger's configuration below.
        ob.setSchedule(schedule);

        String taskName = "MySecondTask";

        wf.addTrigger(new Workflow.TriggerRef("Start", 
                "com.dallara.wf.trigger.ScheduleTrigger", ob));
        wf.addTask(new Workflow.TaskRef(taskName,
                "com.dallara.wf.task.RemoteExec", taskConfig));
        wf.addEdge(new Workflow.EdgeRef("edge-1",
                "com.dallara.wf.edge.BasicEdge", "Start", taskName, null));

        System.out.println("Submit and approve new workflow with a schedule: " +
                workflowName);
        // execute the submit method on the "/workflow:" object:
        FutureResult futureResult = dir.execute(dn, null, "submit", new Object[] { wf, true } );

        synchronized (futureResult)
        {
            if (!futureResult.isComplete())
                futureResult.wait(10000); // wait no longer than 10 seconds

            if (!futureResult.isComplete())
                throw new Exception("Timeout");

            // The failure's text is appended to the message rather than chained as a cause, so the
            // caller gets only its string form.
            if (futureResult.isError())
                throw new Exception("some exception"+
                    futureResult.getException().fillInStackTrace());

            System.out.println("Result: " + futureResult.getResult());
        }
    }

    /**
     * Creates a scheduled workflow whose task executes another workflow.
     * @throws Exception
     */
    public void submitScheduledWorkflowCallingWorkflow() throws Exception
    {
        // Builds a scheduled workflow whose single task runs the workflow configured as "inner"
        // through its "Start" trigger, using the same daily sub-schedule and the same 10-second
        // submit wait.
        DirName dn = DirName.createFromString("/workflow:");
        // create object with no parent
        Workflow wf = new WorkflowImpl(SituateFactory.getInstance().makeGUID(), "Outter");
        wf.setNotify(1 | 2);

        WorkflowExecTaskConfig taskConfig = new WorkflowExecTaskConfig();
        taskConfig.setTriggerName("Start");
        taskConfig.setWorkflowName("inner");

        Schedule schedule = new Schedule();

        //Create new schedule
        DailySubSchedule subSchedule = getSubSchedule();
        ArrayList<SubSchedule> schedules = new ArrayList<SubSchedule>();
        schedules.add(subSchedule);
        schedule.setTimeZoneID("America/Chicago");
        schedule.setIncludeSchedules(schedules);
        ArrayList<SubSchedule> excludeSchedules = new ArrayList<SubSchedule>();
        schedule.setExcludeSchedules(excludeSchedules);

        // Schedule Config
        ScheduleTriggerConfigObject ob = new ScheduleTriggerConfigObject();
        ob.setSchedule(schedule);

        String taskName = "CallAnotherWorkflow";

        wf.addTrigger(new Workflow.TriggerRef("Start",
                "com.dallara.wf.trigger.ScheduleTrigger", ob));
        wf.addTask(new Workflow.TaskRef(taskName,
                "com.dallara.wf.task.WorkflowExecTask", taskConfig));
        wf.addEdge(new Workflow.EdgeRef("edge-1",
                "com.dallara.wf.edge.BasicEdge", "Start", taskName, null));

        System.out.println("Submit and approve new workflow with a schedule");
        // execute the submit method on the "/workflow:" object:
        FutureResult futureResult = dir.execute(dn, null, "submit", new Object[] { wf, true } );

        synchronized (futureResult)
        {
            if (!futureResult.isComplete())
                futureResult.wait(10000); // wait no longer than 10 seconds

            if (!futureResult.isComplete())
                throw new Exception("Timeout");

            if (futureResult.isError())
                throw new Exception("some exception"+
                    futureResult.getException().fillInStackTrace());

            System.out.println("Result: " + futureResult.getResult());
        }
    }

    /**
     * Prints the "id" attribute of every entry under /financialCalendar:; an entry that throws
     * DirectoryException is printed and skipped, and listing goes on.
     */
    private void listDirectory() throws Exception
    {
        DirName dn = DirName.createFromString("/financialCalendar:");
        DirectoryEnumeration en = dir.search(dn, false, new String[0]);

        System.out.println("Using dirName: "+dn);
        System.out.println("=== List of financial calendar ===");
        // list all financialCalendar directories
        while (en.next())
        {
            try
            {
                DirNameEntry dne = en.getName();
                Attributes at = en.getAttributes();

                Any nameAttr = at.getAttribute("id");
                String dataFile = nameAttr.getString();
                System.out.println("Date entry: "+dataFile);
            }
            catch (DirectoryException ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Prints the "guid" attribute of each entry under /alerts:, using the same search-and-skip
     * pattern as listDirectory.
     */
    private void getAlerts() throws Exception
    {
        DirName dn = DirName.createFromString("/alerts:");
        DirectoryEnumeration en = dir.search(dn, false, new String[0]);

        // list all alerts
        while (en.next())
        {
            try
            {
                DirNameEntry dne = en.getName();
                Attributes at = en.getAttributes();

                Any nameAttr = at.getAttribute("guid");
                String guid = nameAttr.getString();
                System.out.println("Alert: "+guid);
            }
            catch (DirectoryException ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns a new DailySubSchedule on every call, so the two scheduled workflows never share one
     * instance. It starts at 06:00:00 and sets a repeat interval of 6 hours, 0 minutes and 0
     * seconds, plus the other repeat fields and the date the schedule applies from.
     */
    private DailySubSchedule getSubSchedule()
    {
        DailySubSchedule subSchedule = new DailySubSchedule();
        subSchedule.setStartHour(6);
        subSchedule.setStartMinute(0);
        subSchedule.setStartSecond(0);
        subSchedule.setRepeatMode(2);
        subSchedule.setRepeatEveryScale(1);
        subSchedule.setRepeatEvery(1);
        subSchedule.setRepeatHour(6);
        subSchedule.setRepeatMinute(0);
        subSchedule.setRepeatSecond(0);
        subSchedule.setRepeatTimes(0);
        CalendarDate date = new CalendarDate(16, 11, 2009);
        subSchedule.setFrom(date);
        return subSchedule;
    }

    /**
     * Reads a properties file from the asset file system and prints its "name" entry. It then
     * writes text to the test-report.txt asset that retrieveFile reads.
     */
    private void copyStringToAsset(String text) throws Exception
    {
        // The asset file the text is written to
        DirName dn = DirName.createFromString("//host:id=\"assethost.example\"/filesystem:name=\"/\"/directory:name=\"tmp\"/file:name=\"test-report.txt\"");

        // An asset entry that is of the type properties storing name-value pairs
        DirName dn2 = DirName.createFromString("//host:id=\"assethost.example\"/filesystem:name=\"/\"/directory:name=\"tmp\"/file:name=\"test-input.props\"");

        // get sitFile object from the file path
        SitFile file = new SitFile(dir, "Asset File System", "//assethost.example/private/tmp/test.properties");

        Properties props = new Properties();
        // load the asset input stream to read the properties file
        InputStream propsIn = new SitInputStream(file);
        try
        {
            // The load sits in try/finally so the input stream is closed even when parsing fails.
            props.load(propsIn);
        }
        finally
        {
            propsIn.close();
        }

        // If the file has no "name" key, getProperty returns null and the line prints "Name:
        // null".
        System.out.println("Name: "+props.getProperty("name"));

        // OutputStreamWriter buffers and encodes with the platform default charset. Closing it in
        // the finally block flushes the buffered text to the asset stream, so without the close
        // the text could stay unwritten.
        Writer sitStream = new OutputStreamWriter(new SitOutputStream(dir, dn, 0));
        // open up output stream and write the text string to asset file
        try
        {
            sitStream.write(text);
        }
        finally
        {
            sitStream.close();
        }

        System.out.println("Completed write to Situate Asset.\n");
    }


    /**
     * Reads the test-report.txt asset in chunks of up to 4096 bytes, reporting each chunk's size
     * and discarding the data. For example, a 10000-byte file could report 4096, 4096 and 1808,
     * though any read may return fewer bytes.
     */
    private void retrieveFile() throws Exception
    {
        // The asset file to read
        DirName dn = DirName.createFromString("//host:id=\"assethost.example\"/filesystem:name=\"/\"/directory:name=\"tmp\"/file:name=\"test-report.txt\"");

        byte[] bytes = new byte[4096];

        // open an input stream on the asset file
        InputStream in = new SitInputStream(dir, dn);

        // read the file in chunks and report each chunk size
        int numOfBytes;
        try
        {
            // read returns -1 only at end of stream, which ends the loop; the finally block closes
            // the stream on both normal and failed exits.
            while ((numOfBytes = in.read(bytes, 0, 4096)) != -1)
            {
                System.out.println("Read bytes: "+numOfBytes);
            }
        }
        finally
        {
            in.close();
        }
    }

    // DirectoryListener methods
    @Override
    public void onConnected() {
        // Like every callback below, this only writes a message to the console.
        System.out.println("Connected to directory service");
    }

    @Override
    public void onObjectAdded(DirNameEntry entry, Attributes attributes,
                              Acl acl) {
        System.out.println("Here comes the event");
    }

    @Override
    public void onObjectDeleted(DirNameEntry entry, Attributes attributes) {
        System.out.println("Object has been deleted");
    }

    @Override
    public void onObjectModified(DirNameEntry entry, Attributes attributes,
            Acl acl) {
        System.out.println("/workflow: directory has been modified");
    }

    @Override
    public void onLostConnection() {
        System.out.println("Lost connection to directory service");
    }

}
