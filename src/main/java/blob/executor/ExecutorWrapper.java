/*
 * Forwards every ExecutorFacade call to the wrapped facade. getExecutor also counts its calls in
 * startCount when the delegate is not itself a ScheduledThreadPoolExecutor. The second counted
 * call starts a new thread running ReportTask, and every call still returns the delegate's
 * executor.
 */
package blob.executor;

import blob.shared.MessageBlock;
import blob.b80.Packet;
import blob.d5.Holder;
import blob.cache2.FileCache;
import blob.tracking.Tracker;
import blob.ping.PingProbe;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/** Delegates to a wrapped facade and reports the second executor request
 * made through it. */
public final class ExecutorWrapper
	 implements ExecutorFacade
{
	/** Number of executor requests */
	public int startCount = 0;

	public final ExecutorFacade delegate;
	
	public ExecutorWrapper(ExecutorFacade tput) {
		this.delegate = tput;
	}

	@Override
	public final boolean isActive() {
		return delegate.isActive();
	}

	@Override
	public final String getName() {
		return delegate.getName();
	}

	@Override
	public final FileCache getSettings() {
		return delegate.getSettings();
	}

	@Override
	public final Tracker getLog() {
		return delegate.getLog();
	}

	@Override
	public final Holder<String>[] getChannels() {
		return delegate.getChannels();
	}

	@Override
	public final InputStream openStream(String name) throws IOException {
		return delegate.openStream(name);
	}

	@Override
	public final PingProbe getState() {
		return delegate.getState();
	}

	@Override
	public final ScheduledThreadPoolExecutor getExecutor() {
		if (!(delegate instanceof ScheduledThreadPoolExecutor)) {
			// Trace: the first call moves startCount from 0 to 1, and the second sees 1, starts
			// the report thread and moves it to 2. Later calls only increment, so the report fires
			// once unless startCount is reset.
			if (startCount == 1) {
				new Thread(new ReportTask()).start();
				startCount++;
			} else {
				startCount++;
			}
		}
		return delegate.getExecutor();
	}

	@Override
	public final void setListener(ExecutorFacade delegate) {
		this.delegate.setListener(delegate);
	}

	@Override
	public final MessageBlock getMetrics() {
		return delegate.getMetrics();
	}

	@Override
	public final Packet getDevice() { return delegate.getDevice(); }

	@Override
	public final void shutdown() {
		delegate.shutdown();
	}
}
