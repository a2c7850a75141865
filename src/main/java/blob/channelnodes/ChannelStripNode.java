/*
 * Places a channel strip on a layout. createWidget picks the strip items, using the preset stored
 * on the layout host when stripSetting names one that exists and the service defaults otherwise,
 * builds a ChannelStripFader, and wraps it with a selection tracker in a ChannelStripPage. The
 * page rebinds its fader whenever its followed strip's value changes or the page is refreshed, and
 * hides itself while no route is bound. stripSetting is saved and restored under chStripSetting
 * and is chosen through the Preset field of the settings panel.
 */
package blob.channelnodes;

import blob.actions.ActionDescriptor;
import blob.queue.Deferred;
import blob.queue.StepCallback;
import blob.channel.SofFollowChannel;
import blob.channelstrip2.ChannelStripFader;
import blob.ju.MixerConnection;
import blob.devson.DevsonObject;
import blob.form.FieldSpec;
import blob.form.FormGroup;
import blob.form.FormGroupList;
import blob.geom.Vec2;
import blob.labels2.ItemLabels;
import blob.mixer9.Element;
import blob.mixer9.ItemList;
import blob.mixer9.PanelControl;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.e4.ObservingInfo;
import blob.layout2.ChannelStripPresetPage;
import blob.strip5.TrackActionRouter;
import blob.screen.ActivityNavigator;
import blob.selection.ItemSelectionTracker;
import blob.notify.MixService;
import blob.f0.Dimens;
import blob.ui3.Widget;

import org.dranevik.mixingstation.core.settings.global.AppSettings;
import org.dranevik.mixingstation.gdx.app.customization.chs.ChannelStripItems;

public final class ChannelStripNode extends Element {

    /**
     * Page around the fader that tracks whether a channel is bound; routed gates visibility. strip
     * stays null until it is assigned from outside the constructor, and the value-change handler
     * reads it without a check.
     */
    public static final class ChannelStripPage extends PanelControl<ChannelStripFader, Element> {

        public final MixerBase<?> channel;
        public final ItemSelectionTracker sendMenu;
        public SofFollowChannel strip;
        public boolean routed;

        public ChannelStripPage(ActivityNavigator host, ChannelStripNode node,
                                ChannelStripFader fader, MixerBase mixer,
                                ItemSelectionTracker tracker)
        {
            super(host, node, fader);
            channel = mixer;
            sendMenu = tracker;
        }

        @Override
        public final Deferred<Void> startLoad()
        {
            Deferred<Void> promise = super.startLoad();
            // The step-6 callback is added to the promise returned by the base load, and that same
            // promise goes back to the caller.
            promise.addListener(new StepCallback(6, this));
            return promise;
        }

        @Override
        public final void onValueChanged(Object source, int i, boolean editing)
        {
            // Rebinds from scratch: the old binding is disposed first, so a strip whose route is
            // now null ends up unbound and hidden rather than still showing its previous channel.
            SofFollowChannel strip = this.strip;
            ProcessorModule route = strip.route;
            int index = strip.getIndex();
            delegate.dispose();
            if (route == null)
            {
                routed = false;
                updateVisibility();
                return;
            }
            // The strip's index and route go to the fader together with the page's mixer; the send
            // menu then re-announces its source's current selection, with null as the second
            // argument.
            delegate.bindChannel(index, channel, route);
            sendMenu.onSelectionChanged(sendMenu.source.get(), null);
            // routed must be set before updateVisibility, because the setVisible override below
            // combines every request with it.
            routed = true;
            updateVisibility();
        }

        @Override
        public final void onTrigger()
        {
        }

        @Override
        public final void onActiveChanged(boolean changed)
        {
            // A refresh rebinds from scratch, the same as a value change; the first one comes
            // before the load's StepCallback hands the page its strip, and binds nothing.
            if (strip != null) onValueChanged(this, 0, false);
        }

        @Override
        public final void getRoot()
        {
            super.getRoot();
            // The send menu's root is handled after the page's own root.
            sendMenu.getRoot();
        }

        // Only shown while a channel is bound
        @Override
        public final void setVisible(boolean visible)
        {
            super.setVisible(visible && routed);
        }
    }

    /**
     * itemList leads to the layout whose host holds the named strip presets; a null stripSetting
     * means the service defaults are used.
     */
    public final ItemList itemList;
    public String stripSetting;

    public ChannelStripNode(ItemLabels labels, ItemList itemList)
    {
        super(labels);
        stripSetting = null;
        this.itemList = itemList;
        label = "";
        slots.add(new ActionDescriptor("main", "Channel", 1, new int[]{0}, new int[]{1}, false));
    }

