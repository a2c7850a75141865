/*
 * Concrete BaseRouting with no additions; every slot and list comes from BaseRouting.
 */
package blob.routing9;

import blob.dispatch2.Sink;
import blob.x322.BaseMixerSession;

public final class SimpleRouting extends BaseRouting
{

    public SimpleRouting(BaseMixerSession mixerSession, Sink entry)
    {
        super(mixerSession, entry);
    }


}
