/*
 * Sends MIDI bytes to an Android MIDI input port through a background queue. writeBytes and
 * sendPacket offer payloads to outQueue, and its worker then calls onItem, which writes each
 * payload to inputPort starting at offset 1. reset registers with the shared device opener and
 * starts the queue, onDeviceOpened opens the port, and close stops the queue before the device is
 * released. A payload the queue refuses is not retried, and only a throttled overflow event is
 * broadcast.
 */
package blob.androidmidi;

import android.annotation.TargetApi;
import android.media.midi.MidiDevice;
import android.media.midi.MidiInputPort;
import android.os.Build;

import blob.device5.MidiOutput;
import blob.device5.MidiPortGroup;
import blob.payload.Payload;
import blob.queue.QueueWorker;
import blob.tracking.TimeStamp;
import blob.tracking.TrackerBroadcast;

import java.io.IOException;

@TargetApi(Build.VERSION_CODES.M)
public final class MidiInputDriver extends MidiPortDriver implements MidiOutput<Payload>, QueueWorker.Handler2 {
    public MidiInputPort inputPort;
    public final QueueWorker<Payload> outQueue;
    /**
     * Despite its field name, this holds the System.nanoTime of the last overflow report, which
     * writeBytes and sendPacket compare against.
     */
    public final TimeStamp throttle;

    public MidiInputDriver(MidiPortGroup midiPortGroup, PendingDeviceOpener pendingDeviceOpener, int portNumber) {
        super(midiPortGroup, pendingDeviceOpener, portNumber, 2);
        this.outQueue = new QueueWorker<>(this, "MidiOut", 300);
        this.throttle = new TimeStamp();
        this.outQueue.maxWaitTries = 0;
    }

    @Override
    public final void writeBytes(byte[] bytes) {
        Payload payload = new Payload();
        // The first byte is left free; sending starts at offset 1.
        byte[] data = new byte[bytes.length + 1];
        System.arraycopy(bytes, 0, data, 1, bytes.length);
        payload.data = data;
        if (!this.outQueue.offer(payload)) {
            TimeStamp throttle = this.throttle;
            // The gap is cut down to whole seconds by integer division: 4.9e9 ns gives 4 and no
            // report, while 5.0e9 ns gives 5, a report, and a new mark.
            long nanoTime = System.nanoTime();
            // Report an overflow at most every 5 seconds.
            if ((nanoTime - throttle.timestampMillis) / 1000000000L >= 5L) {
                throttle.timestampMillis = nanoTime;
                TrackerBroadcast.broadcastEvent("AndroidNativePortDriver", "Midi output " + this.host.tag + " too slow, overflowing");
            }
        }
    }

    @Override
    public final void sendPacket(Payload payload) {
        // Payloads given here reach onItem unchanged, so their first data byte must be a free slot
        // like the one writeBytes leaves; that byte is never sent.
        if (!this.outQueue.offer(payload)) {
            TimeStamp throttle = this.throttle;
            long nanoTime = System.nanoTime();
            if ((nanoTime - throttle.timestampMillis) / 1000000000L >= 5L) {
                throttle.timestampMillis = nanoTime;
                TrackerBroadcast.broadcastEvent("AndroidNativePortDriver", "Midi output " + this.host.tag + " too slow, overflowing");
            }
        }
    }

    @Override
    public final void reset() {
        super.reset();
        // The queue starts after super.reset() has registered this driver; onItem discards items
        // while inputPort is null.
        this.outQueue.start3();
    }

    @Override
    public final void close() {
        // Stops the worker before super.close may close the shared device.
        this.outQueue.stop();
        super.close();
    }

    @Override
    public final void onDeviceOpened(MidiDevice midiDevice) {
        if (midiDevice == null) {
            return;
        }
        this.openedDevice = midiDevice;
        this.inputPort = midiDevice.openInputPort(this.portNumber);
    }

    @Override
    public final boolean onItem(Object item) {
        Payload payload = (Payload) item;
        MidiInputPort midiInputPort = this.inputPort;
        if (midiInputPort != null) {
            byte[] data = payload.data;
            // Counts the whole array, including the leading byte that is not sent.
            this.callbacks.first += data.length;
            try {
                midiInputPort.send(payload.data, 1, data.length - 1);
            } catch (IOException e) {
                // A failed send closes this driver, which stops the queue and gives up its share
                // of the device.
                close();
            }
        }
        return true;
    }

    @Override
    public final void onDone() {
    }
}
