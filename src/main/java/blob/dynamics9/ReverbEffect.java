/*
 * Uses a de-esser band group as the whole reverb menu layout and binds its curves, meter, knob and
 * gain slider to the effect. The parameters are found by name or key.
 */
package blob.dynamics9;

import blob.binding.Effect;
import blob.rack3.ChannelState;
import blob.uz.DeEsserEffect;
import blob.dynamics2.ParamKeys;
import blob.effects17.DeEsser;
import blob.mixsession.MixerBase;
import blob.fxpanel3.BaseMenuPanel;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;

public final class ReverbEffect extends BaseMenuPanel {

    public final DeEsserEffect.Band band = new DeEsserEffect.Band(context);

    public ReverbEffect(ActivityNavigator navigator) {
        super(navigator);
        addChild(band);
    }


    @Override
    public final void populate(Effect<?> eq, ChannelState channel, int index, MixerBase<?> mixer) {
        DeEsserEffect.Band band = this.band;

        // The curves bind by name, the meter binds by the FREQ key and the knob binds by the "flt"
        // preset.
        band.reducCurve.bindByName(eq, "reduc");
        band.respCurve.bindByName(eq, "t");
        band.sidechainMeter.bindByKey(ParamKeys.FREQ, eq);
        band.knob.bindPreset(eq, "flt");
        // Any effect that is not a DeEsser makes this cast throw ClassCastException.
        band.gainSlider.setSource(((DeEsser) eq).sidechain);
    }

    @Override
    public final Overlay createLayout() {
        // The band is returned as it is, so the panel's layout is just that one child.
        return band;
    }
}
