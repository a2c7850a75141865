/*
 * Builds the sections of a mixer strip (name, colour, inputs, preamp, filters, EQs, gate,
 * dynamics, de-esser, groups, sends). Which sections exist depends on the bus location id and the
 * hasEntry feature flags. Each section is built from preference slots whose keys start with the
 * strip's prefix. Each slot is registered with the engine or the session scheduler and then bound
 * into a section object. The prefix is computed in the constructor and recomputed in advance(), so
 * every key follows the current index. On bus 6, the strip at index 1 reuses the enable flags,
 * link and settings held by previousOutput, so index 0 must be built first.
 */
package blob.channel16;

import blob.send.ChannelSend;
import blob.binding4.BitFlagProperty;
import blob.binding4.IntEqualityBinding;
import blob.binding4.NotBinding;
import blob.binding4.ToggleFloatProperty;
import blob.bindings3.IndexedChoice;
import blob.routing21.Dispatcher;
import blob.routing13.ValueSourceFactory;
import blob.routing13.Binding;
import blob.dispatch2.Registry;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.Compressor;
import blob.dynamics2.SinkSection;
import blob.dynamics2.DelaySection;
import blob.dynamics2.Gate;
import blob.dynamics2.MuteGroups;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.PreFilterSection;
import blob.engine.MixerEngine;
import blob.equalizer3.Band;
import blob.equalizer3.GraphicEq;
import blob.equalizer3.Equalizer;
import blob.equalizer3.ParametricBand;
import blob.fxpanel.ObjectFactory;
import blob.mixer15.TrackBuilder;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.module.RoutingState;
import blob.param.curve.ParamCurveSet;
import blob.pref.DefaultingValue;
import blob.pref.PrefFactory;
import blob.pref.ScopedNumericValue;
import blob.patchbay.RoutingBase;
import blob.patchbay.RoutingTable;
import blob.param4.Parameter2;
import blob.channels3.ControlSection;
import blob.channels3.TypeSelectorWide;
import blob.channels3.TypeSelectorNarrow;
import blob.channels3.DynamicsSection;
import blob.channels3.EqBypassSection;
import blob.channels3.ExtraSection;
import blob.channels3.LinkedSection;
import blob.channels3.SendsSection;
import blob.channels3.SourceSelectSection;
import blob.channels3.StereoPairSection;
import blob.scales.SignalSourceList;
import blob.binding7.Slot;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.tree.TreeNode;

import java.util.ArrayList;

import static blob.propertytree.PropertyWalker.joinKey;
import static blob.text.Strings.concatWithNumber;
import static blob.text.Strings.concat;

public final class ChannelStrip extends blob.strips4.ChannelStrip<MixerEngine> {

    /**
     * Key prefix ending in "." that every preference name in this class starts with; advance()
     * reassigns it, so keys must be built after the index is final.
     */
    public String prefix;
    public final String[] labels;

    public ChannelStrip(ChannelStripFactory maker, Bus location, Dispatcher context) {
        super(maker, location, context);
        prefix = buildPrefix(index, location) + ".";

        // Source names derived from the session's routing table; createSettings uses them both as
        // the choice list and, by position, as the default source of each selector.
        labels = RoutingBase.collectNames(RoutingTable.buildRoutes(session));
    }

    /**
     * Maps the bus id to a lettered prefix that includes the index; bus 6 has the single prefix
     * "m" shared by both sides, which sideSuffix then tells apart, and ids not listed return null.
     */
    public static String buildPrefix(int idx, Bus location) {
        return switch (location.id) {
            case 0 -> concatWithNumber(idx, "i.");
            // Indices 0 and 1 keep the "l." form, while higher indices switch to "p." numbered
            // from zero, so index 3 gives "p.1".
            case 1 -> (idx <= 1) ? concatWithNumber(idx, "l.") : ("p." + (idx - 2));
            case 3 -> concatWithNumber(idx, "f.");
            case 4 -> concatWithNumber(idx, "a.");
            case 5 -> concatWithNumber(idx, "s.");
            case 6 -> "m";
            case 8 -> concatWithNumber(idx, "v.");
            default -> null;
        };
    }

    @Override
    public final void advance() {
        super.advance();
        // Rebuilt after super.advance() so the prefix matches the index and location the strip now
        // holds.
        prefix = buildPrefix(index, location) + ".";
    }

    /**
     * Only bus 6 splits keys by side: index 0 gets ".l" and any other index ".r", so both sides
     * can share the "m." prefix without key clashes.
     */
    public final String sideSuffix() {
        if (location.id != 6) return "";
        return index == 0 ? ".l" : ".r";
    }

