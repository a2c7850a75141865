/*
 * Control-binding callback that, when applied to a control, adds a listener action named
 * "currentValue" built by the owning channel bank's factory.
 */
package blob.binding3;

import blob.control3.Control;
import blob.mapping2.ControlBinding;

public final class CurrentValueBinding implements ControlBinding.Callback
{
    public final MixerSurface.ChannelBank owner;

    public CurrentValueBinding(MixerSurface.ChannelBank owner)
    {
        this.owner = owner;
    }

    @Override
    public final void apply(final Control c)
    {
        c.addListener(this.owner.stateHelper.factory.createAction("currentValue"));
    }
}
