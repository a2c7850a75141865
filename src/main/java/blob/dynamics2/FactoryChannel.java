/*
 * Base for parameter sets built from a channel strip: the strip's session feeds ModuleParams, and
 * the strip is kept, unchecked-cast to FACTORY.
 */
package blob.dynamics2;

import blob.mixsession.MixerBase;
import blob.strips4.ChannelStrip;

public abstract class FactoryChannel<TYPE, FACTORY extends ChannelStrip<?>> extends ModuleParams<MixerBase<?>> {
    public final FACTORY factory;

    public FactoryChannel(ChannelStrip factory) {
        super(factory.session);
        this.factory = (FACTORY) factory;
    }
}
