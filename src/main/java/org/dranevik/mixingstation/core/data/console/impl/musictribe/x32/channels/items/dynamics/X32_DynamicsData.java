/*
 * Builds and drives the dynamics section of one channel. The constructor creates every dynamics
 * parameter in the service's parameter store under the channel prefix plus "/dyn", registers each
 * one with the adapter registry, and wires up the source selector and the channel config.
 * setFromText then maps a numeric field code and its text value onto those same adapters,
 * converting numbers through the ranges held in the service's parameter table. The knee adapter is
 * also exposed through the knee source interface.
 */
package org.dranevik.mixingstation.core.data.console.impl.musictribe.x32.channels.items.dynamics;

import codeBlob.adapters.ParamAdapter;
import codeBlob.annotations.ParamKey;
import codeBlob.builders.PathBuilder;
import codeBlob.callbacks.ModeMapper;
import codeBlob.channels.ChannelData;
import codeBlob.init.ChannelInit;
import codeBlob.mappers.ValueMapper;
import codeBlob.modules.ChannelModule;
import codeBlob.paramgroups.KneeSource;
import codeBlob.paramgroups.ParamGroup;
import codeBlob.parsing.ParamUtils;
import codeBlob.paths.PathUtils;
import codeBlob.ranges.FloatSteps;
import codeBlob.ranges.ParamTable;
import codeBlob.registry.AdapterRegistry;
import codeBlob.serial.Serialized;
import codeBlob.services.ServiceData;
import codeBlob.sources.SourceSelector;
import codeBlob.strings.PathHelper;
import codeBlob.wrapping.IndexAdapter;

public class X32_DynamicsData extends ChannelModule implements KneeSource {
    @ParamKey(chKey = "dyn.env")
    @Serialized
    public ParamAdapter<Boolean> envEnabled;

    @ParamKey(chKey = "dyn.det")
    @Serialized
    public ParamAdapter<Boolean> detectEnabled;

    @ParamKey(chKey = "dyn.knee")
    public final ParamAdapter<Float> kneeAdapter;
    /**
     * Service data whose parameter store creates every adapter here; initPostEq reads it, so it
     * must be assigned before that call.
     */
    public final ServiceData<?> context;
    public ParamAdapter<Boolean> postEq;

    public X32_DynamicsData(ChannelInit<?> spec, ChannelData channelData, boolean sub) {
        String s = spec.prefix;
        // Must come before initPostEq below, which creates its adapter through context.paramStore
        // and would otherwise read a null field.
        context = spec.context;
        AdapterRegistry registry = spec.binder;
        boolean b1 = spec.autoBind;
        initPostEq(spec);

        ParamGroup group = new ParamGroup(PathHelper.join(s, "/dyn"), this);

        // Mode, attack, hold, release, makeup gain, on, threshold and ratio are inherited fields
        // filled here; each float parameter takes its range from spec.params, and the autoBind
        // flag goes to every register call.
        registry.register(mode = context.paramStore.createInt(PathUtils.join(s, "/dyn", "/mode"), 0, new ModeMapper(10)), b1);
        registry.register(envEnabled = context.paramStore.createBool(s + "/dyn" + "/env", true), b1);
        registry.register(detectEnabled = context.paramStore.createBool(s + "/dyn" + "/det", false), b1);
        registry.register(attack = context.paramStore.createFloat(PathUtils.join(s, "/dyn", "/attack"), 0.2f, spec.params.attackRange), b1);
        registry.register(hold = context.paramStore.createFloat(PathUtils.join(s, "/dyn", "/hold"), 0.2f, spec.params.holdRange), b1);
        registry.register(release = context.paramStore.createFloat(PathUtils.join(s, "/dyn", "/release"), 0.2f, spec.params.releaseRange), b1);
        registry.register(makeupGain = context.paramStore.createFloat(PathUtils.join(s, "/dyn", "/mgain"), 0.0f, spec.params.makeupRange), b1);
        registry.register(dynamicsOn = context.paramStore.createBool(s + "/dyn" + "/on", false), b1);
        registry.register(threshold = context.paramStore.createFloat(PathUtils.join(s, "/dyn", "/thr"), 0.0f, spec.params.thresholdRange), b1);
        // The ratio is stored as an integer step index; only this raw adapter is registered, while
        // the ratio field wraps it in an IndexAdapter.
        ParamAdapter<Integer> ratioIndex = context.paramStore.createInt(PathUtils.join(s, "/dyn", "/ratio"), 0, new ValueMapper(2, spec.params));
        registry.register(ratioIndex, b1);
        ratio = new IndexAdapter(ratioIndex);
        registry.register(kneeAdapter = context.paramStore.createFloat(PathUtils.join(s, "/dyn", "/knee"), 0.0f, spec.params.kneeRange), b1);

        // Uses the same "/dyn" path, so the selector's parameters sit beside the others; sub is
        // passed on as its base flag.
        initSource(s + "/dyn", spec, sub);

        config = channelData.config;
        // The parameter group reaches the registry only when autoBind is set.
        if (b1) {
            registry.add(group);
        }
    }

