/*
 * Output routing whose pin labels list nine tap points, from input through post fader, most of
 * them with a "+M" variant.
 */
package blob.outputs;

import blob.x322.BaseMixerSession;
import blob.dispatch2.Sink;

public final class MeteredOutputRouting extends OutputRouting {
    public MeteredOutputRouting(BaseMixerSession model, Sink sink, int audioChannelIndex) {
        super(model, sink, audioChannelIndex);
    }

    @Override
    public final String[] getPinLabels() {
        return new String[] { "IN/LC", "IN/LC +M", "Pre EQ", "Pre EQ +M",
            "Post EQ", "Post EQ +M", "Pre Fader", "Pre Fader +M", "Post Fader" };
    }
}
