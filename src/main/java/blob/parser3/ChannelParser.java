/*
 * Decodes fixed-layout binary records from reader into the session's channel, bus, headamp and
 * effect parameters, setting each slot with a null second argument. Most apply and read methods
 * consume their whole record first and only then look for the target section. A channel without a
 * gate, EQ or compressor therefore still leaves the stream aligned for the next record. reader
 * must be assigned before any read, and cursor is shared state: applyNextStep advances it through
 * project.headampChannels, so headamp values land in the order records are read. applyChunks
 * drives applyChannel for each channel, and applyChannel calls the section readers in stream
 * order.
 */
package blob.parser3;

import blob.binding.EffectRack;
import blob.buffer.ByteStream;
import blob.bytes.ReadWriteBuffer;
import blob.channel11.Return;
import blob.console2.ConsoleSession;
import blob.model.Node2;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.DelaySection;
import blob.dynamics2.Gate;
import blob.dynamics2.MuteGroups;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.PreFilterSection;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.equalizer3.Band;
import blob.equalizer3.ParametricBand;
import blob.console5.ControlHelpers;
import blob.menu2.MenuItemList;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.module.ProcessorModule;
import blob.rack.RackModules;
import blob.sections.ChannelCopy;
import blob.sections.ChannelSendControl;
import blob.sections.DSnakeSection;
import blob.sections.GangSection;
import blob.sections.InsertModeSection;
import blob.sections.LinkSection;
import blob.sections.MixModeChannelStrip;
import blob.binding7.Slot;
import blob.storage.TrackBinding;
import blob.util2.StringUtils;
import blob.pref.ValueHolder;

import java.util.ArrayList;
import java.util.List;

public final class ChannelParser {

    /**
     * Session whose channels, sends, effects and headampChannels receive the decoded values; every
     * reader writes into it.
     */
    public final ConsoleSession project;
    /**
     * Index of the next project.headampChannels entry for applyNextStep. It starts at 0, and
     * within this class only applyNextStep advances it.
     */
    public int cursor = 0;

    /**
     * Stream that every method reads from. It must be set before parsing, and its position is
     * shared, so the order of calls decides which field each read receives.
     */
    public ByteStream reader;

    public ChannelParser(ConsoleSession mixerBase) {
        this.project = mixerBase;
    }

    /**
     * tap and pan may be null and are then left alone. level and enabled must
     * exist.
     */
    public static void applyState(ChannelSendControl channelSendControl, MixerLayout.Strip strip) {
        // Field mapping: gain feeds level, solo feeds enabled, muted becomes tap as 1 or 0, and
        // pan feeds pan.
        channelSendControl.level.set(strip.gain, null);
        channelSendControl.enabled.set(strip.solo, null);
        if (channelSendControl.tap != null) {
            channelSendControl.tap.set(strip.muted ? 1 : 0, null);
        }
        if (channelSendControl.pan != null) {
            channelSendControl.pan.set(strip.pan, null);
        }
    }

    /**
     * Linear search on channelState.initialIndex that returns the first match, or null when no
     * channel has index i, so callers must check the result.
     */
    public final ProcessorModule findTrackById(int i) {
        for (ProcessorModule module : this.project.channels) {
            if (module.channelState.initialIndex == i) {
                return module;
            }
        }
        return null;
    }

    // Reads until the marker (marker, 0xA5, 0xA5, 0xA5) has been consumed or the data ends.
    public final void skipToSync(int marker) {
        ReadWriteBuffer buffer = this.reader;
        // -91 is 0xA5 written as a signed byte.
        byte[] syncPattern = {(byte) marker, -91, -91, -91};
        for (int i2 = 0; i2 < 4; i2++) {
            if (buffer.readByte() != syncPattern[i2]) {
                // End of data is checked only after a mismatch, so reaching the end stops the
                // search without a match.
                if (buffer.readPos >= buffer.data.length) {
                    return;
                }
                // Setting i2 to -1 restarts matching at the marker after the loop increment. For
                // example, with marker 3 and bytes 7,3,A5,A5,A5, the 7 fails, the next four bytes
                // match, and reading stops right after them.
                i2 = -1;
            }
        }
    }