    @Override
    public final String computeLabel() {
        if (location.id != 6) return super.computeLabel();
        // Bus 6 strips are labelled by side rather than by number.
        return index == 0 ? "L" : "R";
    }

    @Override
    public final ChannelSection createSettings() {
        String label;
        int ct = location.id, cid = location.id;
        // On bus 1 the first four indices get fixed line and player names; every other strip takes
        // describe() as its default label.
        if (ct == 1) {
            if (index == 0) label = "Line L";
            else if (index == 1) label = "Line R";
            else if (index == 2) label = "Player L";
            else if (index == 3) label = "Player R";
            else label = describe();
        } else {
            label = describe();
        }

        // The right side of bus 6 reuses the left side's name source and colour, so renaming or
        // recolouring one side changes both, while the default label still differs.
        if (cid == 6 && index == 1) {
            ChannelSection setting = previousOutput.settings;
            ControlSection dst = new ControlSection(0);
            dst.setName(new DefaultingValue<>(setting.nameModel.source, label, false));
            dst.setColor(setting.color);

            return dst;
        } else {
            ControlSection c = new ControlSection(0);
            // The stored name defaults to empty, and the DefaultingValue wrapper is given the
            // computed label to fall back on.
            Slot<String> name = session.dataSource.stringPref(concat(new StringBuilder(), prefix, "name"), "", ControlSection.NAME_VALIDATOR);
            engine.put(name);
            c.setName(new DefaultingValue<>(name, label, false));
            Slot<Integer> color;
            ParamCurveSet mixer = this.mixer;
            // Only bus 0 persists a colour under prefix + "color"; other buses get an unkeyed
            // ScopedNumericValue starting at 0 on the same colour curve.
            if (ct != 0) color = new ScopedNumericValue<>(null, null, 0, null, mixer::getColorCurve);
            else {
                color = session.dataSource.intPref(concat(new StringBuilder(), prefix, "color"), 0,
                        mixer::getColorCurve);
                engine.put(color);
            }
            c.setColor(color);

            // The headamp child is keyed "headamp" because LinkedChannelStrip.wire looks it up
            // under that key to share it.
            if (hasEntry(7)) {
                String pre = prefix;
                Slot<Float> pre_gain = session.dataSource.scopedFloatPref(joinKey(pre, "gain"), 0.0F, mixer.stepCurve);
                engine.put(pre_gain);
                Slot<Boolean> pre_phantom = session.dataSource.booleanPref(pre + "phantom", false);
                engine.put(pre_phantom);

                PreampControl pre_strip = new PreampControl(pre_gain, pre_phantom);
                pre_strip.getModel().key = "headamp";
                c.addContainerChild(pre_strip, false);
            }

            // Source selectors exist only with entry 6, and on bus 1 only for indices 0 and 1;
            // labels must hold enough entries for both default lookups or the array index fails.
            if (hasEntry(6) && (ct != 1 || index <= 1)) {
                Slot<String> sel1 = session.dataSource.stringPref(concat(new StringBuilder(), prefix, "src"),
                        labels[index + 1]);
                engine.put(sel1);
                IndexedChoice choice_a = new IndexedChoice(sel1, labels,
                        new SignalSourceList.SignalSourceProvider(0, session, output));

                Slot<String> sel2 = session.dataSource.stringPref(concat(new StringBuilder(), prefix, "scsrc"),
                        labels[index + project.inputBus.count - 1]);
                engine.put(sel2);
                IndexedChoice choice_b = new IndexedChoice(sel2, labels,
                        new SignalSourceList.SignalSourceProvider(1, session, output));

                Binding[] controls_a = {new ValueSourceFactory(choice_a, null, "")};
                SinkSection routes_a = new SinkSection("A", controls_a);
                Binding[] controls_b = {new ValueSourceFactory(choice_b, null, "")};
                // Sink "A" carries the main source choice and sink "B" the side-chain choice.
                c.setSources(new SinkSection[]{routes_a, new SinkSection("B", controls_b)});
            }

            return c;
        }
    }

    @Override
    public final DelaySection createDelay() {
        // Entry 4 takes precedence over entry 12 and selects the hold curve instead of the delay
        // curve; with neither entry the strip has no delay section.
        return hasEntry(4) ? new blob.channels3.DelaySection(this, mixer.holdCurve) :
                hasEntry(12) ? new blob.channels3.DelaySection(this, mixer.delayCurve) : null;
    }

