/*
 * Abstract task carrying a cancellation flag and listener list; subclasses implement execute.
 */
package blob.backpress;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class CancelableTask
{
	public CopyOnWriteArrayList<Cancellable> listeners;
	public boolean cancelled;

	public abstract void execute();
}
