/*
 * Binds a FrameWatchdog to the Android main thread. It clears the inherited watch flags and frame
 * count, takes its listener from AnrWatchdog.lineBuffer, and keeps the main thread's id plus a
 * Handler on the main Looper.
 */
package blob.crash;

import android.os.Handler;
import android.os.Looper;

import blob.crash2.AnrWatchdog;
import blob.crash2.FrameWatchdog;
import blob.remote2.TaggedRunnable;

/**
 * {@link FrameWatchdog} bound to the Android main thread.
 */
public final class MainThreadReporter extends FrameWatchdog
{
	public final TaggedRunnable dispatcher;
	public final Handler mainHandler;
	public final long mainThreadId;

	public MainThreadReporter()
	{
		listener = AnrWatchdog.lineBuffer;
		tickPending = false;
		anrDetected = false;
		running = false;
		lastFrameCount = 0;
		dispatcher = new TaggedRunnable(11, this);
		final Looper mainLooper = Looper.getMainLooper();
		mainThreadId = mainLooper.getThread().getId();
		mainHandler = new Handler(mainLooper);
	}
}