    @Override
    public final Compressor createDynamics() {
        // Bus 8 strips get no compressor.
        if (location.id == 8) return null;

        DynamicsSection c = new DynamicsSection(this);
        // For example, bus 6 index 1 produces keys such as "m.dyn.r.ratio", while the left side
        // uses "m.dyn.l.".
        String pre = prefix + "dyn" + sideSuffix() + ".";

        // On bus 6 only the enable flag is shared from the left side's dynamics, while ratio,
        // threshold and the other values stay per side.
        Slot<Boolean> enable = location.id != 6 ? c.createEnabled() :
                (index == 0 ? c.createEnabled() : previousOutput.dynamics.getEnabled());
        Compressor out = new Compressor();
        out.setEnabled(enable);

        ParamCurveSet curves = c.curves;
        out.setRatio(c.bindFloat(pre + "ratio", curves.levelCurve));
        out.setThreshold(c.bindFloat(pre + "threshold", curves.depthCurve));
        out.setAttack(c.bindFloat(pre + "attack", curves.gainCurve));
        out.setRelease(c.bindFloat(pre + "release", curves.panCurve));
        out.setGain(c.bindFloat(pre + "outgain", curves.releaseCurve));

        Slot<Boolean> soft_knee = c.bindBoolean(pre + "softknee", false);

        out.bindTyped(ParamKeys.CompressorKeys.SOFT_KNEE, soft_knee);
        // The knee value is driven by the soft-knee flag with 3.0 as its constant, so it has no
        // preference key of its own.
        out.setKnee(new ToggleFloatProperty(3.0F, soft_knee));

        return out;
    }

    @Override
    public final void onBuilt(ProcessorModule pm) {
        int ct = location.id, cid = location.id;
        // The link section depends on the bus: stereo pairing on buses 0 and 1, source selection
        // on bus 4, and on bus 6 one LinkedSection that index 1 takes from the left side.
        if (ct == 0 || ct == 1) pm.setLink(new StereoPairSection(this));
        if (cid == 4) pm.setLink(new SourceSelectSection(this));
        if (cid == 6) {
            if (index == 0) pm.setLink(new LinkedSection(this));
            else pm.setLink(previousOutput.link);
        }
        if (hasEntry(13)) { // is_deesser_supported
            MixerBase base = session;
            ParamCurveSet mixer = base.routing;
            Registry scheduler = base.scheduler;
            PrefFactory source = base.dataSource;

            // De-esser keys hang off prefix + "deesser.", and its slots go to the session
            // scheduler rather than the engine.
            String pre = concat(new StringBuilder(), prefix, "deesser.");
            DataModelNode n = new DataModelNode();
            Slot<Boolean> bypass = source.booleanPref(pre + "enabled", false);
            scheduler.put(bypass);
            n.bindTyped(ParamKeys.ON, bypass);
            Slot<Float> ratio = source.defaultFloatPref(pre + "ratio", mixer.levelCurve);
            scheduler.put(ratio);
            n.bindTyped(ParamKeys.CompressorKeys.RATIO, ratio);
            Slot<Float> threshold = source.defaultFloatPref(pre + "threshold", mixer.depthCurve);
            scheduler.put(threshold);
            n.bindTyped(ParamKeys.CompressorKeys.THRESHOLD, threshold);
            Slot<Float> freq = ObjectFactory.bindFloatParameter(mixer, "deEssFreq", source, pre + "freq", scheduler);
            n.bindTyped(ParamKeys.FREQ, freq);

            TreeNode c = n.getModel();
            c.key = "deesser";
            c.category = 4;
            c.name = "De-Esser";
            // The de-esser is attached directly under the module root as category 4.
            pm.root.addContainerChild(n, false);
        }
    }

    @Override
    public final EqualizerBase createPostFader() {
        // Entry 0 enables a gate returned in the post-fader slot; without it the slot is null.
        if (!hasEntry(0)) return null;

        MixerBase base = session;
        ParamCurveSet mixer = base.routing;
        Registry scheduler = base.scheduler;
        PrefFactory source = base.dataSource;

        Gate gate = new Gate();
        gate.settings = new ChannelSend();
        String pre = concat(new StringBuilder(), prefix, "gate.");
        // The stored flag defaults to true and the gate's enabled state is its negation, so a new
        // gate starts switched off.
        Slot<Boolean> bypass = source.booleanPref(pre + "bypass", true);
        scheduler.put(bypass);
        gate.setEnabled(new NotBinding(bypass));

        Slot<Float> threshold = source.defaultFloatPref(pre + "thresh", mixer.thresholdCurve);
        scheduler.put(threshold);
        gate.setThreshold(threshold);

        Slot<Float> depth = source.defaultFloatPref(pre + "depth", mixer.ratioCurve);
        scheduler.put(depth);
        gate.setRange(depth);

        Slot<Float> attack = source.defaultFloatPref(pre + "attack", mixer.rateCurve);
        scheduler.put(attack);
        gate.setAttack(attack);

        Slot<Float> hold = source.defaultFloatPref(pre + "hold", mixer.attackCurve);
        scheduler.put(hold);
        gate.setHold(hold);

        Slot<Float> release = source.defaultFloatPref(pre + "release", mixer.speedCurve);
        scheduler.put(release);
        gate.setRelease(release);

        return gate;
    }

