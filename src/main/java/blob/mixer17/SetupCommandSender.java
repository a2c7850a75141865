/*
 * Callback that attaches setup actions chosen by mode. Mode 0 adds an FxParam at column 0 with
 * paramIndex -1 and slotIndex 10, through a ChannelPage's helper. Any other mode adds a "Select-"
 * layer change for action 1 and a sends-on-fader action with index -12, through a
 * MixerSurface.ChannelBank's helper.
 */
package blob.mixer17;

import blob.mapping2.ControlBinding;
import blob.binding3.MixerSurface;
import blob.channel.FxParam;
import blob.channel.SendsFader;
import blob.control3.Control;

public final class SetupCommandSender implements ControlBinding.Callback
{
    public final ControlBinding page;

    public SetupCommandSender(ControlBinding page, int mode)
    {
        this.mode = mode;
        this.page = page;
    }

    public final int mode;

    @Override
    public void apply(Control control)
    {
        // As in LayerChangeSender, the mode must match the page's actual type or the cast throws
        // ClassCastException.
        switch(mode)
        {
            case 0:
            {
                var p = ((ChannelPage) this.page).stateHelper;
                FxParam a = (FxParam) p.factory.createAction("");
                a.column = 0;
                a.paramIndex = -1;
                a.slotIndex = 10;
                control.addListener(a);
                break;
            }
            default: {
                var p = ((MixerSurface.ChannelBank) this.page).stateHelper;
                control.addListener(p.newActionLayerChange(1, "Select-"));
                var p2 = (SendsFader) p.factory.createAction("sendsOnFader");
                p2.index = -12;
                control.addListener(p2);
                break;
            }
        }
    }
}
