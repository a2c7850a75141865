/*
 * Routed slider whose selectable sources are built from the mixer's channels. Only channels with a
 * non-null enabledSignal are included, and they are numbered in order. A numeric value holder over
 * the resulting source enum is bound as the index, with a CommandCallback listener. levelsFor
 * always returns GraphicEq.DEFAULT.
 */
package blob.strips;

import blob.param.curve.ParamCurveSet;
import blob.equalizer3.GraphicEq;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.binding.CommandCallback;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.slider.routing.RoutedSlider;
import blob.pref.ValueHolder;

public class ChannelStrip extends RoutedSlider {
    public final MixerBase<?> context;
    public final SignalGroup<SignalSource> strips;

   public ChannelStrip(MixerBase owner) {
        super(owner, 31);
        this.context = owner;
        SignalGroup<SignalSource> strips = new SignalGroup<>("", 0, null);
        int sourceIndex = 0;

        // Only channels that carry a signal become selectable sources.
        ProcessorModule[] channels = owner.channels;
        for (ProcessorModule channel : channels) {
            if (channel.enabledSignal != null) {
                // sourceIndex counts only included channels, so if only channels 0 and 2 carry a
                // signal they become sources 0 and 1.
                SignalSource source = SignalSource.createFromSource(sourceIndex, channel);
                strips.entries.add(source);

                sourceIndex++;
            }
        }

        this.strips = strips;
        // Built after strips is assigned, so the enum covers every included source.
        ValueHolder paramHost = ValueHolder.createNumeric(0, SignalSource.buildSourceEnum(this.strips));
        bindIndex(paramHost);
        paramHost.addListener(new CommandCallback(1, this));
    }

    @Override
    public final float[] levelsFor(ParamCurveSet actualParam) {
       // The curve set argument is ignored.
       return GraphicEq.DEFAULT;
    }
}
