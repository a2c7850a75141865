/*
 * Defines a MixerBase with 28 regular channels and a separate fxSendChannels array sized from the
 * fx send bus of an SiExp2Device model, which the default createModel builds. createStripFactory
 * builds a StripFactory and fills fxSendChannels from it. After that, getChannelOf maps negative
 * SendTrack indices onto that array, and getChannelsOf returns the whole array for type id 2.
 * onLoad creates playbackState, whose keyFor names the boolean parameter behind each mute group,
 * so onLoad must run before createMuteGroups. configure adds a ModeListener to every channel that
 * has an "ms" binding.
 */
package blob.session3;

import blob.mixer20.BaseChannel;
import blob.common2.CommonUtil;
import blob.ju.MixerConnection;
import blob.control.ControlSink;
import blob.param.curve.ParamCurveSet;
import blob.siexp.ModeListener;
import blob.siexp.SiExp2Device;
import blob.strips2.StripFactory;
import blob.mix.ChannelGain;
import blob.params.GainParamSet;
import blob.pref.PrefFactory;
import blob.layer3.LayerFactory;
import blob.layer3.ListLayerFactory;
import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;
import blob.menu2.MenuItemList;
import blob.mixer6.MixerModel;
import blob.mixsession.MixerBase;
import blob.model.DataModelLeaf;
import blob.module.ProcessorModule;
import blob.mutegroup.MuteGroupBase;
import blob.mutegroup.MuteGroupSetting;
import blob.net.Binding;
import blob.dynamics2.ParamKeys;
import blob.patch.PatchDecoder;
import blob.processor2.MixerProcessor;
import blob.requests.RequestFactory;
import blob.values.Group;
import blob.values.ValueHolder;
import blob.slider.routing.RoutedSlider;
import blob.strip4.StripSection;
import blob.binding7.Slot;
import blob.strips4.StripProvider;
import blob.strips4.ChannelStrip;
import blob.util2.Supplier.Mapper;
import blob.mixer15.SendTrack;
import blob.util2.Supplier;
import blob.util2.Supplier;
import blob.siseries.InstructionDecoder;
import blob.handlers.ConsoleSettingsFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.meter.MeteringSettings;
import org.dranevik.mixingstation.core.data.console.meter.NoTapMeteringSettings;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

/** Mixer model with 28 channels and a second channel array reached through negative track indices. */
public class SessionModel extends MixerBase<MixerModel> {

    /**
     * Stays null until initChannels runs from createStripFactory.
     */
    public ProcessorModule[] fxSendChannels;
    /**
     * Set in onLoad and read by createMuteGroups.
     */
    public CommonUtil playbackState;

    public SessionModel(Binding binding) {
        super(binding);
    }

    @Override
    public final int getChannelCount() {
        // Fixed count of regular channels; fxSendChannels are not included.
        return 28;
    }

    @Override
    public final ValueHolder createPortRoute(int index, ProcessorModule module) {
        // Without settingsState the route is returned with nothing filled in. Otherwise mode, gain
        // and enabled are read from the input-type, gain and phantom keys.
        ChannelGain route = new ChannelGain(null);
        DataModelLeaf cache = module.settingsState;
        if (cache == null) {
            return route;
        }
        route.mode = cache.getTyped(StripSection.inTypeKey);
        route.gain = cache.getTyped(ParamKeys.GAIN);
        route.enabled = cache.getTyped(ParamKeys.PHANTOM);
        return route;
    }

    @Override
    public final ProcessorModule getChannelOf(SendTrack track) {
        // Index 0 and above address channels directly.
        int ch = track.index;
        // Negative track indices select fxSendChannels, counting from -1. So -1 maps to fxSendChannels[0]
        // and -3 maps to fxSendChannels[2].
        return ch < 0 ? this.fxSendChannels[-1 * ch - 1] : this.channels[ch];
    }

    @Override
    public final void onLoad(MixerSessionSettings settings) {
        // createMuteGroups calls keyFor on this object, so it must exist first.
        this.playbackState = this.createPlaybackState();
    }

