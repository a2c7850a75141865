/*
 * Holds one value handler, chosen by kind, applied to whatever accept receives: resolving a
 * deferred, storing a console matrix input count, deactivating an action node, reapplying group
 * routing, parsing a threshold, binding a preset signal, or forwarding focus changes.
 */
package blob.queue;

import blob.actiontypes.ActionNode;
import blob.digico.DigicoConsole;
import blob.util2.Action;
import blob.inputs.RoutingModel;
import blob.macro.TargetController;
import blob.module.ProcessorModule;
import blob.param3.AbstractParameter;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing22.RoutingController;
import blob.shapes.StyledArea;
import blob.widgets2.NamedPresetWidget;

public final class ValueCallback implements Action.Consumer2 {

    public final int kind;
    public final Object target;

    public ValueCallback(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(final Object t) {
        switch (kind) {
            case 0:
                ((Deferred) target).resolve(t);
                break;
            case 1:
                ((DigicoConsole) target).config.matrixInputs = (Integer) t;
                break;
            case 2:
                ((ActionNode) target).onActiveChanged(false);
                break;
            case 3:
                RoutingController ctrl = ((RoutingController) target);
                int index = (Integer) t;
                RoutingModel routing = ctrl.routing;
                // Source group index sits in bits 3..8; 63 counts as 0
                index = (index & 0x1f8) >> 3;
                if (index == 63) index = 0;
                // For example t = 0x28 gives (0x28 & 0x1f8) >> 3 = 5; group 0, which the 63 case
                // also yields, is skipped, as are indices beyond the group list.
                if (index != 0 && index < routing.sourceGroups.groups.size()) {
                    SignalGroup group = routing.sourceGroups.getGroup(index);
                    for (int j = 0; j < group.signals.size(); j++) {
                        final SignalSource pin = (SignalSource) group.signals.get(j);
                        pin.routeRef.apply(ctrl.getLevel());
                    }
                }
                break;
            case 4:
                TargetController controller = (TargetController) target;
                String text = (String) t;
                try {
                    // Text "-3.5" sets -3.5; text that is not a number leaves the threshold
                    // unchanged.
                    float parsed = Float.parseFloat(text);
                    controller.threshold.value = parsed;
                } catch (NumberFormatException ignored) {
                }
                break;
            case 5:
                NamedPresetWidget.NamedPresetHolder ph = (NamedPresetWidget.NamedPresetHolder) target;
                AbstractParameter param = ph.parameter;
                // Binding happens only when both the parameter and the signal it creates are
                // non-null.
                if (param != null) {
                    ProcessorModule s = param.createSignal();
                    if (s != null) {
                        ph.delegate.bindState(s);
                    }
                }
                break;
            default:
                ((StyledArea) target).onFocusChanged((Boolean) t);
                break;
        }
    }


}
