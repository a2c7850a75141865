/*
 * Compare-and-set on a future's listeners, value and waiters, done by locking the future and
 * checking the current reference before writing. putNext and putThread write waiter fields plainly
 * without taking a lock.
 */
package blob.proto;

/**
 * Updates the fields of a future and its waiters while holding the future's monitor.
 */
public final class FieldUpdaterImpl extends AtomicHelper {

	@Override
	public final void putNext(final Waiter localInstance, final Waiter next) {
		localInstance.next = next;
	}

	@Override
	public final void putThread(final Waiter localInstance, final Thread thread) {
		localInstance.thread = thread;
	}

	@Override
	public final boolean casListeners(final ResultFuture owner,
			final Listener old, final Listener newtail) {
		synchronized (owner) {
			// This compares identity, so an equal but distinct object does not match. The lock
			// keeps any other call of these methods on the same owner from interleaving.
			if (owner.listeners == old) {
				owner.listeners = newtail;
				return true;
			}
			return false;
		}
	}

	@Override
	public final boolean casValue(final ResultFuture owner, final Object old, final Object newval) {
		synchronized (owner) {
			if (owner.value == old) {
				owner.value = newval;
				return true;
			}
			return false;
		}
	}

	@Override
	public final boolean casWaiters(final ResultFuture owner, final Waiter old, final Waiter newval) {
		synchronized (owner) {
			if (owner.waiters == old) {
				owner.waiters = newval;
				return true;
			}
			return false;
		}
	}
}
