/*
 * Runs a routing screen where the user picks a source group and an entry in it, then writes that
 * choice into the input binding of the channel being edited. On entry it reads the routing model's
 * source groups, builds a ChannelSelector (or reuses one) and hands it the node's two holders: one
 * for the group position and one for the entry position. It then shows the selector as the
 * overlay. A change of group position reaches onValueChanged, which updates the control store. The
 * selector's observers copy the group id and source index into the first and second slots of the
 * binding. PreviewPanel labels each channel with its name and current binding through
 * OutputBinding.
 */
package blob.routing14;

import blob.binding4.FormattedString;
import blob.strip5.SoloButton;
import blob.control.ControlSink;
import blob.dynamics2.SinkSection;
import blob.eq3.EqParams;
import blob.geom.Rect2;
import blob.gesture.SimpleActorGroup;
import blob.inputs.RoutingModel;
import blob.inputs.StatusHolder;
import blob.label.LabelValue;
import blob.layout.MultiChannelPanel;
import blob.layout.ValueProvider;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.DistributedLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.uihints.AndroidMeterView;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.config.Config2;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.routing13.Binding;
import blob.routing13.GroupList;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.screen.ActivityNavigator;
import blob.signal.SignalSourceBase;
import blob.f0.Dimens;
import blob.pref.DefaultingValue;
import blob.pref.ValueHolder;
import blob.shapes.StyledArea;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Channel and signal source selection.
 * User selects a channel, then current signal source (if applicable).
 */
public final class RoutingNode extends Config2 implements  Callback<Integer> {
    /**
     * channelIndex is the position of a group in routing; selectedChannel is the position of an
     * entry inside that group, with -1 meaning no entry.
     */
    public final ValueHolder channelIndex, selectedChannel;

    /**
     * -1 means no group has been pushed to the store yet, so there is no earlier group to hand
     * back to setGroups.
     */
    public int lastChannel;

    public ChannelSelector selector;
    public StatusHolder routing;

    /**
     * The node listens on channelIndex from construction, but onValueChanged reads routing, which
     * is only assigned in onEnter, so the index must not change before the first onEnter.
     */
    public RoutingNode(final AndroidMeterView context) {
        super(context, 109);

        channelIndex = new ValueHolder<Integer>(0);
        selectedChannel = new ValueHolder<Integer>(0);
        lastChannel = -1;
        channelIndex.addListener(this);
    }

    @Override
    public final void onEnter() {
        navigator.setSubtitle("Routing");
        navigator.setTitle("Channels");

        // Looked up again on each entry, so a routing model that has since been replaced is picked
        // up.
        routing = ((RoutingModel) mixer.document.findChildContainer("routing")).sourceGroups;
        // onLeave disposes and clears the selector, so a new one is normally built on each entry;
        // an existing one is reused.
        if(null == selector) {
            selector = new ChannelSelector(mixer, routing, navigator);
        }

        // The holders and routes are assigned here rather than passed to the constructor, so they
        // are set again each time the screen is entered.
        selector.channelOutput = selectedChannel;
        selector.routes = routing;
        selector.channelInput = channelIndex;

        selector.mixer.bindSource(routing, channelIndex, selectedChannel);

        // These two listeners are added on each entry and removed again in
        // ChannelSelector.dispose.
        channelIndex.addListener(selector.cursorObserver);
        selectedChannel.addListener(selector.routeObserver);

        // Replays the current group position so the store selection and the entry reset match the
        // screen as soon as it opens.
        onValueChanged((Integer) channelIndex.value, null);

        navigator.setOverlay(selector);
    }

    @Override
    public final void onLeave() {
        if(null != context) {
            final ControlSink c = mixer.engine.getStore();
            if(-1 != lastChannel) {
                // Hands the last group position back to setGroups, as onValueChanged does before
                // it switches groups.
                c.setGroups(4096, lastChannel);
            }

            if(null != selector) {
                selector.dispose();
                selector = null;
            }
        }
    }

    @Override
    public final void onValueChanged(final Integer value, final Object source) {
        // The order matters here: release the previous position, record the new one, clear the
        // entry and then select. For example, moving from group 2 to group 5 calls setGroups(4096,
        // 2), stores 5, sets the entry to -1 and calls setSelection(4096, 5, id of group 5).
        final ControlSink c = mixer.engine.getStore();
        if(-1 != lastChannel) {
            c.setGroups(4096, lastChannel);
        }
        lastChannel = value;

        // RouteObserver returns early on -1, so this reset never writes into the channel's
        // binding.
        selectedChannel.set(-1, null);
        c.setSelection(4096,
                value, routing.getGroup(value).id);
    }

