/*
 * Compressor strip used by CompressorVariant for buses of type 0. It has no band layout and no
 * post-fader section, since both hooks return null. Its high EQ slot is assembled by
 * ModeViewBuilder from three resolver nodes, and only when entry 12 is present.
 */
package blob.channels2;

import blob.filterchain.ModeViewBuilder;
import blob.codes.ChannelBaseCodes;
import blob.dynamics2.Gate;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.IndexedEqualizer;
import blob.routing21.Dispatcher;
import blob.mixer20.Bus;
import blob.strips4.StripBuilder;

public final class CompressorLimiterPlugin extends CompressorPlugin {

    public CompressorLimiterPlugin(StripBuilder<?> session, Bus bus, Dispatcher processor) {
        super(session, bus, processor);
    }

    @Override
    public final Gate buildBandLayout() {
        return null;
    }

    @Override
    public final EqualizerBase createPostFader() {
        return null;
    }

    @Override
    public final IndexedEqualizer createHighEq() {
        // Without entry 12 no resolver node is created and the slot stays empty.
        if (!hasEntry(12)) {
            return null;
        }
        var index = this.index;
        var position = this.position;
        var resolver = this.resolver;
        var bus = this.location;
        // The extended node must be a ChannelBaseCodes. Any other type from the resolver throws
        // ClassCastException.
        var extendedNode = (ChannelBaseCodes) resolver.createExtendedNode(bus, index, position);
        var keyNode = resolver.createKeyNode(bus, this.index, this.position);
        var mixNode = resolver.createMixNode(bus, this.index, this.position);
        var modeViewBuilder = new ModeViewBuilder(this, extendedNode, keyNode, mixNode);
        return modeViewBuilder.createProcessor();
    }
}
