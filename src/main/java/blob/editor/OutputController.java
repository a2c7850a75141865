/*
 * Edits a button control's output with source and MIDI-learn pickers, an output value panel, and,
 * for surface channels only, a colour section. The output value panel reads and writes through a
 * CachedValue whose getter reads the bound button's outputValue, and the panel's parameter is
 * rebuilt from the maximum of the event type currently chosen in the MIDI-learn picker. The nested
 * ColorSection keeps on colour, off colour and colour-from-action choices in its own holders and
 * writes them to the channel when it is released. bindSource sets all of this up, and for
 * non-channel controls it hides the colour section so updateLayout leaves it out.
 */
package blob.editor;

import blob.strip5.SoloButton;
import blob.digico.ConfigValueSetter;
import blob.control3.ButtonControl;
import blob.control3.Control;
import blob.control3.EventType;
import blob.overlay.Overlay;
import blob.fxpanel.ObjectFactory;
import blob.gesture.SimpleActorGroup;
import blob.controls5.BaseListView;
import blob.d5.Holder;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.lazy.CachedValue;
import blob.netheader.MultiFactory;
import blob.binding7.Callback;
import blob.midipanel.MidiLearnPanel;
import blob.midipanel.OutputModePanel;
import blob.midipanel.ParameterValuePanel;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;
import blob.surface2.SurfaceChannel;
import blob.tabs.FixedBox;
import blob.textlabel.TextLabel;
import blob.f0.Dimens;
import blob.ui3.Widget;
import blob.pref.ValueHolder;

import java.util.ArrayList;

public final class OutputController extends ControlBase implements Callback {
    public ButtonControl device;
    public final OutputModePanel sourcePicker = new OutputModePanel(this.context);
    public final MidiLearnPanel valuePicker = new MidiLearnPanel(this.context);
    /**
     * Edits the button's output value through the CachedValue built in bindSource.
     */
    public final ParameterValuePanel outputPicker = new ParameterValuePanel(this.context);
    public final StyledArea runner = new StyledArea(this.context);
    /**
     * Shown only for surface channels; bindSource hides it otherwise.
     */
    public final ColorSection colorSection = new ColorSection(this.context);

    public OutputController(ActivityNavigator navigator) {
        super(navigator);
        this.addChild(this.runner);
        this.addChild(this.sourcePicker);
        this.addChild(this.valuePicker);
        this.addChild(this.outputPicker);
        this.addChild(this.colorSection);
    }

    @Override
    public final void updateLayout() {
        float gap = Dimens.gap;
        ColumnLayout column = new ColumnLayout(gap, 0);
        column.mode = 1;
        column.addChild(this.sourcePicker);
        column.addChild(this.valuePicker);

        ExpandLayout expand = new ExpandLayout(gap, 0);
        // The output panel is placed twice the margin across and 1.2 item heights plus a label
        // height down; an item height of 40 and a label height of 20 give 68.
        float inset = Dimens.margin * 2.0F;
        float labelHeight = Dimens.labelHeight;
        float height = (Dimens.itemHeight * 1.2F) + labelHeight;
        Widget outputPicker = this.outputPicker;
        outputPicker.setPosition(inset, height);
        expand.addChild(outputPicker);
        Widget colorSection = this.colorSection;
        // A hidden colour section, as bindSource leaves it for non-channel controls, takes no
        // space in the stack.
        if (colorSection.visible) {
            expand.addChild(colorSection);
        }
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
        Integer selected = (Integer) newValue;
        EventType eventType = this.valuePicker.currentMapping;
        EventType.EventOption param = new EventType.EventOption("Output value", eventType.maxValue);
        this.outputPicker.showParameter(param);
    }

