/*
 * Decodes the console's status messages into the channel model. handleMessage resets the shared
 * buffer to the message data and picks a layout by message id. Each layout walks bus ranges of
 * source.channels in a fixed order and hands every module, the buffer and a visitor to an applier.
 * The visitors decide where the values land: SendValueWriter writes gate, limiter, automix, bus
 * and dynamics values, MeterFieldWriter replaces its bus write with decoded meter floats, and
 * PanFieldWriter writes only the send and return buses. getMeterSpecs must fill the limiter list
 * before any limiter value is written.
 */
package blob.cq;

import blob.send.ChannelSend;
import blob.bytes.BitReader;
import blob.console3.ConsoleSession;
import blob.devson.ValueCodec;
import blob.mixer10.MixerConsole;
import blob.equalizer7.EqualizerBase;
import blob.launcher.ComponentFactory;
import blob.mixer6.MixerModel;
import blob.messages4.DataMessage;
import blob.mixsession.SettingKeys;
import blob.model.DataModelNode;
import blob.model.TypedKey;
import blob.module.ProcessorModule;
import blob.dynamics2.ParamKeys;
import blob.mixer27.Channel;
import blob.mixer27.DeviceRack;
import blob.mixer20.BaseChannel;
import blob.mixer20.Bus;
import blob.handlers.ConsoleSettingsFactory;
import blob.buffer.ByteStream;

import java.util.ArrayList;
import java.util.List;

public final class SendSyncProcessor extends ConsoleSession {

    /**
     * Applier for message type 8; panWriter below serves type 9.
     */
    public static final ComponentFactory sendWriter = new ComponentFactory(1);
    public static final ConsoleSettingsFactory panWriter = new ConsoleSettingsFactory(29);

    /**
     * Holds one SendLevels per source channel, in source.channels order. getMeterSpecs, run when
     * the session starts, rebuilds it, and writeSendReturn reads it by channelState.index.
     */
    public final ArrayList channels = new ArrayList();
    public final PanFieldWriter panVisitor = new PanFieldWriter();
    /**
     * Uses the outer channels list and automixChannels, so it is built per session.
     */
    public final SendValueWriter sendVisitor = new SendValueWriter();
    /**
     * Stays null when the document has no "automix" container, and automix gains are then dropped.
     */
    public List<Channel> automixChannels;
    /**
     * Used only for the input-bus strips of message type 8.
     */
    public final MeterFieldWriter meterVisitor = new MeterFieldWriter();

    public SendSyncProcessor(MixerConsole registry) {
        super(registry);
        DataModelNode root = registry.document;
        TypedKey<DeviceRack> monitorKey = SettingKeys.monitorKey;
        DataModelNode automix = root.findChildContainer("automix");
        // A container of another type here makes the cast throw ClassCastException.
        DeviceRack rack = (DeviceRack) (automix == null ? null : automix);
        if (rack != null) {
            // Only the first group's members are used, in list order, and indexed by channel index
            // in writeAutomixGain.
            automixChannels = rack.getGroups()[0].getMembers();
        }
    }

    @Override public final void getMeterSpecs() {
        ArrayList list = channels;
        // Cleared before rebuilding so list positions match the current source.channels.
        list.clear();
        for (ProcessorModule module : source.channels) {
            SendLevels state = new SendLevels();
            // A module without a limiter still adds a SendLevels with both fields null, which
            // keeps positions aligned and makes writeSendReturn skip it.
            EqualizerBase limiter = module.root.getTypedContainer(ParamKeys.LIMITER);
            if (limiter != null) {
                state.sendLevel = limiter.state;
                state.returnLevel = limiter.settings;
            }
            list.add(state);
        }
    }

