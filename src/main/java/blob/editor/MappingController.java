/*
 * Edits a rotary control's mapping with a mode list, a factor knob, and increment and decrement
 * fields, beside source and MIDI-learn pickers. bindSource copies the device's values into
 * ValueHolders and binds each widget to its holder, so the holders change while the user edits,
 * not the device. The controller listens to modeValue so the increment and decrement rows show
 * only for the Generic mode. release turns the mode index back into the device's invert and
 * supportsMultipleSteps flags and writes factor, increment and decrement, so binding must happen
 * before release.
 */
package blob.editor;

import blob.control3.Control;
import blob.control3.RotaryControl;
import blob.controls5.BaseListView;
import blob.controls5.IntRangeBox;
import blob.controls5.PeqBandControl;
import blob.d5.Holder;
import blob.dial.BarKnob;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.binding7.Callback;
import blob.midipanel.MidiLearnPanel;
import blob.midipanel.OutputModePanel;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;
import blob.textlabel.TextLabel;
import blob.f0.Dimens;
import blob.pref.ValueHolder;

public final class MappingController extends ControlBase implements Callback {
    public RotaryControl device;
    public final OutputModePanel sourcePicker = new OutputModePanel(this.context);
    public final MidiLearnPanel valuePicker = new MidiLearnPanel(this.context);
    /**
     * Mode index 0, 1 or 2, matching the names Generic, MCU and MCU (inv); the holder has a raw
     * type, so its value is cast to Integer when read.
     */
    public final ValueHolder modeValue;
    public final BaseListView modeLabel = new BaseListView(this.context, "Mode");
    public final TextLabel modeColor = new TextLabel(this.context, "Mode");
    public final StyledArea runner;
    public final ValueHolder<Float> factorValue;
    public final BarKnob factorControl;
    public final ValueHolder<Integer> incrementValue;
    public final TextLabel incrementColor;
    public final IntRangeBox incrementField;
    public final ValueHolder<Integer> decrementValue;
    public final TextLabel decrementColor;
    public final IntRangeBox decrementField;

    public MappingController(ActivityNavigator navigator) {
        super(navigator);
        Integer zero = 0;
        this.modeValue = new ValueHolder(zero);
        this.runner = new StyledArea(this.context);
        // Default factor used until bindSource copies the device's own factor.
        Float defaultFactor = 0.05F;
        this.factorValue = new ValueHolder<Float>(defaultFactor);
        this.factorControl = new BarKnob(this.context);
        Integer one = 1;
        this.incrementValue = new ValueHolder<Integer>(one);
        this.incrementColor = new TextLabel(this.context, "Inc value");
        // Both step fields are built with the numbers 1 and 127 as limits.
        this.incrementField = new IntRangeBox(this.context, "Increment value", 1, 127);
        this.decrementValue = new ValueHolder<Integer>(one);
        this.decrementColor = new TextLabel(this.context, "Dec value");
        this.decrementField = new IntRangeBox(this.context, "Decrement value", 1, 127);
        this.addChild(this.runner);
        this.addChild(this.modeLabel);
        this.addChild(this.factorControl);
        this.addChild(this.sourcePicker);
        this.addChild(this.valuePicker);
        this.addChild(this.modeColor);
        this.addChild(this.incrementField);
        this.addChild(this.incrementColor);
        this.addChild(this.decrementField);
        this.addChild(this.decrementColor);
        // Registering here sends changes of modeValue to onValueChanged, which sets row
        // visibility.
        this.modeValue.addListener(this);
    }

    @Override
    public final void updateLayout() {
        // The pickers go at the top of a column; below them a padded stack of four rows (mode,
        // factor, increment, decrement) is split with the runner area, and the column takes this
        // group's bounds.
        float gap = Dimens.gap;
        ColumnLayout column = new ColumnLayout(gap, 0);
        column.mode = 1;
        column.addChild(this.sourcePicker);
        column.addChild(this.valuePicker);

        ExpandLayout expand = new ExpandLayout(gap, 0);

        ColumnLayout modeRow = new ColumnLayout(0.0F, 0);
        modeRow.addChild(this.modeColor);
        modeRow.addChild(this.modeLabel);
        modeRow.asLayout();
        expand.addChild(modeRow);

        ColumnLayout factorRow = new ColumnLayout(0.0F, 0);
        factorRow.addChild(this.factorControl);
        factorRow.asLayout();
        expand.addChild(factorRow);

        ColumnLayout incrementRow = new ColumnLayout(0.0F, 0);
        incrementRow.addChild(this.incrementColor);
        incrementRow.addChild(this.incrementField);
        incrementRow.asLayout();
        expand.addChild(incrementRow);

        ColumnLayout decrementRow = new ColumnLayout(0.0F, 0);
        decrementRow.addChild(this.decrementColor);
        decrementRow.addChild(this.decrementField);
        decrementRow.asLayout();
        expand.addChild(decrementRow);
        expand.asLayout();

        PaddingLayout padding = new PaddingLayout(expand);
        padding.asLayout();

        StyledArea runner = this.runner;
        column.addChild(new SplitLayout(padding, runner));
        column.asLayout();
        column.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
    }

