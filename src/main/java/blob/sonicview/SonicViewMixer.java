/*
 * Builds the session for one console family: a TsvFormat bus model, the fx send modules, four
 * effect slots, the dynamics parameter map, preamp and mute groups, and an RTA source picker, with
 * each setting backed by a preference slot. Most prefs are created through dataSource and then
 * handed to scheduler, using put or route. The create hooks index into what createModel lays out:
 * createStripFactory sizes fxSendChannels from the fx send bus count, and createEffects and
 * createRta index channels by bus offsets. createChannelGroups reads referenceLevels and
 * createBridge returns routingMatrix, so onLoad and configure must run before those two hooks.
 */
package blob.sonicview;

import blob.binding4.PropertyFactory;
import blob.mixer20.BaseChannel;
import blob.mixer20.Bus;
import blob.send.ChannelSend;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.ju.MixerConnection;
import blob.tsv.TsvFormat;
import blob.control.ControlSink;
import blob.dispatch2.Registry;
import blob.dynamics11.ChannelModeGain;
import blob.dynamics11.DynamicsEffect;
import blob.dynamics11.GainParam;
import blob.dynamics11.ReleaseParam;
import blob.dynamics11.SlopeParam;
import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.ember.MeterProcessor;
import blob.fx.Chorus;
import blob.fx.EffectBank;
import blob.fx.Flanger;
import blob.fx.GatedReverb;
import blob.fx.LcrDelay;
import blob.fx.MonoDelay;
import blob.fx.Phaser;
import blob.fx.PingPongDelay;
import blob.fx.PitchShifter;
import blob.fx.PlateReverb;
import blob.fx.Reverb;
import blob.fx.StereoDelay;
import blob.fx.StereoReverb;
import blob.graph.PanelBuilder;
import blob.graph.RuleBuilder;
import blob.values.Group;
import blob.values.ValueHolder;
import blob.dynamics2.ParamKeys;
import blob.routing4.RoutingMatrix;
import blob.menu2.MenuItemList;
import blob.mixer6.MixerModel;
import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.module.ProcessorModule;
import blob.mutegroup.MuteGroupBase;
import blob.net.Binding;
import blob.netheader.AppConfigurator;
import blob.binding7.Slot;
import blob.choices.Choices;
import blob.param.GainRangeParam;
import blob.param.PanWidthParam;
import blob.param.ScaledParam;
import blob.param.curve.DelegatingLabel;
import blob.param.curve.ParamCurveSet;
import blob.param.curve.SegmentedCurve;
import blob.param.curve.TableCurve;
import blob.param.curve.TextLabel;
import blob.pending.ActionFactory;
import blob.pref.PrefFactory;
import blob.processor2.MixerProcessor;
import blob.routing.RoutingBase;
import blob.routing13.SignalSource;
import blob.effects21.EffectView;
import blob.pitch.ReverbParamFactory;
import blob.pitch.IntRangeParam;
import blob.mixer15.SendPosition;
import blob.mixer15.SendTrack;
import blob.slider.routing.RoutedSlider;
import blob.slots.SlotView;
import blob.strips4.StripProvider;
import blob.handlers.DataFactory;
import blob.dynamicsparams.ModalThresholdParam;
import blob.dynamics8.GainScaleParam;
import blob.param4.Parameter2;
import blob.param4.ScaledParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.routing.SignalSourceEnum;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

/**
 * Mixer session whose public fields start null and are filled by onLoad, configure and
 * createStripFactory rather than by the constructor.
 */
public final class SonicViewMixer extends MixerBase<MixerModel> {
    /**
     * Holds the analog reference-level pref in context and the digital one in delegate; onLoad
     * sets it and every GainParam built in createChannelGroups takes it.
     */
    public ActionFactory referenceLevels;
    /**
     * One module per fx send bus, kept apart from channels; getChannelOf reaches it through
     * negative send indices, and getChannelsOf returns it for bus id 2.
     */
    public ProcessorModule[] fxSendChannels;
    /**
     * Created in configure; until then createBridge hands back null.
     */
    public RoutingMatrix routingMatrix;
    /**
     * Set in onLoad; the path helpers called on AppConfigurator elsewhere in this class are static
     * and don't go through this instance.
     */
    public AppConfigurator appConfigurator;

    @Override // blob.mixsession.MixerBase
    public final int getChannelCount() {
        return 0;
    }

    @Override // blob.mixsession.MixerBase
    public final ValueHolder createPortRoute(int i, ProcessorModule processorModule) {
        return new SlotView(this, processorModule, i);
    }

    @Override // blob.mixsession.MixerBase
    public final RoutingMatrix createBridge() {
        return this.routingMatrix;
    }

    @Override // blob.mixsession.MixerBase
    public final ProcessorModule getChannelOf(SendTrack sendTrack) {
        int i = sendTrack.index;
        // negative indices address the fx send channels
        if (i < 0) {
            // Worked example: index -1 gives (1)-1 = 0, the first fx send; index -4 gives 3, the
            // last of the four that createModel declares.
            return this.fxSendChannels[(i * (-1)) - 1];
        }
        return this.channels[i];
    }

