/*
 * Turns the mixer's bus layout into RgbListMessage entries plus a matching list of modulator
 * bindings, then hands the messages to the device handler. setSelection builds one message with a
 * fixed set of entries per bus and splits it into messages of at most 26 entries. It then creates
 * one ModulatorBinding per entry and records in batchOffsets where each message's bindings start
 * in commands. Each binding pairs a processor module with a stage that scales a float from a
 * SampleSource and writes it to the module's primary or secondary view. setSelection acquires the
 * request lock, and setGroups releases it.
 */
package blob.discovery2;

import blob.dynamicsmixer.DynamicsModule;
import blob.mixsession.MixerBase;
import blob.bandeditor.ListenableModel;
import blob.modulation.Modulator;
import blob.modulation.ModulatorBinding;
import blob.modulation.SampleSource;
import blob.packet2.FloatArrayMessage;
import blob.packet2.MessageHeader;
import blob.packet2.RgbListMessage;
import blob.module.ProcessorModule;
import blob.requests.RequestFactory;
import blob.tm30.TM30Device;
import blob.touchmix.TouchMixModel;

import java.util.ArrayList;

public final class CommandBuilder extends ListenableModel {
    /**
     * Shared float source whose index starts at 0. Each next() consumes one value from values, so
     * values must be set before any binding reads from it.
     */
    public final FloatSource floatSource = new FloatSource();
    public final DynamicsModule context;
    /**
     * Holds the bindings from the last setSelection and is replaced as a whole. Its items follow
     * the message entries in the same order.
     */
    public ArrayList commands = new ArrayList();
    /**
     * Start index in commands for each split message. For example, it is {0, 26} when a first
     * message of 26 entries is followed by a second one.
     */
    public int[] batchOffsets = new int[0];

    public CommandBuilder(DynamicsModule context) {
        super();
        floatSource.index = 0;
        this.context = context;
    }

    /**
     * Writes the next source value to the module's primary view. It is used through
     * ForwardOffsetStage, which supplies the already scaled value.
     */
    public static final class ForwardStep implements Modulator {

        @Override
        public final void advance(SampleSource source, boolean voice) {

        }

        @Override
        public final void render(ProcessorModule module, SampleSource source) {
            module.owner.createPrimaryView(module).setValue(source.next());
        }
    }

    /**
     * Same as ForwardStep, except that it writes to the module's secondary view.
     */
    public static final class BackwardStep implements Modulator {

        @Override
        public final void advance(SampleSource source, boolean voice) {

        }

        @Override
        public final void render(ProcessorModule module, SampleSource source) {
            module.owner.createSecondaryView(module).setValue(source.next());
        }
    }

    /**
     * Wraps a modulator and passes itself as that modulator's source, so the wrapped stage reads
     * value*40-40. An input of 1.0 becomes 0, 0.5 becomes -20 and 0 becomes -40.
     */
    public static final class ForwardOffsetStage implements Modulator, SampleSource {
        public SampleSource next;
        public final Modulator stage;

        public ForwardOffsetStage(Modulator stage) {
            this.stage = stage;
        }

        @Override
        public final void advance(SampleSource source, boolean voice) {

        }

        @Override
        public final void render(ProcessorModule module, SampleSource source) {
            // next must be set before stage.render, because the wrapped stage calls back into
            // next() during that call.
            next = source;
            stage.render(module, this);
        }

        @Override
        public final float next() {
            return next.next() * 40F - 40F;
        }
    }

    /**
     * Scales the source by -40 before the wrapped router renders it, so 0.5 becomes -20 and 1.0
     * becomes -40.
     */
    public static final class NegatedOffsetStage implements Modulator, SampleSource {
        public SampleSource next;
        public final Modulator.ModulatorRouter stage;

        public NegatedOffsetStage(Modulator.ModulatorRouter stage) {
            this.stage = stage;
        }

        @Override
        public final void advance(SampleSource source, boolean voice) {

        }

        @Override
        public final void render(ProcessorModule module, SampleSource source) {
            next = source;
            stage.render(module, this);
        }

        @Override
        public final float next() {
            return next.next() * -40F;
        }
    }

    public static final class FloatSource implements SampleSource {
        public FloatArrayMessage values;
        public int index;

        @Override
        public final float next() {
            // Returns values.values[index] and then advances index. Reading past the end of the
            // array throws ArrayIndexOutOfBoundsException.
            return values.values[index++];
        }
    }

