/*
 * Builds a channel strip view from a diagram supplied by createContent, a gain meter bar, an
 * optional timeline meter, and extra overlays returned by createChildren that are laid out beside
 * the diagram. bindState feeds an equalizer's state and settings into the meter, the diagram and
 * the timeline. updateLayout then rebuilds the layout tree, placing the extra overlays in one or
 * two columns depending on orientation and free space. Nested GroupStrip variants host three knobs
 * bound to equalizer parameters, and two abstract subclasses choose linear or log metering and the
 * engine call that makes the content.
 */
package blob.track;

import blob.shapes.StyledArea;
import blob.chart2.AbstractDiagram;
import blob.chart2.GridPlot;
import blob.param.curve.ParamCurveSet;
import blob.dca.DcaStore;
import blob.f0.Dimens;
import blob.equalizer7.EqualizerBase;
import blob.geom.Rect2;
import blob.geom.Vec2;
import blob.gesture.SimpleActorGroup;
import blob.meter4.BarGraph;
import blob.d5.Holder;
import blob.dial.BarKnob;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.FlowLayout2;
import blob.layout4.LayoutFactory;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.layout4.StackLayout;
import blob.mixer28.AbstractMixerScreen;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.overlay.Overlay;
import blob.channelview.StereoPeakMeter;
import blob.binding7.Slot;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.notify.MixService;
import blob.ui3.Widget;
import org.dranevik.mixingstation.core.settings.global.AppSettings;

import java.lang.reflect.Array;
import java.util.ArrayList;

public abstract class ChannelStrip extends BaseStrip<EqualizerBase> {
    public final AbstractDiagram content;
    /**
     * Assigned by the subclass constructors. bindState and updateLayout use it without a null
     * check.
     */
    public BarGraph gainMeter;
    public final DcaStore context2;
    /**
     * Stays null unless showGainReductionTimeline was on at construction, and every use checks for
     * null.
     */
    public StereoPeakMeter timeline;

    public ChannelStrip(ActivityNavigator context, Holder<String> holder) {
        super(context);
        // This must come before createContent, because both implementations cast context2.factory
        // to reach the engine.
        this.context2 = new DcaStore(context);
        content = createContent(context,holder);
    }

    /**
     * Three knobs bound to gain, mid and Q. The strip is shown only while some knob is visible
     * after binding.
     */
    public static final class ToggleStrip extends GroupStrip {
        public final BarKnob first = new BarKnob(context),
                second = new BarKnob(context), third = new BarKnob(context);

        public ToggleStrip(ActivityNavigator context) {
            super(context);
            addChild(first);
            addChild(second);
            addChild(third);
        }

        public final void bindEqualizer(EqualizerBase e) {
            first.bindModel(e.getGain());
            second.bindModel(e.getMid());
            third.bindModel(e.getQ());

            // visible as long as any child after the area is visible
            boolean anyVisible = false;
            final ArrayList children = this.children;
            final int n = children.size();
            // Starts at 1 because child 0 is the area added by GroupStrip.
            for (int i = 1; i < n; ++i) {
                if (((Widget) children.get(i)).isVisible()) {
                    anyVisible = true;
                    break;
                }
            }
            visible = anyVisible;
        }

        /**
         * Inverts the flag: true hides every knob that has a model and false shows them, while
         * knobs without a model keep their visibility.
         */
        public final void setEnabledState(boolean b) {
            b = !b;
            if (second.hasModel()) second.visible = b;
            if (first.hasModel()) first.visible = b;
            if (third.hasModel()) third.visible = b;

        }
    }

    /**
     * The child order is treble-or-bass, depth, then balance-or-preamp, and
     * GroupStrip.createDrawable lays them out in that order.
     */
    public static final class MeterStrip extends GroupStrip {
        public final BarKnob first = new BarKnob(context),
                second = new BarKnob(context), third = new BarKnob(context);

        public boolean preferBalance = false;
        public MeterStrip(ActivityNavigator context) {
            super(context);
            addChild(second);  // treble, else bass
            addChild(third); // depth
            addChild(first); // balance, else preamp
        }

