/*
 * Adapts one delegate object to the host interfaces and also serves as a factory for layouts and
 * screens. Each method casts that single delegate to the type it needs. The LayerHost methods pass
 * calls straight through, and createLayout treats the delegate as a CustomLayoutManager.
 * createItem and getSelectedIndex treat it as an AndroidMeterView, resetAllGains as a MixerBase
 * and collectItems as a ProcessorModule, while the two slot getters return it as a
 * NullSafeDelegate. A wrapper therefore supports only the methods matching its delegate's runtime
 * type; the others fail with ClassCastException, and the module callbacks do nothing.
 */
package blob.gainmix;

import blob.binding7.EmptyBinding;
import blob.binding7.Slot;
import blob.channelactions.ActionPage;
import blob.channelactions.BannerItem;
import blob.channellink2.ChannelLinkEditor;
import blob.channellink2.ChannelLinksPage;
import blob.mixer25.AssignmentModule;
import blob.mixer25.AutomixScreen;
import blob.mixer25.ChannelModuleBase;
import blob.mixer25.CompressorModule;
import blob.mixer25.ConfigModule;
import blob.mixer25.GateModule;
import blob.mixer25.GeqModule;
import blob.mixer25.InsertModule;
import blob.mixer25.LimiterModule;
import blob.mixer25.MainModule;
import blob.mixer25.MbCompModule;
import blob.mixer25.MixerModule;
import blob.mixer25.MixerSetupModule;
import blob.mixer25.MonitorPage;
import blob.mixer25.OverviewModule;
import blob.mixer25.PeqModule;
import blob.mixer25.ScribbleStripPage;
import blob.mixer25.SendsModule;
import blob.mixer25.SigGenPanel;
import blob.mixer25.SofModule;
import blob.mixer25.TalkbackPanel;
import blob.jv.ConnectScreen;
import blob.jv.PasswordPage;
import blob.jv.ReconnectScreen;
import blob.jv.SyncScreen;
import blob.devson.DevsonException;
import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.license3.AccountLicensesPage;
import blob.groupsetup.DcaGroupControl;
import blob.groupsetup.MuteGroupControl;
import blob.layers.LayerEditorPanel;
import blob.layers.LayersOverviewPage;
import blob.layers.SendSetupPage;
import blob.layer3.BaseLayer;
import blob.layer3.ChangeListener;
import blob.layer3.Layer;
import blob.layer3.LayerHost;
import blob.layer3.SpillLayer;
import blob.layouts.ChannelStripPresetScreen;
import blob.layouts.CustomLayoutScreen;
import blob.layouts.CustomUiEditorScreen;
import blob.layouts.LayoutEditorScreen;
import blob.layouts.LayoutsScreen;
import blob.mixer20.ChannelList;
import blob.mainmenu.MainMenuScreen;
import blob.menu3.MenuEntry;
import blob.transport2.TransportSource;
import blob.meters3.ChannelMetersPage;
import blob.meters3.DashboardPage;
import blob.meters3.FeedbackPage;
import blob.meters3.IoMetersPage;
import blob.meters3.RtaPage;
import blob.midi3.DeviceControlsPage;
import blob.midi3.MidiControlPage;
import blob.midi3.MidiDevicesPage;
import blob.midi3.MidiMonitorPage;
import blob.mixer.ModuleFactory;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.handlers.DataFactory;
import blob.binding4.NullSafeDelegate;
import blob.orientation.AbstractScreen;
import blob.orientation.DefaultScreen;
import blob.ply.PlyPanel;
import blob.fxracks.EffectRackPage;
import blob.fxracks.EffectRacksPage;
import blob.remote2.RemoteConnectPage;
import blob.rfdevices.RfDevicePanel;
import blob.rfdevices.RfDevicesPage;
import blob.routing18.InputRoutingPage;
import blob.routing18.OutputRoutingPage;
import blob.scenes.ChannelSafesSection;
import blob.scenes.CueListScene;
import blob.scenes.OfflineScenesScreen;
import blob.scenes.ParamSafesSection;
import blob.scenes.SceneListScreen;
import blob.b8.RoundRobinSelector;
import blob.send.ChannelSend;
import blob.notify.MixService;
import blob.settings.AppLinkScreen;
import blob.settings.ChannelStripScreen;
import blob.settings.GeneralSettingsScreen;
import blob.settings.IpTestPage;
import blob.settings.MeteringSettingsScreen;
import blob.settings.MixerPage;
import blob.settings.NicListPage;
import blob.settings.SettingsPanel;
import blob.settings.SettingsScreen2;
import blob.screens.ChannelScreen;
import blob.screens.LayoutScreen;
import blob.superrack.SuperRackPlugin;
import blob.superrack.SuperRackPlugin2;
import blob.layouts3.ChannelLayout;
import blob.layouts3.LayoutFactory;
import blob.layouts3.MixerStripLayout;
import blob.layouts3.SplitLayout;
import blob.layouts3.StripLayout;
import blob.util2.StringUtils;
import blob.themeeditor.LayoutThemeEditor;
import blob.themeeditor.ThemeFileEditor;
import blob.timer.TimerControl;
import blob.uihints.AndroidMeterView;
import blob.usbplayer3.UsbPlayerPage;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.gdx.activities.autoeq.ActivityAutoEq;
import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayout;
import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayoutManager;

