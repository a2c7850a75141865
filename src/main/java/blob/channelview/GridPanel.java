/*
 * Lays out a grid of cells, each holding a title and up to 16 parameter sliders, and turns a tap
 * on a cell into a channel and parameter selection for a ClickRouter. The panel is the Supplier
 * for its DcaStore, and get() builds cells that point back to it through owner. On release, a cell
 * stores the touch point in parent coordinates and later looks up which visible slider holds that
 * point. The panel's updateLayout hands every cell the same LayoutFactory, and each cell reads it
 * in its own updateLayout, so the panel must lay out before its cells do.
 */
package blob.channelview;

import blob.dca.DcaStore;
import blob.f0.Dimens;
import blob.gesture.SimpleActorGroup;
import blob.ey.SlideController;
import blob.util2.Supplier;
import blob.layout4.ColumnLayout;
import blob.layout4.DistributedLayout;
import blob.layout4.FlowLayout2;
import blob.layout4.LayoutFactory;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.screen.ActivityNavigator;
import blob.slider.view.KnobWidget;
import blob.slider.view.ParamSlider;
import blob.surface.PaflFactory;
import blob.textlabel.TextLabel;
import blob.shapes.StyledArea;
import blob.listeners.FloatListener;
import blob.listeners.IntListener;
import blob.listeners.IntValueListener;
import blob.listeners.ItemListener;
import blob.overlay.Overlay;

import java.util.ArrayList;

public final class GridPanel extends SimpleActorGroup implements Supplier {
    /**
     * When null, cell selections are dropped without any action.
     */
    public ClickRouter listener;
    public final DcaStore layout;

    public GridPanel(ActivityNavigator ctx) {
        super(ctx);
        layout = new DcaStore(this);
    }

    /**
     * The cell passes itself to the SlideController in several listener roles and is the
     * long-click target of each knob, so gestures on the cell and its knobs come back through the
     * callbacks below.
     */
    public static final class Cell extends SimpleActorGroup implements IntListener, FloatListener, ItemListener<Object>, IntValueListener {
        public int index;
        /**
         * Release point in the panel's coordinates (boundsX plus the local x), tested against
         * slider bounds in onIntChanged.
         */
        public float touchX;
        public float touchY;
        public GridPanel owner;
        public LayoutFactory layoutResult;
        public final ArrayList<ParamSlider> items = new ArrayList();
        public final StyledArea gesture = new StyledArea(context);
        public final SlideController pointerHandler = new SlideController(this, this, this, null, this);
        /**
         * Number of the 16 sliders placed by updateLayout; it must stay between 0 and 16 or
         * items.get fails.
         */
        public int itemCount = 16;

        public final TextLabel titleLabel;

        public Cell(ActivityNavigator context) {
            super(context);
            this.pointerHandler.sensitivity = 1.0f;
            addChild(this.gesture);
            this.titleLabel = new TextLabel(context, "", 0, 0);
            addChild(this.titleLabel);
            for (int i = 0; i < 16; i++) {
                KnobWidget knob = new KnobWidget(context, 1);
                knob.longClickTarget = this;
                ParamSlider item = new ParamSlider(context, knob);
                addChild(item);
                this.items.add(item);
            }
        }

        @Override
        public final void updateLayout() {
            // Sliders get vertical 1 in landscape and 0 in portrait. Arrangement is 1 when exactly
            // one of portrait and mirrored holds, else 2: portrait and not mirrored gives 1,
            // portrait and mirrored gives 2.
            int vertical = 0;
            LayoutFactory lr = this.layoutResult;
            boolean isPortrait = lr.portrait;
            if (isPortrait ^ true) {
                vertical = 1;
            }
            int arrangement = 2;
            if (isPortrait ? !lr.mirrored : lr.mirrored) {
                arrangement = 1;
            }
            DistributedLayout distributed = new DistributedLayout(arrangement);
            for (int i = 0; i < this.itemCount; i++) {
                ParamSlider slider = this.items.get(i);
                slider.delegate.configure(0, vertical);
                distributed.addChild(slider, 1.0f);
            }
            distributed.asLayout();
            ArrayList<Overlay> children = new ArrayList<>();
            float padding = Dimens.gap;
            float margin = 0.0f;
            children.add(distributed);
            ColumnLayout column = new ColumnLayout(0.0f, 0);
            column.alignment = 2;
            column.fill = 0;

            TextLabel label = this.titleLabel;
            // The title sits at the top of the column with no bottom padding; the padded sliders
            // and gesture area follow below it as one split.
            if (label != null) {
                PaddingLayout padded = PaflFactory.createFader(label, margin);
                padded.bottom = 0.0f;
                padded.asLayout();
                column.addChild(padded);
            }
            PaddingLayout wrapper = new PaddingLayout(children.get(0));
            wrapper.setPadding(padding);
            wrapper.asLayout();
            column.addChild(new SplitLayout(wrapper, this.gesture));
            column.asLayout();
            float preferredW = column.preferredSize.x;
            column.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
        }

