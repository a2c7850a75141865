/*
 * Applies a mixer's state, as it arrives over the connection, to the object model held in
 * currentSource. Each message handler wraps the packet's bytes in a ByteStream, usually inside a
 * LayerStateWriter, and reads fields in a fixed order, writing each decoded value into the
 * matching slot or param. onRawData reads one large dump through a single shared cursor. It
 * advances with reads, fixed skips and absolute readPos resets, and each nested hasSection check
 * lets a later section be read only when every enclosing section was present. startSync sends the
 * opening requests. The other handlers apply smaller packets: meter, blob, settings and mode
 * records.
 */
package blob.driver2;

import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.buffer.ByteStream;
import blob.bytes.FieldList;
import blob.bytes.FieldList.Field;
import blob.chains2.ProcessorChain;
import blob.d4.SettingsCodec;
import blob.console3.ConnectionHandler;
import blob.console3.MessageParser;
import blob.console3.ByteReader;
import blob.console3.ShortReader;
import blob.dispatch2.Registry;
import blob.dynamics2.InsertEffect;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.SinkSection;
import blob.effects.router.SourceSelector;
import blob.equalizer7.EqualizerBase;
import blob.zr.ChannelInfo;
import blob.menu2.MenuItemList;
import blob.metering.KeyFormat;
import blob.mixer11.MixerApp;
import blob.mixer15.ChannelStrip;
import blob.mixer15.SendTrack;
import blob.mixer20.BaseChannel;
import blob.mixer20.Bus;
import blob.mixer27.Channel;
import blob.mixer27.ChannelGroup;
import blob.mixer4.AmmGroup;
import blob.mixer6.MixerModel;
import blob.layout.LayoutStrip;
import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.mixsession.SettingKeys;
import blob.module.ProcessorModule;
import blob.mutegroup.MuteGroupBase;
import blob.packets.BlobPacket;
import blob.param2.BooleanParam;
import blob.param2.FloatParam;
import blob.param2.IntParam;
import blob.pref.EmptyValue;
import blob.preset6.CountedChunk;
import blob.presets7.PresetManager;
import blob.rack.RackBase;
import blob.relay.RelayClient;
import blob.router.MessageRouter;
import blob.routing13.Binding;
import blob.routing13.GroupList;
import blob.routing13.LevelSource;
import blob.routing13.SignalGroup;
import blob.scene3.PayloadRecord;
import blob.scene3.SettingsRecord;
import blob.binding7.Slot;
import blob.surface.SignalGenerator;
import blob.surface.PaflSettings;
import blob.util2.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields of its own. Every handler builds a fresh ByteStream or LayerStateWriter, or
 * reuses the packet's payload, so no read position carries over from one packet to the next.
 */
public final class StateSyncHandler extends ConnectionHandler<MixerApp> {
    /**
     * Requests addresses 7 and 18 on every call. The extra request and the four registrations
     * below run when the storage is invalid, or when it is valid but has zero or two or more
     * targets.
     */
    @Override public final void startSync()
    {
        final RelayClient r = client;
        final MessageRouter c = r.codec;

        r.sendRequest(c.findByAddress(7));
        r.sendRequest(c.findByAddress(18));

        // nothing more to request for a single valid target
        if (!currentSource.connection.mixerSettings.storage.valid || currentSource.connection.mixerSettings.storage.targets.size() != 1) {
            r.sendRequest(c.findByAddress(3));

            final Registry registry = currentSource.registry;
            // The four keys differ only in their first component; the other three components are
            // the same in all of them.
            registry.register(new EmptyValue<>(KeyFormat.keyPath(5910, 255, 255, 65535)));
            registry.register(new EmptyValue<>(KeyFormat.keyPath(5908, 255, 255, 65535)));
            registry.register(new EmptyValue<>(KeyFormat.keyPath(5912, 255, 255, 65535)));
            registry.register(new EmptyValue<>(KeyFormat.keyPath(8484, 255, 255, 65535)));
        }
    }

    @Override
    public final void onMeterPacket(CountedChunk bcp)
    {
        // The packet's count selects the channel. An unknown index returns before any bytes are
        // read.
        final ProcessorModule strip = currentSource.getChannel(bcp.count);
        if (strip == null) return;
        final ByteStream stream = new ByteStream(bcp.data);
        // The first 7 bytes of the chunk precede the property block and are not read.
        stream.skipRead(7);
        final LayerStateWriter writer = new LayerStateWriter(stream, this.currentSource);
        // Properties are written before pushBcState, so the pushed state already includes this
        // packet's values.
        writer.writeProperties(strip);
        writer.pushBcState();
    }

