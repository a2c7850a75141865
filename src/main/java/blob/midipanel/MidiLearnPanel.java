/*
 * Edits the MIDI mapping of one Control: a learn toggle, an event-type chooser, a channel chooser,
 * a parameter field and a readout of the current value. addPair connects the choosers to the
 * control through CachedValue bindings and then listens on the control's bus. While learning is
 * on, incoming mixer events write the channel, the value and a fixed event code into those
 * bindings. Changes of event type pass through onValueChanged, which picks currentMapping and
 * shows the parameter field only for types that carry an option. addPair must run before any event
 * arrives, because mappings and the bindings are null until then.
 */
package blob.midipanel;

import blob.processoreditors.ActionCallback;
import blob.channelactions.PresetValueSource;
import blob.channelactions.RackValueSource;
import blob.control3.Control;
import blob.control3.EventType;
import blob.control3.MixerCallback;
import blob.channelview.ComponentFactory;
import blob.d5.Holder;
import blob.digico.GroupSetter;
import blob.device5.Device;
import blob.mixersetup.ConfigCallback;
import blob.strip5.SoloButton;
import blob.f0.Dimens;
import blob.events2.MixerEventListener;
import blob.gesture.SimpleActorGroup;
import blob.lazy.CachedValue;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.midi4.GrowableBuffer;
import blob.screen.ActivityNavigator;
import blob.tabs.FixedBox;
import blob.textlabel.TextLabel;
import blob.shapes.StyledArea;
import blob.ui3.Widget;
import blob.listeners.IntListener;
import blob.overlay.Overlay;
import blob.controls5.BaseListView;
import blob.binding7.Callback;
import blob.handlers.DataFactory;

import java.util.ArrayList;

