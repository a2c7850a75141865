/*
 * Assembles a ChannelSection for one strip from the pipeline's session keys. build binds the name
 * and the color first. It then adds a level-curve float only when the pipeline has entry 16 and a
 * secondary key exists. Finally it adds one sink section, but only if enabled was set before the
 * call. Each build call returns a new section object.
 */
package blob.channel6;

import blob.headamp.ActionDispatcher;
import blob.sections.DSnakeSection;
import blob.console3.ChannelLabels;
import blob.binding7.Slot;
import blob.pipeline.BasePipeline;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.FactoryChannel;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.SinkSection;
import blob.routing13.Binding;
import blob.routing13.ValueSourceFactory;
import blob.scales.SignalGroupList;
import blob.scales.SignalSourceList;
import blob.pref.DefaultingValue;
import blob.pref.ScopedNumericValue;

/**
 * Builds the ChannelSection for a channel strip.
 *
 * <p>Binds the channel name and color, the secondary value when
 * the pipeline has entry 16, and optionally the source section.
 */

@SuppressWarnings("unused")
public final class ChannelInfoBuilder extends FactoryChannel<ChannelSection, BasePipeline<?, ? extends ChannelLabels>> {

    public final String name;

    /**
     * When set, {@link #build} also adds the source section.
     */
    public boolean enabled;
    /**
     * Passed as the second argument of the color preference, next to the session's raw-text key.
     */
    public final int channelIndex;

    public ChannelInfoBuilder(BasePipeline<?, ? extends ChannelLabels> pipeline, String name, int channelIndex) {
        super(pipeline);
        this.name = name;
        this.channelIndex = channelIndex;
    }

    /**
     * Build the channel info section from the pipeline's
     * current state.
     */
    public final ChannelSection build() {
        ChannelSection info = new ChannelSection();
        BasePipeline<?, ? extends ChannelLabels> pipeline = (BasePipeline<?, ? extends ChannelLabels>) this.factory;

        Slot<String> nameSlot = bindString(pipeline.session2.name(), "", DSnakeSection.dSnakeDefaults);
        info.setName(new DefaultingValue<>(nameSlot, name, false));

        String colorKey = pipeline.session2.rawText();
        Slot<Integer> colorSlot = prefs.intPref(colorKey, channelIndex, new ActionDispatcher(21, pipeline.mixer));
        // The color slot comes from prefs and is registered here by hand, whereas the name slot
        // above is made through bindString.
        registry.put(colorSlot);
        info.setColor(colorSlot);

        // Both tests are needed: without entry 16, or with a null secondary key, no extra binding
        // is added.
        if (pipeline.hasEntry(16) && pipeline.session2.getSecondaryE1() != null) {
            String recKey = pipeline.session2.getSecondaryE1();
            info.bindTyped(((ParamKeys.ChannelKeys) null).DOUT, prefs.defaultFloatPref(recKey, curves.levelCurve));
        }

        if (enabled) {
            int id = pipeline.position;
            // Positions below 16 give type 1 and the rest give type 2; for example, position 5
            // gives 1 and position 20 gives 2.
            int dsnakeType = id < 16 ? 1 : 2;
            SignalSourceList.SignalSourceProvider sendProvider = new SignalSourceList.SignalSourceProvider(0, mixer, pipeline.output);
            // The send slot is seeded with the pipeline position and the group slot with the
            // computed type; both providers take index 0 and the pipeline output.
            ScopedNumericValue sendSlot = new ScopedNumericValue<>(null, null, id, null, sendProvider);
            SignalGroupList.SignalGroupProvider groupProvider = new SignalGroupList.SignalGroupProvider(0, mixer, pipeline.output);
            ScopedNumericValue groupSlot = new ScopedNumericValue<>(null, null, dsnakeType, null, groupProvider);
            info.setSources(new SinkSection[] {
                    new SinkSection("", new Binding[]{ new ValueSourceFactory(sendSlot, groupSlot, "") })
            });
        }

        return info;
    }
}
