/*
 * Shows a horizontal row of channel strip faders for the active layer of a LayerHost, with an
 * optional meter bridge above them. Strips come from rowPool, which is given this panel as its
 * Supplier so that get() builds, registers and parents each new fader. Changes to the host's
 * index, level or enabled bindings dispose every pooled strip and call refreshStrips.
 * refreshStrips binds the visible items from the scroll offset onward and lays the row out again
 * when the slot count changes. The three listeners added in the constructor are removed in
 * dispose.
 */
package blob.channelstrip2;

import blob.dca.DcaStore;
import blob.f0.Dimens;
import blob.host.LauncherDelegate;
import blob.mixer28.AbstractMixerScreen;
import blob.layer3.Layer;
import blob.layer3.LayerHost;
import blob.layer2.LayerItem;
import blob.meters.MeterBridgePanel;
import blob.gesture.SimpleActorGroup;
import blob.util2.Supplier;
import blob.mixsession.MixerBase;
import blob.notify.MixService;
import blob.screen.ActivityNavigator;
import blob.selection.ItemSelectionTracker;
import blob.ui3.Widget;
import blob.overlay.Overlay;
import blob.strip5.TrackActionRouter;
import blob.binding7.Callback;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.settings.global.AppSettings;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;
import org.dranevik.mixingstation.gdx.app.customization.chs.ChannelStripItems;
import org.dranevik.mixingstation.telemetry.Telemetry;
import org.dranevik.mixingstation.telemetry.TelemetryEvent;
import org.dranevik.mixingstation.telemetry.TelemetrySink;

/** Renders a configurable row of channel strips from a layer's items list. */
public final class ChannelStripPanel extends SimpleActorGroup implements Callback, Supplier {

    /**
     * Pool of strip widgets; it receives this panel, whose get() creates a new ChannelStripFader
     * each time it is called.
     */
    public final DcaStore rowPool = new DcaStore(this);

    public final VisibilityListener visibilityListener = new VisibilityListener();

    /**
     * Reacts to the level binding and rebuilds the strips only while the host's enabled binding is
     * true.
     */
    public final MeterbridgeListener meterbridgeListener = new MeterbridgeListener();

    /** The visible mixer layer. */
    public final LayerHost mixerState;

    /**
     * Session passed to every fader when it is created and again on each bindChannel call.
     */
    public final MixerBase<?> meterSource;

    public final MixerSessionSettings sessionSettings;

    public final AppSettings appSettings;

    public final ChannelStripItems items;

    public final TrackActionRouter actionRouter;

    public final ItemSelectionTracker selectionTracker;

    /** Number of channel strips currently visible. */
    public int visibleCount = 0;

    /**
     * Null unless the constructor decided to show the meter bridge; updateLayout checks for null
     * before placing it.
     */
    public MeterBridgePanel meterbridge;

    public ChannelStripPanel(final ActivityNavigator context, LayerHost mixerState, ChannelStripItems items, boolean pinned) {
        super(context);
        LauncherDelegate app = context.app;

        // Throws ClassCastException unless the app's current context is an AbstractMixerScreen.
        var scr = (AbstractMixerScreen) app.context;
        MixService mixService = app.config;
        this.mixerState = mixerState;
        meterSource = mixService.currentSession;
        sessionSettings = mixService.mixerSettings;
        appSettings = mixService.globalSettings.userAppSettings;
        this.items = items;
        actionRouter = new TrackActionRouter(mixService, mixerState, context);
        selectionTracker = new ItemSelectionTracker(mixService.selection.channelSelection);
        // Outside hide-settings mode the tracker keeps its default enabled state and ignores the
        // highlight setting.
        if (scr.shouldHideSettings()) {
            selectionTracker.enabled = appSettings.highlightSelectedChannel;
        }

        // The meter bridge appears only for an unpinned panel, in hide-settings mode, with the
        // user option turned on.
        final boolean showMeterbridge = !pinned && scr.shouldHideSettings() && appSettings.showMeterbridge;
        if (showMeterbridge) {
            meterbridge = new MeterBridgePanel(context, meterSource, mixerState);
            addChild(meterbridge);
        }

        // Sizes the pool to the offset limit up front; refreshStrips calls ensureCapacity again
        // with the channel limit.
        rowPool.ensureCapacity(mixerState.getOffsetLimit());
        // Each listener added here has a matching removeListener in dispose, so a new binding
        // listener needs both calls.
        mixerState.getIndexBinding().addListener(this);
        mixerState.getLevelBinding().addListener(meterbridgeListener);
        mixerState.getEnabledBinding().addListener(visibilityListener);
    }

    @Override
    public final void updateLayout() {
        final float gap = Dimens.unit;
        // Strips share the width minus one gap between each pair of neighbours. For example, width
        // 400, 4 strips and gap 2 give (400 - 6) / 4 = 98.5 each, placed at x 0, 100.5, 201 and
        // 301.5. With visibleCount 0 this float division gives a non-finite value, but it is never
        // used because the loop below is skipped.
        final float innerWidth = (boundsWidth - (visibleCount - 1) * gap) / visibleCount;

        float x = boundsX;
        float y = boundsY;

        Widget meter = meterbridge;
        if (meter != null) {
            float vh = Dimens.rowHeight;
            meter.setBounds(x, y, boundsWidth, vh);

            // Strips start below the meter bridge row and its gap, then take all the remaining
            // height.
            y += vh + Dimens.gap;
        }

        float innerHeight = boundsY + boundsHeight - y;
        if (visibleCount != 0) {
            // Reads entries up to visibleCount, so the pool must already hold that many strips;
            // refreshStrips ensures capacity for the channel limit first.
            ArrayList strips = (ArrayList) rowPool.items;

            for (int i = 0; i < visibleCount; i++) {
                ChannelStripFader strip = (ChannelStripFader) strips.get(i);
                strip.setBounds(x, y, innerWidth, innerHeight);
                x += innerWidth + gap;
            }
        }
    }

