/*
 * Reinterprets indices 12 to 14 for an extended dynamics layout and passes indices below 12 to
 * DynamicsBase unchanged.
 */
package blob.extdynamics;

import blob.effects16.EffectTypeAdapter;
import blob.binding7.Slot;
import blob.dynamics15.DynamicsBase;
import blob.mixsession.MixerBase;
import blob.dynamics2.ParamKeys;
import blob.f0.Dimens;

public final class DynamicsParamsHandler extends DynamicsBase {
    public DynamicsParamsHandler(MixerBase session) {
        super(session);
    }

    @Override
    public final void onIndexedValue(int param, String str) {
        // From index 12 up, 12 is mix, 13 is the side chain source or auto time, and 14 is auto
        // time; indices above 14 are ignored.
        if (param < 12) {
            super.onIndexedValue(param, str);
            return;
        }
        Slot<Boolean> autoTime = getTyped(ParamKeys.CompressorKeys.AUTO_TIME);
        var curves = config.routing;
        switch (param) {
            case 12 -> mix.set(curves.resonanceCurve.normalize(Integer.parseInt(str)), null);
            case 13 -> {
                if (filter.getSource() != null) {
                    // The source is parsed as a bus id here, rather than as a plain integer or
                    // "self".
                    filter.getSource().set(Dimens.parseBusId(str), null);
                } else {
                    EffectTypeAdapter.putByKey(str, autoTime, null);
                }
            }
            case 14 -> EffectTypeAdapter.putByKey(str, autoTime, null);
        }
    }
}
