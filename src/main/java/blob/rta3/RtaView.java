/*
 * Turns a slider's per-bin level array into a smoothed, normalized spectrum and draws it through a
 * swappable painter (area, line, bar or spectrograph), with a text label at the top right naming
 * the source index. setAnalysis attaches to a RoutedSlider: it listens to the slider's valuesState
 * and seeds one running average per band. Each change then flows through applySpectrum, which
 * averages, adds the gain offset, scales through dbScale into 0..1 and hands the array to the
 * painter. updateRange chooses the bin window before that, and resizeBands keeps values, bands and
 * the painter's storage the same length. Events with id 7 rebuild the painter from the current
 * style and reattach the same slider.
 */
package blob.rta3;

import blob.shapes.TimedAnimation;
import blob.binding4.CompositeProperty;
import blob.binding4.FormattedString;
import blob.shared.BindingCallback;
import blob.queue.RingBuffer;
import blob.events.EventBus;
import blob.geom.Rect2;
import blob.geom.Vec2;
import blob.gradient.StopList;
import blob.layer.Mesh;
import blob.textlabel.TextLabel;
import blob.textlabel.TextPanel;
import blob.param4.Parameter2;
import blob.format.SerialHelper;
import blob.mixer28.AbstractMixerScreen;
import blob.numeric.Interpolation;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.render2.BatchRenderer;
import blob.slider.routing.RoutedSlider;
import blob.param.curve.SteppedCurve;
import blob.screen.ActivityNavigator;
import blob.notify.MixService;
import blob.stroke.CursorStroke;
import blob.stroke.LineStroke;
import blob.stroke.StrokeCursor;
import blob.css.Stylesheet;
import blob.f0.Dimens;
import blob.pref.ValueHolder;
import blob.ui3.Widget;

import org.dranevik.data.paint.Color;
import org.dranevik.mixingstation.core.data.console.extras.autoeq.SpectrumData;
import org.dranevik.mixingstation.core.settings.global.RtaSettings;

public final class RtaView extends Widget implements Callback, TextLabel.BoundsListener, EventBus.Handler2 {
    public static final SteppedCurve dbScale = new SteppedCurve(-60f, -5f, 0.1f, 1, " dB");

    public RoutedSlider analysis;
    public Painter painter;
    /**
     * Normalized 0..1 output, one entry per band, handed to the painter on each update; only
     * resizeBands reallocates it.
     */
    public float[] values;
    public boolean highRes = false;
    /**
     * One running-average state per shown bin: start holds the current average, divisor the weight
     * of a new reading and modulo the weight of the old average.
     */
    public Interpolation[] bands = new Interpolation[0];
    /**
     * First slider bin shown; slider bins startBin to startBin + binCount - 1 map onto bands 0 to
     * binCount - 1.
     */
    public int startBin = 0;
    public int binCount = 0;
    /**
     * Read from settings.rtaOffset in setAnalysis and added to each averaged level before scaling.
     */
    public float gainOffset;
    public final TextPanel chart = new TextPanel(context);
    public final RtaSettings settings;

    public final EventBus eventBus;

    /**
     * Registered on settings.rtaOffset in setAnalysis and removed again in getRoot.
     */
    public final BindingCallback valueListener = new BindingCallback(10, this);
    /**
     * red holds the background color, blue the foreground and green the peak marker color, each as
     * a packed float.
     */
    public final ColorRgb colors = new ColorRgb();

    public RtaView(ActivityNavigator context) {
        super(context);
        Stylesheet.Block b = scratchVector.stylesheet.mergedRule("rta").block;
        colors.red = Dimens.colorToFloat(b.getColor("background-color")); // bg
        colors.blue = Dimens.colorToFloat(b.getColor("color")); // fg
        colors.green = Dimens.colorToFloat(b.getColor("peak-color"));

        chart.textField.sizeMode = 2;
        chart.textField.alignMode = 3;

        AbstractMixerScreen screen = context.app.context;
        MixService mixService = context.app.config;
        settings = mixService.globalSettings.userAppSettings.rta;
        eventBus = mixService.eventHub;
        // Hands itself to the event bus under id 7, the id that handle reacts to; disposeAll
        // passes it to postTask under the same id.
        eventBus.postEvent(7, this);
        // From here a painter exists, but it has no size until resizeBands runs.
        setStyle(settings.style);
    }