public class ViewModelWrapper implements ReGainHost, LayerHost {
    /**
     * Set once by a constructor and never replaced; its runtime type decides which methods can run
     * without a ClassCastException.
     */
    public final Object delegate;

    // Without a delegate, wraps a binding that starts out false
    public ViewModelWrapper() {
        delegate = NullSafeDelegate.of(new EmptyBinding<>(Boolean.FALSE));
    }

    /**
     * There is no null check: with a null delegate the LayerHost forwarding methods throw
     * NullPointerException, while getEnabledSlot and getBypassSlot simply return null.
     */
    public ViewModelWrapper(Object delegate) {
        this.delegate = delegate;
    }

    /**
     * Overwrites the level field with -120 whatever it held before, and does nothing for a null
     * send, so callers can pass buses or slots that may be absent.
     */
    public static void silence(ChannelSend send) {
        if (send != null) {
            send.level = -120.0f;
        }
    }

    /**
     * Like every LayerHost method below, this passes its arguments to the delegate and returns the
     * result unchanged; nothing is cached, checked or converted here.
     */
    @Override
    public void applyValue(Object param1) {
        ((LayerHost) this.delegate).applyValue(param1);
    }
/**
 * Builds a new CustomLayout from one of five templates and returns it. The delegate must be a
 * CustomLayoutManager, whose context is handed to each template builder. Ids 0 to 4 are known; any
 * other id returns null after the layout object and its settings were already created.
 */
public CustomLayout createLayout(final int templateId) {
        final CustomLayoutManager manager = (CustomLayoutManager) this.delegate;
        // A fresh random UUID is made on every call, so two layouts from the same template still
        // differ in it. The id set two lines below depends only on templateId, so it repeats for
        // the same template.
        final CustomLayout layout = new CustomLayout(manager, StringUtils.randomUuid(), "-");
        layout.settings.templateId = templateId;
        layout.id = DataFactory.concatWithNumber(templateId, "t-");

        try {
            // Each known template hands the layout to a different builder that fills it in; the
            // builders for 1 and 4 also take a boolean, true and false respectively.
            switch (templateId) {
            case 0:
                final LayoutFactory layoutFactory = new LayoutFactory(manager.context);
                layoutFactory.configure(layout);
                break;
            case 1:
                final MixerStripLayout layout2 = new MixerStripLayout(manager.context, true);
                layout2.applyLayout(layout);
                break;
            case 2:
                final ChannelLayout layout3 = new ChannelLayout(manager.context);
                layout3.applyLayout(layout);
                break;
            case 3:
                final SplitLayout layout4 = new SplitLayout(manager.context);
                layout4.applyLayout(layout);
                break;
            case 4:
                final StripLayout layout5 = new StripLayout(manager.context, false);
                layout5.applyLayout(layout);
                break;
            default:
                return null;
            }
            return layout;
        }
        catch (DevsonException ex) {
            ModuleFactory.rethrow(ex);
            return null;
        }
    }

