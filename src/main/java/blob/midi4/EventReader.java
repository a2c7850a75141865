/*
 * Parses raw MIDI bytes from its input buffer up to a given read position and reports each event
 * to a MixerEventListener. Bytes from 0xF0 to 0xF7 collect in a growable buffer, which is handed
 * over whole at 0xF7 and then reset. Every other status byte is split into opcode and channel, and
 * its data bytes are read right after it. Control changes also go through a ControllerState. Any
 * exception ends the loop and is reported rather than rethrown.
 */
package blob.midi4;

import blob.bytes.ReadWriteBuffer;
import blob.crash2.CrashHandler;
import blob.events2.MixerEventListener;

public final class EventReader {

	public final ControllerState controller;
    public final MixerEventListener sink;
	public final GrowableBuffer buffer = new GrowableBuffer(10);
    public final ReadWriteBuffer input = new ReadWriteBuffer(0);
    /**
     * This flag persists between readEvents calls, so one SysEx message can span several calls.
     */
    public boolean inSysex = false;

    public EventReader(MixerEventListener dispatcher) {
        this.sink = dispatcher;
        this.controller = new ControllerState(dispatcher);
    }

    public final void readEvents(int end) {
        final ReadWriteBuffer input = this.input;
        try {
            // end is an absolute read position. Data bytes are read without checking end, so a
            // message that starts before end is read whole even if it runs past end.
            while (input.readPos < end) {
                final byte status = input.readByte();
                final GrowableBuffer buf = this.buffer;
                // 0xF0 opens a SysEx message, 0xF7 closes it
                if (status == -16) {
                    buf.writeByte(status);
                    inSysex = true;
                } else {
                    MixerEventListener sink = this.sink;
                    if (status == -9) {
                        buf.writeByte(status);
                        sink.onMessage(buf);
                        buf.reset();
                        inSysex = false;
                    } else if (inSysex) {
                        // Inside SysEx, every byte other than 0xF0 and 0xF7 is stored unchanged,
                        // including bytes that would otherwise be status bytes.
                        buf.writeByte(status);
                    } else {
                        // For example, status 0x93 gives opcode 9 and channel 3. The 0xf0 mask
                        // keeps the result between 0 and 15 even though the byte is signed.
                        int opcode = (status & 0xf0) >> 4;
                        // Opcodes 12 and 13 read one data byte; all the others read two.
                        if (opcode == 0xc) {
                            int data1 = input.readByte();
                            sink.onNameChanged(status & 0xf, (data1 & 0xff));
                        } else {
                            int chan = status & 0xf;
                            int data1 = input.readByte() & 0xff;
                            // Opcode 13 carries only one data byte, so data2 stays 0 and no
                            // further byte is read.
                            int data2 = opcode == 13 ? 0 : input.readByte() & 0xff;

                            // Opcodes with no case, such as 15 for status bytes other than 0xF0
                            // and 0xF7, still consume two data bytes and report nothing. break and
                            // continue have the same effect here because nothing follows the
                            // switch in the loop.
                            switch (opcode) {
                            case 8:
                                sink.onPanChanged(chan, data1, data2);
                                break;
                            case 9:
                                if (data2 == 0) {
                                    sink.onPanChanged(chan, data1, data2);
                                } else {
                                    sink.onGateChanged(chan, data1, data2);
                                }
                                continue;
                            case 10:
                                sink.onVolumeChanged(chan, data1, data2);
                                continue;
                            case 11:
                                // handleControl runs before onCompChanged, so any report the
                                // controller makes on 0x26 reaches the listener before the raw
                                // control event does.
                                controller.handleControl(chan, data1, data2);
                                sink.onCompChanged(chan, data1, data2);
                                continue;
                            case 13:
                                sink.onRouting(chan, data1);
                                continue;
                            case 14:
                                // 14-bit value with the low 7 bits first; e.g. data1 0 and data2 64
                                // give 8192.
                                sink.onEqChanged(chan, data1 | (data2 << 7));
                                continue;
                            }
                        }
                    }
                }
            }
        } catch (Throwable parseError) {
            // The read position stays wherever the failure left it, and the remaining bytes up to
            // end are not parsed in this call.
            parseError.printStackTrace();
            CrashHandler.reportCaught(parseError);
        }
    }
}
