/*
 * Pairs a group selector header with a ContentWidget that shows the chosen group's sources.
 * bindSource builds one Option per group and binds the selector control to the index slot. It then
 * listens on that slot and schedules showGroup for its current value. Without an index slot, it
 * hides the readout and the control and schedules group 0. Every later index change posts
 * showGroup again, and showGroup hands the group and the item selection slot to content.setItems.
 * updateLayout places the readout and the control to the left of the content only while the
 * control is visible. dispose stops listening on the index slot.
 */
package blob.signal;

import blob.shapes.StyledArea;
import blob.gesture.SimpleActorGroup;
import blob.controls5.PeqBandControl;
import blob.strip5.SoloButton;
import blob.layout4.SplitLayout;
import blob.layout4.BorderLayout;
import blob.layout4.ExpandLayout;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.d5.Option;
import blob.timing2.BlockingTask;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.routing13.GroupList;
import blob.routing13.SignalSource;
import blob.util2.Supplier;
import blob.inputstrip.ModeSectionFactory;
import blob.textlabel.TextLabel;
import blob.pref.ValueHolder;

public class SignalSourceBase extends SimpleActorGroup implements Callback {

    public final StyledArea headerBar;
    public final ContentWidget<?> content;
    public final TextLabel readout;
    public final PeqBandControl<SoloButton> sourceControl;

    public GroupList<? extends SignalSource> sourceSet;
    public Slot<Integer> indexSource;
    public Slot<Integer> selectionSource;

    public SignalSourceBase(ActivityNavigator screen, String label, Supplier<ContentWidget<?>> contentProvider) {
        super(screen);
        headerBar = new StyledArea(this.context);
        content = contentProvider.get();
        readout = new TextLabel(screen, label);

        // A click lists the groups that bindSource set and writes the pick into indexSource.
        sourceControl = new PeqBandControl<>(screen, label, new SoloButton(screen, label));

        addChild(headerBar);
        addChild(sourceControl);
        addChild(content);
        addChild(readout);
    }

    public SignalSourceBase(ActivityNavigator screen, boolean debugMode) {
        // The default variant uses the label "Signal source" and a ModeSectionFactory as its
        // content.
        this(screen, "Signal source", () -> new ModeSectionFactory(screen, debugMode));
    }

    @Override
    public final void updateLayout() {
        BorderLayout groupRow = new BorderLayout(0.0F);

        PeqBandControl<SoloButton> control = sourceControl;
        if (control.isVisible()) {
            // Widens the control to at least two button sizes. With a button size of 40 it is at
            // least 80 wide.
            control.getMetrics().x = Math.max(control.getMetrics().x, Dimens.buttonSize * 2.0F);

            ExpandLayout controlRow = new ExpandLayout(0.0F, 0);
            controlRow.addChild(readout);
            controlRow.addChild(control);
            controlRow.pack();

            SplitLayout headerGroup = new SplitLayout(controlRow, headerBar);
            groupRow.leftChild = headerGroup;
        }

        groupRow.centerChild = content;
        groupRow.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    @Override
    public final void onValueChanged(Object payload, Object userData) {
        Integer index = (Integer) payload;
        // showGroup runs through a posted BlockingTask instead of directly inside the listener
        // callback.
        new BlockingTask(() -> showGroup(index)).postToMainThread();
    }

    public final void bindSource(
            GroupList<? extends SignalSource> sourceGroup,
            Slot<Integer> selectionIndex,
            Slot<Integer> targetIndex) {
        // targetIndex becomes selectionSource, the slot each shown item receives, while
        // selectionIndex becomes indexSource, the slot that picks the group.
        this.selectionSource = targetIndex;
        this.sourceSet = sourceGroup;

        Option[] pages = new Option[sourceGroup.groups.size()];
        for (int i = 0; i < sourceGroup.groups.size(); i++) {
            // Option i carries group i's name and the index i twice, so with three groups the
            // choices map to 0, 1 and 2.
            pages[i] = new Option(sourceGroup.getGroup(i).name, i, i);
        }

        this.indexSource = selectionIndex;
        PeqBandControl<SoloButton> control = sourceControl;

        if (selectionIndex != null) {
            control.bindSourceWithBands(selectionIndex, pages);

            // Requires selectionIndex to be a ValueHolder. Any other Slot fails this cast.
            ValueHolder meter = (ValueHolder) selectionIndex;
            meter.addListener(this);

            // The current value is read after the listener is added, so the first group is shown
            // even if the value never changes.
            Integer currentIndex = (Integer) meter.value;
            new BlockingTask(() -> showGroup(currentIndex)).postToMainThread();
        } else {
            readout.visible = false;
            control.setVisible(false);

            Integer defaultIndex = 0;
            new BlockingTask(() -> showGroup(defaultIndex)).postToMainThread();
        }
    }

    @Override
    public final void dispose() {
        super.dispose();
        Slot callback = indexSource;
        if (callback != null) {
            callback.removeListener(this);
        }
    }

    /**
     * Shows the sources of the group at this index in content, each bound to selectionSource.
     */
    public final void showGroup(Integer index) {
        // sourceSet is set only in bindSource, so this needs bindSource to have run first.
        content.setItems(context, sourceSet.getGroup(index), selectionSource);
    }
}
