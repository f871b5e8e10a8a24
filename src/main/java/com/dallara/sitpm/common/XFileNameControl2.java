/*
 * Lets the user type a file path on a remote asset and shows completion suggestions for it. The
 * asset id and the path style (oss) come from a peer asset control through readPeer, and node must
 * be set before then because readPeer asks node's data model for the style. Each suggestion
 * request turns the typed text into a directory name, runs the search on ThreadPool and hands the
 * results back on the event thread. The full results of the last directory are cached in lastSug,
 * so typing more letters in the same folder only filters the cache. Edits go to the form state and
 * to the change listeners through fireChange.
 */
package com.dallara.sitpm.common;

import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.helper.FormState;
import com.dallara.sitpm.helper.LateLoadingSupport;
import com.dallara.sitpm.helper.StateModified;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.Acl;
import com.dallara.situate.AnnotatedString;
import com.dallara.situate.AnnotatedStringException;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.SitFile;
import com.dallara.situate.ThreadPool;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Until the peer supplies an asset, oss stays 0 and updateSuggestions offers an empty list without
 * searching.
 */
public class XFileNameControl2 extends JPanel implements LateLoadingSupport {
	private FormState formState = null;

	private String lastBase = null; // what last search prefix was
	private ArrayList<SitFile> lastLookup = null; // last search if it was a
													// dir...
	private String invalidWhy = "";
	static final ImageIcon fileIcon = SitpmUtils.buildIcon("filesystem-small");

	/**
	 * The directory searched by the current lookup; it is set on the event thread and read by the
	 * worker thread.
	 */
	DirName curSearchPath;
	/**
	 * The directory whose unfiltered results are held in lastSug; it is set to null when a lookup
	 * fails, so the next request searches again.
	 */
	DirName lastSearch;
	boolean fsSearch = false;
	String basePath;
	/**
	 * The text after the last separator, used as a name-prefix filter; "" keeps every entry.
	 */
	String rmd;
	/**
	 * Holds every entry from the last search, before filtering by rmd.
	 */
	final ArrayList<Suggestion> lastSug = new ArrayList<Suggestion>();
	/**
	 * Set when input arrives while a lookup is running, so the lookup reruns once it finishes.
	 */
	private boolean sugReload = false;

	public class XSuggestionLoader implements SuggestionLoader {
		/**
		 * The popup opens just after the last separator ('\' for oss 2, else '/'). For "/usr/lo"
		 * that is index 5; with no separator lastIndexOf gives -1, so it opens at 0.
		 */
		public int getPopupLocation(String currentInput) {
			int ix = currentInput.lastIndexOf(oss == 2 ? "\\" : "/") + 1; // '\' on
																			// Windows
			if (ix > currentInput.length())
				return currentInput.length();
			return ix;
		}