    /**
     * Index i goes to the delegate as is; any range check is the delegate's.
     */
    @Override
    public Layer getLayer(final int i) {
        return ((LayerHost) this.delegate).getLayer(i);
    }

    @Override
    public void addListener(final ChangeListener changeListener) {
        ((LayerHost) this.delegate).addListener(changeListener);
    }

    /**
     * The boolean is passed on untouched; what it selects is decided by the delegate.
     */
    @Override
    public int countLayers(final boolean b) {
        return ((LayerHost) this.delegate).countLayers(b);
    }

    @Override
    public int getMaxChannels() {
        return ((LayerHost) this.delegate).getMaxChannels();
    }

    /**
     * Ignores both the character and the delegate and always gives an empty string.
     */
    public String getLabelSuffix(final char c) {
        return "";
    }

    /**
     * Passes n through; the limit applied is entirely the delegate's.
     */
    @Override
    public int limitChannels(final int n) {
        return ((LayerHost) this.delegate).limitChannels(n);
    }

    @Override
    public void applyMixValue(final Object obj) {
        ((LayerHost) this.delegate).applyMixValue(obj);
    }

    @Override
    public int getOffset(final int n) {
        return ((LayerHost) this.delegate).getOffset(n);
    }

    @Override
    public List getMixers() {
        return ((LayerHost) this.delegate).getMixers();
    }

    /**
     * Index of the currently selected channel, used by createItem to open channel screens on it.
     * It reads the delegate's config as an AndroidMeterView and takes the selection's value as a
     * ProcessorModule.
     */
    public int getSelectedIndex() {
        final MixService session = ((AndroidMeterView) this.delegate).config;
        if (session != null) {
            final ProcessorModule processorModule = (ProcessorModule) session.selection.channelSelection.value;
            // No config or no selected channel both give 0, which callers cannot tell apart from a
            // selected channel whose initialIndex is 0.
            if (processorModule != null) {
                return processorModule.channelState.initialIndex;
            }
        }
        return 0;
    }

    /**
     * Fixed at one column; the delegate is not consulted.
     */
    public int getColumnCount() {
        return 1;
    }

    /**
     * The delegate must be a ProcessorModule; its bindings receive a new empty list together with
     * this wrapper.
     */
    public void collectItems() {
        ArrayList items = new ArrayList();
        ((ProcessorModule) this.delegate).bindings.set(items, this);
    }

    // Pulls every send of the mixer down to -120 dB
    public void resetAllGains() {
        // Walks three groups in turn: the input, send, output and return buses of each channel;
        // the params and defaults of every effect module; and the channels of each meter source.
        final MixerBase<?> mixer = (MixerBase<?>) this.delegate;
        for (final ProcessorModule module : mixer.channels) {
            silence(module.inputBus);
            silence(module.sendBus);
            silence(module.outputBus);
            silence(module.returnBus);
        }
        // A mixer without an effect rack skips this group; the rack's modules and each module's
        // lists must not be null.
        final EffectRack effects = mixer.effects;
        if (effects != null) {
            for (final EffectModule effectModule : effects.modules) {
                for (final ChannelSend channelSend : effectModule.params) {
                    silence(channelSend);
                }
                for (final ChannelSend channelSend2 : effectModule.defaults) {
                    silence(channelSend2);
                }
            }
        }
        // The meters array itself must not be null, but a source whose getChannels returns null is
        // skipped.
        final TransportSource[] meters = mixer.meters;
        int i = 0;

        while (i < meters.length) {
            final ChannelSend[] channels = meters[i].getChannels();
            if (channels != null) {
                int j = 0;
                while (j < channels.length) {
                    silence(channels[j]);
                    ++j;
                }
            }

            ++i;
        }
    }

    /**
     * Returns the delegate itself, the same object getBypassSlot returns, so enabled and bypass
     * share one slot and a write to either is seen through both.
     */
    @Override
    public Slot getEnabledSlot() {
        return (NullSafeDelegate) this.delegate;
    }

    @Override
    public Slot getLevelBinding() {
        return ((LayerHost) this.delegate).getLevelBinding();
    }

