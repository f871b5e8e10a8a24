/*
 * Carries the settings used to open a workflow editor, and each constructor selects one mode:
 * importing a given workflow, opening an existing one by id, or creating a blank one. The mode
 * shows in isImported and isCreating, while readOnly, queueName and the listener can be changed
 * after construction. Values a constructor does not set keep their field defaults, for example id
 * stays null for imports and for blank creation.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.tree.Node;
import com.dallara.wf.Workflow;

import java.beans.PropertyChangeListener;
import java.util.Vector;

public class WorkflowEditorParams {

	/**
	 * Package-private, unlike the other fields, so classes in this package can read it directly.
	 */
	Node baseNode;
	private Node groupNode;
	private boolean imported = false;
	private boolean creating = false;
	private boolean createCopy = false;
	private String id = null;
	private boolean submitted = false;
	private Workflow workflow = null;
	private boolean readOnly = false;
	private String requiredId = null;
	private String workflowName = null;
	private String queueName = null;
	/**
	 * Vector's add is synchronized, so listeners can be registered from several threads.
	 */
	Vector<PropertyChangeListener> propertyChangeListeners = new Vector<PropertyChangeListener>();
	private WorkflowEditorListener workflowEditorListener = null;

	// editor type
	private String editorType = "x-workflow";
	
	/**
	 * An import without a required id keeps the default "x-workflow" editor type rather than
	 * reading it from the workflow.
	 */
	public WorkflowEditorParams(Node baseNode, Node group, Workflow importedWorkflow, String queueName) {
		imported = true;
		creating = false;
		this.baseNode = baseNode;
		this.groupNode = group;
		this.workflow = importedWorkflow;
		this.queueName = queueName;
	}
	
	/**
	 * Import a workflow and associate it with the required id
	 * 
	 * @param baseNode
	 * @param group
	 * @param importedWorkflow
	 * @param requiredId
	 */
	public WorkflowEditorParams(Node baseNode, Node group, Workflow importedWorkflow, String requiredId, String queueName) {
		imported = true;
		creating = false;
		this.baseNode = baseNode;
		this.groupNode = group;
		this.workflow = importedWorkflow;
		this.requiredId = requiredId;
		this.queueName = queueName;
		// Reads the type from the workflow, so importedWorkflow must not be null here.
		this.editorType = importedWorkflow.getEditorType();
	}
	
	// submitted, edit existing
	public WorkflowEditorParams(Node baseNode, Node group, String id, boolean submitted, boolean createCopy) {
		// Neither imported nor creating, and workflow stays null, so only the id identifies what
		// to open.
		this.baseNode = baseNode;
		this.groupNode = group;
		this.id = id;
		this.submitted = submitted;
		creating = false;
		this.createCopy = createCopy;
	}
	
	// new, blank
	public WorkflowEditorParams(Node baseNode, Node group, String queueName, String editorType) {
		// Passing a literal null as the third argument does not compile, since it matches both
		// this and the first four-argument constructor.
		this.baseNode = baseNode;
		this.groupNode = group;
		this.creating = true;
		this.queueName = queueName;
		this.editorType = editorType;
	}

	public WorkflowEditorListener getWorkflowEditorListener() {
		return workflowEditorListener;
	}

	public void setWorkflowEditorListener(WorkflowEditorListener workflowEditorListener) {
		this.workflowEditorListener = workflowEditorListener;
	}
	
	/**
	 * @return the groupNode
	 */
	public Node getGroupNode() {
		return groupNode;
	}

	/**
	 * @return the imported
	 */
	public boolean isImported() {
		return imported;
	}

	/**
	 * @return the creating
	 */
	public boolean isCreating() {
		return creating;
	}

	public boolean isCreateCopy() {
		return createCopy;
	}
	
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the submitted
	 */
	public boolean isSubmitted() {
		return submitted;
	}

	/**
	 * @return the workflow
	 */
	public Workflow getWorkflow() {
		return workflow;
	}
	
	public Node getBaseNode() {
		return baseNode;
	}

	/**
	 * @return the readOnly
	 */
	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * @param readOnly the readOnly to set
	 */
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * @return the requiredId
	 */
	public String getRequiredId() {
		return requiredId;
	}
	
	/**
	 * True only once workflowName holds a value; it depends on nothing else.
	 */
	public boolean isNodeSpecfic() {
		return workflowName != null;
	}	

	/**
	 * @return the workflowName
	 */
	public String getWorkflowName() {
		return workflowName;
	}
	
	public void addPropertyChangeListener(PropertyChangeListener l) {
		propertyChangeListeners.add(l);
	}

	/**
	 * @return the queueName
	 */
	public String getQueueName() {
		return queueName;
	}

	/**
	 * @param queueName the queueName to set
	 */
	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	/**
	 * @return the editorType
	 */
	public String getEditorType() {
		return editorType;
	}
	
}