        @Override
        public final boolean handlePress(int x, int y, int pointerId, int flags) {
            // The press goes to gesture tracking first and the superclass result is returned,
            // while drag and release always report the event as handled.
            tryPress(x, y, pointerId, flags);
            return super.handlePress(x, y, pointerId, flags);
        }

        @Override
        public final boolean handleDrag(int x, int y, int pointerId) {
            tryDrag(x, y, pointerId);
            super.handleDrag(x, y, pointerId);
            return true;
        }

        @Override
        public final boolean handleRelease(int x, int y, int pointerId, int flags) {
            tryRelease(x, y, pointerId, flags);
            super.handleRelease(x, y, pointerId, flags);
            return true;
        }

        @Override
        public final void onFloat(float delta) {}

        /**
         * Falls back to the first slider's index when no visible slider holds the point and the
         * first slider is visible; otherwise the index stays 0. The selection is sent with this
         * cell's index as the channel.
         */
        @Override
        public final void onIntChanged(int arg) {
            int targetIndex = 0;
            boolean found = false;
            if (this.owner == null)
                return;
            // Visible sliders come first; the search stops at the first hidden one
            for (int i = 0; i < this.items.size(); i++) {
                ParamSlider slider = this.items.get(i);
                if (!slider.delegate.isVisible())
                    break;
                slider.isFocusable();
                if (slider.containsPoint(this.touchX, this.touchY)) {
                    targetIndex = slider.index;
                    found = true;
                    break;
                }
            }
            if (!found) {
                ParamSlider first = this.items.get(0);
                if (first.delegate.isVisible()) {
                    targetIndex = first.index;
                }
            }
            ClickRouter listener = this.owner.listener;
            if (listener != null) {
                listener.dispatchSelection(this.index, targetIndex);
            }
        }

        @Override
        public final void onItem(int arg, Object id) {}

        @Override
        public final void onIntValue(int index) {
            // Pauses the slide gesture so a knob long-click does not also count as a cell slide.
            this.pointerHandler.pause();
        }

        @Override
        public final boolean onPress(float x, float y, int id) {
            this.pointerHandler.onPress(x, y, id);
            return true;
        }

        @Override
        public final void onDrag(float x, float y) {
            this.pointerHandler.drag(x, y);
        }

        @Override
        public final void onRelease(float x, float y, int id) {
            // Converts the local point into the panel coordinates that containsPoint is tested
            // with, and stores it before finish() runs.
            this.touchX = this.boundsX + x;
            this.touchY = this.boundsY + y;
            this.pointerHandler.finish();
        }
    }

    @Override
    public final void updateLayout() {
        // Every cell gets the factory, hidden ones too, so each cell has a layoutResult when its
        // own updateLayout runs; only visible cells join the flow.
        LayoutFactory lr = this.createLayoutFactory();
        FlowLayout2 flow = lr.createFlowLayout(Dimens.gap, 1, 2);
        flow.alignment = 1;
        ArrayList cells = (ArrayList) this.layout.items;
        int size = cells.size();
        for (int i = 0; i < size; i++) {
            Cell cell = (Cell) cells.get(i);
            cell.layoutResult = lr;
            if (!cell.visible)
                continue;
            // In portrait a cell's y is offset by the top and bottom dimensions; in landscape its
            // x is offset by the left one.
            if (lr.portrait) {
                cell.position.y = Dimens.top + (Dimens.bottom);
            } else {
                cell.position.x = Dimens.left;
            }
            flow.addChild(cell);
        }
        flow.asLayout().setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
    }

    @Override
    public final Object get() {
        // The owner link lets the cell reach the panel's listener when a selection is made.
        Cell cell = new Cell(this.context);
        cell.owner = this;
        this.addChild(cell);
        return cell;
    }
}