    @Override // blob.mixsession.MixerBase
    public final void onLoad(MixerSessionSettings mixerSessionSettings) {
        this.appConfigurator = new AppConfigurator();
        Registry registry = this.scheduler;
        PrefFactory prefFactory = this.dataSource;
        ActionFactory actionFactory = new ActionFactory();
        // Both reference levels are resource prefs with the same first argument, 0, and differ
        // only in path.
        actionFactory.context = prefFactory.resourcePref(0, "sonicview/preferences/analog_reference_level");
        // Each pref goes into the registry as soon as it is created, the pattern every pref in
        // this class follows.
        registry.put((Slot<?>) actionFactory.context);
        actionFactory.delegate = prefFactory.resourcePref(0, "sonicview/preferences/digital_reference_level");
        registry.put((Slot<?>) actionFactory.delegate);
        // The field is assigned only after context and delegate are both set, so no GainParam
        // receives an ActionFactory that this method has only half filled.
        this.referenceLevels = actionFactory;
    }

    @Override // blob.mixsession.MixerBase
    public final void configure(MixerSessionSettings mixerSessionSettings) {
        this.routingMatrix = new RoutingMatrix(this);
    }

    @Override // blob.mixsession.MixerBase
    public final StripProvider createStripFactory(MixerConnection mixerConnection) {
        RuleBuilder ruleBuilder = new RuleBuilder(this, mixerConnection);
        this.fxSendChannels = new ProcessorModule[((TsvFormat) this.model).fxSendBus.count];
        int i = 0;
        // The loop ends only through the return, once every slot is filled; with a send count of
        // zero it returns at once, leaving an empty array.
        while (true) {
            ProcessorModule[] sendChannels = this.fxSendChannels;
            if (i >= sendChannels.length) {
                return ruleBuilder;
            }
            sendChannels[i] = ruleBuilder.dispatcher.build();
            i++;
        }
    }

    @Override // blob.mixsession.MixerBase
    public final ParamCurveSet createMonitorRouting() {
        ParamCurveSet dynamicsEffect = new DynamicsEffect(this);
        // A two-position selector with options A and B, stored under "sS".
        SteppedSlider steppedSlider = new SteppedSlider("Src", new Option[]{new Option("A", 0, 0), new Option("B", 1, 1)});
        HashMap duplicateKeyMap = dynamicsEffect.curveMap;
        duplicateKeyMap.put("sS", steppedSlider);
        duplicateKeyMap.put("sF", new SteppedSlider("Type", new Option[]{Choices.typeOption(3, 0), Choices.typeOption(6, 1), Choices.typeOption(2, 2)}));
        duplicateKeyMap.put("pF", new SteppedSlider("Type", new Option[]{Choices.typeOption(0, 0), Choices.typeOption(4, 1)}));
        duplicateKeyMap.put("pL", new SteppedSlider("Type", new Option[]{Choices.typeOption(0, 0), Choices.typeOption(5, 1), Choices.typeOption(2, 2)}));
        // Unlike the Option-based selectors, this one is built from two SendPosition values taken
        // from SendPosition.fromIndex.
        duplicateKeyMap.put("tap", new SteppedSlider("Tap", new SendPosition[]{SendPosition.fromIndex(4, 1), SendPosition.fromIndex(5, 0)}));
        // The "d1" and "d2" model selectors have three and two choices; each option's two numbers
        // match its position.
        duplicateKeyMap.put("d1", new SteppedSlider("Model", new Option[]{new Option("Gate", 0, 0), new Option("Expander", 1, 1), new Option("De-Esser", 2, 2)}));
        duplicateKeyMap.put("d2", new SteppedSlider("Model", new Option[]{new Option("Comp", 0, 0), new Option("Ducker", 1, 1)}));
        duplicateKeyMap.put("eThr", new PanWidthParam(-60.0f, 0.0f, 1.0f, " dB", 0, "Thr", 1.0f));
        duplicateKeyMap.put("eRat", new TextLabel(1.0f, 64.0f, 1.0f, "", 0, "Ratio", 0.0f));
        // The knee uses a lookup table of three fixed values rather than a stepped range.
        duplicateKeyMap.put("eKne", new TableCurve.LinearTableCurve(new float[]{0.0f, 0.1f, 0.2f}, "", 1, "Knee", 0.0f));
        duplicateKeyMap.put("dThr", new ModalThresholdParam(-40.0f, 0.0f, 1.0f, " dB", 0, "Thr", 1.0f, 2));
        duplicateKeyMap.put("dF", new GainRangeParam(1.0f, 10.0f, 0.1f, " kHz", 1, "Freq", 0.5f));
        duplicateKeyMap.put("dQ", new TextLabel(0.0f, 27.0f, 1.0f, "", 0, "Q", 0.5f));
        duplicateKeyMap.put("duThr", new ScaledParam(-60.0f, -6.0f, 6.0f, " dB", 0, "Thr", 1.0f, 1));
        // The range curve is three segments joined end to end, at 12 and at 24, covering 3 to 80
        // in one continuous run.
        duplicateKeyMap.put("duRan", new SlopeParam(new SegmentedCurve.Segment[]{new SegmentedCurve.Segment(3.0f, 12.0f, 3.0f), new SegmentedCurve.Segment(12.0f, 24.0f, 6.0f), new SegmentedCurve.Segment(24.0f, 80.0f, 56.0f)}, " dB", 0, "Range"));
        Parameter2 gainScaleParam = new GainScaleParam(100.0f, 5000.0f, 100.0f, " ms", 0, "Hold", 0.5f);
        duplicateKeyMap.put("duH", gainScaleParam);
        // The hold parameter's step is read only after its constructor has run, so the release
        // parameter gets the value that constructor set.
        float step = gainScaleParam.step;
        DelegatingLabel releaseParam = new ReleaseParam(step);
        // Release keeps a reference to this same hold instance (the one stored under "duH"), so
        // replacing either map entry by itself would break the link between them.
        releaseParam.delegate = gainScaleParam;
        duplicateKeyMap.put("duRel", releaseParam);
        // The default envelope is set last, once every map entry is in place.
        dynamicsEffect.defaultEnvelope = new ChannelModeGain();
        return dynamicsEffect;
    }

