package com.dallara.sitpm.editor;

import com.dallara.sitpm.SpecialFormatters;
import com.dallara.situate.AssetData;
import com.dallara.situate.FileTransferStatus;
import com.dallara.situate.task.TaskData;
import com.dallara.wf.TaskStatus;
import com.dallara.wf.WorkflowInstance;
import com.dallara.wf.config.FileOperationTaskConfig;
import com.dallara.wf.task.AbstractConcurrentTaskStatus;
import com.dallara.wf.task.FileTransferTaskStatus;
import com.dallara.wf.task.RemoteExecTaskStatus;
import com.dallara.wf.task.WorkflowExecTaskStatus;
import com.dallara.wf.task.status.FileOperationTaskStatus;
import com.dallara.wf.task.status.ReportTemplateTaskStatus;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;
import javax.swing.text.html.HTML;

public class WfStatusDocument extends DefaultStyledDocument
{
	public WfStatusDocument()
	{
		SimpleAttributeSet paRight = new SimpleAttributeSet();
		TabStop tabRight1 = new TabStop(110, TabStop.ALIGN_RIGHT, TabStop.LEAD_NONE);
		TabStop tabRight2 = new TabStop(110, TabStop.ALIGN_LEFT, TabStop.LEAD_NONE);
		TabStop tabRight3 = new TabStop(111, TabStop.ALIGN_LEFT, TabStop.LEAD_NONE);
		TabStop tabRight4 = new TabStop(125, TabStop.ALIGN_LEFT, TabStop.LEAD_NONE);
		TabStop tabRight5 = new TabStop(300, TabStop.ALIGN_LEFT, TabStop.LEAD_NONE);
		TabStop tabRight6 = new TabStop(475, TabStop.ALIGN_LEFT, TabStop.LEAD_NONE);
		TabStop tabRight7 = new TabStop(650, TabStop.ALIGN_LEFT, TabStop.LEAD_NONE);
		TabStop tabRight8 = new TabStop(750, TabStop.ALIGN_LEFT, TabStop.LEAD_NONE);
		TabStop tabRight9 = new TabStop(850, TabStop.ALIGN_LEFT, TabStop.LEAD_NONE);
		TabStop tabRight10 = new TabStop(1050, TabStop.ALIGN_LEFT, TabStop.LEAD_NONE);

		TabSet tabs = new TabSet(new TabStop[] {tabRight1, tabRight2, tabRight3, tabRight4,
				tabRight5, tabRight6, tabRight7, tabRight8, tabRight9, tabRight10});
		StyleConstants.setTabSet(paRight, tabs);
		StyleConstants.setLineSpacing(paRight, 0.2f);
		this.setParagraphAttributes(0, 1, paRight, false);

		StyleConstants.setForeground(labelStyle, Color.GRAY);
		StyleConstants.setForeground(dataStyle, Color.BLACK);
		StyleConstants.setForeground(redDataStyle, new Color(198, 0, 0));
		StyleConstants.setForeground(greenDataStyle, new Color(0, 198, 0));
		StyleConstants.setForeground(yellowDataStyle, new Color(255, 198, 0));
		StyleConstants.setItalic(headingStyle, true);
		StyleConstants.setItalic(tableHeadingStyle, true);
		StyleConstants.setUnderline(tableHeadingStyle, true);
		StyleConstants.setForeground(hyperLinkStyle, new Color(0, 0, 128));
		StyleConstants.setUnderline(hyperLinkStyle, true);
	}
	
	public void writeHeader(WorkflowInstance wf)
	{
		String txt;
		SimpleAttributeSet style;
		
		if(wf.isSucceeded())
		{
			txt = "Succeeded";
			style = dataStyle;
		}
		else if(wf.isFailed())
		{
			txt = "Failed";
			style = redDataStyle;
		}
		else if(wf.isCanceled())
		{
			txt = "Canceled";
			style = redDataStyle;
		}
		else
		{
			txt = "Running";
			style = greenDataStyle;
		}
		
		append("\n", dataStyle);
		append("\tName: \t", labelStyle);
		append(wf.getName() + "\n", dataStyle);
		append("\tStatus: \t", labelStyle);
		append(txt + "\n", style);
		append("\tWorkflow ID: \t", labelStyle);
		append(wf.getWorkflow().getId() + "\n", dataStyle);
		append("\tInstance ID: \t", labelStyle);
		append(wf.getId() + "\n", dataStyle);
		append("\tStarted: \t", labelStyle);
		append(dateFormat.format(wf.getTimeStarted()) + "\n", dataStyle);
		append("\tStarted By: \t", labelStyle);
		append(wf.getRunBy() + "\n", dataStyle);
		append("\tStopped: \t", labelStyle);
		append((wf.getTimeStopped() != null ? dateFormat.format(wf.getTimeStopped()) : "<NA>") + "\n", dataStyle);
	}

