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
 * Applies mixer state from incoming packets to the modules, groups and settings of currentSource.
 * Nearly every read is positional on a ByteStream, so each skip length and each field order must
 * match the payload exactly.
 */
public final class StateSyncHandler extends ConnectionHandler<MixerApp> {
    @Override public final void startSync()
    {
        final RelayClient r = client;
        final MessageRouter c = r.codec;

        // Requests 7 and 18 go out on every sync.
        r.sendRequest(c.findByAddress(7));
        r.sendRequest(c.findByAddress(18));

        // nothing more to request for a single valid target
        if (!currentSource.connection.mixerSettings.storage.valid || currentSource.connection.mixerSettings.storage.targets.size() != 1) {
            r.sendRequest(c.findByAddress(3));

            final Registry registry = currentSource.registry;
            // Placeholder values are registered for these keys only in this branch, together with
            // request 3.
            registry.register(new EmptyValue<>(KeyFormat.keyPath(5910, 255, 255, 65535)));
            registry.register(new EmptyValue<>(KeyFormat.keyPath(5908, 255, 255, 65535)));
            registry.register(new EmptyValue<>(KeyFormat.keyPath(5912, 255, 255, 65535)));
            registry.register(new EmptyValue<>(KeyFormat.keyPath(8484, 255, 255, 65535)));
        }
    }

    @Override
    public final void onMeterPacket(CountedChunk bcp)
    {
        final ProcessorModule strip = currentSource.getChannel(bcp.count);
        // A packet for an unknown module index is dropped without reading its data.
        if (strip == null) return;
        final ByteStream bub = new ByteStream(bcp.data);
        // Seven header bytes come before the module properties.
        bub.skipRead(7);
        final LayerStateWriter writer = new LayerStateWriter(bub, this.currentSource);
        writer.writeProperties(strip);
        writer.pushBcState();
    }

    @Override
    public final void onBlobPacket(BlobPacket bp)
    {
        // The whole payload is handed to the writer's finish step, with no header skipped.
        final LayerStateWriter writer = new LayerStateWriter(new ByteStream(bp.payload), currentSource);
        writer.finish();
    }

    @Override
    public final void onSettingsPacket(SettingsRecord r)
    {
        final ProcessorModule strip = currentSource.getChannel(r.baseLevel);
        if (strip == null) return;
        final InsertEffect[] rsecs = strip.inserts;
        // Only the first insert is used. Its getChildSlots must return at least one binding; a
        // second binding is optional.
        if (rsecs.length == 0) return;
        final InsertEffect sec = rsecs[0];
        Binding[] buses = sec.getChildSlots();
        final Binding bus0 = buses[0];
        // Values are applied with a null second argument, as everywhere else in this handler.
        bus0.firstSlot().set(r.peakLevel, null);
        bus0.secondSlot().set(r.defaultLevel, null);
        if (buses.length > 1) {
            final Binding bus1 = buses[1];
            bus1.firstSlot().set(r.lowLevel, null);
            bus1.secondSlot().set(r.highLevel, null);
        }
        final LevelSource lv = sec.insertNode;
        lv.level.set(r.midLevel, null);
        lv.balance.set(r.holdTime, null);
    }

