/*
 * Builds a ChainRoot router for the channel named by chainInfo: an integer source slot, an enable
 * flag and a single parametric band. Each is bound to a preference whose key starts with
 * chainInfo.first + chainInfo.second. ChainRoot lists the sources the slot may select, each under
 * a numeric code.
 */
package blob.modulefactories;

import blob.ember.ChannelLabels.LabelPair;
import blob.dynamics2.FactoryChannel;
import blob.dynamics2.SidechainRouter;
import blob.dynamics2.SidechainSource;
import blob.equalizer3.Band;
import blob.equalizer3.EqualizerSettings;
import blob.equalizer3.ParametricBand;
import blob.mixer19.ParameterOption;
import blob.mixsession.MixerBase;
import blob.netheader.MultiFactory;
import blob.d5.Holder;
import blob.graph.PanelBuilder;
import blob.strings.StringDecoder;
import blob.fxpanel.ObjectFactory;

import java.util.ArrayList;

public final class ChainBuilder extends FactoryChannel<SidechainSource, PanelBuilder> {
    public final LabelPair chainInfo;

    public ChainBuilder(PanelBuilder factory, LabelPair chainInfo) {
        super(factory);
        this.chainInfo = chainInfo;
    }

    public final ChainRoot build() {
        blob.param.curve.ParamCurveSet curves;
        // The router gets the curve set's defaultEnvelope as its gain calculator. curves is read
        // once here and reused for the band bindings below.
        ChainRoot root = new ChainRoot(factory.session, (curves = this.curves).defaultEnvelope);
        String first = chainInfo.first;
        String second = chainInfo.second;
        String key = first + second + StringDecoder.decode(-47379997141200L);
        // The default 65535 is the code getParameterDescriptors gives "Self", so a new preference
        // starts on the channel itself.
        blob.binding7.Slot<Integer> slot = paramFactory.intPref(key, 65535, root);
        registry.register(slot);
        root.setSource(slot);
        EqualizerSettings settings = new EqualizerSettings();
        settings.setEnabled(bindBoolean(ObjectFactory.builderOf(first, second).append(StringDecoder.decode(-47431536748752L)).toString(), false));
        ParametricBand band = new ParametricBand(0, root);
        // Frequency binds through outputCurve, Q through mixCurve, and type through the curve
        // looked up as "sF".
        band.setFreq(bindFloat(MultiFactory.appendTimestamp(-47534615963856L, ObjectFactory.builderOf(first, second)), curves.outputCurve));
        band.setQ(bindFloat(first + second + StringDecoder.decode(-47590450538704L), curves.mixCurve));
        // The type slot is a registered preference like the source slot, with a default of 0.
        blob.binding7.Slot<Integer> typeSlot = paramFactory.scopedIntPref(first + second + StringDecoder.decode(-47478781389008L), 0, curves.getCurve("sF"));
        registry.register(typeSlot);
        band.setType(typeSlot);
        // A single band with index 0 makes up the whole filter.
        settings.setBands(new Band[]{band});
        root.setFilters(settings);
        return root;
    }

    public static final class ChainRoot extends SidechainRouter {
        public final MixerBase<?> owner;

        public ChainRoot(MixerBase owner, blob.equalizer3.GainCalculator gains) {
            super(gains);
            this.owner = owner;
        }

        @Override
        public final Holder<ParameterOption>[] getParameterDescriptors() {
            // Codes: 65535 is the channel itself, channel buses count from 0, aux buses from 768, the main bus is 1024.
            ArrayList list = new ArrayList();
            list.add(Holder.withCode(65535, new ParameterOption.OptionBase("Self")));
            MixerBase<?> mixer = this.owner;
            int i = 0;
            // i advances for disabled channels too, so codes follow channel position: with channel
            // 1 disabled, the list holds codes 0 and 2.
            for (blob.module.ProcessorModule channel : mixer.getChannelsOf(mixer.model.inputBus)) {
                if (channel.enabled) {
                    list.add(Holder.withCode(i, channel));
                }
                i++;
            }
            int auxCode = 768;
            for (blob.module.ProcessorModule channel : mixer.getChannelsOf(mixer.model.auxBus)) {
                if (channel.enabled) {
                    list.add(Holder.withCode(auxCode, channel));
                }
                auxCode++;
            }
            // The main bus entry is added without an enabled check and is taken from channels at
            // the main bus offset.
            list.add(Holder.withCode(1024, mixer.channels[mixer.model.mainBus.offset]));
            return (Holder[]) list.toArray(new Holder[0]);
        }
    }
}
