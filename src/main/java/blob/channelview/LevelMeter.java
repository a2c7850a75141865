/*
 * Draws a scrolling line plot of dB values held in a FloatRing, newest value at the right edge.
 * attach sets the dB range, registers the meter as the ring's listener and sizes the stroke;
 * updateLayout then rebuilds the whole line from the ring, while onUpdate shifts the existing
 * vertices one step left and adds one new segment at the right. The updating flag makes onUpdate
 * return while a rebuild runs, and attach must be called before either method, since both use
 * history and path.
 */
package blob.channelview;

import com.badlogic.gdx.Input.Keys;
import blob.queue.FloatRing;
import blob.queue.Updatable;
import blob.layer.Mesh;
import blob.format.SerialHelper;
import blob.f0.Dimens;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.stroke.LineStroke;
import blob.ui3.Widget;

public final class LevelMeter extends Widget implements Updatable {


    //// Bounds
    public float minDb = -20f;
    /**
     * Span in dB above minDb; attach sets it to maxDb minus minDb.
     */
    public float rangeDb = 20f;

    //// Plot
    public FloatRing history;
    public Mesh curve = context.stage.sceneState.defaultRegion;
    public LineStroke path;

    /**
     * Horizontal distance between consecutive samples, recomputed in updateLayout and used by
     * onUpdate to shift the line.
     */
    public float step;

    public boolean updating;

    /**
     * Color value written to the batch right before the curve is drawn.
     */
    public final float baseLevel;

    public LevelMeter(ActivityNavigator context, float baseLevel) {

        super(context);

        this.baseLevel = baseLevel;
    }

    @Override public final void dispose() {

        FloatRing history = this.history;
        if (history != null) {
            history.listener = history;
        }
    }

    /** Stroke cache will be rebuilt onto it own mesh */
    @Override public final void updateLayout() {

        /// Reset write cursor
        updating = true;

        FloatRing history = this.history;
        // Moving the read cursor to the write cursor makes the pops below start from that
        // position.
        history.readIndex = history.writeIndex;
        path.reset();


        {
            // n samples give n - 1 segments across the width; e.g. 101 samples on a 200 px meter
            // give a step of 2.
            int i = 1, n = history.values.length;

            // Segment width
            step = boundsWidth / (n - 1);


            float x;
            float y;


            //// Head
            y = normalize(history.pop()) * boundsHeight;
            // The first popped sample sits at the right edge; each later one is placed one step
            // further left.
            x = boundsWidth;

            path.lastX = x;
            path.lastY = y;
            x -= step;

            while (i < n) {

                y = normalize(history.pop()) * boundsHeight;


                path.appendLine(x, y);
                x -= step;

                i += 1;
            }

            // The finished stroke becomes a mesh on whiteRegion and replaces curve.
            curve = path.toMesh(whiteRegion);
        }

        updating = false;
    }

    public final void attach(FloatRing samples, float minDb, float maxDb) {

        this.minDb = minDb;
        this.rangeDb = maxDb - minDb;

        history = samples;
        samples.listener = this;

        // One line per gap between samples, so capacity is the ring length minus one; line width
        // is one dp.
        int sampleSize = samples.values.length - 1;
        float w = Dimens.dp;
        path = new LineStroke(w, sampleSize);
    }

    @Override public final void onUpdate() {

        if (updating) return;

        FloatRing history = this.history;
        history.readIndex = history.writeIndex;

        LineStroke path = this.path;

        // Shift current line to the left by a single segment
        {
            int i = 0, n = path.vertices.length;

            float dx = -step;
            float dy = 0f;

            float head_y0;
            float head_y1;

            float head_x0;
            float head_x1;

            // Only two samples are popped here; they form the single new segment at the right
            // edge.
            head_x0 = boundsWidth;
            head_y0 = normalize(history.pop()) * boundsHeight;

            head_x1 = boundsWidth - step;
            head_y1 = normalize(history.pop()) * boundsHeight;

            // vertices holds x,y pairs. Only x moves, by one step.
            while (i < n) {

                path.vertices[i] += dx;
                path.vertices[i+1] += dy;

                i += 2;
            }


            // lastIndex moves back by one and wraps from -1 to capacity - 1, so the stroke's slots
            // are reused in a ring.
            path.count = path.lastIndex;
            path.addThickLine(head_x0, head_y0, head_x1, head_y1, path.width);

            path.lastIndex -= 1;
            if (path.lastIndex == -1) path.lastIndex = path.capacity - 1;
        }
    }

    /** Returns value between 0f and 1f */
    public final float normalize(float v) {

        // Higher dB gives a smaller result: with minDb -20 and rangeDb 20, -5 dB gives 1 - 15/20 =
        // 0.25, 0 dB or more gives 0, and -20 dB or less gives 1.
        float d = v - minDb;
        return 1f - SerialHelper.clamp01(d / rangeDb);
    }

    @Override
    public final void render(BatchRenderer renderer, float delta) {

        renderer.batch.colorBits = baseLevel;
        renderer.draw(curve, boundsX, boundsY);
    }

    @Override public final boolean onKeyDown(int keycode) {

        // Key 48 pushes a random test value
        if (keycode == Keys.T) {

            // Math.random() times -20 yields a value in (-20, 0].
            float v = (float)(Math.random() * -20d);

            history.push(v);
            return true;
        }
        return false;
    }

    @Override
    public final boolean onPress(float x, float y, int button) { return false; }

    @Override
    public final void onDrag(float x, float y) { }

    @Override
    public final void onRelease(float x, float y, int button) { }
}
