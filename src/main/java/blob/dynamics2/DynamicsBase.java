/*
 * Abstract ModuleParams subtype whose constructor only forwards its host.
 */
package blob.dynamics2;

import blob.mixsession.MixerBase;

public abstract class DynamicsBase <TYPE, C extends MixerBase<?>>
extends ModuleParams<C>
{
    public DynamicsBase(C host) {
        super(host);
    }
}
