package blob.session9;

import blob.addresses.AddressMap;
import blob.binding4.NotBinding;
import blob.mixer20.Bus;
import blob.builders.ChannelStripBuilder;
import blob.param.curve.ParamCurveSet;
import blob.dispatch2.Registry;
import blob.dynamics2.Gate;
import blob.encoding.ByteCodec;
import blob.equalizer3.Equalizer;
import blob.equalizer3.ParametricBand;
import blob.gldparams.ChoiceParameter;
import blob.gldstrip.BandProcessorBuilder;
import blob.effects22.ByteDispatcher;
import blob.effects22.ByteStateBinding;
import blob.effects22.MenuFactory;
import blob.effects22.SelectionModel;
import blob.gldstrip.SelectionSectionBuilder;
import blob.mapping.KeyMapping;
import blob.mapping.SelectionMapping;
import blob.mixsession.MixerBase;
import blob.mode.ModeConfig;
import blob.mode.ModeRouting;
import blob.effects.quad.EffectBase;
import blob.filterchain.ModeViewBuilder;
import blob.dynamics16.ProcessorBuilder;
import blob.section.Section;
import blob.section.SectionPanel;
import blob.binding7.Slot;
import blob.dungeon.state.DungeonState;
import blob.strip.StripContext;
import blob.style.StripStyle;
import blob.items.ThemeSupport;
import blob.types.ValueType;
import blob.pref.PrefFactory;
import blob.pref.ValueHolder;

/**
 * Strip builder whose menu, selection and equalizer sections depend on capability checks. Band
 * layout and panel are never provided.
 */
public class MixerSessionBase extends ChannelStripBuilder {
    public MixerSessionBase(StripContext context, Bus group, StripStyle style) {
        super(context, group, style);
    }

    @Override
    public final ProcessorBuilder<?> createBandControl(String str) {
        return new BandProcessorBuilder(this, str);
    }

    @Override
    public final Gate buildBandLayout() {
        return null;
    }

    @Override
    public final Section createMenuSection() {
        // Without capability 16, the superclass menu is used.
        if (!isSupported(16)) {
            return super.createMenuSection();
        }
        int i = channelIndex;
        int j = subIndex;
        DungeonState sectionState = addresses.findMenuState(group, i, j);
        MenuFactory menuFactory = new MenuFactory(this);
        MenuFactory.MenuState menuState = new MenuFactory.MenuState(this.module);
        // Throws NullPointerException right away if no menu state exists for this channel.
        sectionState.getClass();
        // The switch at 0x1007 starts true; bypass sees it through NotBinding, so it holds the
        // inverse.
        menuState.bypass = new NotBinding(menuFactory.bindBoolean(sectionState.getString(0x1007), true));
        ParamCurveSet curves = menuFactory.curves;
        menuState.threshold = menuFactory.bindFloat(sectionState.getString(0x1000), curves.thresholdCurve);
        menuState.ratio = menuFactory.bindFloat(sectionState.getString(0x100b), curves.ratioCurve);
        menuState.knee = menuFactory.bindFloat(sectionState.getString(0x1009), curves.cutoffCurve);
        menuState.attack = menuFactory.bindFloat(sectionState.getString(0x1002), curves.attackCurve);
        menuState.release = menuFactory.bindFloat(sectionState.getString(0x1003), curves.releaseCurve);
        menuState.hold = menuFactory.bindFloat(sectionState.getString(0x1005), curves.holdCurve);
        menuState.gain = menuFactory.bindFloat(sectionState.getString(0x1004), curves.gainCurve);
        String modeName = sectionState.getString(0x100d);
        ValueType modeType = curves.getType("ufxCm");
        Registry registry = menuFactory.registry;
        // The mode choice defaults to 3, uses the "ufxCm" type, and is registered before being
        // linked.
        ChoiceParameter modeParameter = new ChoiceParameter(registry, modeName, (Integer) 3, modeType);
        registry.register(modeParameter);
        ThemeSupport.link(menuState, modeParameter);
        menuState.mode = modeParameter;
        menuState.autoMode = menuFactory.bindBoolean(sectionState.getString(0x100a), false);
        // The observer catches later changes. The direct call below applies the starting value,
        // which would otherwise never be applied.
        menuState.mode.addObserver(menuState);
        menuState.applyMode((Integer) menuState.mode.value, menuFactory);
        return menuState;
    }