    @Override public final void handleMessage(DataMessage message) {
        ByteStream buf = this.buffer;
        // Reading starts at position 0 of the new message data.
        buf.readPos = 0;
        buf.wrap(message.data);
        byte type = message.id;
        PanFieldWriter panVisitor = this.panVisitor;
        SendValueWriter sendVisitor = this.sendVisitor;
        switch (type) {
            // Input-bus strips get one apply each with meterVisitor, then the aux bus goes through
            // applyToSends. Only this type calls fireListeners here.
            case 8:
                for (int i = 0; i < source.model.inputBus.count; i++) {
                    sendWriter.apply(buf, source.channels[source.model.inputBus.offset + i], meterVisitor);
                }
                applyToSends(source.model.auxBus, sendWriter, sendVisitor, panVisitor);
                fireListeners();
                return;
            case 9:
                for (int i = 0; i < source.model.mixBus.count; i++) {
                    // Mix-bus strips get one apply each with sendVisitor, then the main bus gets
                    // send and pan writes.
                    panWriter.apply(buf, source.channels[source.model.mixBus.offset + i], sendVisitor);
                }
                applyToSends(source.model.mainBus, panWriter, sendVisitor, panVisitor);
                buf.skipRead(456);
                MixerModel model = source.model;
                BaseChannel fxReturnBus = model.fxReturnBus;
                BaseChannel fxSendBus = model.fxSendBus;
                // Each FX return takes eight shorts and only the fifth, seventh and eighth are
                // used. The same i indexes the FX send and FX return ranges, so the FX send bus
                // needs at least fxReturnBus.count channels.
                for (int i = 0; i < fxReturnBus.count; i++) {
                    buf.readShort();
                    buf.readShort();
                    buf.readShort();
                    buf.readShort();
                    int outputValue = buf.readShort();
                    buf.readShort();
                    int inputValue = buf.readShort();
                    int sendValue = buf.readShort();
                    ConsoleSession.sendLevel(source.channels[fxSendBus.offset + i].outputBus, outputValue);
                    ProcessorModule module = source.channels[fxReturnBus.offset + i];
                    ConsoleSession.sendLevel(module.inputBus, inputValue);
                    ConsoleSession.sendLevel(module.sendBus, sendValue);
                }
                return;
            case 10:
                // Only every sixth message of this type is read.
                if (pendingCount != 5) {
                    pendingCount = pendingCount + 1;
                    return;
                }
                // With the count reset, the next five messages of this type are dropped again.
                pendingCount = 0;
                BitReader cache = this.cache;
                cache.setSource(buf);
                // The byte skips and bus reads must follow the message layout. Reordering them
                // shifts every later read.
                cache.skipBytes(4);
                readFlagsFor(source.model.inputBus, 0, cache);
                cache.skipBytes(1);
                // The aux bus is the only one read with 1 as the second argument.
                readFlagsFor(source.model.auxBus, 1, cache);
                readFlagsFor(source.model.fxReturnBus, 0, cache);
                cache.skipBytes(2);
                readFlagsFor(source.model.mixBus, 0, cache);
                cache.skipBytes(1);
                readFlagsFor(source.model.mainBus, 0, cache);
                return;
            case 23:
                // Any id not listed leaves the switch with the buffer wrapped and nothing written.
                buf.skipRead(488);
                readMeters(3);
                return;
        }
    }

    /**
     * A visitor that writes nothing, so an applier can step past a disabled module's data.
     */
    private static final SendFieldVisitor IGNORE_FIELDS = new SendFieldVisitor() {
        @Override
        public void writeSendLevel(int sendLevel, int returnLevel, ProcessorModule channel) {
        }

        @Override
        public void writeSendReturn(int sendLevel, int returnLevel, ProcessorModule channel) {
        }

        @Override
        public void writeAutomixGain(int gain, ProcessorModule channel) {
        }

        @Override
        public void writePan(int sendLevel, int returnLevel, ProcessorModule channel) {
        }

        @Override
        public void writeSendMeter(int sendLevel, int returnLevel, ProcessorModule channel) {
        }
    };

    /**
     * Each enabled module gets the send visitor and then the pan visitor. Disabled modules still
     * have their bytes read, but nothing is written for them.
     */
    public final void applyToSends(Bus bus, SendApplier applier, SendValueWriter sendVisitor, PanFieldWriter panVisitor) {
        for (int i = 0; i < bus.count; i++) {
            ProcessorModule module = source.channels[bus.offset + i];
            ByteStream buf = this.buffer;
            // Both branches make two apply calls, so each module gets the same number of calls
            // whether enabled or not.
            if (!module.enabled) {
                applier.apply(buf, module, IGNORE_FIELDS);
                applier.apply(buf, module, IGNORE_FIELDS);
                continue;
            }
            applier.apply(buf, module, sendVisitor);
            applier.apply(buf, module, panVisitor);
        }
    }

    /**
     * One channel's limiter state and settings. Both stay null when the module has no limiter.
     */
    public static final class SendLevels {
        public ChannelSend sendLevel;
        public ChannelSend returnLevel;
    }

    public interface SendFieldVisitor {
        void writeSendLevel(int sendLevel, int returnLevel, ProcessorModule channel);

