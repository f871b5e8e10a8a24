package com.dallara.sitpm.common;

import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.file.FileOpenSaveData;
import com.dallara.sitpm.file.FileOpenSaveDialog;
import com.dallara.sitpm.helper.FormState;
import com.dallara.sitpm.helper.LateLoadingSupport;
import com.dallara.sitpm.helper.StateModified;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.Acl;
import com.dallara.situate.AssetData;
import com.dallara.situate.SitFile;
import com.dallara.situate.ThreadPool;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Shows a file name, with a browse button and suggestions while typing. File
 * names are of the form sourceType + ':' + path.
 */
public class XFileNameControl extends JPanel implements LateLoadingSupport
{

	@Override
	public void setStateModified(FormState fs, StateModified sm)
	{
		this.sm = sm;
		formState = fs;
		// The current text becomes the baseline, so only later edits count as modifications.
		sm.setIntialState(textField.getText());
	}

	public void setText(String s)
	{
		textField.setText(s);
	}

	public static final String FILESOURCE_ASSET_OLD = "Asset File System";
	private FormState formState = null;

	public class XSuggestionLoader implements SuggestionLoader
	{
		@Override
		public int getPopupLocation(String curValue)
		{
			int ix = curValue.lastIndexOf("/") + 1;
			if (ix > curValue.length())
			{
				return curValue.length();
			}
			return ix;
		}