    @Override
    public final EqualizerModel createBusSlot() {
        // Entry 3 enables a graphic EQ; on bus 6 the keys take the side suffix, for example
        // "m.eq.peak.l.3" for band 3 of the left side.
        if (!hasEntry(3)) return null;

        EqBypassSection eq = new EqBypassSection(GraphicEq.DEFAULT);
        String pre = concat(new StringBuilder(), prefix, "eq.peak").concat(sideSuffix()).concat(".");

        // The EQ enable flag is shared from the left side on bus 6 index 1, like the compressor
        // enable.
        if (location.id != 6) eq.applyEqBypass(this);
        else {
            if (index == 0) eq.applyEqBypass(this);
            else eq.setEnabled(previousOutput.eq2.enabled);
        }

        ArrayList<Slot<Float>> eq_levels = new ArrayList<>();

        ParamCurveSet mixer = this.mixer;
        Registry scheduler = this.engine;
        // One level slot per band, each defaulting to 0.5 and keyed by the band number; the levels
        // are pushed before applyAll so every band is in place first.
        for (int c = 0; c < eq.bands.length; c++) {
            Slot<Float> level = session.dataSource
                    .scopedFloatPref(pre + c, 0.5F, mixer.offsetCurve);
            eq_levels.add(level);
            scheduler.put(level);
        }
        eq.pushLevels(eq_levels);
        eq.applyAll(null);

        return eq;
    }

    @Override
    public final MuteGroups createGroups() {
        MixerBase base = session;
        Registry scheduler = base.scheduler;
        PrefFactory source = base.dataSource;

        boolean darkMode = hasEntry(9);
        boolean vcaEnabled = hasEntry(10);
        MuteGroups output = new MuteGroups();
        // The six mute groups share one stored integer: flag c reads bit 1 << c, so a stored mask
        // of 5 sets groups 0 and 2.
        if (darkMode) {
            Slot<Integer> group = source.resourcePref(0,
                    concat(new StringBuilder(), prefix, "mgmask"));
            scheduler.put(group);

            Slot<Boolean>[] darkModes = new Slot[6];
            for (int c = 0; c < 6; c++) darkModes[c] = new BitFlagProperty(1 << c, group);
            output.setMuteSlots(darkModes);
        }
        if (vcaEnabled) {
            // A single stored integer, defaulting to -1, backs every DCA flag, with one
            // IntEqualityBinding per DCA bus comparing it with that bus index; -1 matches no bus
            // index.
            Slot<Integer> group = source.resourcePref(-1,
                    concat(new StringBuilder(), prefix, "vca"));
            scheduler.put(group);

            int ct = base.model.dcaBus.count;
            Slot<Boolean>[] result = new Slot[ct];
            for (int c = 0; c < ct; c++)
                result[c] = new IntEqualityBinding(group, c, -1);
            output.setDcaSlots(result);
        }
        return output;
    }

    @Override
    public final RoutingState createStats() {
        RoutingState module = super.createStats();
        // The stats label is the raw prefix, including its trailing dot.
        module.label = prefix;
        return module;
    }

    @Override
    public final TrackBuilder<?> createFilter() {
        SendsSection sends = new SendsSection(this);
        // Entries 11 and 14 only set flags on the sends section; the section itself is always
        // created.
        if (hasEntry(11)) sends.matrixEnabled = true;
        if (hasEntry(14)) sends.excludable = true;
        return sends;
    }

