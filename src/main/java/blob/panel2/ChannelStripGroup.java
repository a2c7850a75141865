/*
 * Shows the sends of one source as a row of ChannelStrip widgets, paged by a column of segment
 * buttons. setSources stores the send holders and groups them into counted routes. When the
 * fitting strip count changes, updateLayout re-splits those routes into segments, and
 * rebuildStrips binds the strips of the selected segment. selectedIndex is shared with the
 * StripPool buttons, and this group listens to it to rebuild on a new choice. updateStates gathers
 * section visibility over the visible strips and pairs linked strips, so that one wide volume
 * control covers two strips.
 */
package blob.panel2;

import blob.d5.Holder;
import blob.mixsession.MixerBase;
import blob.processor.ProcessorFactory;
import blob.strip5.ContextMenuButton;
import blob.strip5.SoloButton;
import blob.f0.Dimens;
import blob.module.ProcessorModule;
import blob.notify.MixService;
import blob.util2.Supplier;
import blob.dca.DcaStore;
import blob.mixer28.AbstractMixerScreen;
import blob.layer3.Segment;
import blob.pref.ValueHolder;
import blob.mixer14.LayoutPanel;
import static blob.mixer15.ChannelStrip.buildSendGroups;
import blob.mixer15.SendTrack;
import blob.host.LauncherDelegate;
import blob.gesture.SimpleActorGroup;
import blob.gesture.StateListener;
import blob.mixer20.Bus;
import blob.mixer20.Bus.CountedRoute;
import blob.sendtap.GlobalSendTap.SendTapHandler;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;
import blob.render2.BatchRenderer;
import blob.binding4.IntEqualityBinding;
import blob.fader2.ChannelView.Settings2;
import blob.layout4.BorderLayout;
import blob.layout4.ExpandLayout;
import blob.binding7.Callback;

import java.util.ArrayList;
import java.util.Iterator;

import org.dranevik.mixingstation.core.settings.global.AppSettings;

