/*
 * Decodes console status packets into the mixer's parameter model and manages the transport
 * subscriptions that deliver those packets. setSelection subscribes a numbered group of opcodes
 * and setGroups unsubscribes one; each acts only when the shared RequestFactory lock grants
 * acquire or release. onPacket wraps each payload into the one shared buffer and dispatches on
 * packet type to a reader. Each reader consumes fixed-size records in order and writes the decoded
 * values into channels, buses and effect parameters. Subclasses can change how the curve-table
 * section is subscribed and decoded by overriding enableSection, disableSection and
 * readCurveTable.
 */
package blob.channels;

import blob.ahnet2.AhnetNodeBuilder;
import blob.send.ChannelSend;
import blob.avantis.AvantisProtocolFactory;
import blob.avantis2.BaseConsole;
import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.gld.ConsoleListeners;
import blob.gld.TileRenderer;
import blob.drbox.DrBoxDevice;
import blob.drbox.DrBoxStub;
import blob.equalizer7.EqualizerBase;
import blob.mixer.layout.AvantisMixer;
import blob.shared.MessageBlock;
import blob.mixer20.BaseChannel;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.mixsession.SettingKeys;
import blob.model.DataModelNode;
import blob.model.TypedKey;
import blob.module.ProcessorModule;
import blob.bandeditor.ListenableModel;
import blob.packet4.Packet;
import blob.pincode.ByteStream;
import blob.proto.ProtoTransport;
import blob.mixer27.Channel;
import blob.mixer27.DeviceRack;
import blob.requests.RequestFactory;
import blob.slider.routing.RoutedSlider;
import blob.dungeon.state.DungeonStateView;
import blob.pref.ValueHolder;

import java.util.List;

public class ChannelDecoder extends ListenableModel implements ConsoleListeners {

    public final BaseConsole context;

    public final AvantisMixer device;

    public final AhnetNodeBuilder<?> owner;

    @Override
    public final void onFrame(MessageBlock frame) {
        // nop
    }

    /**
     * These opcodes are subscribed and released together as group 1. 0x1007, 0x1005, 0x1006 and
     * 0x1009 belong to other groups.
     */
    public int[] getOpcodes() {
        return new int[]{0x1001, 0x1002, 0x1003, 0x1008};
    }


    @Override
    public void setGroups(int mixerGroups, int... extra) {
        // Unsubscribing happens only when release returns true. Groups other than 1, 3, 6, 0x1000
        // and 0x1002 release nothing at the transport.
        RequestFactory tracker = (RequestFactory) lock;

        if (tracker.release(mixerGroups)) {
            DrBoxDevice driver = (DrBoxDevice) context.engine.handler;
            AhnetNodeBuilder<?> node = owner;
            DungeonStateView target = node.createSceneNode();

            if (mixerGroups == 1) {
                for (int opcode : getOpcodes())
                    driver.transport.unsubscribe(target, opcode, opcode);
            } else if (mixerGroups == 3) {
                // Goes through the overridable disableSection so a subclass can release the curve
                // table with its own node and opcodes.
                disableSection(driver, target);
            } else if (mixerGroups == 6) {
                DungeonStateView info = node.createMainNode();
                if (info != null) {
                    ProtoTransport transport = driver.transport;
                    // Mirrors the 0x1000 to 0x2000 range that setSelection subscribes for group 6.
                    transport.unsubscribe(info, 0x1000, 0x2000);
                }
            } else if (mixerGroups == 0x1000) {
                driver.transport.unsubscribe(target, 0x1005, 0x1005);
                driver.transport.unsubscribe(target, 0x1006, 0x1006);
            } else if (mixerGroups == 0x1002) {
                driver.transport.unsubscribe(target, 0x1009, 0x1009);
            }
        }
    }

    public void disableSection(DrBoxDevice driver, DungeonStateView target) {
        driver.transport.unsubscribe(target, 0x1007, 0x1007);
    }

    @Override
    public final void clear() {
        // Releases group 0x1002, which holds the 0x1009 effect-send subscription.
        setGroups(0x1002);
    }

    @Override
    public final void stop() {
        // Acquires group 0x1002, subscribing to 0x1009 when the tracker grants it; clear is the
        // matching release.
        setSelection(0x1002);
    }

