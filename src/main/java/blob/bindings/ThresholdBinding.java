/*
 * While the session's autoSend flag is on, refresh creates one ThresholdListener for each send on
 * every channel's main path that has both a level slot and an on slot. Each listener uses the
 * routing threshold level read at that refresh. A listener turns its send on when the level
 * crosses from at or below the threshold to above it. detach unregisters each listener from its
 * level slot and empties the list, and the inherited ChangeListener re-runs detach and refresh
 * when the flag toggles.
 */
package blob.bindings;

import blob.notify.MixService;
import blob.mixer15.SendTrack;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;

import java.util.ArrayList;

public final class ThresholdBinding extends ControllerBase {

    /**
     * This list is the only record of the listeners refresh creates. detach depends on it to
     * unregister them.
     */
    public final ArrayList<ThresholdListener> thresholds = new ArrayList<>(0);
    public Slot<Boolean> actionToggleFlag;

    public ThresholdBinding(MixService host) {
        super(host);
    }

    @Override
    public final void attach() {
        Slot<Boolean> preamp = host.currentSession.settingFlags.autoSend;
        actionToggleFlag = preamp;
        preamp.addListener(this.listener);
        refresh();
    }

    @Override
    public final void refresh() {
        if (!actionToggleFlag.get())
            return;
        MixerBase mixer = host.currentSession;
        // The threshold is read once per refresh and defaults to 0.0f. Later changes to
        // thresholdLevel reach the listeners only after the next refresh.
        float activeState = mixer.routing.thresholdLevel.valueOr(0.0f);
        ProcessorModule[] tracks = mixer.channels;
        int trackCount = tracks.length;
        for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) {
            for (SendTrack send : tracks[trackIndex].main.sends) {
                Slot<Float> volume = send.level;
                Slot<Boolean> activeGain = send.getOnProperty();
                // Sends that lack either slot get no listener.
                if (volume == null || activeGain == null) {
                    continue;
                }
                // The constructor subscribes the listener to the level slot. Adding it to the list
                // is what lets detach remove it later.
                ThresholdListener thresholdListener = new ThresholdListener(activeGain, volume, activeState);
                thresholds.add(thresholdListener);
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
        ArrayList<ThresholdListener> list = this.thresholds;
        int length = list.size();
        for (int index = 0; index < length; index++) {
            ThresholdListener item = list.get(index);
            item.level.removeListener(item);
        }
        list.clear();
    }

    /** Turns the signal on when the level rises above the threshold after being at or below it. */
    public static final class ThresholdListener implements Callback<Float> {

        public final Slot<Boolean> enabled;
        public final Slot<Float> level;
        public final float threshold;
        /**
         * armed is set once the level has been seen at or below the threshold. It is cleared on
         * the upward crossing, so each crossing turns the signal on at most once.
         */
        public boolean armed;

        public ThresholdListener(Slot<Boolean> enabled, Slot<Float> level, float threshold) {
            this.enabled = enabled;
            this.level = level;
            this.threshold = threshold;
            level.addListener(this);
            // The initial call passes a null source, so it can arm the listener but never turn the
            // signal on. For example, with a threshold of 0.5, a start at 0.3 arms it. A later 0.7
            // from a real source disarms it and sets the signal on, 0.8 then does nothing, and a
            // drop to 0.4 arms it again.
            onValueChanged(level.get(), null);
        }

        @Override
        public final void onValueChanged(Float level, Object source) {
            if (level <= threshold)
                armed = true;
            if (source != null && armed && level > threshold) {
                armed = false;
                // The signal is set only if it is off, and the write carries the source of the
                // level change.
                if (!enabled.get())
                    enabled.set(Boolean.TRUE, source);
            }
        }

    }

}