    @Override
    public final void onBlobPacket(BlobPacket bp)
    {
        // Only finish is called on the writer, with the stream positioned at the start of the blob
        // payload.
        final LayerStateWriter writer = new LayerStateWriter(new ByteStream(bp.payload), currentSource);
        writer.finish();
    }

    @Override
    public final void onSettingsPacket(SettingsRecord r)
    {
        // The channel is looked up by the record's baseLevel. A missing channel leaves the record
        // unapplied.
        final ProcessorModule strip = currentSource.getChannel(r.baseLevel);
        if (strip == null) return;
        final InsertEffect[] inserts = strip.inserts;
        // Only the first insert is used. Its getChildSlots must return at least one binding; a
        // second binding is optional.
        if (inserts.length == 0) return;
        final InsertEffect insert = inserts[0];
        Binding[] buses = insert.getChildSlots();
        // Maps peakLevel to the first slot of binding 0 and defaultLevel to its second slot.
        // lowLevel and highLevel go to binding 1 when it exists.
        final Binding bus0 = buses[0];
        bus0.firstSlot().set(r.peakLevel, null);
        bus0.secondSlot().set(r.defaultLevel, null);
        if (buses.length > 1) {
            final Binding bus1 = buses[1];
            bus1.firstSlot().set(r.lowLevel, null);
            bus1.secondSlot().set(r.highLevel, null);
        }
        // The insert node receives midLevel as level and holdTime as balance, whether or not a
        // second binding was present.
        final LevelSource node = insert.insertNode;
        node.level.set(r.midLevel, null);
        node.balance.set(r.holdTime, null);
    }