    @Override // blob.mixsession.MixerBase
    public final EffectRack<?> createEffects() {
        EffectBank effectBank = new EffectBank();
        effectBank.initEffects(4);
        // initEffects(4) runs first, then modules is replaced by a new four-element array; the
        // loop bound comes from that array.
        effectBank.modules = new EffectModule[4];
        int i = 0;
        while (true) {
            EffectModule[] effectModuleArr = effectBank.modules;
            if (i >= effectModuleArr.length) {
                return effectBank;
            }
            EffectBank.DelayControls delayControls = new EffectBank.DelayControls(this, i, effectBank);
            EffectBank effectBank2 = delayControls.parent;
            // delayControls carries the bank and slot it was given, so i2 is always equal to i.
            int i2 = delayControls.slot;
            EffectBank.Slots slots = new EffectBank.Slots(effectBank2, i2);
            // Two ChannelSend holders are created and filled before defaults is set; defaults is a
            // separate array.
            ChannelSend[] channelSendArr = new ChannelSend[2];
            slots.params = channelSendArr;
            int i3 = 0;
            while (i3 < slots.params.length) {
                ChannelSend[] channelSendArr2 = slots.params;
                ChannelSend paramHolder = new ChannelSend();
                channelSendArr2[i3] = paramHolder;
                i3++;
            }
            SonicViewMixer sonicViewMixer = delayControls.mixer;
            // The slot's fx return channel is channels[fxReturnBus.offset + slot]. With four fx
            // returns, slots 0 to 3 land on consecutive return channels, and this needs offsets
            // from createModel's rebuildOffsets.
            ProcessorModule processorModule = sonicViewMixer.channels[((TsvFormat) sonicViewMixer.model).fxReturnBus.offset + i2];
            // The defaults are that return channel's inputBus and sendBus, taken from the module
            // in that order.
            slots.defaults = new ChannelSend[]{processorModule.inputBus, processorModule.sendBus};
            PrefFactory prefFactory = sonicViewMixer.dataSource;
            // Slot numbers in pref paths are one-based: slot 0 uses "sonicview/fx/fx_1", so its
            // type pref is "sonicview/fx/fx_1/fx_type".
            String str = "sonicview/fx/fx_" + (i2 + 1);
            Slot resourcePref = prefFactory.resourcePref(0, str.concat("/fx_type"));
            // The type pref goes into the tracking context of delayControls rather than straight
            // to the scheduler; it also becomes modSource, which is read at the end of the loop.
            delayControls.trackingContext.put(resourcePref);
            slots.modSource = resourcePref;
            Reverb reverb = new Reverb(slots);
            // bindParam takes an effect section and a parameter name; each binding below pairs one
            // such pref with a display parameter under a short key.
            PropertyFactory bindParam = delayControls.bindParam("reverb", "type");
            reverb.bindValue("type", new PropertyFactory.IntValueBinding(bindParam, new SteppedSlider("Type", new Option[]{new Option("Hall", 0, 0), new Option("Room", 1, 1), new Option("Studio", 2, 2), new Option("Live", 3, 3)})));
            // Pre-delay and time reuse the shared preDelay and timeParam objects from
            // delayControls, which plate reverb also uses; stereo reverb defines its own time
            // curve.
            reverb.bindValue("pDly", new PropertyFactory.FloatValueBinding(delayControls.bindParam("reverb", "pre_delay"), delayControls.preDelay));
            reverb.bindValue("t", new PropertyFactory.FloatValueBinding(delayControls.bindParam("reverb", "reverb_time"), delayControls.timeParam));
            reverb.bindValue("sc", new PropertyFactory.FloatValueBinding(delayControls.bindParam("reverb", "spread"), new TextLabel(0.0f, 100.0f, 1.0f, " %", 0, "Spread", 0.0f)));
            slots.reverb = reverb;
            StereoReverb stereoReverb = new StereoReverb(slots);
            stereoReverb.bindValue("type", new PropertyFactory.IntValueBinding(delayControls.bindParam("stereo_reverb", "type"), new SteppedSlider("Type", new Option[]{new Option("Hall", 0, 0), new Option("Room", 1, 1)})));
            stereoReverb.bindValue("pDly", new PropertyFactory.FloatValueBinding(delayControls.bindParam("stereo_reverb", "pre_delay"), delayControls.preDelay));
            // The stereo reverb time curve is three segments joined at 5 and 10 and spanning 0.1
            // to 20 seconds.
            stereoReverb.bindValue("t", new PropertyFactory.FloatValueBinding(delayControls.bindParam("stereo_reverb", "reverb_time"), new IntRangeParam(new SegmentedCurve.Segment[]{new SegmentedCurve.Segment(0.1f, 5.0f, 0.1f), new SegmentedCurve.Segment(5.0f, 10.0f, 0.5f), new SegmentedCurve.Segment(10.0f, 20.0f, 1.0f)}, 0, 70, " s", 1, "Time")));
            stereoReverb.bindValue("sc", new PropertyFactory.FloatValueBinding(delayControls.bindParam("stereo_reverb", "spread"), new TextLabel(0.0f, 100.0f, 1.0f, " %", 0, "Spread", 0.0f)));
            stereoReverb.bindValue("lg", new PropertyFactory.FloatValueBinding(delayControls.bindParam("stereo_reverb", "lo_gain"), new ReverbParamFactory.RatioIntParam(-12.0f, 12.0f, 0, 48, " dB", 1, "Lo Gain", 0.5f)));
            stereoReverb.bindValue("lf", new PropertyFactory.FloatValueBinding(delayControls.bindParam("stereo_reverb", "lo_frequency"), new ReverbParamFactory.LinearIntParam(125.0f, 2000.0f, 0, 48, " Hz", 0, "Lo Freq", 0.2f)));
            stereoReverb.bindValue("hg", new PropertyFactory.FloatValueBinding(delayControls.bindParam("stereo_reverb", "hi_gain"), new ReverbParamFactory.RatioIntParam(-12.0f, 12.0f, 0, 48, " dB", 1, "Hi Gain", 0.5f)));
            stereoReverb.bindValue("hf", new PropertyFactory.FloatValueBinding(delayControls.bindParam("stereo_reverb", "hi_frequency"), new ReverbParamFactory.LinearIntParam(1000.0f, 16000.0f, 0, 48, " Hz", 0, "Hi Freq", 0.8f)));
            slots.stereoReverb = stereoReverb;
            PlateReverb plateReverb = new PlateReverb(slots);
            plateReverb.bindValue("type", new PropertyFactory.IntValueBinding(delayControls.bindParam("plate_reverb", "type"), new SteppedSlider("Type", new Option[]{new Option("Warm", 0, 0), new Option("Hard", 1, 1), new Option("Bright", 2, 2), new Option("dark", 3, 3)})));
            plateReverb.bindValue("pDly", new PropertyFactory.FloatValueBinding(delayControls.bindParam("plate_reverb", "pre_delay"), delayControls.preDelay));
            plateReverb.bindValue("t", new PropertyFactory.FloatValueBinding(delayControls.bindParam("plate_reverb", "reverb_time"), delayControls.timeParam));
            plateReverb.bindValue("hf", new PropertyFactory.FloatValueBinding(delayControls.bindParam("plate_reverb", "hi_dump"), new ReverbParamFactory.LinearIntParam(500.0f, 16000.0f, 0, 60, " Hz", 0, "Hi Damp", 0.8f)));
            slots.plateReverb = plateReverb;
            GatedReverb gatedReverb = new GatedReverb(slots);
            gatedReverb.bindValue("type", new PropertyFactory.IntValueBinding(delayControls.bindParam("gate_reverb", "type"), new SteppedSlider("Type", new Option[]{new Option("Fast", 0, 0), new Option("Slow", 1, 1)})));
            // Gate level is bound through bindTyped with the ParamKeys.LEVEL key instead of a
            // string key like the other bindings.
            gatedReverb.bindTyped(ParamKeys.LEVEL, new PropertyFactory.FloatValueBinding(delayControls.bindParam("gate_reverb", "gate_level"), new ReverbParamFactory.RatioIntParam(-48.0f, 0.0f, 0, 48, " dB", 0, "Gate", 0.5f)));
            gatedReverb.bindValue("t", new PropertyFactory.FloatValueBinding(delayControls.bindParam("gate_reverb", "gate_time"), new IntRangeParam(new SegmentedCurve.Segment[]{new SegmentedCurve.Segment(10.0f, 100.0f, 1.0f), new SegmentedCurve.Segment(100.0f, 1000.0f, 10.0f), new SegmentedCurve.Segment(1000.0f, 3000.0f, 100.0f)}, 0, 200, " ms", 1, "Time")));
            slots.gatedReverb = gatedReverb;
            MonoDelay monoDelay = new MonoDelay(slots);
            PropertyFactory bindParam2 = delayControls.bindParam("mono_delay", "delay_time");
            // Each delay-time field gets its own createTimeParam() call before its decimals are
            // set: 3 for the mono and centre times, 1 for left and right.
            TextLabel createTimeParam = EffectBank.DelayControls.createTimeParam();
            createTimeParam.decimals = 3;
            monoDelay.bindValue("t", new PropertyFactory.FloatValueBinding(bindParam2, createTimeParam));
            monoDelay.bindValue("fbk", new PropertyFactory.FloatValueBinding(delayControls.bindParam("mono_delay", "feedback"), new TextLabel(0.0f, 100.0f, 1.0f, "", 0, "Feedback", 0.5f)));
            monoDelay.bindValue("hf", new PropertyFactory.FloatValueBinding(delayControls.bindParam("mono_delay", "hi_dump"), new ReverbParamFactory.LinearIntParam(500.0f, 16000.0f, 0, 60, " Hz", 0, "Hi Damp", 0.8f)));
            slots.monoDelay = monoDelay;
            StereoDelay stereoDelay = new StereoDelay(slots);
            // Stereo and ping-pong delays get their bindings from addControls, called with their
            // pref section name.
            delayControls.addControls(stereoDelay, "stereo_delay");
            slots.stereoDelay = stereoDelay;
            PingPongDelay pingPongDelay = new PingPongDelay(slots);
            delayControls.addControls(pingPongDelay, "ping-pong_delay");
            slots.pingPongDelay = pingPongDelay;
            LcrDelay lcrDelay = new LcrDelay(slots);
            // In the delay_lcr section the pref name is "hi_damp", while the mono delay and plate
            // reverb sections use "hi_dump"; bindParam receives these names exactly as written.
            lcrDelay.bindValue("hf", new PropertyFactory.FloatValueBinding(delayControls.bindParam("delay_lcr", "hi_damp"), new ReverbParamFactory.LinearIntParam(500.0f, 16000.0f, 0, 60, " Hz", 0, "Hi Damp", 0.8f)));
            PropertyFactory bindParam3 = delayControls.bindParam("delay_lcr", "delay_time_l");
            TextLabel createTimeParam2 = EffectBank.DelayControls.createTimeParam();
            createTimeParam2.decimals = 1;
            lcrDelay.bindValue("tl", new PropertyFactory.FloatValueBinding(bindParam3, createTimeParam2));
            PropertyFactory bindParam4 = delayControls.bindParam("delay_lcr", "delay_time_c");
            TextLabel createTimeParam3 = EffectBank.DelayControls.createTimeParam();
            createTimeParam3.decimals = 3;
            lcrDelay.bindValue("t", new PropertyFactory.FloatValueBinding(bindParam4, createTimeParam3));
            PropertyFactory bindParam5 = delayControls.bindParam("delay_lcr", "delay_time_r");
            TextLabel createTimeParam4 = EffectBank.DelayControls.createTimeParam();
            createTimeParam4.decimals = 1;
            lcrDelay.bindValue("tr", new PropertyFactory.FloatValueBinding(bindParam5, createTimeParam4));
            lcrDelay.bindValue("fbk", new PropertyFactory.FloatValueBinding(delayControls.bindParam("delay_lcr", "feedback"), new TextLabel(0.0f, 100.0f, 1.0f, "", 0, "Feedback", 0.5f)));
            lcrDelay.bindValue("lL", new PropertyFactory.FloatValueBinding(delayControls.bindParam("delay_lcr", "wet_level_l"), new TextLabel(0.0f, 100.0f, 1.0f, "", 0, "Wet Level L", 0.5f)));
            lcrDelay.bindValue("lC", new PropertyFactory.FloatValueBinding(delayControls.bindParam("delay_lcr", "wet_level_c"), new TextLabel(0.0f, 100.0f, 1.0f, "", 0, "Wet Level C", 0.5f)));
            lcrDelay.bindValue("lR", new PropertyFactory.FloatValueBinding(delayControls.bindParam("delay_lcr", "wet_level_r"), new TextLabel(0.0f, 100.0f, 1.0f, "", 0, "Wet Level R", 0.5f)));
            slots.lcrDelay = lcrDelay;
            Chorus chorus = new Chorus(slots);
            // Chorus, flanger and phaser rates each use a new curve built from the same three
            // segments, joined at 0.5 and 5 Hz.
            chorus.bindValue("rate", new PropertyFactory.FloatValueBinding(delayControls.bindParam("chorus", "rate"), new IntRangeParam(new SegmentedCurve.Segment[]{new SegmentedCurve.Segment(0.05f, 0.5f, 0.01f), new SegmentedCurve.Segment(0.5f, 5.0f, 0.1f), new SegmentedCurve.Segment(5.0f, 10.0f, 0.5f)}, 0, 100, " Hz", 1, "Rate")));
            chorus.bindValue("depth", new PropertyFactory.FloatValueBinding(delayControls.bindParam("chorus", "depth"), new TextLabel(0.0f, 100.0f, 1.0f, " %", 0, "Depth", 0.0f)));
            chorus.bindValue("t", new PropertyFactory.FloatValueBinding(delayControls.bindParam("chorus", "delay_time"), new TextLabel(0.0f, 100.0f, 1.0f, " ms", 0, "Delay", 0.0f)));
            chorus.bindValue("lc", new PropertyFactory.FloatValueBinding(delayControls.bindParam("chorus", "hi_pass"), new ReverbParamFactory.LinearIntParam(22.0f, 2000.0f, 0, 78, " Hz", 0, "Lo-Cut", 0.1f)));
            chorus.bindValue("hf", new PropertyFactory.FloatValueBinding(delayControls.bindParam("chorus", "hi_damp"), new ReverbParamFactory.LinearIntParam(500.0f, 16000.0f, 0, 60, " Hz", 0, "Hi Damp", 0.8f)));
            chorus.bindValue("sc", new PropertyFactory.FloatValueBinding(delayControls.bindParam("chorus", "spread"), new TextLabel(0.0f, 100.0f, 1.0f, " %", 0, "Spread", 0.0f)));
            slots.chorus = chorus;
            Flanger flanger = new Flanger(slots);
            flanger.bindValue("rate", new PropertyFactory.FloatValueBinding(delayControls.bindParam("flanger", "rate"), new IntRangeParam(new SegmentedCurve.Segment[]{new SegmentedCurve.Segment(0.05f, 0.5f, 0.01f), new SegmentedCurve.Segment(0.5f, 5.0f, 0.1f), new SegmentedCurve.Segment(5.0f, 10.0f, 0.5f)}, 0, 100, " Hz", 1, "Rate")));
            flanger.bindValue("depth", new PropertyFactory.FloatValueBinding(delayControls.bindParam("flanger", "depth"), new TextLabel(0.0f, 100.0f, 1.0f, " %", 0, "Depth", 0.0f)));
            flanger.bindValue("t", new PropertyFactory.FloatValueBinding(delayControls.bindParam("flanger", "delay_time"), new TextLabel(0.0f, 100.0f, 1.0f, " ms", 0, "Delay", 0.0f)));
            flanger.bindValue("p", new PropertyFactory.FloatValueBinding(delayControls.bindParam("flanger", "phase"), new TextLabel(0.0f, 180.0f, 1.0f, "°", 0, "Phase", 0.0f)));
            slots.flanger = flanger;
            Phaser phaser = new Phaser(slots);
            phaser.bindValue("rate", new PropertyFactory.FloatValueBinding(delayControls.bindParam("phaser", "rate"), new IntRangeParam(new SegmentedCurve.Segment[]{new SegmentedCurve.Segment(0.05f, 0.5f, 0.01f), new SegmentedCurve.Segment(0.5f, 5.0f, 0.1f), new SegmentedCurve.Segment(5.0f, 10.0f, 0.5f)}, 0, 100, " Hz", 1, "Rate")));
            // Stage is bound with a FloatValueBinding even though its parameter is a four-option
            // stepped selector.
            phaser.bindValue("st", new PropertyFactory.FloatValueBinding(delayControls.bindParam("phaser", "stage"), new SteppedSlider("Stage", new Option[]{new Option("4", 0, 0), new Option("8", 1, 1), new Option("12", 2, 2), new Option("16", 3, 3)})));
            phaser.bindValue("resp", new PropertyFactory.FloatValueBinding(delayControls.bindParam("phaser", "resonance"), new TextLabel(0.0f, 10.0f, 1.0f, "", 0, "Resonance", 0.0f)));
            phaser.bindValue("p", new PropertyFactory.FloatValueBinding(delayControls.bindParam("phaser", "phase"), new TextLabel(0.0f, 180.0f, 1.0f, "°", 0, "Phase", 0.0f)));
            slots.phaser = phaser;
            PitchShifter pitchShifter = new PitchShifter(slots);
            // Two pitch voices: display keys are built from the zero-based index (pitch via
            // concatWithNumber, and "c0"/"c1"), while pref names and labels use the one-based i5
            // (pitch_1, fine_2, "Pitch 1").
            for (int i4 = 0; i4 < 2; i4 = i4 + 1) {
                String concatWithNumber = DataFactory.concatWithNumber(i4, "pitch");
                int i5 = i4 + 1;
                pitchShifter.bindValue(concatWithNumber, new PropertyFactory.FloatValueBinding(delayControls.bindParam("pitch_shifter", "pitch_" + i5), new ReverbParamFactory.RatioIntParam(-24.0f, 24.0f, 0, 48, "", 0, DataFactory.concatWithNumber(i5, "Pitch "), 0.5f)));
                pitchShifter.bindValue("c" + i4, new PropertyFactory.FloatValueBinding(delayControls.bindParam("pitch_shifter", "fine_" + i5), new ReverbParamFactory.RatioIntParam(-50.0f, 50.0f, 0, 100, " Cent", 0, DataFactory.concatWithNumber(i5, "Fine "), 0.5f)));
            }
            slots.pitchShifter = pitchShifter;
            // The listener is added only after every effect field on slots is assigned, so a type
            // change never reaches a slot with missing effects.
            resourcePref.addListener(slots);
            // Calling onValueChanged with the current type and a null second argument applies the
            // stored type now instead of waiting for the first change.
            slots.onValueChanged(slots.modSource.get(), null);
            // Writes into effectModuleArr, which is effectBank.modules itself, so the returned
            // bank holds the finished slot.
            effectModuleArr[i] = slots;
            i++;
        }
    }

