/*
 * Inert connection with a NullState handler and a ReplayRegistry engine. It has no timer and no
 * address sink, and it exposes a ControlSinkAdapter as its store. Packet handling, status and
 * shutdown do nothing, so setting sync options never starts the engine.
 */
package blob.connection3;

import blob.control.ControlSink;
import blob.control.ControlSinkAdapter;
import blob.dispatch2.ReplayRegistry;
import blob.network6.AddressHolder;
import blob.slider.callback.StateProvider;
import blob.sync2.SyncController;

public final class DefaultConnection extends AbstractConnection<ReplayRegistry, StateProvider.NullState> {
	public final ControlSinkAdapter store = new ControlSinkAdapter();

	public DefaultConnection() {
		super(new StateProvider.NullState());
		this.engine = new ReplayRegistry();
	}

	 @Override public final SyncController getTimer() { return null; }
	 @Override public final AddressHolder getSink() { return null; }
	 @Override public final ControlSink getStore() { return store; }

	 // no-op
	 @Override
	 public final void handlePacket(byte[] data) {}
	 @Override
	 public final void onStatus(StateFlags flags) {}
	 @Override
	 public final void shutdown() {}
}
