/*
 * List view that opens a source picker for its routing source. openEditor does nothing without a
 * config. Otherwise it builds the picker on the current session, ticks the flag at the source's
 * channel index and binds the selector to the flags. It then binds the USB source header to the
 * document's routing node and refreshes.
 */
package blob.groups;

import blob.binding7.Slot;
import blob.handlers.RoutingTargets;
import blob.d5.Holder;
import blob.mixerui.SourcePicker;
import blob.mixsession.MixerBase;
import blob.mixer28.AbstractMixerScreen;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.notify.MixService;
import blob.screen.ActivityNavigator;
import blob.controls5.BaseListView;

public final class RoutingSection extends BaseListView {
    public ProcessorModule routingSource;

    public RoutingSection(ActivityNavigator context) {
        super(context);
    }

    @Override
    public final void openEditor(int routingMode) {
        AbstractMixerScreen mixerScreen = this.context.app.context;
        MixService config = this.context.app.config;
        if (config == null) return;

        SourcePicker sourcePicker = new SourcePicker(this.context, config.currentSession, this.bands);
        MixerBase mixerBase = config.currentSession;
        // routingSource must be set before openEditor runs, and its channel index must lie within
        // the picker's flags array.
        int channelIndex = this.routingSource.channelState.index;
        sourcePicker.flags[channelIndex].set(Boolean.TRUE, sourcePicker);
        sourcePicker.selector.bindSlots(sourcePicker.flags);

        DataModelNode root = mixerBase.document;
        // The routing child must be a RoutingTargets; any other type throws ClassCastException at
        // the cast below.
        DataModelNode routing = (DataModelNode) root.getChild("routing");
        Slot<Integer> globalUsbSource = ((RoutingTargets) routing).globalUsbSource;

        Holder[] usbLabels = {
                Holder.of("Qu-Drive"),
                Holder.of("USB B")
        };
        sourcePicker.usbSourceHeader.bindSourceWithBands(globalUsbSource, usbLabels);
        sourcePicker.refresh();
    }
}
