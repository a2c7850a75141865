/*
 * Draws a summed equalizer curve in which each band's stored shape is weighted by its live value
 * relative to its set gain. updateCurve runs on every render. It recomputes each band point's
 * enabled flag and screen position, adds the weighted shapes into curveValues, then rebuilds the
 * meshes. The nested subclass rebuilds only the curve mesh and draws only that mesh.
 */
package blob.eqview;

import blob.param4.Parameter2;
import blob.send.ChannelSend;
import blob.band.BandSource;
import blob.binding7.Slot;
import blob.param.curve.FloatMapper;
import blob.layer.Mesh;
import blob.render2.BatchRenderer;
import blob.f0.Dimens;
import blob.rta3.FrequencyGrid;
import blob.screen.ActivityNavigator;

import java.util.Arrays;
import java.util.List;

public class SeriesLayer extends EqGraphView {
    public BandSource[] series;


    @Override
    public final synchronized void updateCurve() {
        if (!initialized)
            return;

        updateColor();

        BandPoint[] points = bandData.points;
        float[] values = curveValues;
        // The curve is summed fresh on each pass, so it is zeroed first; without this, values
        // would pile up across frames.
        Arrays.fill(values, 0);

        // points must hold at least as many entries as series, because band i is read by the same
        // index.
        for (int i = 0; i < series.length; i++) {
            BandSource source = series[i];

            ChannelSend automSource = source.getSettings();
            float value = automSource.currentValue();
            FloatMapper mapping = automSource.mapper;
            // Without a mapper, the raw current value is used unchanged.
            if (mapping != null)
                value = mapping.mapValue(value);

            BandPoint band = points[i];
            band.enabled = source.shouldProcess(bandLayout,
                                band.values,
                                source,
                                i,
                                false);
            // Screen position is the band's axis value times the view scale plus the origin, and
            // it is computed even for disabled bands.
            band.screenX = (source.getResponse(axisModel, source, i)*scaleX + originX);
            band.screenY = (source.getDrawnGain(axisModel, source, i)*scaleY + originY);

            if (band.enabled) {
                Slot<Float> gainSlot = source.getGain();
                Parameter2 lastVal = gainSlot.getParameter();
                float lastGain = lastVal.denormalize(lastVal.toLinear(
                    gainSlot.get()));

                // The weight is the absolute ratio of the live value to the set gain: value 6 over
                // gain 2 gives 3, and value 10 over gain 2 gives 5, which is cut to 4. A zero gain
                // forces the weight to 0 instead of dividing by zero.
                if (lastGain != 0) {
                    // Do not allow larger boosting than '4' times the value
                    value = Math.min(4f, Math.abs(value/lastGain));
                } else {
                    value = 0f;
                }

                float[] ranges = band.values;
                // Each band's shape must have at least as many entries as curveValues, and its
                // weighted values are added point by point.
                for (int r = 0; r < values.length; r++) {
                    values[r] += ranges[r]*value;
                }
            }
        }

        rebuildMeshes();
    }


    @Override
    public void render(BatchRenderer renderer, float delta) {
        // The curve is recomputed on every frame before the inherited drawing runs.
        updateCurve();
        super.render(renderer, delta);
    }


    public static final class AnimatedSeries extends SeriesLayer {
        @Override
        public final void rebuildMeshes() {
            // Building under the same monitor as the synchronized updateCurve keeps the mesh from
            // being built while curveValues is being refilled; updateInfoText runs after the lock
            // is released.
            synchronized (this) {
                curveMesh = buildCurveMesh(curveValues,
                                           false,
                                           0,
                                           Dimens.lineWidth);
            }
            updateInfoText();
        }


        /**
         * Unlike the parent, this render neither recomputes the curve nor calls the inherited
         * render; it only draws a mesh that already exists.
         */
        @Override
        public final void render(BatchRenderer renderer, float delta) {
            // curveMesh is read once into a local, so the null check and the draw use the same
            // mesh even if a rebuild replaces the field in between.
            Mesh mesh = curveMesh;
            if (mesh != null && visible) {
                float alpha = colorHolder.gainLineColor;

                // The gain line color value is written straight into the batch's color bits before
                // drawing.
                renderer.batch.colorBits = alpha;

                renderer.draw(mesh, 0, 0);
            }
        }


        public AnimatedSeries(ActivityNavigator aN,
                              FrequencyGrid gridView,
                              boolean gplusSignal,
                              int resourceStringId,
                              List channels)
        {
            super(aN, gridView, gplusSignal, resourceStringId, channels);
        }
    }









    public SeriesLayer(ActivityNavigator aN,
                       FrequencyGrid gridView,
                       boolean gplusSignal,
                       int resourceStringId,
                       List channels)
    {
        super(aN, gridView, gplusSignal, resourceStringId, channels);
    }
}
