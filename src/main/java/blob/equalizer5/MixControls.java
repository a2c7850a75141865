/*
 * Binds a compressor-style control group to one control of an effect. populate sets the gain
 * display to a linear scale and binds faders, LEDs, meters and the auto-release switch to named
 * parameters of the control at the given index. createLayout returns that same group, so both
 * methods work on the controls field.
 */
package blob.equalizer5;

import blob.binding.Effect;
import blob.binding.ParamItem;
import blob.rack3.ChannelState;
import blob.overlay.Overlay;
import blob.dynamics2.ParamKeys;
import blob.effects7.RCompModule;
import blob.fxpanel.RCompPanel;
import blob.fxpanel3.BaseMenuPanel;
import blob.mixsession.MixerBase;
import blob.param.curve.ParamCurveSet;
import blob.screen.ActivityNavigator;

public final class MixControls extends BaseMenuPanel {

    public RCompPanel controls;

    public MixControls(ActivityNavigator actx) {
        super(actx);
    }

    @Override
    public final void populate(Effect<?> e, ChannelState viewedChannel, int index, MixerBase<?> mixer) {
        ParamItem param = e.getControls().get(index);

        RCompPanel compModule = controls;
        compModule.rcompGain.buildBars(ParamCurveSet.LINEAR_SCALE, true);
        compModule.rcompFaderA.bindByKey(ParamKeys.CompressorKeys.IN_GAIN, param);
        compModule.rcompLedA.bindByKey(ParamKeys.GAIN, param);
        compModule.rcompMeterA.bindByKey(ParamKeys.CompressorKeys.ATTACK, param);
        compModule.rcompMeterB.bindByKey(ParamKeys.CompressorKeys.RELEASE, param);

        compModule.autoRelease.bindTarget(param, "autoRel");

        compModule.rcompLedB.bindByName(param, "dryWet");

        compModule.rcompMeterC.bindByKey(ParamKeys.CompressorKeys.THRESHOLD, param);
        compModule.rcompFaderB.bindByKey(ParamKeys.CompressorKeys.RATIO, param);

        // populate expects the control at index to be an RCompModule.RCompSlot, whose processor
        // feeds the gain display.
        compModule.rcompGain.setSource(((RCompModule.RCompSlot) param).processor);
    }

    @Override
    public final Overlay createLayout() {
        return controls;
    }
}
