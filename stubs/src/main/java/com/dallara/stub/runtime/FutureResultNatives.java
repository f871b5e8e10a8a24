/*
 * Stand-in for the native runtime's FutureResult: the outcome of an execute(), completed on a
 * directory worker thread, which then fires the listener and wakes the waiters. lock()/unlock()
 * guard the outcome; internalWait() releases that lock while it waits (as a condition variable)
 * and, past the timeout set in seconds, completes the result with a TimeoutException.
 */
package com.dallara.stub.runtime;

import com.dallara.situate.DirName;
import com.dallara.situate.FutureResult;
import com.dallara.situate.FutureResultListener;
import com.dallara.situate.Principal;
import com.dallara.situate.TimeoutException;
import com.dallara.situate.UnexpectedJavaException;

import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FutureResultNatives {
	private static final Log log = LogFactory.getLog(FutureResultNatives.class);

	static class State {
		final ReentrantLock lock = new ReentrantLock();
		volatile boolean complete;
		volatile boolean error;
		volatile Object result;
		volatile Exception exception;
		volatile long deadline;

		void finish(Object r, Exception ex) {
			lock.lock();
			try {
				if (complete) {
					return;
				}
				result = r;
				exception = ex;
				error = ex != null;
				complete = true;
			} finally {
				lock.unlock();
			}
		}
	}

	static State st(FutureResult self) {
		return Handles.of(self, "_nativePtr");
	}

	/**
	 * Starts an execute: the operation runs on a worker, as principal p.
	 */
	static FutureResult start(final Principal p, final DirName dn, FutureResultListener l, final String method, final Object[] args) {
		final State s = new State();
		final FutureResult fr = new FutureResult(Handles.put(s));
		if (l != null) {
			fr.setListener(l);
		}
		final ClassLoader caller = Thread.currentThread().getContextClassLoader();
		DirectoryService.workers.execute(new Runnable() {
			public void run() {
				Object r = null;
				Exception ex = null;
				try {
					r = DirectoryService.execute(p, dn, method, args, caller);
				} catch (Exception e) {
					ex = Wire.copy(e, caller);
				} catch (Throwable t) {
					ex = new UnexpectedJavaException(t);
				}
				s.finish(r, ex);
				try {
					fr.fireListener();
				} catch (RuntimeException e) {
					log.error("Result listener of " + method + " failed", e);
				}
			}
		});
		return fr;
	}

	public static boolean isComplete(FutureResult self) {
		return st(self).complete;
	}

	public static boolean isError(FutureResult self) {
		return st(self).error;
	}

	public static Object getResult(FutureResult self) {
		return st(self).result;
	}

	public static Exception getException(FutureResult self) {
		return st(self).exception;
	}

	public static void lock(FutureResult self) {
		st(self).lock.lock();
	}

	public static void unlock(FutureResult self) {
		State s = st(self);
		if (s.lock.isHeldByCurrentThread()) {
			s.lock.unlock();
		}
	}

	/**
	 * Called holding the FutureResult's monitor (the method is synchronized).
	 */
	public static void internalWait(FutureResult self) throws InterruptedException {
		State s = st(self);
		int held = 0;
		while (s.lock.isHeldByCurrentThread()) {
			s.lock.unlock();
			held++;
		}
		try {
			if (!s.complete) {
				long left = s.deadline == 0 ? 0 : s.deadline - System.currentTimeMillis();
				if (s.deadline == 0 || left > 0) {
					self.wait(left);
				}
			}
		} finally {
			for (int i = 0; i < held; i++) {
				s.lock.lock();
			}
		}
		if (!s.complete && s.deadline != 0 && System.currentTimeMillis() >= s.deadline) {
			s.finish(null, new TimeoutException());
		}
	}

	/**
	 * The time allowed from now, in seconds; 0 or less waits without limit.
	 */
	public static void setTimeout(FutureResult self, int seconds) {
		st(self).deadline = seconds > 0 ? System.currentTimeMillis() + seconds * 1000L : 0;
	}

	public static void close(long p) {
		Handles.free(p);
	}
}
