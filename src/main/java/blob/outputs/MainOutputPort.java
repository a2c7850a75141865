/*
 * Port type for main outputs; it adds nothing to OutputPort and passes all its arguments straight
 * through.
 */
package blob.outputs;

import blob.x322.BaseMixerSession;
import blob.dispatch2.Sink;

public final class MainOutputPort extends OutputPort {
    public MainOutputPort(String prefix, int number, BaseMixerSession host,
        Sink AudioChannel, int audioChannelIndex) {
        super(prefix, number, host, AudioChannel, audioChannelIndex);
    }
}