    @Override
    public final Equalizer createPan() {
        // Entry 2 enables a four-band parametric EQ, enabled when its stored bypass flag is false.
        if (!hasEntry(2)) return null;

        ExtraSection extra = new ExtraSection(this);

        MixerEngine base = session;
        PrefFactory source = base.dataSource;
        Slot<Boolean> bypass = source.booleanPref(prefix + "eq.bypass", false);
        Registry scheduler = engine;
        scheduler.put(bypass);
        extra.setEnabled(new NotBinding(bypass));

        ParametricBand[] eq = new ParametricBand[4];
        for (int c = 0; c < 4; c++) {
            // Band keys count from 1 while ParametricBand indices count from 0, so band 0 stores
            // under prefix + "eq.b1.freq", ".gain" and ".q".
            String pre = prefix.concat("eq").concat(".b").concat(Integer.toString(c + 1));
            ParametricBand band = new ParametricBand(c, extra);

            source = base.dataSource;
            Slot<Float> freq = source.scopedFloatPref(pre.concat(".freq"), 0.0F, mixer.outputCurve);
            scheduler.put(freq);
            band.setFreq(freq);
            Slot<Float> gain = source.scopedFloatPref(pre.concat(".gain"), 0.5F, mixer.inputCurve);
            scheduler.put(gain);
            band.setGain(gain);
            Slot<Float> q = source.scopedFloatPref(pre.concat(".q"), 0.25F, mixer.mixCurve);
            scheduler.put(q);
            band.setQ(q);

            eq[c] = band;
        }
        extra.setBands(eq);
        extra.applyAll(null);
        return extra;
    }

    @Override
    public final Slot<Boolean> createBypass() {
        // Buses 6 and 8 have no solo flag; every other strip stores one under prefix + "solo".
        if (location.id == 6 || location.id == 8) return null;

        Slot<Boolean> solo = session.dataSource.booleanPref(prefix + "solo", false);
        engine.put(solo);
        return solo;
    }

    @Override
    public final PreFilterSection createPreampSource() {
        if (!hasEntry(5)) return null;

        // Entry 8 adds an invert flag, entry 1 adds a low-pass band, entry 7 adds slope selectors,
        // and entry 3 changes the key form used for the filter frequencies.
        boolean pad = hasEntry(8);
        boolean lp_on = hasEntry(1);
        boolean slope = hasEntry(7);
        boolean dyn = hasEntry(3);

        PreFilterSection preAmp = new PreFilterSection();

        String pre = prefix;
        if (pad) {
            MixerEngine base = session;
            PrefFactory source = base.dataSource;
            Slot<Boolean> padding = source.booleanPref(pre + "invert", false);
            base.scheduler.put(padding);
            preAmp.setInvert(padding);
        }

        pre = concat(new StringBuilder(), pre, "eq.hpf");
        // ".freq" is appended only when slopes are supported or entry 3 is missing; for example,
        // bus 6 index 1 with slopes gives "m.eq.hpf.freq.r", and with entry 3 but no slopes gives
        // "m.eq.hpf.r".
        pre = slope || !dyn ? (pre.concat(".freq")) : pre;
        pre += sideSuffix();

        TypeSelectorNarrow dbass = new TypeSelectorNarrow();

        Parameter2 parameter;
        // Buses 4, 6 and 7 use the output curve for the high-pass frequency; all other buses use
        // the width curve.
        parameter = (location.id == 4 || location.id == 6 || location.id == 7) ?
                mixer.outputCurve : mixer.widthCurve;
        Slot<Float> level = session.dataSource
                .scopedFloatPref(pre, 0.0F, parameter);
        dbass.setFreq(level);
        Registry scheduler = engine;
        scheduler.put(level);

        if (slope) {
            // Slope keys never take the side suffix, and the filter band itself is passed when the
            // slope slot is created.
            Slot<Integer> slope_slot = session.dataSource
                    .intPref(concat(new StringBuilder(), prefix, "eq.hpf.slope"), 0, dbass);
            dbass.setType(slope_slot);
            scheduler.put(slope_slot);
        }

        // Without entry 1, the high-pass band is the only filter.
        if (!lp_on) {
            preAmp.setFilters(new Band[]{dbass});
            return preAmp;
        }

        TypeSelectorWide lowPassBand = new TypeSelectorWide();
        String lpfKey = concat(new StringBuilder(), prefix, "eq.lpf");
        lpfKey = (slope || !dyn) ? (lpfKey.concat(".freq")) : lpfKey;
        lpfKey += sideSuffix();

        // The low-pass band uses the "hcFreq" curve on all buses except 4, 6 and 7, and its
        // frequency defaults to 1.0 rather than 0.0.
        parameter = (location.id == 4 || location.id == 6 || location.id == 7) ?
                mixer.outputCurve : mixer.getCurve("hcFreq");
        level = session.dataSource
                .scopedFloatPref(lpfKey, 1.0F, parameter);
        lowPassBand.setFreq(level);
        scheduler.put(level);

        if (slope) {
            Slot<Integer> slope_slot = session.dataSource
                    .intPref(concat(new StringBuilder(), prefix, "eq.lpf.slope"), 0, lowPassBand);
            lowPassBand.setType(slope_slot);
            scheduler.put(slope_slot);
        }

        preAmp.setFilters(new Band[]{dbass, lowPassBand});
        return preAmp;
    }

}
