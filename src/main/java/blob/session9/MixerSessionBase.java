/*
 * Strip builder that replaces several processor sections. Band controls use ScreenBuilder, while
 * the band layout and post-fader sections return null. The mid EQ, high EQ, raw GEQ and pan
 * sections are assembled from address nodes that the resolver derives from this strip's location,
 * index and position. Mid EQ falls back to the superclass without entry 16 and pan without entry
 * 15. Raw GEQ returns null without entry 13, and high EQ returns null when no extended node
 * exists. The mid EQ and pan sections put their parameter holders into the session registry.
 */
package blob.session9;

import blob.binding4.NotBinding;
import blob.mixer20.Bus;
import blob.channels2.CompressorPlugin;
import blob.param.curve.ParamCurveSet;
import blob.dispatch2.Registry;
import blob.dynamics2.Gate;
import blob.convert.ToIntConverter;
import blob.equalizer3.Equalizer;
import blob.equalizer3.ParametricBand;
import blob.codes.ChannelBaseCodes;
import blob.effects22.ScreenBuilder;
import blob.effects22.ByteDispatcher;
import blob.effects22.ByteStateBinding;
import blob.effects22.MenuFactory;
import blob.effects22.SelectionModel;
import blob.effects22.PanelBuilder;
import blob.mixsession.MixerBase;
import blob.effects.quad.EffectBase;
import blob.filterchain.ModeViewBuilder;
import blob.dynamics16.ProcessorBuilder;
import blob.equalizer7.IndexedEqualizer;
import blob.equalizer7.EqualizerBase;
import blob.binding7.Slot;
import blob.dungeon.state.DungeonState;
import blob.strips4.StripBuilder;
import blob.routing21.Dispatcher;
import blob.items.ThemeSupport;
import blob.param4.Parameter2;
import blob.property.NumberProperty;
import blob.pref.PrefFactory;
import blob.pref.ValueHolder;

public class MixerSessionBase extends CompressorPlugin {
    public MixerSessionBase(StripBuilder context, Bus group, Dispatcher style) {
        super(context, group, style);
    }

    @Override
    public final ProcessorBuilder<?> createBandControl(String str) {
        return new ScreenBuilder(this, str);
    }

    @Override
    public final Gate buildBandLayout() {
        return null;
    }

    @Override
    public final IndexedEqualizer createMidEq() {
        if (!hasEntry(16)) {
            return super.createMidEq();
        }
        int i = index;
        int j = position;
        // Every setting of this section is addressed with describe(key), using fixed keys from
        // 0x1000 to 0x100d.
        DungeonState sectionState = resolver.createOptionalA(location, i, j);
        MenuFactory menuFactory = new MenuFactory(this);
        MenuFactory.MenuState menuState = new MenuFactory.MenuState(this.output);
        // getClass() throws a NullPointerException here when no section state was resolved, so the
        // failure shows up before any binding is created.
        sectionState.getClass();
        // The boolean at 0x1007 defaults to true and is wrapped in a NotBinding before it becomes
        // the layout binding.
        menuState.layout = new NotBinding(menuFactory.bindBoolean(sectionState.describe(0x1007), true));
        ParamCurveSet curves = menuFactory.curves;
        // Each float binding pairs one address with one curve from the factory's curve set. The
        // keys are not in field order, so match them by key when editing.
        menuState.xBinding = menuFactory.bindFloat(sectionState.describe(0x1000), curves.thresholdCurve);
        menuState.alphaBinding = menuFactory.bindFloat(sectionState.describe(0x100b), curves.ratioCurve);
        menuState.scaleBinding = menuFactory.bindFloat(sectionState.describe(0x1009), curves.cutoffCurve);
        menuState.yBinding = menuFactory.bindFloat(sectionState.describe(0x1002), curves.attackCurve);
        menuState.heightBinding = menuFactory.bindFloat(sectionState.describe(0x1003), curves.releaseCurve);
        menuState.widthBinding = menuFactory.bindFloat(sectionState.describe(0x1005), curves.holdCurve);
        menuState.radiusBinding = menuFactory.bindFloat(sectionState.describe(0x1004), curves.gainCurve);
        String modeName = sectionState.describe(0x100d);
        Parameter2 modeType = curves.getCurve("ufxCm");
        Registry registry = menuFactory.registry;
        // The mode is built by hand as a NumberProperty with default 3 and the ufxCm curve, then
        // put into the registry before it is routed and bound.
        NumberProperty modeParameter = new NumberProperty(registry, modeName, (Integer) 3, modeType);
        registry.put(modeParameter);
        ThemeSupport.configureRoute(menuState, modeParameter);
        menuState.indexBinding = modeParameter;
        menuState.visibleBinding = menuFactory.bindBoolean(sectionState.describe(0x100a), false);
        // The listener is attached first, and then onValueChanged is called once with the current
        // value, so the menu state reflects the mode before any change arrives.
        menuState.indexBinding.addListener(menuState);
        menuState.onValueChanged((Integer) menuState.indexBinding.value, menuFactory);
        return menuState;
    }

