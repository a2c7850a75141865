/*
 * Builds the mixer configuration screen, which shows a stereo strip panel beside a bus section
 * where the group and mix counts are chosen and applied. onCreate reads the gain, cm and bm
 * controls from the mixer document into cached properties and binds the two count lists to
 * labelled bands. It then builds one RouteGroup per bus, whose slots are bit flags in a shared
 * mask. The strips are built by a mode 0 DeferredTask run through a BlockingTask, after which the
 * config becomes the navigator overlay. ChannelPanel and StripList lay out the strips, and
 * ChannelStrip and StereoStrip bind mono channels or channel pairs to a toggle button.
 */
package blob.mixer29;

import blob.gesture.ActorGroup;
import blob.gesture.SimpleActorGroup;
import blob.mixer28.AbstractMixerScreen;
import blob.shapes.StyledArea;
import blob.binding4.ArithmeticBinding;
import blob.binding4.BitFlagProperty;
import blob.binding4.CachedValueProperty;
import blob.remote2.ActionCallbacks;
import blob.f0.Dimens;
import blob.config.Config2;
import blob.content.ContentLayout;
import blob.strip5.SoloButton;
import blob.routing.DispatchAdapter;
import blob.sections.Section;
import blob.textlabel.TextLabel;
import blob.layout4.AlignLayout;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.listeners.IntListener;
import blob.controls5.BaseListView;
import blob.uihints.AndroidMeterView;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.d5.Holder;
import blob.ui.PanelLayout;
import blob.mixer20.Bus;
import blob.screen.ActivityNavigator;
import blob.scroll.ScrollPane;
import blob.scroll.VerticalScrollPane;
import blob.binding7.Slot;
import blob.surface.ChannelControls;
import blob.surface.PaflFactory;
import blob.timing2.BlockingTask;
import blob.pref.ValueHolder;
import blob.overlay.Overlay;
import blob.ui3.Widget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class MixerScreen extends Config2 {
    /**
     * Stays null until onCreate assigns it, which is why onDestroy checks it first.
     */
    public MixerConfig config;

    @Override public final void onCreate() {
        navigator.setSubtitle("Mixer Setup");
        navigator.setTitle("Mixer Config");

        MixerConfig mixerConfig = new MixerConfig(navigator);
        config = mixerConfig;

        MixerBase<?> mixer = this.mixer;
        // The child container keyed "bc" is treated as ChannelControls; its gain, cm and bm
        // controls back the group, stereo and mix cached properties.
        ChannelControls mixerState = (ChannelControls)mixer.document.findChildContainer("bc");
        mixerConfig.groupParam = new CachedValueProperty<>(mixerState.gainControl);
        // Labels cover counts 0 through 12, and only the count 1 is singular, so the lists read "0
        // Groups", "1 Group", "2 Groups" and "0 Mixes", "1 Mix", "2 Mixes".
        Holder[] groupLabels = new Holder[13];
        Holder[] mixLabels = new Holder[13];
        for (int i = 0; i < 13; i ++) {
            String suffix = i != 1 ? "s" : "";
            groupLabels[i] = Holder.of(i + " Group" + suffix);
            suffix = i != 1 ? "es" : "";
            mixLabels[i] = Holder.of(i + " Mix" + suffix);
        }
        mixerConfig.groupCount.bindSourceWithBands(mixerConfig.groupParam, groupLabels);
        // Mix count options follow the remaining of the 12 shared slots
        ArithmeticBinding.ReverseSubtractBinding remaining = new ArithmeticBinding.ReverseSubtractBinding(12, mixerConfig.groupParam);
        // With groupParam at 5, the mix list is driven by 12 - 5 = 7, so it shows "7 Mixes".
        mixerConfig.mixCount.bindSourceWithBands(remaining, mixLabels);
        mixerConfig.stereoParam = new CachedValueProperty<>(mixerState.cmControl);

        ArrayList<RouteGroup> list = new ArrayList();
        // The group bus gets its own counter and stereoParam as its mask, so its bits start at 0
        // regardless of the other buses.
        list.add(new RouteGroup(mixer.model.groupBus, mixerConfig.stereoParam, new AtomicInteger(0), true, mixer));
        // This counter is shared by the mix, FX send and main groups, so their usable channels
        // take consecutive bits of mixParam. For example, four enabled mix channels take bits 0 to
        // 3, and the first enabled FX send channel takes bit 4.
        AtomicInteger counter = new AtomicInteger(0);
        mixerConfig.mixParam = new CachedValueProperty<>(mixerState.bmControl);
        list.add(new RouteGroup(mixer.model.mixBus, mixerConfig.mixParam, counter, false, mixer));
        list.add(new RouteGroup(mixer.model.fxSendBus, mixerConfig.mixParam, counter, false, mixer));
        // The main bus is wrapped in a new Bus whose count is set to 3, so the main group gets
        // three slots.
        Bus main = new Bus(mixer.model.mainBus);
        main.count = 3;
        list.add(new RouteGroup(main, mixerConfig.mixParam, counter, false, mixer));

        // The mode 0 DeferredTask calls buildStrips on the stereo panel with these four groups,
        // and this happens before the config is set as the overlay.
        new BlockingTask(new DeferredTask(mixerConfig, list, mixer, 0)).runAndWait();

        navigator.setOverlay(config);
    }

    @Override public final void onDestroy() {
        // getRoot is called only when onCreate has set config, and its result is discarded.
        ActorGroup group = config;
        if (group != null) {
            group.getRoot();
        }
    }

    public MixerScreen(AndroidMeterView view, int id) {
        super(view, id);
    }

    /**
     * Content layout holding the stereo ChannelPanel and a Bus Config section that contains the
     * group count list, the mix count list and an Apply button.
     */
    public static final class MixerConfig extends ContentLayout {
        public final Section busConfig;
        public final ChannelPanel stereoConfig;

        public final BaseListView groupCount;
        public final BaseListView mixCount;
        public CachedValueProperty<Integer> stereoParam, mixParam, groupParam;

        public MixerConfig(ActivityNavigator navigator) {
            super(navigator);

            busConfig = new Section(navigator, "Bus Config", 2);
            groupCount = new BaseListView(navigator, "Group Count");
            mixCount = new BaseListView(navigator, "Mix Count");

            // The panel's own Apply button reports through a DispatchAdapter built with code 14
            // and this config.
            stereoConfig = new ChannelPanel(navigator, "Stereo Config", "Stereo",
                    new DispatchAdapter(14, this));

            AbstractMixerScreen screen = navigator.app.context;
            this.layout.setTabs(screen.engine.getMeterSpecs());

            busConfig.addChild(groupCount);
            busConfig.addChild(mixCount);

            SoloButton applyButton = new SoloButton(navigator, "Apply");
            busConfig.addChild(applyButton);

            addChild(stereoConfig);
            addChild(busConfig);

            // The section's Apply button reports through ActionCallbacks built with code 9 and
            // this config, which is separate from the stereo panel's listener.
            applyButton.inputListener = new ActionCallbacks(9, this);
        }

        @Override
        public final void arrange(float x, float y, float width, float height) {
            // Every arrange call builds a fresh BorderLayout, with the stereo panel in the centre
            // and the bus section on the right.
            BorderLayout layout = new BorderLayout(Dimens.GAP);
            layout.centerChild = this.stereoConfig;
            layout.rightChild = this.busConfig;
            layout.setBounds(x, y, width, height);
        }
    }

    /**
     * Panel made of a title label, a StripList, an Apply button wired to the given listener, and
     * two StyledArea trims.
     */
    public static final class ChannelPanel extends SimpleActorGroup {
        public final StripList stripPanel;
        public final TextLabel stereoFader;

        public final SoloButton applyButton;
        public final StyledArea lowerTrim, upperTrim;

        public ChannelPanel(ActivityNavigator navigator, String mixerTitle,
                            String stripTitle, IntListener callback) {
            super(navigator);

            lowerTrim = new StyledArea(navigator);
            applyButton = new SoloButton(navigator, "Apply");
            upperTrim = new StyledArea(navigator);

            stereoFader = new TextLabel(navigator, mixerTitle);
            stripPanel = new StripList(navigator, stripTitle);
            applyButton.inputListener = callback;
            addChild(lowerTrim);
            addChild(stereoFader);
            addChild(applyButton);
            addChild(upperTrim);
            addChild(stripPanel);
        }

        @Override
        public final void updateLayout() {
            // Rebuilds the whole layout tree on each call. The strip list is padded by GAP and
            // split with upperTrim to form the centre of a border, and the Apply button row sits
            // at the bottom of that border. The border is then padded, split with lowerTrim, and
            // placed under the optional label in a root column.
            BorderLayout border = new BorderLayout(Dimens.GAP);
            ArrayList inner = new ArrayList();
            float padding = Dimens.GAP;
            inner.add(stripPanel);
            ColumnLayout stripColumn = new ColumnLayout(0.0F, 2);
            stripColumn.alignment = 1;
            stripColumn.fill = 0;

            PaddingLayout stripPadding;
            stripPadding = new PaddingLayout((Overlay)inner.get(0));
            stripPadding.setPadding(padding);
            stripPadding.asLayout();
            stripColumn.addChild(new SplitLayout(stripPadding, this.upperTrim));
            stripColumn.asLayout();
            float stripWidth = stripColumn.preferredSize.x;
            border.centerChild = stripColumn;
            padding = Dimens.GAP;
            ColumnLayout buttonRow = new ColumnLayout(padding, 0);
            SoloButton button = this.applyButton;
            buttonRow.addChild(new AlignLayout(button));
            buttonRow.asLayout();
            border.bottomChild = buttonRow;
            ArrayList outer = new ArrayList();
            padding = Dimens.GAP;
            outer.add(border);
            ColumnLayout root = new ColumnLayout(0.0F, 0);
            root.alignment = 2;
            root.fill = 0;
            TextLabel label = this.stereoFader;
            // The label row is added only when stereoFader is non-null, and its bottom padding is
            // zeroed before it is laid out.
            if(label != null) {
                PaddingLayout labelLayout = PaflFactory.createFader(label, 0.0F);
                labelLayout.bottom = 0.0F;
                labelLayout.asLayout();
                root.addChild(labelLayout);
            }

            Overlay borderContent = (Overlay)outer.get(0);
            PaddingLayout borderPadding = new PaddingLayout(borderContent);
            borderPadding.setPadding(padding);
            borderPadding.asLayout();
            root.addChild(new SplitLayout(borderPadding, this.lowerTrim));
            root.asLayout();
            float rootWidth = root.preferredSize.x;
            // The root column takes this panel's full bounds.
            root.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
        }

        /**
         * Each group gets a PanelLayout titled with its bus label. The panel is added to the strip
         * list and its body to the scroll pane. Then one strip is created per slot (a StereoStrip
         * for stereo groups, otherwise a ChannelStrip) and bound with the slot's index.
         */
        public final void buildStrips(List<RouteGroup> groups, MixerBase<?> mixer) {
            ArrayList stripList = stripPanel.stripList;
            String buttonTitle = stripPanel.title;
            ScrollPane scrollPane = stripPanel.header;
            ActivityNavigator task = stripPanel.context;

            for (RouteGroup group: groups) {
                Bus route = group.route;
                List<Slot<Boolean>> slots = group.slots;
                PanelLayout panel = new PanelLayout(task, route.label, false);
                // Panels use four times the standard gap as padding.
                panel.padding = Dimens.GAP * 4.0f;
                stripList.add(panel);
                scrollPane.addChild(panel.body);

                for (int i = 0; i < slots.size(); i ++) {
                    ChannelStrip strip;
                    if (group.stereo) {
                        strip = new StereoStrip(task, buttonTitle);
                    } else {
                        strip = new ChannelStrip(task, buttonTitle);
                    }

                    strip.processStrip(group.route, i, mixer, slots.get(i));
                    // A ChannelStrip hides itself when its channel is disabled, so such a slot
                    // adds nothing to the panel or the scroll pane.
                    if (strip.visible) {
                        panel.addChild(strip);
                        scrollPane.addChild(strip);
                    }
                }
            }
        }
    }

    /**
     * Keeps the panel widgets in stripList and has a vertical scroll pane as its only child.
     */
    public static final class StripList extends ActorGroup<Widget> {
        public final String title;
        public final VerticalScrollPane header;
        public final ArrayList stripList;

        public StripList(ActivityNavigator navigator, String title) {
            super(navigator);

            header = new VerticalScrollPane(navigator);
            stripList = new ArrayList();
            this.title = title;
            addChild(header);
        }

        @Override
        public final void updateLayout() {
            float top = this.boundsY;
            ArrayList strips = this.stripList;

            // Stack the strip panels vertically with unbounded height
            Widget strip;
            // top starts at boundsY and grows by each panel's measured height plus GAP once that
            // panel is placed. For example, with panels 100 and 60 high and a GAP of 8, they land
            // at boundsY and boundsY + 108.
            for(Iterator iterator = strips.iterator(); iterator.hasNext(); top += strip.getMetrics().y + Dimens.GAP) {
                strip = (Widget)iterator.next();
                strip.setBounds(this.boundsX, top, this.boundsWidth, Integer.MAX_VALUE);
            }

            float x = this.boundsX;
            float y = this.boundsY;
            float width = this.boundsWidth;
            float height = this.boundsHeight;
            // The scroll pane then covers the list's whole bounds.
            header.setBounds(x, y, width, height);
        }
    }

    /**
     * A bus together with one Boolean slot per strip position; buildStrips reads these slots in
     * order.
     */
    public static final class RouteGroup {
        public final Bus route;
        public final List<Slot<Boolean>> slots;
        public final boolean stereo;

        public RouteGroup(Bus route, Slot<Integer> mask, AtomicInteger bitCounter, boolean stereo, MixerBase<?> mixer) {
            this.route = route;
            this.stereo = stereo;
            List<Slot<Boolean>> slotList = new ArrayList();
            slots = slotList;
            List<ProcessorModule> channels;
            int count;
            // A stereo group has one slot per channel pair, so a bus count of 8 gives 4 slots.
            // Integer division drops the last channel of an odd count.
            if (stereo) {
                count = route.count / 2;
            } else {
                count = route.count;
            }

            channels = mixer.getChannelsOf(route);

            for(int i = 0; i < count; ++i) {
                // Stereo pairs take a bit without checking the channels. A disabled mono channel
                // gets a constant FALSE holder and uses no bit, so channels that are enabled,
                // disabled and enabled, with the counter at 2, get masks 4, FALSE and 8.
                if (stereo || channels.get(i).enabled) {
                    // Each usable channel takes the next bit of the shared mask
                    slotList.add(new BitFlagProperty(1 << bitCounter.getAndIncrement(), mask));
                } else {
                    slotList.add(new ValueHolder(Boolean.FALSE));
                }
            }

        }

        /**
         * Uses the given slot list as it is and always marks the group stereo.
         */
        public RouteGroup(Bus route, List slots) {
            this.route = route;
            this.slots = slots;
            this.stereo = true;
        }
    }

    /**
     * Strip for a channel pair, which adds a right channel controller beside the inherited left
     * one.
     */
    public static final class StereoStrip extends ChannelStrip {
        public final blob.strip5.ChannelStrip rightChannel;

        public StereoStrip(ActivityNavigator navigator, String title) {
            super(navigator, title);
            blob.strip5.ChannelStrip controller = new blob.strip5.ChannelStrip(context, null);
            this.rightChannel = controller;
            this.addChild(controller);
        }

        @Override
        public final Overlay createDrawable() {
            // Both channel controllers get an x position of half ITEM_SIZE and are placed in one
            // column with LARGE_GAP spacing, followed by the button.
            float width = Dimens.ITEM_SIZE * 0.5f;
            Widget left = this.leftChannel;
            left.position.x = width;
            Widget right = this.rightChannel;
            right.position.x = width;
            ColumnLayout layout = new ColumnLayout(Dimens.LARGE_GAP, 0);
            layout.addChild(left);
            layout.addChild(right);
            layout.addChild(this.controlButton);
            layout.asLayout();
            return layout;
        }

        @Override
        public final void processStrip(Bus route, int index, MixerBase<?> mixer, Slot<Boolean> slot) {
            // Slot index i maps to channels offset + 2i and offset + 2i + 1, so offset 4 with
            // index 1 binds channels 6 and 7. Unlike the mono strip, this one never hides itself
            // for a disabled channel.
            int pairIndex = index * 2;
            ProcessorModule[] channels = mixer.channels;
            int offset = route.offset;
            ProcessorModule left = channels[offset + pairIndex];
            ProcessorModule right = channels[offset + pairIndex + 1];
            this.leftChannel.bindTrack(left);
            this.rightChannel.bindTrack(right);
            this.controlButton.bindStateAndShow(slot, true);
        }
    }

    /**
     * Mono strip: one channel controller plus a SoloButton that is bound to the strip's slot.
     */
    public static class ChannelStrip extends SimpleActorGroup {
        public final blob.strip5.ChannelStrip leftChannel;
        public final SoloButton controlButton;

        public ChannelStrip(ActivityNavigator navigator, String title) {
            super(navigator);
            blob.strip5.ChannelStrip controller = new blob.strip5.ChannelStrip(context, null);
            this.leftChannel = controller;
            SoloButton button = new SoloButton(navigator, title);

            this.controlButton = button;
            this.addChild(controller);
            this.addChild(button);
        }

        @Override
        public Overlay createDrawable() {
            float width = Dimens.ITEM_SIZE * 0.5f;
            Widget left = this.leftChannel;
            left.position.x = width;
            ColumnLayout layout = new ColumnLayout(Dimens.GAP, 0);
            layout.addChild(left);
            layout.addChild(this.controlButton);
            layout.asLayout();
            return layout;
        }

        public void processStrip(Bus route, int index, MixerBase<?> mixer, Slot<Boolean> slot) {
            ProcessorModule channel = mixer.channels[route.offset + index];
            // The channel comes from mixer.channels at route.offset + index, so offset 2 with
            // index 3 reads channels[5]. A disabled channel leaves the strip unbound and hidden.
            if (!channel.enabled) {
                this.visible = false;
            } else {
                this.leftChannel.bindTrack(channel);
                this.controlButton.bindStateAndShow(slot, true);
            }
        }
    }
}