    /**
     * Always advances byteCount bytes: one per module from chunk.offset, then byteCount - chunk.count skipped.
     * chunk.count must not exceed byteCount.
     */
    public final void readBusConfigs(int byteCount, Bus chunk) {
        int index = 0;
        while (true) {
            int count = chunk.count;
            ReadWriteBuffer readWriteBuffer = reader;
            if (index >= count) {
                readWriteBuffer.skipRead(byteCount - count);
                return;
            }
            // The byte is read before the child lookup, so a module without busCfg still consumes
            // its byte.
            int readByte = readWriteBuffer.readByte();
            // chunk.offset + index indexes project.channels, so the chunk must lie inside that
            // array.
            Node2 findByName = this.project.channels[chunk.offset + index].node.getOrCreateChild("busCfg");
            if (findByName != null) {
                // TAP must stay a static field: reached through a null-typed expression, an
                // instance field would throw NullPointerException.
                findByName.getTyped(((ParamKeys.SourceKeys) null).TAP).set(readByte, null);
            }
            index++;
        }
    }

    /**
     * Reads one full channel record in fixed order: EQ bands, compressor, gate and 28-value EQ,
     * then filter, delay, fader, preamp, link, a headamp block, name, ducker, mask and dSnake
     * fields. Values are held in locals and applied only to the sections that exist.
     */
    public final void applyChannel(ProcessorModule trackModule) {
        applyRouting(trackModule);
        applyLevels(trackModule);
        applyEffects(trackModule);
        applyMatrixValues(trackModule);
        PreFilterSection preFilterSection = trackModule.settingsState;
        ChannelSection channel = trackModule.settings;
        // This first pair goes to pre-filter band 0's frequency and enabled flag near the end of
        // the method.
        float readShort = this.reader.readShort();
        boolean readBool = this.reader.readBool();
        this.reader.readByte();
        // The second pair drives the delay section and is applied at once when that section is
        // present.
        float readShort2 = this.reader.readShort();
        boolean readBool2 = this.reader.readBool();
        this.reader.readByte();
        DelaySection delaySection = trackModule.params;
        if (delaySection != null) {
            delaySection.time.set(readShort2, null);
            delaySection.enabled.set(readBool2, null);
        }
        // readShort3 is the main fader, readShort4 feeds both headamp gain and pre-filter trim,
        // and readShort5 is the return trim; readBool7 is stored inverted into main.on.
        float readShort3 = this.reader.readShort();
        float readShort4 = this.reader.readShort();
        float readShort5 = this.reader.readShort();
        boolean readBool3 = this.reader.readBool();
        boolean readBool4 = this.reader.readBool();
        boolean readBool5 = this.reader.readBool();
        boolean readBool6 = this.reader.readBool();
        boolean readBool7 = this.reader.readBool();
        this.reader.readBool();
        this.reader.readByte();
        boolean readBool8 = this.reader.readBool();
        // muteMask feeds modulation.muteSlots through ControlHelpers.applyBitmask further down.
        int muteMask = this.reader.readShort();
        this.reader.readShort();
        boolean readBool9 = this.reader.readBool();
        this.reader.skipRead(3);
        int readByte = this.reader.readByte() | 0xffffe3e1 | this.reader.readByte() << 8;
        LinkSection linkSection = (LinkSection) trackModule.link;
        if (linkSection != null) {
            linkSection.enabled.set(readBool9, null);
            linkSection.linkMode.transfer(Integer.valueOf(readByte), null, linkSection.linkMode);
        }
        this.reader.skipRead(2);
        // Each channel record embeds one headamp block, which consumes the next headampChannels
        // entry through cursor.
        applyNextStep();
        // The name occupies a fixed 6-byte field, converted by StringUtils.bytesToCString.
        channel.nameModel.set(StringUtils.bytesToCString(this.reader.readBytes(6)), null);
        this.reader.skipRead(4);
        // readShort6 is the mask for dcaSlots. readShort7 to readShort11 are the ducker's gain, Q,
        // mid, depth and bass, in that stream order.
        int readShort6 = this.reader.readShort();
        float readShort7 = this.reader.readShort();
        float readShort8 = this.reader.readShort();
        float readShort9 = this.reader.readShort();
        float readShort10 = this.reader.readShort();
        float readShort11 = this.reader.readShort();
        boolean enabled = this.reader.readByte() != 0;
        byte readByte2 = this.reader.readByte();
        boolean readBool11 = this.reader.readByte() != 0;
        this.reader.readByte();
        byte readByte3 = this.reader.readByte();
        EqualizerBase container = trackModule.node.getTypedContainer(ParamKeys.DUCKER);
        // Insert mode is written only when a ducker exists, and inserts[0] must then be an
        // InsertModeSection or the cast throws.
        if (container != null) {
            ((InsertModeSection) trackModule.inserts[0]).insertModeParam.set((int) readByte3, null);
            container.getTyped(GangSection.gangModeParam).set(readBool11, null);
            container.getGain().set(readShort7, null);
            container.getMid().set(readShort9, null);
            container.getQ().set(readShort8, null);
            container.getDepth().set(readShort10, null);
            container.getBass().set(readShort11, null);
            container.getEnabled().set(enabled, null);
            container.getFilter().getSource().set((int) readByte2, null);
        }
        // The dSnake source byte sits after the ducker fields and before eight unused bytes.
        byte readByte4 = this.reader.readByte();
        this.reader.skipRead(8);
        MuteGroups muteSection = trackModule.modulation;
        if (muteSection != null) {
            // dcaSlots takes readShort6 and muteSlots takes muteMask; without modulation, both
            // masks are dropped.
            ControlHelpers.applyBitmask(readShort6, muteSection.dcaSlots);
            ControlHelpers.applyBitmask(muteMask, trackModule.modulation.muteSlots);
        }
        // HEADAMP, like the other keys reached through a null cast, must be static or this line
        // throws.
        PreampControl headamp = channel.getTypedContainer(((ParamKeys.HeadampKeys) null).HEADAMP);
        PreampControl preampControl = channel.getTypedContainer(DSnakeSection.dSnakeParam);
        if (headamp != null) {
            headamp.gain.set(readShort4, null);
            headamp.phantom.set(readBool4, null);
        }
        if (preampControl != null) {
            // The dSnake source and enable flag apply only when the channel holds a dSnake
            // container.
            channel.getTyped(DSnakeSection.dSnakeSrcParam).set((int) readByte4, null);
            channel.bindByName("dSnakeEn").set(readBool8, null);
        }
        if (preFilterSection != null) {
            Band[] bands = preFilterSection.filters;
            // Only the first pre-filter band is loaded, and an empty filters array skips it.
            if (bands.length > 0) {
                Band band = bands[0];
                band.getFreq().set(readShort, null);
                band.getEnabled().set(readBool, null);
            }
            Slot usbSlot = channel.bindByName("usb");
            // The return trim is written only when the channel section has a usb slot.
            if (usbSlot != null) {
                usbSlot.set(readBool3, null);
                preFilterSection.getTyped(Return.retTrimKey).set(readShort5, null);
            }
            preFilterSection.invert.set(readBool5, null);
            Slot<Float> trim = preFilterSection.trim;
            if (trim != null) {
                trim.set(readShort4, null);
            }
        }
        Slot<Boolean> auxEnabled = trackModule.main.stereo;
        if (auxEnabled != null) {
            auxEnabled.set(readBool6, null);
        }
        // main is used without a null check, so every channel passed in must have one.
        trackModule.main.fader.set(readShort3, null);
        // The stored flag is the opposite of on: a true value switches the channel off.
        trackModule.main.on.set(!readBool7, null);
    }