    @Override
    public final void updateLayout() {
        // The painter gets the full bounds. The label gets half the width and one row height at
        // the top right, inset by two line widths: with x 0, width 400 and lineWidth 1 it starts
        // at x 198.
        painter.setLayout(boundsX, boundsY, boundsWidth, boundsHeight);
        float w = boundsWidth / 2f;
        float h = Dimens.rowHeight;
        chart.setBounds(
                boundsX + boundsWidth - w - Dimens.lineWidth * 2f,
                boundsY,
                w, h
        );
    }

    @Override
    public final void onValueChanged(Object result, Object trigger) {
        // Called by the slider's valuesState listener with the new level array.
        applySpectrum((float[]) result);
    }

    /**
     * When min is above zero, the window runs from the first bin whose level is at least min to
     * the last bin whose level is at most max. For example, levels 20, 40, 80, 160 with min 30 and
     * max 100 give startBin 1 and binCount 2. Otherwise every bin of valuesState is shown from bin
     * 0. A null slider only hides the view.
     */
    public final void updateRange(RoutedSlider slider, float min, float max) {
        if (slider == null) {
            visible = false;
            return;
        }
        if (min > 0) {
            float[] values = slider.levels;

            for (int i = 0; i < values.length; i++) {
                if (values[i] >= min) {
                    startBin = i;
                    break;
                }
            }

            // Starts at the last bin, so the window runs to the end when no level is at or below
            // max.
            int endBin = values.length - 1;

            for (int i = endBin; i >= 0; i--) {
                if (values[i] <= max) {
                    endBin = i;
                    break;
                }
            }

            // Set before setAnalysis, which sizes the bands and the painter from this count.
            this.binCount = endBin - startBin + 1;
        }
        else {
            startBin = 0;
            binCount = ((float[]) slider.valuesState.value).length;
        }
        setAnalysis(slider);
    }

    public final void updateRangeFromSlider(RoutedSlider slider, Parameter2 mapping) {
        // The mapping's ends at 0 and 1 become the min and max of the visible range.
        updateRange(slider, mapping.denormalize(0f), mapping.denormalize(1f));
    }

    /**
     * Moves the valuesState listener from the previous slider to this one, re-reads the gain
     * offset and resizes the bands. It then seeds every band's average with the current level
     * instead of the value the band was created with.
     */
    public final void setAnalysis(RoutedSlider slider) {
        RoutedSlider previous = analysis;
        if (previous != null) previous.valuesState.removeListener(this);
        analysis = slider;

        RtaSettings rtaSettings = settings;
        // Removed before it is added, so repeated calls do not leave two registrations.
        rtaSettings.rtaOffset.removeListener(valueListener);
        rtaSettings.rtaOffset.addListener(valueListener);
        gainOffset = rtaSettings.rtaOffset.get();

        int binCount = this.binCount;
        // A zero count means no window was chosen, so the arrays and the painter are sized for the
        // whole level array.
        if (binCount == 0) {
            float[] values = (float[]) slider.valuesState.value;
            binCount = values.length;
        }
        resizeBands(binCount);

        ValueHolder valuesState = slider.valuesState;
        float[] vals = (float[]) valuesState.value;
        // Because of this seeding, the applySpectrum call just below averages each level with
        // itself, so the first frame shows the reading unchanged.
        for (int i = 0; i < this.binCount; i++) {
            Interpolation band = bands[i];
            float val = vals[startBin + i];
            band.start = val;
        }

        applySpectrum((float[]) valuesState.value);
        valuesState.addListener(this);

        // The label reads "RTA: " followed by the index source's value; it is only set when the
        // slider has an index source.
        Slot<Integer> indexSource = slider.indexSource;
        if (indexSource != null) {
            chart.textField.setTextSource(new FormattedString(
                    "RTA: %s",
                    new Slot[]{new CompositeProperty(indexSource)}
            ));
        }
        visible = true;
    }