public final class MidiLearnPanel extends SimpleActorGroup implements IntListener, MixerEventListener,
        Callback<Integer>
{
    public final SoloButton learnButton;
    public final BaseListView midiEventSelect;
    public final TextLabel midiEventLabel;
    public final BaseListView midiChannelSelect;
    public final TextLabel midiChannelLabel;
    public final ParameterValuePanel parameterPanel;
    public final MidiValuePanel valuePanel;
    public final StyledArea contentRow;
    /**
     * learning is flipped by the learn button. suppressFeedback is set by a learned fader event
     * and blocks comp events until learning is toggled again.
     */
    public boolean learning;
    public boolean suppressFeedback;
    public CachedValue eventBinding;
    public CachedValue channelBinding;
    public CachedValue valueBinding;
    /**
     * currentMapping is the entry of mappings whose type equals the event binding's value, or
     * mappings[0] when none does.
     */
    public EventType currentMapping;
    public EventType[] mappings;
    public Device midiPort;

    public MidiLearnPanel(final ActivityNavigator host)
    {
        super(host);
        learnButton = new SoloButton(context, "Learn");
        midiEventSelect = new BaseListView(context, "Midi event");
        midiEventLabel = new TextLabel(context, "Midi event");
        midiChannelSelect = new BaseListView(context, "Midi channel");
        midiChannelLabel = new TextLabel(context, "Channel");
        parameterPanel = new ParameterValuePanel(context);
        valuePanel = new MidiValuePanel(context);
        contentRow = new StyledArea(context);
        learning = false;
        suppressFeedback = false;
        midiChannelSelect.label = "Channel";

        addChild(contentRow);
        addChild(midiChannelLabel);
        addChild(midiEventSelect);
        addChild(midiEventLabel);
        addChild(midiChannelSelect);
        addChild(learnButton);
        addChild(parameterPanel);
        addChild(valuePanel);
    }

    /**
     * Stacks a label above its input in a ColumnLayout with fill 1 and adds that column as one
     * cell of the given row.
     */
    public static void layoutPair(final ExpandLayout layout, final Widget labelWidget, final Widget inputWidget)
    {
        final ColumnLayout columnLayout = new ColumnLayout(0.0f, 0);
        columnLayout.fill = 1;
        columnLayout.addChild(labelWidget);
        columnLayout.addChild(inputWidget);
        columnLayout.asLayout();
        layout.addChild(columnLayout);
    }

    /**
     * Builds a row of the learn, event and channel pairs plus the parameter panel, with the value
     * panel beneath it. This column goes through MultiFactory.addAndCreateEntry, the first
     * resulting overlay is padded, and that padded overlay is split against the background row.
     */
    @Override
    public Overlay createDrawable()
    {
        final float padding = Dimens.padding;
        final ColumnLayout column = new ColumnLayout(padding, 0);
        column.fill = 1;
        final float rowPadding = Dimens.padding;
        final ExpandLayout expand = new ExpandLayout(rowPadding, 2);
        layoutPair(expand, new FixedBox(context, midiChannelLabel), learnButton);
        layoutPair(expand, midiEventLabel, midiEventSelect);
        layoutPair(expand, midiChannelLabel, midiChannelSelect);
        expand.addChild(parameterPanel);
        expand.asLayout();
        column.addChild(expand);
        column.addChild(valuePanel);
        column.asLayout();
        column.preferredSize.x = -1.0f;
        final ArrayList<Overlay> children = new ArrayList<>();
        final float padding2 = Dimens.padding;
        final ColumnLayout column2 = blob.netheader.MultiFactory.addAndCreateEntry(children, column, 0, 0.0f);
        column2.fill = 2;
        column2.alignment = 0;
        // This relies on addAndCreateEntry having put at least one overlay into children.
        final Overlay child1 = children.get(0);
        final PaddingLayout padInner = new PaddingLayout(child1);
        padInner.setPadding(padding2);
        padInner.asLayout();
        final SplitLayout split = new SplitLayout(padInner, contentRow);
        column2.addChild(split);
        column2.asLayout();
        final float targetLeftOffset = column2.preferredSize.x;
        return column2;
    }

    /**
     * Order matters here. The bindings are created first, then the choosers are bound, then the
     * value and parameter panels are wired, and the current event value is applied. Only then does
     * the panel start listening on the bus. pair.bus must be non-null, because addProtocolListener
     * is called on it.
     */
    public void addPair(final Control pair)
    {
        midiPort = pair.bus;
        learnButton.inputListener = this;
        valueBinding = new CachedValue<>(new ComponentFactory(4, pair), new ConfigCallback(2, pair));
        eventBinding = new CachedValue<>(new PresetValueSource(2, pair), new ActionCallback(5, pair));
        mappings = Control.getEventTypes();
        // Nine slots are filled in the order of getEventTypes, each tagged with the type code and
        // name, so chooser positions follow that order.
        final Holder[] options = new Holder[9];
        for(int i = 0; i < mappings.length; i++)
        {
            final EventType mapping = mappings[i];
            options[i] = Holder.withCode(mapping.type, mapping.name);
        }
        midiEventSelect.bindSourceWithBands(eventBinding, options);
        channelBinding = new CachedValue<>(new RackValueSource(1, pair), new GroupSetter(2, pair));
        final ArrayList<Holder> channelBands = new ArrayList<>();
        // Channel code -1 means any channel. Codes 0 to 15 are shown one higher, so code 9 appears
        // as "10".
        channelBands.add(Holder.withCode(-1, "Any"));
        for(int ch = 0; ch < 16; )
        {
            channelBands.add(Holder.withCode(ch, String.valueOf(ch + 1)));
            ch++;
        }
        midiChannelSelect.bindSourceWithBands(channelBinding, channelBands.toArray(new Holder[0]));
        // The link runs both ways. MidiValuePanel.getRoot clears pair.parent again.
        valuePanel.descriptor = pair;
        pair.parent = valuePanel;
        parameterPanel.valueSource = valueBinding;
        valueBinding.addListener(parameterPanel);
        // A non-null sender is passed because ParameterValuePanel ignores calls with a null
        // observable, so its text field is filled at once.
        parameterPanel.onValueChanged((Integer) valueBinding.get(), parameterPanel);
        eventBinding.addListener(this);
        // Applies the current event type immediately, which sets currentMapping and the parameter
        // field's visibility before any change arrives.
        onValueChanged((Integer) eventBinding.get(), null);
        midiPort.addProtocolListener(this);
    }

    /**
     * Undoes both registrations made in addPair. The value binding's listener is removed by
     * ParameterValuePanel itself.
     */
    @Override
    public void getRoot()
    {
        if(midiPort != null)
        {
            midiPort.removeProtocolListener(this);
            eventBinding.removeListener(this);
        }
    }

    /**
     * The parameter field is hidden first and shown again only when the matching event type has an
     * option. That option also supplies the field's label. mappings must be set, so this may run
     * only after addPair.
     */
    @Override
    public void onValueChanged(final Integer value, final Object sender)
    {
        parameterPanel.visible = false;
        for(final EventType ev : mappings)
        {
            if(ev.type == value)
            {
                currentMapping = ev;
                final EventType.EventOption opt = ev.option;
                if(opt != null)
                {
                    parameterPanel.showParameter(opt);
                    parameterPanel.visible = true;
                }
                return;
            }
        }
        currentMapping = mappings[0];
    }

    /**
     * Each press inverts learning and clears suppressFeedback, so a new learn pass accepts comp
     * events again.
     */
    @Override
    public void onIntChanged(final int newValue)
    {
        suppressFeedback = false;
        learning = !learning;
        learnButton.applyState(learning);
    }

    /**
     * Learns only the channel and event code 3; the value binding is left as it was.
     */
    @Override
    public void onEqChanged(final int deviceIndex, final int groupIndex)
    {
        if(learning)
        {
            channelBinding.set(deviceIndex, this);
            eventBinding.set(3, this);
        }
    }

    /**
     * Code 8 is learned together with channel and value. suppressFeedback then blocks
     * onCompChanged until the next learn toggle.
     */
    @Override
    public void onFaderChanged(final int deviceIndex, final int groupIndex, final int faderValue)
    {
        if(learning)
        {
            suppressFeedback = true;
            channelBinding.set(deviceIndex, this);
            valueBinding.set(groupIndex, this);
            eventBinding.set(8, this);
        }
    }

    @Override
    public void onGateChanged(final int deviceIndex, final int groupIndex, final int value)
    {
        if(learning)
        {
            channelBinding.set(deviceIndex, this);
            valueBinding.set(groupIndex, this);
            eventBinding.set(4, this);
        }
    }

    /**
     * Insert, send, name, routing, mute, select and raw-message events are not learned.
     */
    @Override
    public void onInsertChanged(final int deviceIndex, final int groupIndex, final int value)
    {
    }

    /**
     * Learns code 2 unless a fader event set suppressFeedback earlier in this learn pass.
     */
    @Override
    public void onCompChanged(final int deviceIndex, final int groupIndex, final int value)
    {
        if(learning && !suppressFeedback)
        {
            channelBinding.set(deviceIndex, this);
            valueBinding.set(groupIndex, this);
            eventBinding.set(2, this);
        }
    }

    @Override
    public void onSendLevel(final int deviceIndex, final int groupIndex, final int busId, final int level)
    {
    }

    /**
     * Pan events are learned exactly like gate events, with event code 4.
     */
    @Override
    public void onPanChanged(final int deviceIndex, final int groupIndex, final int panValue)
    {
        this.onGateChanged(deviceIndex, groupIndex, panValue);
    }

    @Override
    public void onSendPanChanged(final int deviceIndex, final int groupIndex, final int busId, final int panValue)
    {
    }

    @Override
    public void onNameChanged(final int deviceIndex, final int groupIndex)
    {
    }

    @Override
    public void onVolumeChanged(final int deviceIndex, final int groupIndex, final int volumeValue)
    {
        if(learning)
        {
            channelBinding.set(deviceIndex, this);
            valueBinding.set(groupIndex, this);
            eventBinding.set(5, this);
        }
    }

    @Override
    public void onRouting(final int deviceIndex, final int groupIndex)
    {
    }

    @Override
    public void onMuteChanged(final int groupIndex)
    {
    }

    @Override
    public void onSelect(final int index)
    {
    }

    @Override
    public void onMessage(final GrowableBuffer message)
    {
    }

    @Override
    public void onRawData(final byte[] data, final int length)
    {
    }

    /**
     * Shows the control's latest value as a number. The control reaches this panel through
     * pair.parent, which addPair sets and getRoot clears.
     */
    public static final class MidiValuePanel extends SimpleActorGroup implements MixerCallback
    {
        public final TextLabel valueLabel;
        public final TextLabel valueText;
        public Control descriptor;

        public MidiValuePanel(final ActivityNavigator host)
        {
            super(host);
            valueLabel = new TextLabel(context, "Current value:");
            valueText = new TextLabel(context, "0");
            addChild(valueLabel);
            addChild(valueText);
        }

        @Override
        public Overlay createDrawable()
        {
            final ExpandLayout layout = new ExpandLayout(Dimens.padding, 0);
            final float rowH = Dimens.rowHeight;
            final Widget labelWidget = valueLabel;
            // Sets position.x to one and a half row heights, for example 60 for a row height of
            // 40.
            labelWidget.position.x = rowH * 1.5f;
            layout.addChild(labelWidget);
            layout.addChild(valueText);
            layout.asLayout();
            return layout;
        }

        /**
         * descriptor must have been set by addPair before teardown, or this line fails on null.
         */
        @Override
        public void getRoot()
        {
            super.getRoot();
            descriptor.parent = null;
        }

        @Override
        public void onSelect(final Control sender, final int value)
        {
            valueText.setText(String.valueOf(value));
        }
    }
}