    /**
     * Reads chunk.count flags and skips padding up to i bytes, e.g. i = 8 with count 6 reads 6 and
     * skips 2. It then writes the flags to the enabled slots of item 1's bindings, starting at
     * chunk.offset. Reading comes before the null check, so the stream advances even without
     * sends.
     */
    public final void readMutes(int i, Bus chunk) {
        boolean[] muted = new boolean[chunk.count];
        for (int i2 = 0; i2 < chunk.count; i2++) {
            muted[i2] = this.reader.readBool();
        }
        this.reader.skipRead(i - chunk.count);
        MenuItemList menuItems = this.project.sends;
        if (menuItems != null) {
            // findItem(1) must exist whenever sends does, and the bindings must hold chunk.offset
            // + chunk.count entries.
            TrackBinding[] bindings = menuItems.findItem(1).getDisplayInfo().getBindings();
            for (int i3 = 0; i3 < chunk.count; i3++) {
                bindings[chunk.offset + i3].enabled.set(muted[i3], null);
            }
        }
    }

    /**
     * Applies records to channels startChunk through startChunk + numChunks - 1, then skips
     * totalChunks - numChunks records. For example, 16 total with 12 applied skips 4, and a
     * numChunks above totalChunks skips none.
     */
    public final void applyChunks(int startChunk, int numChunks, int totalChunks) {
        int remainingChunks = totalChunks - numChunks;
        for (int i = 0; i < numChunks; i++) {
            applyChannel(this.project.channels[i + startChunk]);
        }
        for (int i2 = 0; i2 < remainingChunks; i2++) {
            this.reader.skipRead(152);
            // Skipped records still pass through applyNextStep, so cursor advances once per record
            // and later headamp values stay paired with their records.
            applyNextStep();
            this.reader.skipRead(36);
        }
    }

