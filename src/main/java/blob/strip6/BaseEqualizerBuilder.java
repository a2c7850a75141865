/*
 * Builds the processing sections of one mixer channel strip. Each create* override first checks
 * hasEntry with a feature number and returns null when it is absent. Otherwise it asks resolver
 * for an address node, turns that node's keys into preference slots from the session's
 * PrefFactory, registers every slot with the scheduler or engine, and binds the slots into a
 * section object. build resolves bandNames before delegating to super.build(), and createGroups
 * and createBypass read bandNames. Several enable switches are wrapped in NotBinding, so the
 * section sees the inverse of the stored boolean.
 */
package blob.strip6;

import blob.mixaddr.ParamAddresses;
import blob.binding4.IntEqualityBinding;
import blob.binding4.NotBinding;
import blob.mixer20.Bus;
import blob.strips4.ChannelStrip;
import blob.strips4.StripBuilder;
import blob.dynamics16.CompressorChain;
import blob.dynamics16.CompressorModeController;
import blob.dynamics16.DynamicsRenderer;
import blob.dynamics16.LinkedTriParamVoice;
import blob.dynamics16.PlaybackBuilder;
import blob.dynamics16.ProcessorBuilder;
import blob.dynamics16.TriParamVoice;
import blob.param.curve.ParamCurveSet;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.DefaultDynamics;
import blob.dynamics2.DelaySection;
import blob.dynamics2.Gate;
import blob.dynamics2.Compressor;
import blob.dynamics2.MuteGroups;
import blob.dynamics2.PreFilterSection;
import blob.effects.quad.EffectBase;
import blob.equalizer3.Band;
import blob.equalizer3.Equalizer;
import blob.equalizer3.GraphicEq;
import blob.equalizer3.ParametricBand;
import blob.cutfilter.EqualizerFactory;
import blob.graph.Graph;
import blob.console5.ControlHelpers;
import blob.mixsession.MixerBase;
import blob.mixer15.TrackBuilder;
import blob.model.DataModelNode;
import blob.factory2.NodeFactory;
import blob.module.ProcessorModule;
import blob.module.RoutingState;
import blob.param4.Parameter2;
import blob.params.Accessor;
import blob.params.BandParams;
import blob.nodes.EntryNode;
import blob.nodes.FaderNode;
import blob.params.ChannelCodeSet;
import blob.keys.KeyResolver;
import blob.params.ParamSet;
import blob.params.SidechainSource;
import blob.pref.PrefFactory;
import blob.property.BooleanArrayBinding;
import blob.property.NumberProperty;
import blob.dispatch2.Registry;
import blob.dispatch2.Sink;
import blob.ahnet2.AhnetNodeBuilder;
import blob.routing21.Dispatcher;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.equalizer7.IndexedEqualizer;
import blob.binding7.Slot;

import java.util.ArrayList;

public class BaseEqualizerBuilder extends ChannelStrip<MixerBase<? extends EffectBase>> {

	/**
	 * Used by createSettings to build the settings module under this strip's description.
	 */
	public ProcessorBuilder<?> createBandControl(String label) {
		return new ProcessorBuilder<>(this, label);
	}

	/**
	 * Returns null without entry 12. Otherwise it builds a Gate over a Graph from six keys of the
	 * extended node: enabled (default false), attack, hold and release (default 0.2 on their
	 * curves), threshold and range.
	 */
	public Gate buildBandLayout() {
		if (!hasEntry(12)) {
			return null;
		}
		MixerBase<? extends EffectBase> mixerBase = this.session;
		ParamCurveSet curves = mixerBase.routing;
		Registry scheduler = mixerBase.scheduler;
		PrefFactory prefs = mixerBase.dataSource;
		int index = this.index;
		int position = this.position;
		AhnetNodeBuilder<?> nodes = this.resolver;
		Bus bus = this.location;
		ChannelCodeSet enabled = (ChannelCodeSet) nodes.createExtendedNode(bus, index, position);
		SidechainSource slot1 = nodes.createKeyNode(bus, this.index, this.position);
		Graph object = new Graph();
		Gate gate = new Gate(object);
		String key = enabled.describe(enabled.getRequestCode());
		Slot<Boolean> references = prefs.booleanPref(key, false);
		scheduler.put(references);
		gate.setEnabled(references);
		// The enabled slot is also added as a graph point at 0.
		object.addPoint(0.0F, references);
		key = enabled.describe(enabled.getResponseCode());
		Slot<Float> recs = prefs.scopedFloatPref(key, 0.2F, curves.rateCurve);
		scheduler.put(recs);
		gate.setAttack(recs);
		key = enabled.describe(enabled.getUnsubscribeCode());
		Slot<Float> line = prefs.scopedFloatPref(key, 0.2F, curves.attackCurve);
		scheduler.put(line);
		gate.setHold(line);
		key = enabled.describe(enabled.getDataCode());
		Slot<Float> zeroSlot = prefs.scopedFloatPref(key, 0.2F, curves.speedCurve);
		scheduler.put(zeroSlot);
		gate.setRelease(zeroSlot);
		key = enabled.describe(enabled.getStatusCode());
		Slot<Float> diags = prefs.scopedFloatPref(key, 31487.0F, curves.thresholdCurve);
		scheduler.put(diags);
		gate.setThreshold(diags);
		key = enabled.describe(enabled.getSubscribeCode());
		Slot<Float> sus = prefs.scopedFloatPref(key, 40448.0F, curves.ratioCurve);
		scheduler.put(sus);
		gate.setRange(sus);
		// The filter is attached only when the resolver supplies a key node for this bus.
		if (slot1 != null) {
			gate.setFilter(new EqualizerFactory(this, slot1).createNode());
		}

		return gate;
	}

