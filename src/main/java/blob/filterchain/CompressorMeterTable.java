/*
 * Extends MinLevelNode to list mixer channels as selectable parameter options and to give band 2
 * its own filter handling. buildEntries lays out the mixer model's buses as Columns, each with a
 * group code and an offset. getParameterDescriptors turns every enabled channel of those buses
 * into a coded Holder. shouldProcess and getFilterType treat band index 2 apart from the others.
 * setFilters must run before shouldProcess reaches band 2, and renderer must be set before
 * buildEntries.
 */
package blob.filterchain;

import blob.mixer20.Bus;
import blob.mixer19.ParameterOption;
import blob.codes.ZeroCodes;
import blob.effects.quad.EffectBase;
import blob.equalizer3.Band;
import blob.equalizer3.EqualizerSettings;
import blob.equalizer3.GainCalculator;
import blob.cutfilter.MinLevelNode;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.d5.Holder;
import blob.response.FilterResponse;
import blob.effects.EffectUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CompressorMeterTable extends MinLevelNode {
    /**
     * Band 2 of the settings last passed to setFilters; it stays null until then.
     */
    public Band slot;
    /**
     * Not set by the constructor; it must be assigned from outside before buildEntries reads its
     * zero value.
     */
    public ZeroCodes renderer;
    public final ProcessorModule host;
    public final MixerBase<? extends EffectBase> context;

    public CompressorMeterTable(GainCalculator calculator, ProcessorModule host, MixerBase<? extends EffectBase> context) {
        super(calculator);
        this.host = host;
        this.context = context;
    }

    @Override
    public final float gainAt(int channelIdx, int gainDb) {
        // Returns 25 for channel index 6 and -8 for every other index; gainDb is not used.
        return channelIdx == 6 ? 25.0F : -8.0F;
    }

    @Override
    public final void setFilters(EqualizerSettings equalizerSettings) {
        super.setFilters(equalizerSettings);
        // The settings' bands array must hold at least three entries for this index to exist.
        this.slot = equalizerSettings.bands[2];
    }

    public final ArrayList buildEntries() {
        ArrayList entries;
        MixerBase mixer;
        int base;
        entries = new ArrayList();
        mixer = this.context;
        // The first five buses each get their own group, 1 to 5, and start at offset 0.
        entries.add(new Column(((EffectBase) mixer.model).input, 1, 0));
        entries.add(new Column(((EffectBase) mixer.model).aux, 2, 0));
        entries.add(new Column(((EffectBase) mixer.model).fxReturn, 3, 0));
        entries.add(new Column(((EffectBase) mixer.model).group, 4, 0));
        entries.add(new Column(((EffectBase) mixer.model).matrix, 5, 0));
        entries.add(new Column(((EffectBase) mixer.model).main, 8, 0));
        EffectBase stereoOwner = (EffectBase) mixer.model;
        // Main, mono and sides all share group 8, so their offsets keep channel positions apart.
        // Main starts at 0, mono follows after two positions per main channel, and sides follows
        // after the mono channels. With 2 main and 1 mono channel, mono starts at 4 and sides at
        // 5.
        base = stereoOwner.main.count * 2;
        entries.add(new Column(stereoOwner.mono, 8, base));
        EffectBase monoOwner = (EffectBase) mixer.model;
        base += monoOwner.mono.count;
        entries.add(new Column(monoOwner.sides, 8, base));
        // FX sends and returns have their group codes shifted by the renderer's zero value, so
        // renderer must be assigned before this runs.
        base = this.renderer.getZero();
        entries.add(new Column(((EffectBase) mixer.model).fxSend, base + 9, 0));
        entries.add(new Column(((EffectBase) mixer.model).fxReturn, base + 10, 0));
        return entries;
    }

    @Override
    public final Holder<ParameterOption>[] getParameterDescriptors() {
        ArrayList options;
        ProcessorModule current;
        options = new ArrayList();
        current = this.host;
        // With no host, a "Self" option with code 0 goes first.
        if (current == null) {
            options.add(Holder.withCode(0, new ParameterOption.OptionBase("Self")));
        }
        ArrayList entries = buildEntries();
        int size = entries.size();
        int j = 0;
        while (j < size) {
            Object obj = entries.get(j);
            j++;
            Column col = (Column) obj;
            // Channels are listed per column, in the order the mixer returns them; k is the
            // channel's position within its bus.
            List<ProcessorModule> channels = context.getChannelsOf(col.source);
            for (int k = 0; k < channels.size(); k++) {
                ProcessorModule ch = channels.get(k);
                // Disabled channels produce no option at all.
                if (ch.enabled) {
                    // The group goes into the high byte, the channel position into the low bits.
                    Holder val = Holder.withCode(col.group << 8 | (col.offset + k), ch);
                    // Example: group 8, offset 4 and k = 1 give 2048 | 5 = 2053. Offset plus
                    // position must stay below 256, or it runs into the group bits. The host's own
                    // channel is moved to the front with code -1 instead of its coded value.
                    if (ch == current) {
                        options.add(0, Holder.withCode(-1, ch));
                    } else {
                        options.add(val);
                    }
                }
            }
        }
        // The list holds Holders built by Holder.withCode, so the unchecked cast to the parameter
        // array matches its contents.
        return (Holder<ParameterOption>[]) options.toArray(new Holder[0]);
    }

    @Override
    public final boolean shouldProcess(FilterResponse response, float[] out, Band band, int bandIndex, boolean clear) {
        // Bands other than 2 are handed to filterRouter unchanged.
        if (bandIndex != 2) {
            return filterRouter.shouldProcess(response, out, band, bandIndex, clear);
        }
        // When the stored band is disabled, the output is zeroed and false is returned, so nothing
        // downstream uses stale values.
        if (!slot.getEnabled().get()) {
            Arrays.fill(out, 0.0F);
            return false;
        }
        // Otherwise the band's parameters are written into out, and the result follows the
        // filters' enabled flag rather than the band's own.
        EffectUtils.applyParam(slot, response, out, bandIndex, this);
        return filters.enabled.get().booleanValue();
    }

    @Override
    public final int getFilterType(int band, Band bandInfo) {
        // Band 2 maps to type 6, band 0 to type 3 and every other band to type 2; bandInfo is
        // never read.
        if (band == 2) {
            return 6;
        }
        if (band == 0) {
            return 3;
        }
        return 2;
    }

    /**
     * Immutable triple of a bus, the group code placed in the high byte of each option code, and
     * the offset added to each channel's position.
     */
    public static final class Column {
        public final Bus source;
        public final int group;
        public final int offset;

        public Column(Bus source, int group, int offset) {
            this.source = source;
            this.group = group;
            this.offset = offset;
        }
    }
}
