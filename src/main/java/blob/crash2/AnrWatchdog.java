package blob.crash2;

import blob.crash.MainThreadReporter;
import blob.host.LauncherDelegate;
import blob.mixer.ModuleFactory;

/**
 * Checks every 5 s on its own thread. A stall is reported when no new frame was counted and the
 * main or render thread is not runnable.
 */
public abstract class AnrWatchdog implements Runnable, AnrMonitor {

  public static final ModuleFactory lineBuffer = new ModuleFactory(22);

  public Thread thread;

  public AnrListener listener;

  public volatile boolean tickPending;
  public volatile boolean anrDetected;
  public volatile boolean running;

  @Override
  public final void run() {
    while (running) {
      // Read and clear together; the flag decides whether a tick is posted to the main thread this
      // round.
      boolean checkAnr = tickPending;
      tickPending = false;

      if (checkAnr) {
        // Ask the main thread to respond before the next check
        MainThreadReporter watchdog = (MainThreadReporter) this;
        watchdog.mainHandler.post(watchdog.dispatcher);
      }
      try {
        final int tickIntervalMs = 5000;
        Thread.sleep(tickIntervalMs);
      } catch (InterruptedException interrupted) {
        return;
      }
      MainThreadReporter watchdog = (MainThreadReporter) this;
      if (watchdog.tickPending) {
        watchdog.tickPending = false;
        // Only counts as alive if a new frame was rendered since the last check
        if (LauncherDelegate.createCount != watchdog.lastFrameCount) {
          watchdog.tickPending = true;
          watchdog.anrDetected = false;
        }
        watchdog.lastFrameCount = LauncherDelegate.createCount;
      }
      // Report an ANR when the render or main thread is not running
      if (running && !tickPending && !anrDetected) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
          if (LauncherDelegate.threadId == thread.getId() || thread.getId() == watchdog.mainThreadId) {
            Thread.State state = thread.getState();
            // A blocked, waiting or sleeping main or render thread counts as a stall; the first
            // match fires the listener once.
            if (state != Thread.State.RUNNABLE && state != Thread.State.NEW) {
              watchdog.anrDetected = true;
              watchdog.listener.onAnr();
              break;
            }
          }
        }
      }
    }
  }
}
