/*
 * Builds four preference-backed slots for one channel, registers each in the module registry, and
 * exposes them through the ChannelInfo interface as the channel's mute state, position, level and
 * single send gain. The constructor sets every field the getters return. The bus is null, and the
 * enabled-state and label arrays are empty.
 */
package blob.osc;

import blob.d5.Holder;
import blob.dispatch2.Registry;
import blob.routing21.RouteList;
import blob.pref.PrefFactory;
import blob.mixsession.MixerBase;
import blob.send.ChannelSend;
import blob.module.MixerModule;
import blob.binding7.Slot;
import blob.zr.ChannelInfo;

/**
 * Implements blob.zr.ChannelInfo. The constructor instead reads its routes from the different
 * blob.strip.ChannelInfo type.
 */
public final class OscControls implements ChannelInfo {
    public final Slot<Boolean> enabled;
    public final Slot<Integer> oscType;
    public final Slot<Float> peak;
    public final Slot<Float> level;

    public OscControls(MixerModule module, blob.strip.ChannelInfo channel) {
            Registry registry = module.registry;
            PrefFactory prefs = module.prefs;
        RouteList routes = channel.routes;

            // All four keys come from one base, routes.indexOfGroup(3): enabled uses the base,
            // level base+1, oscType base+2 and peak base+3. For example, a base of 40 gives
            // /cfg/40 through /cfg/43.
            Slot<Boolean> enabled = prefs.booleanPref("/cfg/" + routes.indexOfGroup(3), false);
            this.enabled = enabled;
            registry.put(enabled);

        // Scoped by the routing scope named oscType, whereas peak uses the default scope and level
        // uses the oscLvl scope.
        Slot<Integer> oscType = prefs.scopedIntPref("/cfg/" + (2 + routes.indexOfGroup(3)), 0, module.routing.scopeOf("oscType"));
        this.oscType = oscType;
        registry.put(oscType);

            Slot<Float> peak = prefs.scopedFloatPref("/cfg/" + (3 + routes.indexOfGroup(3)), 0.0f, module.routing.defaultScope);
            this.peak = peak;
            registry.put(peak);

            Slot<Float> level = prefs.scopedFloatPref("/cfg/" + (1 + routes.indexOfGroup(3)), 0.0f, module.routing.scopeOf("oscLvl"));
            this.level = level;
            registry.put(level);
    }

    @Override
    public final Slot<Boolean> getMuteState() {
        return this.enabled;
    }

    @Override
    public final Slot<Integer> getPosition() {
        return this.oscType;
    }

    /**
     * Returns null, so callers of getBus must handle a channel with no bus.
     */
    @Override
    public final ChannelSend getBus() {
        return null;
    }

    @Override
    public final Slot<Boolean>[] getEnabledStates() {
        return new Slot[0];
    }

    @Override
    public final Holder<String>[] getLabels(MixerBase<?> mixer) {
        return new Holder[0];
    }

    @Override
    public final Slot<Float> getLevel() {
        return this.level;
    }

    @Override
    public final ChannelInfo.ChannelFlags[] getSends() {
        // Builds a fresh one-element array on each call. Its only send reports no mute slot and
        // takes its gain from peak.
        return new ChannelInfo.ChannelFlags[]{new ChannelInfo.ChannelFlags() {
            @Override
            public final Slot<Boolean> getMuteState() {
                return null;
            }

            @Override
            public final Slot<Float> getGain() {
                return OscControls.this.peak;
            }
        }};
    }
}
