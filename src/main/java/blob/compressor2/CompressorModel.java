/*
 * Builds the controls of one mixer channel strip. Most create methods check a numbered entry with
 * hasEntry. When the entry is present, the method makes preference slots from the session's data
 * source, registers them, and wires them into a section object such as a compressor, gate, graphic
 * or parametric EQ. When the entry is absent, the method returns null, or an empty array for
 * inserts. onBuilt adds optional multiband, de-esser and processing-order nodes to the module's
 * data tree. All methods build preference keys from paramKeys and take value ranges from the
 * session's routing curves.
 */
package blob.compressor2;

import blob.send.ChannelSend;
import blob.band.BandControl;
import blob.band.EqualizerBand;
import blob.binding2.BindableSetting;
import blob.binding4.BitFlagProperty;
import blob.binding4.IndexedOptionProperty;
import blob.binding4.NotBinding;
import blob.bindings3.IndexedChoice;
import blob.channels3.ControlSection;
import blob.dispatch2.Registry;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.Compressor;
import blob.dynamics2.DefaultDynamics;
import blob.dynamics2.DelaySection;
import blob.dynamics2.Gate;
import blob.dynamics2.InsertEffect;
import blob.dynamics2.MuteGroups;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.PreFilterSection;
import blob.dynamics2.SinkSection;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.equalizer3.Band;
import blob.equalizer3.Equalizer;
import blob.equalizer3.GainCalculator;
import blob.equalizer3.GraphicEq;
import blob.equalizer3.ParametricBand;
import blob.fxpanel.ObjectFactory;
import blob.gainmix.ViewModelWrapper;
import blob.d5.Holder;
import blob.handlers.SourceFactory;
import blob.mixer15.TrackBuilder;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.model.ListNode;
import blob.module.ProcessorModule;
import blob.netheader.MultiFactory;
import blob.param.curve.ParamCurveSet;
import blob.param4.Parameter2;
import blob.pref.DefaultingValue;
import blob.pref.PrefFactory;
import blob.ioprofile.IoProfile;
import blob.routing13.Binding;
import blob.routing13.ValueSourceFactory;
import blob.prefixes.IndexSelector;
import blob.prefixes.IniDocument;
import blob.prefixes.PrefixFormatter;
import blob.scales.SignalGroupList;
import blob.scales.SignalSourceList;
import blob.binding7.Slot;
import blob.socket.AlternateTextFormatter;
import blob.socket.DeviceStrings;
import blob.socket.MessageTextFormatter;
import blob.strings.StringDecoder;
import blob.strips4.ChannelStrip;
import blob.tree.TreeNode;

import java.util.ArrayList;

