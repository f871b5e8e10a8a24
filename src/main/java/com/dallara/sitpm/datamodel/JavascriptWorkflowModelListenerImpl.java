/*
 * Forwards workflow model events into a page in an embedded browser as AngularJS scope broadcasts.
 * Each handler evaluates a script that finds the scope of the element matched by the configured
 * selector, takes its $broadcast function and calls it with an event name and a JSON payload built
 * with JSONUtils. Single and batch additions use broadcast names given to the constructor; modify,
 * delete and queue-state events use the public name fields. Any failure in the browser calls is
 * caught and logged, so the code firing these events is never interrupted by an exception from
 * here.
 */
package com.dallara.sitpm.datamodel;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.JSONString;
import com.teamdev.jxbrowser.chromium.JSValue;
import com.dallara.situate.JSONUtils;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JavascriptWorkflowModelListenerImpl implements
        WorkflowModelListener {

    private final Log log = LogFactory.getLog(JavascriptWorkflowModelListenerImpl.class);

    /**
     * Runs a digest on the body scope; only queueStateChanged runs it, after its broadcast.
     */
    private final String javaScriptApplyStr = "angular.element($(\"body\")).scope().$apply()";
    /**
     * These event names are public and non-final, so they can be changed after construction and
     * are read at each call.
     */
    public String QUEUE_STATE_EVENT = "queueStateChange";
    public String QUEUE_DELETE_EVENT = "workflowEntryDeleteEvent";
    public String QUEUE_MODIFY_EVENT = "workflowEntryModifyEvent";

    private final Browser browserInstance;
    private final String elementScopeName;

    private final String addedEntryBCName;
    private final String addedEntriesBCName;

    /**
     * All four arguments are required: a null browser, or a null or empty name, throws at once, so
     * a built instance always has non-empty names.
     */
    public JavascriptWorkflowModelListenerImpl(Browser browser,
            String elementName, String addedEntryBroadcastName,
            String addedEntriesBroadcastName) throws Exception {

        if (browser == null) {
            throw new Exception(
                    "Unable to setup javascript workflow model listener, null browswer instance");
        }
        this.browserInstance = browser;

        if (elementName == null || elementName.length() == 0) {
            throw new Exception(
                    "Unable to setup javascript workflow model listener, null or empty DOM element name");
        }
        elementScopeName = elementName;

        if (addedEntryBroadcastName == null
                || addedEntryBroadcastName.length() == 0) {
            throw new Exception(
                    "Unable to setup javascript workflow model listener, null or empty addedEntry broadcast name");
        }
        addedEntryBCName = addedEntryBroadcastName;

        if (addedEntriesBroadcastName == null
                || addedEntriesBroadcastName.length() == 0) {
            throw new Exception(
                    "Unable to setup javascript workflow model listener, null or empty addedEntries broadcast name");
        }
        addedEntriesBCName = addedEntriesBroadcastName;
    }

    /**
     * Only logs the state and percentage; nothing is sent to the page.
     */
    @Override
    public void updateState(int cs, double pct) {
        log.info("updateState: " + cs + " " + pct);
    }

    @Override
    public void added(WorkflowEntry entry) {
        try {
            log.debug("Add workflow entry event, id: " + entry.getId());
            // The element name is placed inside single quotes in the lookup script, so it acts as
            // a jQuery selector.
            String es = "angular.element($('" + elementScopeName + "')).scope()";

            // The entry is serialized with JSONUtils and wrapped as a JSONString before it is
            // passed to the page function.
            JSONString workflowEntryStr = new JSONString(
                    JSONUtils.convertToJSON(2, null, entry));
            JSValue jq = browserInstance.executeJavaScriptAndReturnValue(es);
            JSValue broadcast = jq.asObject().getProperty("$broadcast");
            // $broadcast is invoked with the scope object as this, the configured single-add event
            // name and the payload.
            broadcast.asFunction().invoke(jq.asObject(), addedEntryBCName,
                    workflowEntryStr);

        } catch (Throwable ex) {
            log.error("Unable to get workflow entry, ", ex);
        }
    }

    /**
     * Sends the whole list as one JSON array under the batch name, so the page gets one event
     * rather than one per entry.
     */
    @Override
    public void added(ArrayList<WorkflowEntry> entries) {
        log.debug("Add workflow entries event received, count = "
                + entries.size());
        String es = "angular.element($('" + elementScopeName + "')).scope()";

        try {

            String workflowEntries = JSONUtils.convertToJSON(2, null, entries);
            JSONString workflowEntriesStr = new JSONString(workflowEntries);
            JSValue jq = browserInstance.executeJavaScriptAndReturnValue(es);
            JSValue broadcast = jq.asObject().getProperty("$broadcast");
            broadcast.asFunction().invoke(jq.asObject(), addedEntriesBCName,
                    workflowEntriesStr);

        } catch (Throwable ex) {
            log.error("Unable to get workflow entries, ", ex);
        }

    }

    @Override
    public void modified(WorkflowEntry entry, int oldState) {
        String es = "angular.element($('" + elementScopeName + "')).scope()";

        try {

            // For oldState 2 the payload text is {"workflowEntry": <entry JSON>, "oldState":2}.
            String obj = "{\"workflowEntry\": "
                    + JSONUtils.convertToJSON(2, null, entry)
                    + ", \"oldState\":" + oldState + "}";

            log.debug("Modified workflow entry event, id: " + entry.getId()
                    + " obj: " + obj);
            System.out.println("Modified workflow entry: " + obj);
            JSONString workflowEntryStr = new JSONString(obj);
            JSValue jq = browserInstance.executeJavaScriptAndReturnValue(es);
            JSValue broadcast = jq.asObject().getProperty("$broadcast");
            broadcast.asFunction().invoke(jq.asObject(), QUEUE_MODIFY_EVENT,
                    workflowEntryStr);

        } catch (Throwable ex) {
            log.error("Unable to broadcast modify event to javascript space, ",
                    ex);
        }

    }

    /**
     * The payload is built by string concatenation; id abc with state 3 gives {"id": "abc",
     * "state":3}.
     */
    public void deleted(String id, int state) {
        System.out.println("Delete workflow event, id:  " + id + " state: "
                + state);
        log.debug("Delete workflow entry event, id:  " + id + " state: " + state);
        String entry = "{\"id\": \"" + id + "\", \"state\":" + state + "}";

        String es = "angular.element($('" + elementScopeName + "')).scope()";
        try {
            JSONString workflowEntry = new JSONString(entry);
            JSValue jq = browserInstance.executeJavaScriptAndReturnValue(es);
            JSValue broadcast = jq.asObject().getProperty("$broadcast");
            broadcast.asFunction().invoke(jq.asObject(), QUEUE_DELETE_EVENT,
                    workflowEntry);
        } catch (Throwable ex) {
            log.error(
                    "Unable to broadcast delete event to javascript space, ", ex);
        }
    }

    /**
     * isInstance is not passed on, so every delete sends the same event shape.
     */
    @Override
    public void deleted(String id, boolean isInstance, int state) {
        deleted(id, state);
    }

    /**
     * Broadcasts the paused flag as a plain boolean, then runs a digest through
     * javaScriptApplyStr; none of the other handlers run that digest.
     */
    @Override
    public void queueStateChanged(String queueName, boolean paused) {
        log.info("Master queue state has changed, is paused: " + paused);
        String es = "angular.element($('" + elementScopeName + "')).scope()";

        try {
            JSValue jq = browserInstance.executeJavaScriptAndReturnValue(es);
            JSValue broadcast = jq.asObject().getProperty("$broadcast");
            broadcast.asFunction().invoke(jq.asObject(), QUEUE_STATE_EVENT,
                    paused);

            browserInstance.executeJavaScript(javaScriptApplyStr);

        } catch (Throwable ex) {
            log.error("Unable to send queue status change to javascript space, ",
                    ex);
        }
    }

}
