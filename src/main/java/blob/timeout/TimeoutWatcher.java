/*
 * Completes a ParameterSyncTask if its ScheduledWorker, set to 2 * 60000 (120000), expires.
 * Success and error callbacks restart the timer, and progress reports do not.
 */
package blob.timeout;

import blob.digico.ParameterSyncTask;
import blob.sync2.SyncCallback;
import blob.timing.Tickable;
import blob.scheduler.ScheduledWorker;

public final class TimeoutWatcher implements Tickable, SyncCallback
{
	public final ScheduledWorker timer = new ScheduledWorker(2 * 60000, null);
	public final ParameterSyncTask target;

	public TimeoutWatcher(ParameterSyncTask target)
	{
		this.target = target;
		timer.callback = this;
	}

	@Override
	public final void fire()
	{
		// When the timer fires, the batch size drops to 3 before the task is completed.
		target.batchSize = 3;
		target.complete();
	}

	@Override
	public final void onDone()
	{
		timer.restart();
	}

	@Override
	public final void onProgress(int progress)
	{

	}

	@Override
	public final void onError(String message)
	{
		timer.restart();
	}
}
