/*
 * Describes one console model for a mixer session: the routing source and destination port lists,
 * the channel-processing parameter controls, the patch and preamp groups, and the mute groups.
 * Each console value is a Slot obtained from dataSource under a key built by
 * NetHeaderBase.formatTriple from three numbers. Each slot is registered with scheduler as soon as
 * it is made. configure fills an IoDeviceConfig and only then publishes it in ioConfig, which
 * createBridge and createPortRoute hand out. The builders call sceneKeys.getClass() before each
 * slot, which throws NullPointerException unless onLoad has already created sceneKeys.
 */
package blob.routing15;

import blob.binding.EffectRack;
import blob.channelstrip5.ChannelStripGroup;
import blob.choices.Choices;
import blob.ju.MixerConnection;
import blob.net.Binding;
import blob.control.ControlSink;
import blob.dispatch2.Registry;
import blob.effects.quad.ParamBinder;
import blob.format.PrecisionParam;
import blob.fxpanel.ObjectFactory;
import blob.values.Group;
import blob.values.ValueHolder;
import blob.ioconfig.IoDeviceConfig;
import blob.netheader.NetHeaderBase;
import blob.keys.SceneKeys;
import blob.consolemodel.ConsoleMixerLayout;
import blob.menu2.MenuItemList;
import blob.mixer15.SendPosition;
import blob.mixer6.MixerModel;
import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.module.ProcessorModule;
import blob.mutegroup.MuteGroupBase;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param.curve.ParamCurveSet;
import blob.param.curve.SegmentedCurve;
import blob.param.curve.TextLabel;
import blob.dynamicscurves.DynamicsParamSet;
import blob.dynamicscurves.FreqRange;
import blob.dynamicscurves.ModeRange;
import blob.dynamicscurves.OffsetRange;
import blob.dynamicscurves.QRange;
import blob.pref.PrefFactory;
import blob.presets2.PresetSelector;
import blob.processor2.MixerProcessor;
import blob.dynamics16.ProcessorBuilder;
import blob.routing.ModuleFactory;
import blob.routing13.GroupList;
import blob.routing13.LevelSource;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.ConsoleRouting;
import blob.patching.RoutingFactory;
import blob.scene2.ScenePresenterFactory;
import blob.scenes3.SceneList;
import blob.slider.routing.RoutedSlider;
import blob.binding7.Slot;
import blob.strips4.StripProvider;
import blob.eq.BitPackedText;
import blob.yamaha.PacketCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

/**
 * Console dimensions come from model cast to ConsoleMixerLayout: inputBits, outputBits,
 * channelCount and stepSize size the lists and racks built below.
 */
public final class RoutingModel extends MixerBase<MixerModel> {
    public SceneKeys sceneKeys;
    public IoDeviceConfig ioConfig;

    @Override
    public int getChannelCount() {
        // Reports zero regardless of the layout's counts.
        return 0;
    }

    @Override
    public ValueHolder createPortRoute(int channel, ProcessorModule module) {
        return new PresetSelector(module, this, ioConfig, channel);
    }

    @Override
    public ConsoleRouting createBridge() {
        return ioConfig;
    }

    @Override
    public void onLoad(MixerSessionSettings config) {
        // Replaces any earlier instance on each load; configure, createChannelGroups and
        // createMuteGroups dereference it, so it must be set before they run.
        sceneKeys = new SceneKeys();
    }

