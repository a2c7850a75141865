/*
 * Runs a Tickable on a ScheduledExecutorService, either once after initialDelayMs or repeatedly
 * every periodMs. start schedules at most once while active and picks one-shot, fixed-delay or
 * fixed-rate from the flags. run does nothing once active is cleared, so stop also silences a run
 * that is already queued.
 */
package blob.timing;

import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RepeatingTimer implements Runnable {
	public final ScheduledExecutorService executor;
	public Tickable callback;
	public boolean oneShot;
	public boolean fixedDelay;
	public boolean active = false;
	public int initialDelayMs = 6000;
	public int periodMs = 5000;
	public ScheduledFuture<?> future;

	public RepeatingTimer(ScheduledExecutorService executor) {
		this.executor = executor;
	}

	/**
	 * Starts the timer.
	 */
	public final void start() {
		if (active)
			return;
		active = true;

		try {
			if (oneShot)
				future = executor.schedule(this, initialDelayMs, TimeUnit.MILLISECONDS);
			else if (fixedDelay)
				future = executor.scheduleWithFixedDelay(this, initialDelayMs, periodMs, TimeUnit.MILLISECONDS);
			else
				future = executor.scheduleAtFixedRate(this, initialDelayMs, periodMs, TimeUnit.MILLISECONDS);
		} catch (RejectedExecutionException e) {
			// A rejected schedule clears active, so a later start can try again.
			stop();
		}
	}

	/**
	 * Stops any pending notifications.
	 */
	public final void stop() {
		active = false;
		if (future != null) {
			future.cancel(true);
			future = null;
			// Clears the calling thread's interrupt flag, which cancel(true) sets when stop runs
			// inside this timer's own task.
			Thread.interrupted();
		}
	}


	/**
	 * Reschedules the timer if it is currently scheduled.
	 * @see #start
	 */
	public final void restart() {
		// Only a scheduled timer is rescheduled; a repeating one restarts at fixed rate, with
		// periodMs as its first delay.
		if (future != null) {
			future.cancel(true);
			if (!executor.isShutdown()) {
				if (oneShot) {
					future = executor.schedule(this, initialDelayMs, TimeUnit.MILLISECONDS);
				} else {
					future = executor.scheduleAtFixedRate(this, periodMs, periodMs, TimeUnit.MILLISECONDS);
				}
			}
		}
	}

	@Override
	public final void run() {
		if (active) {
			if (oneShot) active = false;
			try {
				Tickable cb = callback;
				if (cb != null) {
					cb.fire();
				}
			} catch (Throwable t) {
				t.printStackTrace();
				// Rethrowing ends a periodic schedule, because the executor suppresses later runs
				// of a task that throws.
				throw t;
			}
		}
	}

	public RepeatingTimer(ScheduledThreadPoolExecutor executor, int delayIntervalMs) {
		this(executor);
		initialDelayMs = delayIntervalMs;
		periodMs = delayIntervalMs;
		oneShot = false;
	}

	public RepeatingTimer(ScheduledExecutorService executor, int initialDelayMs, int delayIntervalMs) {
		this(executor);
		this.initialDelayMs = initialDelayMs;
		this.periodMs = delayIntervalMs;
		this.oneShot = false;
	}
}
