package com.dallara.wf.io;

import com.thoughtworks.xstream.XStream;
import com.dallara.wf.Workflow;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads and writes workflows as XML. Exports wrap the workflow in the console's
 * SerializedObjectWrapper; both sides use the XStream this helper configures, so that a document
 * written by one version reads in another.
 */
public interface WorkflowIoHelper {

	/**
	 * An XStream set up to write and read workflow documents: it accepts the project's own
	 * classes (and XStream's standard types) and skips elements a newer version added.
	 */
	public XStream getWorkflowCompatibleXStream();

	/**
	 * Reads a workflow stored as plain XML (not wrapped), as store writes it.
	 *
	 * @throws IOException when the stream holds no workflow
	 */
	public Workflow load(InputStream in) throws IOException;
}