    @Override
    public final void setSelection(int action, int... payload) {
        // acquire runs for every action, before action itself is checked. Only action 1 goes on to
        // build anything.
        if(!((RequestFactory) lock).acquire(action) || action != 1){
            return;
        }
        {
            final var packet = new RgbListMessage(new MessageHeader());
            packet.mode = 1;

            final MixerBase engine = context;
            final TouchMixModel model = (TouchMixModel) engine.model;

            // The first and third constructor arguments reuse the values that the binding loop
            // below tests on entry.red and switches on in entry.blue, so any new entry kind needs
            // a matching case there. Each input channel adds three entries.
            for(int i = 0; i < model.inputBus.count; i++){
                final var entryLevel = new RgbListMessage.RgbEntry(0, i, 1);
                packet.entries.add(entryLevel);
                final var entry3c = new RgbListMessage.RgbEntry(2, i, 1);
                packet.entries.add(entry3c);
                final var entry3h = new RgbListMessage.RgbEntry(5, i, 1);
                packet.entries.add(entry3h);
            }

            for(int i = 0; i < model.auxBus.count; i++){
                final var entryLevel = new RgbListMessage.RgbEntry(0, i, 14);
                packet.entries.add(entryLevel);
                final var entry3c = new RgbListMessage.RgbEntry(10, i, 14);
                packet.entries.add(entry3c);
            }

            // Track and trkRec add their single pair only when they have at least one channel.
            if(model.track.count > 0){
                final var entryLevel = new RgbListMessage.RgbEntry(0, 0, 15);
                packet.entries.add(entryLevel);
                final var entry3c = new RgbListMessage.RgbEntry(10, 0, 15);
                packet.entries.add(entry3c);
            }

            if(model.trkRec.count > 0){
                final var entryLevel = new RgbListMessage.RgbEntry(0, 0, 18);
                packet.entries.add(entryLevel);
                final var entry3c = new RgbListMessage.RgbEntry(10, 0, 18);
                packet.entries.add(entry3c);
            }

            for(int i = 0; i < model.fxReturnBus.count; i++){
                final var entryLevel = new RgbListMessage.RgbEntry(0, i, 8);
                packet.entries.add(entryLevel);
                final var entry3c = new RgbListMessage.RgbEntry(10, i, 8);
                packet.entries.add(entry3c);
            }

            for(int i = 0; i < model.mixBus.count; i++){
                final var entryLevel = new RgbListMessage.RgbEntry(0, i, 2);
                packet.entries.add(entryLevel);
                final var entry3c = new RgbListMessage.RgbEntry(2, i, 2);
                packet.entries.add(entry3c);
            }

            for(int i = 0; i < model.fxSendBus.count; i++){
                final var entryLevel = new RgbListMessage.RgbEntry(0, i, 4);
                packet.entries.add(entryLevel);
                final var entry3c = new RgbListMessage.RgbEntry(2, i, 4);
                packet.entries.add(entry3c);
            }

            for(int i = 0; i < model.stMix.count; i++){
                final var entryFaderFolded = new RgbListMessage.RgbEntry(0, i, 16);
                packet.entries.add(entryFaderFolded);
                final var entryFaderFolded5h = new RgbListMessage.RgbEntry(10, i, 16);
                packet.entries.add(entryFaderFolded5h);
                final var entry3c = new RgbListMessage.RgbEntry(2, i, 16);
                packet.entries.add(entry3c);
            }

            {
                // This last group is always added, so the message holds at least three entries and
                // at least one packet exists below.
                final var entryFaderFolded = new RgbListMessage.RgbEntry(0, 0, 3);
                packet.entries.add(entryFaderFolded);
                final var entryFaderFolded5h = new RgbListMessage.RgbEntry(10, 0, 3);
                packet.entries.add(entryFaderFolded5h);
                final var entry3c = new RgbListMessage.RgbEntry(2, 0, 3);
                packet.entries.add(entry3c);
            }

            // SPLIT PACKET (if needed)
            {
                final var packets = new ArrayList<RgbListMessage>();
                final int entryCount = packet.entries.size();
                // Under 26 entries the original message is used as is. Otherwise it is cut into
                // ceil(count/26) messages, and each mode is the original mode plus the message
                // index. For example, 51 entries become two messages of 26 and 25 entries, with
                // modes 1 and 2.
                if(entryCount < 26){
                    packets.add(packet);
                }else{
                    final float max = 26F;
                    final int packetCount = (int) Math.ceil((entryCount / max));
                    for(int i = 0; i < packetCount; i++){
                        final var msk = new RgbListMessage(new MessageHeader());
                        msk.mode = packet.mode + i;
                        msk.entries.addAll(packet.entries.subList(i * 26, Math.min(entryCount, (i + 1) * 26)));
                        packets.add(msk);
                    }
                }
                // SETUP COMMANDS
                final var tmp = new ArrayList<ModulatorBinding>();
                {
                    // These stages are built once and shared by all bindings. The forward and
                    // backward stages write value*40-40 to the primary or secondary view, and each
                    // negated stage feeds value*-40 to its target router.
                    final var fwStep = new ForwardStep();
                    final var fwOff = new ForwardOffsetStage(fwStep);
                    final var bwStep = new BackwardStep();
                    final var bwOff = new ForwardOffsetStage(bwStep);

                    final var primaryTarget = new Modulator.PrimaryTarget();
                    primaryTarget.enabled = true;
                    final var primaryOffset = new NegatedOffsetStage(primaryTarget);
                    final var secondaryTarget = new Modulator.SecondaryTarget();
                    secondaryTarget.enabled = true;
                    final var secondaryOffset = new NegatedOffsetStage(secondaryTarget);

                    int voiceOffset = 0;
                    final int[] offsets = new int[packets.size()];
                    for(int i = 0; i < packets.size(); i++){
                        // offsets[i] records how many bindings exist before message i. voiceOffset
                        // then grows by the number of bindings that message added.
                        offsets[i] = voiceOffset;
                        final int preSize = tmp.size();
                        for(Object o : packets.get(i).entries){
                            final RgbListMessage.RgbEntry entry = (RgbListMessage.RgbEntry) o;
                            final TouchMixModel m = ((TouchMixModel) engine.model);
                            // Picks the module from the group code in blue plus the index in
                            // green. Code 4 reads context.processors instead of engine.channels,
                            // and an unmatched code yields null.
                            final ProcessorModule e = switch(entry.blue){
                                case 14 -> engine.channels[m.auxBus.offset + entry.green];
                                case 15 -> engine.channels[m.track.offset + entry.green];
                                case 1 -> engine.channels[0 + entry.green];
                                case 2 -> engine.channels[m.mixBus.offset + entry.green];
                                case 3 -> engine.channels[m.extras.offset + entry.green];
                                case 4 -> context.processors[entry.green];
                                case 8 -> engine.channels[m.fxReturnBus.offset + entry.green];
                                case 16 -> engine.channels[m.stMix.offset + entry.green];
                                case 18 -> engine.channels[m.trkRec.offset + entry.green];
                                default -> null;
                            };
                            // Each entry gives at most one binding. Red 0 uses the forward stage,
                            // and red 10 uses the backward stage, with continue skipping the
                            // checks below. Red 2 uses the primary negated stage for code 1 and
                            // the secondary one otherwise, and red 5 uses the secondary negated
                            // stage. Any other red value adds no binding.
                            if(entry.red == 0){
                                tmp.add(new ModulatorBinding(fwOff, e));
                            }
                            if(entry.red == 10){
                                tmp.add(new ModulatorBinding(bwOff, e));
                                continue;
                            }
                            if(entry.red == 2){
                                if(entry.blue == 1){
                                    tmp.add(new ModulatorBinding(primaryOffset, e));
                                }else{
                                    tmp.add(new ModulatorBinding(secondaryOffset, e));
                                }
                            }else if(entry.red == 5){
                                tmp.add(new ModulatorBinding(secondaryOffset, e));
                            }
                        }
                        voiceOffset += tmp.size() - preSize;
                    }
                    batchOffsets = offsets;
                }
                commands = tmp;
                // On the default engine the bindings are kept, but nothing is handed to a device.
                if(engine.isDefaultEngine()){
                    return;
                }
                final var x = (TM30Device) engine.engine.handler;

                x.rotation = new TM30Device.PresetRotation(packets);

                // DELAY COMMAND POLL TIME BASED ON NUMBER OF PACKETS
                final int rate = 70;
                final int maxDelay = 200;
                // The poll period is 200 spread over the messages but never under 70. One message
                // gives 200 and two give 100. Three give round(66.7) = 67, which is raised to 70.
                final int delay = Math.max(rate, Math.round((maxDelay / (float) packets.size())));
                final var poller = x.flusher;
                // The poller is stopped before its period changes and is restarted with the new
                // delay.
                poller.stop();
                poller.timer.periodMs = delay;
                poller.start();
            }
        }
    }

    @Override
    public final void setGroups(int action, int... payload) {
        ((RequestFactory) lock).release(action);
    }
}
