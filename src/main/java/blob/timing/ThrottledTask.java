/*
 * Timer callback that runs the wrapped task once System.nanoTime() has reached deadline and then
 * stops the timer. The timer waits 10 seconds before the first check and between checks.
 */
package blob.timing;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class ThrottledTask implements Tickable {
	public final RepeatingTimer timer;
	public final Tickable task;
	public long deadline;

	public ThrottledTask(ScheduledThreadPoolExecutor scheduledThreadPoolExecutor, Tickable autoSave) {
		timer = new RepeatingTimer(scheduledThreadPoolExecutor, 10000, 10000);
		task = autoSave;
		timer.callback = this;
	}

	/**
	 * Callback that fires when the timer expires.
	 */
	@Override
	public final void fire() {
		if (System.nanoTime() >= deadline) {
			task.fire();
			timer.stop();
		}
	}

}