		@Override
		public void updateSuggestions(final String curValue)
		{
			System.out.println("update suggestions for: " + curValue);
			if ((curValue.length() == 0) || !curValue.startsWith(start))
			{
				// Suggest the protocol prefix by default
				ArrayList<Suggestion> a = new ArrayList<Suggestion>();
				a.add(new Suggestion(start, null, false));
				textField.setSuggestions(0, a);
			}
			else
			{
				String s = curValue.substring(start.length());
				int slash = s.lastIndexOf("/");
				if (slash > 0)
				{
					final String base = "//" + s.substring(0, slash);
					final String rmd = s.substring(slash + 1);

					System.out.println("base (should at least be '//host[/path]*')= " + base);
					System.out.println("lastBase= " + lastBase);
					System.out.println("rmd = " + rmd);
					if ((lastBase != null) && lastBase.equals(base))
					{
						synchronized (XFileNameControl.this)
						{
							// The listing for this directory is still running, and its callback
							// filters by the rmd it captured.
							if (loading)
							{
								return;
							}
						}
						finishLookup(slash + start.length() + 1, rmd);
					}
					else
					{
						// New directory: mark loading and list it on the thread pool, away from
						// the event thread. lastLookup is replaced, and the result is shown, back
						// on the event thread.
						synchronized (XFileNameControl.this)
						{
							loading = true;
						}
						lastBase = base;
						final SitFile baseFile = new SitFile(node.getDirectory(), "asset", base);
						textField.setSuggestionsLoading(true);
						ThreadPool.queueWork(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									SitFile[] files = baseFile.list();
									final ArrayList<SitFile> found = new ArrayList<SitFile>();
									if (files != null)
									{
										for (SitFile file : files)
										{
											found.add(file);
										}
									}
									SwingUtilities.invokeLater(new Runnable()
									{

										@Override
										public void run()
										{
											// A result whose directory is no longer the latest
											// request is dropped, so a slow listing cannot
											// overwrite newer suggestions.
											if (!base.equals(lastBase))
											{
												return;
											}
											synchronized (XFileNameControl.this)
											{
												loading = false;
											}
											lastLookup = found;
											finishLookup(slash + start.length() + 1, rmd);
										}
									});
								}
								catch (Throwable e)
								{
									// Only one level of cause is unwrapped to find the message
									// shown.
									Throwable x = e;
									Throwable x2 = e.getCause();
									if (x2 != null)
									{
										x = x2;
									}
									final Throwable shown = x;
									SwingUtilities.invokeLater(new Runnable()
									{
										@Override
										public void run()
										{
											if (base.equals(lastBase))
											{
												synchronized (XFileNameControl.this)
												{
													loading = false;
												}
												// Clearing lastBase makes the next keystroke list
												// the directory again instead of reusing a failed
												// lookup.
												lastBase = null;
												textField.setSuggestionMessage(1, shown.getMessage());
											}
										}
									});
									x.printStackTrace();
								}
							}
						});
					}
				}
				else
				{
					ArrayList<Suggestion> l = new ArrayList<Suggestion>();
					List<AssetData> assets = node.getDataModel().getAssetList();
					for (AssetData d : assets)
					{
						l.add(new Suggestion(d.getName() + "/", assetIcon, false));
					}
					textField.setSuggestions(start.length(), l);
				}
			}
		}
	}

	XSuggestionLoader sl = new XSuggestionLoader();
	Node node;
	static final ImageIcon assetIcon = SitpmUtils.buildIcon("asset-small");

	private Suggestion makeSuggestion(SitFile file)
	{
		String s = file.getName();
		boolean isDir = false;
		boolean canRead = false;
		// canRead stays false if any of these calls throws, which also leaves isDir false and adds
		// no trailing '/'.
		try
		{
			isDir = file.isDirectory();
			Acl acl = file.getAcl();

			Acl.hasAclPermission(node.getDirectory().getLoginPrincipal(), acl);

			canRead = true;
		}
		catch (Exception e)
		{
		}
		if (isDir)
		{
			s = s + "/";
		}
		return new Suggestion(s, SitpmUtils.getFsImage(isDir, canRead), !canRead);
	}

	private void finishLookup(int ix, String rmd)
	{
		ArrayList<Suggestion> s = new ArrayList<Suggestion>();
		// Empty rmd lists the whole cached directory; otherwise only names starting with rmd are
		// kept, e.g. "fi" keeps "file.txt" but not "afile".
		if (rmd.length() == 0)
		{
			if (lastLookup != null)
			{
				for (SitFile f : lastLookup)
				{
					s.add(makeSuggestion(f));
				}
			}
		}
		else
		{
			for (SitFile file : lastLookup)
			{
				if (file.getName().startsWith(rmd))
				{
					s.add(makeSuggestion(file));
				}
			}
		}
		textField.setSuggestions(ix, s);
	}

	private String lastBase = null;
	private ArrayList<SitFile> lastLookup = null;

	public XFileNameControl()
	{
		BorderLayout layout = new BorderLayout();
		layout.setHgap(0);
		layout.setVgap(0);
		// super.setLayout is needed because this class's own setLayout ignores its argument.
		super.setLayout(layout);

		textField = new XTextField()
		{
			@Override
			protected void updateHook()
			{
				super.updateHook();
				if (XFileNameControl.this.formState != null)
				{
					XFileNameControl.this.formState.changed("textField");
				}
			}
		};

		textField.addKeyListener(new KeyListener()
		{
			@Override
			public void keyTyped(KeyEvent ke)
			{
				// Deferred so listeners see the text after the typed key has been applied.
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						fireChange();
					}
				});
			}

			@Override
			public void keyPressed(KeyEvent ke)
			{
			}

			@Override
			public void keyReleased(KeyEvent ke)
			{
			}
		});
		add(textField, BorderLayout.CENTER);
		Dimension preferred = textField.getPreferredSize();

		// The browse button is sized as a square matching the text field's preferred height.
		d = new Dimension(preferred.height, preferred.height);

		searchButton = new JButton()
		{
			@Override
			public Dimension getPreferredSize()
			{
				return d;
			}

			@Override
			public Dimension getMinimumSize()
			{
				return d;
			}

			@Override
			public Dimension getMaximumSize()
			{
				return d;
			}

			@Override
			public void paint(Graphics g)
			{
				super.paint(g);
				setForeground(UIManager.getDefaults().getColor("Button.shadow"));
				g.drawRect(1, 1, getWidth() - 3, getHeight() - 3);
			}
		};
		searchButton.setRolloverEnabled(false);
		searchButton.setText("");
		searchButton.setBorderPainted(false);
		searchButton.setIcon(SitpmUtils.buildIcon("more"));
		searchButton.setFocusable(false);
		add(searchButton, BorderLayout.EAST);

		textField.addMouseListener(new MouseListener()
		{
			@Override
			public void mouseClicked(MouseEvent me)
			{
				// Only a triple click (count above 2) opens the browse dialog.
				if (me.getClickCount() > 2)
				{
					browse();
				}
			}

			@Override
			public void mousePressed(MouseEvent me)
			{
			}

			@Override
			public void mouseReleased(MouseEvent me)
			{
			}

			@Override
			public void mouseEntered(MouseEvent me)
			{
			}

			@Override
			public void mouseExited(MouseEvent me)
			{
			}
		});
		searchButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				browse();
			}
		});

		textField.enableSuggestions(sl);
	}

	/**
	 * Not meant to be changed.
	 */
	@Override
	public void setLayout(LayoutManager lm)
	{
	}

	public void setNode(Node node)
	{
		this.node = node;
	}

	public void setFileOpenSaveData(FileOpenSaveData data)
	{
		this.data = data;
	}

	public void setFile(SitFile file)
	{
		if (file == null)
		{
			return;
		}
		// Source types map back to the prefixes getFile parses: "asset" to "asset:", "My Computer"
		// to "local:", and any other type to its own name.
		String prefix;
		if (file.getSourceType().equals("asset"))
		{
			prefix = "asset:";
		}
		else if (file.getSourceType().equals("My Computer"))
		{
			prefix = "local:";
		}
		else
		{
			prefix = file.getSourceType() + ":";
		}
		textField.setText(prefix + file.getPath());
		// A file set in code becomes the new baseline for modification tracking before listeners
		// are told.
		if (sm != null)
		{
			sm.setIntialState(textField.getText());
		}
		fireChange();
	}

	public String getInvalidWhy()
	{
		return invalidWhy;
	}

	private String invalidWhy = "";

	private boolean validateFurther()
	{
		String text = textField.getText();
		int colon = text.indexOf(":");
		if (colon < 0)
		{
			invalidWhy = "Missing <sourceType> ':' ";
			return false;
		}
		String path = text.substring(colon + 1);
		if (!path.startsWith("//"))
		{
			invalidWhy = "Expected '//' after <sourceType> ':'";
			return false;
		}
		path = path.substring(2);
		StringTokenizer tokens = new StringTokenizer(path, "/");
		if (tokens.countTokens() < 1)
		{
			invalidWhy = "Expected <asset> after '//'";
			return false;
		}
		if (tokens.countTokens() < 2)
		{
			invalidWhy = "Expected <path> after '//<asset>'";
			return false;
		}
		String asset = tokens.nextToken();
		if (!node.getDataModel().isValidAsset(asset))
		{
			invalidWhy = "Asset after '//' is invalid or undefined";
			return false;
		}
		// Only this success path sets osSemantics from the asset; getFile resets it to 0 for other
		// source types.
		osSemantics = node.getDataModel().getOSSemantics(asset);
		return true;
	}

	public SitFile getFile()
	{
		String text = textField.getText();
		int colon = text.indexOf(":");
		if (colon < 0)
		{
			invalidWhy = "Missing <sourceType> ':' ";
			return null;
		}
		String proto = text.substring(0, colon);
		String path = text.substring(colon + 1);
		String sourceType;
		if (proto.equals("asset"))
		{
			sourceType = "asset";
			if (!validateFurther())
			{
				return null;
			}
		}
		else if (proto.equals("local"))
		{
			sourceType = "My Computer";
			osSemantics = 0;
		}
		else
		{
			sourceType = proto;
			osSemantics = 0;
		}
		SitFile file = new SitFile(node.getDirectory(), sourceType, path);
		file.setOSSemantics(osSemantics);
		return file;
	}

	private int osSemantics = 0;

	public void browse()
	{
		// The dialog is seeded with the parsed current file, which is null when the text does not
		// parse.
		data.setFile(getFile());
		if (data.getMode() == FileOpenSaveData.MODE_SAVE)
		{
			SitFile chosen = FileOpenSaveDialog.save(node, this, title, helpTopic, data);
			if (chosen != null)
			{
				setFile(chosen);
			}
		}
		else
		{
			SitFile[] chosenFiles = FileOpenSaveDialog.open(node, this, title, helpTopic, data);
			if ((chosenFiles != null) && chosenFiles.length > 0)
			{
				setFile(chosenFiles[0]);
			}
		}
		// Listeners are notified even when the dialog is cancelled, after any change already fired
		// by setFile.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				fireChange();
			}
		});
	}

	public boolean isContentValid()
	{
		// Validity is checked by a full parse, which also refreshes the text that getInvalidWhy
		// returns.
		return getFile() != null;
	}

	public String getHelpTopic()
	{
		return helpTopic;
	}

	public void setHelpTopic(String helpTopic)
	{
		this.helpTopic = helpTopic;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void addChangeListener(ActionListener a)
	{
		listeners.add(a);
	}

	private void fireChange()
	{
		if (formState != null)
		{
			formState.changed("file");
		}
		// Each listener gets an event with id 1 and command "changed", sourced from this panel.
		ActionEvent e = new ActionEvent(this, 1, "changed");
		for (ActionListener a : listeners)
		{
			a.actionPerformed(e);
		}
	}

	@Override
	public void setEnabled(boolean bln)
	{
		// Only the two child components are toggled; the panel's own enabled state is left as it
		// was.
		searchButton.setEnabled(bln);
		textField.setEnabled(bln);
	}

	public JTextField getTextField()
	{
		return textField;
	}

	private Vector<ActionListener> listeners = new Vector<ActionListener>();
	private String title = "";
	private String helpTopic = "";
	private FileOpenSaveData data;
	/**
	 * Prefix that the suggestion loader offers and requires before listing assets and directories.
	 */
	private static final String start = "asset://";
	private XTextField textField;
	private JButton searchButton;
	private Dimension d = new Dimension(22, 22);
	/**
	 * Read and written under this control's monitor, because it guards whether a directory listing
	 * is still in flight.
	 */
	private boolean loading = false;
	private StateModified sm = null;
}
