/*
 * Binds a text component to a document that a subclass builds and fills. Each setEditor overload
 * creates the document, installs it on the component's text pane and then queues load on the
 * ThreadPool, while the component shows a wait cursor and its pane is disabled. Once load returns
 * or throws, an invokeLater restores the cursor and enables the pane on the event thread.
 * GenericEditor reads the document and the read-only flag back through getDocument and isReadOnly.
 */
package com.dallara.sitpm.editor;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.Theme;
import com.dallara.sitpm.graph.logview.StatusGlassDialog;
import com.dallara.sitpm.graph.logview2.QuickTailPanel;
import com.dallara.situate.ThreadPool;

import java.awt.Cursor;
import java.awt.Font;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

public abstract class EditorController
{
	public static final int DEFAULT_READ_LINES = 100;
	
	/**
	 * Set only by the GenericEditor overload, so setFixedWidth and setReadOnly change a text pane
	 * only in that case.
	 */
	private GenericEditor editor;
	private Document document;
	private EditorControls controls;
	
	public EditorControls getControls()
	{
		return controls;
	}

	public void setEditor(final GenericEditor xeditor)
	{
		editor = xeditor;
		controls = xeditor;

		// Start with the busy cursor so user knows something is
		// happening
		editor.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		editor.getTextPane().setEnabled(false);

		// Prepare the document.
		document = createDocument();
		// createDocument runs before the pane gets the document and before load is queued, so load
		// fills the same document the pane already shows.
		editor.getTextPane().setDocument(document);
		addHyperlinkSupport(editor.getTextPane());

		// load runs on a pool thread, not the event thread; any Throwable is logged so the cursor
		// restore below still runs.
		ThreadPool.queueWork(new Runnable()
		{
			public void run()
			{
				try
				{
					load(document);
				}
				catch (Throwable t)
				{
					Sitpm.getLogger().error("GOT HERE", t);
				}

				// Cursor and enabled state are restored on the event thread whether or not load
				// succeeded.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						editor.setCursor(Cursor.getDefaultCursor());
						editor.getTextPane().setEnabled(true);
					}
				});
			}
		});
	}

	/**
	 * Same sequence for a QuickTailPanel, but the editor field is left unchanged, so getEditor,
	 * setFixedWidth and setReadOnly do not reach this panel.
	 */
	public void setEditor(final QuickTailPanel xeditor)
	{
		controls = xeditor;

		// Start with the busy cursor so user knows something is
		// happening
		xeditor.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		xeditor.getTextPane().setEnabled(false);

		document = createDocument();
		xeditor.getTextPane().setDocument(document);

		addHyperlinkSupport(xeditor.getTextPane());

		ThreadPool.queueWork(new Runnable()
		{
			public void run()
			{
				try
				{
					load(document);
				}
				catch (Throwable t)
				{
					Sitpm.getLogger().error("GOT HERE", t);
				}

				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						xeditor.setCursor(Cursor.getDefaultCursor());
						xeditor.getTextPane().setEnabled(true);
					}
				});
			}
		});
	}

	public void setEditor(final StatusGlassDialog xeditor)
	{
		controls = xeditor;

		// Start with the busy cursor so user knows something is
		// happening
		xeditor.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		xeditor.getTextPane().setEnabled(false);

		// Prepare the document.
		Font font = Theme.get().getFont("Sit.SmallMonoFont");

		// Unlike the other overloads, this one sets the small monospaced theme font and adds no
		// hyperlink support.
		document = createDocument();
		xeditor.getTextPane().setDocument(document);
		xeditor.getTextPane().setFont(font);

		ThreadPool.queueWork(new Runnable()
		{
			public void run()
			{
				try
				{
					load(document);
				}
				catch (Throwable t)
				{
					Sitpm.getLogger().error("GOT HERE", t);
				}

				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						xeditor.setCursor(Cursor.getDefaultCursor());
						xeditor.getTextPane().setEnabled(true);
					}
				});
			}
		});
	}

	/**
	 * Hook called right after the document is installed, for subclasses that act on the text area;
	 * the StatusGlassDialog overload does not call it.
	 */
	public void addHyperlinkSupport(JTextArea textArea)
	{
		// default is to do nothing
	}

	public Document getDocument()
	{
		return document;
	}

	public void setFixedWidth()
	{
		Font font = Theme.get().getFont("Sit.MonoFont");
		if (editor != null)
		{
			editor.getTextPane().setFont(font);
		}
	}

	/**
	 * The flag is stored even with no editor; GenericEditor checks it before recording undo edits
	 * and for cut, paste, undo and redo.
	 */
	public void setReadOnly(boolean value)
	{
		readOnly = value;

		if (editor != null)
		{
			editor.getTextPane().setEditable(!value);
		}
	}

	/**
	 * Called once per setEditor call, on a pool thread, with the document that createDocument
	 * returned.
	 */
	public abstract void load(Document doc);
	
	public abstract Document createDocument();

	public GenericEditor getEditor()
	{
		return editor;
	}

	private boolean readOnly = false;

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public String getHelpTopic()
	{
		return null;
	}

	public void close()
	{
	}
}