    @Override
    public final void onRawData(byte[] bytes)
    {
        // pump runs before any parsing, so it runs even for payloads that are later ignored.
        pump();
        // Payloads of 100 bytes or fewer are not parsed at all, but pump above and the
        // completion of a running sync at the end still run.
        if (bytes.length > 100) {
            // This one stream feeds the writer's reads and every skipRead below. Each skip length
            // must match the dump's layout exactly, or every later field is read from the wrong
            // place.
            final ByteStream stream = new ByteStream(bytes);
            final LayerStateWriter writer = new LayerStateWriter(stream, currentSource);
            if (writer.hasSection(2)) {
                final ProcessorModule[] channels = currentSource.channels;
                final ArrayList<PreampControl> preamps = currentSource.headampChannels;
                // Input channels follow each other directly, with no gap between them, unlike the
                // buses below.
                for (int i = 0; i < currentSource.model.inputBus.count; i++) {
                    writer.writeProperties(channels[i]);
                }
                // base is reused for every bus. A bus's channels are channels[offset + i] for i
                // below its count.
                int base = currentSource.model.auxBus.offset;
                for (int i = 0; i < currentSource.model.auxBus.count; i++) {
                    writer.writeProperties(channels[i + base]);
                    stream.skipRead(456);
                }

                // A fixed block between the aux and FX-return channels is passed over unread.
                stream.skipRead(11856);

                base = currentSource.model.fxReturnBus.offset;
                for (int i = 0; i < currentSource.model.fxReturnBus.count; i++) {
                    writer.writeProperties(channels[i + base]);
                    stream.skipRead(456);
                }

                stream.skipRead(1824);

                base = currentSource.model.mixBus.offset;
                for (int i = 0; i < currentSource.model.mixBus.count; i++) {
                    writer.writeProperties(channels[i + base]);
                    // Only mix buses at or above offsetA are followed by a 456-byte gap. With
                    // offsetA 8 and 16 mix buses, buses 0–7 have no gap and 8–15 do, which adds 8
                    // × 456 = 3648 bytes.
                    if (i >= ((LayoutStrip) currentSource.model).offsetA) {
                        stream.skipRead(456);
                    }
                }
                stream.skipRead(2736);

                // The main bus is a single channel at mainBus.offset, followed by one 456-byte
                // gap.
                writer.writeProperties(channels[currentSource.model.mainBus.offset]);
                stream.skipRead(456);

                // addField places a field at a given offset within the record: a short at 24, a
                // byte at 448 and an empty field at 456. layout(stream) then reads the record and
                // fills fSource and fActive.
                final FieldList<ByteStream> prefFields = new FieldList<>();
                final Field<Integer, ByteStream> fSource = prefFields.addField(24, writer.shortReader);
                final Field<Integer, ByteStream> fActive = prefFields.addField(448, writer.byteReader);
                prefFields.addField(456, writer.emptyReader);

                prefFields.layout(stream);
                final PaflSettings prefs = (PaflSettings) currentSource.document.getTypedContainer(SettingKeys.preferencesKey);
                // The record is laid out before this check, so the cursor advances the same amount
                // whether or not the preferences container exists.
                if (prefs != null) {
                    final FloatParam delay = prefs.delay;
                    MessageParser.sendFloat(fSource.value, delay);
                    final Slot<Integer> sourceTap = prefs.sourceTap;
                    final Integer activeTap = fActive.value;
                    if (sourceTap != null) {
                        // The active tap value is applied only when the preferences expose a
                        // sourceTap slot.
                        sourceTap.set(activeTap, null);
                    }
                }
                stream.skipRead(456);

                base = currentSource.model.fxSendBus.offset;
                for (int i = 0; i < currentSource.model.fxSendBus.count; i++) {
                    writer.writeProperties(channels[i + base]);
                    stream.skipRead(456);
                }

                stream.skipRead(3648);

                // Matrix channels are read back to back, with no gap after each one.
                final Bus matrix = currentSource.model.matrixBus;
                base = matrix.offset;
                for (int i = 0; i < matrix.count; i++) {
                    writer.writeProperties(channels[i + base]);
                }
                // Pushed after every bus's properties are read and before the optional DCA
                // section, so this call runs even when the dump ends here.
                writer.pushBcState();
                if (writer.hasSection(3)) {
                    final Bus dcaBus = this.currentSource.model.dcaBus;
                    for (int i = 0; i < dcaBus.count; i++) {
                        // A new field list is built for each DCA. It holds a byte at the start, a
                        // short at 4, then an appended byte and string, and an empty field at 20.
                        final FieldList<ByteStream> fields = new FieldList<>();
                        final Field<Integer,  ByteStream> sourceField = fields.appendField(writer.byteReader);
                        final Field<Integer, ByteStream> faderField = fields.addField(4, writer.shortReader);
                        final Field<Integer,  ByteStream> flagsField = fields.appendField(writer.byteReader);
                        final Field<String,  ByteStream> nameField = fields.appendField(writer.stringReader);
                        fields.addField(20, writer.emptyReader);

                        fields.layout(stream);
                        final ProcessorModule dca = currentSource.channels[dcaBus.offset + i];
                        dca.settings.getSourceSelect().set(sourceField.value, null);
                        dca.settings.getName().set(nameField.value, null);

                        final Slot<Float> fader = dca.main.fader;
                        MessageParser.sendFloat(faderField.value, fader);
                        // The DCA is on when bit 0 of flags is clear. Flags 0 gives on, and flags
                        // 1 gives off.
                        dca.main.on.set(!SettingsCodec.testBit(flagsField.value, 0), null);
                    }
                    if (writer.hasSection(4)) {
                        // The mute record layout is built once and laid out again for each mute
                        // group. Each layout overwrites fieldMute and label from the current
                        // cursor, so the groups are read in currentSource.muteGroups order.
                        final FieldList<ByteStream> muteFields = new FieldList<>();
                        final Field<Integer, ByteStream> fieldMute = muteFields.addField(4, writer.byteReader);
                        final Field<String, ByteStream> label = muteFields.appendField(writer.stringReader);
                        muteFields.addField(20, writer.emptyReader);

                        for (final MuteGroupBase mutegroup : currentSource.muteGroups) {
                            muteFields.layout(stream);
                            final Slot<Boolean> muteParam = mutegroup.muteParam;
                            MessageParser.sendIntAsBool(fieldMute.value, muteParam);
                            mutegroup.labelParam.set(label.value, null);
                        }
                        if (writer.hasSection(5)) {
                            final MixerModel layout = currentSource.model;
                            final Bus mixBus = layout.mixBus;
                            final Bus fxSendBus = layout.fxSendBus;
                            final Bus matrixBus = layout.matrixBus;

                            // Frames are written for the input and aux buses, then for the FX
                            // returns after a fixed gap.
                            writer.writeFrames(layout.inputBus);
                            writer.writeFrames(currentSource.model.auxBus);
                            stream.skipRead(5408);
                            writer.writeFrames(currentSource.model.fxReturnBus);
                            stream.skipRead(832);

                            for (int i = 0; i < mixBus.count; i++) {
                                final ChannelStrip strip = currentSource.channels[mixBus.offset + i].main;
                                // The sends array holds one send per mix bus first, then one per
                                // matrix bus.
                                final SendTrack[] tracks = strip.sends;
                                // The writer's shared stripFields list is reused for every send
                                // rather than built afresh.
                                final FieldList<ByteStream> bindings = writer.stripFields;

                                for (int j = 0; j < mixBus.count; j++) {
                                    writer.writeSend(tracks[j], bindings);
                                }
                                stream.skipRead(48);
                                // The fader is read as a short and the pan as the byte after it.
                                // This order is fixed by the record.
                                MessageParser.sendFloat(stream.readShort(), strip.fader);
                                MessageParser.sendFloat(stream.readByte(), strip.pan);
                                stream.skipRead(77);
                                for (int j = 0; j < matrixBus.count; j++) {
                                    // Matrix sends follow the mix sends in the array. With 16 mix
                                    // buses and 6 matrices, they are tracks[16] through
                                    // tracks[21].
                                    writer.writeSend(tracks[mixBus.count + j], bindings);
                                }
                                stream.skipRead(16);

                                // Uses the same offsetA rule as the property pass above, here with
                                // a 208-byte gap.
                                if (i >= ((LayoutStrip) currentSource.model).offsetA) {
                                    stream.skipRead(208);
                                }
                            }
                            stream.skipRead(96);
                            stream.skipRead(1248);

                            // The start of the main-bus record is remembered so the cursor can be
                            // set to its end absolutely.
                            int blockStart = stream.readPos;
                            final ChannelStrip mainStrip = currentSource.channels[currentSource.model.mainBus.offset].main;
                            final SendTrack[] mainSends = mainStrip.sends;
                            final Slot<Float> mainFader = mainStrip.fader;

                            MessageParser.sendFloat(stream.readShort(), mainFader);
                            stream.skipRead(78);
                            // The main strip's matrix sends start at index 0 of its sends array,
                            // unlike the mix buses, whose matrix sends follow their mix sends.
                            for (int i = 0; i < matrixBus.count; i++) {
                                writer.writeSend(mainSends[i], writer.stripFields);
                            }
                            // The main bus record is taken as 832 bytes from blockStart. The position is
                            // therefore set absolutely, whatever the fader and matrix sends
                            // actually consumed.
                            stream.readPos = blockStart + 832;

                            // Each FX send takes 416 bytes from its own start. Only the leading
                            // fader short is read, and the rest is passed over by the absolute
                            // reset.
                            for (int i = 0; i < fxSendBus.count; i++) {
                                final ProcessorModule fxSend = currentSource.channels[fxSendBus.offset + i];
                                blockStart = stream.readPos;
                                MessageParser.sendFloat(stream.readShort(), fxSend.main.fader);

                                stream.readPos = blockStart + 416;
                            }

                            stream.skipRead(1664);
                            // Each matrix channel's record is 208 bytes, and only the fader at its
                            // start is read.
                            for (int i = 0; i < matrixBus.count; i++) {
                                final ProcessorModule matrixChannel = currentSource.channels[matrixBus.offset + i];
                                blockStart = stream.readPos;
                                MessageParser.sendFloat(stream.readShort(), matrixChannel.main.fader);
                                stream.readPos = blockStart + 208;
                            }

                            if (writer.hasSection(6)) {
                                blockStart = stream.readPos;
                                if (!preamps.isEmpty()) {
                                    // i and j advance together over the first offsetB entries of
                                    // preamps. The list must therefore hold at least offsetB
                                    // entries, or get(j) throws.
                                    for (int i = 0, j = 0; i < ((LayoutStrip) currentSource.model).offsetB; i++, j++) {
                                        writer.writeTransform(preamps.get(j));
                                    }
                                    // After the first offsetB preamps, reading continues at blockStart +
                                    // 148 however much they consumed. When the preamp list is
                                    // empty, nothing in this block is read and the position stays
                                    // at blockStart.
                                    stream.readPos = blockStart + 148;

                                    // The preamps of group 2 follow at blockStart + 148 and are
                                    // read in the group's item order.
                                    for (final PreampControl preamp : (List<PreampControl>) this.currentSource.findGroup(2).items) {
                                        writer.writeTransform(preamp);
                                    }
                                }

                                if (writer.hasSection(7)) {
                                    // Only input and aux channels carry this insert record. Mix,
                                    // main and matrix channels are read below through
                                    // buildAndApply.
                                    final BaseChannel[] buses = {currentSource.model.inputBus, currentSource.model.auxBus};

                                    for (int i = 0; i < buses.length; i++) {
                                        for (final ProcessorModule channel : (List<ProcessorModule>) MixerBase.channelsInRange(buses[i],
                                                currentSource.channels)) {
                                            // The record holds five appended shorts: left source,
                                            // right source, two named fields and the key source.
                                            // Next come a named short at 16 and an empty field
                                            // that ends at 48 for stereo channels or 24 for mono
                                            // ones.
                                            final FieldList<ByteStream> insertFields = new FieldList<>();
                                            final Field<Integer, ByteStream> fLinSrc = insertFields.appendField(
                                                    writer.shortReader);
                                            final Field<Integer, ByteStream> fRinSrc = insertFields.appendField(
                                                    writer.shortReader);

                                            // These fields are kept only by name in insertFields.
                                            // applyInsertState receives the whole list, so it can
                                            // reach them.
                                            insertFields.appendField(writer.shortReader).name = "isi";
                                            insertFields.appendField(writer.shortReader).name = "isg";
                                            final Field<Integer, ByteStream> keySourceField = insertFields.appendField(
                                                    writer.shortReader);
                                            insertFields.addField(16, writer.shortReader).name = "cs";

                                            insertFields.addField((channel.channelState.target.stereo ? 2 : 1) * 24,
                                                    writer.emptyReader);

                                            insertFields.layout(stream);

                                            final EqualizerBase gate = channel.gate;
                                            if (gate != null) {
                                                if (keySourceField.value == 0) {
                                                    // A stored key source of zero is replaced by the
                                                    // channel's own index before it is applied. The field
                                                    // itself is overwritten, so rangeSync below also
                                                    // sees the replacement.
                                                    keySourceField.value = channel.channelState.index;
                                                }
                                                final Slot<Integer> filterSource = gate.getFilter().getSource();
                                                final Integer keySource = keySourceField.value;
                                                if (filterSource != null) {
                                                    filterSource.set(keySource, null);
                                                }
                                            }
                                            final SinkSection[] taps = channel.settings.taps;
                                            if (taps.length > 0) {
                                                // Only the first source of the first tap is written.
                                                // The right source goes to the first slot and the
                                                // left source to the second.
                                                final Binding sink = taps[0].sources[0];

                                                sink.firstSlot().set(fRinSrc.value, null);
                                                sink.secondSlot().set(fLinSrc.value, null);
                                            }

                                            // This runs for every channel, even one without a gate or
                                            // sinks, because the field list has already been read.
                                            LayerStateWriter.applyInsertState(channel, insertFields);
                                        }
                                    }
                                    stream.skipRead(632);
                                    final List<?> mixChannels = MixerBase.channelsInRange(
                                            currentSource.model.mixBus, currentSource.channels);

                                    // Mix buses at or above offsetA are passed true. The main bus
                                    // is always passed true and matrices are passed false.
                                    for (int i = 0; i < mixChannels.size(); i++) {
                                        writer.buildAndApply((ProcessorModule) mixChannels.get(i),
                                                i >= ((LayoutStrip) currentSource.model).offsetA);
                                    }
                                    writer.buildAndApply(currentSource.channels[currentSource.model.mainBus.offset], true);
                                    for (final ProcessorModule matrixModule : (List<ProcessorModule>) MixerBase.channelsInRange(
                                            currentSource.model.matrixBus, currentSource.channels)) {
                                        writer.buildAndApply(matrixModule, false);
                                    }
                                    stream.skipRead(680);
                                    if (currentSource.routing7 != null) {
                                        final GroupList<LevelSource> inputPorts = currentSource.routing7.inputPorts;
                                        final SignalGroup<LevelSource> firstGroup = inputPorts.getGroup(1);
                                        // The region for group 1 holds 20 entries. Each entry the
                                        // group lacks is skipped as 4 bytes, so a group of 16
                                        // ports skips 16 bytes after its own entries.
                                        final int unusedSlots = 20 - firstGroup.channels.size();

                                        for (final LevelSource port : firstGroup.channels) {
                                            writer.writeSizes(port);
                                        }
                                        stream.skipRead(unusedSlots * 4);
                                        stream.skipRead(280);

                                        // Groups 3, 4 and 5 follow one another with no padding,
                                        // each read in the group's channel order.
                                        final SignalGroup<LevelSource> xlrTags = inputPorts.getGroup(3);
                                        for (final LevelSource port : xlrTags.channels) {
                                            writer.writeSizes(port);
                                        }

                                        final SignalGroup<LevelSource> t6Tags = inputPorts.getGroup(4);
                                        for (final LevelSource port : t6Tags.channels) {
                                            writer.writeSizes(port);
                                        }

                                        final SignalGroup<LevelSource> trsTags = inputPorts.getGroup(5);
                                        for (final LevelSource port : trsTags.channels) {
                                            writer.writeSizes(port);
                                        }

                                        final SignalGroup<LevelSource> pairedGroup = inputPorts.getGroup(22);

                                        // channels of this group are read in pairs
                                        for (int i = 0; i < pairedGroup.channels.size(); i++) {
                                            // Each pair record holds four shorts: first balance,
                                            // first level, second balance and second level. An
                                            // empty field at 16 follows them.
                                            final FieldList<ByteStream> pairFields = new FieldList<>();
                                            final Field<Integer, ByteStream> firstBalance = pairFields.appendField(
                                                    writer.shortReader);
                                            final Field<Integer, ByteStream> firstLevel = pairFields.appendField(
                                                    writer.shortReader);

                                            final Field<Integer, ByteStream> secondBalance = pairFields.appendField(
                                                    writer.shortReader);
                                            final Field<Integer, ByteStream> secondLevel = pairFields.appendField(
                                                    writer.shortReader);
                                            pairFields.addField(16, writer.emptyReader);
                                            pairFields.layout(stream);

                                            final LevelSource first = pairedGroup.channels.get(i);
                                            final LevelSource second = pairedGroup.channels.get(i + 1);
                                            first.level.set(firstLevel.value, null);
                                            first.balance.set(firstBalance.value, null);

                                            second.level.set(secondLevel.value, null);
                                            second.balance.set(secondBalance.value, null);
                                            i++;
                                        }
                                    }
                                    if (writer.hasSection(8)) {
                                        // Fields sit at these offsets: shorts at 2 and 4, bytes at
                                        // 6 and 7, and shorts at 18 and 24. They are all read
                                        // before the null checks, so the cursor advances whether
                                        // or not a generator or preferences exist.
                                        final FieldList<ByteStream> fields = new FieldList<>();
                                        final Field<Integer, ByteStream> iPrimary = fields.addField(2, writer.shortReader);
                                        final Field<Integer, ByteStream> iSecondary = fields.appendField(writer.shortReader);
                                        final Field<Integer, ByteStream> muteField = fields.addField(6, writer.byteReader);
                                        final Field<Integer, ByteStream> waveformField = fields.appendField(
                                                writer.byteReader);
                                        final Field<Integer, ByteStream> paflLevel = fields.addField(18, writer.shortReader);
                                        final Field<Integer, ByteStream> paflFlags = fields.addField(24, writer.shortReader);

                                        fields.layout(stream);
                                        // When the writer has no state listener, the generator
                                        // values read above are not applied.
                                        final SignalGenerator generator = writer.stateListener;

                                        if (generator != null) {
                                            final FloatParam gain = generator.gain;
                                            MessageParser.sendFloat(iPrimary.value, gain);
                                            final FloatParam level = generator.level;
                                            MessageParser.sendFloat(iSecondary.value, level);
                                            final BooleanParam mute = generator.mute;
                                            MessageParser.sendIntAsBool(muteField.value, mute);
                                            final IntParam waveform = generator.waveform;
                                            final Integer waveformValue = waveformField.value;
                                            if (waveform != null) {
                                                waveform.set(waveformValue, null);
                                            }
                                        }

                                        final PaflSettings pafl = (PaflSettings) currentSource.document.getTypedContainer(SettingKeys.preferencesKey);
                                        if (pafl != null) {
                                            MessageParser.sendFloat(paflLevel.value, pafl.level);
                                            // Bits 1 to 7 of paflFlags map one-to-one onto these flags,
                                            // and bit 0 is not read here.
                                            MessageParser.sendBoolean(pafl.additive, SettingsCodec.testBit(paflFlags.value, 1));
                                            MessageParser.sendBoolean(pafl.selFollowPafl, SettingsCodec.testBit(paflFlags.value, 2));
                                            MessageParser.sendBoolean(pafl.paflFollowMix, SettingsCodec.testBit(paflFlags.value, 3));
                                            MessageParser.sendBoolean(pafl.aflOutput, SettingsCodec.testBit(paflFlags.value, 4));
                                            MessageParser.sendBoolean(pafl.aflInput, SettingsCodec.testBit(paflFlags.value, 5));
                                            MessageParser.sendBoolean(pafl.inputOverrideMix, SettingsCodec.testBit(paflFlags.value, 6));
                                            MessageParser.sendBoolean(pafl.lrToPafl, SettingsCodec.testBit(paflFlags.value, 7));
                                        }

                                        if (writer.hasSection(10)) {
                                            // Four bytes before the preset flag byte are not read.
                                            stream.skipRead(4);
                                            final byte presetFlags = stream.readByte();
                                            final PresetManager pm = currentSource.dataStore.get(PresetManager.class);
                                            // Bits 0 to 3 of the flag byte go to the preamp, name,
                                            // colour and HPF slots in that order. A flag byte of 5
                                            // sets preamp and colour true and the other two false.
                                            Boolean v = SettingsCodec.testByteBit(presetFlags, 0);
                                            BooleanParam slot = pm.slots.preampSlot;
                                            slot.set(v, null);
                                            v = SettingsCodec.testByteBit(presetFlags, 1);
                                            slot = pm.slots.nameSlot;
                                            slot.set(v, null);
                                            v = SettingsCodec.testByteBit(presetFlags, 2);
                                            slot = pm.slots.colorSlot;
                                            slot.set(v, null);
                                            v = SettingsCodec.testByteBit(presetFlags, 3);
                                            slot = pm.slots.hpfSlot;
                                            slot.set(v, null);
                                            stream.skipRead(12);
                                            // Masking with 255 turns the signed byte into 0–255
                                            // before the bit test. Bit 5 chooses between selection
                                            // 1 and selection 0.
                                            final int monoFlags = stream.readByte() & 255;
                                            final int mono = SettingsCodec.testBit(monoFlags, 5) ? 1 : 0;
                                            final MenuItemList sends = currentSource.sends;

                                            if (sends != null) {
                                                MessageParser.sendInt(mono, sends.getSelectionObservable());
                                            }
                                            if (writer.hasSection(12)) {
                                                final EffectRack rack = currentSource.effects;
                                                if (rack != null) {
                                                    // The start of the effect block is remembered so
                                                    // each module's slot can be measured from it.
                                                    blockStart = stream.readPos;
                                                    final EffectModule[] modules = rack.modules;

                                                    for (int i = 0; i < modules.length; i++) {
                                                        // Each effect module owns a 240-byte slot measured
                                                        // from blockStart. A chain that reads more or less than its
                                                        // slot therefore cannot shift the next one. For
                                                        // example, module 3 starts at blockStart + 720.
                                                        stream.readPos = blockStart + (i * 240);
                                                        writer.readDeviceInfo((ProcessorChain) modules[i]);
                                                    }
                                                }
                                                if (writer.hasSection(13)) {
                                                    stream.skipRead(8);
                                                    // Bit i of onMask switches automix member i. Member
                                                    // 2 is on when bit 2, value 4, is set.
                                                    final int onMask = (int) stream.readInt();

                                                    stream.skipRead(4);
                                                    // 32 level shorts are read in order, one for each
                                                    // member index.
                                                    final int[] tslevels = new int[32];

                                                    for (int j = 0; j < tslevels.length; j++) {
                                                        tslevels[j] = stream.readShort();
                                                    }
                                                    stream.skipRead(37);
                                                    // The stored flag means disabled, so the group's
                                                    // enabled slot receives its inverse.
                                                    final boolean disabled = stream.readBool();
                                                    final AmmGroup automix = (AmmGroup) currentSource.document.findNode("automix");
                                                    if (automix != null) {
                                                        // Only the first child group of the automix node is
                                                        // updated.
                                                        final ChannelGroup group = automix.children4[0];

                                                        group.getEnabled().set(!disabled, null);
                                                        final List<Channel> members = group.getMembers();
                                                        // Member i receives tslevels[i] as its weight and
                                                        // bit i of onMask as its on state.
                                                        for (int i = 0; i < members.size(); i++) {
                                                            final Channel member = members.get(i);
                                                            final Slot<Float> weight = member.getTyped(
                                                                    ParamKeys.AmmKeys.WEIGHT);

                                                            MessageParser.sendFloat(tslevels[i], weight);
                                                            member.getTyped(ParamKeys.ON).set(SettingsCodec.testBit(onMask, i), null);
                                                        }
                                                    }

                                                    // The 430 bytes after the automix block are passed
                                                    // over before finish is called.
                                                    stream.skipRead(430);
                                                    writer.finish();
                                                    stream.skipRead(600);
                                                    final EffectRack effectRack = currentSource.effects;
                                                    if (effectRack != null) {
                                                        // The effect rack's bound is read 600 bytes after
                                                        // finish and stored as a float.
                                                        effectRack.bound.set((float) stream.readShort(), null);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The running sync is completed however far the section chain got.
        if (this.running) this.complete();
    }

    @Override
    public final void onModePacket(PayloadRecord packet)
    {
        // process runs before kindB is checked. Kind 8 is an effect-module record, and kinds 1 and
        // 3–7 are channel property blocks. Any other kind is only processed.
        packet.process();
        if (packet.kindB == 8) {
            final ByteStream bytes = packet.payload;
            final ByteReader byteReader = new ByteReader();
            final ShortReader shortReader = new ShortReader();
            final FieldList<ByteStream> fields = new FieldList<>();

            final Field<Integer, ByteStream> tls = fields.addField(0, shortReader);
            tls.name = "l";
            final Field<Integer, ByteStream> css = fields.appendField(byteReader);
            css.name = "p";
            final Field<Integer, ByteStream> gge = fields.appendField(byteReader);
            gge.name = "f";
            for (final ChannelInfo unit : this.currentSource.createFxUnits()) {
                final SignalGenerator generator = (SignalGenerator) unit;
            }
            final byte index = packet.kindA;
            int mode;

            final EffectRack rack = currentSource.effects;
            if (rack != null) {
                final EffectModule[] modules = rack.modules;
                // packet.kindA is a signed byte, so indices above 127 arrive negative. They are
                // rejected here along with indices past the rack size.
                if (index >= 0 && index < modules.length) {
                    final RackBase module = (RackBase) modules[index];
                    bytes.readByte();
                    // One byte is passed over, then the mode is read as an unsigned byte and
                    // stored in modSource.
                    mode = bytes.readByte() & 255;

                    module.modSource.set(mode, null);
                    // The 20-byte name field is cut at its first NUL byte.
                    module.name = StringUtils.cutAtNul(new String(bytes.readBytes(20)));
                    for (int i = 0; i < module.params2.length; i++) {
                        // One short is read for each entry of params2, in array order, and
                        // transferred as a float.
                        module.params2[i].transfer((float) bytes.readShort(), null, module.params2[i]);
                    }
                }
            }
        } else if (packet.kindB == 1 || packet.kindB == 3 || packet.kindB == 4 || packet.kindB == 5 || packet.kindB == 6 || packet.kindB == 7) {
            // kindA selects the channel. The payload position is remembered before the 4-byte
            // header is skipped, so the block can be read again from its start.
            final byte src = packet.kindA;
            final int start = packet.payload.readPos;
            packet.payload.skipRead(4);
            final ProcessorModule channel = this.currentSource.getChannel(src);
            if (channel != null) {
                final LayerStateWriter writer = new LayerStateWriter(packet.payload, currentSource);

                writer.writeProperties(channel);
                // Short-circuit evaluation means the trailing bool is read only for kind 1, so
                // other kinds leave that byte unread.
                if (packet.kindB == 1 && packet.payload.readBool()) {
                    // A true flag rewinds to the start of the packet. The same bytes are then read
                    // again as a preamp transform for the channel's selected source.
                    packet.payload.readPos = start;
                    final SourceSelector selector = new SourceSelector(0, 0, this.currentSource, channel);
                    final PreampControl pc = selector.get();

                    // When the selector yields no preamp, the rewound bytes are not read again.
                    if (pc != null) {
                        writer.writeTransform(pc);
                    }
                }
            }
        }
    }

    public StateSyncHandler(RelayClient r)
    {
        // Passes the relay client to ConnectionHandler.
        super(r);
    }
}
