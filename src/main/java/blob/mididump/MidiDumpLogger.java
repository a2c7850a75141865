/*
 * Sits between a producer and one downstream sink, forwarding every call while optionally copying
 * the traffic into a text file. It wraps either a mixer event listener or a MIDI output, depending
 * on which constructor is used, and each forwarding method targets the sink for its own interface.
 * Dumping is on exactly when dumpStream is non-null: setEnabled opens a new file through startDump
 * or closes it through stopDump, and every write helper checks the stream first. Each logged call
 * becomes one ASCII line made of a letter code followed by numbers or hex bytes.
 */
package blob.mididump;

import blob.device5.MidiOutput;
import blob.events2.MixerEventListener;
import blob.payload.Payload;
import blob.util2.StringUtils;
import blob.midi4.GrowableBuffer;
import blob.mixer.ModuleFactory;
import blob.network6.Totals;
import blob.zt.PacketDump;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;

// Forwards events to the wrapped sink and, while enabled, writes them to a text dump file.
public final class MidiDumpLogger<T> implements MixerEventListener, MidiOutput<T> {

    /**
     * Part of each dump file name, so dumps from different loggers get different names.
     */
    public final String fileTag;
    public static boolean dumpEnabled;
    /**
     * Open dump file, or null while dumping is off; this null check is the only switch the write
     * helpers consult.
     */
    public BufferedOutputStream dumpStream;
    /**
     * Target of the MixerEventListener calls; null when built with the MidiOutput constructor.
     */
    public final MixerEventListener midiSink;
    /**
     * Target of the MidiOutput calls; null when built with the listener constructor.
     */
    public final MidiOutput<T> genericSink;

    /**
     * Closes the dump file if one is open and marks dumping off; with no open file it does
     * nothing, so startDump and close can call it at any time.
     */
    public void stopDump() {
        if (this.dumpStream == null) {
            return;
        }

        try {
            this.dumpStream.close();
            // If close throws, this line is skipped and the field keeps the old stream while the
            // exception goes to ModuleFactory.rethrow.
            this.dumpStream = null;
        }
        catch (IOException e) {
            ModuleFactory.rethrow(e);
        }
    }

    /**
     * Appends one line made of a letter, a colon, then three comma-separated integers; for example
     * writeEvent('P', 3, 1, 127) writes "P: 3,1,127" and a newline, and callers with fewer values
     * pass 0 for the rest.
     */
    public void writeEvent(char eventType, int first, int second, int value) {
        if (this.dumpStream == null) {
            return;
        }
        String message = eventType + ": "  + first + ","  + second + ","  + value + '\n';

        byte[] data = message.getBytes(StandardCharsets.US_ASCII);
        try {
            this.dumpStream.write(data);
        } catch (IOException e) {
            // Write failures are only printed, so a failed write never stops the event from
            // reaching the sink.
            e.printStackTrace();
        }

    }