    @Override
    public Slot getSpillBinding() {
        return ((LayerHost) this.delegate).getSpillBinding();
    }

    @Override
    public int getChannelLimit() {
        return ((LayerHost) this.delegate).getChannelLimit();
    }

    @Override
    public void reset() {
        ((LayerHost) this.delegate).reset();
    }

    @Override
    public List getRoutes() {
        return ((LayerHost) this.delegate).getRoutes();
    }

    @Override
    public List getLayers() {
        return ((LayerHost) this.delegate).getLayers();
    }

    @Override
    public SpillLayer getSpill() {
        return ((LayerHost) this.delegate).getSpill();
    }

    @Override
    public BaseLayer getDefaultLayer() {
        return ((LayerHost) this.delegate).getDefaultLayer();
    }

    @Override
    public Slot getEnabledBinding() {
        return ((LayerHost) this.delegate).getEnabledBinding();
    }

    @Override
    public Slot getGainBinding() {
        return ((LayerHost) this.delegate).getGainBinding();
    }

    @Override
    public RoundRobinSelector getModel() {
        return ((LayerHost) this.delegate).getModel();
    }

    /**
     * Returns the same object as getEnabledSlot.
     */
    @Override
    public Slot getBypassSlot() {
        return (NullSafeDelegate) this.delegate;
    }

    @Override
    public Slot getIndexBinding() {
        return ((LayerHost) this.delegate).getIndexBinding();
    }

    @Override
    public int getCurrentIndex() {
        return ((LayerHost) this.delegate).getCurrentIndex();
    }

    @Override
    public List buildSegments(final ArrayList list, final ChannelList list2) {
        return ((LayerHost) this.delegate).buildSegments(list, list2);
    }

    @Override
    public void refreshItem(final ProcessorModule m) {
        ((LayerHost) this.delegate).refreshItem(m);
    }

    @Override
    public Slot getOffsetBinding(final int n) {
        return ((LayerHost) this.delegate).getOffsetBinding(n);
    }

    /**
     * Spill mode is set on the delegate, and isSpilling reads it back from there, so this wrapper
     * keeps no spill state.
     */
    @Override
    public void setAutoSpill(final boolean autoSpill) {
        ((LayerHost) this.delegate).setAutoSpill(autoSpill);
    }

