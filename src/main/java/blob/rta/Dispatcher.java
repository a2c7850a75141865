/*
 * Routes a value-change callback to one of two actions picked by kind, casting owner and context
 * to the types that action needs. Kind 0 is attached by RtaSourceSelector to its source-index
 * holder and pushes the chosen index out to each channel's RTA active flag; any other kind treats
 * the owner as a batch routing panel and the new value as a signal group.
 */
package blob.rta;

import blob.console5.ControlHelpers;
import blob.routingui.BatchRoutingPanel;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.routing13.GroupList;
import blob.routing13.SignalGroup;
import blob.controls5.SourceView;
import blob.mastersession.MasterSectionSession;
import blob.binding7.Callback;
import blob.binding7.Slot;

/**
 * A lambda wrapper.
 */
public final class Dispatcher implements Callback {
    /**
     * Lambda dispatch operation.
     */
    public final int kind;
    /**
     * The owner object.
     */
    public final Object owner;
    /**
     * Optional lambda contextual data.
     */
    public final MixerBase context;

    public Dispatcher(final Object owner, final MixerBase context, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onValueChanged(final Object newValue, final Object oldValue) {
        switch (kind) {
            case 0: {
                // Marks only the channel matching the selected source index as RTA active.
                final RtaSourceSelector buttonSlot = (RtaSourceSelector) owner;
                final MasterSectionSession mix = (MasterSectionSession) context;
                final Integer newpos = (Integer) newValue;
                // Nothing is written while oldValue is null. Selector values are channel index
                // plus one, so "Off" (0) gives pos -1, matching no channel and clearing every
                // flag; the selector goes along as the change source, which its own listener
                // checks to ignore these writes.
                if (null != oldValue) {
                    final int pos = newpos - 1;
                    for (final ProcessorModule c : mix.channels) {
                        final Slot<Boolean> act = c.root.getTyped(RtaSourceSelector.rtaActiveKey);
                        if (null != act) {
                            ControlHelpers.setIfChanged(c.channelState.index == pos, buttonSlot, act);
                        }
                    }
                }
                break;
            }
            default: {
                // Rebinds the source view to the selected group.
                final BatchRoutingPanel panel = (BatchRoutingPanel) owner;
                final SignalGroup grp = (SignalGroup) newValue;
                final SourceView sv = panel.channelSelect;
                sv.getRoot();
                // The selected group becomes the only entry of a new list, and the source view is
                // rebound over the routing view's channel range with it.
                final GroupList list = new GroupList();
                list.addGroup(grp);
                sv.bindSource(panel.routingView.channelRange, list, context);
                break;
            }
        }
    }
}