    @Override // blob.mixsession.MixerBase
    public final List<Group> createChannelGroups() {
        ArrayList<Group> groups = new ArrayList<>();
        Group group = new Group(0);
        int i = 0;
        while (true) {
            TsvFormat format = ((TsvFormat) this.model);
            // The format is cast again on every pass, so a model that is not a TsvFormat fails
            // here.
            if (i >= format.pageIndex) {
                break;
            }
            PreampControl preampControl = new PreampControl();
            // A new GainParam per input, each built on referenceLevels; if onLoad has not run it
            // receives null.
            GainParam gainParam = new GainParam(this.referenceLevels);
            PrefFactory prefFactory = this.dataSource;
            // The gain pref takes its default from the GainParam; the path is analogInputPath(i)
            // plus "/analog_gain".
            Slot<Float> defaultFloatPref = prefFactory.defaultFloatPref(AppConfigurator.analogInputPath(i).concat("/analog_gain"), gainParam);
            this.scheduler.put(defaultFloatPref);
            preampControl.setGain(defaultFloatPref);
            PrefFactory prefFactory2 = this.dataSource;
            // Phantom and pad both default to false.
            Slot<Boolean> booleanPref = prefFactory2.booleanPref(AppConfigurator.analogInputPath(i).concat("/phantom"), false);
            this.scheduler.put(booleanPref);
            preampControl.setPhantom(booleanPref);
            PrefFactory prefFactory3 = this.dataSource;
            Slot<Boolean> booleanPref2 = prefFactory3.booleanPref(AppConfigurator.analogInputPath(i).concat("/pad"), false);
            this.scheduler.put(booleanPref2);
            preampControl.setSolo(booleanPref2);
            group.items.add(preampControl);
            i++;
        }
        groups.add(group);
        Group group2 = new Group(1);
        // Outer index i2 picks one of four mount slots and inner i3 one of 16 inputs on it; inputs
        // are added in slot-major order.
        for (int i2 = 0; i2 < 4; i2++) {
            for (int i3 = 0; i3 < 16; i3++) {
                PreampControl preampControl2 = new PreampControl();
                GainParam gainParam2 = new GainParam(this.referenceLevels);
                PrefFactory prefFactory4 = this.dataSource;
                // Suffixes are one-based: slot 0, input 0 gives mountSlotPath(0) +
                // "/sb_analog_gain_1", and the last input gives "_16".
                Slot<Float> defaultFloatPref2 = prefFactory4.defaultFloatPref(AppConfigurator.mountSlotPath(i2) + "/sb_analog_gain_" + (i3 + 1), gainParam2);
                this.scheduler.put(defaultFloatPref2);
                preampControl2.setGain(defaultFloatPref2);
                PrefFactory prefFactory5 = this.dataSource;
                Slot<Boolean> booleanPref3 = prefFactory5.booleanPref(AppConfigurator.mountSlotPath(i2) + "/sb_phantom_" + (i3 + 1), false);
                this.scheduler.put(booleanPref3);
                preampControl2.setPhantom(booleanPref3);
                PrefFactory prefFactory6 = this.dataSource;
                Slot<Boolean> booleanPref4 = prefFactory6.booleanPref(AppConfigurator.mountSlotPath(i2) + "/sb_pad_" + (i3 + 1), false);
                this.scheduler.put(booleanPref4);
                preampControl2.setSolo(booleanPref4);
                group2.items.add(preampControl2);
            }
        }
        groups.add(group2);
        return groups;
    }