    @Override
    public final void bindSource(Control control) {
        // Non-button controls are ignored, keeping any earlier device.
        if (!(control instanceof ButtonControl)) {
            return;
        }
        ButtonControl newDevice = (ButtonControl) control;
        this.device = newDevice;

        // The getter with kind 0 reads this.device.outputValue when called, so device must be
        // assigned before the cached value is first read below.
        ProxyGetter getter = new ProxyGetter(0, this);
        ConfigValueSetter setter = new ConfigValueSetter(4, this);
        CachedValue<Integer> cachedValue = new CachedValue(getter, setter);

        this.sourcePicker.bindSettings(control);
        ButtonControl device = this.device;
        MidiLearnPanel valuePicker = this.valuePicker;
        valuePicker.addPair(device);

        ParameterValuePanel outputPicker = this.outputPicker;
        outputPicker.valueSource = cachedValue;
        cachedValue.addListener(outputPicker);
        // Pushes the current output value into the panel straight away rather than waiting for a
        // change.
        outputPicker.onValueChanged(cachedValue.get(), outputPicker);

        // Listening to the event binding keeps the output parameter in step with the chosen event
        // type; the call below sets it for the initial mapping.
        valuePicker.eventBinding.addListener(this);
        Integer selected = (Integer) valuePicker.eventBinding.get();
        EventType eventType = valuePicker.currentMapping;
        outputPicker.showParameter(new EventType.EventOption("Output value", eventType.maxValue));

        // Only surface channels carry colour settings: on gets the channel's mode, off gets its
        // index and the toggle gets its active flag, and both lists use the channel's own labels.
        if (control instanceof SurfaceChannel) {
            SurfaceChannel channel = (SurfaceChannel) control;
            this.colorSection.boundAction = channel;
            Holder<String>[] labels = channel.getLabels();
            ColorSection section = this.colorSection;

            ValueHolder<Integer> onValue = section.onValue;
            onValue.set(channel.getMode(), null);
            ValueHolder<Integer> offValue = section.offValue;
            offValue.set(channel.getIndex(), null);
            ValueHolder<Boolean> actionValue = section.actionValue;
            actionValue.set(channel.isActive(), null);

            section.onColorLabel.bindSourceWithBands(onValue, labels);
            section.offColorLabel.bindSourceWithBands(offValue, labels);
            section.actionColor.bindStateAndShow(actionValue, true);
        } else {
            this.colorSection.visible = false;
        }
    }

    /**
     * Panel of colour options for a surface channel, with two labelled lists and a
     * colour-from-action toggle, each backed by a ValueHolder that release writes to the bound
     * channel.
     */
    public static final class ColorSection extends SimpleActorGroup {
        public SurfaceChannel boundAction;
        public final ValueHolder<Integer> onValue;
        public final ValueHolder<Integer> offValue;
        public final ValueHolder<Boolean> actionValue;
        public final StyledArea background = new StyledArea(this.context);
        public final TextLabel onColor = new TextLabel(this.context, "On color");
        public final BaseListView onColorLabel = new BaseListView(this.context);
        public final TextLabel offColor = new TextLabel(this.context, "Off color");
        public final BaseListView offColorLabel = new BaseListView(this.context);
        public final SoloButton actionColor = new SoloButton(this.context, "Color from action");

        public ColorSection(ActivityNavigator navigator) {
            super(navigator);
            Integer zero = 0;
            this.onValue = new ValueHolder<Integer>(zero);
            this.offValue = new ValueHolder<Integer>(zero);
            Boolean falseValue = Boolean.FALSE;
            this.actionValue = new ValueHolder<Boolean>(falseValue);
            this.addChild(this.background);
            this.addChild(this.onColor);
            this.addChild(this.onColorLabel);
            this.addChild(this.offColor);
            this.addChild(this.offColorLabel);
            this.addChild(this.actionColor);
        }

        @Override
        public final Overlay createDrawable() {
            float gap = Dimens.gap;
            ExpandLayout expand = new ExpandLayout(gap, 0);
            ColumnLayout column = new ColumnLayout(0.0F, 0);
            column.addChild(this.onColor);
            column.addChild(this.onColorLabel);
            column.asLayout();
            expand.addChild(column);

            ColumnLayout column2 = new ColumnLayout(0.0F, 0);
            TextLabel offColor = this.offColor;
            column2.addChild(offColor);
            column2.addChild(this.offColorLabel);
            column2.asLayout();
            expand.addChild(column2);

            ColumnLayout column3 = new ColumnLayout(0.0F, 0);
            FixedBox fixedBox = new FixedBox(this.context, offColor);
            column3.addChild(fixedBox);
            column3.addChild(this.actionColor);
            column3.asLayout();
            expand.addChild(column3);

            ArrayList list = ObjectFactory.finishLayout(expand);

            float gap2 = Dimens.gap;
            ColumnLayout column4 = MultiFactory.addAndCreateEntry(list, expand, 0, 0.0F);
            column4.mode = 2;
            column4.fill = 0;
            Overlay first = (Overlay) list.get(0);
            PaddingLayout padding = new PaddingLayout(first);
            padding.setPadding(gap2);
            padding.asLayout();
            StyledArea background = this.background;
            column4.addChild(new SplitLayout(padding, background));
            column4.asLayout();
            float preferredWidth = column4.preferredSize.x;
            return column4;
        }

        @Override
        public final void release() {
            SurfaceChannel boundAction = this.boundAction;
            // Writes back only when bindSource attached a channel: on goes to setSelected, off to
            // setMode and the toggle to setEnabled.
            if (boundAction != null) {
                boundAction.setSelected(this.onValue.value);
                this.boundAction.setMode(this.offValue.value);
                this.boundAction.setEnabled(this.actionValue.value);
            }
            super.release();
        }
    }
}
