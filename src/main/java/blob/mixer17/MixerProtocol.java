/*
 * Controller for a mixer reached through SysEx frames. It runs a connect handshake, encodes fader,
 * pan, route, label and name messages, and builds the item list of buttons and strip views.
 * emptyResult sends an identify frame and returns a Deferred. onMessage then handles replies: type
 * 10 sets state 1 or 2, and type 11 or 12 with status 1 sends nine frames, sets state 3 and
 * resolves the Deferred. Messages reach the base controller only once state is 3. Every outgoing
 * message starts with CHANNEL in a GrowableBuffer and is framed by wrapFrame.
 */
package blob.mixer17;

import blob.mapping2.BaseController;
import blob.queue.Deferred;
import blob.device5.Device;
import blob.device5.MidiOutPort;
import blob.midi4.GrowableBuffer;
import blob.notify.AppComponents;
import blob.effects16.EffectTypeAdapter;
import blob.sysex.SysexEncoder;
import blob.handlers.DataFactory;
import blob.f0.Dimens;
import blob.util2.StringUtils;
import blob.surface4.CurvedParamView;
import blob.surface4.NamedParamView;
import blob.surface4.ParamView;
import blob.surface4.ScaledParamView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public final class MixerProtocol extends BaseController implements SysexEncoder
{
    /**
     * 0 after emptyResult, 1 or 2 during the handshake, 3 once connected.
     */
    public int state;
    public MidiOutPort<?> writer;
    /**
     * Non-null only between emptyResult and the final handshake reply. emptyResult must run before
     * any handshake reply arrives, because onMessage uses writer and pendingResult.
     */
    public Deferred<Void> pendingResult;

    private static final byte CHANNEL = 0x0d;


    public MixerProtocol(Device host)
    {
        super(host);
    }

    @Override
    public boolean hasPending()
    {
        return true;
    }

    @Override
    public void onMessage(GrowableBuffer d)
    {
        if(state != 3)
        {
            // Handshake replies shorter than 8 bytes are dropped. The 5 bytes skipped match the
            // header length wrapFrame writes, so type and status are read from offsets 5 and 6.
            int count = d.writePos;
            if(count < 8)
            {
                return;
            }
            d.skipRead(5);
            byte type = d.readByte();
            byte status = d.readByte();
            if(type == 10)
            {
                if(status == 2)
                {
                    // Status 2 is answered with a frame while state moves to 1.
                    state = 1;
                    writer.sendBytes(wrapFrame(new byte[] {}));
                }
                else if(status == 0x0C)
                {
                    state = 2;
                }
            }
            else if(type == 12 && status == 1 || type == 11 && status == 1)
            {
                // Sends nine frames, for o from 0 to 8, before marking the connection ready.
                for(int o = 0; o <= 8; o++)
                {
                    byte[] msg = o != 0 ? wrapFrame(new byte[] {}) : wrapFrame(new byte[] {});
                    writer.sendBytes(msg);
                }
                state = 3;
                // pendingResult is cleared after resolving, so the Deferred is resolved at most
                // once per emptyResult.
                pendingResult.resolve(null);
                pendingResult = null;
            }
            return;
        }
        // Once state is 3, every message goes to the base controller unchanged.
        super.onMessage(d);
    }

    @Override
    public byte[] encodeMute(int channel, byte mute, int layer)
    {
        return new byte[0];
    }

    @Override
    public byte[] encodePan(byte mode, byte pan, int layer)
    {
        // Same layout as encodeRoute except the third byte is 1 instead of 0: CHANNEL, 0x07, flag,
        // mode, then the layer through Dimens.writeMedium.
        GrowableBuffer c = new GrowableBuffer(10);
        c.writeByte(CHANNEL);
        c.writeByte((byte) 0x07);
        c.writeByte((byte) 1);
        c.writeByte(mode);
        Dimens.writeMedium(layer, c);
        return wrapFrame(c.data);
    }

    @Override
    public byte[] encodeFader(byte mode, byte value, int layer)
    {

        // Layout: CHANNEL, 0x05, layer as a byte, a mode byte, 255 as a 14-bit value, the value
        // byte, then 32 as a 14-bit value.
        GrowableBuffer c = new GrowableBuffer(10);
        c.writeByte(CHANNEL);
        c.writeByte((byte) 0x05);
        c.writeByte((byte) layer);
        // Modes 1 to 3 are written as-is, and any other mode becomes 0. For example, mode 5 is
        // sent as 0.
        switch(mode)
        {
            case 1:
                c.writeByte((byte) 1);
                break;
            case 2:
                c.writeByte((byte) 2);
                break;
            case 3:
                c.writeByte((byte) 3);
                break;
            default:
                c.writeByte((byte) 0);
                break;
        }
        c.writeUInt14(255);
        c.writeByte(value);
        c.writeUInt14(32);
        return wrapFrame(c.data);
    }

    @Override
    public byte[] encodeRoute(byte mode, int layer)
    {
        var c = new GrowableBuffer(10);
        c.writeByte(CHANNEL);
        c.writeByte((byte) 0x07);
        c.writeByte((byte) 0x00);
        c.writeByte(mode);
        Dimens.writeMedium(layer, c);
        return wrapFrame(c.data);
    }

    @Override
    public byte[] encodeLabel(int length, int text, String info)
    {
        var c = new GrowableBuffer(23);
        c.writeByte(CHANNEL);
        c.writeByte((byte) 0x02);
        c.writeByte((byte) length);
        // The label is cut to 12 characters and ASCII-encoded. String.getBytes replaces characters
        // outside US-ASCII with '?'.
        byte[] temp = StringUtils.truncate(12, info).getBytes(StandardCharsets.US_ASCII);
        c.writeRange(temp, 0, temp.length);
        c.skipRead(1);
        // The top byte of text is written on its own before writeMedium. For example, text
        // 0x01020304 first writes 0x01.
        c.writeByte((byte) (text >> 24));
        Dimens.writeMedium(text, c);
        return wrapFrame(c.data);
    }

    @Override
    public byte[] encodeName(int n, int p, int c, String t)
    {
        // Same layout as encodeLabel, but with two leading bytes n and p instead of one.
        var a0 = new GrowableBuffer(23);
        a0.writeByte(CHANNEL);
        a0.writeByte((byte) 0x04);
        a0.writeByte((byte) n);
        a0.writeByte((byte) p);

        byte[] temp = StringUtils.truncate(12, t).getBytes(StandardCharsets.US_ASCII);
        a0.writeRange(temp, 0, temp.length);

        a0.skipRead(1);

        a0.writeByte((byte) (c >> 24));
        Dimens.writeMedium(c, a0);

        return wrapFrame(a0.data);
    }

    @Override
    public ArrayList buildItems(AppComponents l)
    {
        var items = new ArrayList();
        // paramIds gathers only the ValueQuery objects and becomes this.items, while the returned
        // list holds the views. The two lists differ.
        var paramIds = new ArrayList();

        // Seven fixed buttons with ids 64 to 70 at positions 1 to 7.
        items.add(new ParamView(64, 1, l, device, "learn", "Learn"));
        items.add(new ParamView(65, 2, l, device, "", "Func"));
        items.add(new ParamView(66, 3, l, device, "", "Transport"));
        items.add(new ParamView(67, 4, l, device, "", ""));
        items.add(new ParamView(68, 5, l, device, "link", "Link"));
        items.add(new ParamView(69, 6, l, device, "", "Left"));
        items.add(new ParamView(70, 7, l, device, "", "Right"));

        // Three global named views, each querying channel 0 with index i.
        for(int i = 0; i < 3; i++)
        {
            ValueQuery query = new ValueQuery(device, 0, (byte) i);
            paramIds.add(query);
            items.add(new NamedParamView(l, device, "" + (i + 1), i, DataFactory.concatWithNumber(i, ""), query));
        }
        // Each strip i adds three named views querying channel i + 1 (so strip 0 uses channel 1),
        // a channel button with id i + 0x50 labelled "Ch Button-(i+1)", and a curved view. The
        // totals are 27 queries and 7 + 3 + 8 × 5 = 50 items.
        for(int i = 0; i < 8; i++)
        {
            for(int j = 0; j < 3; j++)
            {
                ValueQuery query = new ValueQuery(device, i + 1, j);

                paramIds.add(query);

                items.add(new NamedParamView(l, device, "" + (j + 1) + "-" + (i + 1), j, EffectTypeAdapter.concat("", j, i, "-"), query));
            }
            items.add(new ScaledParamView(l,
                    device,
                    DataFactory.concatWithNumber(i, "ch-btn-"),
                    ("Ch Button-" + (i + 1)),
                    i + 0x50,
                    i, 0));
            items.add(new CurvedParamView(i,
                    l,
                    device,
                    DataFactory.concatWithNumber(i, ""),
                    DataFactory.concatWithNumber(i + 1, "")));
        }
        this.items = paramIds;
        return items;
    }

    @Override
    public int itemCount()
    {
        return 8;
    }

    @Override
    public Deferred<Void> emptyResult(MidiOutPort<?> base)
    {
        // Resets state and replaces writer and pendingResult before sending the identify frame, so
        // a quick reply already finds the Deferred to resolve.
        pendingResult = new Deferred<>();
        writer = base;
        state = 0;
        byte[] identify = wrapFrame(new byte[] {});
        base.sendBytes(identify);
        return pendingResult;
    }

    @Override
    public void onLayoutChanged(AppComponents l)
    {
        // Each layout change builds a fresh ChannelPage and refreshes it.
        new ChannelPage(l, device).refresh();
    }

    // Wraps the payload in a SysEx frame with the device header
    public byte[] wrapFrame(byte[] payload)
    {
        // The frame is payload length + 6 bytes: 0xF0 SysEx start, four header bytes, the payload,
        // then the 0xF7 SysEx end. For example, a 3-byte payload gives a 9-byte frame with 0xF7 at
        // index 8, and an empty payload gives 6 bytes.
        int len = payload.length;
        var c = new byte[len + 6];
        c[0] = (byte) 0xf0;
        c[1] = 0x00;
        c[2] = 0x22;
        c[3] = 0x03;
        c[4] = (byte) 0x02;

        System.arraycopy(payload, 0, c, 5, payload.length);

        c[len + 5] = (byte) 0xf7;
        return c;
    }
}
