package com.dallara.wf;

import com.dallara.situate.sel.Error;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * One status report of a task, trigger, edge or of the whole workflow during a run, as the
 * engine writes it to the run's log. The execution model path places it: the first element is
 * the run (1 for the first, one more per restart), the following ones the thread within each
 * split the task runs under.
 *
 * The valid flags say which optional parts are set: VALID_DESCRIPTION and
 * VALID_LOCALIZED_DESCRIPTION a reason, VALID_EXCEPTION exception information.
 */
public class TaskStatus implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	public static final int STATUS_INITIAL = 0;
	public static final int STATUS_RUNNING = 1;
	public static final int STATUS_WAITING = 2;
	public static final int STATUS_SUCCEEDED = 3;
	public static final int STATUS_NOTICE = 4;
	public static final int STATUS_FAILED = 6;
	public static final int STATUS_CANCELED = 7;
	public static final int STATUS_WARNING = 8;
	public static final int STATUS_CANCELING = 9;

	public static final int VALID_DESCRIPTION = 0x1;
	public static final int VALID_LOCALIZED_DESCRIPTION = 0x8;
	public static final int VALID_EXCEPTION = 0x20;

	/**
	 * What an exception that ended a task said: its class and message.
	 */
	public static class ExceptionInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		private final String className;
		private final String message;

		public ExceptionInfo(String className, String message) {
			this.className = className;
			this.message = message;
		}

		public String getClassName() {
			return className;
		}

		public String getMessage() {
			return message;
		}

		@Override
		public String toString() {
			return className + ": " + message;
		}
	}

	private String taskName;
	private int status;
	private Date time = new Date();
	private int[] executionModelPath = { 1 };
	private String[] initiatingSplits;
	private String frameInfo;
	private int valid;
	private String description;
	private String localizedDescription;
	private ExceptionInfo[] exceptionInfo = new ExceptionInfo[0];
	private Error error;
	private String[] childWorkflowChain;
	private boolean strategyFinal;
	private boolean edgeStatus;

	public TaskStatus() {
	}

	public TaskStatus(int status) {
		this.status = status;
	}

	public TaskStatus(String taskName, int status, int[] executionModelPath) {
		this.taskName = taskName;
		this.status = status;
		this.executionModelPath = executionModelPath;
	}

	/**
	 * The display name of a status code: "Succeeded" for 3 and so on; "" for a code without one.
	 */
	public static String nameForStatus(int status) {
		switch (status) {
		case STATUS_INITIAL:
			return "Initial";
		case STATUS_RUNNING:
			return "Running";
		case STATUS_WAITING:
			return "Waiting";
		case STATUS_SUCCEEDED:
			return "Succeeded";
		case STATUS_NOTICE:
			return "Notice";
		case STATUS_FAILED:
			return "Failed";
		case STATUS_CANCELED:
			return "Canceled";
		case STATUS_WARNING:
			return "Warning";
		case STATUS_CANCELING:
			return "Canceling";
		default:
			return "";
		}
	}

	/**
	 * Succeeded, failed and canceled are final: nothing follows them on the same path.
	 */
	public boolean isFinalState() {
		return status == STATUS_SUCCEEDED || status == STATUS_FAILED || status == STATUS_CANCELED;
	}

	public boolean isWorkflowStatus() {
		return false;
	}

	public boolean isTriggerStatus() {
		return false;
	}

	public boolean isEdgeStatus() {
		return edgeStatus;
	}

	public void setEdgeStatus(boolean edgeStatus) {
		this.edgeStatus = edgeStatus;
	}

	/**
	 * True if the other status reports on the same thing: the same task on the same path.
	 */
	public boolean isSameStatus(TaskStatus other) {
		if (other == null || other.isWorkflowStatus() != isWorkflowStatus()
				|| other.isTriggerStatus() != isTriggerStatus() || other.isEdgeStatus() != isEdgeStatus()) {
			return false;
		}
		if (taskName == null ? other.taskName != null : !taskName.equals(other.taskName)) {
			return false;
		}
		return Arrays.equals(executionModelPath, other.executionModelPath);
	}

	/**
	 * The path as text, elements joined with dots: "1.2.1".
	 */
	public String getExecutionModelPathAsString() {
		StringBuilder b = new StringBuilder();
		for (int i = 0; executionModelPath != null && i < executionModelPath.length; i++) {
			if (i > 0) {
				b.append('.');
			}
			b.append(executionModelPath[i]);
		}
		return b.toString();
	}

	/**
	 * Reads a path written by getExecutionModelPathAsString.
	 */
	public static int[] parseExecutionModelPath(String s) {
		if (s == null || s.length() == 0) {
			return new int[0];
		}
		String[] p = s.split("\\.");
		int[] r = new int[p.length];
		for (int i = 0; i < p.length; i++) {
			r[i] = Integer.parseInt(p[i].trim());
		}
		return r;
	}

	/**
	 * Records an exception and its causes as exception information.
	 */
	public void setException(Throwable t) {
		List<ExceptionInfo> l = new ArrayList<ExceptionInfo>();
		for (Throwable x = t; x != null && l.size() < 10; x = x.getCause()) {
			l.add(new ExceptionInfo(x.getClass().getName(), x.getMessage() != null ? x.getMessage() : x.toString()));
		}
		setExceptionInfo(l.toArray(new ExceptionInfo[l.size()]));
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		TaskStatus t = (TaskStatus) super.clone();
		if (executionModelPath != null) {
			t.executionModelPath = executionModelPath.clone();
		}
		if (time != null) {
			t.time = (Date) time.clone();
		}
		return t;
	}

	@Override
	public String toString() {
		return toString(0);
	}

	/**
	 * The status on one line; from level 1 on with its reason and exceptions.
	 */
	public String toString(int level) {
		StringBuilder b = new StringBuilder();
		b.append(getClass().getSimpleName()).append('[');
		b.append(taskName).append(", ").append(getExecutionModelPathAsString());
		b.append(", ").append(nameForStatus(status)).append(" (").append(status).append(')');
		b.append(", ").append(time);
		if (level >= 1) {
			if ((valid & (VALID_DESCRIPTION | VALID_LOCALIZED_DESCRIPTION)) != 0) {
				b.append(", reason: ").append(getLocalizedDescription());
			}
			for (ExceptionInfo e : exceptionInfo) {
				b.append(", ").append(e);
			}
		}
		b.append(']');
		return b.toString();
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public int[] getExecutionModelPath() {
		return executionModelPath;
	}

	public void setExecutionModelPath(int[] executionModelPath) {
		this.executionModelPath = executionModelPath;
	}

	/**
	 * The names of the splits that started each thread level of the path, or null.
	 */
	public String[] getInitiatingSplits() {
		return initiatingSplits;
	}

	public void setInitiatingSplits(String[] initiatingSplits) {
		this.initiatingSplits = initiatingSplits;
	}

	/**
	 * "/"-separated frames of comma-separated fields describing the loop iteration, or null.
	 */
	public String getFrameInfo() {
		return frameInfo;
	}

	public void setFrameInfo(String frameInfo) {
		this.frameInfo = frameInfo;
	}

	public int getValid() {
		return valid;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
		valid |= VALID_DESCRIPTION;
	}

	/**
	 * The reason in the user's words; the plain description when no localized one was given.
	 */
	public String getLocalizedDescription() {
		return localizedDescription != null ? localizedDescription : description;
	}

	public void setLocalizedDescription(String localizedDescription) {
		this.localizedDescription = localizedDescription;
		valid |= VALID_LOCALIZED_DESCRIPTION;
	}

	/**
	 * Never null: empty when no exception was recorded.
	 */
	public ExceptionInfo[] getExceptionInfo() {
		return exceptionInfo;
	}

	public void setExceptionInfo(ExceptionInfo[] exceptionInfo) {
		this.exceptionInfo = exceptionInfo != null ? exceptionInfo : new ExceptionInfo[0];
		valid |= VALID_EXCEPTION;
	}

	/**
	 * The expression-language error that failed the task, or null.
	 */
	public Error getError() {
		return error;
	}

	public void setError(Error error) {
		this.error = error;
	}

	/**
	 * The names of the workflows this run was executed from, outermost first, or null.
	 */
	public String[] getChildWorkflowChain() {
		return childWorkflowChain;
	}

	public void setChildWorkflowChain(String[] childWorkflowChain) {
		this.childWorkflowChain = childWorkflowChain;
	}

	/**
	 * True for the status a split strategy reports when it has decided the outcome of its threads.
	 */
	public boolean isStrategyFinal() {
		return strategyFinal;
	}

	public void setStrategyFinal(boolean strategyFinal) {
		this.strategyFinal = strategyFinal;
	}
}
