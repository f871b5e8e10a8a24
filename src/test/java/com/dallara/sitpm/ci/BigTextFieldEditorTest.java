/*
 * Drives the big-text editor the way a user would. It opens the editor off the test thread, finds
 * its window and checks the text already in it. It then replaces the text, presses a named button
 * and waits for the edit call to return. The OK and Cancel outcomes each have their own test.
 */
package com.dallara.sitpm.ci;

import static com.dallara.sitpm.LiveConsole.button;
import static com.dallara.sitpm.LiveConsole.click;
import static com.dallara.sitpm.LiveConsole.find;
import static com.dallara.sitpm.LiveConsole.later;
import static com.dallara.sitpm.LiveConsole.onEdt;
import static com.dallara.sitpm.LiveConsole.waitFor;
import static com.dallara.sitpm.LiveConsole.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dallara.sitpm.LiveConsole;
import com.dallara.situate.MultiTypeString;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JTextArea;

import org.junit.Test;

/**
 * The big text editor of CI fields: OK gives the edited text as a big text value, Cancel nothing.
 */
public class BigTextFieldEditorTest {

	/**
	 * BigTextFieldEditor.edit is started through later, which leaves the test thread free to find
	 * and operate the window. The done flag marks its return, because Cancel's null result alone
	 * can't be told apart from a dialog that is still open.
	 */
	static MultiTypeString edit(final MultiTypeString value, final String text, final String button) throws Exception {
		final AtomicReference<MultiTypeString> result = new AtomicReference<MultiTypeString>();
		final AtomicReference<Boolean> done = new AtomicReference<Boolean>(false);
		later(new Runnable() {
			public void run() {
				result.set(BigTextFieldEditor.edit(null, value));
				done.set(true);
			}
		});
		final BigTextFieldEditor e = window(BigTextFieldEditor.class);
		final JTextArea t = find(e, JTextArea.class, "bigText");
		// A null starting value is expected to show as empty text.
		assertEquals(value == null ? "" : value.getValue(), t.getText());
		// The text area is changed on the event thread, as Swing requires.
		onEdt(new Runnable() {
			public void run() {
				t.setText(text);
			}
		});
		click(button(e, button));
		// Polls done rather than result, since a cancelled edit leaves result null.
		waitFor("the editor closed", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() {
				return done.get();
			}
		});
		return result.get();
	}

	@Test
	public void okGivesTheTextAsABigTextValue() throws Exception {
		MultiTypeString r = edit(new MultiTypeString("line 1", MultiTypeString.MTS_BIGTEXT), "line 1\nline 2", "OK");
		assertEquals(MultiTypeString.MTS_BIGTEXT, r.getType());
		assertEquals("line 1\nline 2", r.getValue());
	}

	@Test
	public void cancelGivesNothing() throws Exception {
		assertNull(edit(null, "ignored", "Cancel"));
	}
}
