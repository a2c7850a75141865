/*
 * Edits a Fader's motor mode through a panel holding source and MIDI-learn pickers, a labelled
 * list of modes and a backing area. bindSource copies the fader's current mode into the modeValue
 * holder, binds the list to that holder and points both pickers at the same control. The user's
 * choice lives only in modeValue until release writes it back to the fader, so bindSource must run
 * before release for anything to be saved.
 */
package blob.editor;

import blob.control3.Control;
import blob.control3.Fader;
import blob.controls5.BaseListView;
import blob.d5.Holder;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.midipanel.MidiLearnPanel;
import blob.midipanel.OutputModePanel;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;
import blob.textlabel.TextLabel;
import blob.f0.Dimens;
import blob.ui3.Widget;
import blob.pref.ValueHolder;

public final class FaderModeController extends ControlBase {
    public Fader device;
    public final OutputModePanel sourcePicker = new OutputModePanel(this.context);
    public final MidiLearnPanel valuePicker = new MidiLearnPanel(this.context);
    public final StyledArea runner = new StyledArea(this.context);
    public final TextLabel modeColor = new TextLabel(this.context, "Fader mode");
    public final BaseListView modeLabel = new BaseListView(this.context, "Fader mode");
    /**
     * Holds the mode code selected in the list; it starts at 0 and is the only state release
     * writes back.
     */
    public final ValueHolder<Integer> modeValue;

    public FaderModeController(ActivityNavigator navigator) {
        super(navigator);
        Integer zero = 0;
        this.modeValue = new ValueHolder<Integer>(zero);
        this.addChild(this.sourcePicker);
        this.addChild(this.valuePicker);
        this.addChild(this.runner);
        this.addChild(this.modeColor);
        this.addChild(this.modeLabel);
    }

    @Override
    public final void updateLayout() {
        // Stacks the pickers above a split of the padded mode controls and the runner area; the
        // label is shifted right by twice the margin, so a margin of 8 gives an x of 16.
        float gap = Dimens.gap;
        ColumnLayout column = new ColumnLayout(gap, 0);
        column.mode = 1;
        column.addChild(this.sourcePicker);
        column.addChild(this.valuePicker);

        ExpandLayout expand = new ExpandLayout(gap, 0);
        float gap2 = Dimens.gap;
        ColumnLayout column2 = new ColumnLayout(gap2, 0);
        column2.mode = 2;
        float inset = Dimens.margin * 2.0F;
        Widget modeColor = this.modeColor;
        modeColor.position.x = inset;
        column2.addChild(modeColor);
        column2.addChild(this.modeLabel);
        column2.asLayout();
        expand.addChild(column2);
        expand.asLayout();

        PaddingLayout padding = new PaddingLayout(expand);
        padding.asLayout();

        StyledArea runner = this.runner;
        column.addChild(new SplitLayout(padding, runner));
        column.asLayout();
        column.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
    }

    @Override
    public final void bindSource(Control control) {
        // Other control types are ignored, leaving any earlier device bound.
        if (!(control instanceof Fader)) {
            return;
        }
        Fader newDevice = (Fader) control;
        this.device = newDevice;

        Integer mode = newDevice.faderMode;
        ValueHolder<Integer> modeValue = this.modeValue;
        modeValue.transfer(mode, this, modeValue);

        // Array order sets the list order, while each code is the value stored in modeValue, so
        // silent mode appears second yet stores 2.
        Holder<String>[] labels = new Holder[3];
        labels[0] = Holder.withCode(0, "Motorized");
        labels[1] = Holder.withCode(2, "Motorized (silent mode)");
        labels[2] = Holder.withCode(1, "Non-motorized");
        this.modeLabel.bindSourceWithBands(modeValue, labels);
        this.sourcePicker.bindSettings(control);
        this.valuePicker.addPair(this.device);
    }

    @Override
    public final void release() {
        Fader fader = this.device;
        // Without a bound fader there is nothing to write back.
        if (fader != null) {
            int newMode = this.modeValue.value.intValue();
            fader.setFaderMode(newMode);
        }
        super.release();
    }
}