    @Override // blob.mixsession.MixerBase
    public final MixerModel createModel() {
        TsvFormat format = new TsvFormat();
        format.pageIndex = 16;
        format.pageCount = 16;
        // pageIndex is 16 unless the binding's variant (context.index) is 1, when it is 24;
        // createChannelGroups builds that many analog preamps.
        if (context.index == 1) {
            format.pageIndex = 24;
        }
        Bus inputs = format.inputBus;
        inputs.count = 40;
        Bus aux = format.auxBus;
        aux.count = 2;
        aux.stereo = true;
        Bus mixes = format.mixBus;
        mixes.count = 22;
        Bus fxReturns = format.fxReturnBus;
        fxReturns.count = 4;
        fxReturns.stereo = true;
        Bus fxSends = format.fxSendBus;
        fxSends.count = 4;
        // The fx send modules live in fxSendChannels rather than channels, and getChannelOf
        // reaches them through negative indices; this -1 offset is set before the offsets are
        // rebuilt.
        fxSends.offset = -1;
        Bus mains = format.mainBus;
        mains.count = 1;
        mains.stereo = true;
        format.dcaBus.count = 8;
        // Inputs, aux, fx returns and mixes each route to both mixes and fx sends; mixes also
        // route to themselves.
        inputs.addRoute(mixes);
        inputs.addRoute(fxSends);
        aux.addRoute(mixes);
        aux.addRoute(fxSends);
        fxReturns.addRoute(mixes);
        fxReturns.addRoute(fxSends);
        mixes.addRoute(mixes);
        mixes.addRoute(fxSends);
        // Mains route only to mixes, not to fx sends.
        mains.addRoute(mixes);
        // Must follow every count change: createEffects and createRta read the offsets this
        // produces when they index channels.
        format.rebuildOffsets();
        return format;
    }