	@Override
	public ProcessorModule build() {
		int index = this.index;
		int position = this.position;
		// bandNames must be set before super.build(), because createGroups and createBypass read
		// it.
		bandNames = resolver.createRouteNode(location, index, position);
		return super.build();
	}

	@Override
	public ProcessorModule createOutput() {
		return new ProcessorModule.BasicModule(session.connection.eventBus);
	}

	@Override
	public EqualizerModel createBusSlot() {
		// Returns null without entry 13. The graphic EQ gets one level slot per session channel,
		// each defaulting to 0 on mixer.offsetCurve. A channel count of 0 gives an empty level
		// list. Slots here go to this.engine rather than the session scheduler.
		if (!hasEntry(13)) {
			return null;
		}
		int index = this.index;
		int pos = this.position;
		AhnetNodeBuilder<?> nodes = this.resolver;
		KeyResolver target = nodes.createParamNode(this.location, index, pos);
		GraphicEq object = new CompressorChain();
		MixerBase<? extends EffectBase> localPlatform = this.session;
		PrefFactory localFactory = localPlatform.dataSource;
		String key = target.resolveName(target.getEnabledKey());
		Slot<Boolean> simpleDefault = localFactory.booleanPref(key, true);
		Sink localEngine = this.engine;
		localEngine.put(simpleDefault);
		object.setEnabled(new NotBinding(simpleDefault));
		ArrayList<Slot<Float>> into = new ArrayList<>();
		for (int band = 0; band < localPlatform.getChannelCount(); ++band) {
			key = target.resolveName(target.getBandKey(band));
			Slot<Float> level = localFactory.scopedFloatPref(key, 0.0F, this.mixer.offsetCurve);
			into.add(level);
			localEngine.put(level);
		}
		object.setLevels(into);
		// Levels are set first, so applyAll has the full list to work on.
		object.applyAll(null);
		return object;
	}

	@Override
	public MuteGroups createGroups() {
		// Returns null without entry 9. It creates one boolean slot per DCA bus, keyed by
		// bandNames send offsets, with default false.
		if (!hasEntry(9)) {
			return null;
		}
		ParamAddresses bandSet = this.bandNames;

		MixerBase<? extends EffectBase> mixerBase = this.session;
		Registry localEngine = mixerBase.scheduler;
		PrefFactory localFactory = mixerBase.dataSource;

		MuteGroups groups = new MuteGroups();

		int count = mixerBase.model.dcaBus.count;

		Slot<Boolean>[] slots = new Slot[count];

		for (int index2 = 0; index2 < count; ++index2) {
			String key = bandSet.describe(bandSet.getSendOffset(index2));
			Slot<Boolean> value = localFactory.booleanPref(key, false);
			localEngine.put(value);
			slots[index2] = value;
		}

		groups.setDcaSlots(slots);

		// Mute slots reuse the same DCA slot array only when mixerState is not valid.
		if (!mixerBase.mixerState.valid) {
			groups.setMuteSlots(slots);
		}
		return groups;
	}

	@Override
	public RoutingState createStats() {
		// Takes the inherited stats and stamps them with this strip's index.
		RoutingState state = super.createStats();
		state.index = index;

		return state;
	}

	@Override
	public TrackBuilder<?> createFilter() {
		TrackBuilder<?> builder = new PlaybackBuilder<>(this);
		if (hasEntry(1)) {
			builder.fixedLayout = true;
		}
		if (hasEntry(0)) {
			builder.routeSends = true;
		}
		return builder;
	}

