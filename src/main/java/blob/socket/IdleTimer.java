/*
 * Sync controller for the socket transport that finishes at once: startSync dispatches the
 * session's collected init data, replaces it with a new empty object and completes.
 */
package blob.socket;

import blob.devson.DevsonObject;
import blob.sync2.SyncController;

public final class IdleTimer extends SyncController
{
	public final SocketClient session;
	
	
	
	public IdleTimer(SocketClient session)
	{
		super(10000);
		this.session = session;
	}
	
	
	@Override
	public final void wakeWaiters() { }
	
	@Override
	public final void startSync()
	{
		SocketClient session = this.session;
		session.dispatchEvent(session.initData);
		session.initData = new DevsonObject();
		complete();
	}
}
