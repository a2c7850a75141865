/*
 * Draws a multiband compressor's bands as an animated curve over a frequency grid. The constructor
 * builds the grid and the series that draws on it, and adds the grid background, the grid and the
 * series as children. updateLayout gives the series the panel's full bounds. bindState gives the
 * series the compressor's band array together with the mixer's routing curves.
 */
package blob.audiofx;

import blob.dynamics10.MultibandCompressor;
import blob.equalizer7.EqualizerBase;
import blob.equalizer3.BandSetImpl;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.param.curve.ParamCurveSet;
import blob.screen.ActivityNavigator;
import blob.eqview.SeriesLayer;
import blob.rta3.FrequencyGrid;
import blob.track.BaseStrip;

public final class BandCurvePanel extends BaseStrip<EqualizerBase> {
    public final SeriesLayer.AnimatedSeries limiterStage;

    public BandCurvePanel(ActivityNavigator nav) {
        super(nav);
        FrequencyGrid grid = new FrequencyGrid(nav, false, false);
        this.limiterStage = new SeriesLayer.AnimatedSeries(nav, grid, false, 22, null);
        this.addChild(grid.gridBackground);
        this.addChild(grid);
        this.addChild(this.limiterStage);
    }

    @Override
    public final void updateLayout() {
        this.limiterStage.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
    }

    @Override
    public final void bindState(ContainerNode node, ProcessorModule module, MixerBase mixer) {
        // The node must be a MultibandCompressor, or the cast throws ClassCastException.
        MultibandCompressor compressor = (MultibandCompressor) node;
        MultibandCompressor.Band[] bands = compressor.bands;
        ParamCurveSet routing = mixer.routing;
        // The series array is set before setModel, the same order used in
        // BandEqSettings.applyBandSettings.
        this.limiterStage.series = bands;
        // Each bind wraps the same bands array in a new BandSetImpl, so the model and the series
        // field both refer to one array.
        this.limiterStage.setModel(new BandSetImpl(null, bands), routing);
    }
}