    /**
     * Keeps an exponential moving average per band. With divisor 0.25 and modulo 0.75, an average
     * of -30 and a reading of -10 give -22.5 - 2.5 = -25. The gain offset is added only to the
     * shown value and never stored in the average. result must hold at least startBin + binCount
     * entries.
     */
    public final void applySpectrum(float[] result) {
        for (int i = 0; i < this.binCount; i++) {
            float value = result[startBin + i];

            Interpolation band = bands[i];

            float avg = (band.start * band.modulo) + (value * band.divisor);
            band.start = avg;
            float denorm = avg + gainOffset;

            // Levels outside the dbScale range are pinned to 0 or 1, so painters receive values in
            // 0..1.
            values[i] = SerialHelper.clamp01(dbScale.normalize(denorm));
        }

        painter.setValues(values);
    }

    /**
     * Allocates fresh values and bands of the new size, resizes the painter, lays out again if the
     * view already has a width, and then sets each band's weights from settings.rtaAveraging.
     * Averaging 10 gives divisor 0.1 and modulo 0.9; averaging 1 gives 1 and 0, which means no
     * smoothing.
     */
    public final void resizeBands(int bandCount) {
        values = new float[bandCount];
        painter.resize(bandCount);

        Interpolation[] bands = new Interpolation[bandCount];
        for (int i = 0; i < bandCount; i++) bands[i] = new Interpolation(-30f, 1);
        this.bands = bands;

        // Layout must follow painter.resize, because the painters' layouts divide by the count the
        // painter now holds, and bars created by resize have no position yet.
        if (boundsWidth > 0) updateLayout();
        int rtaAveraging = settings.rtaAveraging;
        for (Interpolation band : this.bands) {
            float reciprocal = 1f / rtaAveraging;
            band.divisor = reciprocal;
            band.modulo = 1 - reciprocal;
        }
    }

    /**
     * Feeds one SpectrumData snapshot through the same averaging and scaling, over all of its
     * entries from bin 0. The bands are reallocated first on every call, so averaging does not
     * carry over from a previous snapshot.
     */
    public final void setSpectrumData(SpectrumData data) {
        final int startBin = 0;
        this.startBin = startBin;
        int bandCount = data.values.length;
        resizeBands(bandCount);

        for (int i = startBin; i < data.values.length; i++) {
            Interpolation band = bands[i];

            float value = data.values[i].gain;
            float avg = (band.start * band.modulo) + (value * band.divisor);
            band.start = avg;
            float db = avg + gainOffset;

            values[i] = SerialHelper.clamp01(dbScale.normalize(db));
        }

        painter.setValues(values);
    }

    /**
     * Style 0 selects the area painter, 2 bars, 3 the spectrograph, and any other value the line
     * painter. The spectrograph's colors get full alpha when highRes is set and half alpha
     * otherwise.
     */
    public final void setStyle(int style) {
        Painter newPainter;
        if (style == 0) {
            AreaPainter painter = new AreaPainter();
            painter.model = new StrokeCursor(0);
            newPainter = painter;
        } else if (style == 2) {
            BarPainter painter = new BarPainter();
            painter.bars = new Rect2[0];
            newPainter = painter;
        } else if (style == 3) {
            SpectrographPainter painter = new SpectrographPainter(highRes ? 1f : 0.5f);
            newPainter = painter;
        } else {
            LinePainter painter = new LinePainter();
            painter.model = new LineStroke(0f, 0);
            newPainter = painter;
        }
        // attach runs before the field is replaced, so the painter already knows its owner.
        newPainter.attach(this);
        painter = newPainter;
    }