    /**
     * Configuration bundle for an output
     */
    public static final class OutputBinding extends LabelValue {
        /**
         * The module settings are cast to EqParams; enabled picks taps[1] when true and taps[0]
         * when false.
         */
        public final EqParams handle;
        public final Slot<Boolean> enabled;

        /**
         * When enabled flips, the label switches to the other tap's binding and then tells its own
         * listeners.
         */
        public final class BindingListener implements Callback<Boolean> {
            @Override
            public final void onValueChanged(final Boolean value, final Object source) {
                rebind();
                notifyChanged(source);
            }
        }

        public final BindingListener observer;

        public OutputBinding(GroupList list, ProcessorModule module, ValueHolder enabled) {
            super(list);
            this.observer = new BindingListener();

            this.handle = (EqParams) module.settings;
            this.enabled = enabled;

            // Runs before any bind, so index and selection already point at slots when the
            // superclass first binds.
            refresh();
        }

        @Override
        public final void bind() {
            super.bind();
            enabled.addListener(observer);
        }

        @Override
        public final void unbind() {
            super.unbind();
            enabled.removeListener(observer);
        }

        /**
         * Re-binds only the superclass part, so the listener on enabled stays registered exactly
         * once while the slots are swapped.
         */
        public final void rebind() {
            // already registered.
            if(null != index) {
                super.unbind();
            }

            refresh();
            super.bind();
        }

        public final void refresh() {
            // For example, enabled true reads taps[1].sources[0]; the second slot becomes index
            // and the first slot becomes selection, matching the group-id and source-index order
            // used by ChannelSelector.
            final int side = enabled.get() ? 1 : 0;
            final Binding stereo = handle.taps[side].sources[0];

            index = stereo.secondSlot();
            selection = stereo.firstSlot();
        }
    }

    /**
     * Can navigate between channel selection and source selection.
     */
    public static final class ChannelSelector extends SimpleActorGroup implements Callback<Integer> {
        /**
         * channel indexes channelList and decides whose binding is edited; useAltInput decides
         * which of that channel's two taps is used.
         */
        public final ValueHolder channel;
        public final ValueHolder useAltInput;
        public final StyledArea meter;

        public final PreviewPanel previewRouting;

        public final SoloButton mainInputControl, altInputControl,
                followControl, plusOneControl;

        public final ValueHolder followEnabled, plusOneEnabled;

        /**
         * These are the group position and entry position that match the current binding, found in
         * onValueChanged and reused by CursorObserver and the follow-off path.
         */
        public int selectedIndex, selectedSubIndex;

        public final RouteObserver routeObserver;
        public final CursorObserver cursorObserver;

        /**
         * This field initialiser runs after super(navigator), so context comes from the
         * superclass.
         */
        public final SignalSourceBase mixer = new SignalSourceBase(context, false);
        /**
         * A view of the first offset + count channels of the mixer, that is, up to the end of the
         * input bus.
         */
        public final List<ProcessorModule> channelList;

        public GroupList<SignalSource> routes;
        public ValueHolder channelOutput, channelInput;

        /**
         * Switching taps changes which binding is current, so the group and entry selection are
         * worked out again for the same channel.
         */
        public final class SelectionObserver implements Callback<Boolean> {
            @Override
            public final void onValueChanged(Boolean value, Object source) {
                // refresh the selection for the newly chosen input
                ChannelSelector.this.onValueChanged((Integer) channel.value, null);
            }
        }

        /**
         * Observe preview selection.
         */
        public final class RouteObserver implements Callback<Integer> {
            @Override
            public final void onValueChanged(final Integer value, final Object source) {
                // Values sent by the selector itself are ignored, so the transfers in
                // onValueChanged do not write back into the binding; -1 is the cleared state set
                // by RoutingNode.
                if(source == ChannelSelector.this) return;
                if(value == -1) return;

                final ValueHolder followChannel = channel;

                final Binding setup = currentSetup();
                Slot<Integer> channelOutputSlot = setup.firstSlot();
                Slot<Integer> channelSubSlot = setup.secondSlot();

                final int channelIndex = (Integer) channelInput.value;
                final SignalGroup group = routes.getGroup(channelIndex);
                final int subChannelIndex = (Integer) channelOutput.value;
                final SignalSource source2 = (SignalSource) group.entries.get(subChannelIndex);

                // The slots receive the group's id and the source's own index, not their positions
                // in the lists.
                channelOutputSlot.set(group.id, ChannelSelector.this);
                channelSubSlot.set(source2.index, ChannelSelector.this);

                // With +1 on, each pick moves to the next channel, for example from 3 to 4 when
                // channelList holds 8. On the last channel it stays put, and the channel change
                // re-runs onValueChanged.
                if((Boolean) plusOneEnabled.value) {
                    final int current = (Integer) followChannel.value + 1;
                    if(current < channelList.size()) {
                        followChannel.transfer(current,
                                ChannelSelector.this, followChannel);
                    }
                }
            }
        }