	@Override
	public final DelaySection createDelay() {
		boolean hasDelay = hasEntry(4);
		MixerBase<? extends EffectBase> local = this.session;
		ParamCurveSet curves = this.mixer;
		AhnetNodeBuilder<?> nodes = this.resolver;
		Bus bus = this.location;
		if (hasDelay) {
			EntryNode localDataBridge = nodes.createEntryNodes(bus, this.index, position);
			Parameter2 curve = curves.holdCurve;
			PrefFactory localFactory = local.dataSource;
			Registry engine = local.scheduler;

			DelaySection filter = new DelaySection();
			String key = localDataBridge.keyOf(localDataBridge.timeId());
			Slot<Float> f = localFactory.scopedFloatPref(key, 0.0F, curve);

			engine.put(f);
			filter.setTime(f);
			key = localDataBridge.keyOf(localDataBridge.enabledId());
			Slot<Boolean> enable = localFactory.booleanPref(key, true);
			engine.put(enable);
			filter.setEnabled(new NotBinding(enable));
			return filter;
		}
		if (hasEntry(5)) {
			EntryNode section = nodes.createEntryNodes(bus, this.index, position);

			Parameter2 delayCurve = curves.delayCurve;
			PrefFactory factory = local.dataSource;
			Registry engine = local.scheduler;

			DelaySection delay = new DelaySection();
			String delayKey = section.keyOf(section.timeId());
			Slot<Float> delayVal = factory.scopedFloatPref(delayKey, 0.0F, delayCurve);
			engine.put(delayVal);
			delay.setTime(delayVal);
			String enabledKey = section.keyOf(section.enabledId());
			Slot<Boolean> enabledVal = factory.booleanPref(enabledKey, true);
			engine.put(enabledVal);
			delay.setEnabled(new NotBinding(enabledVal));
			return delay;
		}

		return null;
	}

	@Override
	public final Compressor createDynamics() {
		return null;
	}

	@Override
	public Equalizer createPan() {
		if (!this.hasEntry(8)) {
			return null;
		}
		int index = this.index;
		int position = this.position;
		PrefFactory factory = this.session.dataSource;
		AhnetNodeBuilder<?> schemeResolver = this.resolver;
		Bus location = this.location;
		Accessor params = schemeResolver.createGroupNode(location, index, position);
		DynamicsRenderer filter = new DynamicsRenderer(this, 0);
		Slot<Boolean> slot = factory.booleanPref(params.describe(params.getFixedCode()), false);
		this.engine.put(slot);
		filter.setEnabled(new NotBinding(slot));
		int bandIndex = 0;
		ParametricBand[] bands = new ParametricBand[4];
		while (bandIndex < 4) {
			ParametricBand band = null;
			if (bandIndex == 0) {
				band = new LinkedTriParamVoice(this, bandIndex, params, filter, "pB1Type");
			} else if (bandIndex + 1 == 4) {
				band = new LinkedTriParamVoice(this, bandIndex, params, filter, "pB4Type");
			} else {
				band = new TriParamVoice(this, bandIndex, params, filter);
			}
			bands[bandIndex] = band;
			++bandIndex;
		}
		filter.setBands(bands);
		return filter;
	}

