/*
 * Binder2 that forwards every bind call to its delegate and can register itself with a Propagator
 * under a fixed key.
 */
package blob.filter3;

import blob.model.Binder2;
import blob.model.Node2;
import blob.model.Propagator;

public class ForwardingListener implements Binder2 {

    public final String key;
    public final Binder2 delegate;

    public Propagator host;

    public ForwardingListener(Binder2 delegate, String key) {
        this.key = key;
        this.delegate = delegate;
    }

    @Override
    public void bind(Node2 node, String key, Object value) {
        delegate.bind(node, key, value);
    }

    public void attach(Propagator propagator) {
        this.host = propagator;
        // attach remembers the host so detach can later call notifyUpdate with the same key;
        // detach before any attach does nothing.
        propagator.notifyUp(this, key);
    }

    public void detach() {
        Propagator curHost = this.host;
        if (curHost != null) {
            curHost.notifyUpdate(this, key);
        }
    }
}