		public void updateSuggestions(final String currentInput) {
			// While sugLoading is set, sets sugReload so the finished lookup fires another change
			// and runs again for the text then typed, and returns early.
			synchronized (XFileNameControl2.this) {
				if (sugLoading) {
					sugReload = true;
					return;
				}
				sugReload = false;
			}
			System.out.println("update suggestions for: " + currentInput + ", assetId = " + assetId);
			curSearchPath = null;
			rmd = null;
			// With no asset, curSearchPath stays null, so the block below queues no lookup.
			if (assetId == null || oss == 0) {
				// can't do search without an Asset, but don't throw exception
				ArrayList<Suggestion> a = new ArrayList<Suggestion>();
				textField.setSuggestions(0, a);
			} else {
				// For empty input, Unix style offers "/" without searching, while Windows style
				// lists the asset's file systems because rmd is "".
				if (currentInput.length() == 0) {
					// top level of file system requested
					basePath = "";
					if (oss == 1) {
						// suggest the root '/' for a Unix file system
						ArrayList<Suggestion> a = new ArrayList<Suggestion>();
						a.add(new Suggestion("/", null, false));
						textField.setSuggestions(0, a);

					} else if (oss == 2) {

						// search the file systems of the Windows asset
						try {
							curSearchPath = DirName
									.createFromString("//host:id=" + assetId + "/filesystem:");
							rmd = "";
						} catch (DirectoryException e1) {
							// ignore
						}
					}
				} else if (oss == 2
						&& (currentInput.length() < 3 || (currentInput.charAt(1) != ':' || currentInput.charAt(2) != '\\')
								&& (currentInput.charAt(0) != '\\' || currentInput.charAt(1) != '\\'
										|| currentInput.substring(2).indexOf('\\') <= 0))) {
					// Windows file system specification incomplete... general
					// search of //host:id=<assetId>/filesystem:
					try {
						// Reached for Windows text that is not yet "X:\" or "\\server\..."; for
						// example "C:" (shorter than three) or "\\srv" (no second backslash)
						// searches the file-system list, filtered by the whole typed text.
						System.out.println("File system incomplete, do fs search");
						curSearchPath = DirName.createFromString("//host:id=" + assetId + "/filesystem:");
						rmd = currentInput; // search everything in filesystem
					} catch (DirectoryException e1) {
						// ignore
					}
				} else {
					// normal condition
					String ap = "//host:id=" + assetId;
					// break input down to deepest place we can start
					String x = textField.getText();
					// This reads the field text, not currentInput.
					basePath = x;
					// A trailing separator lists the whole folder: "C:\Windows\" gives basePath
					// "C:\Windows" and rmd "". The '/' test below also applies when oss is 2.
					if (oss == 2 && basePath.endsWith("\\")) {
						basePath = basePath.substring(0, basePath.length() - 1);
						rmd = "";

					} else if (basePath.endsWith("/")) {
						basePath = basePath.substring(0, basePath.length() - 1);
						rmd = "";

					} else {
						// Otherwise the text splits at the last separator: "/usr/lo" gives
						// basePath "/usr" and rmd "lo", and "abc" gives basePath "" and rmd "abc".
						int ix = 0;
						if (oss == 1) {
							ix = basePath.lastIndexOf("/");
						} else {
							ix = basePath.lastIndexOf("\\");
						}
						if (ix < 0) {
							// nothing weird here
							rmd = basePath;
							basePath = "";
						} else {
							rmd = basePath.substring(ix + 1);
							basePath = basePath.substring(0, ix);
						}
					}
					// StringTokenizer skips empty tokens, so the leading '/' adds nothing. For
					// Windows style the first token names the file system: "C:\Windows" becomes
					// //host:id=A/filesystem:name="C:"/file:name="Windows", and "/usr" becomes
					// //host:id=A/file:name="usr".
					StringTokenizer t;
					if (oss == 1) {
						t = new StringTokenizer(basePath, "/");
					} else {
						t = new StringTokenizer(basePath, "\\");
					}
					boolean first = true;
					while (t.hasMoreTokens()) {
						String u;
						if (first && oss == 2) {
							u = "/filesystem:name=" + '"' + t.nextToken() + '"';
						} else {
							u = "/file:name=" + '"' + t.nextToken() + '"';
						}
						System.out.println("U = " + u);
						ap = ap + u;
						first = false;
					}
					// The trailing "/file:" asks for the children of the deepest element.
					ap = ap + "/file:";
					try {
						curSearchPath = DirName.createFromString(ap);
					} catch (DirectoryException e1) {
						// no lookup, clear the suggestions
						textField.setSuggestions(0, null);
					}
				}
			}

			// The popup index lies just after the last separator of currentInput, the same value
			// getPopupLocation gives; for "/usr/lo" it is 5.
			if (curSearchPath != null) {
				int ix = 0;
				if (oss == 1) {
					ix = currentInput.lastIndexOf("/");
				} else {
					ix = currentInput.lastIndexOf("\\");
				}
				if (ix < 0) {
					ix = 0;
				} else {
					ix++;
				}

				final int ixx = ix;
				System.out.println("IXX = " + ixx);
				System.out.println("BasePath: " + basePath);
				System.out.println("Rmd: " + rmd);
				// sugLoading is set before the work is queued, so any request made while the
				// lookup runs only sets sugReload.
				synchronized (XFileNameControl2.this) {
					sugLoading = true;
				}
				textField.setSuggestionsLoading(true);
				ThreadPool.queueWork(new Runnable() {
					public void run() {

						try {
							// search returns, only include useful items
							System.out.println("\n\nSearching: " + curSearchPath + ", last = "
									+ (lastSearch == null ? "null" : lastSearch.toString()));
							final ArrayList<Suggestion> a = new ArrayList<Suggestion>();

							// Check if we have a cache?
							if (lastSearch != null && lastSearch.toString().equals(curSearchPath.toString())) {
								// use our cache!
								System.out.println("ast is the same");
								// Filter example: with rmd "lo", "local/" is kept, "lib" is
								// dropped, and a plain file named exactly "lo" is dropped.
								for (Suggestion s : lastSug) {
									if (rmd != null && (rmd.length() == 0
											|| (s.getName().startsWith(rmd) && !s.getName().equals(rmd)))) {
										a.add(s);
									}
								}
							} else {
								// lastSearch is recorded and the old cache cleared before the
								// search, so lastSug fills with this directory's entries only.
								lastSearch = curSearchPath;
								lastSug.clear();

								DirectoryEnumeration en = node.getDirectory().search(curSearchPath, false, null);
								while (en.next()) {
									DirNameEntry e = en.getName();
									String name = e.getStringAttribute("name");
									System.out.println("Search returns: " + e);
									boolean isDir = false;
									boolean isFs = false;
									// Entries whose class is neither "filesystem" nor "directory"
									// count as files.
									String c = e.getClassname();
									if ("filesystem".equals(c)) {
										isFs = true;
									} else if ("directory".equals(c)) {
										isDir = true;
									}
									boolean canRead = false;
									ImageIcon i;
									// The return value of hasAclPermission is not used; canRead
									// becomes true whenever no exception is thrown, and any
									// exception leaves it false, which picks the icon and the
									// third Suggestion argument.
									try {
										Acl ac = en.getAcl();
										Acl.hasAclPermission(node.getDirectory().getLoginPrincipal(), ac);
										canRead = true;
									} catch (Exception e2) {
										// presumed no permission
									}

									// directories and filesystems end with
									// the path separator
									if (oss == 2) {
										if ((isDir || isFs) && !name.endsWith("\\")) {
											name = name + "\\";
										}
									} else {
										if ((isDir || isFs) && !name.endsWith("/")) {
											name = name + "/";
										}
									}
									if (isFs) {
										i = fileIcon;
									} else {
										i = SitpmUtils.getFsImage(isDir, canRead);
									}

									Suggestion s = new Suggestion(name, i, !canRead);
									// Every entry goes into the cache; only entries matching rmd
									// are shown.
									lastSug.add(s);
									if (rmd != null && (rmd.length() == 0
											|| (name.startsWith(rmd) && !name.equals(rmd)))) {
										a.add(s);
									}
								}
							}

							// Runs on the event thread: an empty result clears the suggestions,
							// then sugLoading is cleared and a pending reload fires a change and
							// searches again for the current text if the field has focus.
							java.awt.EventQueue.invokeLater(new Runnable() {
								public void run() {
									System.out.println("Setting suggestions at: " + ixx + ", size = " + a.size());
									if (a.size() == 0) {
										textField.setSuggestions(0, null);
									} else {
										textField.setSuggestions(ixx, a);
									}
									synchronized (XFileNameControl2.this) {
										sugLoading = false;
										if (sugReload) {
											// queue up another update
											fireChange();
											if (textField.hasFocus())
												updateSuggestions(textField.getText());
										}
									}

								}
							});
						} catch (NotFoundException ex) {
							// Clearing lastSearch stops the failed directory from counting as a
							// cache hit.
							lastSearch = null;
							java.awt.EventQueue.invokeLater(new Runnable() {
								public void run() {
									textField.setSuggestions(0, null);
									synchronized (XFileNameControl2.this) {
										sugLoading = false;
										if (sugReload) {
											// queue up another update
											fireChange();
											if (textField.hasFocus())
												updateSuggestions(textField.getText());
										}
									}
								}
							});

						} catch (final DirectoryException ex) {
							// The error message is shown in the suggestion area, and the same
							// reload handshake follows.
							lastSearch = null;
							java.awt.EventQueue.invokeLater(new Runnable() {
								public void run() {
									// go to error condition...
									textField.setSuggestionMessage(1, ex.getMessage());
									ex.printStackTrace();
									synchronized (XFileNameControl2.this) {
										sugLoading = false;
										if (sugReload) {
											// queue up another update
											fireChange();
											if (textField.hasFocus())
												updateSuggestions(textField.getText());
										}
									}
								}
							});
						}
					}
				});
			}
		}

	}