        public final void bindEqualizer(EqualizerBase e) {

            second.bindModel(e.getTreble());

            // If the knob is hidden after the treble bind, it is rebound to bass instead.
            if(!second.visible){
                second.bindModel(e.getBass());
            }


            third.bindModel(e.getDepth());

            Slot<Float> b2 = e.getBalance();
            // Preamp is used when there is no balance slot, or whenever preferBalance is true,
            // even if a balance slot exists.
            if(b2 == null || preferBalance){
                b2 = e.getPreamp();
            }

            first.bindModel(b2);
        }
    }

    public static final class LevelStrip extends GroupStrip {
        public final BarKnob first = new BarKnob(context),
                second = new BarKnob(context), third = new BarKnob(context);


        public LevelStrip(ActivityNavigator context) {
            super(context);
            addChild(first);
            addChild(second);
            addChild(third);
        }

        /**
         * first takes bass, falling back to balance. second takes treble or is hidden, and third
         * always takes depth.
         */
        public final void bindEqualizer(EqualizerBase e) {
            Slot<Float> vb = e.getBass();
            if(vb != null){
              first.bindModel(vb);
            }else {
                first.bindModel(e.getBalance());
            }

            vb = e.getTreble();
            if(vb != null){
                second.bindModel(vb);
            }else {
                second.visible = false;
            }
            third.bindModel(e.getDepth());
        }
    }



    /**
     * Base for the knob strips. Child 0 is always the StyledArea added here, and subclasses add
     * their knobs after it, which the index-1 loops depend on.
     */
    public static class GroupStrip extends SimpleActorGroup {

        public final StyledArea area = new StyledArea(context);

        public GroupStrip(ActivityNavigator context) {
            super(context);
            addChild(area);

        }

        /**
         * Places every child after the area in an expanding row, pads that row, and pairs it with
         * the area in a SplitLayout.
         */
        @Override
        public Overlay createDrawable() {
            final float unit = Dimens.unit;
            final ExpandLayout expand = new ExpandLayout(unit, 4);

            // the first child is the area, the rest are laid out in a row
            final ArrayList children = this.children;
            for (int i = 1, n = children.size(); i < n; ++i) {
                expand.addChild((Overlay) children.get(i));
            }
            expand.asLayout();
            final PaddingLayout padding = new PaddingLayout(expand);
            padding.asLayout();
            return new SplitLayout(padding, area);
        }
    }



    /**
     * Called from the ChannelStrip constructor once context2 exists.
     */
    public abstract AbstractDiagram createContent(ActivityNavigator context, Holder<String> holder) ;

    @Override
    public void bindState(ContainerNode container, ProcessorModule processorModel, MixerBase<?> stateModel) {
        // The container must be an EqualizerBase or the cast throws. The gain meter reads e.state,
        // and the diagram gets the equalizer with the module and session.
        EqualizerBase e = (EqualizerBase) container;

        gainMeter.setSource(e.state);
        content.onSignal(e, processorModel, stateModel);

        // The timeline is wired only when the screen reports that settings are hidden.
        if(((AbstractMixerScreen)context2.factory).shouldHideSettings()) {

            StereoPeakMeter tl = timeline;
            if(tl != null){
                GridPlot meter = tl.meter.view;
                // minValue takes the plot's rangeStart and maxValue stores the span, not the end.
                // For a range of -60 to 0, minValue is -60 and maxValue is 60.
                float start = tl.minValue = meter.rangeStart;
                tl.maxValue = meter.rangeEnd - start;

               // The left signal comes from the equalizer's settings, and the right from the same
               // state the gain meter reads.
               tl.leftSignal = e.settings;
               tl.rightSignal = e.state;

            }

        }

    }

