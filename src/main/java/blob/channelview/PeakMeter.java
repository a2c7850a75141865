/*
 * Abstract base for a widget that draws two lines over a diagram's plot area. It owns the two
 * sample rings, the two strokes and a TimedAnimation that runs MeterUpdater, which writes back
 * into these fields. updateLayout sets the spacing between samples; render calls timer.draw first,
 * then draws the left mesh in the level-area color and the right mesh in the gr-line color.
 */
package blob.channelview;

import blob.queue.FloatRing;
import blob.chart2.AbstractDiagram;
import blob.chart2.ColorScheme;
import blob.chart2.GridPlot;
import blob.shapes.TimedAnimation;
import blob.layer.Mesh;
import blob.f0.Dimens;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.stroke.LineStroke;
import blob.stroke.StrokeCursor;
import blob.ui3.Widget;

public abstract class PeakMeter extends Widget {

    public final AbstractDiagram meter;

    public final FloatRing peakHold = new FloatRing(1f, 100); // Updated by MeterUpdater

    public final FloatRing levelHold = new FloatRing(0f, 100); // Updated by MeterUpdater

    public final StrokeCursor trail = new StrokeCursor(100);

    public float decay; // Offset update for each segment

    public float minValue, maxValue;

    // Target meshes, populated on repaint
    public Mesh leftPaint = context.stage.sceneState.defaultRegion;
    public Mesh rightPaint = context.stage.sceneState.defaultRegion;

    public final LineStroke tail;

    public final TimedAnimation timer = new TimedAnimation(new MeterUpdater(this), 33L, 0L);

    public PeakMeter(ActivityNavigator context, AbstractDiagram meter) {

        super(context);


        this.meter = meter;

        tail = new LineStroke(Dimens.dp * 2f, 100);
    }

    @Override public final void updateLayout() {

        GridPlot v = meter.view;

        // Divides the content width by 98; e.g. a width of 196 gives a decay of 2 between
        // neighbouring points.
        decay = v.contentArea.width / (100 - 2);
        trail.baseY = v.plotArea.height;
    }

    @Override public final void render(BatchRenderer renderer, float delta) {

        timer.draw(renderer, whiteRegion);

        ColorScheme c = meter.colors;


        renderer.batch.colorBits = c.levelAreaColor;
        renderer.draw(leftPaint, boundsX, boundsY);

        renderer.batch.colorBits = c.grLineColor;
        renderer.draw(rightPaint, boundsX, boundsY);
    }

    @Override
    public final boolean onPress(float x, float y, int button) { return false; }

    @Override
    public final void onDrag(float x, float y) { }

    @Override
    public final void onRelease(float x, float y, int button) { }
}
