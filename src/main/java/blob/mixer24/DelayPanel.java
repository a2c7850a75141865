/*
 * Builds the per-output delay screen. build() finds the main outputs under the document's output
 * routing and wraps each one in an OutputChannel. It then wires each slot of a reused OutputsView
 * to that output's source, delay time, delay-on and polarity values. The view is created once,
 * sized from the output count, and kept in the outputs field until onDestroy tears it down through
 * getRoot, which also cancels the SourceSelector built over the channels. If the routing container
 * is missing or of another type, the navigator reloads and nothing is shown.
 */
package blob.mixer24;

import blob.binding7.Slot;
import blob.dynamics2.ParamKeys;
import blob.gesture.SimpleActorGroup;
import blob.uihints.AndroidMeterView;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.model.Node2;
import blob.model.TypedKey;
import blob.outputs.OutputRouting;
import blob.config.Config2;
import blob.routing13.SignalSource;
import blob.screen.ActivityNavigator;
import blob.scroll.VerticalScrollPane;
import blob.propertychain.SourceSelector;
import blob.signal.SlotGroup;
import blob.ui3.Widget;
import blob.pref.ValueHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DelayPanel extends Config2 {
    public DelayPanel(AndroidMeterView screen, int kind) {
        super(screen, kind);
    }

    /**
     * Kept across build calls so the same view and its slots are rebound rather than recreated;
     * cleared in onDestroy.
     */
    public OutputsView outputs;

    @Override
    public final void build() {
        navigator.setSubtitle("Delay setup");
        navigator.setTitle("Outputs");

        MixerBase<?> mixer = this.mixer;
        DataModelNode route = mixer.document.findChildContainer("outRouting");
        // Without an OutputRouting there is nothing to list, so the screen reloads and returns
        // before the view is touched.
        if (!(route instanceof OutputRouting)) {
            navigator.reload();
            return;
        }
        OutputRouting outputRouting = (OutputRouting) route;
        // The same choices array is given to every slot as its list of selectable sources.
        SignalSource[] sources = outputRouting.createChoices(mixer);
        DataModelNode outRouting = outputRouting.findChildContainer("mainOut");
        List<Node2> outputs = outRouting.getChildren();

        // Created only on the first build, so its slot count comes from the output count at that
        // moment.
        if (this.outputs == null) {
            this.outputs = new OutputsView(navigator, outputs.size());
        }

        {
            OutputsView outView = this.outputs;
            List<OutputChannel> dst = new ArrayList<>();

            // Every channel starts with its link flag false, and the flag is a new holder on each
            // build, so earlier link states are not carried over.
            for (Iterator<Node2> iterator = outputs.iterator(); iterator.hasNext(); ) {
                Node2 output = iterator.next();
                ValueHolder<Boolean> enabled = new ValueHolder<>(false);
                dst.add(new OutputChannel(output, enabled));
            }
            // Iterates the view's slots, not the outputs, so dst must hold an entry for each slot
            // index, or dst.get throws. Labels are one-based: slot 0 reads "Out 1".
            for (int index = 0, len = outView.group.slots.length; index < len; ++index) {
                DelayPanel.OutputChannel holder = dst.get(index);
                Node2 output = holder.output;
                SlotGroup.Slot assembly = outView.group.slots[index];
                assembly.tally.setText("Out " + (index + 1));
                // value is filled only here, so an OutputChannel's getValue returns null until
                // build reaches its slot.
                holder.value = output.findNode(ParamKeys.DELAY).getTyped(ParamKeys.TIME);
                TypedKey<Integer> sourceKey = ParamKeys.GroupKeys.SRC;
                Slot<Integer> sourceSlot = output.getTyped(sourceKey);
                Slot<Float> timeSlot = holder.value;
                Slot<Boolean> onSlot = output.findNode(ParamKeys.DELAY).getTyped(ParamKeys.ON);
                Slot<Boolean> invertSlot = output.getTyped(((ParamKeys.PolarityKeys) null).INVERT);
                ValueHolder<Boolean> linkEnabled = holder.enabled;
                assembly.levels = sources;
                assembly.selector = sourceSlot;
                assembly.valueSource = timeSlot;
                assembly.bodyRow.bindValue(timeSlot);
                assembly.labelBox.bindStateAndShow(onSlot, true);
                assembly.diameterDisplay.bindStateAndShow(invertSlot, true);
                // The listener covers later source changes, and the direct onValueChanged call
                // applies the current source value right away.
                sourceSlot.addListener(assembly);
                assembly.onValueChanged(sourceSlot.get(), null);
                assembly.linkIcon.bindState(linkEnabled);
            }
            // The selector sees the same channels whose value slots were just set, and it is
            // cancelled when the view is torn down.
            outView.values = new SourceSelector<>(new ArrayList<SourceSelector.Source<Float>>(dst));
        }

        navigator.setOverlay(this.outputs);
    }

    @Override
    public final void onDestroy() {
        // getRoot on OutputsView also cancels the selector, and nulling the field makes the next
        // build construct a new view.
        OutputsView outputsView = outputs;
        if (outputsView != null) {
            outputsView.getRoot();
            outputs = null;
        }
    }

    /**
     * Adapts one output node to SourceSelector.Source by pairing its delay time slot with a
     * per-channel enabled flag.
     */
    public static final class OutputChannel implements SourceSelector.Source<Float> {
        /**
         * The node passed as time is stored in output; the delay time slot itself is assigned
         * later by build.
         */
        public OutputChannel(Node2 time, ValueHolder<Boolean> enabled) {
            this.output = time;
            this.enabled = enabled;
        }

        public final Node2 output;
        public final ValueHolder<Boolean> enabled;
        public Slot<Float> value;

        @Override
        public final Slot<Float> getValue() {
            return value;
        }

        @Override
        public final Slot<Boolean> getEnabled() {
            return enabled;
        }
    }

    public static final class OutputsView extends SimpleActorGroup {

        public OutputsView(ActivityNavigator navigator, int outputs) {
            super(navigator);
            group = new OutputsGroup(navigator, "Outputs", outputs);
            // header is already constructed here, because field initializers run right after
            // super(navigator) returns and before the rest of the constructor body.
            addActor(header);
            // Each of the group's children is moved under the scroll pane; only the pane is added
            // to this actor directly.
            for (Object w : group.children) {
                header.addChild((Widget) w);
            }
        }

        public final VerticalScrollPane header = new VerticalScrollPane(context);
        public final OutputsGroup group;
        public SourceSelector<Float> values;

        @Override
        public final void updateLayout() {
            // The group and the pane both get the full view bounds.
            group.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
            header.setBounds
                    (
                            boundsX
                            , boundsY
                            , boundsWidth
                            , boundsHeight
                    );
        }

        @Override
        public final void getRoot() {
            // Cancels the selector after the base teardown; the null check covers a view whose
            // values were never assigned.
            super.getRoot();
            if (values != null) values.cancel();
        }
    }

    public static final class OutputsGroup extends SlotGroup {
        public OutputsGroup(ActivityNavigator navigator, String name, int slotCount) {
            super(navigator, name, slotCount);
        }
    }
}
