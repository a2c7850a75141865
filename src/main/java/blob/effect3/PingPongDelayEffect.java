/*
 * StereoDelay with its own display name; all bindings are inherited.
 */
package blob.effect3;

import blob.binding.EffectModule;

public final class PingPongDelayEffect extends StereoDelay {
    @Override
    public final String getName() {
        return "Ping Pong Delay";
    }

    public PingPongDelayEffect(EffectModule fxSet) {
        super(fxSet);
    }
}