    @Override
    public boolean isSpilling() {
        return ((LayerHost) this.delegate).isSpilling();
    }
    // Builds the screen registered under the given id, or null for unknown ids
    public AbstractScreen createItem(final int n) {
        final AndroidMeterView androidMeterView = (AndroidMeterView) this.delegate;
        // Only cases 6 and Integer.MIN_VALUE assign item and break; every other known case returns
        // straight away.
        final AbstractScreen item;
        switch (n) {
        case 1:
            return new MainMenuScreen(androidMeterView);
        case 3:
            return new ConnectScreen(androidMeterView, null);
        case 4:
            final ReconnectScreen reconnectScreen = new ReconnectScreen(androidMeterView, 4);
            // Only ids 4, 6 and Integer.MIN_VALUE set lockMode here, each to its own value; every
            // other screen keeps what its constructor gives.
            reconnectScreen.lockMode = 17;
            return reconnectScreen;
        case 5:
            return new SyncScreen(androidMeterView, 5, null);
        case 6:
            item = new MixerModule(androidMeterView, 6);
            item.lockMode = 8;
            break;
        case 7:
            final ChannelMetersPage channelMetersPage = new ChannelMetersPage(androidMeterView, 7);
            channelMetersPage.mode = 0;
            return channelMetersPage;
        case 8: {
            // Channel screens open on the channel selected at creation. Ids 8 and 24 set
            // selectedIndex on the field after construction, while 9 to 12, 14, 40, 68, 72 and 85
            // pass it to the constructor along with their id.
            final int selectedIndex = this.getSelectedIndex();
            final ChannelModuleBase overviewModule = new OverviewModule(androidMeterView, 8);
            overviewModule.selectedIndex = selectedIndex;
            return overviewModule;
        }
        case 9:
            return new ConfigModule(androidMeterView, 9, this.getSelectedIndex());
        case 10:
            return new GateModule(androidMeterView, 10, this.getSelectedIndex());
        case 11:
            return new PeqModule(androidMeterView, 11, this.getSelectedIndex());
        case 12:
            return new CompressorModule(androidMeterView, 12, this.getSelectedIndex());
        case 13:
            // SendsModule, and AssignmentModule for 69, take the selected index but no id
            // argument, unlike most screens.
            return new SendsModule(androidMeterView, this.getSelectedIndex());
        case 14:
            return new MainModule(androidMeterView, 14, this.getSelectedIndex());
        case 15:
            return new GeneralSettingsScreen(androidMeterView, 15);
        case 16:
            return new MixerPage(androidMeterView, 16);
        case 17:
            return new ChannelStripScreen(androidMeterView, 17);
        case 18:
            return new SettingsPanel(androidMeterView);
        case 19:
            return new LayersOverviewPage(androidMeterView);
        case 20:
            // LayerEditorPanel is given 0 here rather than its id 20.
            return new LayerEditorPanel(androidMeterView, 0);
        case 21:
            return new PasswordPage(androidMeterView, 21);
        case 22:
            return new SendSetupPage(androidMeterView);
        case 23:
            return new RtaPage(androidMeterView, 23);
        case 24: {
            final int selectedIndex2 = this.getSelectedIndex();
            final ChannelModuleBase scribbleStripPage = new ScribbleStripPage(androidMeterView, 24);
            scribbleStripPage.selectedIndex = selectedIndex2;
            return scribbleStripPage;
        }
        case 25:
            return new EffectRacksPage(androidMeterView);
        case 26:
            return new EffectRackPage(androidMeterView);
        case 27:
            return new MuteGroupControl(androidMeterView, 27);
        case 28:
            return new DcaGroupControl(androidMeterView, 28);
        case 29:
            return new InputRoutingPage(androidMeterView, 29);
        case 30:
            return new CustomLayoutScreen(androidMeterView, 30);
        case 31:
            return new LayoutsScreen(androidMeterView);
        case 32:
            return new LayoutEditorScreen(androidMeterView);
        case 33:
            return new CustomUiEditorScreen(androidMeterView, null);
        case 34:
            return new ActionPage(androidMeterView, null);
        case 35:
            return new OfflineScenesScreen(androidMeterView);
        case 36:
            return new DeviceControlsPage(androidMeterView, null);
        case 37:
            return new MidiControlPage(androidMeterView, null, 0);
        case 38:
            return new DashboardPage(androidMeterView, 38);
        case 39:
            return new FeedbackPage(androidMeterView);
        case 40:
            return new GeqModule(androidMeterView, 40, this.getSelectedIndex());
        case 42: {
            final MidiDevicesPage midiDevicesPage = new MidiDevicesPage(androidMeterView, 42);

            // The MIDI devices page is given two menu entries, "Device Setup" with index 0 and
            // "Delete" with index 1.
            midiDevicesPage.ioPorts = new MenuEntry[] { new MenuEntry("Device Setup", 0, 0, "gear"), new MenuEntry("Delete", 1, 0, "trash")};
            return midiDevicesPage;
        }
        case 43:
            return new NicListPage(androidMeterView, 43);
        case 44:
            return new SettingsScreen2(androidMeterView, 44);
        case 46:
            return new ChannelScreen(androidMeterView, 46);
        case 47:
            final ActivityAutoEq activityAutoEq = new ActivityAutoEq(androidMeterView, 47);

            // Each AutoEq screen gets a fresh Params object and mode 0, so no settings from an
            // earlier instance carry over.
            activityAutoEq.params = new ActivityAutoEq.Params();
            activityAutoEq.mode = 0;
            return activityAutoEq;
        case 50:
            return new MeteringSettingsScreen(androidMeterView, 50);
        case 51:
            return new IoMetersPage(androidMeterView);
        case 52:
            return new SofModule(androidMeterView, 52);
        case 54:
            return new IpTestPage(androidMeterView);
        case 56:
            return new AppLinkScreen(androidMeterView, 56);
        case 57:
            return new SceneListScreen(androidMeterView, 57);
        case 58:
            return new ParamSafesSection(androidMeterView, 58);
        case 59:
            return new ChannelSafesSection(androidMeterView, 59);
        case 60:
            return new ThemeFileEditor(androidMeterView);
        case 61:
            return new SigGenPanel(androidMeterView, 61);
        case 62:
            return new ChannelLinksPage(androidMeterView, 62);
        case 63: {
            final ChannelLinkEditor channelLinkEditor = new ChannelLinkEditor(androidMeterView, 63);

            // channelIndex is overwritten with -1 after construction, replacing whatever the
            // constructor set.
            channelLinkEditor.channelIndex = -1;
            return channelLinkEditor;
        }
        case 64:
            return new OutputRoutingPage(androidMeterView, 64);
        case 65:
            return new MonitorPage(androidMeterView);
        case 66:
            // The id is passed as n instead of a literal; in this branch it is always 66.
            return new AccountLicensesPage(androidMeterView, n);
        case 67:
            return new PlyPanel(androidMeterView);
        case 68:
            return new InsertModule(androidMeterView, 68, this.getSelectedIndex());
        case 69:
            return new AssignmentModule(androidMeterView, this.getSelectedIndex());
        case 70:
            return new MidiMonitorPage(androidMeterView, 70);
        case 71:
            return new AutomixScreen(androidMeterView, 71);
        case 72:
            return new LimiterModule(androidMeterView, 72, this.getSelectedIndex());
        case 73:
            return new TalkbackPanel(androidMeterView, 73);
        case 74: {
            final ChannelStripPresetScreen channelStripPresetScreen = new ChannelStripPresetScreen(androidMeterView, 74);
            // presetUuid is cleared to null before the screen is returned.
            channelStripPresetScreen.presetUuid = null;
            return channelStripPresetScreen;
        }
        case 75:
            return new MixerSetupModule(androidMeterView);
        case 76:
            return new LayoutThemeEditor(androidMeterView, 76);
        case 77:
            return new RemoteConnectPage(androidMeterView);
        case 78:
            return new RfDevicePanel(androidMeterView, 78);
        case 79:
            return new CueListScene(androidMeterView, 79);
        case 80:
            return new RfDevicesPage(androidMeterView, 80);
        case 81:
            return new BannerItem(androidMeterView, 81);
        case 82:
            return new TimerControl(androidMeterView, 82);
        case 83:
            final SuperRackPlugin2 superRackPlugin = new SuperRackPlugin2(androidMeterView, 83);

            // Id 83 builds SuperRackPlugin2 with racksEnabled turned off, while 84 builds
            // SuperRackPlugin with no field changes.
            superRackPlugin.racksEnabled = false;
            return superRackPlugin;
        case 84:
            return new SuperRackPlugin(androidMeterView, 84);
        case 85:
            return new MbCompModule(androidMeterView, 85, this.getSelectedIndex());
        case 201:
            return new UsbPlayerPage(androidMeterView, 201);
        // The only negative ids handled are -5 and Integer.MIN_VALUE; the latter is one of the two
        // cases that fall through to the shared return.
        case -5:
            return new LayoutScreen(androidMeterView, -5);
        case Integer.MIN_VALUE:
            item = new DefaultScreen(androidMeterView, Integer.MIN_VALUE);
            item.lockMode = 5;
            break;
        default:
            return null;
        }
        // Reached only from cases 6 and Integer.MIN_VALUE, after their lockMode was set.
        return item;
    }

    @Override
    public int getOffsetLimit() {
        return ((LayerHost) this.delegate).getOffsetLimit();
    }

    @Override
    public void removeListener(final ChangeListener changeListener) {
        ((LayerHost) this.delegate).removeListener(changeListener);
    }

    @Override
    public Layer getActiveLayer() {
        return ((LayerHost) this.delegate).getActiveLayer();
    }

    /**
     * Adding or removing a module is ignored; nothing here tracks modules.
     */
    @Override
    public void onModuleAdded(final ProcessorModule m) {
    }

    @Override
    public void onModuleRemoved(final ProcessorModule m) {
    }

    /**
     * Always null, so no ReGainController2 is found for any module through this wrapper.
     */
    @Override
    public ReGainController2 findRegain(final ProcessorModule m) {
        return null;
    }
}
