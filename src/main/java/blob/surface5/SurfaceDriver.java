/*
 * Drives a control surface over MIDI System Exclusive. It runs a handshake, builds the list of
 * surface controls, and encodes fader, mute, name, label, route and pan updates into SysEx frames.
 * emptyResult must be called first: it stores the output port and a Deferred, sets state to 0 and
 * sends an opening message. onMessage then reads the device's replies, moves state to 1 and then
 * to 2, and resolves the Deferred when the handshake ends. Once state is 2, every incoming buffer
 * is passed to the BaseController handler.
 */
package blob.surface5;

import blob.notify.AppComponents;
import blob.queue.Deferred;
import blob.control3.Control;
import blob.mapping2.BaseController;
import blob.handlers.DataFactory;
import blob.device5.Device;
import blob.device5.MidiOutPort;
import blob.effects16.EffectTypeAdapter;
import blob.f0.Dimens;
import blob.midi4.GrowableBuffer;
import blob.mixer17.ValueQuery;
import blob.surface2.SwitchElement;
import blob.sysex.SysexEncoder;
import blob.util2.StringUtils;
import blob.surface4.ByteParamView;
import blob.surface4.CurvedParamView;
import blob.surface4.NamedParamView;
import blob.surface4.ParamView;
import blob.surface4.ScaledParamView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public final class SurfaceDriver extends BaseController implements SysexEncoder {
    /**
     * Handshake stage: 0 after emptyResult, 1 after the first expected reply, 2 once the handshake
     * is done and normal message handling applies.
     */
    public int state;
    public MidiOutPort<?> port;
    /**
     * Set by emptyResult and cleared once the handshake completes, so it is null during normal
     * operation.
     */
    public Deferred<Void> pendingReply;

    @Override
    public final void onMessage(GrowableBuffer buf) {
        // Before the handshake ends, replies are read directly here and never reach the base
        // handler.
        if (state != 2) {
            // Eight bytes is the smallest frame that fits: five header bytes, the two bytes read
            // below and the terminator.
            if (buf.writePos >= 8) {
                // Skips the same five bytes that wrapSysex puts in front of every payload.
                buf.skipRead(5);
                byte b = buf.readByte();
                byte b2 = buf.readByte();
                if (b == 10) {
                    if (b2 == 2) {
                        state = 1;
                        port.sendBytes(wrapSysex(new byte[]{}));
                        return;
                    } else if (b2 == 12) {
                        // The loop runs for i2 from 0 through 8, so it sends nine messages before
                        // marking the handshake complete.
                        for (int i2 = 0; i2 <= 8; i2++) {
                            port.sendBytes(i2 == 0 ? wrapSysex(new byte[]{}) : wrapSysex(new byte[]{}));
                        }
                        state = 2;
                        // Resolving the Deferred signals completion to whoever called emptyResult.
                        // Clearing it afterwards prevents a second resolve, because later messages
                        // take the state 2 branch.
                        pendingReply.resolve(null);
                        pendingReply = null;
                    }
                }
            }
        } else {
            super.onMessage(buf);
        }
    }

    @Override public final byte[] encodeFader(byte b, byte b2, int i) {
        GrowableBuffer buf = new GrowableBuffer(14);
        buf.writeByte((byte) 14);
        buf.writeByte((byte) 14);
        buf.writeByte((byte) i);
        // Mode values 1 to 3 are written as they are; any other value becomes 0.
        switch (b) {
            case 1:
                buf.writeByte((byte) 1);
                break;
            case 2:
                buf.writeByte((byte) 2);
                break;
            case 3:
                buf.writeByte((byte) 3);
                break;
            default:
                buf.writeByte((byte) 0);
                break;
        }
        buf.writeUInt14(255);
        buf.writeByte(b2);
        buf.writeUInt14(32);
        buf.writeByte((byte) 0);
        buf.writeUInt14(0);
        buf.writeUInt14(0);
        return wrapSysex(buf.data);
    }

    @Override public final byte[] encodeMute(int i, byte b, int i2) {
        GrowableBuffer buf = new GrowableBuffer(11);
        buf.writeByte((byte) 14);
        buf.writeByte((byte) 16);
        buf.writeByte((byte) i);
        // Mode values 1 and 2 pass through. Any other mode is written as 0 and also forces the
        // value to 0, so b=5, i2=100 encodes mode 0 with value 0.
        switch (b) {
            case 1:
                buf.writeByte((byte) 1);
                break;
            case 2:
                buf.writeByte((byte) 2);
                break;
            default:
                buf.writeByte((byte) 0);
                i2 = 0;
                break;
        }
        buf.writeUInt14(i2);
        buf.writeByte((byte) 0);
        buf.writeUInt14(0);
        buf.writeUInt14(0);
        return wrapSysex(buf.data);
    }

    @Override public final byte[] encodeName(int i, int i2, int iColor, String text) {
        GrowableBuffer buf = new GrowableBuffer(24);
        buf.writeByte((byte) 14);
        buf.writeByte((byte) 7);
        buf.writeByte((byte) i);
        buf.writeByte((byte) i2);
        // The text goes through StringUtils.truncate with 12, is encoded as US-ASCII, and is
        // written with a length argument of 13. Java's encoder replaces characters outside ASCII
        // with '?'.
        buf.writeRawBytes(StringUtils.truncate(12, text).getBytes(StandardCharsets.US_ASCII), 13);
        // The colour's top byte is written separately, then the whole int goes to
        // Dimens.writeMedium. For example, 0xFF112233 writes -1 here.
        buf.writeByte((byte) (iColor >> 24));
        Dimens.writeMedium(iColor, buf);
        return wrapSysex(buf.data);
    }

    @Override public final byte[] encodeLabel(int i, int iColor, String text) {
        GrowableBuffer buf = new GrowableBuffer(23);
        buf.writeByte((byte) 14);
        buf.writeByte((byte) 3);
        buf.writeByte((byte) i);
        buf.writeRawBytes(StringUtils.truncate(12, text).getBytes(StandardCharsets.US_ASCII), 13);
        buf.writeByte((byte) (iColor >> 24));
        Dimens.writeMedium(iColor, buf);
        return wrapSysex(buf.data);
    }

    @Override public final byte[] encodeRoute(byte route, int index) {
        GrowableBuffer buf = new GrowableBuffer(10);
        buf.writeByte((byte) 14);
        buf.writeByte((byte) 11);
        buf.writeByte(route);
        Dimens.writeMedium(index, buf);
        return wrapSysex(buf.data);
    }

    @Override public final byte[] encodePan(byte channel, byte pan, int index) {
        GrowableBuffer buf = new GrowableBuffer(10);
        buf.writeByte((byte) 14);
        buf.writeByte((byte) 19);
        buf.writeByte(channel);
        buf.writeByte(pan);
        Dimens.writeMedium(index, buf);
        return wrapSysex(buf.data);
    }

    /**
     * Builds a fresh CommandTable bound to the host device on every layout change and refreshes
     * it.
     */
    @Override public final void onLayoutChanged(AppComponents appComponents) {
        new CommandTable(appComponents, host).refresh();
    }

    /**
     * Returns the control list and stores the ValueQuery list in items. The query list holds 3
     * global queries plus 8 channels × 3 = 27 entries. The returned list holds 3 + 8 × 10 + 20 =
     * 103 controls.
     */
    @Override public final ArrayList buildItems(AppComponents appComponents) {
        ArrayList items = new ArrayList();
        ArrayList queries = new ArrayList();
        for (int i = 0; i < 3; i++) {
            // The three global views use channel 0, and the per-channel views below use channels 1
            // to 8.
            ValueQuery query = new ValueQuery(host, 0, (byte) i);
            queries.add(query);
            items.add(new NamedParamView(appComponents, host, (i + 1) + "", i, DataFactory.concatWithNumber(i, ""), query));
        }
        for (int i3 = 0; i3 < 8; i3++) {
            for (int i4 = 0; i4 < 3; i4++) {
                int channelNumber = i3 + 1;
                ValueQuery query2 = new ValueQuery(host, channelNumber, i4);
                queries.add(query2);
                int paramNumber = i4 + 1;
                items.add(new NamedParamView(appComponents, host, paramNumber + "-" + channelNumber, i4, EffectTypeAdapter.concat("", i4, i3, "-"), query2));
            }
            // Each channel takes three consecutive numbers starting at 68, so channel index 7 uses
            // 89, 90 and 91. The buttons below take 48 to 67, so the two ranges meet without
            // overlap.
            int paramOffset = i3 * 3;
            items.add(new ScaledParamView(appComponents, host, DataFactory.concatWithNumber(i3, "ch-mute-"), "Ch Mute-" + (i3 + 1), paramOffset + 68, i3, 0));
            items.add(new ScaledParamView(appComponents, host, DataFactory.concatWithNumber(i3, ""), DataFactory.concatWithNumber(i3 + 1, ""), paramOffset + 69, i3, 1));
            items.add(new ScaledParamView(appComponents, host, DataFactory.concatWithNumber(i3, ""), DataFactory.concatWithNumber(i3 + 1, ""), paramOffset + 70, i3, 2));
            items.add(new CurvedParamView(i3, appComponents, host, DataFactory.concatWithNumber(i3, ""), DataFactory.concatWithNumber(i3 + 1, "")));
            items.add(new ByteParamView(i3, appComponents, host, DataFactory.concatWithNumber(i3, ""), DataFactory.concatWithNumber(i3 + 1, "Ch Fader-")));
            // Both switch elements are placed on channel 15, numbered 16 to 23 for the first set
            // and 24 to 31 for the fader-touch set.
            Control element = new SwitchElement(2, i3 + 16, appComponents, host, DataFactory.concatWithNumber(i3, ""), DataFactory.concatWithNumber(i3 + 1, ""));
            element.channel = 15;
            items.add(element);
            Control element2 = new SwitchElement(2, i3 + 24, appComponents, host, DataFactory.concatWithNumber(i3, "fdr-touch-"), DataFactory.concatWithNumber(i3 + 1, "Ch Fader Touch-"));
            element2.channel = 15;
            items.add(element2);
        }
        items.add(new ParamView(48, 0, appComponents, host, "", ""));
        items.add(new ParamView(49, 1, appComponents, host, "", "Send"));
        items.add(new ParamView(50, 2, appComponents, host, "ch-btn-", ""));
        items.add(new ParamView(51, 3, appComponents, host, "", ""));
        items.add(new ParamView(52, 4, appComponents, host, "mac", "Macro"));
        items.add(new ParamView(53, 5, appComponents, host, "opt", "Opt"));
        items.add(new ParamView(54, 6, appComponents, host, "", ""));
        items.add(new ParamView(55, 7, appComponents, host, "", "Send"));
        items.add(new ParamView(56, 8, appComponents, host, "btn-layer-", "Layer"));
        items.add(new ParamView(57, 9, appComponents, host, "btn-user", "User"));
        items.add(new ParamView(58, 10, appComponents, host, "mix", "Mix"));
        items.add(new ParamView(59, 11, appComponents, host, "", ""));
        items.add(new ParamView(60, 12, appComponents, host, "btn-user", "User"));
        items.add(new ParamView(61, 13, appComponents, host, "", "Learn"));
        items.add(new ParamView(62, 14, appComponents, host, "shift", "Shift"));
        items.add(new ParamView(63, 15, appComponents, host, "lock", "Lock"));
        items.add(new ParamView(64, 16, appComponents, host, "", "Transport"));
        items.add(new ParamView(65, 17, appComponents, host, "", ""));
        items.add(new ParamView(66, 18, appComponents, host, "", "Prev"));
        items.add(new ParamView(67, 19, appComponents, host, "", "Next"));
        this.items = queries;
        return items;
    }

    @Override public final int itemCount() {
        return 9;
    }

    /**
     * Starts the handshake and must come before any onMessage call, because onMessage reads port
     * and pendingReply. The returned Deferred resolves when onMessage sees the final handshake
     * reply.
     */
    @Override public final Deferred<Void> emptyResult(MidiOutPort<?> midiOutPort) {
        pendingReply = new Deferred<>();
        port = midiOutPort;
        state = 0;
        midiOutPort.sendBytes(wrapSysex(new byte[]{}));
        return pendingReply;
    }

    @Override public final boolean hasPending() {
        return true;
    }

    /**
     * Builds a new array six bytes longer than the payload. It starts with the SysEx start byte
     * 0xF0 (-16) and four fixed bytes, copies the payload from offset 5, and ends with the SysEx
     * end byte 0xF7 (-9). An empty payload gives a six-byte frame.
     */
    public final byte[] wrapSysex(byte[] bArr) {
        byte[] copy = new byte[bArr.length + 6];
        copy[0] = -16;
        copy[1] = 0;
        copy[2] = 34;
        copy[3] = 3;
        copy[4] = 3;
        System.arraycopy(bArr, 0, copy, 5, bArr.length);
        copy[bArr.length + 5] = -9;
        return copy;
    }

    public SurfaceDriver(Device device) {
        super(device);
    }
}