    @Override
    public void setSelection(int mixerGroups, int... extra) {
        AhnetNodeBuilder<?> node = this.owner;
        RequestFactory tracker = (RequestFactory) this.lock;

        // A refused acquire leaves the transport untouched.
        if (!tracker.acquire(mixerGroups))
            return;

        try {
            DrBoxDevice driver = (DrBoxDevice) this.context.engine.handler;
            DungeonStateView target = node.createSceneNode();

            if (mixerGroups == 1) {
                for (int opcode : getOpcodes()) {
                    driver.transport.subscribe(target, opcode, true, false);
                }

            } else if (mixerGroups == 3) {
                enableSection(driver, target);

            } else if (mixerGroups == 6) {
                // Group 6 subscribes on the main node instead of the scene node, covering 0x1000
                // to 0x2000 from the node's transport address. A null main node subscribes
                // nothing.
                target = node.createMainNode();
                if (target != null) {
                    ProtoTransport transport = driver.transport;
                    int base = transport.addressOf(target);
                    transport.subscribeRange(target.getIndex(), base, 0x1000, 0x2000, true, false);
                }

            } else if (mixerGroups == 0x1000) {
                driver.transport.subscribe(target, 0x1005, true, false);
                driver.transport.subscribe(target, 0x1006, true, false);

            } else if (mixerGroups == 0x1002) {
                driver.transport.subscribe(target, 0x1009, true, false);
            }

        } catch (DrBoxStub ex) {
            // Transport failures are only printed. The tracker has already counted the acquire,
            // and the caller gets no signal that the subscription failed.
            ex.printStackTrace();
        }
    }

    public void enableSection(DrBoxDevice driver, DungeonStateView target) throws DrBoxStub {
        driver.transport.subscribe(target, 0x1007, true, false);
    }



