/*
 * Shows one slider per active send of a processor module's main channel strip, and reports which
 * slider a locked drag ends on. bind reads the sends, asks the strips pool for that many sliders,
 * binds slider i to send i and lays them out in rows of up to eight. The pool is built with the
 * rack as its supplier, and get() builds each slider from the factory and adds it as a child.
 * While locked, acceptsPoint rejects hit tests and the handle methods skip the superclass; a
 * release after a drag reported through onFloat hit-tests the sliders and dispatches the channel
 * and slider index to listener.
 */
package blob.channelview;

import blob.dca.DcaStore;
import blob.util2.Supplier;
import blob.gesture.SimpleActorGroup;
import blob.d5.Holder;
import blob.layout4.DistributedLayout;
import blob.listeners.FloatListener;
import blob.listeners.IntListener;
import blob.listeners.IntValueListener;
import blob.listeners.ItemListener;
import blob.f0.Dimens;
import blob.mixer15.ChannelStrip;
import blob.mixer15.SendTrack;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.ey.SlideController;
import blob.slider.view.KnobWidget;
import blob.slider.view.ParamSlider;
import blob.ui3.Widget;

import java.util.ArrayList;

public final class ChannelRack extends SimpleActorGroup implements IntListener,
                FloatListener, ItemListener<Object>, Supplier, IntValueListener {

    /**
     * Built with the rack in four of its five callback positions; onPress, onDrag and onRelease
     * forward to it, and onIntValue pauses it.
     */
    public final SlideController gestures;
    /**
     * Local release point offset by boundsX and boundsY, written by onRelease and hit-tested
     * against the sliders in onIntChanged.
     */
    public float pointerX, pointerY;
    /**
     * Set by onFloat during a gesture and cleared when a locked release consumes it.
     */
    public boolean dragged;
    //// Declarations
    public final DcaStore strips = new DcaStore(this);
    /**
     * Number of active sends from the last bind; only the first count sliders in the pool are laid
     * out, bound and hit-tested.
     */
    public int count;

    /**
     * Recomputed on every layout: true when the length per slider falls below 5 dp, which hides
     * sliders that are not expanded.
     */
    public boolean compact;


    /**
     * Channel index of the bound module, passed unchanged to listener.dispatchSelection.
     */
    public int channelIndex;


    public final StripFactory factory;

    public interface StripFactory {
        KnobWidget create(ActivityNavigator context);
    }

    public ClickRouter listener;

    public ChannelRack(ActivityNavigator context, StripFactory factory) {

        super(context);

        this.factory = factory;

        this.gestures = new SlideController(this, this, this,
                                            null, this);

        gestures.sensitivity = 1f;
    }

    /**
     * Forces the vertical arrangement in updateLayout whatever the bounds' aspect ratio.
     */
    public boolean hasMapping = false;


    /**
     * When true the rack ignores hit tests and stops forwarding press, drag and release to the
     * superclass.
     */
    public boolean locked = false;

    @Override public final boolean acceptsPoint(float x, float y) {

        if (locked) return false;

        return super.acceptsPoint(x, y);
    }

    @Override public final void updateLayout() {

        ArrayList<ParamSlider> visibleChildren
                = (ArrayList<ParamSlider>) this.strips.items;

        {
            // Pool not filled yet, skip layout
            if (visibleChildren.size() < count) return;
        }


        // Vertical when a mapping is present or the bounds are taller than wide; each slider's
        // horizontal flag is the opposite, and its delegate is configured with 1 for vertical and
        // 0 otherwise.
        boolean vertical = hasMapping || boundsHeight > boundsWidth;


        // Set orientation on each visible slider
        {
            int i = 0, n = count;

            while (i < n) {

                visibleChildren.get(i).horizontal = !vertical;
                (visibleChildren.get(i)).delegate.configure(0, vertical ? 1 : 0);
                i += 1;
            }
        }

        final float rangeWidth = vertical ? boundsHeight : boundsWidth;

        // Length per slider along the chosen axis; e.g. a horizontal rack 300 wide with count 4
        // gives 75, which is then capped by Dimens.maxCellSize.
        final float idealHeight = rangeWidth / count;

        compact = idealHeight < Dimens.dp * 5f;

        // Cap at a max size
        float rowTrackHeight = Math.min(idealHeight, Dimens.maxCellSize);


        // Count 10 gives ceil(1.25) = 2 rows: the first takes 8 sliders and the second the
        // remaining 2.
        int rowCount = Math.max(0, (int) Math.ceil(count / 8f));

        float strokeDimension = Dimens.dp * 3f;

        DistributedLayout wrapper = new DistributedLayout(vertical ? 2 : 1);
        wrapper.spacing = strokeDimension;

        // i runs across all rows, so each row starts in the pool where the previous one stopped.
        int r = 0, maxVisible = 8, i = 0;

        // Rows
        while (r < rowCount) {

            int q = vertical ? 2 : 1;

            DistributedLayout l = new DistributedLayout(q);


            int n = 0, k = 0;

            // Sliders left for this row, never more than maxVisible.
            int am = Math.min(count - i, maxVisible);

            while (k < am) {

                ParamSlider pr = visibleChildren.get(i);

                // In compact view only expanded sliders are shown
                if (!compact || pr.expanded  ) {
                    l.addFixedChild(pr, 1f, 0f, rowTrackHeight);
                    pr.setVisible(true);

                    n += 1;

                }

                else {
                    pr.setVisible(false);
                }

                i += 1;
                k += 1;
            }

            // A row where compact mode hid every slider is left out of the wrapper; each added row
            // is passed together with its visible count n.
            if (n != 0) {

                l.asLayout();

                wrapper.addChild(l, n);
            }

            r += 1;
        }

        wrapper.asLayout();

        wrapper.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    /**
     * tryPress is called in both cases; when locked its result is returned and the superclass
     * never sees the press.
     */
    @Override
    public final boolean handlePress(int tx, int ty, int p, int b) {

        boolean handled = tryPress(tx, ty, p, b);
        if (locked) return handled;

        return super.handlePress(tx, ty, p, b);
    }

    @Override
    public final boolean handleDrag(int tx, int ty, int p) {

        boolean handled = tryDrag(tx, ty, p);
        if (locked) return handled;

        // Unlocked drags and releases always report handled, whatever tryDrag or the superclass
        // returned.
        super.handleDrag(tx, ty, p); return true;
    }

    @Override
    public final boolean handleRelease(int tx, int ty, int p, int b) {

        boolean handled = tryRelease(tx, ty, p, b);
        if (locked) return handled;

        super.handleRelease(tx, ty, p, b); return true;
    }

    /**
     * A missing main strip or zero active sends hide the rack and return before the pool or any
     * slider binding is touched.
     */
    public final void bind(ProcessorModule m, MixerBase<?> model) {

        // All sends
        ChannelStrip cs = m.main;

        if (cs == null) {

            visible = false;
            return;
        }

        Holder<SendTrack>[] activeSends = cs.getActiveSends(model);

        this.channelIndex = m.channelState.index;

        this.count = activeSends.length;

        if (count == 0) {

            visible = false;
            return;
        }


        ///// Wire sends
        DcaStore pool = this.strips;
        // hideExtra receives the send count and returns the slider list used below; slider i is
        // bound to send i.
        ArrayList<ParamSlider> activeChildren = pool.hideExtra(activeSends.length);

        {
            int i = 0, n = count;

            while (i < n) {

                ParamSlider r = activeChildren.get(i);

                r.bindParam(model, activeSends[i]);

                i += 1;
            }
        }


        // With zero width, layout is skipped here and left to a later updateLayout call.
        if (this.boundsWidth > 0f) {

            updateLayout();
        }

        visible = true;
    }

    @Override
    public final void onFloat(float amount) { this.dragged = true; }

    @Override public final void onIntChanged(int pointer) {

        ArrayList<Widget> children = this.children;
        {
            int i = 0, n = children.size();
            while (i < n) {

                Widget w = children.get(i);

                w.isFocusable();

                i += 1;
            }
        }

        // The last slider containing the pointer wins; index stays 0 when none does, so a release
        // outside every slider still reports slider index 0.
        if (this.listener != null) {


            int i = 0, l = count;

            ArrayList<ParamSlider> s = (ArrayList<ParamSlider>) strips.items;

            int index = 0;

            while (i < l) {

                ParamSlider w = s.get(i);

                w.isFocusable();

                if (w.containsPoint(pointerX, pointerY)) {
                    index = w.index;
                }

                i += 1;
            }

            this.listener.dispatchSelection(channelIndex, index);
        }
    }

    ///// Factory
    @Override
    public final void onItem(int x, Object y) { }

    @Override
    public final Object get() {

        // The factory supplies the knob; the knob's long clicks and the slider's hint both point
        // back at the rack, and the slider becomes a child before it is returned.
        KnobWidget r = this.factory.create(this.context);

        ParamSlider s = new ParamSlider(this.context, r);

        r.longClickTarget = this;
        s.hint = this;

        addChild(s);

        return s;
    }

    @Override
    public final void onIntValue(int value) { this.gestures.pause(); }

    @Override
    public final boolean onPress(float x, float y, final int pointer) {

        this.gestures.onPress(x, y, pointer);

        return true;
    }

    @Override
    public final void onDrag(float x, float y) {

        this.gestures.drag(x, y);
    }

    @Override
    public final void onRelease(float x, float y, int button) {

        // The stored point is offset by the rack's origin so it can be checked with containsPoint
        // on the sliders.
        float tx = x + this.boundsX;
        float ty = y + this.boundsY;

        this.pointerX = tx;
        this.pointerY = ty;

        // A locked release after a drag becomes a selection dispatch instead of finishing the
        // gesture; every other release finishes the gesture controller.
        if (dragged && locked) {

            dragged = false;

            onIntChanged(0);
            return;
        }

        this.gestures.finish();
    }
}
