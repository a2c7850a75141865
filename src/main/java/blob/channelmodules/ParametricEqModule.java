/*
 * A parametric EQ band bound to four preferences: frequency, gain, Q and filter type. Each is
 * stored under a key made of the channel name and the band index, and is routed to the channel
 * engine in the channel's mode. In mode 1 the band also registers a ConfigStore, so indexed text
 * values can update it. Incoming text is parsed, mapped through the session's routing curves, and
 * stored in the matching slot.
 */
package blob.channelmodules;

import blob.a3.CoreUtils;
import blob.handlers2.PresetActionHandler;
import blob.d5.Option;
import blob.dispatch2.Sink;
import blob.equalizer3.Equalizer;
import blob.equalizer3.ParametricBand;
import blob.mixsession.MixerBase;
import blob.config.ConfigStore;
import blob.config.Listener;
import blob.param.curve.ParamCurveSet;
import blob.choices.Choices;
import blob.strips5.ChannelBase;
import blob.scale.FilterTypes;
import blob.binding7.Slot;

public class ParametricEqModule extends ParametricBand implements Listener {

    public final MixerBase<?> context;

    /**
     * Six options, with the second argument running from 5 down to 0.
     */
    public Option[] getBandDefs() {
        return new Option[]{Choices.create(2, 5), Choices.create(5, 4), Choices.create(1, 3), Choices.create(0, 2), Choices.create(4, 1), Choices.create(3, 0)};
    }

    @Override
    public void onIndexedValue(int i, String str) {
        float value;
        ParamCurveSet curves = this.context.routing;

        switch (i) {
            case 1:
                Slot<Integer> slot = this.type;

                // Unknown type names fall back to index 0
                int type = 0;

                // Only the first 14 filter-type names are searched.
                for(int j = 0; j < 14; ++j) {
                    if (str.equals(FilterTypes.names[j])) {
                        type = j;
                        break;
                    }
                }

                slot.set( type, null);
                break;
            case 2 :
                // Frequency goes through CoreUtils.parseAmount, whereas gain and Q use
                // Float.parseFloat.
                value = CoreUtils.parseAmount(str);
                this.freq.set( curves.outputCurve.normalize(value), null);
                break;
            case 3 :
                value = Float.parseFloat(str);
                this.gain.set(curves.inputCurve.normalize(value), null);
                break;
            case 4 :
                value = Float.parseFloat(str);
                // Q is normalized and then passed through fromLinear before it is stored.
                this.q.set(curves.mixCurve.fromLinear(curves.mixCurve.normalize(value)), null);
        }


    }

    public ParametricEqModule(String channel, ChannelBase chBase, int index, Equalizer eq) {
        // The parent band is zero-based, so index 1 becomes band 0.
        super(index - 1, eq);
        this.context = chBase.session;
        Sink sink = chBase.engine;
        
        
        int mode = chBase.mode;
        
        boolean isLive = mode == 1;
        
        // For channel "eq" and index 2 the keys are "eq2/f", "eq2/g", "eq2/q" and "eq2/type", and
        // the default frequency is 2 * 0.15 = 0.3.
        String key = channel + index;
        
        Slot<Float> frequency = this.context.dataSource.scopedFloatPref(key + "/f", index * 0.15F, chBase.mixer.outputCurve);
        setFreq(frequency);
        sink.route( mode, frequency);

        Slot<Float> gainParam = this.context.dataSource.scopedFloatPref(key + "/g", 0.5F, chBase.mixer.inputCurve);
        setGain(gainParam);
        sink.route(mode, gainParam);

        Slot<Float> Q = this.context.dataSource.scopedFloatPref(key + "/q", 0.3F, chBase.mixer.mixCurve);
        setQ(Q);
        sink.route(mode, Q);

        // The type defaults to 2 and uses a PresetActionHandler with 20 and this band.
        Slot<Integer> type = this.context.dataSource.intPref(key + "/type", 2, new PresetActionHandler(20, this));
        setType(type);
        sink.route(mode, type);

        // The ConfigStore listens on the bare key, without a suffix.
        if (isLive)
            sink.put( new ConfigStore(key, this));
    }


}
