package blob.network4;

import blob.net3.PacketListener;
import blob.session.ConnectionListener;
import blob.slider.callback.StateProvider;
import blob.timing.Tickable;

/**
 * This represents a connected object. Contains the handshake monitor which
 * applies on all IO things.
 */
public abstract class Endpoint<C extends Endpoint<?>>
        implements PacketListener, Tickable, StateProvider {

    /**
     * Handshake state with a 9000 ms timeout. Its cancelled flag suppresses both listener
     * callbacks below.
     */
    public final ConnectionGroup emo = new ConnectionGroup(9000);

    public ConnectionListener<C> listener;


    /**
     * Disconnect is detected.
     */
    @Override
    public void onClosed() {
    	// A close carries no reason, so the listener gets onError with null unless the connection
    	// was cancelled.
    	abort(null);
    }

    /**
     * Reports the failure unless the connection was cancelled, then
     * disconnects.
     *
     * @param reason failure reason, may be null
     */
    public final void abort(String reason) {
    	if (!emo.cancelled) {
            // The listener is read once into a local, so the null check and the call see the same
            // object.
            ConnectionListener<C> listener = this.listener;
    		if (listener != null) {
    			listener.onError(this, reason);
    		}
    	}
    	// Runs whether or not the listener was notified.
    	disconnect();
    }

    /**
     * Reports the connection unless it was cancelled.
     */
    @Override
    public final void fire() {
    	if (!emo.cancelled) {
            ConnectionListener<C> listener = this.listener;
    		if (listener != null) {
    			listener.onConnected(this);
    		}
    	}
    }

}