        /**
         * Observe channel cursor.
         */
        public final class CursorObserver implements Callback<Integer> {
            /**
             * When the cursor moves back onto the group that holds the binding, the entry
             * highlight is restored to the bound source; other groups keep the output as it is.
             */
            @Override
            public final void onValueChanged(final Integer value, final Object source) {
                // cursor moves when selecting sources;
                // same group
                if(selectedIndex == value) {
                    channelOutput.transfer(selectedSubIndex,
                            ChannelSelector.this, channelOutput);
                }
            }
        }

        public ChannelSelector(
                final MixerBase mixer, final GroupList stack,
                final ActivityNavigator navigator) {
            super(navigator);

            this.channel = new ValueHolder(0);
            this.useAltInput = new ValueHolder(false);

            this.meter = new StyledArea(context);

            mainInputControl = new SoloButton(context, "Main input");
            altInputControl = new SoloButton(context, "Alt. input");

            followControl = new SoloButton(context, "Follow channel");
            followEnabled = new ValueHolder(true);

            plusOneControl = new SoloButton(context, "+1");
            plusOneEnabled = new ValueHolder(false);

            this.routeObserver = new RouteObserver();
            this.cursorObserver = new CursorObserver();

            // Arrays.asList and subList return views, so channelList reads straight from
            // mixer.channels.
            channelList = Arrays.asList(mixer.channels).subList(0,
                    mixer.model.inputBus.offset + mixer.model.inputBus.count);
            previewRouting = new PreviewPanel(navigator,
                    channelList, stack, useAltInput, mixer);

            // Both buttons share the useAltInput holder; only the main one is marked inverted.
            mainInputControl.inverted = true;
            mainInputControl.bindStateAndShow(useAltInput, true);
            altInputControl.bindStateAndShow(useAltInput, true);

            this.previewRouting.mixerSetup.setGateIndexes(channel);
            this.useAltInput.addListener(new SelectionObserver());
            this.channel.addListener(this);

            followControl.bindStateAndShow(followEnabled, true);
            plusOneControl.bindStateAndShow(plusOneEnabled, true);

            addChild(followControl);
            addChild(plusOneControl);
            addChild(meter);
            addChild(this.mixer);
            addChild(previewRouting);
            addChild(mainInputControl);
            addChild(altInputControl);
        }

        @Override
        public final void updateLayout() {
            // The layouts are rebuilt on each call. They form three weighted sections (1, 0.35,
            // 1): the input buttons and meter beside the preview, then the flag buttons, then the
            // source mixer.
            final DistributedLayout rightGrid = new DistributedLayout(1);
            final BorderLayout topGrid = new BorderLayout(Dimens.standardGap);
            final ExpandLayout bankControl = new ExpandLayout(Dimens.standardGap, 2);
            bankControl.add(mainInputControl);
            bankControl.add(altInputControl);
            bankControl.pack();

            final PaddingLayout bankPadding = new PaddingLayout(bankControl);
            bankPadding.pack();
            topGrid.leftChild =
                    new SplitLayout(bankPadding, meter);
            topGrid.centerChild = previewRouting;

            rightGrid.addChild(topGrid, 1);

            final ColumnLayout flags = new ColumnLayout(Dimens.standardGap, 0);
            flags.add(followControl);
            flags.add(plusOneControl);
            flags.pack();

            rightGrid.addChild(flags, 0.35f);
            rightGrid.addChild(mixer, 1);
            rightGrid.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        }