    @Override
    public void configure(MixerSessionSettings config) {
        Registry scheduler = this.scheduler;
        PrefFactory dataSource = this.dataSource;
        IoDeviceConfig ioPorts = new IoDeviceConfig(this);

        int entry = 1;

        // Id 0 is the None source, flagged special and added as group 0 before any real port.
        SignalGroup none = new SignalGroup("None", 0, null);
        SignalSource noneSource = new SignalSource(0, "None");
        noneSource.special = true;
        none.items.add(noneSource);
        GroupList<SignalSource> sourcePorts = ioPorts.outputPorts;
        sourcePorts.addGroup(none);

        // Dante sources take ids 1 to 64, so entry is 65 when the loop ends, which is where local
        // inputs begin.
        SignalGroup dante = RoutingFactory.createLabeledList("Dante", 1, null, sourcePorts);
        for (int i = 0; i < 64; i++) {
            dante.items.add(new SignalSource(entry++, String.valueOf(i + 1)));
        }

        // Local inputs continue after the Dante ids; from the ninth input on they start at 193.
        SignalGroup local = RoutingFactory.createLabeledList("Local", 2, null, sourcePorts);
        // Inputs 1 to 8 take 65 to 72, just below the fixed USB ids 73 and 74; for example, input
        // 10 becomes 194.
        for (int i = 0; i < ((ConsoleMixerLayout) model).inputBits; i++) {
            if (i == 8) {
                entry = 193;
            }

            local.items.add(new SignalSource(entry++, ("In " + (i + 1))));
        }

        SignalGroup usb = new SignalGroup("USB", 3, null);
        sourcePorts.addGroup(usb);

        usb.items.add(new SignalSource(73, "USB L"));
        usb.items.add(new SignalSource(74, "USB R"));

        // Slot ids restart at 75 whatever entry held. Slot 1 takes 75 to 90, slot 2 takes 91 to
        // 106 and slot 3 takes 107 to 122, with group indices 4, 5, 6 and so on.
        entry = 75;
        for (int i = 0; i < ((ConsoleMixerLayout) model).channelCount; i++) {
            SignalGroup slot = new SignalGroup(("Slot " + (i + 1)), 4 + i, null);
            sourcePorts.addGroup(slot);

            for (int j = 0; j < 16; j++) {
                SignalSource slotSource = new SignalSource(entry++, String.valueOf(j + 1));
                slot.items.add(slotSource);
            }
        }

        SignalGroup fx = new SignalGroup("FX", 8, null);
        sourcePorts.addGroup(fx);

        // FX ids restart at 123, so FX1 L/R are 123/124 up to FX8 R at 138. Premium FX does not
        // reset entry and continues from 139, so PR1 L is 139 and PR8 R is 154.
        entry = 123;
        for (int i = 0; i < 8; i++) {
            String name = "FX" + (i + 1);

            fx.items.add(new SignalSource(entry++, (name + " L")));
            fx.items.add(new SignalSource(entry++, (name + " R")));
        }

        SignalGroup fxPremium = new SignalGroup("Premium FX", 9, null);
        sourcePorts.addGroup(fxPremium);

        for (int i = 0; i < 8; i++) {
            String name = "PR" + (i + 1);

            fxPremium.items.add(new SignalSource(entry++, (name + " L")));
            fxPremium.items.add(new SignalSource(entry++, (name + " R")));
        }

        // Unlike the sources, each destination here carries a scheduled int Slot with default 0,
        // keyed (160, 0, i) for Dante output i.
        SignalGroup dantePorts = new SignalGroup("Dante", 0, null);
        for (int i = 0; i < 32; i++) {
            sceneKeys.getClass();
            Slot<Integer> danteSlot = dataSource.scopedIntPref(NetHeaderBase.formatTriple(160, 0, i), 0, null);

            scheduler.put(danteSlot);

            LevelSource danteEntry = new LevelSource(danteSlot, null, String.valueOf(i + 1));
            dantePorts.items.add(danteEntry);
        }

        GroupList<LevelSource> targetPorts = ioPorts.inputPorts;
        // wrapList is handed the previous group each time: Slot Out receives the Dante group and
        // Local receives Slot Out. Only the Local group is passed to targetPorts.addGroup, after
        // its items are filled.
        SignalGroup slotGroup = ModuleFactory.wrapList(targetPorts, dantePorts, "Slot Out", 2, null);
        for (int slot = 0; slot < ((ConsoleMixerLayout) model).channelCount; slot++) {
            for (int lane = 0; lane < 16; lane++) {
                sceneKeys.getClass();
                // The key puts the lane in the middle and the slot last, while labels read
                // slot.lane. For example, slot index 1 and lane index 3 give key (161, 3, 1) and
                // label 2.4.
                Slot<Integer> slotOut = dataSource.scopedIntPref(NetHeaderBase.formatTriple(161, lane, slot), 0, null);
                scheduler.put(slotOut);
                slotGroup.items.add(new LevelSource(slotOut, null, ((slot + 1) + "." + (lane + 1))));
            }
        }

        SignalGroup localGroup = ModuleFactory.wrapList(targetPorts, slotGroup, "Local", 1, null);
        List localOutputs = localGroup.items;

        // Local outputs take keys (159, 0, i) labelled from 1. They are followed by a stereo pair
        // L and R keyed (165, 0, 0) and (165, 0, 1).
        for (int i = 0; i < ((ConsoleMixerLayout) model).outputBits; i++) {
            sceneKeys.getClass();
            Slot<Integer> outputSlot = dataSource.scopedIntPref(NetHeaderBase.formatTriple(159, 0, i), 0, null);
            scheduler.put(outputSlot);

            localOutputs.add(new LevelSource(outputSlot, null, String.valueOf(i + 1)));
        }

        sceneKeys.getClass();
        Slot<Integer> localLeft = dataSource.scopedIntPref(NetHeaderBase.formatTriple(165, 0, 0), 0, null);
        scheduler.put(localLeft);
        localOutputs.add(new LevelSource(localLeft, null, "L"));

        sceneKeys.getClass();
        Slot<Integer> localRight = dataSource.scopedIntPref(NetHeaderBase.formatTriple(165, 0, 1), 0, null);
        scheduler.put(localRight);
        localOutputs.add(new LevelSource(localRight, null, "R"));

        targetPorts.addGroup(localGroup);

        // These 64 slots keyed (710, i, 0) default to their own index, so slot 5 starts at 5. They
        // go to ioPorts.list, not to a port group.
        for (int i = 0; i < 64; i++) {
            sceneKeys.getClass();
            Slot<Integer> linkSlot = dataSource.scopedIntPref(NetHeaderBase.formatTriple(710, i, 0), i, null);
            scheduler.put(linkSlot);

            ioPorts.list.add(linkSlot);
        }

        // ioConfig stays null until this point, so createBridge and createPortRoute hand
        // out null before configure finishes. It is set before ParamBinder.bind(this) runs.
        ioConfig = ioPorts;
        ParamBinder.create(this);
    }

