/*
 * Listener that passes its stored index, rather than the value it receives, to the owner's
 * callback.
 */
package blob.form;

import blob.listeners.IntListener;

public final class ForwardingListener implements IntListener {
    public final FieldSpec.ListenerFieldSpec owner;
    public final int index;

    public ForwardingListener(FieldSpec.ListenerFieldSpec owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onIntChanged(int data) {
        int i = index;
        // The received data is ignored; owner.callback must be non-null when the event arrives.
        owner.callback.onIntChanged(i);
    }
}
