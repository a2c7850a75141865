/*
 * Dynamics module settings that give a time curve from SensitivityScale(0.025, 1) and a level
 * curve from BandwidthTable; the constructor taking a session hands it straight to the base
 * module.
 */
package blob.channel18;

import blob.meter2.SensitivityScale;
import blob.mixsession.MixerBase;
import blob.param4.Parameter2;
import blob.scale.BandwidthTable;
import blob.scale.DynamicsModuleV2;

public final class DefaultSettings extends DynamicsModuleV2 {


    @Override
    public Parameter2 createTimeCurve() {
        return new SensitivityScale(0.025f, 1);
    }

    @Override
    public Parameter2 createLevelCurve() {
        // A new BandwidthTable is returned on each call rather than a shared instance.
        return new BandwidthTable();
    }

    public DefaultSettings() {
        super(rejectConstruction());
    }

    public DefaultSettings(MixerBase session) {
        super(session);
    }

    // This constructor is unusable: it always fails with a NullPointerException.
    private static MixerBase rejectConstruction() {
        throw null;
    }
}