        /**
         * Syncs group and source selection with the current channel's binding.
         */
        @Override
        public final void onValueChanged(final Integer value, final Object source) {
            final Binding setup = currentSetup();
            final Slot<Integer> channelOutputSlot = setup.firstSlot();
            final Slot<Integer> channelSubSlot = setup.secondSlot();

            // The first slot holds a group id, so the group is found by id, and its position in
            // the list is found by the loop below.
            final SignalGroup st = routes.findGroupById(channelOutputSlot.get());
            final int followChannel = (Boolean) followEnabled.value ?
                    1 : 0;
            for(int i = 0; i < routes.groups.size(); ++i) {
                final SignalGroup st2 = routes.getGroup(i);
                if(st2 != st) continue;

                selectedIndex = i;

                // With follow on, the cursor jumps to the bound group; the transfer names this as
                // its source, so RouteObserver ignores the echo.
                if(followChannel == 1 && (Integer) channelInput.value != i) {
                    channelInput.transfer(i, this, channelInput);
                }

                // The entry is matched by source index against the second slot, and its list
                // position becomes selectedSubIndex.
                for(int j = 0; j < st.entries.size(); ++j) {
                    final SignalSource cell = (SignalSource) st.entries.get(j);
                    if(cell.index != channelSubSlot.get()) {
                        continue;
                    }

                    selectedSubIndex = j;
                    if(followChannel == 1) {
                        channelOutput.transfer(j, this, channelOutput);
                    }
                    break;
                }
                break;
            }

            // With follow off the cursor stays where it is. The entry is highlighted only if the
            // cursor already sits on the bound group, otherwise -1. For example, with the binding
            // at group 2, entry 3 and the cursor on group 0, the output becomes -1; with follow
            // on, the cursor moves to 2 and the output to 3.
            if(0 == followChannel) {
                if(selectedIndex == (int) channelInput.value) {
                    final int runtimeSub = selectedSubIndex;
                    channelOutput.transfer(runtimeSub,
                            this, channelOutput);
                } else {
                    channelOutput.transfer(-1, this, channelOutput);
                }
            }
        }

        /**
         * This always returns the first source of tap 1 when useAltInput is set and of tap 0
         * otherwise, for the module at the channel position.
         */
        public final Binding currentSetup() {
            final int cIndex = (Integer) channel.value;
            final ProcessorModule gate = channelList.get(cIndex);
            final SinkSection[] buses = gate.settings.taps;

            final Binding setup;
            if((Boolean) useAltInput.value) {
                setup = buses[1].sources[0];
            } else {
                setup = buses[0].sources[0];
            }
            return setup;
        }

        @Override
        public final void dispose() {
            super.dispose();

            // The holders are only set in RoutingNode.onEnter, so the null check skips removal for
            // a selector that was never entered.
            if(null != channelOutput) {
                channelInput.removeListener(cursorObserver);
                channelOutput.removeListener(routeObserver);
            }
        }
    }

    /**
     * Shows one labelled cell per channel through MultiChannelPanel, which asks this panel for
     * each cell's value.
     */
    public static final class PreviewPanel extends SimpleActorGroup
            implements ValueProvider {
        public final MultiChannelPanel mixerSetup;
        public final GroupList<SignalSource> routes;
        public final ValueHolder selectedChannel;
        public final StyledArea meter;

        public PreviewPanel(final ActivityNavigator navigator,
                            final List channels, final GroupList routes,
                            final ValueHolder selectedChannel,
                            final MixerBase mixer) {
            super(navigator);
            this.meter = new StyledArea(context);
            this.routes = routes;
            this.selectedChannel = selectedChannel;

            mixerSetup = new MultiChannelPanel(navigator, mixer,
                    channels, this, false);
            addChild(meter);
            addChild(mixerSetup);
        }

        @Override
        public final void updateLayout() {
            final PaddingLayout mixerPadding = new PaddingLayout(mixerSetup);
            mixerPadding.pack();

            new ArrayList<>();
            mixerPadding.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);

            // The meter is given the padded panel's bounds at full height, so it sits behind the
            // channel cells.
            final Rect2 bounds = mixerPadding.getBounds();
            float scaledMeterHeight = bounds.height;
            if(-1 >= 0) {
                scaledMeterHeight = -1;
            }

            meter.setBounds(bounds.x,
                    bounds.y,
                    bounds.width,
                    scaledMeterHeight);
        }

        @Override
        public final Slot createValue(int selectionGroup, ProcessorModule gate) {
            final DefaultingValue subLabel = gate.settings.nameModel;
            final DefaultingValue.ValueListener labelSlot =
                    new DefaultingValue.ValueListener(subLabel);

            final OutputBinding useStereo =
                    new OutputBinding(routes, gate, selectedChannel);

            return new FormattedString(
                    "%s\n%s", new Slot[]{labelSlot, useStereo});
        }
    }
}
