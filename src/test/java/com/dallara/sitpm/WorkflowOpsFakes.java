package com.dallara.sitpm;

import com.dallara.sitpm.datamodel.DataModel;
import com.dallara.sitpm.datamodel.WorkflowEntry;
import com.dallara.sitpm.datamodel.WorkflowModel;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.Directory;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

/**
 * Stand-ins for the server side of the console's workflow operations, for the tests that need no
 * server: a Directory and a DataModel whose operations answer from a table and record each call,
 * and a Node that uses them.
 */
public class WorkflowOpsFakes {

	/** One call made: the object's name, the operation and its arguments (without callback). */
	public static class Call {
		public final String dn;
		public final String op;
		public final Object[] args;

		Call(String dn, String op, Object[] args) {
			this.dn = dn;
			this.op = op;
			this.args = args;
		}

		@Override
		public String toString() {
			return dn + " " + op + Arrays.toString(args);
		}
	}

	/** What an operation answers: a value, or a Throwable to fail with. */
	public interface Answer {
		Object answer(String dn, Object[] args) throws Exception;
	}

	public final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
	public final Map<String, Answer> answers = new HashMap<String, Answer>();
	public final List<WorkflowEntry> workflows = new ArrayList<WorkflowEntry>();
	public final List<String> queues = new ArrayList<String>(Arrays.asList("Master", "Builtin"));

	/**
	 * Keeps the console's preferences away from the user's own.
	 */
	public static void useTemporaryStorage() throws Exception {
		if (System.getProperty("sitpm.storage") == null) {
			File f = Files.createTempDirectory("sitpm-test").toFile();
			System.setProperty("sitpm.storage", f.getPath());
		}
	}

	Object answer(String dn, String op, Object[] args) throws Exception {
		calls.add(new Call(dn, op, args));
		Answer a = answers.get(op);
		if (a == null) {
			return null;
		}
		return a.answer(dn, args);
	}

	public Directory directory() {
		return (Directory) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Directory.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						if ("executeWait".equals(m.getName())) {
							return answer(args[0].toString(), (String) args[1], (Object[]) args[2]);
						}
						if ("toString".equals(m.getName())) {
							return "fake directory";
						}
						return null;
					}
				});
	}

	public WorkflowModel workflowModel() {
		return (WorkflowModel) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { WorkflowModel.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						if ("getList".equals(m.getName())) {
							return workflows;
						}
						if ("getQueueNames".equals(m.getName())) {
							return queues;
						}
						return null;
					}
				});
	}

	/**
	 * A data model whose Swingable interfaces answer on the calling thread: each call is recorded
	 * and its callback told the answer of the operation (or its failure).
	 */
	public DataModel dataModel() {
		final WorkflowModel wm = workflowModel();
		return (DataModel) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { DataModel.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						if ("getWorkflowModel".equals(m.getName())) {
							return wm;
						}
						if ("openSwingableInterface".equals(m.getName())) {
							return swingable(args[0].toString(), (Class<?>) args[1]);
						}
						if ("getServerVersionAsInt".equals(m.getName())) {
							return Integer.valueOf(Integer.MAX_VALUE);
						}
						return null;
					}
				});
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	Object swingable(final String dn, Class<?> type) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
				Object[] a = args == null ? new Object[0] : args;
				SwingResult r = a.length > 0 && a[a.length - 1] instanceof SwingResult ? (SwingResult) a[a.length - 1] : null;
				Object[] params = Arrays.copyOf(a, r == null ? a.length : a.length - 1);
				Object v;
				try {
					v = answer(dn, m.getName(), params);
				} catch (Throwable t) {
					if (r != null) {
						r.failed(t);
					}
					return null;
				}
				if (r != null) {
					r.succeeded(v);
					return null;
				}
				return v;
			}
		});
	}

	/**
	 * A node of the given class that reaches the server through this fake.
	 */
	public Node node(String name, String cls) {
		return new FakeNode(name, cls);
	}

	public class FakeNode extends Node {
		public FakeNode(String name, String cls) {
			super(name, cls);
		}

		@Override
		public Directory getDirectory() {
			return directory();
		}

		@Override
		public DataModel getDataModel() {
			return dataModel();
		}
	}

	/**
	 * Runs the action on the event thread once a window of the type is showing, and returns that
	 * window (null if none showed within 10 s). The action runs on a separate thread's watch, so
	 * a modal dialog opened by the caller can be answered.
	 */
	public static <W extends Window> Thread whenShown(final Class<W> type, final WindowAction<W> action,
			final AtomicReference<W> found) {
		Thread t = new Thread() {
			@Override
			public void run() {
				long end = System.currentTimeMillis() + 10000;
				while (System.currentTimeMillis() < end) {
					for (Window w : Window.getWindows()) {
						if (type.isInstance(w) && w.isShowing()) {
							final W x = type.cast(w);
							if (found != null) {
								found.set(x);
							}
							try {
								SwingUtilities.invokeAndWait(new Runnable() {
									public void run() {
										action.run(x);
									}
								});
							} catch (Exception ex) {
								throw new IllegalStateException(ex);
							}
							return;
						}
					}
					try {
						Thread.sleep(50);
					} catch (InterruptedException ex) {
						return;
					}
				}
			}
		};
		t.start();
		return t;
	}

	public interface WindowAction<W> {
		void run(W w);
	}

	/**
	 * The first component of the window (or container) with the given name.
	 */
	public static java.awt.Component find(java.awt.Container c, String name) {
		return LiveConsole.find(c, java.awt.Component.class, name);
	}

	/**
	 * The first button of the container with the given text.
	 */
	public static javax.swing.JButton button(java.awt.Container c, String text) {
		return (javax.swing.JButton) LiveConsole.button(c, text);
	}
}