    /**
     * Reads a headamp block of gain, phantom and solo, stores it into headampChannels[cursor] and
     * advances cursor. Once cursor reaches the list size, later blocks are still read but
     * discarded.
     */
    public final void applyNextStep() {
        float readShort = this.reader.readShort();
        boolean readBool = this.reader.readBool();
        boolean readBool2 = this.reader.readBool();
        MixerBase mixer = this.project;
        ArrayList headampChannels = mixer.headampChannels;
        if (headampChannels.size() != 0 && this.cursor < headampChannels.size()) {
            PreampControl preamp = (PreampControl) headampChannels.get(this.cursor++);
            preamp.gain.set(readShort, null);
            preamp.phantom.set(readBool, null);
            preamp.getSolo().set(readBool2, null);
        }
    }

    /**
     * Reads threshold, ratio, knee, attack, release, gain, mode and enabled before the null check
     * on dynamics. When dynamics is present it must be a ChannelCopy, or the cast throws.
     */
    public final void applyLevels(ProcessorModule trackModule) {
        float readShort = this.reader.readShort();
        float readShort2 = this.reader.readShort();
        int readShort3 = this.reader.readShort();
        float readShort4 = this.reader.readShort();
        float readShort5 = this.reader.readShort();
        float readShort6 = this.reader.readShort();
        byte readByte = this.reader.readByte();
        boolean readBool = this.reader.readBool();
        ChannelCopy copyModule = (ChannelCopy) trackModule.dynamics;
        if (copyModule == null) {
            return;
        }
        copyModule.threshold.set(readShort, null);
        copyModule.ratio.set(readShort2, null);
        // Any nonzero knee value turns soft knee on, and SOFT_KNEE must be static for this
        // null-cast access.
        copyModule.getTyped(((ParamKeys.CompressorKeys) null).SOFT_KNEE).set(readShort3 != 0, null);
        copyModule.attack.set(readShort4, null);
        copyModule.release.set(readShort5, null);
        copyModule.gain.set(readShort6, null);
        // The mode byte is widened with sign extension, so values above 127 arrive as negative
        // ints.
        copyModule.mode.set((int) readByte, null);
        copyModule.enabled.set(readBool, null);
    }

    /**
     * Loads effect slot index: a discarded byte, the mod source, a 20-byte name, 24 parameter
     * values, first and second parameter bytes, and 2 padding bytes. Unlike the other readers, it
     * returns before reading anything when project.effects is null, so nothing is consumed in that
     * case.
     */
    public final void applyPatchName(int index) {
        EffectRack effectRackModel = this.project.effects;
        if (effectRackModel == null) {
            return;
        }
        RackModules effectRackProcessor = (RackModules) effectRackModel.modules[index];
        this.reader.readByte();
        byte readByte = this.reader.readByte();
        String bytesToCString = StringUtils.bytesToCString(this.reader.readBytes(20));
        for (int i = 0; i < 24; i++) {
            ValueHolder floatParameter = effectRackProcessor.params2[i];
            // params2 must have at least 24 entries; each value is boxed and passed through
            // transfer rather than set.
            floatParameter.transfer(Float.valueOf(this.reader.readShort()), null, floatParameter);
        }
        byte readByte2 = this.reader.readByte();
        byte readByte3 = this.reader.readByte();
        this.reader.skipRead(2);
        // The name and the selectors are assigned only after the whole record has been read.
        effectRackProcessor.name = bytesToCString;
        effectRackProcessor.modSource.set((int) readByte, null);
        effectRackProcessor.firstParam.set((int) readByte2, null);
        effectRackProcessor.secondParam.set((int) readByte3, null);
    }