    @Override
    public StripProvider createStripFactory(MixerConnection callback) {
        return new ScenePresenterFactory(this, callback);
    }

    @Override
    public ParamCurveSet createMonitorRouting() {
        DynamicsParamSet dynamics = new DynamicsParamSet(this);
        // put replaces any entry DynamicsParamSet already holds under the same key.
        HashMap params = dynamics.curveMap;

        params.put("sndTap", new SteppedSlider("Tap", new SendPosition[] {SendPosition.fromIndex(4, 1), SendPosition.fromIndex(5, 0)}));

        params.put("hbT", new SteppedSlider("Type", new Option[] {Choices.option(0, 0), Choices.option(5, 1), Choices.option(12, 2)}));
        params.put("lbT", new SteppedSlider("Type", new Option[] {Choices.option(0, 0), Choices.option(4, 1)}));
        params.put("lblcT", new SteppedSlider("Type", new Option[] {Choices.option(0, 0), Choices.option(4, 1), Choices.option(8, 2)}));
        // Q segments are contiguous, each starting where the previous ends: 0.1 to 0.5, 0.5 to 2,
        // 2 to 2.4 and 2.4 to 10.
        params.put("sq", new ModeRange("Q", new SegmentedCurve.Segment[] {new SegmentedCurve.Segment(0.1F, 0.5F, 0.25F), new SegmentedCurve.Segment(0.5F, 2F, 0.5F), new SegmentedCurve.Segment(2F, 2.4F, 0.4F), new SegmentedCurve.Segment(2.4F, 10F, 0.2F)}));

        // The three model lists share codes: Comp is 2 in all of them, Expander is 3 in g and cm,
        // and Comp - H 4 and Comp - S 5 appear in ci and cm. One code therefore names the same
        // model in every list.
        Option[] g_values = new Option[]{new Option("Gate", 0, 0), new Option("Ducker", 1, 1), new Option("Comp", 2, 2), new Option("Expander", 3, 3)};
        params.put("g", new SteppedSlider("Model", g_values));

        Option[] ci_values = new Option[]{new Option("Comp", 2, 2), new Option("Comp - H", 4, 4), new Option("Comp - S", 5, 5), new Option("De-Esser", 6, 6)};
        params.put("ci", new SteppedSlider("Model", ci_values));

        Option[] cm_values = new Option[]{new Option("Comp", 2, 2), new Option("Expander", 3, 3), new Option("Comp - H", 4, 4), new Option("Comp - S", 5, 5)};
        params.put("cm", new SteppedSlider("Model", cm_values));

        params.put("dt", new SteppedSlider("Type", new Option[] {Choices.option(3, 0), Choices.option(6, 1)}));
        params.put("df", new FreqRange(1000F, 12500F, 72, 44));
        params.put("dq", new QRange(0.1F, 10F, 40F, "", 1, "Q", 0.5F));

        // The options are not in order of their second value: code 6 maps to 2 and code 2 maps to
        // 1.
        params.put("gf", new SteppedSlider("Type", new Option[] {Choices.option(3, 0), Choices.option(6, 2), Choices.option(2, 1)}));
        params.put("fpqlt", new SteppedSlider("Type", new Option[] {Choices.option(7, 0), Choices.option(8, 1), Choices.option(9, 2), Choices.option(10, 3)}));
        params.put("fpqht", new SteppedSlider("Type", new Option[] {Choices.option(11, 0), Choices.option(12, 1), Choices.option(13, 2), Choices.option(14, 3)}));

        params.put("nf", new FreqRange(20F, 20000F, 16, 480));
        params.put("nq", new OffsetRange(63F, -16, 56));

        TextLabel preGain = new TextLabel(-18F, 18F, 0.1F, " dB", 1, "Gain", 0.5F);
        params.put("pgf", new PrecisionParam(1, preGain));

        // The set serves as its own default envelope.
        dynamics.defaultEnvelope = dynamics;
        return dynamics;
    }