    @Override
    public final void configure(MixerSessionSettings settings) {
        // Channels without an "ms" binding are skipped.
        for (ProcessorModule module : this.channels) {
            Slot binding = module.main.bindByName("ms");
            if (binding == null) continue;
            binding.addListener(new ModeListener(module));
        }
    }

    public final void initChannels(StripFactory factory) {
        // fxSendChannels is sized from the model's fx send bus (offset -1, outside channels), so the
        // model must already be an SiExp2Device when this runs.
        this.fxSendChannels = new ProcessorModule[((SiExp2Device) this.model).fxSendBus.count];
        // Each slot gets its own strip from factory.cache.build(); a bus count of 0 leaves the
        // array empty.
        for (int i = 0; i < this.fxSendChannels.length; ++i) {
            this.fxSendChannels[i] = factory.cache.build();
        }
    }

    @Override
    public final PrefFactory createDataSource() {
        // The data source is a RequestFactory bound to this model's scheduler.
        return new RequestFactory(this.scheduler);
    }

    /**
     * createPlaybackState and createSessionState are overridable hooks; createModel uses the
     * second.
     */
    public CommonUtil createPlaybackState() {
        return new CommonUtil();
    }

    public SiExp2Device createSessionState() {
        return new SiExp2Device();
    }

    /**
     * Label keys for each strip that StripFactory builds: plain InstructionDecoder keys here;
     * variants return their own mapper.
     */
    public Supplier.Mapper<InstructionDecoder, blob.strips4.ChannelStrip<?>> createCache() {
        return new ConsoleSettingsFactory(8);
    }

    @Override
    public StripProvider createStripFactory(MixerConnection connection) {
        StripFactory r = new StripFactory(this, connection);
        // fxSendChannels is filled here, before the factory is returned. getChannelOf and getChannelsOf
        // rely on it being set.
        this.initChannels(r);
        return r;
    }

    public Mapper<InstructionDecoder, ChannelStrip<?>> createChannelMapper() {
        // Returns the same kind of mapper with the same argument as createCache.
        return new ConsoleSettingsFactory(8);
    }

    @Override
    public final ParamCurveSet createMonitorRouting() {
        return new GainParamSet(this);
    }

    @Override
    public final List<Group> createChannelGroups() {
        return new ArrayList<>();
    }

    @Override
    public MixerModel createModel() {
        // Subclasses that override createSessionState change the model, but casts in initChannels
        // and createMuteGroups still require an SiExp2Device.
        return this.createSessionState();
    }

    @Override
    public final LayerFactory createLayout() {
        return new ListLayerFactory(this);
    }

    @Override
    public ControlSink createProcessor() {
        return new PatchDecoder(this);
    }

    @Override
    public final MeteringSettings createMeterSettings() {
        return new NoTapMeteringSettings(this.model);
    }

    @Override
    public final MuteGroupBase[] createMuteGroups(MixerSessionSettings settings) {
        // One mute group per pointCount. For example, pointCount 4 gives groups 0 to 3, each
        // backed by a false-default boolean parameter named by playbackState.keyFor(i).
        int count = ((SiExp2Device) this.model).pointCount;
        MuteGroupBase[] r = new MuteGroupBase[count];
        for (int i = 0; i < count; ++i) {
            Slot<Boolean> value = this.dataSource.boolParam(this.playbackState.keyFor(i), false);
            // The parameter is routed through the scheduler with 1 before the group that wraps it
            // is built.
            this.scheduler.route(1, value);
            r[i] = new MuteGroupSetting(value, i, settings);
        }
        return r;
    }

    @Override
    public final RoutedSlider createRta() {
        // No RTA, remote or sends are provided; these factories return null.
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
    public final ArrayList createOptionDefs() {
        return new ArrayList<>();
    }

    @Override
    public final List<ProcessorModule> getChannelsOf(BaseChannel type) {
        // Type id 2 returns the whole second array as a fixed-size list backed by fxSendChannels, so
        // the list cannot grow or shrink.
        if (type.id == 2) {
            return Arrays.asList(this.fxSendChannels);
        }
        // All other types take their range of the regular channels through channelsInRange.
        return MixerBase.channelsInRange(type, this.channels);
    }
}
