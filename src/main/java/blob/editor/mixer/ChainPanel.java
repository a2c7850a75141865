/*
 * Shows a column of send rows for a module. bindModel asks the module's main section for its
 * outputs and stores them in slots, hiding the panel when there are none and otherwise running a
 * TaskRunner through a BlockingTask before returning. The row views are read from slotCache as
 * SlotView instances. updateLayout stacks those views, pads the column with empty boxes up to four
 * cells and places the padded column beside the tab.
 */
package blob.editor.mixer;

import blob.dca.DcaStore;
import blob.gesture.SimpleActorGroup;
import blob.channelview.ComponentFactory;
import blob.channelview.Indicator;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.DistributedLayout;
import blob.layout4.SplitLayout;
import blob.layout4.PaddingLayout;
import blob.overlay.Overlay;
import blob.mixer15.SendOutput;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.nodetype.MainType;
import blob.screen.ActivityNavigator;
import blob.slider.view.KnobWidget;
import blob.slider.view.ParamSlider;
import blob.tabs.FixedBox;
import blob.mixersetup.TaskRunner;
import blob.f0.Dimens;
import blob.timing2.BlockingTask;

import java.util.ArrayList;

public final class ChainPanel extends BasePanel {
    public SendOutput[] slots;
    public final DcaStore slotCache;

    public ChainPanel(ActivityNavigator context, MainType config) {
        super(context, config);
        this.slots = new SendOutput[0];
        this.slotCache = new DcaStore(new ComponentFactory(3, this));
    }

    @Override
    public final void updateLayout() {
        // The filler count keeps at least four equal cells; e.g. 1 slot gives 3 empty boxes, so
        // the row takes a quarter of the height, while 6 slots give none.
        int min = Math.min(4, slots.length);
        int extra = 4 - min;
        if (extra < 0) extra = 0;
        DistributedLayout col = new DistributedLayout(1);
        col.spacing = Dimens.spacing;
        ArrayList items = (ArrayList) slotCache.items;
        // Only views present in both the cache and slots are laid out; cached views beyond the
        // slot count are not placed.
        int mx0 = Math.min(items.size(), slots.length);
        for (int i = 0; i < mx0; i++) {
            SlotView v = (SlotView) items.get(i);
            // Each row's label offset is 28% of the panel height, and SlotView.updateLayout reads
            // it from there.
            v.level = boundsHeight * 0.28f;
            col.addChild(v, 1.0f);
        }
        for (int i = 0; i < extra; ++i) {
            col.addChild(new FixedBox(context), 1.0f);
        }
        col.measure();
        ArrayList cells = new ArrayList<>();
        float pad = Dimens.spacing;
        cells.add(col);
        ColumnLayout frame = new ColumnLayout(0.0f, 0);
        frame.alignment = 2;
        frame.alignment = 0;
        PaddingLayout padding = new PaddingLayout((Overlay) cells.get(0));
        padding.setPadding(pad);
        padding.measure();
        frame.addChild(new SplitLayout(padding, tabView));
        frame.measure();
        float w = frame.size.x;
        frame.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    @Override
    public final void bindModel(ProcessorModule slot, MixerBase<?> binding) {
        boolean accepted = acceptSlot(slot);
        if (!accepted) return;
        SendOutput[] items = slot.main.createOutputs();
        this.slots = items;
        // An empty output list hides the panel, but the earlier slots array has already been
        // replaced.
        if (items.length == 0) this.visible = false;
        else {
            TaskRunner task = new TaskRunner(this, items, binding, 2);
            new BlockingTask(task).runAndWait();
        }
    }

    /**
     * One send row: a horizontal knob slider with a label on its left, and the label is shifted
     * down by level.
     */
    public static final class SlotView extends SimpleActorGroup {
        public final ParamSlider meter;
        public final Indicator label;
        public float level;

        public SlotView(ActivityNavigator context) {
            super(context);
            this.label = new Indicator(this.context, "");
            this.meter = new ParamSlider(this.context, new KnobWidget(this.context, 1));
            this.addChild(meter);
            this.addChild(label);
            meter.horizontal = true;
            KnobWidget knob = meter.delegate;
            knob.configure(0, 0);
            this.position.y = -1;
        }

        @Override
        public final void updateLayout() {
            // level must be set before this runs; ChainPanel.updateLayout assigns it, and it stays
            // zero until then.
            this.label.position.y = level;
            BorderLayout row = new BorderLayout(0);
            row.leftChild = label;
            row.centerChild = meter;
            row.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        }
    }
}