    @Override
    public final SectionPanel createPanel() {
        return null;
    }

    @Override
    public final Section createModeSection() {
        int i = channelIndex;
        int j = subIndex;
        AddressMap<?> addressMap = this.addresses;
        Bus channelGroup = this.group;
        ModeConfig mode = (ModeConfig) addressMap.findMode(channelGroup, i, j);
        // A channel without a mode config gets no mode section at all.
        if (mode == null) {
            return null;
        }
        KeyMapping keyMapping = addressMap.findKeyMapping(channelGroup, this.channelIndex, this.subIndex);
        ModeRouting routing = addressMap.findModeRouting(channelGroup, this.channelIndex, this.subIndex);
        return new ModeViewBuilder(this, mode, keyMapping, routing).build();
    }

    @Override
    public final Section createSelectionSection() {
        // Unlike the menu and equalizer, a missing capability 13 gives null, not the superclass
        // section.
        if (!isSupported(13)) {
            return null;
        }
        int i = channelIndex;
        int j = subIndex;
        SelectionMapping selectionMapping = addresses.findSelectionMapping(group, i, j);
        return new SelectionSectionBuilder(this, selectionMapping, new SelectionModel(this.module)).build();
    }

    @Override
    public final Equalizer createEqualizer() {
        // Without capability 15, the superclass equalizer is used.
        if (!isSupported(15)) {
            return super.createEqualizer();
        }
        int i = channelIndex;
        int j = subIndex;
        DungeonState equalizerState = addresses.findEqualizerState(group, i, j);
        MixerBase<? extends EffectBase> mixerBase = this.mixer;
        ParamCurveSet paramCurveSet = mixerBase.curves;
        Registry registry = mixerBase.registry;
        PrefFactory prefFactory = mixerBase.prefs;
        // Frequency, gain and width of every band start at 0.0f.
        Float valueOf = Float.valueOf(0.0f);
        Equalizer equalizer = new Equalizer(this);
        // Throws NullPointerException if there is no equalizer state for this channel.
        equalizerState.getClass();
        // The slot at key 0x1000 starts false; the equalizer's bypass is its inverse.
        Slot<Boolean> bypass = prefFactory.createBoolean(equalizerState.getString(0x1000), false);
        registry.register(bypass);
        equalizer.setBypass(new NotBinding(bypass));
        // Exactly four bands. The slot array shares their indices so the dispatcher can reach each
        // band by number.
        ParametricBand[] bands = new ParametricBand[4];
        Slot[] bandSlots = new Slot[4];
        for (int i2 = 0; i2 < 4; i2++) {
            ParametricBand band = new ParametricBand(i2, equalizer);
            band.setFreq(ValueHolder.of(valueOf, paramCurveSet.outputCurve));
            band.setGain(ValueHolder.of(valueOf, paramCurveSet.inputCurve));
            band.setQ(ValueHolder.of(valueOf, paramCurveSet.mixCurve));
            // only the outer bands have a selectable type
            if (i2 == 0) {
                band.setType(ValueHolder.of(0, paramCurveSet.getType("pB1Type")));
            } else if (i2 + 1 == 4) {
                band.setType(ValueHolder.of(0, paramCurveSet.getType("pB4Type")));
            }
            // Band keys run from 0x1003, so bands 0 to 3 read keys 0x1003 to 0x1006.
            ByteStateBinding byteStateBinding = new ByteStateBinding(registry, equalizerState.getString(i2 + 0x1003), new byte[0], band);
            registry.registerAt(1, byteStateBinding);
            bandSlots[i2] = byteStateBinding;
            bands[i2] = band;
        }
        equalizer.setBands(bands);
        // A one-byte value at 0x1001 is forwarded to the per-band slots by ByteDispatcher.
        ValueHolder bandHolder = new ValueHolder<>(registry, equalizerState.getString(0x1001), new byte[0], new ByteCodec(1));
        registry.register(bandHolder);
        bandHolder.addListener(new ByteDispatcher(bandSlots));
        // Called only after the bands are set on the equalizer.
        equalizer.initialize(null);
        return equalizer;
    }
}
