package com.dallara.wf.io;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.ManualTriggerConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Workflow documents in XML, written and read with XStream. {@link #store} gives the plain form,
 * which the editor also compares to tell whether a workflow was modified; exports wrap the
 * workflow in a SerializedObjectWrapper written with {@link #getWorkflowCompatibleXStream}.
 */
public class WorkflowIoHelperImpl implements WorkflowIoHelper {

	private static final Log log = LogFactory.getLog(WorkflowIoHelperImpl.class);

	// XStream is thread safe once set up, so one instance serves store, load and copy
	private static XStream xstream;

	public WorkflowIoHelperImpl() {
	}

	public XStream getWorkflowCompatibleXStream() {
		return createXStream();
	}

	public Workflow load(InputStream in) throws IOException {
		Object o;
		try {
			o = getXStream().fromXML(in);
		} catch (XStreamException ex) {
			throw new IOException("Unable to read workflow: " + ex.getMessage(), ex);
		}
		if (!(o instanceof Workflow)) {
			throw new IOException("The document holds no workflow but " + (o == null ? "nothing" : o.getClass().getName()));
		}
		return (Workflow) o;
	}

	/**
	 * Writes the workflow as plain XML. The same workflow always gives the same text.
	 */
	public static void store(Workflow w, Writer out) throws IOException {
		try {
			getXStream().toXML(w, out);
		} catch (XStreamException ex) {
			throw new IOException("Unable to write workflow: " + ex.getMessage(), ex);
		}
		out.flush();
	}

	/**
	 * Makes an imported (or older) workflow fit to submit: it is placed in the given queue and
	 * group (each when given; a workflow without a queue goes to "Master"), a workflow without an
	 * editor type is a graph workflow, and a manual trigger without a configuration gets an
	 * empty one, which the editor expects.
	 */
	public static void fixWorkflow(Workflow w, String queueName, String groupId) {
		if (queueName != null && queueName.length() > 0) {
			w.setQueueName(queueName);
		} else if (w.getQueueName() == null || w.getQueueName().length() == 0) {
			w.setQueueName("Master");
		}
		if (groupId != null) {
			w.setGroup(groupId);
		}
		if (w.getEditorType() == null) {
			w.setEditorType("x-workflow");
		}
		for (Workflow.TriggerRef tr : w.getTriggers()) {
			if (tr.isTriggerManual() && tr.getTriggerConfig() == null) {
				tr.setTriggerConfig(new ManualTriggerConfig());
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("Fixed workflow " + w.getName() + ": queue " + w.getQueueName() + ", group " + w.getGroup());
		}
	}

	/**
	 * A deep copy of a workflow or of one of its parts, made through the same XML form that
	 * stores them.
	 */
	public static Object copy(Object o) {
		XStream xs = getXStream();
		return xs.fromXML(xs.toXML(o));
	}

	private static synchronized XStream getXStream() {
		if (xstream == null) {
			xstream = createXStream();
		}
		return xstream;
	}

	private static XStream createXStream() {
		XStream xs = new XStream();
		XStream.setupDefaultSecurity(xs);
		xs.allowTypesByWildcard(new String[] { "com.dallara.**" });
		xs.ignoreUnknownElements();
		return xs;
	}
}
