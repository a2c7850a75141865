/*
 * Metering with no selectable tap points: every bus that has channels meters pre-fader, no groups
 * are offered, and stored tap settings are never read.
 */
package org.dranevik.mixingstation.core.data.console.meter;

import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.mixsession.MixerBase;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public class NoTapMeteringSettings extends DefaultMeteringSettings {

    public NoTapMeteringSettings(MixerModel config) {
        super(config);
        for (Bus bus : config.getBuses()) {
            // Overwrites the post-fader defaults seeded by the parent constructor, so every bus
            // ends up with code 0.
            markTapPoint(0, bus);
        }
    }

    @Override
    public final ArrayList<DefaultMeteringSettings.TapGroup> buildTapGroups() {
        return new ArrayList<>();
    }

    @Override
    public final void loadTapPoints(MixerBase mixer, MixerSessionSettings settings) {
        // Skips super.loadTapPoints, so saved codes never replace the code-0 values.
        applyTapSources(mixer);
    }


}
