package blob.common;

import blob.device5.Device;
import blob.device5.DriverSlot;
import blob.device5.MidiOutPort;
import blob.device5.ResultHandler;
import blob.queue.Deferred;
import blob.queue.MessageQueue;

/**
 * Opens a MIDI device's output on the device queue. Kind 1, the only kind its callers use, runs
 * the controller's init step on the port; when that resolves, ResultHandler queues the step that
 * makes the port the active one and resolves the pending state change.
 */
public final class StateChangeTask implements Runnable {
    public final Device device;
    public final DriverSlot slot;
    public final MessageQueue queue;
    public final Deferred deferred;
    public final int kind;

    public StateChangeTask(Device device, DriverSlot slot, MessageQueue queue, Deferred deferred, int kind) {
        this.device = device;
        this.slot = slot;
        this.queue = queue;
        this.deferred = deferred;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MidiOutPort<?> port = (MidiOutPort<?>) slot;
        device.protocol.emptyResult(port).addListener(new ResultHandler(device, queue, port, deferred));
    }
}