    @Override
    public void onPacket(Packet packet) {
        byte[] data = packet.payload;
        ByteStream svc = buffer;
        // Every reader consumes from this one buffer in record order. Each must read or skip
        // exactly the bytes its section holds, or every later field shifts.
        svc.wrap(data);

        int type = packet.type;
        // Type 0x2000 goes to readOptionalBlocks. Any type not matched below is ignored.
        if (type != 0x2000) {
            switch (type) {
                case 0x1001: {
                    readEnvelopes();
                    // No other packet type calls fireListeners here.
                    fireListeners();
                    return;
                }
                case 0x1002: {
                    readPitch();
                    return;
                }
                case 0x1003: {
                    readLayout();
                    return;
                }
                default: {
                    MixerBase context = this.context;

                    switch (type) {
                        case 0x1005: {
                            readWideChannels();
                            return;
                        }
                        case 0x1006: {
                            readNarrowChannels();
                            return;
                        }
                        case 0x1007: {
                            readCurveTable();
                            return;
                        }
                        case 0x1008: {
                            // Without an effect rack, the payload is left unread.
                            if (context.effects == null)
                                break;
                            // Each effect in list 0 takes a 14-byte record: two live parameters,
                            // six skipped bytes, then two defaults. The module is picked by the
                            // effect's count, not by its list position.
                            List<Effect> list = context.effects.getEffectList(0);

                            for (int i = 0; i < list.size(); i++) {
                                Effect effect = list.get(i);

                                EffectModule entry = context.effects.modules[effect.getCount()];
                                float a0 = TileRenderer.fixedToFloat(svc.readShort());
                                float a1 = TileRenderer.fixedToFloat(svc.readShort());
                                entry.params[0].setValue(a0);
                                entry.params[1].setValue(a1);
                                svc.skipRead(2);
                                svc.skipRead(4);

                                entry.defaults[0].setValue(TileRenderer.fixedToFloat(svc.readShort()));
                                entry.defaults[1].setValue(TileRenderer.fixedToFloat(svc.readShort()));
                            }
                            break;
                        }
                        case 0x1009: {
                            List<Effect> list;

                            EffectRack effects = context.effects;
                            if (effects == null)
                                break;

                            ChannelSend[] fx = effects.params;

                            // Values for all list-0 effects land in params one after another from
                            // index 0, four per effect. For example, three effects fill params[0]
                            // to params[11].
                            int index = 0;
                            list = effects.getEffectList(0);
                            for (int i = 0; i < list.size(); i++) {
                                for (int j = 0; j < 4; j++) {
                                    float value = TileRenderer.fixedToFloat(svc.readShort());
                                    fx[index++].setValue(value);
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    return;
                }
            }
        }
        readOptionalBlocks();
    }

    public final void readEnvelopes() {
        int count;
        BaseChannel info = device.inputBus;
        count = info.count;
        ByteStream svc = this.buffer;
        ChannelSend out;
        float value, other;
        // Each input channel takes a 10-byte record: skip 2, input value, skip 4, alternate value.
        for (int i = 0; i < count; i++) {
            svc.skipRead(2);
            value = TileRenderer.fixedToFloat(svc.readShort());
            ProcessorModule entry = context.channels[i];
            entry.inputBus.setValue(value);

            svc.skipRead(4);
            other = TileRenderer.fixedToFloat(svc.readShort());
            out = entry.outputBus;
            // The output takes the input value when it exceeds 15 and the alternate otherwise. For
            // example, input 20 gives 20, while input 10 with alternate 3 gives 3.
            out.setValue(value > 15f ? value : other);
        }
    }

    public final void readPitch() {
        BaseChannel info = device.inputBus;
        int count = info.count, i;
        ByteStream svc = this.buffer;

        EqualizerBase dyn, sidechain;
        float value, factor = 1f / 256f;

        // Each channel with dynamics takes 8 bytes. A channel without dynamics consumes no bytes
        // at all.
        for (i = 0; i < count; i ++) {
            dyn = context.channels[i].dynamics;
            if (dyn == null) continue;
            value = TileRenderer.fixedToFloat(svc.readShort());
            dyn.settings.setValue(value);

            sidechain = context.channels[i].gate;
            value = TileRenderer.fixedToFloat(svc.readShort());
            sidechain.settings.setValue(value);

            // State values are raw shorts scaled by 1/256, so 512 becomes 2.0.
            value = svc.readShort() * factor;
            dyn.state.setValue(value);

            value = svc.readShort() * factor;
            sidechain.state.setValue(value);
        }
    }

    public final void readLayout() {
        AvantisMixer lc = device;
        ByteStream svc = this.buffer;

        // Sections are read in this fixed order. fxSendBus is read twice (full records, then
        // short), and fxReturnBus is read short before full.
        readBlockGroups(svc, lc.mainBus);
        readBlockGroups(svc, lc.fxSendBus);
        readShortBlockGroups(svc, lc.fxSendBus);
        readBlockGroups(svc, lc.mixBus);
        readShortBlockGroups(svc, lc.fxReturnBus);
        readBlockGroups(svc, lc.groupBus);
        readBlockGroups(svc, lc.matrixBus);
        readBlockGroups(svc, lc.inputBus);
        // 18 and 36 bytes equal readBlockGroups' mono and stereo record sizes. These lines skip
        // one mono record per input and one stereo record per aux.
        svc.skipRead(lc.inputBus.count * 18);
        svc.skipRead(lc.auxBus.count * 36);
        readBlockGroups(svc, lc.fxReturnBus);
        readBlockGroups(svc, lc.dcaBus);
    }

    public final void readBlockGroups(ByteStream svc, Bus info) {
        int count = info.count, i;
        ProcessorModule entry;
        float value;
        EqualizerBase comp;

        for (i = 0; i < count; i ++) {
            // Entries are addressed from the bus offset into the console's channel array, covering
            // channels[offset] to channels[offset + count - 1].
            entry = context.channels[info.offset + i];

            // A mono record is 18 bytes: skip 2, input, skip 6, output, skip 2, gate setting, gate
            // state. Stereo buses add 18 more bytes for the send and return pair.
            svc.skipRead(2);
            value = TileRenderer.fixedToFloat(svc.readShort());
            entry.inputBus.setValue(value);

            svc.skipRead(6);
            value = TileRenderer.fixedToFloat(svc.readShort());
            entry.outputBus.setValue(value);

            svc.skipRead(2);
            float config = TileRenderer.fixedToFloat(svc.readShort());
            float state = svc.readShort() / 256f;

            // The gate bytes are already consumed even when the entry has no gate, so the stream
            // stays aligned.
            comp = entry.gate;
            if (comp != null) {
                comp.settings.setValue(config);
                comp.state.setValue(state);
            }

            if (info.stereo) {
                svc.skipRead(2);
                value = TileRenderer.fixedToFloat(svc.readShort());
                entry.sendBus.setValue(value);

                svc.skipRead(6);

                value = TileRenderer.fixedToFloat(svc.readShort());
                entry.returnBus.setValue(value);

                svc.skipRead(6);
            }
        }
    }

    // Reads only the input (and, on stereo buses, the send) value of each entry; entries of kind 4 are skipped
    public final void readShortBlockGroups(ByteStream svc, Bus info) {
        int count = info.count, i;
        ProcessorModule entry;
        float value;

        for (i = 0; i < count; i ++) {
            entry = context.channels[info.offset + i];
            // Kind-4 entries consume no bytes. Other records are 18 bytes, or 36 on stereo buses,
            // as in readBlockGroups.
            if (entry.channelState.target.type != 4) {
                svc.skipRead(2);
                value = TileRenderer.fixedToFloat(svc.readShort());
                entry.inputBus.setValue(value);
                svc.skipRead(14);

                if (info.stereo) {
                    svc.skipRead(2);
                    entry.sendBus.setValue(TileRenderer.fixedToFloat(svc.readShort()));
                    svc.skipRead(14);
                }
            }
        }
    }

    public final void readNarrowChannels() {
        List<Effect> list;
        EffectRack effects = context.effects;
        if (effects == null)
            return;

        ByteStream svc = this.buffer;
        ChannelSend[] fx = effects.params;

        float value;
        int start;
        int outputCount = 8;
        int padding = 10;
        Effect config;

        list = effects.getEffectList(2);
        for (int i = 0; i < list.size(); i++) {
            config = list.get(i);
            // Narrow values occupy slots 10 to 17 of each list-2 effect's block, after the ten
            // that readWideChannels writes. For example, an effect starting at 40 fills params[50]
            // to params[57].
            start = effects.getStartIndex(config.getCount()) + padding;

            for (int j = 0; j < outputCount; j++) {
                value = TileRenderer.fixedToFloat(svc.readShort());
                fx[start + j].setValue(value);
            }
        }
    }

    public final void readWideChannels() {
        List<Effect> list;
        EffectRack context = this.context.effects;
        if (context == null)
            return;

        ByteStream svc = this.buffer;
        ChannelSend[] fx = context.params;

        float value;
        int start;
        int outputCount = 10, i, j;
        Effect config;
        list = context.getEffectList(2);
        for (i = 0; i < list.size(); i++) {
            config = list.get(i);
            // Wide values fill the first ten slots of each list-2 effect's block, from its start
            // index.
            start = context.getStartIndex(config.getCount());

            for (j = 0; j < outputCount; j++) {
                value = TileRenderer.fixedToFloat(svc.readShort());
                fx[start + j].setValue(value);
            }
        }
    }

    public final void readOptionalBlocks() {
        DataModelNode document = context.document;
        TypedKey<DeviceRack> key = SettingKeys.monitorKey;
        // The rack is the document child named automix. If it is absent, the payload is left
        // unread; otherwise one value is read per rack channel, in iteration order.
        DataModelNode child = (DataModelNode) document.getChild("automix");
        DeviceRack rack = (DeviceRack) child;

        if (rack != null) {
            float value;
            ChannelSend out;
            for (Channel act: rack.getChannels()) {
                value = TileRenderer.fixedToFloat(buffer.readShort());
                out = act.getOutput();
                out.setValue(value);
            }
        }
    }

    public void readCurveTable() {
        ByteStream svc = this.buffer;
        // The record is 252 bytes: a 128-byte header, 31 levels and 62 trailing bytes. The header
        // is consumed even when no analyser exists.
        svc.skipRead(0x80);
        BaseConsole context = this.context;
        RoutedSlider dev = context.rta;
        if (dev == null) return;

        ValueHolder tmp = dev.valuesState;
        float[] levels = (float[]) tmp.value;
        // The levels array must hold at least 31 entries.
        int i, count = 31;

        for (i = 0; i < count; i++) {
            levels[i] = TileRenderer.fixedToFloat(svc.readShort());
        }
        svc.skipRead(0x3E);

        tmp.set(levels, null);
    }

    /**
     * Shared by all readers. onPacket rewraps it with each new payload before dispatching.
     */
    public final ByteStream buffer = new ByteStream(0);

    public ChannelDecoder(BaseConsole context, AvantisProtocolFactory owner) {
        this.context = context;
        // The console model must be an AvantisMixer, or construction throws ClassCastException.
        this.device = (AvantisMixer) context.model;
        this.owner = owner;
    }
}
