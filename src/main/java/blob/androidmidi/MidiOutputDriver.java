/*
 * Receives MIDI from an Android device output port and routes it by packet size. onDeviceOpened
 * connects the port to SendReceiver. Its onSend handles one-byte packets itself as clock messages
 * that drive a tempo estimate held in parser. Longer packets go to encoder, whose input buffer is
 * pointed at the received bytes, and their byte totals go to callbacks.
 */
package blob.androidmidi;

import android.annotation.TargetApi;
import android.media.midi.MidiDevice;
import android.media.midi.MidiReceiver;
import android.os.Build;

import blob.bytes.ReadWriteBuffer;
import blob.device5.MidiInPort;
import blob.midi4.EventReader;
import blob.midi4.TrackState;
import blob.numeric.Interpolation;

@TargetApi(Build.VERSION_CODES.M)
public final class MidiOutputDriver extends MidiPortDriver {
    public final EventReader encoder;
    public final TrackState parser;
    public final SendReceiver receiver;

    public MidiOutputDriver(MidiInPort midiInPort, PendingDeviceOpener pendingDeviceOpener, int portNumber) {
        super(midiInPort, pendingDeviceOpener, portNumber, 1);
        this.receiver = new SendReceiver();
        this.parser = new TrackState(midiInPort);
        this.encoder = new EventReader(midiInPort);
    }

    @Override
    public final void onDeviceOpened(MidiDevice midiDevice) {
        if (midiDevice == null) {
            return;
        }
        this.openedDevice = midiDevice;
        midiDevice.openOutputPort(this.portNumber).connect(this.receiver);
    }

    public final class SendReceiver extends MidiReceiver {
        @Override
        public final void onSend(byte[] data, int offset, int count, long timestamp) {
            MidiOutputDriver driver = MidiOutputDriver.this;
            // Single-byte packets are handled as lone status bytes; only the first byte is
            // examined. They are not counted in callbacks.
            if (count < 2) {
                TrackState state = driver.parser;
                byte status = data[offset];
                // Stop resets the clock tracking.
                if (status == -4) {
                    state.volume = 0;
                    state.pan = 0;
                    return;
                }
                // Start resets the clock tracking.
                if (status == -6) {
                    state.volume = 0;
                    state.pan = 0;
                    return;
                }
                // Timing clock tick, 24 per quarter note.
                if (status == -8) {
                    Interpolation smoother = state.envelope;
                    long currentTimeMillis = System.currentTimeMillis();
                    // The gap since the previous tick is clamped to 12..1000 ms; by the tempo
                    // formula below, those bounds alone give 208 and 3 BPM.
                    long interval = Math.max(12L, Math.min(currentTimeMillis - state.counter, 1000L));
                    int ticks = state.volume;
                    // volume counts warm-up ticks: 0 means there is no previous tick, so the first
                    // clock only records its time.
                    if (ticks == 0) {
                        state.counter = currentTimeMillis;
                        state.volume = ticks + 1;
                        return;
                    }
                    // The second clock seeds the smoothed interval with the first measured gap;
                    // after that, volume stays 2.
                    if (ticks == 1) {
                        smoother.start = interval;
                        state.volume = ticks + 1;
                    }
                    float sample = interval;
                    float previous = smoother.start * smoother.modulo;
                    // start becomes interval * divisor + previous start * modulo, then
                    // milliseconds per tick are turned into beats per minute: a smoothed 20.83 ms
                    // gives 1000 / 20.83 / 24 * 60 ≈ 120.
                    int tempo = Math.round(1000.0F / (smoother.start = sample * smoother.divisor + previous) / 24.0F * 60.0F);
                    // pan keeps the last reported tempo, so onMuteChanged fires only on a change;
                    // Start and Stop zero it, which forces a report unless the next estimate
                    // rounds to 0.
                    if (state.pan != tempo) {
                        state.owner.onMuteChanged(tempo);
                        state.pan = tempo;
                    }
                    state.counter = currentTimeMillis;
                }
                return;
            }
            driver.callbacks.first += (long) count;
            EventReader reader = driver.encoder;
            ReadWriteBuffer buffer = reader.input;
            // The read and write positions bound this packet inside the received array, and
            // readEvents gets the same end index.
            buffer.wrap(data);
            buffer.readPos = offset;
            buffer.writePos = offset + count;
            reader.readEvents(offset + count);
        }
    }
}