    @Override
    public final void onValueChanged(Object newValue, Object oldValue) {
        Integer mode = (Integer) newValue;
        // The increment and decrement rows show only for mode 0 (Generic); for 1 or 2 both labels
        // and both fields are hidden.
        boolean visible = mode == 0;
        this.incrementColor.visible = visible;
        this.incrementField.setVisible(visible);
        this.decrementColor.visible = visible;
        this.decrementField.setVisible(visible);
    }

    @Override
    public final void bindSource(Control control) {
        // Non-rotary controls are ignored, and the earlier device, if any, stays bound.
        if (!(control instanceof RotaryControl)) {
            return;
        }
        RotaryControl newDevice = (RotaryControl) control;
        this.device = newDevice;

        this.sourcePicker.bindSettings(control);
        this.valuePicker.addPair(this.device);

        Float factor = this.device.factor;
        ValueHolder<Float> factorValue = this.factorValue;
        factorValue.transfer(factor, this, factorValue);
        // The knob's range object is built from fixed constants; the factor holder supplies the
        // value it edits.
        blob.param.curve.TextLabel s1 = new blob.param.curve.TextLabel(0.1F, 10.0F, 0.1F, "", 2, "Factor", 0.0909091F);
        this.factorControl.bindModelWithRange(factorValue, s1);

        Integer decrement = this.device.decrementValue;
        ValueHolder<Integer> decrementValue = this.decrementValue;
        decrementValue.transfer(decrement, this, decrementValue);
        this.decrementField.bindValueSource(decrementValue);

        Integer increment = this.device.incrementValue;
        ValueHolder<Integer> incrementValue = this.incrementValue;
        incrementValue.transfer(increment, this, incrementValue);
        this.incrementField.bindValueSource(incrementValue);

        // 0 = Generic, 1 = MCU, 2 = MCU (inv)
        boolean invert = this.device.invert;
        Integer modeIndex;
        // Two device flags fold into one index: invert with multiple steps gives 2, multiple steps
        // alone gives 1, and anything without multiple steps gives 0, including invert set on its
        // own.
        if (invert && this.device.supportsMultipleSteps) {
            modeIndex = Integer.valueOf(2);
        } else if (!invert && this.device.supportsMultipleSteps) {
            modeIndex = Integer.valueOf(1);
        } else {
            modeIndex = Integer.valueOf(0);
        }

        ValueHolder modeValue = this.modeValue;
        modeValue.transfer(modeIndex, this, modeValue);

        String[] modeNames = {"Generic", "MCU", "MCU (inv)"};
        BaseListView modeLabel = this.modeLabel;
        // Band labels come from the names in array order, so index 0 shows Generic.
        Holder<String>[] bands = PeqBandControl.toBandArray(modeNames);
        PeqBandControl peqMode = modeLabel;
        peqMode.bindSourceWithBands(modeValue, bands);
    }

    @Override
    public final void release() {
        int intValue = ((Integer) this.modeValue.value).intValue();
        RotaryControl rotary = this.device;
        // Unbound controller: skip the write-back but still release the group.
        if (rotary == null) {
            super.release();
            return;
        }
        // Reverses the folding in bindSource: 1 gives invert false with multiple steps, 2 gives
        // both true, and any other index clears both; a device bound with invert true but no
        // multiple steps shows 0 and is saved with invert false.
        if (intValue != 1) {
            if (intValue != 2) {
                rotary.invert = false;
                rotary.supportsMultipleSteps = false;
            } else {
                rotary.invert = true;
                rotary.supportsMultipleSteps = true;
            }
        } else {
            rotary.invert = false;
            rotary.supportsMultipleSteps = true;
        }
        // Holder values go straight to the device; the holders were filled from the device in
        // bindSource, so fields the user did not touch are written back with the values they were
        // bound with.
        this.device.factor = this.factorValue.value.floatValue();
        this.device.incrementValue = this.incrementValue.value.intValue();
        this.device.decrementValue = this.decrementValue.value.intValue();
        super.release();
    }
}