	private boolean sugLoading = false;
	XSuggestionLoader sl = new XSuggestionLoader();
	XAssetNameControl2 peer;
	AnnotatedString as = new AnnotatedString();
	private String assetId = null;
	Node node;

	/**
	 * readPeer is deferred to the event thread, so the asset is read after the peer's action event
	 * finishes.
	 */
	public void setPeer(final XAssetNameControl2 c) {
		peer = c;
		ActionListener l = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				java.awt.EventQueue.invokeLater(new Runnable() {
					public void run() {
						readPeer();
					}
				});
			}
		};
		c.addActionListener(l);
	}

	/**
	 * A null or empty asset leaves assetId and oss unchanged. A parse error is ignored and the
	 * value is still read from as.
	 */
	private void readPeer() {
		String x = peer.getAsset();
		if (x == null || x.isEmpty())
			return;
		try {
			as.setString(x);
		} catch (AnnotatedStringException e) {
			// ignore
		}
		assetId = as.getValue();
		// node must already be set through setNode, or this line throws.
		oss = node.getDataModel().getOSSemantics(assetId);
		System.out.println("Asset is now: " + assetId + ", oss = " + oss);
		fireChange();
	}

	/**
	 * The text field reports "textField" to the form state through updateHook, and each typed key
	 * calls fireChange.
	 */
	public XFileNameControl2() {
		BorderLayout l = new BorderLayout();
		l.setHgap(0);
		l.setVgap(0);
		super.setLayout(l);
		textField = new XTextField() {
			@Override
			protected void updateHook() {
				super.updateHook();
				if (formState != null) {
					formState.changed("textField");
				}

			}
		};
		textField.addKeyListener(new KeyListener() {

			// keyTyped fires before the character reaches the text, so fireChange is deferred
			// until after the key is processed.
			public void keyTyped(KeyEvent ke) {
				// change events must happen after key is processed
				java.awt.EventQueue.invokeLater(new Runnable() {
					public void run() {
						fireChange();
					}
				});
			}

			public void keyPressed(KeyEvent ke) {
			}

			public void keyReleased(KeyEvent ke) {
			}
		});

		add(textField, BorderLayout.CENTER);
		Dimension x = textField.getPreferredSize();

		d = new Dimension(x.height, x.height);
		textField.enableSuggestions(sl);
	}

	/**
	 * The no-op keeps the BorderLayout that the constructor set through super.setLayout.
	 */
	@Override
	public void setLayout(LayoutManager lm) {
		// This component has a fixed layout
	}

	public void setNode(Node node) {
		this.node = node;
	}

	/**
	 * The initial state is recorded so the loaded path does not count as a user edit. The peer
	 * does not fire when its asset is set, so its asset is read here.
	 */
	public void setPath(String path) {
		textField.setText(path);
		if (sm != null) {
			sm.setIntialState(textField.getText());
		}
		if (peer != null)
			readPeer();
		fireChange();
	}

	public String getPath() {
		return textField.getText();
	}

	public String getInvalidWhy() {
		return invalidWhy;
	}

	/**
	 * Text containing ${...} or <?...?> is accepted as is. Unix style needs a leading '/'. Windows
	 * style needs more than three characters, so "C:\x" and "\\srv\share" pass but "C:\" alone
	 * fails. Style 0 accepts anything, and invalidWhy changes only when the check fails.
	 */
	public boolean isContentValid() {
		String s = textField.getText();
		if (s.contains("${") && s.contains("}"))
			return true; // treat property as valid and just show the text if
							// can't be expanded
		if (s.contains("<?") && s.contains("?>"))
			return true; // treat template substitution as valid and just show
							// the text if can't be expanded
		if (oss == 1) {
			if (!s.startsWith("/")) {
				invalidWhy = "A unix path must start with a leading '/'";
				return false;
			}
		} else if (oss == 2) {
			if (!((s.length() > 3 && s.charAt(1) == ':' && s.charAt(2) == '\\')
					|| (s.length() > 3 && s.charAt(0) == '\\' && s.charAt(1) == '\\' && s.substring(2).indexOf('\\') >= 0))) {
				invalidWhy = "A Windows path must start with a drive (C:\\) or UNC path (\\\\<server>\\)";
				return false;
			}
		}
		return true;
	}

	/**
	 * 0 until the peer supplies an asset; 1 selects '/' paths and 2 selects drive or UNC paths
	 * with '\'.
	 */
	private int oss = 0;

	public String getHelpTopic() {
		return helpTopic;
	}

	public void setHelpTopic(String helpTopic) {
		this.helpTopic = helpTopic;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void addChangeListener(ActionListener a) {
		listeners.add(a);
	}

	/**
	 * Runs on the calling thread: the form state is told first, then each listener in the order it
	 * was added.
	 */
	private void fireChange() {
		if (formState != null) {
			formState.changed("file");
		}
		ActionEvent e = new ActionEvent(this, 1, "changed");
		for (ActionListener a : listeners)
			a.actionPerformed(e);
	}

	/**
	 * Only the text field is switched; the panel keeps its own enabled state.
	 */
	@Override
	public void setEnabled(boolean bln) {
		this.textField.setEnabled(bln);
	}

	public JTextField getTextField() {
		return this.textField;
	}

	private Vector<ActionListener> listeners = new Vector<ActionListener>();
	private String title = "";
	private String helpTopic = "";
	private XTextField textField;
	private Dimension d = new Dimension(22, 22);
	private StateModified sm = null;

	/**
	 * sm must be non-null; the current text becomes the unmodified baseline.
	 */
	public void setStateModified(FormState fs, StateModified sm) {
		this.sm = sm;
		this.formState = fs;
		sm.setIntialState(textField.getText());
	}

}
