/*
 * Sets up the session for a mixer whose model is a DaxProfile with two size variants, chosen by
 * context.index. Index 2 means more inputs, buses, DCAs and mute groups, plus the wide renderer
 * and a NumericLabelFormatter. createModel fixes the bus counts and routes. onLoad turns them into
 * a table of per-bus routes for the strip layout and picks dspProcessor, whose address codes
 * createEffects and createMuteGroups depend on, so onLoad has to have run before them.
 * createStripFactory fills channelStrips, which getChannelOf reads for negative indexes and
 * getChannelsOf returns for type-2 channels.
 */
package blob.console7;

import blob.binding4.PackedIntsProperty;
import blob.mixer20.BaseChannel;
import blob.mixer20.Bus;
import blob.choices.Choices;
import blob.d4.SettingsCodec;
import blob.ju.MixerConnection;
import blob.net.Binding;
import blob.control.ControlSink;
import blob.param.curve.ParamCurveSet;
import blob.values.Group;
import blob.values.ValueHolder;
import blob.link.DeviceSession;
import blob.modfx.ModFxChain;
import blob.modfx.ModFxModule;
import blob.settings2.SettingsHolder;
import blob.routing16.ParameterKeys;
import blob.groupstrip.DynamicsProcessor;
import blob.groupstrip.GroupStripBase;
import blob.dynamicsparams.DbRangeCurve;
import blob.dynamicsparams.DynamicsParams;
import blob.mixerbind.MixerBindListener;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.mixer6.MixerModel;
import blob.console.xlr.XlrInputPage;
import blob.mutegroup.MuteGroupBase;
import blob.mutegroup.MuteGroupSetting;
import blob.module.ProcessorModule;
import blob.processor2.MixerProcessor;
import blob.dax.DaxProfile;
import blob.binding.EffectRack;
import blob.menu2.MenuItemList;
import blob.display.NumericLabelFormatter;
import blob.display.StripRenderer;
import blob.display.WideStripRenderer;
import blob.routing21.Route;
import blob.slider.routing.RoutedSlider;
import blob.send.ChannelSend;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.binding7.Slot;
import blob.strips4.StripProvider;
import blob.mixer15.SendPosition;
import blob.mixer15.SendTrack;
import blob.connection3.AbstractConnection;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public final class MixerSession extends MixerBase<MixerModel> {

    @Override
    public final int getChannelCount() { return 0; }
    @Override
    public final ValueHolder createPortRoute(int id, ProcessorModule channel) {
        // The holder starts with null. It receives the hKey typed container only when the channel
        // has a settingsState; otherwise its settings stay as constructed.
        var x = new SettingsHolder(null);
        DataModelNode rt = channel.settingsState;
        if (rt == null) {} else x.settings = rt.getTypedContainer(ParameterKeys.hKey);
        return x;
    }
    /**
     * levelMonitor is assigned only in configure, so before configure this returns the field's
     * initial null.
     */
    @Override
    public final XlrInputPage createBridge() { return levelMonitor; }
    @Override
    public final void onLoad(MixerSessionSettings saved) {
        var profile = (DaxProfile) model;
        var stripBase = new GroupStripBase();
        int i = context.index;
        // Each Route takes two ints and the buses it applies to; the finished list goes to the
        // strip base.
        ArrayList<Route> routes = new ArrayList<Route>();

        Bus a = profile.inputBus;
        // a and b are both the input bus. The first two routes differ because b's list also
        // includes the main bus g.
        Bus b = profile.inputBus;
        Bus c = profile.auxBus;
        Bus d = profile.fxReturnBus;
        Bus e = profile.mixBus;
        Bus f = profile.dcaBus;
        Bus g = profile.mainBus;

        routes.add(new Route(19, 0, new Bus[] {a,c,d,e}));
        routes.add(new Route(20, 0, new Bus[] {b,c,d,e,g}));

        routes.add(new Route(1, 1, new Bus[] {b}));
        routes.add(new Route(2, 1, new Bus[] {b}));

        routes.add(new Route(10, 2, new Bus[] {c}));
        routes.add(new Route(3, 6, new Bus[] {b,c}));

        routes.add(new Route(4, 1, new Bus[] {b}));
        routes.add(new Route(9, 1, new Bus[] {c}));
        routes.add(new Route(5, 1, new Bus[] {b,c}));
        routes.add(new Route(11, 1, new Bus[] {b,c}));
        routes.add(new Route(17, 1, new Bus[] {b,c}));
        routes.add(new Route(18, 1, new Bus[] {b,c}));
        // The second argument adds 2, the mix, main and fx-return counts, fifthSlot and firstSlot.
        // That is 2+8+0+2+2+2 = 16 for the default model and 2+14+2+2+2+4 = 26 with index 2.
        routes.add(new Route(6, 2

            +e.count

            +profile.fifthSlot
            +g.count


            +profile.firstSlot
            +d.count,
                new Bus[] {b,c}));
        routes.add(new Route(7, 7, new Bus[] {b,c}));
        routes.add(new Route(8, 26, new Bus[] {b,c}));

        routes.add(new Route(18, 1, new Bus[] {e,g}));
        routes.add(new Route(5, 1, new Bus[] {e,g}));
        routes.add(new Route(11, 3, new Bus[] {e,g}));
        routes.add(new Route(12, 7, new Bus[] {e,g}));
        routes.add(new Route(6, profile.firstSlot, new Bus[] {e,g}));
        routes.add(new Route(13, 1, new Bus[] {e,g}));
        routes.add(new Route(8, 36, new Bus[] {e,g}));
        routes.add(new Route(14, 58, new Bus[] {e,g}));

        routes.add(new Route(18, 1, new Bus[] {d}));
        routes.add(new Route(11, 1, new Bus[] {d}));

        // For the fx-return bus, index 2 gets only the id-6 route; every other index also gets
        // route 15 with 31. The id-6 value is the sum above without the 2 and the fx-return count,
        // for example 8+0+2+2 = 12 by default.
        if (i == 2) routes.add(new Route(6, e.count

            + profile.fifthSlot + g.count + profile.firstSlot, new Bus[] {d}));
        else {
            routes.add(new Route(6, e.count

                    + profile.fifthSlot + g.count + profile.firstSlot, new Bus[] {d}));
            routes.add(new Route(15, 31, new Bus[] {d}));
        }


        routes.add(new Route(11, 1, new Bus[] {f}));
        routes.add(new Route(18, 1, new Bus[] {f}));
        routes.add(new Route(6, 2, new Bus[] {f}));
        routes.add(new Route(16, 5, new Bus[] {f}));

        stripBase.assignRoutes(routes, profile);
        layoutModel = stripBase;
        // dspProcessor is chosen here, after the route table. Index 2 stores a
        // NumericLabelFormatter in the SettingsCodec field; other indexes store a plain
        // SettingsCodec.
        if (context.index == 2) dspProcessor = new NumericLabelFormatter();
        else dspProcessor = new SettingsCodec();
    }
    @Override
    public final void configure(MixerSessionSettings saved) {
        this.levelMonitor = new XlrInputPage(this);
        // One listener carrying its group index is attached to each mute group, so muteGroups must
        // already be filled when configure runs.
        for (int i = 0; i < muteGroups.length; i ++) {
            muteGroups[i].muteParam.addListener(new MixerBindListener(i,this));
        }
    }
    @Override
    public final StripProvider createStripFactory(MixerConnection engine) {
        var f = new DynamicsProcessor(this, engine);
        // The array gets one module per fx-send channel: 2 by default, 4 with index 2. Each module
        // comes from the factory's tree.
        this.channelStrips = new ProcessorModule[((DaxProfile) model).fxSendBus.count];
        for (int i = 0; i < channelStrips.length; i ++) {
            var ch = f.tree.build();
            channelStrips[i] = ch;
        }
        return f;
    }
    @Override
    public final ProcessorModule getChannelOf(SendTrack track) {
        // For example, -1 maps to channelStrips[0] and -2 to channelStrips[1]; zero and above
        // index channels directly.
        int r = track.index;
        // negative ids address the extra strips
        if (r < 0) return channelStrips[r * -1 - 1];
        else return channels[r];
    }
    @Override
    public final ParamCurveSet createMonitorRouting() {
        // The map gets sl as a dB range from -120 to 0, t as a two-position Tap slider, lft and
        // hft as six-option Type sliders, and hc as a frequency parameter built with 1.0.
        var e = new DynamicsParams(this);
        var Hz = new DbRangeCurve(-120.0f,0.0f);
        e.curveMap.put("sl",Hz);
        SendPosition[] positions = new SendPosition[] {
            SendPosition.fromIndex(4, 0), SendPosition.fromIndex(5, 1)
        };
        e.curveMap.put("t", new SteppedSlider("Tap", positions));
        Option[] options = new Option[] {
            Choices.option(24, 8),
            Choices.option(26, 20),
            Choices.option(20, 10),
            Choices.option(22, 22),
            Choices.option(30, 12),
            Choices.option(31, 24)
        };
        e.curveMap.put("lft", new SteppedSlider("Type", options));
        Option[] options2 = new Option[] {
            Choices.option(37, 9),
            Choices.option(39, 21),
            Choices.option(33, 11),
            Choices.option(35, 23),
            Choices.option(41, 13),
            Choices.option(42, 25)
        };
        e.curveMap.put("hft", new SteppedSlider("Type", options2));
        e.curveMap.put("hc", new DynamicsParams.FrequencyParam(1.0f));
        return e;
    }
    @Override
    public final EffectRack<?> createEffects() {
        var mal = new ModFxModule();
        int i = ((DaxProfile) model).fxReturnBus.count;
        // A chain is created for each fx-return channel before the second loop writes defaults[0]
        // and defaults[1]. Those come from the input and send buses of channels[d.offset + j], so
        // chain 1 uses the channel one past the bus offset.
        mal.initEffects(i);
        mal.modules = new ModFxChain[i];
        for (int j = 0; j < i; j ++) {
            mal.modules[j] = new ModFxChain(mal, j, this, dspProcessor);
        }
        Bus d = ((DaxProfile) model).fxReturnBus;
        for (int j = 0; j < i; j ++) {
            ProcessorModule ch = channels[j + d.offset];
            ChannelSend[] roots = mal.modules[j].defaults;
            roots[0] = ch.inputBus;
            roots[1] = ch.sendBus;
        }
        return mal;
    }
    @Override
    public final List<Group> createChannelGroups() {
        // A new empty list is returned on every call.
        return new ArrayList<Group>();
    }
    @Override
    public final List<ProcessorModule> getChannelsOf(BaseChannel model) {
        // Type 2 returns a fixed-size list view over channelStrips; any other type uses
        // channelsInRange over channels.
        if (model.type == 2) return Arrays.asList(channelStrips);
        return MixerBase.channelsInRange(model, channels);
    }
    @Override
    public final MixerModel createModel() {
        int i = context.index;

        // The counts start from the default variant, and index 2 then overrides some of them.
        DaxProfile profile = new DaxProfile();
        profile.firstSlot = 2;
        profile.thirdSlot = 16;
        profile.fourthSlot = 8;
        profile.fifthSlot = 0;
        Bus inMulti = profile.inputBus;
        inMulti.count = 24;
        Bus inStereo = profile.auxBus;
        inStereo.count = 1;
        inStereo.stereo = true;
        Bus fxIns = profile.fxReturnBus;
        fxIns.count = 2;
        Bus fxOuts = profile.fxSendBus;
        fxOuts.offset = -1;
        fxOuts.count = 2;
        Bus busSends = profile.mixBus;
        busSends.count = 8;
        var mainOut = profile.mainBus;
        mainOut.count = 2;
        BaseChannel dcasCount = profile.dcaBus;
        dcasCount.count = 4;
        profile.secondSlot = 4;
        if (i == 2) {
            inMulti.count = 32;
            fxOuts.count = 4;
            fxIns.count = 4;
            busSends.count = 14;
            dcasCount.count = 8;
            profile.secondSlot = 6;
            profile.fourthSlot = 14;
        }
        // pad the mix buses up to a multiple of 8
        int remainder = busSends.count % 8;
        // 14 mix buses leave a remainder of 6, so fifthSlot becomes 2; 8 buses leave 0, so
        // fifthSlot stays 0.
        if (remainder != 0) profile.fifthSlot = 8 - remainder;
        inMulti.addRoute(busSends);
        inMulti.addRoute(fxOuts);
        inMulti.addRoute(mainOut);
        // The stereo input gets the same routes reference that the multi input built just above.
        inStereo.routes = inMulti.routes;
        fxIns.addRoute(busSends);
        fxIns.addRoute(mainOut);
        // Offsets are rebuilt last, once every count and route is final.
        profile.rebuildOffsets();

        return profile;
    }

    @Override
    public final ControlSink createProcessor() {
        int i = context.index;
        AbstractConnection engine = this.engine;
        if (i == 2) {
            // The connection handler is cast to DeviceSession for both renderers; only index 2
            // gets the wide one.
            return new WideStripRenderer(this, (DeviceSession) engine.handler);
        } else {
            return new StripRenderer(this, (DeviceSession) engine.handler);
        }
    }
    @Override
    public final MuteGroupBase[] createMuteGroups(MixerSessionSettings saved) {
        // secondSlot sets the group count: 4 by default, 6 with index 2.
        int count = ((DaxProfile) model).secondSlot;
        var arr = new MuteGroupBase[count];

        for (int i = 0; i < count; i ++) {
            var x = dataSource.booleanPref(dspProcessor.codeFromIndex(i), false);
            scheduler.put(x);
            Slot a = dataSource.resourcePref(0, dspProcessor.codeWithStep(i, 0));
            scheduler.put(a);
            Slot b = dataSource.resourcePref(0, dspProcessor.codeWithStep(i, 1));
            scheduler.put(b);
            Slot c = dataSource.resourcePref(0, dspProcessor.codeWithStep(i, 2));
            scheduler.put(c);
            Slot d = dataSource.resourcePref(0, dspProcessor.codeWithStep(i, 3));
            scheduler.put(d);
            // The four resource slots for steps 0 to 3 go into PackedIntsProperty in reverse
            // order, d, c, b, a. All five slots of a group, including the on flag, are put on the
            // scheduler first.
            var bundle = new PackedIntsProperty(d, c, b, a);
            MuteGroupSetting mute = new MuteGroupSetting(x, i, saved);
            // resetState is called on the object that bindValue returns for as.
            mute.bindValue("as", bundle).resetState();
            arr[i] = mute;
        }
        return arr;
    }

    @Override
    public final RoutedSlider createRta() {
        // createRta, createSends and createRemote all return null.
        return null;
    }
    @Override
    public final MenuItemList createSends() { return null; }
    @Override
    public final MixerProcessor createRemote() {
        return null;
    }

    public MixerSession(Binding context) {
        super(context);
    }

    /**
     * Fills in createStripFactory and is read for negative track indexes and type-2 channels.
     */
    public ProcessorModule channelStrips[];
    public SettingsCodec dspProcessor;
    public XlrInputPage levelMonitor;
    public GroupStripBase layoutModel;

}