    @Override
    public final EqualizerBase createPostFader() {
        return null;
    }

    @Override
    public final IndexedEqualizer createHighEq() {
        int i = index;
        int j = position;
        var addressMap = this.resolver;
        Bus channelGroup = this.location;
        // The extended node is cast to ChannelBaseCodes. A null node means this strip has no such
        // section.
        ChannelBaseCodes mode = (ChannelBaseCodes) addressMap.createExtendedNode(channelGroup, i, j);
        if (mode == null) {
            return null;
        }
        // The key and mix nodes are resolved from the same location, index and position as the
        // extended node.
        var keyMapping = addressMap.createKeyNode(channelGroup, this.index, this.position);
        var routing = addressMap.createMixNode(channelGroup, this.index, this.position);
        return new ModeViewBuilder(this, mode, keyMapping, routing).createProcessor();
    }

    @Override
    public final IndexedEqualizer createRawGeq() {
        if (!hasEntry(13)) {
            return null;
        }
        int i = index;
        int j = position;
        var selectionMapping = resolver.createParamNode(location, i, j);
        // The selection model reads this.output, so it depends on the output module having been
        // assigned earlier in the build.
        return new PanelBuilder(this, selectionMapping, new SelectionModel(this.output)).build();
    }

    @Override
    public final Equalizer createPan() {
        if (!hasEntry(15)) {
            return super.createPan();
        }
        int i = index;
        int j = position;
        DungeonState equalizerState = resolver.createOptionalB(location, i, j);
        MixerBase<? extends EffectBase> mixerBase = this.session;
        ParamCurveSet paramCurveSet = mixerBase.curves;
        Registry registry = mixerBase.registry;
        PrefFactory prefFactory = mixerBase.prefs;
        // One Float 0 is the start value for frequency, gain and Q on every band; only the curves
        // differ.
        Float valueOf = Float.valueOf(0.0f);
        Equalizer equalizer = new Equalizer(this);
        equalizerState.getClass();
        // The bypass pref at 0x1000 defaults to false, and its NotBinding wrapper is what drives
        // the enabled state.
        Slot<Boolean> bypass = prefFactory.createBoolean(equalizerState.describe(0x1000), false);
        registry.put(bypass);
        equalizer.setEnabled(new NotBinding(bypass));
        ParametricBand[] bands = new ParametricBand[4];
        Slot[] bandSlots = new Slot[4];
        for (int i2 = 0; i2 < 4; i2++) {
            ParametricBand band = new ParametricBand(i2, equalizer.handler);
            band.setFreq(ValueHolder.of(valueOf, paramCurveSet.outputCurve));
            band.setGain(ValueHolder.of(valueOf, paramCurveSet.inputCurve));
            band.setQ(ValueHolder.of(valueOf, paramCurveSet.mixCurve));
            // only the outer bands have a selectable type
            if (i2 == 0) {
                band.setType(ValueHolder.of(0, paramCurveSet.getCurve("pB1Type")));
            } else if (i2 + 1 == 4) {
                band.setType(ValueHolder.of(0, paramCurveSet.getCurve("pB4Type")));
            }
            // Each band has its own byte-state binding at 0x1003 + band, so the addresses run from
            // 0x1003 to 0x1006. Each starts with an empty byte array and is routed under key 1.
            ByteStateBinding byteStateBinding = new ByteStateBinding(registry, equalizerState.describe(i2 + 0x1003), new byte[0], band);
            registry.route(1, byteStateBinding);
            bandSlots[i2] = byteStateBinding;
            bands[i2] = band;
        }
        equalizer.setBands(bands);
        // The band holder at 0x1001 converts its bytes with ToIntConverter(1) and notifies a
        // ByteDispatcher that holds the four band slots in band order.
        ValueHolder bandHolder = new ValueHolder<>(registry, equalizerState.describe(0x1001), new byte[0], new ToIntConverter(1));
        registry.put(bandHolder);
        bandHolder.addListener(new ByteDispatcher(bandSlots));
        // applyAll runs after setBands and after the listeners are attached, so it sees all four
        // bands.
        equalizer.applyAll(null);
        return equalizer;
    }
}
