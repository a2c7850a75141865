/*
 * MIDI device service that copies whatever arrives on its single input port to every output port.
 * The input receiver array is built once. The output receivers are refreshed on each device status
 * change and read by the forwarder for each message.
 */
package org.dranevik.ms.android.midi.virtual;

import android.media.midi.MidiDeviceService;
import android.media.midi.MidiDeviceStatus;
import android.media.midi.MidiReceiver;

import java.io.IOException;

public class VirtualMidiService extends MidiDeviceService {

    public final MidiForwarder[] inputReceivers;
    public MidiReceiver[] outputReceivers;

    public VirtualMidiService() {
        inputReceivers = new MidiForwarder[] {
                new MidiForwarder()
        };
    }

    @Override
    public final void onDeviceStatusChanged(MidiDeviceStatus status) {
        // Output receivers are only fetched here, so messages that arrive before the first status
        // change are dropped.
        outputReceivers = getOutputPortReceivers();
    }

    @Override
    public final MidiReceiver[] onGetInputPortReceivers() {
        return inputReceivers;
    }

    // Forwards every message received on the input port to all output ports
    public final class MidiForwarder extends MidiReceiver {

        @Override
        public final void onSend(byte[] msg, int offset, int count, long timestamp) throws IOException {
            if (outputReceivers != null)
                for (int i = 0; i < outputReceivers.length; i++)
                    outputReceivers[i].onSend(msg, offset, count, timestamp);
        }
    }
}
