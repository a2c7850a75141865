package blob.signal;

import blob.backgrounds.Background;
import blob.containers.Panel;
import blob.dialogs.SourceDialog;
import blob.layout4.SplitLayout;
import blob.layout4.BorderLayout;
import blob.layout4.LayoutBox;
import blob.layout4.ExpandLayout;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.d5.Option;
import blob.pickers.OptionPicker;
import blob.scheduling.DeferredRunner;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.signals.Signal;
import blob.signals.SignalRegistry;
import blob.sourceviews.DefaultSourceContent;
import blob.provider3.Provider;
import blob.textlabel.TextLabel;
import blob.updates.SourceUpdate;
import blob.pref.ValueHolder;

public class SignalSourceBase extends Panel implements Callback {

    public final Background headerBar;
    public final ContentWidget<?> content;
    public final TextLabel readout;
    public final OptionPicker sourceControl;

    public SignalRegistry<? extends Signal> sourceSet;
    public Slot<Integer> indexSource;
    public Slot<Integer> selectionSource;

    public SignalSourceBase(ActivityNavigator screen, String label, Provider<ContentWidget<?>> contentProvider) {
        super(screen);
        headerBar = new Background(this.screen);
        content = contentProvider.get();
        readout = new TextLabel(screen, label);

        // The dialog reads sourceSet and indexSource when clicked, so bindSource must run first
        // for it to see them.
        sourceControl = new OptionPicker(screen, label) {
            @Override
            public final void onButtonClicked(int pointerId) {
                SignalSourceBase owner = SignalSourceBase.this;
                SourceDialog picker = new SourceDialog(owner.screen, owner.sourceSet, owner.indexSource);
                picker.show();
            }
        };

        addChild(headerBar);
        addChild(sourceControl);
        addChild(content);
        addChild(readout);
    }

    public SignalSourceBase(ActivityNavigator screen, boolean debugMode) {
        // Uses the label "Signal source" with default content.
        this(screen, "Signal source", () -> new DefaultSourceContent(screen, debugMode));
    }

    @Override
    public final void layoutChildren() {
        BorderLayout groupRow = new BorderLayout(0.0F);

        OptionPicker control = sourceControl;
        // The header with readout and picker is built only while the picker is visible. Otherwise
        // content takes the whole area.
        if (control.child.isVisible()) {
            // With a buttonSize of 40, the picker is at least 80 wide.
            control.setMinWidth(Dimens.buttonSize * 2.0F);

            ExpandLayout controlRow = new ExpandLayout(0.0F, 0);
            controlRow.add(readout);
            controlRow.add(control);
            controlRow.pack();

            LayoutBox scaledControlRow = new LayoutBox(controlRow);
            scaledControlRow.pack();

            SplitLayout headerGroup = new SplitLayout(scaledControlRow, headerBar);
            groupRow.left = headerGroup;
        }

        groupRow.centerChild = content;
        groupRow.layout(x, y, width, height);
    }

    @Override
    public final void onValueChanged(Object payload, Object userData) {
        Integer index = (Integer) payload;
        // The update is deferred instead of being applied inside the change callback.
        new DeferredRunner(new SourceUpdate(4, this, index)).schedule();
    }

    public final void bindSource(
            SignalRegistry<? extends Signal> sourceGroup,
            Slot<Integer> selectionIndex,
            Slot<Integer> targetIndex) {
        // selectionSource stores the targetIndex argument. indexSource stores selectionIndex.
        this.selectionSource = targetIndex;
        this.sourceSet = sourceGroup;

        // One option per registry entry, with value i and the entry's name as its label.
        Option[] pages = new Option[sourceGroup.entries.size()];
        for (int i = 0; i < sourceGroup.entries.size(); i++) {
            pages[i] = Option.of(i, sourceGroup.get(i).name);
        }

        this.indexSource = selectionIndex;
        OptionPicker control = sourceControl;

        if (selectionIndex != null) {
            control.setOptions(selectionIndex, pages);

            // Requires selectionIndex to be a ValueHolder. Any other Slot fails this cast.
            ValueHolder meter = (ValueHolder) selectionIndex;
            meter.addListener(this);

            Integer currentIndex = (Integer) meter.value;
            // Schedules an initial update with the current value, so the content matches before
            // any change.
            new DeferredRunner(new SourceUpdate(4, this, currentIndex)).schedule();
        } else {
            // Without a selection, the readout and picker are hidden and index 0 is used.
            readout.visible = false;
            control.setVisible(false);

            Integer defaultIndex = 0;
            new DeferredRunner(new SourceUpdate(4, this, defaultIndex)).schedule();
        }
    }

    @Override
    public final void dispose() {
        super.dispose();
        // Removes the listener that bindSource added to indexSource.
        Slot callback = indexSource;
        if (callback != null) {
            callback.removeListener(this);
        }
    }
}
