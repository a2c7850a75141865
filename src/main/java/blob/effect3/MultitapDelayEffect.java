/*
 * StereoDelay with its own display name; all bindings are inherited.
 */
package blob.effect3;

import blob.binding.EffectModule;

public final class MultitapDelayEffect extends StereoDelay {
    @Override
    public final String getName() {
        return "Multitap Delay";
    }

    public MultitapDelayEffect(EffectModule fxSet) {
        super(fxSet);
    }
}