    /**
     * Rebuilds the tree on every call. A slot from the layout factory holds the diagram with the
     * gain meter to its right, wrapped in a stack and border, and the visible extra children
     * become the slot's right child.
     */
    @Override
    public final void updateLayout() {
        final float unit = Dimens.unit;
        final LayoutFactory layoutFactory = createLayoutFactory();
        BorderLayout borderLayout = layoutFactory.createSlot(unit,false);


        StackLayout stackLayout = new StackLayout(1.1f);
        BorderLayout contentLayout = new BorderLayout(unit);
        contentLayout.centerChild = content;
        contentLayout.rightChild = gainMeter;

        stackLayout.addChild(contentLayout);

        BorderLayout contentViewLayout = new BorderLayout(unit * 5);
        contentViewLayout.centerChild = stackLayout;


        borderLayout.centerChild = contentViewLayout;

        Overlay[] children = createChildren();

        // Drops hidden children by copying into a one-shorter array. i advances only past visible
        // entries, so after a removal the same index is tested again. For example, [A, hidden B,
        // C] becomes [A, C] with i still 1, and C is checked next.
        for (int i = 0; i < children.length;) {

            if (!children[i].isVisible()) {
                // remove child
                if (i >= 0 && i < children.length) {
                    Object[] newList = (Object[]) Array.newInstance(Overlay.class, children.length - 1);

                    int item = 0;
                    for (int j = 0; j < children.length; j++) {
                        if (j != i) {
                            newList[item] = children[j];

                            item++;
                        }
                    }

                    children = (Overlay[]) newList;
                }

            } else {
                i++;
            }

        }

        FlowLayout2 column = new ColumnLayout(unit,0);
        column.alignment = 2;
        int columns = 1;
        // In portrait, child heights are summed and the widest width is taken. Two per row are
        // used when the strip is over 1.5 times the widest child, or when under 190 scaled units
        // of height remain below the stacked children. For example, a width of 300 with the widest
        // child at 150 gives two, since 300 is greater than 225.
        if(layoutFactory.portrait) {

            float maxWidth = 0;
            float maxHeight = 0;
            for (Overlay overlay : children) {
                Vec2 metrics = overlay.getMetrics();
                maxHeight += metrics.y;
                maxWidth = Math.max(metrics.x, maxWidth);


            }

            if (boundsWidth > maxWidth * 1.5f || (boundsHeight - maxHeight) < 190 * Dimens.scale) {
                columns = 2;
            }

            // rows = ceil(count / columns). For example, 5 children in 2 columns give 3 rows, and
            // the last row holds one child because the inner loop breaks once childI reaches the
            // end.
            int total = (int) Math.ceil(children.length / (float) columns);
            int childI = 0;

            for (int i = 0; i < total; i++) {

                ExpandLayout ex = new ExpandLayout(unit,0);

                for (int k = 0; k < columns; k++) {
                    ex.addChild(children[childI]);
                    childI++;
                    if (childI >= children.length) break;
                }
                ex.asLayout();
                column.addChild(ex);
            }

        }else {

            // In landscape, everything first goes into one column. If that column is over 1.6
            // times the strip height, trailing children are moved into a second column.
            for (Overlay overlay : children) {
                column.addChild(overlay);
            }

            column.asLayout();
            Vec2 metrics = column.preferredSize;
            if (metrics.y / boundsHeight > 1.6f) {
                // too tall: move trailing children into a second column

                stackLayout.fitToAspect(boundsWidth, boundsHeight);

                float maxHeight = metrics.y;

                float maxWidth = 0;

                // The horizontal room left after the diagram stack and the single column are
                // placed.
                float wDiff = boundsWidth - stackLayout.preferredSize.x - metrics.x;
                ArrayList<Overlay> childsToMove = new ArrayList<>();

                // Walks from the last child backwards. It stops when the widest child seen would
                // not fit in wDiff, or when the column height without the current child is at most
                // the strip height, and the child that triggers the stop stays put. Example: a
                // column of 1000 in a strip of 500, with five children of 200 each, moves the last
                // two (800, then 600 remain) and stops at the third (400).
                for (int i = children.length - 1; i >= 0; --i) {

                    Overlay child = children[i];

                    metrics = child.getMetrics();
                    maxWidth = Math.max(maxWidth, metrics.x);

                    maxHeight -= metrics.y;

                    float heightRatio = maxHeight / boundsHeight;

                    if (maxWidth >= wDiff) break;
                    if (heightRatio <= 1) break;

                    childsToMove.add(child);

                }

                // column becomes a row holding the moved children first, then the remaining ones.
                column = new ExpandLayout(unit,0);
                ColumnLayout column2 = new ColumnLayout(unit, 0);
                column2.alignment = 2;
                FlowLayout2 columnLayout = new ColumnLayout(unit,0);
                columnLayout.alignment = 2;


                // childsToMove was filled back to front, so reading it backwards restores the
                // original order.
                for (int i = childsToMove.size() - 1; i >= 0; --i) {
                    column2.addChild(childsToMove.get(i));
                }

                // Moved children came from the tail, so the kept ones are the leading count minus
                // the moved count.
                for (int i = 0; i < children.length - childsToMove.size(); i++) {
                    columnLayout.addChild(children[i]);
                }

                column2.asLayout();
                column.addChild(column2);
                columnLayout.asLayout();
                column.addChild(columnLayout);
            }

        }

        borderLayout.setRightChild(column.asLayout());

        // Insets the slot by one unit at top and bottom: y moves down one unit and the height
        // shrinks by two.
        borderLayout.setBounds(
                boundsX,
                boundsY + unit,
                boundsWidth,
                boundsHeight - unit * 2);

        if(((AbstractMixerScreen)context2.factory).shouldHideSettings()) {
            StereoPeakMeter timeline = this.timeline;
            if(timeline != null){
                GridPlot meter = content.view;
                final Rect2 labelArea = meter.labelArea;
                // Puts the timeline over the plot's label area, offset from the plot's own bounds.
                timeline.setBounds(meter.boundsX + labelArea.x,meter.boundsY + labelArea.y, labelArea.width, labelArea.height);

            }
        }


    }

