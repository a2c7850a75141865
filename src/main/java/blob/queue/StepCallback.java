/*
 * Holds one follow-up step, chosen by kind, run when accept receives a value: counting down an
 * AllDeferred, activating a parameter, storing a console matrix size, offsetting a mix strip,
 * reapplying routing for a group, or binding a channel strip page.
 */
package blob.queue;

import blob.actiontypes.FlashAction;
import blob.channel.SofFollowChannel;
import blob.digico.DigicoConsole;
import blob.action.ActionLayer;
import blob.util2.Action;
import blob.inputs.InputRouting;
import blob.mixersetup.MixConfigScreen;
import blob.param3.AbstractParameter;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing22.RoutingController;
import blob.channelnodes.ChannelStripNode;

public final class StepCallback implements Action.Consumer2 {

    public final int kind;
    public final Object target;

    public StepCallback(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(final Object t) {
        switch (kind) {
            case 0:
                Deferred.AllDeferred<?> d = ((Deferred.AllDeferred<?>) target);
                // decrementAndGet is atomic, so only the input that reaches zero calls complete,
                // even across threads.
                if (d.pending.decrementAndGet() == 0) {
                    d.complete();
                }
                break;
            case 1:
                // Kinds 1 and 4 only mark their target active.
                AbstractParameter parameter = (ActionLayer) target;
                parameter.setActive(true);
                break;
            case 2:
                ((DigicoConsole) target).config.matrixOutputs = (Integer) t;
                break;
            case 3:
                // t is the strip; it receives the section's mix index with false and its FX index
                // with true.
                MixConfigScreen.MixSection parent = (MixConfigScreen.MixSection) target;
                MixConfigScreen.Strip strip = (MixConfigScreen.Strip) t;
                strip.applyOffset(parent.mixIndex, false);
                strip.applyOffset(parent.fxIndex, true);
                break;
            case 4:
                AbstractParameter action = (FlashAction) target;
                action.setActive(true);
                break;
            case 5:
                RoutingController ctrl = ((RoutingController) target);
                int index = (Integer) t;
                InputRouting routing = ctrl.outRouting;
                // Target group index sits in bits 9..14; 63 counts as 0
                index = (index & 0x7e00) >> 9;
                if (index == 63) index = 0;
                // For example t = 0x0A00 gives (0x0A00 & 0x7e00) >> 9 = 5; indices at or beyond
                // the menu size are ignored, and unlike ValueCallback kind 3, group 0 is applied.
                if (index < routing.sourceMenu.groups.size()) {
                    SignalGroup group = routing.sourceMenu.getGroup(index);
                    for (int l = 0; l < group.signals.size(); l++) {
                        final SignalSource pin = (SignalSource) group.signals.get(l);
                        // Every source in the group reapplies its route at the controller's
                        // current level.
                        pin.routeRef.apply(ctrl.getLevel());
                    }
                }
                break;
            default:
                ChannelStripNode.ChannelStripPage page = (ChannelStripNode.ChannelStripPage) target;
                // Only a SofFollowChannel parameter becomes the page's strip, followed by a change
                // notification with index 0.
                if (page.parameter instanceof SofFollowChannel) {
                    page.strip = (SofFollowChannel) page.parameter;
                    page.onValueChanged(page, 0, false);
                }
                break;
        }
    }


}
