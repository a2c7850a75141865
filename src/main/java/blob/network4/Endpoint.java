package blob.network4;

import blob.net3.PacketListener;
import blob.network6.Listener;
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
    public final ConnectionGroup handshake = new ConnectionGroup(9000);

    public Listener<C> listener;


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
    	if (!handshake.cancelled) {
            // The listener is read once into a local, so the null check and the call see the same
            // object.
            Listener<C> listener = this.listener;
    		if (listener != null) {
    			listener.onError(this, reason);
    		}
    	}
    	// Runs whether or not the listener was notified.
    	disconnect();
    }

    /**
     * The sessions also call abort as fail.
     */
    public final void fail(String reason) {
        abort(reason);
    }

    /**
     * Reports the connection unless it was cancelled.
     */
    @Override
    public final void fire() {
    	if (!handshake.cancelled) {
            Listener<C> listener = this.listener;
    		if (listener != null) {
    			listener.onConnected(this);
    		}
    	}
    }

    /**
     * Sessions write their close step as stop and their pending count as getQueueSize; reset,
     * disconnect and getState hand on to them.
     */
    @Override
    public void reset() {
        stop();
    }

    public void disconnect() {
        stop();
    }

    public abstract void stop();

    @Override
    public int getState() {
        return getQueueSize();
    }

    public abstract int getQueueSize();

}