    /**
     * Called on every updateLayout. Hidden entries are removed by building new arrays, so the
     * returned array itself is never written.
     */
    public abstract Overlay[] createChildren();

    /**
     * Uses a linear-scale gain meter, and the engine's createProcessor for its content.
     */
    public abstract static class SimpleChannelStrip extends ChannelStrip {

        public SimpleChannelStrip(ActivityNavigator context, Holder<String> holder) {
            super(context, holder);
            gainMeter = new BarGraph(context, ParamCurveSet.LINEAR_SCALE, true);

            // context2.items must be a MixService or the cast throws.
            MixService stripModel = (MixService)context2.items;
            if(stripModel.globalSettings.userAppSettings.showGainReductionTimeline) {
                // The child order is the timeline if present, then the content, then the gain
                // meter.
                addChild(timeline = new StereoPeakMeter(context, content));
            }

            addChild(content);

            addChild(gainMeter);
        }

        @Override
        public final AbstractDiagram createContent(ActivityNavigator context,Holder<String> holder) {
            return ((AbstractMixerScreen)context2.factory).engine.createProcessor(context, true, holder.code);
        }

    }

    /**
     * Same structure as the simple strip, but with a log-scale gain meter and
     * createBypassProcessor for the content.
     */
    public abstract static class DetailedChannelStrip extends ChannelStrip {
        public DetailedChannelStrip(ActivityNavigator context, Holder<String> holder) {
            super(context, holder);
            MixService channelStripModel = (MixService)context2.items;
            MixerBase<?> mixerBase = channelStripModel.currentSession;

            AppSettings c = channelStripModel.globalSettings.userAppSettings;

            gainMeter = new BarGraph(context, ParamCurveSet.LOG_SCALE, true);

            if(c.showGainReductionTimeline) {
                addChild(timeline = new StereoPeakMeter(context, content));
            }


            addChild(content);
            addChild(gainMeter);
        }


        @Override
        public AbstractDiagram createContent(ActivityNavigator context,Holder<String> holder) {
            return ((AbstractMixerScreen)context2.factory).engine.createBypassProcessor(context, true, holder.code);
        }
    }

    /**
     * Nothing is drawn while hidden. The diagram's view is drawn before the group's children, so
     * the children paint over it.
     */
    @Override
    public final void render(BatchRenderer renderer, float alpha) {
        if(!visible)return;
        content.view.render(renderer,alpha);
        super.render(renderer, alpha);

    }
}