	private boolean needBlank = true;
	
	/** append task status. */
	public void writeTaskStatus(TaskStatus taskStatus)
	{
		if(needBlank)
		{
			append("\n", dataStyle);
		}
		if(taskStatus.getStatus() == TaskStatus.STATUS_NOTICE)
		{
			append(timeFormat.format(taskStatus.getTime()) + ": " + taskStatus.getDescription() + "\n", headingStyle);
			needBlank = false;
			return;
		}
		else
		{
			needBlank = true;
		}

		//
		// parse thread
		//  
		int [] execPath = taskStatus.getExecutionModelPath();
		String thread = "";
		for(int i = 0; execPath != null && i < execPath.length; ++i)
		{
			if(thread.length() > 0)
			{
				thread = thread + ".";
			}
			thread = thread + execPath[i];
		}

		//
		// print basic task information
		//  
		if(taskStatus.getTaskName() != null)
		{
			append(timeFormat.format(taskStatus.getTime()) + ":\n", headingStyle);
			append("\tTask: \t", labelStyle);
			append(taskStatus.getTaskName() + "\n", dataStyle);
		}
		else
		{
			append(timeFormat.format(taskStatus.getTime()) + ": (Thread Completes)\n", headingStyle);
		}

		String [] childWorkflowChain;
		if( (childWorkflowChain = taskStatus.getChildWorkflowChain()) != null)
		{
			String s = "";
			for(int i = 0; i < childWorkflowChain.length; ++i)
			{
				if(s.length() > 0)
				{
					s = s + ":";
				}
				s = s + childWorkflowChain[i];
			}
			append("\tExecuted From: \t", labelStyle);
			append(s + "\n", dataStyle);
		}
		
		append("\tThread: \t", labelStyle);
		append(thread + "\n", dataStyle);
		
		switch(taskStatus.getStatus())
		{
		case TaskStatus.STATUS_INITIAL:
			append("\tStatus: \t", labelStyle);
			append("Started in initial state\n", dataStyle);
			break;
		case TaskStatus.STATUS_RUNNING:
			append("\tStatus: \t", labelStyle);
			append("Running\n", greenDataStyle);
			break;
		case TaskStatus.STATUS_WAITING:
			append("\tStatus: \t", labelStyle);
			append("Waiting\n", dataStyle);
			break;
		case TaskStatus.STATUS_SUCCEEDED:
			append("\tStatus: \t", labelStyle);
			append("Completed Successfully\n", greenDataStyle);
			break;
		case TaskStatus.STATUS_NOTICE:
			append("\tStatus: \t", labelStyle);
			append("Notice\n", dataStyle);
			break;
		case TaskStatus.STATUS_FAILED:
			append("\tStatus: \t", labelStyle);
			append("Failed\n", redDataStyle);
			break;
		case TaskStatus.STATUS_CANCELED:
			append("\tStatus: \t", labelStyle);
			append("Canceled\n", redDataStyle);
			break;
		case TaskStatus.STATUS_WARNING:
			append("\tStatus: \t", labelStyle);
			append("Warning\n", yellowDataStyle);
			break;
		case TaskStatus.STATUS_CANCELING:
			append("\tStatus: \t", labelStyle);
			append("Canceling\n", yellowDataStyle);
			break;
		default:
			append("\tStatus: \t", labelStyle);
			append("<INVALID: " + taskStatus.getStatus() + ">\n", dataStyle);
		}

		int valid = taskStatus.getValid();

		//
		// check task specific attributes
		//  
		if(taskStatus instanceof WorkflowExecTaskStatus)
		{
			WorkflowExecTaskStatus wfExec = (WorkflowExecTaskStatus) taskStatus;
			append("\tTrigger Name: \t", labelStyle);
			append(wfExec.getTriggerName() + "\n", dataStyle);
			Iterator<Map.Entry<String, String>> varItr = wfExec.getVars().entrySet().iterator();
			while(varItr.hasNext())
			{
				Map.Entry<String, String> p = varItr.next();
				append("\tParameter[" + p.getKey() + "]: \t", labelStyle);
				append(p.getValue() + "\n", dataStyle);
			}
		}
		else if(taskStatus instanceof RemoteExecTaskStatus)
		{
			RemoteExecTaskStatus remoteExec = (RemoteExecTaskStatus) taskStatus;
			for(int h = 0; h < remoteExec.getHostStatusSize(); ++h)
			{
				RemoteExecTaskStatus.HostStatus hostStatus = remoteExec.getHostStatus(h);
				hostStatus.getRetries();
				TaskData taskData = hostStatus.getTaskData();
				AssetData assetData = hostStatus.getAssetData();
				
				if(taskData != null && assetData != null)
				{
					if(h == 0)
					{
						if(taskData.getCommand() != null && taskData.getCommand().startsWith("___"))
						{
							String[] tokens = taskData.getCommand().split("/");
							String description = tokens[0].replaceAll("___", "");
							
							if (description.split("-").length > 5) description = description.substring(0, description.lastIndexOf("-"));
							
							append("\tCommand: \t", labelStyle);
							appendLink("Embedded Script", "script://" + taskData.getCommand(), description);
							append("\n", dataStyle);
						}
						else
						{
							append("\tCommand: \t", labelStyle);
							append(taskData.getCommand() + "\n", dataStyle);
						}
						append("\tUser: \t", labelStyle);
						append(taskData.getUser() + "\n", dataStyle);
						append("\tKeep Logfile: \t", labelStyle);
						append((taskData.getDisableLogfile() ? "No" : "Yes") + "\n", dataStyle);
						
						append("\t \t \t", dataStyle);
						append("Hostname\tTime Started\tTime Stopped\tProcess ID\tview log\tStatus\t\n", tableHeadingStyle);
					}

					String hostname = assetData.getName();
					String started = "<NA>", exited = "<NA>";
					Date d = taskData.getTimeStarted();
					if(d != null)
					{
						started = dateFormat.format(d);
					}
					d = taskData.getTimeExited();
					if(d != null)
					{
						exited = dateFormat.format(d);
					}

					String txt = "";
					SimpleAttributeSet style = dataStyle;
					int s = taskData.getExitCondition();
					if(taskData.isCanceled())
					{
						txt += "Canceled: ";
					}
					switch(s)
					{
					case TaskData.EXIT_COND_INITIAL:
						txt = "Initial";
						break;
					case TaskData.EXIT_COND_RUNNING:
						if(taskData.isCanceled())
						{
							txt = "Canceled (but still running)";
							style = redDataStyle;
						}
						else
						{
							txt += "Running";
							style = greenDataStyle;
						}
						break;
					case TaskData.EXIT_COND_EXITED:
						txt += "Exited: Status = " + taskData.getExitStatus();
						break;
					case TaskData.EXIT_COND_TERM_WITH_SIGNAL:
						txt += "Exited Abnormally: Signal = " + taskData.getExitSignal();
						style = redDataStyle;
						break;
					case TaskData.EXIT_COND_COREDUMP:
						txt += "Exited Abnormally: Signal = " + taskData.getExitSignal() +
							" (core dump)";
						style = redDataStyle;
						break;
					case TaskData.EXIT_COND_LOGFILE:
						txt += "Could not create logfile";
						style = redDataStyle;
						break;
					case TaskData.EXIT_COND_USER:
						txt = "Invalid User";
						style = redDataStyle;
						break;
					case TaskData.EXIT_COND_LOGIN:
						txt += "Could not login";
						style = redDataStyle;
						break;
					case TaskData.EXIT_COND_FORKFAILED:
						txt = "Unable to create child process";
						break;
					case TaskData.EXIT_COND_CANNOTSTART:
						txt += taskData.getCannotStartWhy();
						style = redDataStyle;
						break;
					case TaskData.EXIT_COND_UNEXPECTED_FAILURE:
						String txt2 = taskData.getCannotStartWhy();
						if(txt2 != null && txt2.length() > 0)
						{
							txt += txt2;
						}
						else
						{
							txt += "Unexpected failure";
						}
						style = redDataStyle;
						break;
					case TaskData.EXIT_COND_NOINTERACTIVEUSER:
						txt = "No logged on user or the desktop controller is not running";
						style = redDataStyle;
						break;
					default:
					}
					append(
						"\t \t \t" + hostname + "\t" + started + "\t" + exited + "\t" + taskData.getPid() + "\t"
						,dataStyle
					);
					if (taskData.getLogfile() != null)
					{
						appendLink("view log", "file://" + hostname + taskData.getLogfile(), hostname);
					}
					else
					{
						append("<NA>", dataStyle);
					}
					append("\t" + txt + "\n", style);
				}
			}
		}
		else if(taskStatus instanceof FileTransferTaskStatus)
		{
			FileTransferTaskStatus fileStatus = (FileTransferTaskStatus) taskStatus;
			if(fileStatus.getSourceAsset() != null)
			{
				append("\tSource Asset: \t", labelStyle);
				append(fileStatus.getSourceAsset() + "\n", dataStyle);
			}

			append("\tDetailed Status: \n", labelStyle);
			for(int h = 0; h < fileStatus.getHostStatusSize(); ++h)
			{
				FileTransferTaskStatus.HostStatus hostStatus = fileStatus.getHostStatus(h);

				/* Generate message for dest hosts. */
				String s0 = SpecialFormatters.bytesSize(hostStatus.getTotalBytes());	
				String s1 = SpecialFormatters.bytesSize(hostStatus.getTotalBytesToCopy());
				double percentDone = ((double)hostStatus.getTotalBytes() / (double)hostStatus.getTotalBytesToCopy()) * 100.0;
				if(Double.isNaN(percentDone))
				{
					percentDone = 0.0;
				}
				String percentDone2 = String.format("%3.2f", percentDone);
				
				ArrayList<FileTransferStatus> transferStatusArray = hostStatus.getTransferStatus();
				String logFile = null;
				for(FileTransferStatus c : transferStatusArray)
				{
					String z = c.getLogFile();
					if(logFile == null && z != null)
					{
						logFile = z;
					}
				}
				if( (logFile != null) && (logFile.charAt(0) != '/') )
					logFile = "/" + logFile.replaceFirst("\"", "/");

				append("\t" + hostStatus.getAssetName() + "  \t[" + s0 + "/" + s1 + "] " + percentDone2 + "%  ", dataStyle);
				if(logFile != null)
				{
					appendLink("Transfer Log", "file://" + fileStatus.getSourceAsset() + logFile, fileStatus.getSourceAsset() + logFile);
				}
			        append("\n", dataStyle);	

										/* Obtain file we are working on, etc. */
				for(FileTransferStatus z : transferStatusArray)
				{
					String status = null;
					String file = null;
				
					if(z.isSuccessful())
					{
						status = "Succeeded";
					}
					else if(z.isFailed())
					{
						status = "Failed: " + z.getErrorBuf();
						String err = z.getErrorStrerror();
						if(err != null)
						{
							status += ", " + err;
						}
					}
					else if(hostStatus.getTotalBytesToCopy() == 0)
					{
						status = "Preparing";
					}
					else if(hostStatus.getTotalBytesToCopy() == 1 && hostStatus.getTotalBytes() == 0)									{
						status = "Indexing";
					}
					else
					{
						status = "Copying";
					}

					double p = 0;
					if(z.getFileBytesToCopy() > 0)
					{
						p = ((double)z.getFileBytesCopied() / (double)z.getFileBytesToCopy()) * 100.0;
					}

					append("\t\tFrom: " + fixFileName(z.getSrc()) + ", to: " + fixFileName(z.getDestDir()) + 
							", " + status + "\n", dataStyle);
					file = fixFileName(z.getFile());
					if(file != null && file.length() > 0)
					{
						if("<index>".equals(file))
						{
							append("\t\t\tWorking on: " + file + "\n", dataStyle);
						}
						else
						{
							append("\t\t\tWorking on: " + file + "   (" +
								String.format("%3.2f", p) + "%)\n", dataStyle);
						}
					}
				}
			}
		}
		else if(taskStatus instanceof AbstractConcurrentTaskStatus)
		{
			AbstractConcurrentTaskStatus concurrentStatus = (AbstractConcurrentTaskStatus) taskStatus;
			append("\t \t \t", dataStyle);
			append("Hostname\tStatus\t\n", tableHeadingStyle);
			for(int i = 0; i < concurrentStatus.getHostStatusSize(); ++i)
			{
				AbstractConcurrentTaskStatus.HostStatus hostStatus = concurrentStatus.getHostStatus(i);
				SimpleAttributeSet style = dataStyle;
				String hostname = hostStatus.getHostname();
				TaskStatus ts = hostStatus.getTaskStatus(); 
				String status = "";
				append("\t \t \t" + hostname + "\t", dataStyle);
				switch(ts.getStatus())
				{
				case TaskStatus.STATUS_INITIAL:
					status = "Initial State";
					break;
				case TaskStatus.STATUS_RUNNING:
					status = "Running";
					style = greenDataStyle;
					break;
				case TaskStatus.STATUS_SUCCEEDED:
					status = "Succeeded";
					style = greenDataStyle;
					break;
				case TaskStatus.STATUS_FAILED:
					status = "Failed";
					style = redDataStyle;
					break;
				case TaskStatus.STATUS_CANCELED:
					status = "Canceled";
					style = redDataStyle;
					break;
				case TaskStatus.STATUS_WARNING:
					status = "Running";
					break;
				case TaskStatus.STATUS_CANCELING:
					status = "Canceling";
					style = redDataStyle;
					break;
				}
				append(status + "\n", style);
			}
		}
		else if(taskStatus instanceof ReportTemplateTaskStatus)
		{
			ReportTemplateTaskStatus reportTemplateTaskStatus = (ReportTemplateTaskStatus) taskStatus;
			if(reportTemplateTaskStatus.isSaved())
			{
				append("\tSaved to: \t", labelStyle);
				append(reportTemplateTaskStatus.getDirName() + "\n", dataStyle);
			}
			SimpleAttributeSet style = dataStyle;
			String status = "";
			switch(reportTemplateTaskStatus.getStatus())
			{
			case TaskStatus.STATUS_INITIAL:
				status = "Initial State";
				break;
			case TaskStatus.STATUS_RUNNING:
				status = "Running";
				style = greenDataStyle;
				break;
			case TaskStatus.STATUS_SUCCEEDED:
				status = "Succeeded";
				style = greenDataStyle;
				break;
			case TaskStatus.STATUS_FAILED:
				status = "Failed";
				style = redDataStyle;
				break;
			case TaskStatus.STATUS_CANCELED:
				status = "Canceled";
				style = redDataStyle;
				break;
			case TaskStatus.STATUS_WARNING:
				append("\tWarning: \t", labelStyle);
				append(reportTemplateTaskStatus.getWarningMessage() + "\n", dataStyle);
				status = "Succeeded";
				break;
			}
		}
		else if(taskStatus instanceof FileOperationTaskStatus)
		{
			FileOperationTaskStatus fileOperationTaskStatus = (FileOperationTaskStatus) taskStatus;
			FileOperationTaskConfig config = fileOperationTaskStatus.getConfig();
			switch(config.getAction())
			{
			case 0:
				append("\tOperation: \t", labelStyle);
				append("Create Directory\n", dataStyle);
				append("\tPath: \t", labelStyle);
				append(config.getPath() + "\n", dataStyle);
				break;
			case 1:
				append("\tOperation: \t", labelStyle);
				append("Remove\n", dataStyle);
				append("\tPath: \t", labelStyle);
				append(config.getPath() + "\n", dataStyle);
				break;
			case 2:
				append("\tOperation: \t", labelStyle);
				append("Create Link\n", dataStyle);
				append("\tPath: \t", labelStyle);
				append(config.getPath() + "\n", dataStyle);
				append("\tRename To: \t", labelStyle);
				append(config.getRenameTo() + "\n", dataStyle);
				break;
			case 3:
				append("\tOperation: \t", labelStyle);
				append("Create Link\n", dataStyle);
				append("\tPath: \t", labelStyle);
				append(config.getPath() + "\n", dataStyle);
				append("\tTarget: \t", labelStyle);
				append(config.getLinkTarget() + "\n", dataStyle);
				break;
			case 4:
				append("\tOperation: \t", labelStyle);
				append("Change ACL\n", dataStyle);
				append("\tPath: \t", labelStyle);
				append(config.getPath() + "\n", dataStyle);
				append("\tAcl: \t", labelStyle);
				append(Integer.toOctalString(config.getMask()) + "\n", dataStyle);
				break;
			case 5:
				append("\tOperation: \t", labelStyle);
				append("Change Owner\n", dataStyle);
				append("\tPath: \t", labelStyle);
				append(config.getPath() + "\n", dataStyle);
				append("\tAcl: \t", labelStyle);
				append(config.getPrincipalName() + "\n", dataStyle);
				break;
			case 6:
				append("\tOperation: \t", labelStyle);
				append("Change Group Owner\n", dataStyle);
				append("\tPath: \t", labelStyle);
				append(config.getPath() + "\n", dataStyle);
				append("\tPrincipal Name: \t", labelStyle);
				append(config.getPrincipalName() + "\n", dataStyle);
				break;
			}
			SimpleAttributeSet style = dataStyle;
			String status = "";
			switch(fileOperationTaskStatus.getStatus())
			{
			case TaskStatus.STATUS_INITIAL:
				status = "Initial State";
				break;
			case TaskStatus.STATUS_RUNNING:
				status = "Running";
				style = greenDataStyle;
				break;
			case TaskStatus.STATUS_SUCCEEDED:
				status = "Succeeded";
				style = greenDataStyle;
				break;
			case TaskStatus.STATUS_FAILED:
				status = "Failed";
				style = redDataStyle;
				break;
			case TaskStatus.STATUS_CANCELED:
				status = "Canceled";
				style = redDataStyle;
				break;
			case TaskStatus.STATUS_CANCELING:
				status = "Canceling";
				style = redDataStyle;
				break;
			}
		}

		if( (valid & 9) != 0)
		{
			append("\tDescription: \t", labelStyle);
			append(taskStatus.getDescription() + "\n", dataStyle);
		}
	}