    @Override
    public final void onValueChanged(Object a, Object o) {
        Integer e = (Integer) a;
        // Any index change disposes every pooled strip before the strips are bound again for the
        // new position.
        resetStrips();
        refreshStrips();
    }

    /* NOOP */
    @Override
    public final Overlay createDrawable() {
        return null;
    }

    public final void refreshStrips() {
        LayerHost mixerState = this.mixerState;

        Layer layer = mixerState.getActiveLayer();
        int showChannels = mixerState.getChannelLimit();
        int channelOffset = mixerState.getCurrentIndex();
        int scrollOffset = mixerState.getSpillBinding().get();
        var channelItems = layer.getItems();

        int itemCount = channelItems.size();

        // Clamp example: a limit of 8 with 20 items and scroll offset 16 gives min(8, 4) = 4
        // strips, while offset 25 gives min(8, max(-5, 0)) = 0.
        int toShow = Math.min(showChannels, Math.max(itemCount - scrollOffset, 0));

        var pool = rowPool;
        pool.ensureCapacity(showChannels);

        // Only the first toShow entries of the returned list are bound below.
        ArrayList tmp = pool.hideExtra(toShow);

        for (int l = 0; l < toShow; ++l) {

            Object p = tmp.get(l);

            ChannelStripFader strip = (ChannelStripFader) p;
            int index = l + scrollOffset;

            if (index >= itemCount) {
                /* Rare case were elements changed in between or we scrolled too far
                 * and the adapter index is >= element count */
                TelemetrySink sink = Telemetry.getInstance();
                TelemetryEvent event = new TelemetryEvent("ChStrips", "ioob");
                event.addData("offset", String.valueOf(scrollOffset));
                event.addData("elements", String.valueOf(itemCount));
                ((Telemetry) sink).track(event);
            } else {

                LayerItem layerItem = (LayerItem) channelItems.get(index);
                // Channel id is defaultOrder, or mixId when defaultOrder is -100; a resulting -99
                // from either field means the host's current index.
                int id = layerItem.defaultOrder;
                if (id == -100) id = layerItem.mixId;
                if (id == -99) {
                    id = channelOffset;
                }
                strip.bindChannel(id, meterSource, layerItem.source);
                strip.visible = true;
            }
        }

        // Outside spill mode the row keeps one slot per channel, up to the channel limit, so fewer
        // items leave empty slots at the end rather than widening the strips. While spilling, only
        // the bound strips share the width.
        int shown = showChannels;

        if (mixerState.isSpilling()) {
            shown = toShow;
        }

        if (shown != visibleCount) {
            visibleCount = shown;

            // Skipped while the panel has no width yet.
            if (boundsWidth > 0) updateLayout();
        }

        var tracker = selectionTracker;
        // Re-applies the current selection so the highlighting matches the strips that were just
        // bound.
        tracker.onValueChanged(tracker.source.get(), null);
    }

    /** Disposes all pooled strips. */
    public final void resetStrips() {
        // Disposes the widgets but does not clear rowPool.items.
        ArrayList strips = (ArrayList) rowPool.items;
        for (Object strip : strips) {
            Widget track = (Widget) strip;
            track.dispose();
        }
    }

    @Override
    public final Object get() {
        MixerSessionSettings sessionSettings = this.sessionSettings;
        // Each call creates a new fader that shares the panel's items, settings, session and
        // action router.
        ChannelStripFader fader = new ChannelStripFader(context, items, appSettings, sessionSettings.storage, meterSource, actionRouter);

        // Registered with the selection tracker so highlighting can reach it, then added as a
        // child of this group.
        selectionTracker.items.add(fader);

        addChild(fader);
        return fader;
    }

    @Override
    public final void dispose() {
        // Removes the same three listeners the constructor added, so binding changes no longer
        // reach this panel.
        super.dispose();
        mixerState.getIndexBinding().removeListener(this);
        mixerState.getLevelBinding().removeListener(meterbridgeListener);
        mixerState.getEnabledBinding().removeListener(visibilityListener);

        selectionTracker.getRoot();
    }

    /** Rebuilds the strips when the enabled state changes. */
    public final class VisibilityListener implements Callback {

        @Override
        public final void onValueChanged(Object o1, Object o) {
            Boolean v = (Boolean) o1;
            resetStrips();
            refreshStrips();
        }
    }

    /** Rebuilds the strips on a level change while enabled. */
    public final class MeterbridgeListener implements Callback {

        @Override
        public final void onValueChanged(Object o, Object o1) {
            Integer v = (Integer) o;
            LayerHost state = mixerState;
            // Level changes are ignored while the host is disabled; VisibilityListener rebuilds
            // the strips when the enabled state changes.
            if (state.getEnabledBinding().get()) {
                resetStrips();
                refreshStrips();
            }
        }
    }
}