public final class CompressorModel
extends ChannelStrip<MixerBase<?>> {

	/**
	 Parameter name strings
	 */
	public final DeviceStrings paramKeys = new DeviceStrings(this);

	public CompressorModel(ProcessorFactory factory, Bus bus, RouteTable routes) {
		super(factory, bus, routes);
	}

	@Override
	public final ChannelSection createSettings() {
		// The name preference defaults to describe(), is checked by NAME_VALIDATOR, and is then
		// wrapped in DefaultingValue with the same key as fallback.
		String key = describe();
		MixerBase mixer = this.session;
		ParamCurveSet curves = mixer.routing;
		Registry scheduler = mixer.scheduler;
		PrefFactory prefs = mixer.dataSource;
		ChannelSection section = new ChannelSection();
		DeviceStrings keys = this.paramKeys;
		Slot<String> name = prefs.stringPref(keys.name(), key, ControlSection.NAME_VALIDATOR);
		scheduler.put(name);
		section.setName(new DefaultingValue<String>(name, key, false));
		Slot<Integer> color = prefs.scopedIntPref(keys.rawText(), 0, curves.colorCurve);
		scheduler.put(color);
		section.setColor(color);
		// Source selection exists only under entry 3, the same entry that gates
		// createPreampSource.
		if(this.hasEntry(3)) {
			String gain = SourceFactory.buildKey(keys, new StringBuilder(), -54458103245008L);
			Slot<String> fadeCurve = prefs.stringPref(gain, "");
			scheduler.put(fadeCurve);
			ProcessorModule curve = this.output;
			// The mode and status slots get a null key and, unlike the string slot, are not put
			// into the scheduler; each list provider reads the session and the output module.
			Slot<Integer> mode = prefs.intPref(null, 0, new SignalSourceList.SignalSourceProvider(0, mixer, curve));
			ProcessorModule divide = this.output;
			Slot<Integer> status = prefs.intPref(null, 0, new SignalGroupList.SignalGroupProvider(0, mixer, divide));
			Holder<String>[] keySet = IoProfile.prefixes;
			// The string slot listens through an IndexSelector over mode, status and the IoProfile
			// prefixes, while mode listens through a PrefixFormatter that also holds the string
			// slot; status has no listener of its own.
			fadeCurve.addListener(new IndexSelector(mode, status, keySet));
			mode.addListener(new PrefixFormatter(mode, status, fadeCurve, keySet));
			ValueSourceFactory delay = new ValueSourceFactory(mode, status, "");
			// A single sink with an empty label carries one binding built from mode and status.
			section.setSources(new SinkSection[]{new SinkSection("", new Binding[]{
				delay})});
		}
		return section;
	}

	@Override
	public final DelaySection createDelay() {
		DelaySection result;
		if(this.hasEntry(1)) {
			MixerBase mixer = this.session;
			ParamCurveSet curves = mixer.routing;
			Registry scheduler = mixer.scheduler;
			PrefFactory prefs = mixer.dataSource;
			result = new DelaySection();
			DeviceStrings keys = this.paramKeys;
			// Delay time is ranged by holdCurve; the enabled flag defaults to false and is passed
			// to the section without a NotBinding wrapper, unlike most other enabled flags here.
			Slot<Float> halftone = prefs.defaultFloatPref(keys.hintText(), curves.
				holdCurve);
			scheduler.put(halftone);
			result.setTime(halftone);
			Slot<Boolean> firstBinding = prefs.booleanPref(keys.iconName(),
				false);
			scheduler.put(firstBinding);
			result.setEnabled(firstBinding);
		}else {
			result = null;
		}
		return result;
	}

	@Override
	public final Compressor createDynamics() {
		Compressor result;
		if(this.hasEntry(5)) {
			MixerBase mixer = this.session;
			ParamCurveSet curves = mixer.routing;
			Registry scheduler = mixer.scheduler;
			PrefFactory prefs = mixer.dataSource;
			result = new Compressor();
			result.settings = new ChannelSend();
			DeviceStrings keys = this.paramKeys;
			Slot<Boolean> firstBinding = prefs.booleanPref(keys.suffixText(), true);
			scheduler.put(firstBinding);
			// The stored flag defaults to true and reaches the compressor only through NotBinding,
			// so the preference and the section's enabled value are not the same object.
			result.setEnabled(new NotBinding(firstBinding));
			Slot<Float> defaultValue = prefs.defaultFloatPref(keys.trailingText(), curves.
				depthCurve);
			scheduler.put(defaultValue);
			result.setThreshold(defaultValue);
			Slot<Float> h = prefs.defaultFloatPref(keys.quoteText(), curves.
				levelCurve);
			scheduler.put(h);
			result.setRatio(h);
			Slot<Float> fadeCurve = prefs.defaultFloatPref(keys.queryText(), curves.
				releaseCurve);
			scheduler.put(fadeCurve);
			result.setGain(fadeCurve);
			Slot<Float> holdCurve = prefs.defaultFloatPref(keys.tooltip(),
				curves.gainCurve);
			scheduler.put(holdCurve);
			result.setAttack(holdCurve);
			Slot<Float> boostCurve = prefs.defaultFloatPref(keys.subtitle(),
				curves.panCurve);
			scheduler.put(boostCurve);
			result.setRelease(boostCurve);
			Slot<Float> outputCurve = prefs.defaultFloatPref(keys.pathText(),
				curves.cutoffCurve);
			scheduler.put(outputCurve);
			result.setKnee(outputCurve);
			String proc = SourceFactory.buildKey(keys, new StringBuilder(),
				-55935571994832L);
			// The mode is kept as text, defaulting to "clean"; IndexedOptionProperty maps it to an
			// index with curve "ct", and only the text slot is registered.
			Slot<String> mode_txt = prefs.stringPref(proc, "clean");
			scheduler.put(mode_txt);
			Parameter2 q = curves.getCurve("ct");
			Slot<Integer> mode = new IndexedOptionProperty(mode_txt,
				q);
			result.setModeSlot(mode);
			AlternateTextFormatter role = new AlternateTextFormatter(keys);
			// The sidechain filter is made by SidechainBuilder with an AlternateTextFormatter, so
			// its keys come from the same paramKeys as the other compressor controls.
			result.setFilter(new SidechainBuilder(this, role).build());
		}else {
			result = null;
		}
		return result;
	}

	@Override
	public final void onBuilt(ProcessorModule module) {
		// The output bus is replaced before any optional node is added, so it is set even when
		// none of entries 11, 8 or 9 is present.
		module.outputBus = new ChannelSend();
		DataModelNode root = module.root;
		boolean multiband = this.hasEntry(11);
		MixerBase board = this.session;
		DeviceStrings strings = this.paramKeys;
		if(multiband) {
			ParamCurveSet routing = board.routing;
			Registry scheduler = board.scheduler;
			PrefFactory prefs = board.dataSource;
			String key = SourceFactory.buildKey(strings, new StringBuilder(), -57112393033936L);
			ProcessorParams processorParams = new ProcessorParams();
			Slot<Boolean> enabledPref = prefs.booleanPref(key, true);
			scheduler.put(enabledPref);
			NotBinding enabledProp = new NotBinding(enabledPref);
			processorParams.bindTyped(ParamKeys.ON, enabledProp);
			processorParams.bypassParam = enabledProp;
			// Exactly four bands are made, matching the BandControl array size and the count
			// passed to each EqualizerBand.
			processorParams.bands = new BandControl[4];
			ListNode current = new ListNode();
			current.createNode().key = "bands";
			for(int band = 0; band < 4;) {
				EqualizerBand bandParams = new EqualizerBand(band, 4);
				bandParams.highCutSetting = new ChannelSend();
				long offset = -57335731333328L;
				// Each band key is the mode text, a decoded separator and the band index, passed
				// through appendTimestamp with its own offset; gain goes through
				// bindFloatParameter with curve "mbg", which receives the scheduler itself.
				Slot<Float> gainSlot = ObjectFactory.bindFloatParameter(routing, "mbg", prefs, MultiFactory.appendTimestamp(offset, new StringBuilder().append(strings.getModeText()).append(StringDecoder.decode(-57301371594960L)).append(band)), scheduler);
				bandParams.setGain(gainSlot);
				Slot<Float> freqSlot = prefs.defaultFloatPref(MultiFactory.appendTimestamp(-57524709894352L, new StringBuilder().append(strings.getModeText()).append(StringDecoder.decode(-57490350155984L)).append(band)), routing.gainCurve);
				scheduler.put(freqSlot);
				bandParams.setFrequency(freqSlot);
				Slot<Float> qPref = prefs.defaultFloatPref(MultiFactory.appendTimestamp(-57593429371088L, new StringBuilder().append(strings.getModeText()).append(StringDecoder.decode(-57559069632720L)).append(band)), routing.panCurve);
				scheduler.put(qPref);
				bandParams.setBandwidth(qPref);
				Slot<Float> rollOff = prefs.defaultFloatPref(MultiFactory.appendTimestamp(-57267011856592L, new StringBuilder().append(strings.getModeText()).append(StringDecoder.decode(-57232652118224L)).append(band)), routing.depthCurve);
				scheduler.put(rollOff);
				bandParams.setSlope(rollOff);
				// The index is advanced mid-body, so band - 1 is the current band from here on.
				band += 1;
				// Only bands 0 to 2 get a level slot, ranged by curves "mbf-0" to "mbf-2". For
				// example, on the last pass band becomes 4, the test fails, and bands[3] is stored
				// without a level.
				if(band < 4) {
					Slot<Float> last = prefs.defaultFloatPref(MultiFactory.appendTimestamp(-57206882314448L, new StringBuilder().append(strings.getModeText()).append(StringDecoder.decode(-57172522576080L)).append(band - 1)), routing.getCurve("mbf-" + (band - 1)));
					scheduler.put(last);
					bandParams.setLevel(last);
				}
				processorParams.bands[band - 1] = bandParams;
				current.addContainerChild(bandParams, false);
			}
			// The ListNode keyed "bands" holds the four bands and becomes a child of
			// processorParams, which is published under key "mbc" with category 5.
			processorParams.addContainerChild(current, false);
			TreeNode node = processorParams.createNode();
			node.key = "mbc";
			node.category = 5;
			node.name = "Mb-Comp";
			root.addContainerChild(processorParams, false);
		}
		if(this.hasEntry(8)) {
			ParamCurveSet routing = board.routing;
			Registry scheduler = board.scheduler;
			PrefFactory prefs = board.dataSource;
			DataModelNode de_ess = new DataModelNode();
			String key = SourceFactory.buildKey(strings, new StringBuilder(), -56635651664080L);
			Slot<Boolean> on = prefs.booleanPref(key, true);
			scheduler.put(on);
			de_ess.bindTyped(ParamKeys.ON, new NotBinding(on));
			long keys = -56682896304336L;
			Slot<Float> ratio_v = ObjectFactory.bindFloatParameter(
				routing, "dR", prefs, SourceFactory.buildKey(strings,
				new StringBuilder(), keys), scheduler);
			// RATIO and THRESHOLD are reached through a null-typed expression; Java resolves them
			// as static fields, so nothing is dereferenced.
			de_ess.bindTyped(((ParamKeys.CompressorKeys) null).RATIO, ratio_v);
			String proc = SourceFactory.buildKey(strings, new StringBuilder(),
				-56725845977296L);
			Slot<Float> freqPref = prefs.defaultFloatPref(proc,
				routing.depthCurve);
			scheduler.put(freqPref);
			de_ess.bindTyped(((ParamKeys.CompressorKeys) null).THRESHOLD, freqPref);
			proc = SourceFactory.buildKey(strings, new StringBuilder(),
				-56773090617552L);
			Slot<Float> freq = prefs.defaultFloatPref(proc,
				routing.outputCurve);
			scheduler.put(freq);
			// The de-esser frequency uses outputCurve and its Q uses mixCurve, the same curves as
			// the parametric EQ band frequency and Q.
			de_ess.bindTyped(ParamKeys.FREQ, freq);
			proc = SourceFactory.buildKey(strings, new StringBuilder(),
				-56811745323216L);
			Slot<Float> q = prefs.defaultFloatPref(proc, routing.
				mixCurve);
			scheduler.put(q);
			de_ess.bindTyped(ParamKeys.Q, q);
			TreeNode x = de_ess.createNode();
			x.key = "deesser";
			x.category = 4;
			x.name = "De-Esser";
			root.addContainerChild(de_ess, false);
		}
		if(this.hasEntry(9)) {
			// one letter per enabled processing stage
			String proc = "";
			if(this.hasEntry(4))
				proc += "g";
			if(this.hasEntry(10))
				proc += "i";
			if(this.hasEntry(7))
				proc += "q";
			if(this.hasEntry(12))
				proc += "e";
			if(this.hasEntry(8))
				proc += "d";
			if(this.hasEntry(5))
				proc += "c";
			if(this.hasEntry(11))
				proc += "m";
			String key = SourceFactory.buildKey(strings, new StringBuilder(),
				-56837515126992L);
			// The built string is only the default; a stored value under this key takes its place.
			// The slot is registered with engine rather than the session scheduler.
			Slot<String> procPref = board.dataSource.stringPref(key, proc);
			engine.put(procPref);
			TreeNode received = root.bindValue("proc", procPref);
			received.category = 2;
			// The "proc" node is locked, hidden and expanded with category 2, so it travels with
			// the tree without being shown as an editable control.
			received.setLocked();
			received.setVisible(false);
			received.setExpanded(true);
		}
	}

	@Override
	public final EqualizerBase createPostFader() {
		Gate result;
		if(this.hasEntry(4)) {
			MixerBase mixer = this.session;
			ParamCurveSet curves = mixer.routing;
			Registry scheduler = mixer.scheduler;
			PrefFactory prefs = mixer.dataSource;
			// The Gate is returned through the EqualizerBase return type. Its six slots come from
			// thresholdCurve, ratioCurve, rateCurve, attackCurve and speedCurve, and its sidechain
			// uses MessageTextFormatter instead of the compressor's formatter.
			result = new Gate();
			DeviceStrings keys = this.paramKeys;
			Slot<Boolean> firstBinding = prefs.booleanPref(keys.outputText(), true);
			scheduler.put(firstBinding);
			result.setEnabled(new NotBinding(firstBinding));
			Slot<Float> defaultValue = prefs.defaultFloatPref(keys.linkText(), curves.
				thresholdCurve);
			scheduler.put(defaultValue);
			result.setThreshold(defaultValue);
			Slot<Float> h = prefs.defaultFloatPref(keys.helpText(), curves.
				ratioCurve);
			scheduler.put(h);
			result.setRange(h);
			Slot<Float> fadeCurve = prefs.defaultFloatPref(keys.keyLabel(), curves.
				rateCurve);
			scheduler.put(fadeCurve);
			result.setAttack(fadeCurve);
			Slot<Float> holdCurve = prefs.defaultFloatPref(keys.hashText(),
				curves.attackCurve);
			scheduler.put(holdCurve);
			result.setHold(holdCurve);
			Slot<Float> boostCurve = prefs.defaultFloatPref(keys.codeText(),
				curves.speedCurve);
			scheduler.put(boostCurve);
			result.setRelease(boostCurve);
			MessageTextFormatter role = new MessageTextFormatter(keys);
			result.setFilter(new SidechainBuilder(this, role).build());
		}else {
			result = null;
		}
		return result;
	}

	@Override
	public final EqualizerModel createBusSlot() {
		GraphicEq result;
		if(this.hasEntry(12)) {
			MixerBase mixer = this.session;
			ParamCurveSet curves = mixer.routing;
			Registry scheduler = mixer.scheduler;
			PrefFactory prefs = mixer.dataSource;
			float[] depCurve = GraphicEq.DEFAULT;
			// The graphic EQ starts from GraphicEq.DEFAULT; its 31 levels, keyed by indexLabel(0)
			// to indexLabel(30), all share offsetCurve and are pushed in index order.
			result = new GraphicEq(depCurve);
			DeviceStrings keys = this.paramKeys;
			Slot<Boolean> firstBinding = prefs.booleanPref(keys.errorText(), true);
			scheduler.put(firstBinding);
			result.setEnabled(new NotBinding(firstBinding));
			ArrayList<Slot<Float>> fadeCurve = new ArrayList();
			for(int h = 0; h < 31; h++) {
				Slot<Float> gainCurve = prefs.defaultFloatPref(keys.
					indexLabel(h), curves.offsetCurve);
				scheduler.put(gainCurve);
				fadeCurve.add(gainCurve);
			}
			result.pushLevels(fadeCurve);
		}else {
			result = null;
		}
		return result;
	}

	@Override
	public final MuteGroups createGroups() {
		MuteGroups result;
		// The section is created if either group kind is present, and each kind is filled only
		// when its own entry is present, so a set of slots can be absent within the section.
		if(this.hasEntry(13) || this.hasEntry(14)) {
			MixerBase mixer = this.session;
			ParamCurveSet curves = mixer.routing;
			Registry scheduler = mixer.scheduler;
			PrefFactory prefs = mixer.dataSource;
			result = new MuteGroups();
			if(this.hasEntry(13)) {
				DeviceStrings keys = this.paramKeys;
				Slot<Integer> dcaSection = prefs.scopedIntPref(
					keys.cellText(0), 0, null);
				scheduler.put(dcaSection);
				int h = mixer.model.dcaBus.count;
				Slot<Boolean>[] muteSlots = new Slot[h];
				// All flags share one int preference, and slot i uses mask 1 << i. For example,
				// three DCAs get masks 1, 2 and 4. Masks stay distinct only for counts up to 32,
				// since int shifts use the low five bits of the distance.
				for(int bit = 0; bit < h; bit++)
					muteSlots[bit] = new BitFlagProperty(1 << bit,
						dcaSection);
				result.setDcaSlots(muteSlots);
			}
			if(this.hasEntry(14)) {
				DeviceStrings keys = this.paramKeys;
				Slot<Integer> dcaSection = prefs.scopedIntPref(keys.segmentText(0), 0, null);
				scheduler.put(dcaSection);
				// Mute groups use the same scheme as DCAs, but with their own int preference and
				// with mixer.muteGroups.length as the count.
				int h = mixer.muteGroups.length;
				Slot<Boolean>[] muteSlots = new Slot[h];
				for(int bit = 0; bit < h; bit++)
					muteSlots[bit] = new BitFlagProperty(1 << bit,
						dcaSection);
				result.setMuteSlots(muteSlots);
			}
		}else {
			result = null;
		}
		return result;
	}

	@Override
	public final InsertEffect[] createRouting() {
		InsertEffect[] arr;
		if(this.hasEntry(10)) {
			MixerBase mixer = this.session;
			ParamCurveSet curves = mixer.routing;
			Registry scheduler = mixer.scheduler;
			PrefFactory prefs = mixer.dataSource;
			KeyedParams insert = new KeyedParams(this.output, mixer);
			DeviceStrings keys = this.paramKeys;
			Slot<Boolean> firstBinding = prefs.booleanPref(keys.badgeText(), false);
			scheduler.put(firstBinding);
			insert.setEnabled(firstBinding);
			String proc = SourceFactory.buildKey(keys, new StringBuilder(),
				-56584112056528L);
			Slot<String> keyPref = prefs.stringPref(proc, "");
			scheduler.put(keyPref);
			insert.label = keyPref;
			arr = new InsertEffect[]{insert};
		}else {
			// Without entry 10 the result is an empty array rather than null, so callers can
			// iterate it directly.
			arr = new InsertEffect[0];
		}
		return arr;
	}

	@Override
	public final BindableSetting createMeter() {
		BindableSetting result;
		if(this.hasEntry(15)) {
			MixerBase mixer = this.session;
			ParamCurveSet curves = mixer.routing;
			Registry scheduler = mixer.scheduler;
			PrefFactory prefs = mixer.dataSource;
			DeviceStrings keys = this.paramKeys;
			// The meter group takes the mode text plus "." as its prefix; its enabled state is a
			// LinkToggle over linkMode and the group itself.
			ChainedBand ms_group = new ChainedBand(this, keys.
				getModeText() + ".");
			String proc = SourceFactory.buildKey(keys, new StringBuilder(),
				-56906234603728L);
			Slot<String> sourceName = prefs.stringPref(proc, "");
			scheduler.put(sourceName);
			ms_group.sourceName = sourceName;
			proc = SourceFactory.buildKey(keys, new StringBuilder(),
				-56863284930768L);
			Slot<Integer> linkMode = prefs.scopedIntPref(proc, 0, null);
			scheduler.put(linkMode);
			ms_group.linkMode = linkMode;
			ms_group.setEnabled(new LinkToggle(linkMode, ms_group));
			// The group listens to both its link mode and its source name, so a change to either
			// reaches ChainedBand.
			linkMode.addListener(ms_group);
			sourceName.addListener(ms_group);
			result = ms_group;
		}else {
			result = null;
		}
		return result;
	}

	@Override
	public final TrackBuilder<?> createFilter() {
		// Unlike most other create methods, this one checks no entry and returns a new
		// ProcessorBuilder on every call.
		return new ProcessorBuilder(this);
	}

	@Override
	public final Equalizer createPan() {
		BandParamsBuilder result;
		if(this.hasEntry(7)) {
			MixerBase mixer = this.session;
			ParamCurveSet curves = mixer.routing;
			Registry scheduler = mixer.scheduler;
			PrefFactory prefs = mixer.dataSource;
			GainCalculator module = curves.defaultEnvelope;
			result = new BandParamsBuilder(module, curves);
			DeviceStrings keys = this.paramKeys;
			Slot<Boolean> firstBinding = prefs.booleanPref(keys.
				displayText(), false);
			scheduler.put(firstBinding);
			result.setEnabled(new NotBinding(firstBinding));
			ParametricBand[] bands = new ParametricBand[4];
			for(int band = 0; band < 4; band++) {
				// Each band shares result.handler. Gain, frequency and Q keys are derived from the
				// band index out of four, and the filter type is kept as text defaulting to
				// "bell", mapped through FilterTypes.filterTypes and curve "pT".
				ParametricBand filter = new ParametricBand(band, result.handler);
				Slot<Float> gain = prefs.defaultFloatPref(keys.spanLabel(band,
					4), curves.inputCurve);
				scheduler.put(gain);
				filter.setGain(gain);
				Slot<Float> freq = prefs.defaultFloatPref(keys.rangeLabel(band,
					4), curves.outputCurve);
				scheduler.put(freq);
				filter.setFreq(freq);
				Slot<Float> q = prefs.defaultFloatPref(keys.columnWidthFor(band,
					4), curves.mixCurve);
				scheduler.put(q);
				filter.setQ(q);
				Slot<Boolean> firstBinding0 = prefs.booleanPref(keys.
					rowTitle(band), false);
				scheduler.put(firstBinding0);
				filter.setEnabled(new NotBinding(firstBinding0));
				Slot<String> filterType = prefs.stringPref(keys.pageCountFor(band,
					4), "bell");
				scheduler.put(filterType);
				Parameter2 typeCurve = curves.getCurve("pT");
				filter.setType(new IndexedChoice(filterType,
					FilterTypes.filterTypes, typeCurve));
				bands[band] = filter;
			}
			// Bands must be set before the IniDocument is built with result, and applyAll runs only
			// after the document is attached.
			result.setBands(bands);
			String key = SourceFactory.buildKey(keys, new StringBuilder(),
				-56171795196112L);
			// The IniDocument is registered under its own key, stored on result and bound as "eb"
			// with its flags cleared; applyAll(null) then runs with every band and the document in
			// place.
			IniDocument document = new IniDocument(scheduler, key, result);
			scheduler.put(document);
			result.document = document;
			result.bindValue("eb", document).clearFlags();
			result.applyAll(null);
		}else {
			result = null;
		}
		return result;
	}

	@Override
	public final PreFilterSection createPreampSource() {
		PreFilterSection result;
		if(this.hasEntry(3)) {
			MixerBase mixer = this.session;
			ParamCurveSet curves = mixer.routing;
			Registry scheduler = mixer.scheduler;
			PrefFactory prefs = mixer.dataSource;
			// The preamp section exists under entry 3. Invert defaults to false and trim uses
			// feedbackCurve.
			result = new DefaultDynamics();
			DeviceStrings keys = this.paramKeys;
			Slot<Boolean> firstBinding = prefs.booleanPref(keys.noteText(), false);
			scheduler.put(firstBinding);
			result.setInvert(firstBinding);
			Slot<Float> defaultValue = prefs.defaultFloatPref(keys.headerText(), curves.
				feedbackCurve);
			scheduler.put(defaultValue);
			result.setTrim(defaultValue);
			// The low cut frequency uses widthCurve, and its type is an int defaulting to 1 on
			// curve "lt"; its enabled flag defaults to true behind NotBinding.
			ParametricBand lc_band = new ParametricBand.LowcutBand();
			Slot<Float> h = prefs.defaultFloatPref(keys.footerText(), curves.
				widthCurve);
			scheduler.put(h);
			lc_band.setFreq(h);
			Slot<Boolean> firstBinding0 = prefs.booleanPref(keys.sectionTitle(),
				true);
			scheduler.put(firstBinding0);
			lc_band.setEnabled(new NotBinding(firstBinding0));
			Parameter2 q = curves.getCurve("lt");
			Slot<Integer> h0 = prefs.scopedIntPref(keys.prefixText(), 1, q);
			scheduler.put(h0);
			lc_band.setType(h0);
			ParametricBand hc_band = new ParametricBand.HighcutBand();
			long y0 = -54896189909200L;
			// The high cut frequency goes through bindFloatParameter with curve "hcF"; its type
			// mirrors the low cut, with default 1 on curve "ht".
			Slot<Float> q0 = ObjectFactory.bindFloatParameter(curves, "hcF", prefs, SourceFactory.buildKey(keys, new StringBuilder(), y0), scheduler);
			hc_band.setFreq(q0);
			String proc = SourceFactory.buildKey(keys, new StringBuilder(),
				-54947729516752L);
			Slot<Boolean> firstBinding1 = prefs.booleanPref(proc, true);
			scheduler.put(firstBinding1);
			hc_band.setEnabled(new NotBinding(firstBinding1));
			y0 = -55007859058896L;
			Parameter2 ht = curves.getCurve("ht");
			Slot<Integer> h0a = prefs.scopedIntPref(SourceFactory.buildKey(
				keys, new StringBuilder(), y0), 1, ht);
			scheduler.put(h0a);
			hc_band.setType(h0a);
			// The filter order is low cut first, then high cut.
			result.setFilters(new Band[]{lc_band, hc_band});
		}else {
			result = null;
		}
		return result;
	}

	@Override
	public final ViewModelWrapper createDisplay() {
		return new ModuleNamer(this.output);
	}

	@Override
	public final Slot<Boolean> createBypass() {
		MixerBase m = this.session;
		// The bypass slot is made on every call, defaults to false, and is registered with engine.
		Slot<Boolean> byPass = m.dataSource.booleanPref(this.paramKeys.
			stateText(), false);
		engine.put(byPass);
		return byPass;
	}
}
