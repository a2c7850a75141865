/*
 * Runs a network session with a remote device. It decodes incoming bytes, answers identity
 * requests, reads the device config during the handshake, and feeds parameter values into a
 * channel's engine. The constructor connects the transport to this endpoint and makes this
 * endpoint the decoder's reader. It also sets up a flusher whose flush sends the current rotation
 * preset. start must run before messages are handled, because it creates the config maps that the
 * config and value paths read; stop halts the flusher and resets the handshake.
 */
package blob.tm30;

import blob.net3.NetStoppedException;
import blob.network6.AddressHolder;
import blob.bytes.LittleEndianBuffer;
import blob.slider.callback.StateProvider;
import blob.common2.CommonUtil;
import blob.config.ConfigState;
import blob.console5.ControlHelpers;
import blob.decoder.ChunkDecoder;
import blob.discovery2.CommandBuilder;
import blob.discovery2.DeviceChannel;
import blob.network4.Endpoint;
import blob.modulation.Modulator;
import blob.modulation.ModulatorBinding;
import blob.net3.NetException;
import blob.net3.NetTransport;
import blob.net3.PortedTransport;
import blob.packet2.ChunkedDataMessage;
import blob.packet2.FloatArrayMessage;
import blob.packet2.FloatValueMessage;
import blob.packet2.MessageHeader;
import blob.packet2.NamedStringMessage;
import blob.packet2.ParameterListMessage;
import blob.packet2.RgbListMessage;
import blob.packet2.StringMessage;
import blob.message.BaseCounter;
import blob.timer2.ThrottledFlusher;
import blob.util2.ListUtils;
import blob.value.TypedValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public final class TM30Device
        extends Endpoint<TM30Device> {

    /**
     * The model string "TM30Pro-iPad" selects the mapping file and the mapped config reader, and
     * the value is echoed as the label in NamedStringMessage replies.
     */
    public final String mod;

    public final PortedTransport transport;

    public final ChunkDecoder decoder;

    /**
     * Replaced with empty maps on every start. indexNames maps a numeric parameter index to its
     * name, and nameIndices maps the other way.
     */
    public ConfigState config;

    public PresetRotation rotation;

    public final ThrottledFlusher flusher;

    /**
     * Not assigned in this class. While it is null, incoming values are dropped, though the
     * rotation and the config handshake still run.
     */
    public DeviceChannel channel;

    @Override
    public final void onReceive(byte[] d, int l, InetAddress addr, int port) {
        // Only the first l bytes are decoded; the sender's address and port play no part.
        this.decoder.decodeBlock(d, 0, l);
    }

    public TM30Device (String mo) {
        LittleEndianBuffer bb = new LittleEndianBuffer(1024);
        this.decoder = new ChunkDecoder(bb);
        this.mod = mo;
        this.transport = ControlHelpers.createIndexSource(0);
        this.transport.setListener(this);
        this.handshake.ios = new NetTransport[]{this.transport};
        this.decoder.reader = this;

        MessageHeader hd = new MessageHeader();
        // The rotation starts with a single preset built from a default header, so flush keeps
        // sending that one message.
        ArrayList lst = ListUtils.newArrayList(
                new RgbListMessage[]{new RgbListMessage(hd)}
        );


        this.rotation = new PresetRotation(lst);

        this.flusher = new ThrottledFlusher(transport, this, 6000, 80) {
            @Override
            public final byte[] newBuffer() {
                return new byte[0];
            }

            @Override
            public final void flush() {
                PresetRotation rot = rotation;
                RgbListMessage preset = rot.index >= rot.presets.size()
                        ? (RgbListMessage) rot.presets.get(0)
                        : (RgbListMessage) rot.presets.get(rot.index);
                transport.send(preset.toBytes());
            }
        };
    }

    public final void start(AddressHolder add) throws NetException, NetStoppedException {
        // Fresh maps are made on each start, so names from an earlier connection do not carry
        // over.
        ConfigState hd = new ConfigState();
        hd.indexNames = new HashMap();
        hd.nameIndices = new HashMap();
        hd.extras = new HashMap();
        this.config = hd;

        if (this.mod.equals("TM30Pro-iPad")) {
            try {
                loadMapping();
            } catch (IOException exc) {
                throw new NetException(exc.getMessage());
            }
        }

        // An index of -1 keeps the transport's current port.
        if (add.index != -1) {
            this.transport.setPort(add.index);
        }
        // The state is reset to 0 before connecting, because handleMessage accepts config.xml only
        // while the state is 0.
        this.handshake.state = 0;
        this.transport.connect(add.address);

        this.flusher.start();

        this.handshake.awaitHandshake();
    }

    /**
     * Each non-empty line names the parameter at its 0-based line number, and blank lines still
     * use up an index. So the lines "Gain", "", "Mute" map 0 to Gain and 2 to Mute. A repeated
     * name keeps its last index in nameIndices.
     */
    public final void loadMapping()
            throws IOException {
        InputStream is = CommonUtil.environment.openResource("presets/qsc/tm30_mapping.txt");
        try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
            int in = 0;
            String ln;
            for (; (ln = br.readLine()) != null; in++)
                if (!ln.isEmpty()) {
                    ((HashMap) this.config.indexNames).put(in, ln);
                    ((HashMap) this.config.nameIndices).put(ln, in);
                }

        }
    }

    /**
     * Dispatches on message type. Float arrays advance the rotation and render one page of
     * commands, and named-string requests get an identity reply. The config.xml chunk finishes the
     * handshake, and parameter, string and float messages become named values for the channel
     * engine.
     */
    public final void handleMessage(BaseCounter m) {
        if (m instanceof FloatArrayMessage) {
            // The rotation advances on every float array, even when no channel is set or the page
            // is out of range. With a single preset it wraps straight back to 0.
            flusher.markTime();
            this.rotation.index++;
            if (this.rotation.index >= this.rotation.presets.size()) {
                this.rotation.index = 0;
            }

            if (channel != null) {
                FloatArrayMessage flt = (FloatArrayMessage) m;
                CommandBuilder batch = channel.builder;
                CommandBuilder.FloatSource source = batch.floatSource;

                // The shared float source is rewound to index 0 and pointed at this message, so
                // rendering starts from this message's first value.
                source.index = 0;
                source.values = flt;

                // mode is a 1-based page. Page p covers commands from batchOffsets[p-1] up to
                // batchOffsets[p], or up to the end for the last page. For example, offsets
                // {0,10,25} with 40 commands gives page 2 = 10..24 and page 3 = 25..39.
                int pg = flt.mode;
                int idx = pg - 1;
                if (idx < 0 || idx >= batch.batchOffsets.length) {
                    return;
                }

                int start = batch.batchOffsets[idx];
                int end = pg < batch.batchOffsets.length
                        ? batch.batchOffsets[pg]
                        : batch.commands.size();
                int cnt = flt.values.length;

                // Each command renders its voice through its Modulator from the shared source, and
                // listeners fire once after the whole page.
                for (int i = start; i < end; i++) {
                    ModulatorBinding cmd = (ModulatorBinding) batch.commands.get(i);
                    ((Modulator) cmd.target).render(cmd.voice, source);
                }

                batch.fireListeners();
            }
        } else if (m instanceof NamedStringMessage) {
            NamedStringMessage msg = (NamedStringMessage) m;
            // The incoming message object is refilled with this device's reply fields and sent
            // back as it is.
            msg.label = this.mod;
            msg.groupId = 0;
            msg.channelId = 3;
            msg.flags = 0;
            msg.kind = 1;
            msg.name = "MixingStation";
            this.transport.send(msg.toBytes());
        } else {
            // A chunked message counts as config only while the handshake state is 0; other chunks
            // in that state are ignored.
            if ((m instanceof ChunkedDataMessage) &&
                    (this.handshake.state == 0)) {
                ChunkedDataMessage chnk = (ChunkedDataMessage) m;
                if (chnk.name.contains("config.xml")) {
                    try {
                        boolean pro = this.mod.equals("TM30Pro-iPad");
                        ConfigState cfg = this.config;
                        LittleEndianBuffer payload = chnk.payload;
                        Document document = ConfigState.parseDocument(payload);
                        payload.wrap(new byte[0]);
                        Node node = document.getElementsByTagName("Config").item(0);
                        Node version = node.getAttributes().getNamedItem("Version");
                        if (version != null) {
                            cfg.version = version.getNodeValue();
                        }
                        if (pro) {
                            cfg.readMappedConfig(node);
                        } else {
                            cfg.readConfig(node, "");
                        }
                        // The handshake completes only after the config has been read. An
                        // IOException calls fail(null) instead of completing.
                        this.handshake.complete();
                    } catch (IOException exc) {
                        fail(null);
                    }

                    return;
                }
            } else if (this.channel != null) {
                // The handler is cast to TM30Device, so the channel's handler must be a device of
                // this type; its config supplies the index-to-name lookups.
                StateProvider st = this.channel.handler;
                // A single TypedValue is refilled for every value, so each resolve call sees only
                // the current name and value.
                TypedValue vl = this.channel.typed;
                if ((m instanceof ParameterListMessage)) {
                    ParameterListMessage lst = (ParameterListMessage) m;
                    for (int i = 0; i < lst.entries.length; i++) {
                        ParameterListMessage.ParameterEntry entry = lst.entries[i];

                        TM30Device tm = (TM30Device) st;
                        int ix = entry.index;
                        String nm = (String) ((HashMap) tm.config.indexNames).get(ix);
                        // An index with no name stops the whole list, and the entries after it are
                        // not resolved.
                        if (nm == null) {
                            return;
                        }
                        vl.name = nm;
                        vl.value = entry.level;

                        this.channel.engine.resolve(vl);
                    }
                    return;
                }
                if ((m instanceof StringMessage)) {
                    StringMessage msg = (StringMessage) m;
                    TM30Device tm = (TM30Device) st;
                    int ix = msg.major;
                    String nm = (String) ((HashMap) tm.config.indexNames).get(ix);
                    if (nm == null) {
                        return;
                    }
                    vl.name = nm;
                    vl.value = msg.text;
                    this.channel.engine.resolve(vl);
                } else if ((m instanceof FloatValueMessage)) {
                    FloatValueMessage msg = (FloatValueMessage) m;
                    TM30Device tm = (TM30Device) st;
                    int ix = msg.index;
                    String nm = (String) ((HashMap) tm.config.indexNames).get(ix);
                    if (nm == null) {
                        return;
                    }
                    vl.name = nm;
                    vl.value = msg.value;

                    this.channel.engine.resolve(vl);
                }
            }
        }
    }

    @Override
    public final void stop() {
        // Only the flusher and the handshake are reset here; the transport is left as it is.
        this.flusher.stop();
        this.handshake.reset();
    }

    @Override
    public final int getQueueSize() {
        return this.transport.getQueueSize();
    }

    /**
     * A cursor over the presets that flush sends. handleMessage advances index and wraps it to 0,
     * and flush falls back to the first preset if index is out of range.
     */
    public static final class PresetRotation {
        public int index = 0;
        public final ArrayList presets;

        public PresetRotation(ArrayList presets) {
            this.presets = presets;
        }
    }
}
