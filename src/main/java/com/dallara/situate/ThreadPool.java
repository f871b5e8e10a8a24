/*
 * Runs Runnable work on a lazily created singleton pool of worker threads, plus one timer thread
 * that moves expired timers onto the same work queue. Callers enqueue through the static methods,
 * and each entry is appended to a FIFO linked list that workers scan under the pool's monitor. The
 * scan skips entries whose WorkloadItem already has as many running copies as its maximum
 * concurrency allows. Running workload items are tracked in a packed array as long as the thread
 * count, and the pool grows in steps when work backs up. Timers live in a separate list ordered by
 * expiration and guarded by timerMonitor, and after each job a worker also drains a phantom
 * reference queue to release native pointers.
 */
package com.dallara.situate;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.bytecode.MethodInfo;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ThreadPool {
  /**
   * Running totals for one Runnable class; toString gives the comma-separated line that
   * reportStats logs.
   */
  static class Perf {

    private final String line;

    public Perf(String line) {
      this.line = line;
    }
    long calls = 0;	//number of invocations
    long acctime = 0;	//number of milliseconds taken collectively
    long latency = 0;	//number of milliseconds work item spent in the queue

    public String toString() {
      return line + ", " + calls + ", " + acctime + ", " + latency;
    }
  }
  /**
   * Master switch for timing: when false, runWork never calls addTiming and queued entries keep a
   * queue time of zero.
   */
  static boolean keepStats = false;
  //we track the classes of the work executed
  private final HashMap<Class, Perf> dm = new HashMap<Class, Perf>();
  /**
   * Set by the first addTiming call so that reportStats, which reschedules itself, is started only
   * once.
   */
  private boolean statsStarted = false;

  /**
   * Worker body: passes its slot index to runWork, which loops until the pool stops.
   */
  class TRun implements Runnable {

    int _i;

    TRun(int i) {
      _i = i;
    }

    public void run() {
      runWork(_i);

    }
  }

  /**
   * Worker thread named "worker-" plus its index, which is also its slot in threadArray.
   */
  public class ThreadPoolThread extends Thread {

    public ThreadPoolThread(int i) {
      super(new TRun(i), "worker-" + i);
    }
  }

  /**
   * Place a workload item on the thread pool. Workload items may run in any
   * order, including concurrently.
   *
   * @param runnable The code to run
   */
  static public void queueWork(Runnable runnable) {
    // isActive treats a null WorkloadItem as never active, so work queued this way has no
    // concurrency limit.
    queueWork(runnable, null);
  }

  /**
   * Place a workload item on the thread pool. Work queued with the same
   * workloadItem argument will not run with more concurrency than the item's
   * maximum concurrency allows. Other work items may be run before a queued
   * work item with the provided <code>workloadItem</code> is executed.
   *
   * @param runnable The code to run
   */
  static public void queueWork(Runnable runnable, WorkloadItem wi) {
    getInstance()._queueWork(runnable, wi);
  }

  /**
   * Set a timer which will execute the specified code after the specified number
   * of milliseconds. The timer must be reset in order to be executed again.
   *
   * @param runnable The code to execute
   * @param msec The number of milliseconds to wait
   */
  static public void setTimer(Runnable runnable, int msec) {
    getInstance()._setTimer(runnable, msec, null);
  }

  /**
   * Set a timer which will execute the specified code after the specified number
   * of milliseconds. The timer must be reset in order to be executed again.
   *
   * @param runnable The code to execute
   * @param msec The number of milliseconds to wait
   */
  static public void setTimer(Runnable runnable, int msec, WorkloadItem wi) {
    getInstance()._setTimer(runnable, msec, wi);
  }

  /**
   * Remove all scheduled timers for the runnable specified
   *
   * @param runnable The code to execute
   */
  static public void removeAllTimers(Runnable runnable) {
    getInstance()._removeAllTimers(runnable);
  }

  /**
   * The timer holds the runnable only through a WeakRunnable, so it does not keep it reachable; if
   * it has been collected by expiry, the timer fires and does nothing.
   */
  static public void setWeakTimer(Runnable runnable, int msec) {
    getInstance()._setWeakTimer(runnable, msec);
  }

  static public void stopThreads() {
    getInstance().stopAllThreads();
  }

  /**
   * Synchronized so that only one pool, and one set of threads, is created; the constructor starts
   * every thread.
   */
  static public synchronized ThreadPool getInstance() {
    if (instance == null) {
      instance = new ThreadPool();
    }
    return instance;
  }

  /**
   * Node of the singly linked work queue; the timing fields matter only when keepStats is on.
   */
  class WorkQueueEntry {

    WorkloadItem _workloadItem;
    Runnable _runnable;
    WorkQueueEntry _next;
    /* Timing for statistics gathering only */
    long _queueTime;
    long _blockedTime = 0;
    long _startTime = 0;
  }

  /**
   * Node of the timer list, which schedule keeps sorted by _expiration, earliest first.
   */
  static class TimerQueueEntry {

    long _expiration;
    Runnable _runnable;
    TimerQueueEntry _next;
    long _id = nextId++;
    WorkloadItem _workloadItem;
  }

  static public Timer createTimer(Runnable r) {
    return getInstance()._createTimer(r);
  }

  private Timer _createTimer(Runnable r) {
    return new InternalTimer(r);
  }

  /**
   * Reusable timer whose list entry runs itself, so the timer thread queues this object and its
   * run() decides whether to call the target. scheduled means the entry is in timerList; pending
   * means it has expired and been queued as work but has not run yet.
   */
  class InternalTimer extends TimerQueueEntry implements Timer, Runnable {

    InternalTimer(Runnable r) {
      _target = r;
      _next = null;
      _runnable = this;
    }

    /**
     * Clearing pending under the lock means a cancel() or set() made after expiry, but before a
     * worker reached the entry, keeps the target from running.
     */
    public void run() {
      synchronized (timerMonitor) {
        if (!pending) {
          return;
        }
        pending = false;
      }
      if (_target != null) {
        _target.run();
      }
    }

    /**
     * An existing scheduling is removed first so the entry is never in the list twice; clearing
     * pending drops an expiry that is queued but not yet run.
     */
    public void set(long msec) {
      synchronized (timerMonitor) {
        if (scheduled) {
          unschedule(this);
        }
        _expiration = System.currentTimeMillis() + msec;
        schedule(this);
        scheduled = true;
        pending = false;
      }
    }

    /**
     * update the timer only if it is not scheduled or the specified time is
     * earlier than the current scheduled time
     *
     * @param msec the number of milliseconds to expire from now
     */
    public void resetIfEarlier(long msec) {
      synchronized (timerMonitor) {
        long t = System.currentTimeMillis() + msec;
        // Example: scheduled for now+500 with msec 200 gives t = now+200, so the entry moves
        // earlier; with msec 800 nothing changes.
        if (scheduled && t < _expiration) {
          unschedule(this);
          _expiration = t;
          schedule(this);
        } else if (!scheduled && !pending) {
          _expiration = t;
          schedule(this);
          scheduled = true;
        }
      }
    }

    public void cancel() {
      synchronized (timerMonitor) {
        pending = false;
        if (scheduled) {
          unschedule(this);
          scheduled = false;
        }
      }
    }

    public boolean isSet() {
      return scheduled;
    }
    private boolean scheduled = false;
    private boolean pending = false;
    private Runnable _target;
  }

  /**
   * Holds its target only through a WeakReference.
   */
  private static class WeakRunnable implements Runnable {

    private final WeakReference _ref;

    public WeakRunnable(Runnable runnable) {
      _ref = new WeakReference(runnable);
    }

    public void run() {
      Runnable r = (Runnable) _ref.get();
      if (r != null) {
        r.run();
      }
    }
  }

  /**
   * i starts at zero, so the pool begins with THREAD_INIT_SIZE (8) workers; activeWorkloadItems
   * and activeTime are sized to the thread count and are resized with it in growPool.
   */
  private ThreadPool() {
    int i = 0;
    i = Math.max(THREAD_INIT_SIZE, i);

    activeWorkloadItems = new Object[i];
    activeTime = new long[i];
    threadArray = new Thread[i];
    firstEntry = null;
    lastEntry = null;
    sleepingThreads = 0;
    queuedWork = 0;

    stop = false;

    timerList = null;
    timerMonitor = new Object();

    timerThread = new Thread(new Runnable() {

      public void run() {
        runTimer();
      };
    }, "ThreadTimer");

    // The timer thread starts before the workers; anything it queues waits until a worker calls
    // dequeueWork.
    timerThread.start();

    for (int j = 0; j < i; j++) {
      threadArray[j] = new ThreadPoolThread(j);
      threadArray[j].start();
    }
  }

  public boolean keepStats() {
    return keepStats;
  }
  /* Statistics keeping variables */
  volatile long workQueued = 0;

  /**
   * Builds the entry outside the lock, then appends it at the tail under the pool monitor, which
   * dequeueWork and the slot release in runWork also hold.
   */
  private void _queueWork(Runnable runnable, WorkloadItem target) {
    workQueued++;
    long now = 0;
    if (keepStats)
      now = System.currentTimeMillis();
    WorkQueueEntry w = new WorkQueueEntry();

    w._workloadItem = target;
    w._runnable = runnable;
    w._next = null;
    w._queueTime = now;

    synchronized (this) {
      // The pool grows only when work is backing up: more than 100 queued entries and fewer than
      // two idle workers. growPool applies its own size cap and rate limit.
      if (sleepingThreads < 2 && queuedWork > 100) {
        growPool();
      }
      queuedWork++;
      if (firstEntry == null) {
        lastEntry = firstEntry = w;
      } else {
        lastEntry._next = w;
        lastEntry = w;
      }

      // notify wakes one waiting worker, which rescans the whole queue from the head.
      if (sleepingThreads > 0) {
        notify();
      }
    }
  }

  /**
   * Workers and the timer thread leave their loops once they see stop, and the interrupts break
   * them out of wait; only the workers are joined.
   */
  private void stopAllThreads() {
    stop = true;
    timerThread.interrupt();
    int i;

    for (i = 0; i < threadArray.length; i++) {
      threadArray[i].interrupt();
    }

    for (i = 0; i < threadArray.length; i++) {
      try {
        threadArray[i].join();
      } catch (InterruptedException e) {
      // Ignore any exception
      }
    }
  }

  /**
   * Counts the slots holding this same item and returns true once the count reaches the item's
   * maximum concurrency. Example: with a maximum of 2 and slots [X, Y, X, null], the second X
   * brings mx to 0 and returns true. The scan stops at the first null because runWork keeps the
   * occupied slots packed at the front.
   */
  boolean isActive(WorkloadItem object) {
    if (object == null) {
      return false;
    }
    int mx = object.getMaxConcurrency();
    for (int i = 0; i < activeWorkloadItems.length; i++) {
      if (activeWorkloadItems[i] == object) {
        if (--mx == 0) {
          return true;
        }
      } else if (activeWorkloadItems[i] == null) {
        break;
      }
    }

    return false;
  }

  /**
   * Takes the first queued entry whose workload item is below its limit, so later entries can
   * overtake blocked ones, and records that item in the first free slot. Returns null only once
   * stop is set.
   */
  private synchronized WorkQueueEntry dequeueWork() {
    while (!stop) {
      WorkQueueEntry prev = null;
      WorkQueueEntry nextw;

      for (WorkQueueEntry w = firstEntry; w != null; w = nextw) {
        nextw = w._next;

        if (!isActive(w._workloadItem)) {
          if (prev == null) {
            firstEntry = firstEntry._next;	/* dequeue first entry */
          } else {
            prev._next = w._next;		/* dequeue subsequent entry */
          }
          // Keeps the tail pointer right when the last entry is removed, including when the queue
          // empties and prev is null.
          if (lastEntry == w) {
            lastEntry = prev;
          }

          if (w._workloadItem != null) {
            // A free slot exists here because the array is as long as the thread count and each
            // running worker holds at most one slot.
            for (int i = 0; i < activeWorkloadItems.length; i++) {
              if (activeWorkloadItems[i] == null) {
                activeWorkloadItems[i] = w._workloadItem;
                break;
              }
            }
          }
          queuedWork--;
          return w;
        } else {
          prev = w;
        }
      }

      /* No items available.  Wait for a signal */
      try {
        // wait releases the pool monitor, letting _queueWork and the slot release in runWork
        // proceed and notify.
        sleepingThreads++;
        wait();
        sleepingThreads--;
      } catch (InterruptedException e) {
      // stopAllThreads interrupted us. Just pretend we received
      // a signal..
      }
    }
    return null;
  }

  /**
   * Logs queue and timer counters, JVM memory and one line per Perf. It then sets a 60000 ms timer
   * that calls this method again, so after the first call it repeats every minute.
   */
  public void reportStats() {
    synchronized (dm) {
      Runtime r = Runtime.getRuntime();

      log.info("=== ThreadPool: queueSize: " + queuedWork + ", sleepingThreads: " + sleepingThreads +
              ", eventsQueued: " + workQueued + ", timersQueued: " + timersQueued + ", timerQueueSize: " + timerQueueSize);
      log.info("=    maxMemory: " + r.maxMemory() + ", freeMemory: " + r.freeMemory() + ", totalMemory: " + r.totalMemory());

      for (Perf p : dm.values())
        log.info("=    " + p);
    }
    setTimer(new Runnable() {

      public void run() {
        reportStats();
      }
    }, 60000);

  }

  /**
   * Only the first call triggers reportStats, which then keeps itself running by timer.
   */
  public void addTiming(Runnable r, long start, long stop, long queued) {
    if (keepStats) {
      boolean first;
      synchronized (dm) {
        first = !statsStarted;
        statsStarted = true;
      }
      if (first) {
        reportStats();
      }

      Perf p = null;
      try {
        synchronized (dm) {
          p = dm.get(r.getClass());
          if (p == null) {
            ClassPool pool = ClassPool.getDefault();
            CtClass cc = pool.get(r.getClass().getName());
            CtMethod m = cc.getDeclaredMethod("run");
            MethodInfo mo = m.getMethodInfo();
            String sn = cc.getClassFile().getSourceFile().replace(".java", "");
            p = new Perf(sn + ":" + mo.getLineNumber(0));
            dm.put(r.getClass(), p);
          }
        }
      } catch (javassist.NotFoundException e) {
      }
      if (p != null) {
        p.acctime += (stop - start);
        // A queued time of -1 sets the class latency to -1 rather than adding to it; otherwise
        // latency grows by the time the job waited between queueing and starting.
        if (queued == -1) {
          p.latency = -1;
        } else {
          p.latency += (start - queued);
        }
        p.calls++;
      }
    }
  }

  /**
   * Main loop of one worker: take an entry, run it, release collected native pointers, then free
   * the entry's workload slot and wake a waiting worker.
   */
  protected void runWork(int ix) {
    long now = 0;
    ThreadPoolThread t = (ThreadPoolThread) threadArray[ix];
    WorkQueueEntry w;

    while (!stop) {
      if ((w = dequeueWork()) != null) {

        // Any Throwable from the job, Errors included, is logged below and the worker moves on.
        try {
          if (keepStats)
            now = System.currentTimeMillis();

          // Each job runs with the class loader of its Runnable's class as the thread's context
          // loader.
          Thread.currentThread().setContextClassLoader(w._runnable.getClass().getClassLoader());

          w._runnable.run();

          if (keepStats)
            addTiming(w._runnable, now, System.currentTimeMillis(), w._queueTime);
        } catch (Throwable ex) {

          log.error("Worker thread caught the following exception:", ex);

        }

        try {
          /* Check for any nativeptr that may have been de-allocated, so we can in turn clean up their native side */
          boolean doIt = false;

          // phantomLock lets only one worker at a time drain phantomQueue; other workers skip the
          // drain instead of waiting.
          synchronized (phantomQueue) {
            if (!phantomLock) {
              phantomLock = true;
              doIt = true;
            }
          }

          if (doIt) {
            NativePhantomReference r;

            // nativePtrList keeps each reference reachable until it is dequeued here, since an
            // unreachable PhantomReference is never enqueued.
            while ((r = (NativePhantomReference) phantomQueue.poll()) != null) {
              synchronized (nativePtrList) {
                nativePtrList.remove(r);
              }
              r.cleanup();
            }

            synchronized (phantomQueue) {
              phantomLock = false;
            }
          }
        } catch (Throwable tx) {
          log.error("Worker caught exception managing phantom handler", tx);

        }

        // Frees the item's slot by shifting later slots one place left, keeping occupied slots
        // packed for isActive and dequeueWork. Example: removing A from [A, B, C, null] gives [B,
        // C, null, null].
        if (w._workloadItem != null) {
          synchronized (this) {
            boolean found = false;

            for (int i = 0; !found && i < activeWorkloadItems.length; i++) {
              if (activeWorkloadItems[i] == w._workloadItem) {
                found = true;
                for (; i < activeWorkloadItems.length - 1; i++) {
                  if (activeWorkloadItems[i] != null) {
                    activeWorkloadItems[i] = activeWorkloadItems[i + 1];
                  } else {
                    break;
                  }
                }
                activeWorkloadItems[i] = null;
              }
            }
            // Freeing a slot may unblock entries of the same item that dequeueWork skipped, so a
            // sleeping worker is woken to rescan.
            if (sleepingThreads > 0) {
              notify();
            }
          }
        }
      }
    }
  }
  /* Stats keeping */
  volatile long timersQueued = 0;
  volatile long timerQueueSize = 0;

  /**
   * One-shot entry tied to no InternalTimer, so only removeAllTimers can take it off the list
   * before it fires.
   */
  private void _setTimer(Runnable runnable, int msec, WorkloadItem wi) {
    TimerQueueEntry t = new TimerQueueEntry();

    t._expiration = System.currentTimeMillis() + msec;
    t._runnable = runnable;
    t._workloadItem = wi;
    schedule(t);
  }

  /**
   * The scan stops at the first entry whose expiration is not earlier, so a new entry goes ahead
   * of entries with the same expiration. Only a new head notifies the timer thread, since only
   * then can its current wait be too long.
   */
  private void schedule(TimerQueueEntry t) {
    t._next = null;
    TimerQueueEntry last = null;

    timersQueued++;
    synchronized (timerMonitor) {
      timerQueueSize++;

      TimerQueueEntry cur;
      for (cur = timerList; cur != null && t._expiration > cur._expiration; cur = cur._next) {
        last = cur;

      }

      if (last == null) {
        t._next = timerList;
        timerList = t;
        timerMonitor.notify();
      } else {
        t._next = cur;
        last._next = t;
      }
    }
  }

  /**
   * The timersQueued increment is undone when the entry is found, so the counter rises only for a
   * missed unschedule, which is also logged.
   */
  private void unschedule(TimerQueueEntry t) {
    TimerQueueEntry last = null;

    timersQueued++;
    synchronized (timerMonitor) {
      for (TimerQueueEntry cur = timerList; cur != null; cur = cur._next) {
        if (cur == t) {
          if (last != null) {
            last._next = cur._next;
          } else {
            timerList = cur._next;
          }
          timersQueued--;
          timerQueueSize--;
          return;
        }
        last = cur;
      }
    }
    log.warn("Timer was unscheduled but the timer did not exist in the timer queue");
  }

  /**
   * Matches by identity, so only entries holding this very Runnable object are removed; an
   * InternalTimer entry holds itself as _runnable and is not matched by its target.
   */
  private void _removeAllTimers(Runnable runnable) {
    TimerQueueEntry last = null;
    TimerQueueEntry next;

    synchronized (timerMonitor) {
      for (TimerQueueEntry cur = timerList; cur != null; cur = next) {
        next = cur._next;
        if (cur._runnable == runnable) {
          timersQueued--;
          timerQueueSize--;
          if (last != null) {
            last._next = cur._next;
          } else {
            timerList = cur._next;
          }
          cur._next = null;
          cur._workloadItem = null;
          cur._runnable = null;
        } else {
          last = cur;

        }
      }
    }
  }

  private void _setWeakTimer(Runnable runnable, int msec) {
    setTimer(new WeakRunnable(runnable), msec);
  }

  /**
   * Moves every expired entry from the head of the list to the work queue, then waits until the
   * new head expires or a new head is scheduled.
   */
  private void runTimer() {
    while (!stop) {
      long now = System.currentTimeMillis();
      TimerQueueEntry t = null;

      /* Now find any scheduled timer which has expired */

      boolean found = true;
      while (found) {

        found = false;

        synchronized (timerMonitor) {
          if (timerList != null && now >= timerList._expiration) {
            t = timerList;
            timerList = timerList._next;
            // Setting the flags under the lock lets set, cancel and resetIfEarlier see the timer
            // as no longer in the list, and lets InternalTimer.run see it as pending.
            if (t instanceof InternalTimer) {
              ((InternalTimer) t).scheduled = false;
              ((InternalTimer) t).pending = true;
            }
            found = true;
          }
        }
        if (found) {
          timerQueueSize--;
          // Queued after leaving timerMonitor, so the timer lock is not held while queueWork takes
          // the pool monitor.
          queueWork(t._runnable, t._workloadItem);
        }
      }

      synchronized (timerMonitor) {
        try {
          /* Wait for a timer to be scheduled */
          if (timerList == null) {
            // Only schedule adding a new head or the interrupt from stopAllThreads ends this wait.
            timerMonitor.wait();	/* No timers scheduled */
          } else {
            /* One or more timers are scheduled */
            int sleepTime = Math.max(1, (int) (timerList._expiration - now));
            // At least 1 ms, since wait(0) would wait until notified; a head due at now+0
            // therefore gives a 1 ms wait and then another drain.
            timerMonitor.wait(sleepTime);
          }
        } catch (InterruptedException e) {
        /* Just pretend we received a signal.. */
        }
      }
    }
  }

  /**
   * Called from _queueWork with the pool monitor held, so the arrays are swapped while no other
   * thread can hold it in dequeueWork or the slot release. Adds THREAD_INCREMENT (4) threads at
   * most once per MIN_TIME_BETWEEN_GROW (1200 ms), capped at THREAD_MAX_SIZE, so from 8 it goes
   * 12, 16, and so on up to 48, then 50.
   */
  private void growPool() {
    if (threadArray.length >= THREAD_MAX_SIZE) {
      return; /* acceptable hard thread maximum */
    }

    long now = System.currentTimeMillis();

    if (now - lastGrow < MIN_TIME_BETWEEN_GROW) {
      return;
    }

    log.info("Growing Pool, sleeping = " + sleepingThreads + ", queued = " + queuedWork);

    lastGrow = now;

    int n = threadArray.length + THREAD_INCREMENT;

    if (n > THREAD_MAX_SIZE) {
      n = THREAD_MAX_SIZE;
    }

    int m = threadArray.length;
    Thread[] nt = new Thread[n];
    Object[] ao = new Object[n];
    long[] at = new long[n];

    System.arraycopy(threadArray, 0, nt, 0, m);
    System.arraycopy(activeWorkloadItems, 0, ao, 0, m);
    System.arraycopy(activeTime, 0, at, 0, m);

    threadArray = nt;
    activeWorkloadItems = ao;
    activeTime = at;

    // New workers take the indices after the old ones, matching their slots in the enlarged
    // arrays.
    for (int i = m; i < n; i++) {
      activeWorkloadItems[i] = null;
      activeTime[i] = 0;
      threadArray[i] = new ThreadPoolThread(i);
      threadArray[i].start();
    }
  }

  /**
   * Static list of every registered phantom reference, shared by all callers of manage.
   */
  private static final LinkedList<NativePhantomReference> nativePtrList = new LinkedList<NativePhantomReference>();
  private static final ReferenceQueue phantomQueue = new ReferenceQueue();

  /**
   * Pairs an owner object with the NativePtr to release once the owner is phantom reachable;
   * cleanup calls NativePtr.cleanup and then drops the pointer.
   */
  public static class NativePhantomReference extends PhantomReference {

    private NativePtr ptr;

    public NativePhantomReference(Object owner, NativePtr ptr, ReferenceQueue phantomQueue) {
      super(owner, phantomQueue);
      this.ptr = ptr;
    }

    public void cleanup() {
      ptr.cleanup();
      ptr = null;
    }
  }

  /**
   * The pointer is released only after the owner is collected and some worker finishes a job,
   * since runWork drains the queue.
   */
  public static void manage(Object owner, NativePtr ptr) {
    synchronized (nativePtrList) {
      nativePtrList.add(new NativePhantomReference(owner, ptr, phantomQueue));
    }
  }

  private boolean phantomLock = false;
  private static final int LATENCY = 78;
  private static final int THREAD_INCREMENT = 4;
  private static final int THREAD_INIT_SIZE = 8;
  private static final int THREAD_MAX_SIZE = 50;
  private static final long MAX_LATENCY = 2000;
  private static final long MIN_TIME_BETWEEN_GROW = 1200;
  private long lastGrow = 0;
  private TimerQueueEntry timerList;
  private final Thread timerThread;
  private final Object timerMonitor;
  private Thread[] threadArray;
  private Object[] activeWorkloadItems;
  private long[] activeTime;
  private static ThreadPool instance = null;
  private int queuedWork;
  private int sleepingThreads = 0;
  private WorkQueueEntry firstEntry, lastEntry;
  private boolean stop;
  static private long nextId = 1;
  private static final Log log = LogFactory.getLog(ThreadPool.class);
}
