/*
 * While the session's soloFollow flag is on, listens to the layer manager's index slot. When the
 * index changes, it turns on the enabled signal of the channel mapped to that index and has the
 * layout deactivate the others. The inherited ChangeListener sits on soloFollow, so toggling the
 * flag drops the index subscription and, if the flag is now on, subscribes again.
 */
package blob.bindings;

import blob.notify.MixService;
import blob.mixer19.ParameterOption;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;

/** Turns on the enabled signal of the channel at the selected index. */
public final class SelectionBinding extends ControllerBase implements Callback<Integer> {

    public Slot<Boolean> activeSignal;
    public Slot<Integer> selectProperty;

    public SelectionBinding(MixService host) {
        super(host);
    }

    @Override
    public final void attach() {
        activeSignal = host.currentSession.settingFlags.soloFollow;
        activeSignal.addListener(this.listener);
        refresh();
    }

    @Override
    public final void refresh() {
        // With the flag off nothing is subscribed, and selectProperty keeps whatever slot it held
        // before.
        if (!activeSignal.get())
            return;
        Slot<Integer> f = host.layerManager.indexBinding;
        selectProperty = f;
        f.addListener(this);
    }

    @Override
    public final void restart() {
        detach();
        Slot<Boolean> active = activeSignal;
        if (active != null)
            active.removeListener(this.listener);
    }

    @Override
    public final void detach() {
        Slot<Integer> selected = selectProperty;
        if (selected != null)
            selected.removeListener(this);
    }

    @Override
    public final void onValueChanged(Integer index, Object source) {
        MixerBase session = host.currentSession;
        // The map is looked up by the boxed index. An index with no entry returns with nothing
        // changed.
        ParameterOption option = (ParameterOption) session.channelMap.get(index);
        if (option == null)
            return;
        // A negative index or an unbound entry clears instead
        if (index.intValue() < 0 || !option.isBound()) {
            session.layout.releaseAll();
            return;
        }
        // The cast requires every bound option to be a ProcessorModule.
        ProcessorModule module = (ProcessorModule) option;
        Slot<Boolean> enabled = module.enabledSignal;
        // A channel without a signal, or one already on, is left alone, so selecting it again does
        // not call deactivateOthers a second time.
        if (enabled == null || enabled.get()) return;
        enabled = module.enabledSignal;
        // The write names this binding as its source so listeners can tell where the change came
        // from.
        enabled.set(Boolean.TRUE, this);
        session.layout.deactivateOthers(module, enabled, this);
    }

}
