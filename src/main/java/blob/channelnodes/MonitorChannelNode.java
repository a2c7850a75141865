/*
 * Hosts a channel-strip item built by a ChsItemFactory. createWidget asks the factory for a
 * component wired to the current session, the user settings and a track action router, and wraps
 * it in a MonitorChannelPage. On each apply the page resolves its target through the session using
 * the layer host's current index, and any change of that index marks the current setting as stale.
 * The factory's extra config is stored under ext, merged back on read and followed by onAttach.
 */
package blob.channelnodes;

import blob.actions.ActionDescriptor;
import blob.channelstrip.ChsItemComponent;
import blob.channelstrip.ChsItemFactory;
import blob.ju.MixerConnection;
import blob.devson.DevsonObject;
import blob.uy.AbstractEffectEditor;
import blob.form.FormGroupList;
import blob.geom.Vec2;
import blob.host.LauncherDelegate;
import blob.labels2.ItemLabels;
import blob.layer3.LayerHost;
import blob.layer3.LayerManager;
import blob.mixer9.Element;
import blob.mixer9.PanelControl;
import blob.mixer28.AbstractMixerScreen;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.notify.MixService;
import blob.e4.ObservingInfo;
import blob.mixer19.ParameterBase;
import blob.strip5.TrackActionRouter;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.ui3.Widget;

import org.dranevik.mixingstation.core.settings.global.AppSettings;

public final class MonitorChannelNode extends Element {

    public MonitorChannelNode(ItemLabels labels, ChsItemFactory<?> factory)
    {
        super(labels);
        this.monitor = factory;
        slots.add(new ActionDescriptor("main", "Channel", 1, new int[]{0}, new int[]{1}, false));
    }

    @Override
    public final PanelControl<?, ?> createWidget(ActivityNavigator host, boolean editing, Object profile)
    {
        LauncherDelegate meterView = host.app;
        var screen = (AbstractMixerScreen)meterView.context;
        MixService service = meterView.config;
        AppSettings settings = service.globalSettings.userAppSettings;
        MixerBase model = service.currentSession;
        LayerManager layers = service.layerManager;
        TrackActionRouter router = new TrackActionRouter(service, layers, host);
        ChsItemComponent<?> component = monitor.createComponent(host, settings, model, router);
        // The page receives the negation of this flag: e.g. a valid connection with sofMixMute off
        // makes isMixMuted true, so the page's mixMuted is false; it is true only when the
        // connection is not valid and sofMixMute is off.
        boolean mixMuted = isMixMuted(model.mixerState, settings);
        return new MonitorChannelPage<>(host, this, component, model, layers, !mixMuted);
    }

    private static boolean isMixMuted(MixerConnection mixerConnection, AppSettings appSettings)
    {
        return mixerConnection.valid || appSettings.sofMixMute;
    }

    /**
     * Editor whose content is the component's config; lastVersion holds the layer index seen at
     * the last check and starts at 0.
     */
    public static final class MonitorChannelPage<T extends Widget> extends AbstractEffectEditor<T>
    {
        public final ChsItemComponent<T> monitorNode;
        public final LayerHost meter;
        public final boolean mixMuted;
        public int lastVersion;

        public MonitorChannelPage(ActivityNavigator host, MonitorChannelNode node,
                                  ChsItemComponent<T> mixStrip, MixerBase model,
                                  LayerHost layerHost, boolean mixMuted)
        {
            super(host, node, mixStrip.config, model);
            monitorNode = mixStrip;
            meter = layerHost;
            this.mixMuted = mixMuted;
        }

        @Override
        public final void applyChanges()
        {
            // Resolves the parameter to show from the editor's setting, the last seen layer index
            // and the mute flag, with true as the last argument, then hands setting, parameter,
            // index and mixer to the component.
            ProcessorModule source = setting;
            int version = lastVersion;
            boolean mixMuted = this.mixMuted;
            MixerBase<?> mixer = parameterSet;
            ParameterBase base = mixer.resolveTarget(source, version, mixMuted, true);
            monitorNode.update(source, base, lastVersion, mixer);
        }

        // A changed layer index forces a refresh
        @Override
        public final boolean isCurrentSetting(ProcessorModule setting)
        {
            // The new index is stored before returning false, so the next call with the same index
            // defers to the base check; e.g. a switch from layer 0 to 2 gives one false, then the
            // base result again.
            int index = meter.getCurrentIndex();
            if (lastVersion != index)
            {
                lastVersion = index;
                return false;
            }
            return super.isCurrentSetting(setting);
        }
    }

    /**
     * The factory's config.extra map is the per-node state that readProperties and writeProperties
     * persist.
     */
    public final ChsItemFactory<?> monitor;

    @Override
    public final void readProperties(int i, DevsonObject data)
    {
        super.readProperties(i, data);
        var monitor = this.monitor;
        // A missing ext reads as an empty object; the read values are merged into the extra map
        // with putAll, and onAttach runs after the merge so the factory sees them.
        DevsonObject extra = data.getObjectOrEmpty("ext");
        monitor.config.extra.putAll(extra);
        monitor.onAttach();
    }

    @Override
    public final Vec2[] getHandlePositions()
    {
        return new Vec2[]{new Vec2(Dimens.cellWidth, Dimens.cellHeight)};
    }

    @Override
    public final DevsonObject writeProperties()
    {
        DevsonObject data = super.writeProperties();
        // Writes the extra map under ext, the key readProperties reads.
        data.putObject(monitor.config.extra, "ext");
        return data;
    }

    @Override
    public final FormGroupList createSettingsPanel(ObservingInfo info)
    {
        FormGroupList groups = new FormGroupList();
        // The settings consist only of the factory's header info groups.
        groups.addAll(monitor.createHeaderInfo());
        return groups;
    }

}
