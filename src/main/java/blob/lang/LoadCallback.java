/*
 * Completion callback for a pool load. It tracks a non-null result in the pool's cache and removes
 * the token from pending under the list's lock. It then passes the result on, null included.
 */
package blob.lang;

import blob.util2.Action;
import blob.cache.Loadable;

public final class LoadCallback implements Action.Consumer2 {
	public final LoaderPool owner;
	public final Object token;
	public final Action.Consumer2 next;

	public LoadCallback(LoaderPool loaderpool, Object token, Action.Consumer2 consumer2) {
		this.owner = loaderpool;
		this.token = token;
		this.next = consumer2;
	}

	@Override
	public final void accept(Object object) {
		LoaderPool loaderpool = this.owner;
		Object token = this.token;
		Action.Consumer2 consumer2 = this.next;
		Loadable loadable = (Loadable)object;
		if(loadable != null) loaderpool.cache.track(loadable);
		synchronized(loaderpool.pending) {
			loaderpool.pending.remove(token);
		}
		consumer2.accept(loadable);
		// Waiters are woken only after the token has left pending and the next consumer has run,
		// so a woken thread sees both done.
		synchronized(token) {
			token.notifyAll();
			return;
		}
	}
}
