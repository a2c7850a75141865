package blob.channel6;

import blob.console3.ChannelLabels;
import blob.model.DataModelNode;
import blob.model.TypedKey;
import blob.pipeline.BasePipeline;
import blob.dynamics2.FactoryChannel;
import blob.strips4.ChannelStrip;

/**
 * Typed keys for the preamp node of a channel strip.
 *
 * <p>Holds the {@code f} and {@code tm} keys under which the
 * preamp fine value and the preamp mode are bound.
 */

@SuppressWarnings("unused")
public final class PreampParamKeys<T extends ChannelLabels> extends FactoryChannel<DataModelNode,BasePipeline<?,T>> {
    /** Key for the preamp fine value. */
    public static final TypedKey<Float> PREAMP_TUBE_KEY = TypedKey.floatKey("f");
    /** Key for the preamp mode. */
    public static final TypedKey<Integer> PREAMP_MODEL_KEY = TypedKey.intKey("tm");

    /**
     * PreampBuilder creates one per build to read curves. Both keys are static, so no instance is
     * needed to use them.
     */
    public PreampParamKeys(ChannelStrip pipeline) {
        super(pipeline);
    }
}
