/*
 * Provides the shared console session: it builds the model and the factories for strips, layout,
 * metering and caching, and it resolves sends into ParameterBase bindings. resolveSlot and
 * configure both read a "busCfg" BusRouter from each mix-bus channel. resolveSlot uses the bus
 * type to choose which controls a send exposes, and configure copies mix-channel names into route
 * labels. Subclasses mainly change the model, cache, buffer size, and configure or reset steps.
 */
package blob.vi;

import blob.dynamicsstrip.BusRouter;
import blob.channel9.ChannelStripFactory;
import blob.ju.MixerConnection;
import blob.values.Group;
import blob.values.ValueHolder;
import blob.control.ControlSink;
import blob.dynamics2.ParamKeys;
import blob.dynamics5.CompressorParams;
import blob.handlers.ConsoleSettingsFactory;
import blob.pref.PrefFactory;
import blob.labels.LabelSource;
import blob.layer3.LayerFactory;
import blob.layer3.ListLayerFactory;
import blob.menu2.MenuItemList;
import blob.mixer15.SendTrack;
import blob.mixer19.ParameterBase;
import blob.mixer20.BaseChannel;
import blob.mixsession.MixerBase;
import blob.model.DataModelLeaf;
import blob.module.ProcessorModule;
import blob.mutegroup.MuteGroupBase;
import blob.net.Binding;
import blob.binding7.Slot;
import blob.param.curve.ParamCurveSet;
import blob.processor2.MixerProcessor;
import blob.requests.RequestFactory;
import blob.strip4.StripSection;
import blob.settings5.SettingsModel;
import blob.slider.routing.RoutedSlider;
import blob.strips4.ChannelStrip;
import blob.strips4.StripProvider;
import blob.util2.Supplier;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.meter.MeteringSettings;
import org.dranevik.mixingstation.core.data.console.meter.NoTapMeteringSettings;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public class BaseConsole extends MixerBase<ConsoleConfig> {
    public BaseConsole(Binding binding) {
        super(binding);
    }

    @Override
    public final ValueHolder createPortRoute(int i, ProcessorModule processorModule) {
        // Without settings state the returned model has none of its fields bound. The index
        // argument is not used.
        SettingsModel settingsModel = new SettingsModel(null);
        DataModelLeaf dataModelLeaf = processorModule.settingsState;
        if (dataModelLeaf == null) {
            return settingsModel;
        }
        settingsModel.mode = dataModelLeaf.getTyped(StripSection.inTypeKey);
        settingsModel.level = dataModelLeaf.getTyped(ParamKeys.GAIN);
        settingsModel.enabled = dataModelLeaf.getTyped(ParamKeys.PHANTOM);
        settingsModel.locked = dataModelLeaf.getTyped(ParamKeys.PAD);
        return settingsModel;
    }

    /**
     * i is relative to the mix bus. For example, with mixBus.offset 64, i = 2 addresses channel
     * 66. An index past the channel array or a channel without busCfg yields an empty binding.
     */
    @Override
    public final ParameterBase resolveSlot(int i, ProcessorModule processorModule) {
        int channelIndex = i + this.model.mixBus.offset;
        ProcessorModule[] channels = this.channels;
        if (channelIndex >= channels.length) {
            return ParameterBase.empty();
        }
        BusRouter busRouter = (BusRouter) channels[channelIndex].root.findChildContainer("busCfg");
        if (busRouter == null) {
            return ParameterBase.empty();
        }
        int intValue = busRouter.busType.get().intValue();
        // For bus type 2, the send is offered only if processorModule is one of the bus's routes.
        // The send is then matched on its absolute index channelIndex, not on i.
        if (intValue == 2) {
            BusRouter.BusRoute[] routes = busRouter.routes;
            int length = routes.length;
            int i3 = 0;
            while (true) {
                if (i3 >= length) {
                    return ParameterBase.empty();
                }
                if (routes[i3].route == processorModule) {
                    break;
                }
                i3++;
            }
            for (SendTrack sendTrack : processorModule.main.sends) {
                if (sendTrack.index == channelIndex) {
                    return new ParameterBase(sendTrack, sendTrack.level, sendTrack.enabled, null, sendTrack);
                }
            }
            return ParameterBase.empty();
        }
        // For other bus types the send comes from resolveStrip. Pan is offered only when the
        // send's target channel is active.
        SendTrack resolveStrip = resolveStrip(i, processorModule);
        if (resolveStrip == null) {
            return ParameterBase.empty();
        }
        Slot slot = this.channels[resolveStrip.index].channelState.active ? resolveStrip.pan : null;
        // Bus type 1 leaves out the level, so only enable and pan are bound.
        return intValue == 1 ? new ParameterBase(resolveStrip, null, resolveStrip.enabled, slot, resolveStrip) : new ParameterBase(resolveStrip, resolveStrip.level, resolveStrip.enabled, slot, resolveStrip);
    }

    @Override
    public void configure(MixerSessionSettings mixerSessionSettings) {
        // Runs only on the default engine. Route n of every mix bus gets the name of mix channel n
        // from the router's own mixer. This loop has no null check, so each mix channel must have
        // a busCfg.
        if (isDefaultEngine()) {
            int i = 0;
            while (true) {
                BaseChannel baseChannel = this.model.mixBus;
                if (i < baseChannel.count) {
                    ProcessorModule[] channels = this.channels;
                    int offset = baseChannel.offset;
                    BusRouter busRouter = (BusRouter) channels[i + offset].root.findChildContainer("busCfg");
                    int i3 = 0;
                    while (true) {
                        BusRouter.BusRoute[] routes = busRouter.routes;
                        if (i3 >= routes.length) {
                            break;
                        }
                        MixerBase mixerBase = busRouter.mixer;
                        routes[i3].label.set(mixerBase.channels[mixerBase.model.mixBus.offset + i3].settings.nameModel.get(), null);
                        i3++;
                    }
                    i++;
                } else {
                    return;
                }
            }
        }
    }

    public void resetAll() {
        // Lists are rebuilt before the task is scheduled.
        buildChannelLists();
        scheduleTask();
    }

    @Override
    public final PrefFactory createDataSource() {
        return new RequestFactory(this.scheduler);
    }

    @Override
    public ConsoleConfig createModel() {
        // 64 inputs, 24 mixes and 8 DCAs. The stereo flag comes from the "stBus" setting and
        // defaults to false.
        return new ConsoleConfig.Vi1Config(64, 24, 8, this.context.settings.getBoolean("stBus", false));
    }

    public Supplier.Mapper<LabelSource, ChannelStrip<?>> createCache() {
        return new ConsoleSettingsFactory(15);
    }

    @Override
    public final StripProvider createStripFactory(MixerConnection mixerConnection) {
        return new ChannelStripFactory(this, mixerConnection);
    }

    public int getBufferSize() {
        return 16;
    }

    @Override
    public final ParamCurveSet createMonitorRouting() {
        return new CompressorParams(this);
    }

    @Override
    public final List<Group> createChannelGroups() {
        return new ArrayList();
    }

    @Override
    public final LayerFactory createLayout() {
        return new ListLayerFactory(this);
    }

    @Override
    public final ControlSink createProcessor() {
        return new MeterReader(this);
    }

    @Override
    public final MeteringSettings createMeterSettings() {
        return new NoTapMeteringSettings(this.model);
    }

    @Override
    public final MuteGroupBase[] createMuteGroups(MixerSessionSettings mixerSessionSettings) {
        // This console gets an empty mute group array.
        return new MuteGroupBase[0];
    }

    @Override
    public final RoutedSlider createRta() {
        return null;
    }

    @Override
    public final MixerProcessor createRemote() {
        return null;
    }

    @Override
    public final MenuItemList createSends() {
        return null;
    }

    @Override
    public final int getChannelCount() {
        return 30;
    }
}