    @Override
    public EffectRack<?> createEffects() {
        // Rack size comes from the layout's stepSize.
        return new ChannelStripGroup(this, ((ConsoleMixerLayout) model).stepSize);
    }

    @Override
    public List<Group> createChannelGroups() {
        ParamCurveSet params = routing;
        Registry scheduler = this.scheduler;
        PrefFactory dataSource = this.dataSource;
        ArrayList<Group> groups = new ArrayList<>();

        // 256 patch entries, addressed as 32 blocks of 8.
        Group patchGroup = ObjectFactory.addEntry(1, groups);
        // For entry i the block is i / 8, the boost offset is (i % 8) + 4 and the invert offset is
        // (i % 8) + 28. For example, i = 19 gives block 2 with offsets 7 and 31; the ranges 4 to
        // 11 and 28 to 35 never overlap.
        for (int i = 0; i < 256; i++) {
            sceneKeys.getClass();
            Slot<Float> boost = dataSource.defaultFloatPref(NetHeaderBase.formatTriple(178, ((i % 8) + 4), i / 8), params.stepCurve);
            scheduler.put(boost);

            sceneKeys.getClass();
            Slot<Boolean> invert = dataSource.booleanPref(NetHeaderBase.formatTriple(178, ((i % 8) + 28), i / 8), false);
            scheduler.put(invert);

            patchGroup.items.add(new PreampControl(boost, invert));
        }

        Group preampGroup = ObjectFactory.addEntry(2, groups);
        // There is one pair per local input: boost at (46, 1, i) and invert at (46, 0, i), with
        // invert defaulting to false.
        for (int i = 0; i < ((ConsoleMixerLayout) model).inputBits; i++) {
            sceneKeys.getClass();
            Slot<Float> boost = dataSource.defaultFloatPref(NetHeaderBase.formatTriple(46, 1, i), params.stepCurve);
            scheduler.put(boost);

            sceneKeys.getClass();
            Slot<Boolean> invert = dataSource.booleanPref(NetHeaderBase.formatTriple(46, 0, i), false);
            scheduler.put(invert);

            preampGroup.items.add(new PreampControl(boost, invert));
        }

        return groups;
    }

    @Override
    public MixerModel createModel() {
        // Every cast of model to ConsoleMixerLayout in this class depends on this being the model
        // type.
        return new ConsoleMixerLayout(context);
    }

    @Override
    public ControlSink createProcessor() {
        return new PacketCodec(this);
    }

    @Override
    public MuteGroupBase[] createMuteGroups(MixerSessionSettings config) {
        Registry scheduler = this.scheduler;
        PrefFactory dataSource = this.dataSource;

        MuteGroupBase[] created = new MuteGroupBase[8];
        // Group i packs two int slots, (754, 0, i) and (754, 1, i), into its text through
        // BitPackedText, and adds an enabled flag at (37, 0, i). The index i is also handed to the
        // group.
        for (int i = 0; i < 8; i++) {
            sceneKeys.getClass();
            Slot bitOne = dataSource.scopedIntPref(NetHeaderBase.formatTriple(754, 0, i), 0, null);
            scheduler.put(bitOne);

            sceneKeys.getClass();
            Slot bitTwo = dataSource.scopedIntPref(NetHeaderBase.formatTriple(754, 1, i), 0, null);
            scheduler.put(bitTwo);

            BitPackedText t = new BitPackedText(new Slot[] {bitOne, bitTwo}, ProcessorBuilder.validators);

            sceneKeys.getClass();
            Slot enabled = dataSource.booleanPref(NetHeaderBase.formatTriple(37, 0, i), false);
            scheduler.put(enabled);

            created[i] = new MuteGroupBase(enabled, t, i);
        }

        return created;
    }

    @Override
    public RoutedSlider createRta() {
        // Returns null, so this method builds no RTA slider for this console.
        return null;
    }

    @Override
    public MixerProcessor createRemote() {
        return null;
    }

    @Override
    public MenuItemList createSends() {
        return new SceneList(this);
    }

    /**
     * Only passes context to the base class; sceneKeys and ioConfig stay null until onLoad and
     * configure run.
     */
    public RoutingModel(Binding context) {
        super(context);
    }
}