        void writeSendReturn(int sendLevel, int returnLevel, ProcessorModule channel);

        void writeAutomixGain(int gain, ProcessorModule channel);

        void writePan(int sendLevel, int returnLevel, ProcessorModule channel);

        void writeSendMeter(int meter1, int meter2, ProcessorModule channel);
    }

    public class SendValueWriter implements SendFieldVisitor {

        @Override
        public final void writeSendLevel(int sendLevel, int returnLevel, ProcessorModule channel) {
            EqualizerBase gate = channel.gate;
            // Modules without a gate are skipped. The first value goes to its settings, the second
            // to its state.
            if (gate != null) {
                ConsoleSession.sendLevel(gate.settings, sendLevel);
                ConsoleSession.sendLevel(gate.state, returnLevel);
            }
        }

        @Override
        public final void writeSendReturn(int sendLevel, int returnLevel, ProcessorModule channel) {
            // getMeterSpecs must have run, and the index must be below the list size, or get throws.
            SendLevels state = (SendLevels) channels.get(channel.channelState.index);
            ChannelSend returnLevelSource = state.returnLevel;
            // Null marks a module without a limiter. The first value goes to returnLevel (the
            // limiter's settings) and the second to sendLevel (its state), the same
            // settings-then-state order as the gate.
            if (returnLevelSource == null) return;
            ConsoleSession.sendLevel(returnLevelSource, sendLevel);
            ConsoleSession.sendLevel(state.sendLevel, returnLevel);
        }

        @Override
        public final void writeAutomixGain(int gain, ProcessorModule channel) {
            List<Channel> automixChannels = SendSyncProcessor.this.automixChannels;
            if (automixChannels == null) {
                return;
            }
            int channelIndex = channel.channelState.index;
            // Channels past the automix member count are skipped, so with 16 members index 16
            // writes nothing.
            if (channelIndex >= automixChannels.size()) {
                return;
            }
            ConsoleSession.sendLevel(automixChannels.get(channelIndex).getOutput(), gain);
        }

        @Override
        public void writePan(int sendLevel, int returnLevel, ProcessorModule channel) {
            ConsoleSession.sendLevel(channel.inputBus, sendLevel);
            ConsoleSession.sendLevel(channel.outputBus, returnLevel);
        }

        @Override
        public final void writeSendMeter(int sendLevel, int returnLevel, ProcessorModule channel) {
            EqualizerBase dynamics = channel.dynamics;
            // Same settings-then-state order as the gate, on the dynamics section.
            if (dynamics != null) {
                ConsoleSession.sendLevel(dynamics.settings, sendLevel);
                ConsoleSession.sendLevel(dynamics.state, returnLevel);
            }
        }
    }

    public final class MeterFieldWriter extends SendValueWriter {

        @Override
        public final void writePan(int sendLevel, int returnLevel, ProcessorModule channel) {
            float inputMeter = ValueCodec.decodeFloat256(sendLevel);
            float outputMeter = ValueCodec.decodeFloat256(returnLevel);
            // Sets values directly instead of going through sendLevel.
            channel.inputBus.setValue(inputMeter);
            // The output shows the input meter when it is above 15.0, so input 20 and output 3
            // give 20, but input 10 and output 3 give 3.
            channel.outputBus.setValue(inputMeter > 15.0F ? inputMeter : outputMeter);
        }
    }

    /**
     * Static because it reads no session state. Only writePan writes anything.
     */
    public static final class PanFieldWriter implements SendFieldVisitor {

        @Override
        public final void writeSendLevel(int sendLevel, int returnLevel, ProcessorModule channel) {
        }

        @Override
        public final void writeSendReturn(int sendLevel, int returnLevel, ProcessorModule channel) {
        }

        @Override
        public final void writeAutomixGain(int gain, ProcessorModule channel) {
        }

        @Override
        public final void writePan(int sendLevel, int returnLevel, ProcessorModule channel) {
            ConsoleSession.sendLevel(channel.sendBus, sendLevel);
            ConsoleSession.sendLevel(channel.returnBus, returnLevel);
        }

        @Override
        public final void writeSendMeter(int sendLevel, int returnLevel, ProcessorModule channel) {
        }
    }

    public interface SendApplier {
        /**
         * Implemented by sendWriter and panWriter, whose apply calls decide which visitor methods
         * run for each module.
         */
        void apply(ByteStream buffer, ProcessorModule channel, SendFieldVisitor visitor);
    }
}