    /**
     * Replaces any existing selector; the constructor calls it once all dynamics adapters exist.
     */
    public void initSource(String s, ChannelInit<?> spec, boolean base) {
        source = new SourceSelector(s, spec, base);
    }

    /**
     * Creates the post-EQ switch at prefix + "/dyn/pos", off by default, and registers it with the
     * spec's binder using its autoBind flag.
     */
    public void initPostEq(ChannelInit<?> spec) {
        postEq = context.paramStore.createBool(PathBuilder.append(new StringBuilder(), spec.prefix, "/dyn", "/pos"), false);
        spec.binder.register(postEq, spec.autoBind);
    }

    @Serialized
    @ParamKey(chKey = "dyn.post")
    public ParamAdapter<Boolean> getPostEq() {
        return postEq;
    }

    /**
     * Codes outside 1 to 15 are ignored; a value too short for the character being tested, or one
     * that is not a valid number, throws from charAt or from the parse call.
     */
    @Override
    public void setFromText(int code, String value) {
        ParamTable p = context.params;
        switch (code) {
            case 1:
                ParamUtils.setFromText(value, dynamicsOn, null);
                break;
            case 2:
                // Any value starting with 'C' selects mode 0; every other value selects mode 1.
                mode.set(value.charAt(0) == 'C' ? 0 : 1, null);
                break;
            case 3:
                detectEnabled.set(value.charAt(0) == 'R', null);
                break;
            case 4:
                // Only the second character is tested here and in case 12, so a one-character
                // value throws.
                envEnabled.set(value.charAt(1) == 'O', null);
                break;
            case 5:
                threshold.set(p.thresholdRange.convert(java.lang.Float.parseFloat(value)), null);
                break;
            case 6:
                // selects the ratio step equal to the given value, or the first step if none matches
                float f = java.lang.Float.parseFloat(value);
                FloatSteps values = (FloatSteps) p.ratioSteps;
                int index = 0;
                for (int i = 0; i < values.values.length; i++) {
                    if (f == values.values[i]) {
                        index = i;
                        break;
                    }
                }
                ratio.set((float) index, null);
                break;
            case 7:
                // Knee arrives as an integer, unlike the other numeric fields, which are parsed as
                // floats.
                kneeAdapter.set(p.kneeRange.convert(Integer.parseInt(value)), null);
                break;
            case 8:
                makeupGain.set(p.makeupRange.convert(java.lang.Float.parseFloat(value)), null);
                break;
            case 9:
                attack.set(p.attackRange.convert(java.lang.Float.parseFloat(value)), null);
                break;
            case 10:
                hold.set(p.holdRange.convert(java.lang.Float.parseFloat(value)), null);
                break;
            case 11:
                release.set(p.releaseRange.convert(java.lang.Float.parseFloat(value)), null);
                break;
            case 12:
                postEq.set(value.charAt(1) == 'O', null);
                break;
            case 13:
                // When the selector exposes a source adapter, "self" in any letter case maps to
                // index 0 and anything else is parsed as the index; otherwise the number goes
                // through sourceRange into sourceSelect.
                if (source.getSource() != null) {
                    if ("self".equalsIgnoreCase(value)) source.getSource().set(0,null);
                    else source.getSource().set(Integer.parseInt(value),null);
                } else sourceSelect.set(p.sourceRange.convert(Integer.parseInt(value)), null);
                break;
            case 14:
                // The meaning of code 14 depends on the selector: with a source adapter it carries
                // the source-range value, without one it sets fallbackEnabled if that exists.
                if (source.getSource() != null) sourceSelect.set(p.sourceRange.convert(Integer.parseInt(value)), null);
                else if (fallbackEnabled != null) ParamUtils.setFromText(value, fallbackEnabled, null);
                break;
            case 15:
                if (fallbackEnabled != null) ParamUtils.setFromText(value, fallbackEnabled, null);
                break;
        }
    }

    @Override
    public final ParamAdapter<Float> getKneeAdapter() {
        return kneeAdapter;
    }
}
