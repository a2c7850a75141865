/*
 * While the session's fadersFollow flag is on, listens to the channel selection. When the
 * selection changes, it turns on the selected module's enabled signal and has the layout
 * deactivate the others. The inherited ChangeListener sits on the flag, so toggling it removes the
 * selection listener and adds it back only if the flag is now on.
 */
package blob.bindings;

import blob.notify.MixService;
import blob.module.ProcessorModule;
import blob.notify.MixService;
import blob.notify.SelectionState;
import blob.binding7.Callback;
import blob.binding7.Slot;

/** Turns on the enabled signal of the selected channel. */
public final class SoloBinding extends ControllerBase implements Callback<ProcessorModule> {

    public SelectionState soloState;
    public Slot<Boolean> soloSignal;

    public SoloBinding(MixService host) {
        super(host);
    }

    @Override
    public final void attach() {
        MixService context = host;
        // The selection state is captured only here, so refresh keeps using this object until
        // attach runs again.
        soloState = context.selection;
        soloSignal = context.currentSession.settingFlags.fadersFollow;
        soloSignal.addListener(this.listener);
        refresh();
    }

    @Override
    public final void refresh() {
        if (!soloSignal.get())
            return;
        soloState.channelSelection.addListener(this);
    }

    @Override
    public final void restart() {
        detach();
        if (soloSignal != null)
            soloSignal.removeListener(this.listener);
    }

    @Override
    public final void detach() {
        // soloState is used without a null check, so attach must have run before detach or restart
        // is called.
        soloState.channelSelection.removeListener(this);
    }

    @Override
    public final void onValueChanged(ProcessorModule source, Object target) {
        // A null value means no channel is selected, and it is ignored.
        if (source != null) {
            Slot<Boolean> muteProperty = source.enabledSignal;
            if (muteProperty == null || muteProperty.get()) return;
            // This binding is the source of the write, and layout.deactivateOthers is called after it.
            muteProperty.set(Boolean.TRUE, this);
            host.currentSession.layout.deactivateOthers(source, muteProperty, this);
        }
    }

}