    @Override
    public final void onRawData(byte[] bytes)
    {
        // The frame begins before the length check, so even an ignored payload opens a frame.
        pump();
        // Payloads of 100 bytes or fewer are not parsed at all, but pump above and the
        // completion of a running sync at the end still run.
        if (bytes.length > 100) {
            final ByteStream bub = new ByteStream(bytes);
            final LayerStateWriter writer = new LayerStateWriter(bub, currentSource);
            if (writer.hasSection(2)) {
                final ProcessorModule[] regs = currentSource.channels;
                final ArrayList<PreampControl> impeditas = currentSource.headampChannels;
                // From here the stream position is the only link between bytes and modules.
                // Changing one skip length or read width shifts every later value. The sections
                // are nested, so a later section is only checked when all earlier ones are
                // present.
                for (int i = 0; i < currentSource.model.inputBus.count; i++) {
                    writer.writeProperties(regs[i]);
                }
                int base = currentSource.model.auxBus.offset;
                for (int i = 0; i < currentSource.model.auxBus.count; i++) {
                    writer.writeProperties(regs[i + base]);
                    bub.skipRead(456);
                }

                bub.skipRead(11856);

                base = currentSource.model.fxReturnBus.offset;
                for (int i = 0; i < currentSource.model.fxReturnBus.count; i++) {
                    writer.writeProperties(regs[i + base]);
                    bub.skipRead(456);
                }

                bub.skipRead(1824);

                base = currentSource.model.mixBus.offset;
                for (int i = 0; i < currentSource.model.mixBus.count; i++) {
                    writer.writeProperties(regs[i + base]);
                    // Only mix buses from offsetA onward carry the extra 456-byte tail. The ones
                    // before it are packed back to back.
                    if (i >= ((LayoutStrip) currentSource.model).offsetA) {
                        bub.skipRead(456);
                    }
                }
                bub.skipRead(2736);

                writer.writeProperties(regs[currentSource.model.mainBus.offset]);
                bub.skipRead(456);

                final FieldList<ByteStream> fieldz = new FieldList<>();
                final Field<Integer, ByteStream> fSource = fieldz.addField(24, writer.shortReader);
                final Field<Integer, ByteStream> fActive = fieldz.addField(448, writer.byteReader);
                fieldz.addField(456, writer.emptyReader);

                // The fields are read before the preferences are looked up. The stream therefore
                // advances by the same amount whether or not preferences exist.
                fieldz.layout(bub);
                final PaflSettings s = (PaflSettings) currentSource.document.getTypedContainer(SettingKeys.preferencesKey);
                if (s != null) {
                    final FloatParam l = s.delay;
                    MessageParser.sendFloat(fSource.value, l);
                    final Slot<Integer> c = s.sourceTap;
                    final Integer d = fActive.value;
                    if (c != null) {
                        c.set(d, null);
                    }
                }
                bub.skipRead(456);

                base = currentSource.model.fxSendBus.offset;
                for (int i = 0; i < currentSource.model.fxSendBus.count; i++) {
                    writer.writeProperties(regs[i + base]);
                    bub.skipRead(456);
                }

                bub.skipRead(3648);

                final Bus mtr = currentSource.model.matrixBus;
                base = mtr.offset;
                for (int i = 0; i < mtr.count; i++) {
                    writer.writeProperties(regs[i + base]);
                }
                writer.pushBcState();
                if (writer.hasSection(3)) {
                    final Bus dcb = this.currentSource.model.dcaBus;
                    for (int i = 0; i < dcb.count; i++) {
                        final FieldList<ByteStream> fields = new FieldList<>();
                        final Field<Integer,  ByteStream> updt = fields.appendField(writer.byteReader);
                        final Field<Integer, ByteStream> ilv = fields.addField(4, writer.shortReader);
                        final Field<Integer,  ByteStream> isinks = fields.appendField(writer.byteReader);
                        final Field<String,  ByteStream> cut = fields.appendField(writer.stringReader);
                        fields.addField(20, writer.emptyReader);

                        // A fresh field list is built for every DCA, so each one consumes its own
                        // record.
                        fields.layout(bub);
                        final ProcessorModule ud = currentSource.channels[dcb.offset + i];
                        ud.settings.getSourceSelect().set(updt.value, null);
                        ud.settings.getName().set(cut.value, null);

                        final Slot<Float> lvQuarzfrequenz = ud.main.fader;
                        MessageParser.sendFloat(ilv.value, lvQuarzfrequenz);
                        // Bit 0 set means the DCA is off, so "on" is the negation of that bit.
                        ud.main.on.set(!SettingsCodec.testBit(isinks.value, 0), null);
                    }
                    if (writer.hasSection(4)) {
                        final FieldList<ByteStream> luxius = new FieldList<>();
                        final Field<Integer, ByteStream> fieldMute = luxius.addField(4, writer.byteReader);
                        final Field<String, ByteStream> label = luxius.appendField(writer.stringReader);
                        luxius.addField(20, writer.emptyReader);

                        for (final MuteGroupBase mutegroup : currentSource.muteGroups) {
                            // One field list is laid out again for each mute group. Each group
                            // reads the next record of the same shape, and the field values from
                            // the previous group are overwritten.
                            luxius.layout(bub);
                            final Slot<Boolean> lux = mutegroup.muteParam;
                            MessageParser.sendIntAsBool(fieldMute.value, lux);
                            mutegroup.labelParam.set(label.value, null);
                        }
                        if (writer.hasSection(5)) {
                            final MixerModel layout = currentSource.model;
                            final Bus mixBus = layout.mixBus;
                            final Bus fxSendBus = layout.fxSendBus;
                            final Bus matrixBus = layout.matrixBus;

                            writer.writeFrames(layout.inputBus);
                            writer.writeFrames(currentSource.model.auxBus);
                            bub.skipRead(5408);
                            writer.writeFrames(currentSource.model.fxReturnBus);
                            bub.skipRead(832);

                            for (int i = 0; i < mixBus.count; i++) {
                                final ChannelStrip us = currentSource.channels[mixBus.offset + i].main;
                                final SendTrack[] tracks = us.sends;
                                final FieldList<ByteStream> bindings = writer.stripFields;

                                for (int j = 0; j < mixBus.count; j++) {
                                    // The first mixBus.count sends go to mix buses and the matrix
                                    // sends follow from index mixBus.count. The send array must
                                    // hold at least mixBus.count + matrixBus.count entries.
                                    writer.writeSend(tracks[j], bindings);
                                }
                                bub.skipRead(48);
                                MessageParser.sendFloat(bub.readShort(), us.fader);
                                MessageParser.sendFloat(bub.readByte(), us.pan);
                                bub.skipRead(77);
                                for (int j = 0; j < matrixBus.count; j++) {
                                    writer.writeSend(tracks[mixBus.count + j], bindings);
                                }
                                bub.skipRead(16);

                                // The same offsetA split applies here, with a 208-byte tail.
                                if (i >= ((LayoutStrip) currentSource.model).offsetA) {
                                    bub.skipRead(208);
                                }
                            }
                            bub.skipRead(96);
                            bub.skipRead(1248);

                            int dg = bub.readPos;
                            final ChannelStrip ma = currentSource.channels[currentSource.model.mainBus.offset].main;
                            final SendTrack[] vortex = ma.sends;
                            final Slot<Float> mhLeveler = ma.fader;

                            MessageParser.sendFloat(bub.readShort(), mhLeveler);
                            bub.skipRead(78);
                            for (int i = 0; i < matrixBus.count; i++) {
                                writer.writeSend(vortex[i], writer.stripFields);
                            }
                            // The main bus record is taken as 832 bytes from dg. The position is
                            // therefore set absolutely, whatever the fader and matrix sends
                            // actually consumed.
                            bub.readPos = dg + 832;

                            for (int i = 0; i < fxSendBus.count; i++) {
                                final ProcessorModule garb = currentSource.channels[fxSendBus.offset + i];
                                dg = bub.readPos;
                                MessageParser.sendFloat(bub.readShort(), garb.main.fader);

                                // Each FX send record spans 416 bytes. Only its leading fader
                                // short is read, and the rest is stepped over by resetting the
                                // position.
                                bub.readPos = dg + 416;
                            }

                            bub.skipRead(1664);
                            for (int i = 0; i < matrixBus.count; i++) {
                                final ProcessorModule da = currentSource.channels[matrixBus.offset + i];
                                dg = bub.readPos;
                                MessageParser.sendFloat(bub.readShort(), da.main.fader);
                                // Matrix records are 208 bytes each, and again only the leading
                                // fader short is used.
                                bub.readPos = dg + 208;
                            }

                            if (writer.hasSection(6)) {
                                dg = bub.readPos;
                                if (!impeditas.isEmpty()) {
                                    for (int i = 0, j = 0; i < ((LayoutStrip) currentSource.model).offsetB; i++, j++) {
                                        // The index runs to offsetB, so the preamp list must hold
                                        // at least offsetB entries.
                                        writer.writeTransform(impeditas.get(j));
                                    }
                                    // After the first offsetB preamps, reading continues at dg +
                                    // 148 however much they consumed. When the preamp list is
                                    // empty, nothing in this block is read and the position stays
                                    // at dg.
                                    bub.readPos = dg + 148;

                                    for (final PreampControl klg : (List<PreampControl>) this.currentSource.findGroup(2).items) {
                                        writer.writeTransform(klg);
                                    }
                                }

                                if (writer.hasSection(7)) {
                                    final BaseChannel[] busz = {currentSource.model.inputBus, currentSource.model.auxBus};

                                    for (int i = 0; i < busz.length; i++) {
                                        for (final ProcessorModule ryu : (List<ProcessorModule>) MixerBase.channelsInRange(busz[i],
                                                currentSource.channels)) {
                                            final FieldList<ByteStream> eqSync = new FieldList<>();
                                            final Field<Integer, ByteStream> fLinSrc = eqSync.appendField(
                                                    writer.shortReader);
                                            final Field<Integer, ByteStream> fRinSrc = eqSync.appendField(
                                                    writer.shortReader);

                                            eqSync.appendField(writer.shortReader).name = "isi";
                                            eqSync.appendField(writer.shortReader).name = "isg";
                                            final Field<Integer, ByteStream> eqTrebble = eqSync.appendField(
                                                    writer.shortReader);
                                            eqSync.addField(16, writer.shortReader).name = "cs";

                                            // The trailing block is 24 bytes per side: 48 for a
                                            // stereo channel, 24 for mono.
                                            eqSync.addField((ryu.channelState.target.stereo ? 2 : 1) * 24,
                                                    writer.emptyReader);

                                            eqSync.layout(bub);

                                            final EqualizerBase yo = ryu.gate;
                                            if (yo != null) {
                                                if (eqTrebble.value == 0) {
                                                    // A stored key source of zero is replaced by the
                                                    // channel's own index before it is applied. The field
                                                    // itself is overwritten, so rangeSync below also
                                                    // sees the replacement.
                                                    eqTrebble.value = ryu.channelState.index;
                                                }
                                                final Slot<Integer> tref = yo.getFilter().getSource();
                                                final Integer treb = eqTrebble.value;
                                                if (tref != null) {
                                                    tref.set(treb, null);
                                                }
                                            }
                                            final SinkSection[] x = ryu.settings.taps;
                                            if (x.length > 0) {
                                                final Binding sink = x[0].sources[0];

                                                sink.firstSlot().set(fRinSrc.value, null);
                                                sink.secondSlot().set(fLinSrc.value, null);
                                            }

                                            // This runs for every channel, even one without a gate or
                                            // sinks, because the field list has already been read.
                                            LayerStateWriter.applyInsertState(ryu, eqSync);
                                        }
                                    }
                                    bub.skipRead(632);
                                    final List<?> ulu = MixerBase.channelsInRange(
                                            currentSource.model.mixBus, currentSource.channels);

                                    for (int i = 0; i < ulu.size(); i++) {
                                        // Mix buses from offsetA onward get true. The main bus
                                        // always gets true and the matrix buses always get false.
                                        writer.buildAndApply((ProcessorModule) ulu.get(i),
                                                i >= ((LayoutStrip) currentSource.model).offsetA);
                                    }
                                    writer.buildAndApply(currentSource.channels[currentSource.model.mainBus.offset], true);
                                    for (final ProcessorModule ki : (List<ProcessorModule>) MixerBase.channelsInRange(
                                            currentSource.model.matrixBus, currentSource.channels)) {
                                        writer.buildAndApply(ki, false);
                                    }
                                    bub.skipRead(680);
                                    if (currentSource.routing7 != null) {
                                        final GroupList<LevelSource> sugru = currentSource.routing7.inputPorts;
                                        final SignalGroup<LevelSource> mgs = sugru.getGroup(1);
                                        // Group 1 sits in a table of 20 slots, and the slots it
                                        // does not use are skipped after its channels. For
                                        // example, 17 channels leave 3 slots, so 3 × 4 = 12 bytes
                                        // are skipped before the next 280.
                                        final int ans = 20 - mgs.channels.size();

                                        for (final LevelSource c1 : mgs.channels) {
                                            writer.writeSizes(c1);
                                        }
                                        bub.skipRead(ans * 4);
                                        bub.skipRead(280);

                                        final SignalGroup<LevelSource> xlrTags = sugru.getGroup(3);
                                        for (final LevelSource c2 : xlrTags.channels) {
                                            writer.writeSizes(c2);
                                        }

                                        final SignalGroup<LevelSource> t6Tags = sugru.getGroup(4);
                                        for (final LevelSource c3 : t6Tags.channels) {
                                            writer.writeSizes(c3);
                                        }

                                        final SignalGroup<LevelSource> trsTags = sugru.getGroup(5);
                                        for (final LevelSource c4 : trsTags.channels) {
                                            writer.writeSizes(c4);
                                        }

                                        final SignalGroup<LevelSource> mm = sugru.getGroup(22);

                                        // channels of this group are read in pairs
                                        for (int i = 0; i < mm.channels.size(); i++) {
                                            // Each record carries two channels, so i advances by
                                            // two per pass. The group must hold an even number of
                                            // channels, because an odd count makes get(i + 1)
                                            // below run past the end of the list.
                                            final FieldList<ByteStream> duet = new FieldList<>();
                                            final Field<Integer, ByteStream> g = duet.appendField(
                                                    writer.shortReader);
                                            final Field<Integer, ByteStream> le = duet.appendField(
                                                    writer.shortReader);

                                            final Field<Integer, ByteStream> d = duet.appendField(
                                                    writer.shortReader);
                                            final Field<Integer, ByteStream> ug = duet.appendField(
                                                    writer.shortReader);
                                            duet.addField(16, writer.emptyReader);
                                            duet.layout(bub);

                                            final LevelSource ast = mm.channels.get(i);
                                            final LevelSource melrattan = mm.channels.get(i + 1);
                                            // The first short is the balance and the second the
                                            // level of the first channel of the pair. The third
                                            // and fourth shorts do the same for the second
                                            // channel.
                                            ast.level.set(le.value, null);
                                            ast.balance.set(g.value, null);

                                            melrattan.level.set(ug.value, null);
                                            melrattan.balance.set(d.value, null);
                                            i++;
                                        }
                                    }
                                    if (writer.hasSection(8)) {
                                        final FieldList<ByteStream> fields = new FieldList<>();
                                        final Field<Integer, ByteStream> iPrimary = fields.addField(2, writer.shortReader);
                                        final Field<Integer, ByteStream> iSecondary = fields.appendField(writer.shortReader);
                                        final Field<Integer, ByteStream> daft = fields.addField(6, writer.byteReader);
                                        final Field<Integer, ByteStream> lct = fields.appendField(
                                                writer.byteReader);
                                        final Field<Integer, ByteStream> mfv = fields.addField(18, writer.shortReader);
                                        final Field<Integer, ByteStream> tf = fields.addField(24, writer.shortReader);

                                        fields.layout(bub);
                                        final SignalGenerator r7 = writer.stateListener;

                                        if (r7 != null) {
                                            final FloatParam cFloat = r7.gain;
                                            MessageParser.sendFloat(iPrimary.value, cFloat);
                                            final FloatParam cFloat2 = r7.level;
                                            MessageParser.sendFloat(iSecondary.value, cFloat2);
                                            final BooleanParam gBool = r7.mute;
                                            MessageParser.sendIntAsBool(daft.value, gBool);
                                            final IntParam dInt = r7.waveform;
                                            final Integer e = lct.value;
                                            if (dInt != null) {
                                                dInt.set(e, null);
                                            }
                                        }

                                        final PaflSettings pafl = (PaflSettings) currentSource.document.getTypedContainer(SettingKeys.preferencesKey);
                                        if (pafl != null) {
                                            MessageParser.sendFloat(mfv.value, pafl.level);
                                            // Bits 1 to 7 of tf map one-to-one onto these flags,
                                            // and bit 0 is not read here.
                                            MessageParser.sendBoolean(pafl.additive, SettingsCodec.testBit(tf.value, 1));
                                            MessageParser.sendBoolean(pafl.selFollowPafl, SettingsCodec.testBit(tf.value, 2));
                                            MessageParser.sendBoolean(pafl.paflFollowMix, SettingsCodec.testBit(tf.value, 3));
                                            MessageParser.sendBoolean(pafl.aflOutput, SettingsCodec.testBit(tf.value, 4));
                                            MessageParser.sendBoolean(pafl.aflInput, SettingsCodec.testBit(tf.value, 5));
                                            MessageParser.sendBoolean(pafl.inputOverrideMix, SettingsCodec.testBit(tf.value, 6));
                                            MessageParser.sendBoolean(pafl.lrToPafl, SettingsCodec.testBit(tf.value, 7));
                                        }

                                        if (writer.hasSection(10)) {
                                            bub.skipRead(4);
                                            final byte bogart = bub.readByte();
                                            final PresetManager pm = currentSource.dataStore.get(PresetManager.class);
                                            // Bits 0 to 3 of this byte drive the four preset
                                            // slots. The PresetManager service is used without a
                                            // null check, so it must be registered before this
                                            // section arrives.
                                            Boolean v = SettingsCodec.testByteBit(bogart, 0);
                                            BooleanParam moe = pm.slots.preampSlot;
                                            moe.set(v, null);
                                            v = SettingsCodec.testByteBit(bogart, 1);
                                            moe = pm.slots.nameSlot;
                                            moe.set(v, null);
                                            v = SettingsCodec.testByteBit(bogart, 2);
                                            moe = pm.slots.colorSlot;
                                            moe.set(v, null);
                                            v = SettingsCodec.testByteBit(bogart, 3);
                                            moe = pm.slots.hpfSlot;
                                            moe.set(v, null);
                                            bub.skipRead(12);
                                            final int logart = bub.readByte() & 255;
                                            // The selection becomes 1 when bit 5 is set and 0
                                            // otherwise.
                                            final int mono = SettingsCodec.testBit(logart, 5) ? 1 : 0;
                                            final MenuItemList mil = currentSource.sends;

                                            if (mil != null) {
                                                MessageParser.sendInt(mono, mil.getSelectionObservable());
                                            }
                                            if (writer.hasSection(12)) {
                                                final EffectRack rack = currentSource.effects;
                                                if (rack != null) {
                                                    dg = bub.readPos;
                                                    final EffectModule[] crsh = rack.modules;

                                                    for (int i = 0; i < crsh.length; i++) {
                                                        // Each effect module owns a 240-byte slot measured
                                                        // from dg. A chain that reads more or less than its
                                                        // slot therefore cannot shift the next one. For
                                                        // example, module 3 starts at dg + 720.
                                                        bub.readPos = dg + (i * 240);
                                                        writer.readDeviceInfo((ProcessorChain) crsh[i]);
                                                    }
                                                }
                                                if (writer.hasSection(13)) {
                                                    bub.skipRead(8);
                                                    final int reverbon = (int) bub.readInt();

                                                    bub.skipRead(4);
                                                    final int[] tslevels = new int[32];

                                                    for (int j = 0; j < tslevels.length; j++) {
                                                        tslevels[j] = bub.readShort();
                                                    }
                                                    bub.skipRead(37);
                                                    final boolean gugh = bub.readBool();
                                                    final AmmGroup automix = (AmmGroup) currentSource.document.findNode("automix");
                                                    if (automix != null) {
                                                        final ChannelGroup gurg = automix.children4[0];

                                                        // The flag is inverted here: a true value disables
                                                        // the group.
                                                        gurg.getEnabled().set(!gugh, null);
                                                        final List<Channel> gua = gurg.getMembers();
                                                        for (int i = 0; i < gua.size(); i++) {
                                                            final Channel mrc = gua.get(i);
                                                            final Slot<Float> granz = mrc.getTyped(
                                                                    ParamKeys.AmmKeys.WEIGHT);

                                                            MessageParser.sendFloat(tslevels[i], granz);
                                                            // Bit i of the 32-bit mask switches member i on.
                                                            // Levels come from the 32-entry tslevels array, so
                                                            // the group must have at most 32 members or the
                                                            // level lookup runs past the array.
                                                            mrc.getTyped(ParamKeys.ON).set(SettingsCodec.testBit(reverbon, i), null);
                                                        }
                                                    }

                                                    bub.skipRead(430);
                                                    // The writer finishes partway through the section,
                                                    // and 600 bytes later comes the short used for the
                                                    // rack bound.
                                                    writer.finish();
                                                    bub.skipRead(600);
                                                    final EffectRack effectRack = currentSource.effects;
                                                    if (effectRack != null) {
                                                        effectRack.bound.set((float) bub.readShort(), null);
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
        // This runs for every payload, including short ones and ones whose sections stop early.
        if (this.running) this.complete();
    }

    @Override
    public final void onModePacket(PayloadRecord packet)
    {
        packet.process();
        if (packet.kindB == 8) {
            final ByteStream bytes = packet.payload;
            final ByteReader stockreader = new ByteReader();
            final ShortReader rip = new ShortReader();
            final FieldList<ByteStream> grit = new FieldList<>();

            final Field<Integer, ByteStream> tls = grit.addField(0, rip);
            tls.name = "l";
            final Field<Integer, ByteStream> css = grit.appendField(stockreader);
            css.name = "p";
            final Field<Integer, ByteStream> gge = grit.appendField(stockreader);
            gge.name = "f";
            for (final ChannelInfo y : this.currentSource.createFxUnits()) {
                final SignalGenerator ts = (SignalGenerator) y;
            }
            final byte bsrc = packet.kindA;
            int K;

            final EffectRack um = currentSource.effects;
            if (um != null) {
                final EffectModule[] uus = um.modules;
                // packet.kindA is a signed byte, so indices above 127 arrive negative. They are
                // rejected here along with indices past the rack size.
                if (bsrc >= 0 && bsrc < uus.length) {
                    final RackBase acc = (RackBase) uus[bsrc];
                    // The first byte is discarded. The second is read unsigned as the mode, 0 to
                    // 255.
                    bytes.readByte();
                    K = bytes.readByte() & 255;

                    acc.modSource.set(K, null);
                    // The name is a fixed 20-byte field cut at the first NUL. It is decoded with
                    // the platform default charset.
                    acc.name = StringUtils.cutAtNul(new String(bytes.readBytes(20)));
                    // One short follows per parameter, in array order.
                    for (int i = 0; i < acc.params2.length; i++) {
                        acc.params2[i].transfer((float) bytes.readShort(), null, acc.params2[i]);
                    }
                }
            }
        } else if (packet.kindB == 1 || packet.kindB == 3 || packet.kindB == 4 || packet.kindB == 5 || packet.kindB == 6 || packet.kindB == 7) {
            final byte src = packet.kindA;
            // The start position is kept so that kind 1 can rewind. The preamp transform then
            // reads from the payload start, including the four bytes skipped below.
            final int start = packet.payload.readPos;
            packet.payload.skipRead(4);
            final ProcessorModule fu = this.currentSource.getChannel(src);
            if (fu != null) {
                final LayerStateWriter writer = new LayerStateWriter(packet.payload, currentSource);

                writer.writeProperties(fu);
                // For kind 1, a flag after the properties says whether a preamp transform follows.
                if (packet.kindB == 1 && packet.payload.readBool()) {
                    packet.payload.readPos = start;
                    final SourceSelector yi = new SourceSelector(0, 0, this.currentSource, fu);
                    final PreampControl pc = yi.get();

                    if (pc != null) {
                        writer.writeTransform(pc);
                    }
                }
            }
        }
    }

    public StateSyncHandler(RelayClient r)
    {
        super(r);
    }
}
