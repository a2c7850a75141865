/*
 * Gives every DataReceiver and ControlSink method shown here an empty body, so it can be passed
 * wherever a receiver is required and nothing happens.
 */
package blob.routing22;

import blob.util2.Action;

public final class NoOpReceiver implements DataReceiver {
    @Override // blob.control.ControlSink
    public final void apply(Action action) {
    }

    /**
     * Payloads are neither read nor kept.
     */
    @Override // blob.routing22.DataReceiver
    public final void receive(byte[] data) {
    }

    @Override // blob.control.ControlSink
    public final void clear() {
    }

    @Override // blob.control.ControlSink
    public final void stop() {
    }

    @Override // blob.control.ControlSink
    public final void setChannel(int i) {
    }

    @Override // blob.control.ControlSink
    public final void getMeterSpecs() {
    }

    @Override // blob.control.ControlSink
    public final void update(Action action) {
    }

    @Override // blob.control.ControlSink
    public final void setGroups(int i, int... args) {
    }

    @Override // blob.control.ControlSink
    public final void setSelection(int i, int... args) {
    }
}