/// Row of channel strips for the sends of the current source, split into selectable segments.
public final class ChannelStripGroup
        extends SimpleActorGroup
        implements StateListener, Supplier, Callback {
    public final blob.strip5.TrackActionRouter stripBuilder;
    /**
     * Index of the selected segment; shared with the pool buttons through pool.selection, and
     * listened to by this group.
     */
    public final ValueHolder selectedIndex;
    public final AppSettings settings;
    public final ProcessorFactory factory;
    /**
     * This group is the store's supplier, so its get() creates each ChannelStrip that the store
     * hands out.
     */
    public final DcaStore strips = new DcaStore(this);
    /**
     * Settings handed to the factory for every strip; the only value copied from the user settings
     * is the fader's double-tap action.
     */
    public final Settings2 doubleTapMode;
    public final StripPool pool = new StripPool(this.context);
    public ProcessorModule source;
    public Holder<SendTrack>[] sources;
    public MixerBase<?> sourceModel;
    public boolean autoSize = true;
    public SendTapHandler sendRouter;
    /**
     * The segment whose routes are shown; null when selectedIndex is past the last segment.
     */
    public Segment<CountedRoute<Bus>> selected;
    /**
     * The strip count of the last layout; 0 after setSources, which forces the segment rebuild.
     */
    public int visibleCount;

    public ChannelStripGroup(ActivityNavigator navigator) {
        super(navigator);
        this.selectedIndex = new ValueHolder<>(0);
        this.selectedIndex.addListener(this);
        LauncherDelegate launcher = navigator.app;
        AbstractMixerScreen screen = (AbstractMixerScreen) launcher.context;
        MixService service = launcher.config;
        this.settings = service.globalSettings.userAppSettings;
        this.factory = screen.engine;
        this.stripBuilder = new blob.strip5.TrackActionRouter(service, service.layerManager, navigator);
        this.doubleTapMode = new Settings2();
        this.doubleTapMode.kind = 0;
        this.doubleTapMode.command = this.settings.getChannelStrip().getFaderSettings().doubleTapAction;
        this.doubleTapMode.hasAux2 = false;
        this.doubleTapMode.hasAux1 = false;
        this.doubleTapMode.hasEq = false;
        this.doubleTapMode.linked = false;
        this.doubleTapMode.stereo = false;
        this.addChild(this.pool);
    }

    @Override
    public final void updateLayout() {
        float targetWidth;
        int targetCount;

        Holder<SendTrack>[] sources = this.sources;
        // Nothing is laid out until setSources has run.
        if (sources == null) {
            return;
        }
        if (this.autoSize) {
            // Example with BASE_SIZE 100 and width 1000: autoCount is 10 and is rounded down to a
            // multiple of 4, giving 8. With 12 sources it stays 8. With 5 sources, targetWidth is
            // min(200, 250), which is 200, so the count becomes 5.
            int autoCount = Math.max(4, Math.round(this.boundsWidth / Dimens.BASE_SIZE));
            targetCount = autoCount - autoCount % 4;
            if (this.sources.length < targetCount) {
                targetWidth = Math.min(this.boundsWidth / (float) this.sources.length, Dimens.BASE_SIZE * 2.5f);
                targetCount = Math.round(this.boundsWidth / targetWidth);
            }
            targetCount = Math.max(4, targetCount);
        } else {
            // Without autoSize, every source gets a strip, with at least 4.
            targetCount = Math.max(4, this.sources.length);
        }
        StripPool pool = this.pool;
        // targetCount is always at least 4, so the 0 set by setSources always forces this rebuild.
        if (this.visibleCount != targetCount) {
            this.visibleCount = targetCount;
            DcaStore container = pool.dcaStore;
            ArrayList items = (ArrayList) container.items;
            int numItems = items.size();
            // The old segment buttons are unbound before they are rebound to new indices.
            for (int i = 0; i < numItems; ++i) {
                ((SoloButton) items.get(i)).getRoot();
            }
            Segment.SegmentBuilder builder = new Segment.SegmentBuilder();
            // merged is set when the total route count from setSources fits in targetCount.
            if (pool.count <= targetCount) {
                builder.merged = true;
            }
            pool.cachedStrips = builder.split(targetCount, pool.freeStrips);
            numItems = pool.cachedStrips.size();
            ArrayList availableContainers = container.hideExtra(numItems);
            for (int i = 0; i < numItems; ++i) {
                SoloButton button = (SoloButton) availableContainers.get(i);
                // Each segment button is on while the shared selection equals its index.
                button.bindState(new IntEqualityBinding(i, pool.selection));
                button.setText(((Segment) pool.cachedStrips.get(i)).label);
                button.setVisible(true);
            }
            pool.reset();
            int selectionIndex = (Integer) this.selectedIndex.value;
            // A stored index past the new segment count leaves selected null; rebuildStrips then
            // resets the index to 0.
            Segment newSelected = selectionIndex >= pool.cachedStrips.size()
                    ? null
                    : (Segment) pool.cachedStrips.get(selectionIndex);
            this.selected = newSelected;
            this.rebuildStrips();
        }
        float margin = Dimens.GAP;
        float f = this.boundsWidth;
        // Strips are sized for at least 6 slots once each slot would be wider than BASE_SIZE. For
        // example, width 1000, 5 strips and BASE_SIZE 100 give 200 per slot, so 6 slots of (1000 -
        // 6 * GAP) / 6 each.
        int numVisible = this.boundsWidth / (float) targetCount > Dimens.BASE_SIZE ? Math.max(6, targetCount) : targetCount;
        float width = (f - margin * (float) numVisible) / (float) numVisible;
        ExpandLayout horizontalLayout = new ExpandLayout(margin, 0);
        // The store may hold more strips than fit; only the first targetCount are laid out.
        int numStrips = Math.min(targetCount, ((ArrayList) this.strips.items).size());
        for (int i = 0; i < numStrips; ++i) {
            Widget strip = ((ArrayList<Widget>) this.strips.items).get(i);
            strip.setPosition(width, this.boundsHeight);
            horizontalLayout.addChild(strip);
        }
        BorderLayout root = new BorderLayout(margin);
        horizontalLayout.asLayout();
        root.centerChild = horizontalLayout;
        StripPool controlLayout = this.pool;
        controlLayout.position.x = Dimens.SPACING;
        // The segment buttons show only when there is more than one segment.
        controlLayout.visible = controlLayout.cachedStrips.size() > 1;
        // With a send router, the router and the pool share a side panel whose width comes from
        // the pool's metrics, even when the pool is hidden.
        if (this.sendRouter != null) {
            BorderLayout sidePanel = new BorderLayout(margin);
            sidePanel.leftChild = this.sendRouter;
            sidePanel.centerChild = controlLayout;
            sidePanel.preferredSize.x = controlLayout.getMetrics().x;
            root.rightChild = sidePanel;
        } else if (controlLayout.visible) {
            root.rightChild = controlLayout;
        }
        root.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
    }

    @Override
    public final void onValueChanged(Object newValue, Object previousValue) {
        int selectedIndex;
        // selected is updated before any other check, so it follows every index change, including
        // the reset that rebuildStrips makes.
        this.selected = (selectedIndex = ((Integer) newValue).intValue()) >= this.pool.cachedStrips.size() ? null : (Segment) this.pool.cachedStrips.get(selectedIndex);
        // A change whose previous value is this group itself only updates selected; rebuildStrips
        // passes this group to transfer when it resets the selection.
        if (previousValue != this) {
            DcaStore container = this.strips;
            int oldCount = ((ArrayList) container.items).size();
            this.rebuildStrips();
            // The layout is redone only when the rebuild added strips and the group already has a
            // width; fewer strips keep the current layout.
            if (oldCount < ((ArrayList) container.items).size() && this.boundsWidth > 0.0f) {
                this.updateLayout();
            }
        }
    }

    public final void setSources(MixerBase<?> sourceModel, ProcessorModule processorModule, Holder<SendTrack>[] holders) {
        this.sourceModel = sourceModel;
        this.source = processorModule;
        this.sources = holders;
        SendTapHandler sendRouter = this.sendRouter;
        if (sendRouter != null) {
            // The router is told about the new source before the routes are regrouped.
            sendRouter.onRouteChanged(processorModule, sourceModel);
        }
        ArrayList routeBuilder = buildSendGroups(holders, sourceModel);
        StripPool pool = this.pool;
        pool.freeStrips = routeBuilder;
        pool.selection = this.selectedIndex;
        // pool.count is the sum of the route counts, which updateLayout compares with targetCount
        // to decide merged.
        pool.count = 0;
        for (Object route : routeBuilder) {
            pool.count += ((CountedRoute) route).count;
        }
        this.visibleCount = 0;
        // With no holders the whole row is hidden; rebuildStrips also returns early in that case.
        this.visible = holders.length > 0;
    }

    public final void rebuildStrips() {
        DcaStore container = this.strips;
        ArrayList items = (ArrayList) container.items;
        int itemCount = items.size();
        // Every strip is unbound first, which removes its tap listener, before any strip is bound
        // to a new send.
        for (int i = 0; i < itemCount; ++i) {
            ChannelStrip strip = (ChannelStrip) items.get(i);
            strip.getRoot();
        }
        if (this.sources.length == 0) {
            return;
        }
        if (this.selected == null) {
            this.selectedIndex.transfer(0, this, this.selectedIndex);
        }
        // The strip list is asked for no more strips than the segment holds or than fit on screen.
        ArrayList items2 = container.hideExtra(Math.min(this.selected.count(), this.visibleCount));
        int stripIndex = 0;
        Iterator<CountedRoute<Bus>> iterator = this.selected.parts.iterator();
        while (iterator.hasNext()) {
            CountedRoute part = iterator.next();
            for (int i = 0; i < part.count; ++i) {
                ChannelStrip strip = (ChannelStrip) items2.get(stripIndex);
                strip.group = this;
                // The send row is the sum of the part's two index fields plus the offset in the
                // part; for example, firstIndex 4, lastIndex 0 and count 3 give rows 4, 5 and 6.
                int row = part.lastIndex + i + part.firstIndex;
                // Rows past the end of the holders hide the strip instead of binding it.
                if (row >= this.sources.length) {
                    strip.visible = false;
                } else {
                    Holder group = this.sources[row];
                    ProcessorModule source = this.source;
                    MixerBase<?> model = this.sourceModel;
                    strip.sourceModel = model;
                    strip.source = source;
                    // The model's channel for this send may be null; updateSignals then hides the
                    // fader and the meter.
                    strip.currentSource = model.getChannelOf((SendTrack) group.getValue());
                    strip.channel = (SendTrack) group.getValue();
                    blob.binding7.Slot<Integer> tap = strip.channel.tap;
                    if (tap != null) {
                        tap.addListener(strip.modeListener);
                    }
                    // setVisible comes after source is set, because it ignores a request to show
                    // while source is null.
                    strip.updateSignals();
                    strip.setVisible(true);
                }
                ++stripIndex;
            }
        }
        // Section flags are recomputed once all strips in the segment are bound.
        this.updateStates();
    }

    /// Recomputes which sections the strips show and which linked strip gets the wide volume control.
    public final void updateStates() {
        DcaStore container = this.strips;
        ArrayList items = (ArrayList) container.items;
        int itemCount = items.size();
        int volumeCount = 0;
        boolean showInputs = false;
        boolean showOutputs = false;
        boolean showSends = false;
        for (int n = 0; n < itemCount; ++n) {
            Object center = items.get(n);
            ChannelStrip channelStrip = (ChannelStrip) center;
            // Hidden strips neither set flags nor take part in pairing, so a linked pair is formed
            // from visible strips only.
            if (!channelStrip.visible) continue;
            blob.layout.SourceListView control = channelStrip.volumeControl;
            // dirty and highlighted are cleared on every pass; only the pairing below sets them
            // again.
            control.dirty = false;
            channelStrip.highlighted = false;
            if (control.delegate.isVisible()) {
                ProcessorModule source = channelStrip.currentSource;
                // A strip counts as linked when its current source has a link that is enabled and
                // its channel state is active.
                boolean bl = source != null && source.link != null && source.channelState.active && source.link.enabled.get().booleanValue();
                if (bl) {
                    // Consecutive linked strips alternate: with A, B, C and D all linked, A and C
                    // are highlighted, while B and D hide their controls under the widened ones.
                    if (volumeCount == 0) {
                        channelStrip.highlighted = true;
                        boolean hasLinkedChannel = true;
                        volumeCount = hasLinkedChannel ? 1 : 0;
                    } else {
                        control.dirty = true;
                        if (control.visible) {
                            control.setVisible(false);
                        }
                        boolean hasLinkedChannel = false;
                        volumeCount = hasLinkedChannel ? 1 : 0;
                    }
                } else {
                    boolean hasLinkedChannel = false;
                    // Any strip that is not linked resets the pairing, so the next linked strip
                    // starts a new pair.
                    volumeCount = hasLinkedChannel ? 1 : 0;
                }
            } else {
                boolean hasLinkedChannel = false;
                volumeCount = hasLinkedChannel ? 1 : 0;
            }
            if (control.delegate.isVisible()) {
                showSends = true;
            }
            if (channelStrip.panControl.visible) {
                showInputs = true;
            }
            if (channelStrip.meterSlot.delegate.isVisible()) {
                showOutputs = true;
            }
        }
        // The flags are applied to every strip, hidden ones included, so each strip matches when
        // shown again.
        for (int i = 0; i < itemCount; ++i) {
            ChannelStrip channelStrip = (ChannelStrip) items.get(i);
            channelStrip.setSectionFlags(showInputs, showOutputs, showSends);
        }
    }

    @Override
    public final void onStateChanged(boolean state) {
        this.updateStates();
    }

    @Override
    public final Object get() {
        MixerBase<?> model = this.sourceModel;
        blob.strip5.TrackActionRouter router = this.stripBuilder;
        Settings2 signalTap = this.doubleTapMode;
        ChannelStrip channelStrip = this.factory.createChannelStrip(model, router, this.settings, this.context, signalTap);
        this.addChild(channelStrip);
        return channelStrip;
    }

    @Override
    public final void render(BatchRenderer renderer, float parentAlpha) {
        super.render(renderer, parentAlpha);

        DcaStore container = this.strips;
        ArrayList items = (ArrayList) container.items;
        int itemCount = items.size();
        // The volume controls are drawn after the inherited render, so a widened control lies over
        // its neighbor strip.
        for (int i = 0; i < itemCount; ++i) {
            ChannelStrip strip = (ChannelStrip) items.get(i);
            strip.drawVolume(renderer, parentAlpha);
        }
    }

    /// Column of buttons for picking the visible segment.
    public static final class StripPool
            extends LayoutPanel
            implements Supplier {
        /**
         * The segments from the last split; their indices are the values of selection.
         */
        public ArrayList cachedStrips;
        /**
         * The counted routes from setSources, which updateLayout splits into segments.
         */
        public ArrayList freeStrips;
        public ValueHolder selection;
        public int count;
        /**
         * This pool is the store's supplier, so its get() creates the segment buttons.
         */
        public final DcaStore dcaStore = new DcaStore(this);

        public StripPool(ActivityNavigator navigator) {
            super(navigator);
        }

        @Override
        public final Object get() {
            ContextMenuButton menuButton = new SoloButton(this.context, "");
            menuButton.textLabel.alignMode = 2;
            this.addWidget(menuButton);
            return menuButton;
        }
    }
}
