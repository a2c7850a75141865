package blob.rack2;

import blob.dynamics16.ProcessorBuilder;
import blob.dynamics2.ChannelSection;
import blob.strip6.BaseEqualizerBuilder;

public final class RackParamSender extends ProcessorBuilder<ChannelSection> {
    public RackParamSender(BaseEqualizerBuilder eqReference, String displayName) {
        super(eqReference, displayName);
    }

    @Override
    public final void applyParams(ChannelSection section) {
        // Uses the owning builder's index. factory must be a BaseEqualizerBuilder, or the
        // cast throws.
        applyEnvelope(section, this.factory.index, 0);
    }
}
