/*
 * Builds a ModeViewController for a CompressorPlugin's output module, wiring each control to a
 * slot keyed by a code from the panel. Float slots are bound through curves from the curve set.
 * The speed and mode values become NumberProperty objects placed in the registry, and a
 * NotchFilterChain supplies the meter view. Once the mode property is installed and listened to,
 * the controller's callback is fired once, so a gate is already on the host when the controller is
 * returned.
 */
package blob.filterchain;

import blob.strips4.ChannelStrip;
import blob.codes.ChannelBaseCodes;
import blob.codes.ZeroCodes;
import blob.param.curve.ParamCurveSet;
import blob.dynamics2.FactoryChannel;
import blob.dynamics2.ParamKeys;
import blob.routing.ModuleFactory;
import blob.graph.Graph;
import blob.module.ProcessorModule;
import blob.param4.Parameter2;
import blob.dungeon.state.DungeonState;
import blob.channels2.CompressorPlugin;
import blob.property.NumberProperty;
import blob.dispatch2.Registry;
import blob.items.ThemeSupport;
import blob.binding7.Slot;

public final class ModeViewBuilder extends FactoryChannel<ModeViewController, CompressorPlugin> {
    public final ChannelBaseCodes panel;
    public final DungeonState settings;
    public final ZeroCodes renderer;

    public ModeViewBuilder(CompressorPlugin plugin, ChannelBaseCodes panel, DungeonState settings, ZeroCodes renderer) {
        super(plugin);
        this.panel = panel;
        this.settings = settings;
        this.renderer = renderer;
    }

    public final ModeViewController createProcessor() {
        ChannelStrip channel;
        CompressorPlugin plugin;
        channel = this.factory;
        // factory must be a CompressorPlugin, or this cast throws ClassCastException.
        plugin = (CompressorPlugin) channel;
        ProcessorModule module = plugin.output;
        ModeViewController controller = new ModeViewController(module);
        ChannelBaseCodes codes = this.panel;
        controller.panel = codes;
        // Throws NullPointerException here if panel is null, before any slot is bound.
        codes.getClass();
        String onKey = codes.describe(4105);
        Integer zero = 0;
        Slot<Boolean> onSlot = bindBoolean(onKey, false);
        controller.enabledOn = onSlot;
        controller.bindValue("on", onSlot);
        String inKey = codes.describe(4100);
        ParamCurveSet curves = this.curves;
        // Field names do not follow the keys: the ATTACK slot goes into thresholdRange, HOLD into
        // ratioRange and RELEASE into attackRange. ModeViewController's SimpleControl reads them
        // back as attack, hold and release in that order.
        Slot<Float> attackSlot = bindFloat(inKey, curves.rateCurve);
        controller.thresholdRange = attackSlot;
        controller.bindTyped(ParamKeys.CompressorKeys.ATTACK, attackSlot);
        Slot<Float> holdSlot = bindFloat(codes.describe(4101), curves.attackCurve);
        controller.ratioRange = holdSlot;
        controller.bindTyped(ParamKeys.CompressorKeys.HOLD, holdSlot);
        Slot<Float> releaseSlot = bindFloat(codes.describe(4103), curves.speedCurve);
        controller.attackRange = releaseSlot;
        controller.bindTyped(ParamKeys.CompressorKeys.RELEASE, releaseSlot);
        // fThr goes into releaseRange, which SimpleControl uses as its threshold; fRange goes into
        // makeupRange, which it uses as its range.
        Slot<Float> fThrSlot = bindFloat(codes.describe(4097), curves.thresholdCurve);
        controller.releaseRange = fThrSlot;
        // fThr, upperThr and lowerThr all use the threshold curve and get view type 1.
        controller.bindValue("fThr", fThrSlot).viewType = 1;
        Slot<Float> rangeSlot = bindFloat(codes.describe(4102), curves.ratioCurve);
        controller.makeupRange = rangeSlot;
        controller.bindValue("fRange", rangeSlot);
        // upperThr and lowerThr land in kneeRange and holdRange; SimpleControl is not given either
        // of them.
        Slot<Float> upperSlot = bindFloat(codes.describe(4098), curves.thresholdCurve);
        controller.kneeRange = upperSlot;
        controller.bindValue("upperThr", upperSlot).viewType = 1;
        Slot<Float> lowerSlot = bindFloat(codes.describe(4099), curves.thresholdCurve);
        controller.holdRange = lowerSlot;
        controller.bindValue("lowerThr", lowerSlot).viewType = 1;
        String speedKey = codes.describe(4104);
        ModuleFactory moduleFactory = new ModuleFactory(9);
        Registry registry = this.registry;
        // The speed property starts at 0 and, like the mode property below, is put into the
        // registry after it is bound.
        NumberProperty speedProperty = new NumberProperty(registry, speedKey, zero, moduleFactory);
        controller.sidechainProp = speedProperty;
        controller.bindValue("pseSpeed", speedProperty);
        registry.put(speedProperty);
        Slot<Boolean> dualSlot = bindBoolean(codes.describe(4096), false);
        controller.listenOn = dualSlot;
        controller.bindValue("dualExpTime", dualSlot);
        DungeonState table = this.settings;
        ZeroCodes rendererArg = this.renderer;
        // The meter view is built from the channel, the settings table and the renderer given to
        // this builder.
        NotchFilterChain notchFilter = new NotchFilterChain(channel, table, rendererArg);
        controller.meterView = notchFilter.createNode();
        String modeKey = codes.describe(codes.getAckCode());
        Integer defaultMode = 12;
        Parameter2 modeCurve = curves.getCurve("gm");
        // The mode key comes from the panel's ack code; the mode starts at 12 and uses the gm
        // curve.
        NumberProperty modeProperty = new NumberProperty(registry, modeKey, defaultMode, modeCurve);
        controller.modeValue = modeProperty;
        ThemeSupport.configureRoute(controller, modeProperty);
        // modeValue and modeProp start as the same object. DeviceSyncBinding later replaces
        // modeValue, while the controller's callback keeps reading modeProp.
        controller.modeProp = modeProperty;
        registry.put(modeProperty);
        Graph graph = new Graph();
        // The graph's single point at 0 is tied to the enabledOn slot.
        graph.addPoint(0.0f, controller.enabledOn);
        controller.modeSetting = graph;
        controller.modeValue.addListener(controller);
        // The listener is added before this manual call, which passes 0 with no flag. The value is
        // ignored, because the callback reads modeProp itself to pick and install the gate.
        controller.onValueChanged(zero, null);
        return controller;
    }
}