    /**
     * Same line shape as writeEvent, but with the whole array rendered by StringUtils.toHexSpaced
     * after the letter code.
     */
    public void writeSysex(char eventType, byte[] xx) {
        if (this.dumpStream == null) {
            return;
        }
        DateFormat dateFormat = StringUtils.dateFormat;
        String message = eventType + ": " + StringUtils.toHexSpaced(xx, xx.length) + '\n';
        byte[] data = message.getBytes(StandardCharsets.US_ASCII);
        try {
            this.dumpStream.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens a fresh file named dump-midi-<tag>-<nanoTime>-.txt in the packet dump directory.
     */
    public void startDump() {
        // Closing first means a repeated setEnabled(true) does not leave the previous stream open
        // without a reference.
        stopDump();
        // System.nanoTime has an arbitrary origin, so this suffix tells files apart but is not a
        // clock time.
        String ts = String.valueOf(System.nanoTime());

        final String tag = this.fileTag;
        String fileName = "dump-midi-" + tag + '-' + ts;
        try {
            File outFile = new File(PacketDump.dumpDirectory().dir, fileName + "-.txt");
            // Append is false, so an existing file of the same name is truncated; output is
            // buffered in 1024-byte chunks and reaches the file when the buffer fills or on close.
            this.dumpStream = new BufferedOutputStream(new FileOutputStream(outFile, false), 1024);
        } catch (IOException e) {
            ModuleFactory.rethrow(e);
        }
    }

    /**
     * Wraps a MidiOutput; the listener sink stays null, so only the MidiOutput methods have a
     * target on this instance.
     */
    public MidiDumpLogger(String midiTag, MidiOutput<T> sink) {
        DateFormat dateFormat = StringUtils.dateFormat;
        // Each run of non-word characters becomes one hyphen, so "Main Out #1" turns into
        // "Main-Out-1".
        this.fileTag = midiTag.replaceAll("\\W+", "-");
        this.midiSink = null;
        this.genericSink = sink;
    }

    @Override
    public void onVolumeChanged(int index, int mixerId, int value) {
        writeEvent('P', index, mixerId, value);
        this.midiSink.onVolumeChanged(index, mixerId, value);
    }

    @Override
    public void onPanChanged(int index, int mixerId, int value) {
        writeEvent('U', index, mixerId, value);
        this.midiSink.onPanChanged(index, mixerId, value);
    }

    @Override
    public void onFaderChanged(int effectsLoop, int index, int value) {
        writeEvent('N', effectsLoop, index, value);
        this.midiSink.onFaderChanged(effectsLoop, index, value);
    }

    @Override
    public void onRouting(int route, int channel) {
        writeEvent('A', route, channel, 0);
        this.midiSink.onRouting(route, channel);
    }

    @Override
    public void onGateChanged(int index, int mixerId, int value) {
        writeEvent('D', index, mixerId, value);
        this.midiSink.onGateChanged(index, mixerId, value);
    }

    @Override
    public void onCompChanged(int index, int mixerId, int value) {
        writeEvent('C', index, mixerId, value);
        this.midiSink.onCompChanged(index, mixerId, value);
    }

    @Override
    public void onEqChanged(int position, int channel) {
        writeEvent('W', position, channel, 0);
        this.midiSink.onEqChanged(position, channel);
    }

    /**
     * Selection, send level, send pan and raw data are forwarded without being logged.
     */
    @Override
    public void onSelect(int position) {
        this.midiSink.onSelect(position);
    }

    @Override
    public void onSendLevel(int fromPosition, int toPosition, int mixMode, int value) {
        this.midiSink.onSendLevel(fromPosition, toPosition, mixMode, value);
    }


    @Override
    public void onInsertChanged(int index, int mixerId, int value) {
        writeEvent('R', index, mixerId, value);
        this.midiSink.onInsertChanged(index, mixerId, value);
    }

    @Override
    public void onSendPanChanged(int routeIndex, int channel, int mixMode, int value) {
        this.midiSink.onSendPanChanged(routeIndex, channel, mixMode, value);
    }

    @Override
    public void onNameChanged(int keyChannel, int channel) {
        writeEvent('G', keyChannel, channel, 0);
        this.midiSink.onNameChanged(keyChannel, channel);
    }

    @Override
    public void onMuteChanged(int channel) {
        // The letter B is also used by sendPacket, so the two kinds of line differ only in shape.
        writeEvent('B', channel, 0, 0);
        this.midiSink.onMuteChanged(channel);
    }

    @Override
    public void onRawData(byte[] data, int size) {
        this.midiSink.onRawData(data, size);
    }


    /**
     * Passes the flag on first, then starts or stops dumping; each enable opens a new file, giving
     * one file per enabled period.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.genericSink.setEnabled(enabled);
        if (enabled) {
            startDump();
        } else {
            stopDump();
        }
    }

    /**
     * Forwards before logging, whereas sendPacket logs first.
     */
    @Override
    public void writeBytes(byte[] data) {
        this.genericSink.writeBytes(data);
        writeSysex('S', data);
    }

    @Override
    public void sendPacket(Payload packet) {
        writeSysex('B', packet.data);
        this.genericSink.sendPacket(packet);
    }

    @Override
    public void reset() {
        this.genericSink.reset();
    }

    @Override
    public Totals getState() {
        return this.genericSink.getState();
    }

    @Override
    public void close() {
        this.genericSink.close();
        stopDump();
    }

    /**
     * Logs only the first writePos bytes of the block under code S, then forwards the block to the
     * listener sink.
     */
    @Override
    public void onMessage(GrowableBuffer dataBlock) {
        if (this.dumpStream != null) {
            String message = "S: " + StringUtils.toHexSpaced(dataBlock.data, dataBlock.writePos) + '\n';
            byte[] data = message.getBytes(StandardCharsets.US_ASCII);
            try {
                this.dumpStream.write(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.midiSink.onMessage(dataBlock);
    }

    /**
     * Wraps a mixer event listener; the MidiOutput sink stays null, so only the listener methods
     * have a target on this instance.
     */
    public MidiDumpLogger(String midiTag, MixerEventListener sink) {
        DateFormat dateFormat = StringUtils.dateFormat;
        this.fileTag = midiTag.replaceAll("\\W+", "-");
        this.midiSink = sink;
        this.genericSink = null;
    }
}
