/*
 * Callback that adds a select-layer parameter for layer -128 to the control, created through the
 * ChannelPage's state helper.
 */
package blob.mixer17;

import blob.mapping2.ControlBinding;
import blob.control3.Control;

public final class MaxValueSender implements ControlBinding.Callback
{
    public final ChannelPage page;

    public MaxValueSender(ChannelPage page)
    {
        this.page = page;
    }

    @Override
    public void apply(Control control)
    {
        var factory = page.stateHelper;
        var param = factory.newSelectLayer(-128);
        control.addListener(param);
    }
}