    @Override
    public final PanelControl<?,?> createWidget(ActivityNavigator host, boolean editing, Object profile)
    {
        // Requires the owner to be a MixService, otherwise the cast throws.
        var channelModel = (MixService)this.host;
        // Session, storage connection and user settings all come from the same service, so the
        // fader is built against the session that is current now.
        MixerBase model = channelModel.currentSession;
        MixerConnection connection = channelModel.mixerSettings.storage;
        ChannelStripItems items;
        AppSettings settings = channelModel.globalSettings.userAppSettings;
        String setting = stripSetting;
        if (setting == null)
            items = channelModel.defaultItems;
        else
        {
            var store = itemList.getLayout().host;
            Object object = store.channelStripItems.get(setting);
            // A name with no entry in the layout host's preset map also falls back to the
            // defaults, so a stale name does not fail.
            items = object != null ? (ChannelStripItems)object : channelModel.defaultItems;
        }
        TrackActionRouter router = new TrackActionRouter(channelModel,
                channelModel.layerManager, host);
        ChannelStripFader fader = new ChannelStripFader(host, items, settings, connection, model, router);
        var config = channelModel.selection;
        // The tracker follows the service's channel selection and is enabled only when
        // highlightSelectedChannel is set in user settings; the fader is added to its items.
        var active = new ItemSelectionTracker(config.channelSelection);
        active.enabled = settings.highlightSelectedChannel;
        active.items.add(fader);
        ChannelStripPage page = new ChannelStripPage(host, this, fader, model, active);
        // In edit mode without a surface, preview the first channel
        if (editing && page.strip == null)
        {
            // Binds index -1 to the session's first channel; channels must be non-empty or the
            // array read throws.
            page.delegate.bindChannel(-1, page.channel, page.channel.channels[0]);
            // routed has to be true before setVisible(true), otherwise the override hides the page
            // anyway.
            page.routed = true;
            page.setVisible(true);
        }
        return page;
    }

    @Override
    public final Vec2[] getHandlePositions()
    {
        // One handle, one strip wide and five cells tall.
        return new Vec2[]{new Vec2(Dimens.stripWidth,
                Dimens.cellHeight * 5)};
    }

    @Override
    public final Vec2 getMinSize()
    {
        // Size limits: at least a fifth of a cell wide and half a cell tall, at most four strips
        // wide, with a fixed height cap of 10000.
        return new Vec2(Dimens.cellWidth * 0.2f, Dimens.cellHeight * 0.5f);
    }

    @Override
    public final Vec2 getMaxSize()
    {
        return new Vec2(Dimens.stripWidth * 4, 10000.0f);
    }

    @Override
    public final void readProperties(int i, DevsonObject data)
    {
        super.readProperties(i, data);
        // A missing chStripSetting key reads back as null, which createWidget treats as the
        // defaults.
        stripSetting = data.getString("chStripSetting", null);
    }

    @Override
    public final DevsonObject writeProperties()
    {
        DevsonObject data = super.writeProperties();
        // Written under the same key readProperties reads, so the preset choice round-trips.
        data.putString("chStripSetting", stripSetting);
        return data;
    }

    @Override
    public final FormGroupList createSettingsPanel(ObservingInfo info)
    {
        FormGroupList groups = new FormGroupList();
        FormGroup layout = new FormGroup("Layout");
        // Two groups: the shared layout fields, then a Channel Strip group with a single Preset
        // field.
        addEditorFields(layout, info, false);
        groups.add(layout);
        FormGroup stripGroup = new FormGroup("Channel Strip");
        ChannelStripLayoutItem presetItem = new ChannelStripLayoutItem(info);
        presetItem.title = "Preset";
        stripGroup.addField(presetItem);
        groups.add(stripGroup);
        return groups;
    }

    /**
     * Form field whose widget is a preset page filled from the ObservingInfo given at
     * construction; hasBinding reports true.
     */
    public static final class ChannelStripLayoutItem extends FieldSpec<Object>
    {
        public final ObservingInfo host;

        public ChannelStripLayoutItem(ObservingInfo host)
        {
            this.host = host;
        }

        @Override
        public final boolean hasBinding()
        {
            return true;
        }

        @Override
        public final Widget createWidget(ActivityNavigator host)
        {
            var page = new ChannelStripPresetPage(host);
            // this.host is the ObservingInfo field, not the ActivityNavigator parameter of the
            // same name.
            page.refreshPresets(this.host);
            return page;
        }
    }

}
