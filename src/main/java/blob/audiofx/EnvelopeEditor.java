/*
 * Binds a CompressorPeak container to a MeterPanel view: bindState casts the generic container and
 * hands it to applyParams, which first runs the shared module setup and then attaches the enable
 * switch, three bar controls, two toggles and the meter source.
 */
package blob.audiofx;

import blob.dynamics10.CompressorPeak;
import blob.fxpanel.MeterPanel;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.processoreditors.ProcessorNode;
import blob.screen.ActivityNavigator;

public final class EnvelopeEditor extends ProcessorNode<MeterPanel> {

    public EnvelopeEditor(ActivityNavigator activityIn ) {
        super( activityIn, new MeterPanel(activityIn) );

        // Five LED thresholds in ascending order, from -20 up to -3.
        body.fxLed.setLevels(new float[] {
                -20, -14, -10, -6, -3
        });
    }

    @Override
    public final void bindState(ContainerNode containerIn, ProcessorModule leagueIn, MixerBase mixerIn) {
        // A container of any other type fails here with a ClassCastException.
        CompressorPeak target = (CompressorPeak) containerIn;
        applyParams(target, leagueIn);
    }

    public final void applyParams( CompressorPeak targetIn, ProcessorModule leagueIn ) {
        configureModule(targetIn, leagueIn);

        MeterPanel view = this.body;

        view.meterIn.bindState(targetIn.enabled);

        view.meterBar1.bindModel(targetIn.threshold);
        view.meterBar3.bindModel(targetIn.ratio);
        view.meterBar2.bindModel(targetIn.gain);

        view.meterFast.bindState(targetIn.fastParam);
        view.meterPeak.bindState(targetIn.peakParam);

        view.fxLed.source = targetIn.meterSource;
    }
}
