/*
 * Supplies the upper slot as an ItemAdapter built from the host's channel selection and current
 * session. The lower slot, the two flags and the conversions are left to subclasses.
 */
package blob.bindings;

import blob.adapter.ItemAdapter;
import blob.notify.MixService;
import blob.notify.MixService;
import blob.notify.SelectionState;
import blob.binding7.Slot;

public abstract class LevelBinding extends IndexedBinding {

    public LevelBinding(MixService context) {
        super(context);
    }

    @Override
    public Slot<Integer> createUpper() {
        // This runs on every refresh, so each refresh wraps whatever selection and session the
        // host holds at that moment in a new adapter.
        MixService context = host;
        SelectionState state = context.selection;
        return new ItemAdapter(state.channelSelection, context.currentSession);
    }

}
