/*
 * A ProcessorBuilder for ChannelSection whose applyParams applies the envelope for the factory's
 * index with the fixed value 3.
 */
package blob.filterchain;

public final class ModeParamBinding extends blob.dynamics16.ProcessorBuilder<blob.dynamics2.ChannelSection> {
    @Override
    public final void applyParams(blob.dynamics2.ChannelSection prefs) {
        applyEnvelope(prefs, this.factory.index, 3);
    }

    public ModeParamBinding(blob.strip6.BaseEqualizerBuilder factory, String mappingKey) {
        super(factory, mappingKey);
    }
}
