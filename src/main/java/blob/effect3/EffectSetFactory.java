/*
 * Builds one EffectSet per main-bus channel and backs each one with preference-stored values
 * registered on the source scheduler. Each module gets one selection preference plus 15 float
 * sliders on consecutive keys. The module listens to its selection and is fed the stored value
 * once. getSlotInfo then maps a slot to the main-bus and FX-return buses of the matching channels.
 */
package blob.effect3;

import blob.binding.EffectRack;
import blob.mixer20.Bus;
import blob.channelinfo.ChannelInfo;
import blob.controls3.SliderParam;
import blob.convert.Converter;
import blob.pref.PrefFactory;
import blob.rack3.ChannelState;
import blob.layout.MixerModule;
import blob.mixsession.MixerBase;
import blob.wg.PresetBase;
import blob.module.ProcessorModule;
import blob.routing21.Route;
import blob.mixer6.MixerModel;
import blob.dispatch2.Registry;

import java.util.ArrayList;

public final class EffectSetFactory extends EffectRack<EffectSet> {
    public final MixerModule source;

    public EffectSetFactory(MixerModule source) {
        this.source = source;
        int n = source.model.mainBus.count;
        // Sizes the effect storage and the modules array to the main bus channel count n.
        this.initEffects(n);
        this.modules = new EffectSet[n];
        for (int index = 0; index < n; index++) {
            EffectSet[] modules = this.modules;
            EffectSet effectSet = new EffectSet(this, index);
            Registry scheduler = source.scheduler;
            ChannelInfo layout = source.buildLayout();
            MixerModel model = layout.model;
            layout.setBus(model.mainBus);
            // The layout is positioned at the last main-bus channel, not at index. Modules are
            // spaced apart only by the index * EFFECT_KEYS term below.
            layout.setIndex(model.mainBus.count - 1);
            int baseIndex = layout.base;
            int channelBase = layout.offset(11) + baseIndex;
            ArrayList<?> routes = layout.dispatcher.getRouteList(model.inputBus);
            int size = routes.size();
            int routeIndex = 0;
            Route route;
            // Find the first route of group 12.
            do {
                if (routeIndex >= size) {
                    route = null;
                    break;
                }
                Object entry = routes.get(routeIndex);
                routeIndex++;
                route = (Route)entry;
            } while (route.group != 12);
            // One preference key for the module, followed by one per parameter.
            int key = index * MixerModule.EFFECT_KEYS + (channelBase + route.channel);
            scheduler.put(effectSet.modSource = source.dataSource.resourcePref(2, String.valueOf(key)));
            // Fifteen sliders, matching the highest position any effect's reset reads (13) plus
            // one.
            effectSet.params5 = new SliderParam[15];
            for (int param = 0; param < effectSet.params5.length; param++) {
                PrefFactory prefs = source.dataSource;
                String keyString = String.valueOf(key + 1 + param);
                // Every slider starts at 0.0 until a stored value replaces it.
                Float initial = 0.0f;
                Converter<Object, Float> converter = prefs.floatConverter();
                SliderParam sliderParam = new SliderParam(scheduler, keyString, initial, converter);
                scheduler.put(sliderParam);
                effectSet.params5[param] = sliderParam;
            }
            effectSet.modSource.addListener(effectSet);
            // Feeds the current stored selection through the same handler the listener uses, so
            // the module starts from that value instead of waiting for a change.
            effectSet.onValueChanged(effectSet.modSource.get(), effectSet);
            modules[index] = effectSet;
        }
    }

    @Override
    public final ChannelState getSlotInfo(int index, int ignored) {
        // The second argument is not used.
        ChannelState channelState = new ChannelState(index);
        MixerBase mixer = this.source;
        MixerModel model = mixer.model;
        Bus mainBus = model.mainBus;
        Bus fxReturnBus = model.fxReturnBus;
        ProcessorModule[] channels = mixer.channels;
        // slotA and slotB both hold the main-bus channel's input bus. slotC and slotD come from
        // the FX-return channel at the same offset.
        channelState.slotB = channelState.slotA = channels[mainBus.offset + index].inputBus;
        ProcessorModule fxReturn = channels[fxReturnBus.offset + index];
        channelState.slotC = fxReturn.inputBus;
        channelState.slotD = fxReturn.sendBus;
        return channelState;
    }

}