	@Override
	public final PreFilterSection createPreampSource() {
		ParametricBand lowcut;
		ParametricBand.HighcutBand highcut = null;
		if (!hasEntry(6)) {
			return null;
		}
		MixerBase<? extends EffectBase> mixerBase = this.session;
		ParamCurveSet curves = mixerBase.routing;
		Registry scheduler = mixerBase.scheduler;
		PrefFactory factory = mixerBase.dataSource;
		int index = this.index;
		int position = this.position;
		AhnetNodeBuilder<?> resolver = this.resolver;
		Bus location = this.location;
		FaderNode gain = resolver.createFaderNode(location, index, position);
		if (hasEntry(7)) {
			BandParams bandParam = resolver.createEqNode(location, this.index, this.position);
			lowcut = new ParametricBand.LowcutBand();
			String name3 = bandParam.keyOf(bandParam.enabledId());
			Slot<Boolean> param = factory.booleanPref(name3, true);
			scheduler.put(param);
			lowcut.setEnabled(new NotBinding(param));
			String key = bandParam.keyOf(bandParam.gainId());
			Slot<Float> gainParam = factory.defaultFloatPref(key, curves.widthCurve);
			scheduler.put(gainParam);
			lowcut.setFreq(gainParam);
			int bandIndex = bandParam.bandCount();
			// The type property exists only when the node reports a positive band count, and that
			// count is used as its key id.
			if (bandIndex > 0) {
				String bandKey = bandParam.keyOf(bandIndex);
				NumberProperty param3 = new NumberProperty(scheduler, bandKey, Integer.valueOf(0), curves.getCurve("preampLc"));
				lowcut.setType(param3);
				scheduler.put(param3);
			}
		} else {
			lowcut = null;
		}
		if (hasEntry(11)) {
			BandParams bandParam2 = resolver.createDynNode(location, this.index, this.position);
			highcut = new ParametricBand.HighcutBand();
			Slot<Boolean> param = factory.booleanPref(bandParam2.keyOf(bandParam2.enabledId()), true);
			scheduler.put(param);
			highcut.setEnabled(new NotBinding(param));
			Slot<Float> outputParam = factory.defaultFloatPref(bandParam2.keyOf(bandParam2.gainId()), curves.outputCurve);
			scheduler.put(outputParam);
			// The output slot is snapped to 1.0 before it is bound to the high cut.
			ControlHelpers.setSnappedFloat(outputParam, 1.0F, null);
			highcut.setFreq(outputParam);
		}
		PreFilterSection section = new DefaultDynamics();
		Slot<Float> levelParam = factory.defaultFloatPref(gain.keyOf(gain.levelId()), mixerBase.routing.feedbackCurve);
		scheduler.put(levelParam);
		section.setTrim(levelParam);
		Slot<Boolean> invertParam = factory.booleanPref(gain.keyOf(gain.invertId()), false);
		scheduler.put(invertParam);
		section.setInvert(invertParam);
		if (lowcut == null || highcut == null) {
			if (lowcut != null || highcut != null) {
				Band[] single = new Band[1];
				single[0] = lowcut;
				if (lowcut == null) single[0] = highcut;
				section.setFilters(single);
			}
			return section;
		}
		Band[] both = new Band[2];
		both[0] = lowcut;
		both[1] = highcut;
		section.setFilters(both);
		return section;
	}

	@Override
	public ChannelSection createSettings() {
		String name = describe();
		ProcessorBuilder<?> builder = this.createBandControl(name);
		if (this.hasEntry(10)) {
			builder.updateOnBuild = true;
		}
		return builder.buildModule();
	}

	@Override
	public EqualizerBase createPostFader() {
		return this.buildBandLayout();
	}

	@Override
	public IndexedEqualizer createMidEq() {
		int index = this.index;
		int pos = this.position;
		AhnetNodeBuilder<?> resolver = this.resolver;
		Bus bus = this.location;
		ParamSet tune = (ParamSet) resolver.createGenericNode(bus, index, pos);
		if (tune == null) {
			return null;
		}
		SidechainSource slot = (SidechainSource) resolver.createCustomNode(bus, this.index, this.position);
		return new CompressorModeController(this, tune, slot);
	}

	public BaseEqualizerBuilder(StripBuilder<MixerBase<? extends EffectBase>> builder, Bus roleSel, Dispatcher dispatcher) {
		super(builder, roleSel, dispatcher);
	}

	public ParamAddresses bandNames;
	/**
	 * Field initializers run after the superclass constructor, so this reads the session once that
	 * constructor has finished.
	 */
	public final AhnetNodeBuilder<?> resolver = session.dataStore.get(AhnetNodeBuilder.class);

	@Override
	public Slot<Boolean> createBypass() {
		// Creates one integer property per master bus, each exposed through
		// IntEqualityBinding(param, 1, 0). Exactly one bus returns that binding directly. Any
		// other count, including 0, adds a "pafls" node to output.root and returns a combined
		// BooleanArrayBinding. Because of that, output must already exist when this runs.
		int sidechainCount = this.session.model.master.count;
		Slot<Boolean>[] sidechainSlots = new Slot[sidechainCount];

		int index = 0;
		while (index < sidechainCount) {
			ParamAddresses paramAddrs = this.bandNames;
			String key = paramAddrs.describe(paramAddrs.getLevelOffset(index));
			Integer initial = 0;
			Registry registry = this.engine;
			NumberProperty param = new NumberProperty(registry, key, initial, (Parameter2) null);
			// A table with no PAFL address (GlobalAddresses: -1) has nothing on the console to sync.
			if (paramAddrs.getLevelOffset(index) >= 0) registry.put(param);
			IntEqualityBinding binding = new IntEqualityBinding(param, 1, 0);
			sidechainSlots[index] = binding;
			++index;
		}

		if (sidechainCount == 1) {
			return sidechainSlots[0];
		} else {
			DataModelNode node = DataModelNode.fromBindings(sidechainSlots);
			node.getModel().key = "pafls";
			this.output.root.addContainerChild(node, false);
			return new BooleanArrayBinding(sidechainSlots);
		}
	}
}
