/*
 * Holds the per-bus tap codes, keyed by bus id as a string and bound under "tap", and fills them
 * from the session's metering settings. Subclasses supply the tap groups. After loading, any group
 * that offers exactly one option forces that option's code over the loaded value.
 */
package org.dranevik.mixingstation.core.data.console.meter;

import blob.annotations2.FieldBinding;
import blob.devson.DevsonException;
import blob.devson.Populator;
import blob.d5.Holder;
import blob.mixsession.MixerBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public abstract class MeteringSettings {

    @FieldBinding("tap")
    public final Map<String, Integer> tapPointsSettings = new HashMap<>();

    public void loadTapPoints(MixerBase mixer, MixerSessionSettings settings) throws DevsonException {
        // Saved values are populated first, so that the fixed codes applied below win over them.
        Populator.populate(settings.meteringSettings, this, false);

        ArrayList<TapGroup> tapGroups = buildTapGroups();
        for (TapGroup group : tapGroups) {
            // a group with a single option has a fixed tap point
            if (group.channels.size() == 1) {
                tapPointsSettings.put(String.valueOf(group.tapId), group.channels.get(0).code);
            }
        }
    }

    /**
     * Should return at most one group per bus id, where each option's code is a tap code.
     */
    public abstract ArrayList<TapGroup> buildTapGroups();

    public static final class TapGroup {

        public final int tapId;
        public final ArrayList<Holder> channels = new ArrayList<>();

        public TapGroup(int tapId) {
            this.tapId = tapId;
        }

        /**
         * Builds a one-option group with an empty label, which loadTapPoints then treats as a
         * fixed tap point.
         */
        public static TapGroup create(int tapId, int code) {
            TapGroup group = new TapGroup(tapId);
            Holder holder = Holder.withCode(code, "");
            group.channels.add(holder);
            return group;
        }

        public final void addChannel(Holder holder) {
            this.channels.add(holder);
        }

    }

}
