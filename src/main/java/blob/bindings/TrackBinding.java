/*
 * While the session's chFollow flag is on, refresh puts a TrackListener on the enabled signal of
 * every channel that has one. When such a signal turns true, the track's enabled field is true and
 * the track is not the selected channel, a ConnectionTask of kind 1 is posted to the host's event
 * bus. detach unregisters every TrackListener and clears the list, and the inherited
 * ChangeListener re-runs detach and refresh when the flag toggles.
 */
package blob.bindings;

import blob.channel.ConnectionTask;
import blob.notify.MixService;
import blob.module.ProcessorModule;
import blob.notify.MixService;
import blob.notify.SelectionState;
import blob.binding7.Callback;
import blob.binding7.Slot;

import java.util.ArrayList;

public final class TrackBinding extends ControllerBase {

    public SelectionState targetList;
    public Slot<Boolean> actionToggleFlag;
    public final ArrayList<TrackListener> listeners = new ArrayList<>();

    public TrackBinding(MixService host) {
        super(host);
    }

    @Override
    public final void attach() {
        MixService context = host;
        targetList = context.selection;
        actionToggleFlag = context.currentSession.settingFlags.chFollow;
        actionToggleFlag.addListener(this.listener);
        refresh();
    }

    @Override
    public final void refresh() {
        if (actionToggleFlag.get()) {
            MixService context = host;
            // The selection is re-read on every refresh, so the listeners compare against the
            // host's current selection state.
            targetList = context.selection;
            for (ProcessorModule track : context.currentSession.channels) {
                Slot<Boolean> muted = track.enabledSignal;
                if (muted != null) {
                    TrackListener trackListener = new TrackListener(track);
                    listeners.add(trackListener);
                }
            }
        }
    }

    @Override
    public final void restart() {
        detach();
        if (actionToggleFlag != null)
            actionToggleFlag.removeListener(this.listener);
    }

    @Override
    public final void detach() {
        ArrayList<TrackListener> items = this.listeners;
        int size = items.size();
        for (int index = 0; index < size; index++) {
            TrackListener item = items.get(index);
            // Removal goes through the track's enabledSignal field, so that field must still hold
            // the slot the listener was added to.
            item.track.enabledSignal.removeListener(item);
        }
        items.clear();
    }

    /** Posts a task when an enabled track other than the selected one turns on. */
    public final class TrackListener implements Callback<Boolean> {

        public final ProcessorModule track;
        /** The enclosing binding, read by ConnectionTask kind 1 for the channel selection. */
        public final TrackBinding binding = TrackBinding.this;

        public TrackListener(ProcessorModule track) {
            this.track = track;
            track.enabledSignal.addListener(this);
        }

        @Override
        public final void onValueChanged(Boolean value, Object source) {
            ProcessorModule track = this.track;
            // Both the module's enabled field and the new signal value must be true. A change to
            // false is ignored.
            if (track.enabled && value) {
                int index = track.channelState.index;
                ProcessorModule target = (ProcessorModule) targetList.channelSelection.value;
                // Tracks are compared by channel index, not by identity. When nothing is selected
                // the task is always posted.
                if (target == null || index != target.channelState.index) {
                    // The task receives this listener, through which it can reach the binding,
                    // along with the original source of the change.
                    host.eventBus.execute(new ConnectionTask(1, this, source));
                }
            }
        }

    }

}
