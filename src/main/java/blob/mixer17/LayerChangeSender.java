/*
 * Callback that attaches action-layer-change parameters to a control, chosen by mode. Mode 0 adds
 * one layer change to action 0, labelled from "Ch Button-", through a ChannelPage's helper. Any
 * other mode adds two ActionLayer actions for action 0 with select mode 1, through a
 * MixerSurface.ChannelBank's helper.
 */
package blob.mixer17;

import blob.action.ActionLayer;
import blob.mapping2.ControlBinding;
import blob.binding3.MixerSurface;
import blob.control3.Control;

public final class LayerChangeSender implements ControlBinding.Callback
{
    public final int mode;
    public final ControlBinding page;

    public LayerChangeSender(ControlBinding page, int mode)
    {
        this.mode = mode;
        this.page = page;
    }

    @Override
    public void apply(Control control)
    {
        // page is cast to ChannelPage or ChannelBank depending on mode, so the mode must match the
        // page's actual type or apply throws ClassCastException.
        switch(mode)
        {
            case 0:
                control.addListener(((ChannelPage)page).stateHelper.newActionLayerChange(0, "Ch Button-"));
                break;
            default:
            {
                var factory = ((MixerSurface.ChannelBank) this.page).stateHelper;
                ActionLayer a0 = (ActionLayer) factory.factory.createAction("actionLayerChange");
                a0.actionIndex = 0;
                a0.selectMode = 1;
                a0.modeHelper.controllerName = "";
                control.addListener(a0);
                a0 = (ActionLayer) factory.factory.createAction("actionLayerChange");
                a0.actionIndex = 0;
                a0.selectMode = 1;
                a0.modeHelper.controllerName = "";
                control.addListener(a0);
                break;
            }
        }
    }
}