	/** Appends task status end. */
	public void writeTerminated()
	{
		append("<< Workflow Ended >>", dataStyle);
	}

	private void appendLink(String txt, String url, String description)
	{
		try
		{
			hyperLinkStyle.addAttribute(HTML.Attribute.HREF, url);
			hyperLinkStyle.addAttribute(HTML.Attribute.ID, description);
			insertString(getLength(), txt, hyperLinkStyle);
		}
		catch(BadLocationException ex)
		{
			ex.printStackTrace();
		}
	}

	private void append(String txt, SimpleAttributeSet a)
	{
		try
		{
			insertString(getLength(), txt, a);
		}
		catch(BadLocationException ex)
		{
			ex.printStackTrace();
		}
	}
	
	private String fixFileName(String fileName)
	{
		if(fileName == null)
		{
			return "";
		}
		if(fileName.length() >= 3 && fileName.charAt(0) < 'a' && fileName.charAt(1) == ':' &&
				fileName.charAt(2) == '\\')
		{
			String dir = "";
			switch(fileName.charAt(0))
			{
			case '\u0001':
				dir = "(Home)\\";
				break;
			case '\u0002':
				dir = "(Desktop)\\";
				break;
			case '\u0003':
				dir = "(Downloads)\\";
				break;
			case '\u0004':
				dir = "%ALLUSERSPROFILE%\\";
				break;
			case '\u0005':
				dir = "%APPDATA%\\";
				break;
			case '\u0006':
				dir = "%LOCALAPPDATA%\\";
				break;
			case '\u0007':
				dir = "%ProgramData%\\";
				break;
			case '\b':
				dir = "%ProgramFiles%\\";
				break;
			case '\t':
				dir = "%ProgramFiles(x86)%\\";
				break;
			case '\n':
				dir = "%PUBLIC%\\";
				break;
			case '\u000b':
				dir = "%SystemDrive%\\";
				break;
			case '\f':
				dir = "%USERPROFILE%\\";
				break;
			case '\r':
				dir = "%windir%\\";
				break;
			}
			//become %WINDIR%\rest
			return dir + fileName.substring(3);
		}
		return fileName;	
	}
		
	//
	// style constants
	//
	
	SimpleAttributeSet labelStyle = new SimpleAttributeSet();
	SimpleAttributeSet headingStyle = new SimpleAttributeSet();
	SimpleAttributeSet tableHeadingStyle = new SimpleAttributeSet();
	SimpleAttributeSet dataStyle = new SimpleAttributeSet();
	SimpleAttributeSet greenDataStyle = new SimpleAttributeSet();
	SimpleAttributeSet yellowDataStyle = new SimpleAttributeSet();
	SimpleAttributeSet redDataStyle = new SimpleAttributeSet();
	SimpleAttributeSet hyperLinkStyle = new SimpleAttributeSet();
	SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yy hh:mm:ss a");
	SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a");
}