    @Override // blob.mixsession.MixerBase
    public final ControlSink createProcessor() {
        return new MeterProcessor(this);
    }

    @Override // blob.mixsession.MixerBase
    public final MuteGroupBase[] createMuteGroups(MixerSessionSettings mixerSessionSettings) {
        MuteGroupBase[] muteGroups = new MuteGroupBase[8];
        for (int i = 0; i < 8; i++) {
            PrefFactory prefFactory = this.dataSource;
            Slot<Boolean> booleanPref = prefFactory.booleanPref(("sonicview/channels/channel_mutegroup_" + (i + 1)).concat("/mute"), false);
            this.scheduler.put(booleanPref);
            PrefFactory prefFactory2 = this.dataSource;
            Slot<String> stringPref = prefFactory2.stringPref(("sonicview/channels/channel_mutegroup_" + (i + 1)).concat("/user_module_label"), "", PanelBuilder.defaultOptions);
            this.scheduler.put(stringPref);
            muteGroups[i] = new MuteGroupBase(booleanPref, stringPref, i);
        }
        return muteGroups;
    }

    @Override // blob.mixsession.MixerBase
    public final RoutedSlider createRta() {
        RoutedSlider routedSlider = new EffectView(this, 31);
        PrefFactory prefFactory = this.dataSource;
        ArrayList sources = new ArrayList();
        MixerModel mixer = this.model;
        Bus[] buses = {mixer.inputBus, mixer.auxBus, mixer.fxReturnBus, mixer.mixBus, mixer.mainBus};
        for (int i = 0; i < 5; i++) {
            BaseChannel bus = buses[i];
            for (int i2 = 0; i2 < bus.count; i2++) {
                // Channels are found by bus offset plus index, so the offsets from rebuildOffsets
                // decide which module each source wraps.
                ProcessorModule processorModule = this.channels[bus.offset + i2];
                int busId = bus.id;
                // Source codes by bus id: 0 gives i2, 1 gives 256 + i2, 4 gives 768 + i2, 6 keeps
                // 1024 for every channel, and any other id gives 0. For example, the third channel
                // (i2 = 2) of bus id 1 gets 258.
                int sourceCode = 1024;
                if (busId != 0) {
                    if (busId != 1) {
                        if (busId != 4) {
                            if (busId != 6) {
                                sourceCode = 0;
                            }
                        } else {
                            sourceCode = i2 + 768;
                        }
                    } else {
                        sourceCode = i2 + 256;
                    }
                } else {
                    sourceCode = i2;
                }
                sources.add(SignalSource.createFromSource(sourceCode, processorModule));
            }
        }
        ArrayList options = new ArrayList();
        int position = 0;
        for (Object obj : sources) {
            // position is the entry's index in sources, and this is the value the pref stores.
            options.add(new SignalSourceEnum(null, (SignalSource) obj, position));
            position++;
        }
        // The pref defaults to 0, the first collected source; the options array is built as
        // SignalSourceEnum[] and cast to Option[].
        Slot<Integer> scopedIntPref = prefFactory.scopedIntPref("sonicview/meter_application/setting/sv_meter_rta_ch_id", 0, new SteppedSlider("Source", (Option[]) options.toArray(new SignalSourceEnum[0])));
        // This pref is handed over with route(1, …) instead of the put used elsewhere.
        this.scheduler.route(1, scopedIntPref);
        // The view follows the pref's stored index, which is the list position and not the source
        // code.
        routedSlider.bindIndex(scopedIntPref);
        return routedSlider;
    }

    @Override // blob.mixsession.MixerBase
    public final MixerProcessor createRemote() {
        return null;
    }

    @Override // blob.mixsession.MixerBase
    public final MenuItemList createSends() {
        return null;
    }

    @Override // blob.mixsession.MixerBase
    public final List<ProcessorModule> getChannelsOf(BaseChannel baseChannel) {
        if (baseChannel.id == 2) {
            return Arrays.asList(this.fxSendChannels);
        }
        return MixerBase.channelsInRange(baseChannel, this.channels);
    }

    /**
     * Only passes the binding to the base class; every field declared here stays null until the
     * hooks fill it.
     */
    public SonicViewMixer(Binding binding) {
        super(binding);
    }
}
