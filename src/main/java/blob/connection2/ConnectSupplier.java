/*
 * Defers starting an offline session until get() is called. get() puts the held MixerConnection
 * back into the CONNECTING phase, resets it, and then starts offline mode with the stored target,
 * connection settings, listener and endpoint callback.
 */
package blob.connection2;

import blob.net.Binding;
import blob.util2.Supplier;
import blob.mixer28.MixerHistoryRecorder;
import blob.netheader.MultiFactory;

public final class ConnectSupplier implements Supplier {
    public final MixerConnection connection;
    public final Binding target;
    public final blob.ju.MixerConnection provider;
    public final MixerHistoryRecorder reporter;
    public final MultiFactory executor;

    public ConnectSupplier(MixerConnection connection, Binding target, blob.ju.MixerConnection provider, MixerHistoryRecorder reporter, MultiFactory executor) {
        this.connection = connection;
        this.target = target;
        this.provider = provider;
        this.reporter = reporter;
        this.executor = executor;
    }

    @Override
    public Object get() {
        MixerConnection connection = this.connection;
        // The reset runs first, so any poller and client from an earlier attempt are stopped
        // before the new session starts.
        connection.state = ConnectionState.CONNECTING;
        connection.reset();
        connection.startOffline(this.target, this.provider, this.reporter, this.executor);
        return null;
    }
}