    @Override
    public final void onBoundsChanged(Rect2 old) {

    }

    /**
     * Detaches from the slider and the offset setting and clears analysis, so a later setAnalysis
     * starts clean; handle relies on this before it rebuilds.
     */
    @Override
    public final void getRoot() {
        chart.getRoot();
        RoutedSlider slider = analysis;
        if (slider != null) {
            slider.valuesState.removeListener(this);
            analysis = null;
        }
        RtaSettings rtaSettings = settings;
        if (rtaSettings != null) rtaSettings.rtaOffset.removeListener(valueListener);
    }

    @Override
    public final void disposeAll() {
        super.disposeAll();
        chart.disposeAll();
        eventBus.postTask(7, this);
    }

    @Override
    public final void render(BatchRenderer batch2, float parentAlpha) {
        // Nothing is drawn while hidden, the label included; this also covers the rebuild inside
        // handle.
        if (!visible) return;
        painter.draw(batch2);
        chart.render(batch2, parentAlpha);
    }

    @Override
    public final boolean onPress(float stageX, float stageY, int button) {
        return false;
    }

    @Override
    public final void onDrag(float dx, float dy) {}

    @Override
    public final void onRelease(float posX, float posY, int buttonIndex) {}

    /**
     * Contract for the drawing strategies. resize sets the bin count, setLayout the screen
     * rectangle, setValues takes normalized 0..1 levels, and getPoint gives a bin's x position at
     * the bottom edge for the peak marker.
     */
    public interface Painter {
        void resize(int binCount);

        void setValues(float[] values);

        void draw(BatchRenderer batch2);

        Vec2 getPoint(int index);

        void setLayout(float x, float y, float w, float h);

        void attach(RtaView owner);
    }

    /**
     * Shared polyline painter: setValues rebuilds the stroke model point by point and turns it
     * into a mesh. The model must be sized by resize before values arrive.
     */
    public static abstract class AbstractPainter<T extends CursorStroke> implements Painter {
        public RtaView owner;
        public T model;
        public Mesh path;
        // viewport config
        public int binCount;
        public float height;
        public float startX, stepX, startY;

        @Override
        public final void setValues(float[] values) {
            model.reset();
            float x = startX;
            // Value 0 maps to the bottom edge startY + height and value 1 to startY; with startY
            // 10, height 100 and value 0.25 the point lies at y 85.
            float y = -height * values[0] + (startY + height);
            model.moveTo(x, y);
            for (int i = 1; i < values.length; i++) {
                x += stepX;
                y = -height * values[i] + (startY + height);
                model.appendLine(x, y);
            }
            // The mesh is rebuilt on each update and kept until the next one, so draw can repeat
            // it without touching the model.
            path = model.toMesh(Widget.renderer);
        }

        @Override
        public final Vec2 getPoint(int index) {
            return new Vec2(startX + index * stepX, startY + height);
        }

        @Override
        public void setLayout(float x, float y, float w, float h) {
            this.startX = x;
            this.startY = y;
            this.height = h;
            // Dividing by binCount - 1 puts the first point at x and the last at x + w; 4 bins
            // over width 300 give a step of 100.
            this.stepX = w / (binCount - 1);
        }

        @Override
        public final void attach(RtaView owner1) {
            // Starts path at the scene's default region, so draw has a mesh before the first
            // setValues.
            this.path = (owner = owner1).context.context.getSceneState().defaultRegion;
        }
    }

    public static final class LinePainter extends AbstractPainter<LineStroke> {
        @Override
        public final void resize(int count) {
            // The new stroke is built from the line width and one less than the bin count, and
            // binCount is stored for setLayout.
            this.model = new LineStroke(Dimens.lineWidth, (this.binCount = count) - 1);
        }

        @Override
        public final void draw(BatchRenderer batch2) {
            batch2.batch.colorBits = this.owner.colors.blue;
            batch2.draw(this.path, 0.0f, 0.0f);
        }
    }

