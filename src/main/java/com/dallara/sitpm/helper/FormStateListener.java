package com.dallara.sitpm.helper;

/**
 * FormState.add calls this once per listener each time the owning form is added as a sub-form.
 */
public interface FormStateListener {

	/**
	 * Called when the owning form is added to another form's state
	 * 
	 * @param form
	 *            form it was added to
	 * @param formState
	 *            state of that form
	 */
	public void addedToForm(StateManagedForm form, FormState formState);

}