    /**
     * Reads gate attack, release, hold, threshold, range and enabled plus one discarded byte, then
     * applies them only if the channel has a gate.
     */
    public final void applyEffects(ProcessorModule trackModule) {
        float readShort = this.reader.readShort();
        float readShort2 = this.reader.readShort();
        float readShort3 = this.reader.readShort();
        float readShort4 = this.reader.readShort();
        float readShort5 = this.reader.readShort();
        boolean readBool = this.reader.readBool();
        this.reader.readByte();
        Gate gateModule = (Gate) trackModule.gate;
        if (gateModule == null) {
            return;
        }
        gateModule.attack.set(readShort, null);
        gateModule.release.set(readShort2, null);
        gateModule.hold.set(readShort3, null);
        gateModule.threshold.set(readShort4, null);
        gateModule.range.set(readShort5, null);
        gateModule.enabled.set(readBool, null);
    }

    /**
     * Reads 28 level values, 6 unused bytes, an enabled flag and a discarded byte. eq2's getLevels
     * must supply at least 28 slots, which are matched by position.
     */
    public final void applyMatrixValues(ProcessorModule trackModule) {
        float[] values = new float[28];
        for (int i = 0; i < 28; i++) {
            values[i] = this.reader.readShort();
        }
        this.reader.skipRead(6);
        boolean enabled = this.reader.readBool();
        this.reader.readByte();
        EqualizerModel matrixChunk = trackModule.eq2;
        if (matrixChunk == null) {
            return;
        }
        matrixChunk.enabled.set(enabled, null);
        List<Slot<Float>> levels = matrixChunk.getLevels();
        for (int x = 0; x < 28; x++) {
            levels.get(x).set(values[x], null);
        }
    }

    /**
     * Pairs an index with a Bus range of channels.
     */
    public static final class Chunk {
        public final int index;

        public final Bus range;

        public Chunk(int i, Bus chunk) {
            this.index = i;
            this.range = chunk;
        }
    }

    /**
     * Sets each ranged channel's mix-mode fader from one unsigned byte, so a byte of -1 becomes
     * 255, and main must be a MixModeChannelStrip. The reads stay in step with the final skip only
     * when channelsInRange yields exactly chunk.count modules.
     */
    public final void applyPeakLevels(int i, Bus chunk) {
        for (ProcessorModule module : (List<ProcessorModule>) MixerBase.channelsInRange(chunk, this.project.channels)) {
            MixModeChannelStrip strip = (MixModeChannelStrip) module.main;
            strip.mixModeFader.set((float) (this.reader.readByte() & 255), null);
        }
        this.reader.skipRead(i - chunk.count);
    }

    /**
     * Reads four EQ bands as gain, frequency and Q triples into Vec3 z, y and x, then the types
     * for bands 0 and 3, the enable flag and a discarded byte. eq1 receives them only if present,
     * and getBands must then have four entries.
     */
    public final void applyRouting(ProcessorModule trackModule) {
        Vec3[] bandValues = new Vec3[4];
        ByteStream stream = this.reader;
        for (int i2 = 0; i2 < 4; i2++) {
            stream = this.reader;
            Vec3 values = new Vec3();
            values.z = stream.readShort();
            values.y = stream.readShort();
            values.x = stream.readShort();
            bandValues[i2] = values;
        }
        // stream and this.reader are the same object here, so these mixed uses read one continuous
        // sequence.
        byte readByte = stream.readByte();
        byte readByte2 = this.reader.readByte();
        boolean readBool = this.reader.readBool();
        this.reader.readByte();
        EqualizerModel eqModule = trackModule.eq1;
        if (eqModule == null) {
            return;
        }
        for (int i3 = 0; i3 < 4; i3++) {
            ParametricBand band = eqModule.getBands()[i3];
            Vec3 values = bandValues[i3];
            band.gain.set(values.z, null);
            band.freq.set(values.y, null);
            band.q.set(values.x, null);
        }
        eqModule.getBands()[0].getType().set((int) readByte, null);
        eqModule.getBands()[3].getType().set((int) readByte2, null);
        eqModule.enabled.set(readBool, null);
    }
}