    public static final class AreaPainter extends AbstractPainter<StrokeCursor> {
        @Override
        public final void resize(int count) {
            this.model = new StrokeCursor((this.binCount = count) - 1);
        }

        @Override
        public final void draw(BatchRenderer batch2) {
            batch2.batch.colorBits = this.owner.colors.red;
            batch2.draw(this.path, 0.0f, 0.0f);
        }

        @Override
        public final void setLayout(float x, float y, float w, float h) {
            // The fill's base is the bottom edge of the layout rectangle. model must already exist
            // here, and setStyle guarantees that.
            this.model.baseY = h + y;
            super.setLayout(x, y, w, h);
        }
    }

    /**
     * Draws one filled rectangle per bin, anchored at the bottom edge and grown upward through a
     * negative height.
     */
    public static final class BarPainter implements Painter {
        public Rect2[] bars;
        public RtaView owner;

        @Override
        public final void resize(int count) {
            // Rectangles are reallocated only when the count changes, and new ones have no
            // position until setLayout runs.
            if (count != bars.length) {
                bars = new Rect2[count];
                for (int i = 0; i < bars.length; i++) {
                    bars[i] = new Rect2();
                }
            }
        }

        @Override
        public final void setValues(float[] values) {
            for (int i = 0; i < values.length; i++) {
                // Scales by the owner's current boundsHeight, not by the h given to setLayout.
                bars[i].height = -owner.boundsHeight * values[i];
            }
        }

        @Override
        public final void draw(BatchRenderer batch2) {
            batch2.batch.colorBits = owner.colors.red;
            for (Rect2 bar : bars) {
                batch2.drawRegion(Widget.renderer, bar.x, bar.y, bar.width, bar.height);
            }
        }

        @Override
        public final Vec2 getPoint(int index) {
            // Indices outside the bars give (0, 0) instead of throwing.
            if (index >= 0 && index < bars.length) {
                Rect2 bar = bars[index];
                return new Vec2(bar.width * 0.5f + bar.x, bar.y);
            }
            return new Vec2(0f, 0f);
        }

        @Override
        public final void setLayout(float x, float y, float w, float h) {
            float gap = Dimens.lineWidth * 2f;
            // With lineWidth 1 the gap is 2, so 320 pixels over 8 bars make each bar 40 - 4 = 36
            // wide, with bars advancing by 40. With 100 bars, 3.2 - 4 is below 5, so the bars
            // become 3.2 wide with no gap.
            float barWidth = w / bars.length - gap * 2f;
            // drop the gaps when the bars would get too narrow
            if (barWidth < 2.5f * gap) {
                barWidth = w / bars.length;
                gap = 0f;
            }
            float bottom = y + h;
            for (Rect2 bar : bars) {
                bar.x = x + gap;
                bar.width = barWidth;
                bar.height = 0f;
                bar.y = bottom;
                x += gap * 2f + barWidth;
            }
        }

        @Override
        public final void attach(RtaView owner1) {
            owner = owner1;
        }
    }

    /**
     * Draws a scrolling history of 200 rows, with one color per bin in each row. A timer holds a
     * SpectrographRowUpdater, which turns lastValues into packed colors written into the ring
     * buffer; draw walks every row from the oldest.
     */
    public static final class SpectrographPainter implements Painter {
        public final StopList gradient;
        public final TimedAnimation timer;
        public RingBuffer<float[]> history;
        public RtaView owner;
        public float[] lastValues;
        public float originX, originY;
        public float xStep, yStep;
        public int binCount;

        public SpectrographPainter(float alphaScale) {
            this.lastValues = new float[0];
            this.timer = new TimedAnimation(new SpectrographRowUpdater(this), 33L, 0L);

            StopList.Stop stop0 = new StopList.Stop(Color.fromRgb(0, 0, 0), 0f);
            StopList.Stop stop1 = new StopList.Stop(Color.fromRgb(58, 0, 55), 0.12f);
            StopList.Stop stop2 = new StopList.Stop(Color.fromRgb(10, 24, 128), 0.24f);
            StopList.Stop stop3 = new StopList.Stop(Color.fromRgb(1, 84, 162), 0.36f);
            StopList.Stop stop4 = new StopList.Stop(Color.fromRgb(42, 209, 17), 0.55f);
            StopList.Stop stop5 = new StopList.Stop(Color.fromRgb(240, 100, 0), 0.73f);
            StopList.Stop stop6 = new StopList.Stop(Color.fromRgb(255, 40, 30), 0.87f);
            StopList.Stop stop7 = new StopList.Stop(Color.fromRgb(255, 255, 255), 1f);

            StopList.Stop[] stops = new StopList.Stop[]{stop0, stop1, stop2, stop3, stop4, stop5, stop6, stop7};
            this.gradient = new StopList(stops);

            for (StopList.Stop stop : stops) {
                // Each stop's color gets alpha 255 at scale 1 and 127 at scale 0.5.
                stop.color.setAlpha((int) (255 * alphaScale));
            }

        }

        private static final int HISTORY_ROWS = 200;

        @Override
        public final void resize(int binCount) {
            this.binCount = binCount;
            float[][] rows = new float[HISTORY_ROWS][];
            for (int i = 0; i < HISTORY_ROWS; i++) {
                rows[i] = new float[binCount];
            }
            RingBuffer<float[]> buffer = new RingBuffer<>();
            buffer.items = rows;
            // With head on the last slot, the first row update writes slot 0.
            buffer.head = 199;
            history = buffer;
        }

        @Override
        public final void setValues(float[] values) {
            this.lastValues = values;
        }

        @Override
        public final void draw(BatchRenderer batch2) {
            timer.draw(batch2, Widget.renderer);
            float y = originY;
            // Starting from tail, which the updater sets to the slot after the newest row, rows
            // come out oldest first, and the first one is drawn at originY. After 200 steps tail
            // wraps back to its starting slot, so the next draw begins at the same row.
            for (int i = 0; i < HISTORY_ROWS; i++) {
                float x = originX;
                // take the next row from the ring buffer, wrapping around at the end
                RingBuffer<float[]> buffer = history;
                Object[] items = buffer.items;
                int tail = buffer.tail;
                Object item = items[tail];
                if ((buffer.tail = tail + 1) == items.length) {
                    buffer.tail = 0;
                }
                float[] row = (float[]) item;
                for (float v : row) {
                    // Each cell already holds a packed color written by the updater and is used
                    // directly as the batch color.
                    batch2.batch.colorBits = v;
                    batch2.drawRegion(Widget.renderer, x, y, xStep, yStep);
                    x += xStep;
                }
                y += yStep;
            }
        }

        @Override
        public final Vec2 getPoint(int index) {
            // Spaced by the owner's width divided by binCount, at the owner's bottom edge.
            return new Vec2(
                    owner.boundsX + owner.boundsWidth / binCount * index,
                    owner.boundsY + owner.boundsHeight
            );
        }

        @Override
        public final void setLayout(float x, float y, float w, float h) {
            originX = x;
            originY = y;
            // yStep splits the height over all 200 rows; 400 pixels give 2 per row.
            xStep = w / binCount;
            yStep = h / HISTORY_ROWS;
        }

        @Override
        public final void attach(RtaView owner1) {
            owner = owner1;
        }
    }


    /**
     * On id 7 with a slider attached, the view hides, detaches, builds a painter for the current
     * settings.style and reattaches the same slider, which also picks up new averaging and offset
     * settings. Without a slider nothing happens.
     */
    @Override
    public final void handle(int eventId, Object producer, Object consumer) {
        if (eventId == 7) {
            RoutedSlider last = analysis;
            if (last != null) {
                visible = false;
                getRoot();
                setStyle(settings.style);
                setAnalysis(last);
                visible = true;
            }
        }
    }

}
