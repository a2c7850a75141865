/*
 * Builds the processing sections of one console channel strip. Each create method checks the
 * shared route table with hasEntry and returns null when its entry is absent; createRouting
 * returns an empty array instead. Each control is a preference slot whose key comes from
 * paramNames.path and which is registered with the session scheduler or a binder's tracker.
 * Several paths and band types change with the strip's location id, and id 0 takes the input
 * variants. onBuilt, createDynamics and createRouting read this.output, so it must be set before
 * they are called.
 */
package blob.channel2;

import blob.binding4.FloatIntBinding;
import blob.binding4.NotBinding;
import blob.mixer20.BaseChannel;
import blob.mixer20.Bus;
import blob.callbacks.CallbackDispatcher;
import blob.console.ConsoleModel;
import blob.param.curve.ParamCurveSet;
import blob.routing19.ChannelStripControls;
import blob.dynamics2.ModuleParams;
import blob.routing19.MixerSourceList;
import blob.routing19.PopOptions;
import blob.routing19.RoutingBase;
import blob.routing19.RoutingMapper;
import blob.routing19.SourceRouting;
import blob.routing19.StripLinkSetting;
import blob.routing19.TransportAdapter;
import blob.routing19.TypeControl;
import blob.midas.MidasHdDevice;
import blob.dispatch2.Registry;
import blob.equalizer3.Band;
import blob.equalizer3.Equalizer;
import blob.equalizer3.ParametricBand;
import blob.grouping.BooleanMajority;
import blob.model.DataModelLeaf;
import blob.model.DataModelNode;
import blob.model.ListNode;
import blob.module.ProcessorModule;
import blob.param4.Parameter2;
import blob.paths.EqSettingsStore;
import blob.pref.DefaultingValue;
import blob.pref.PrefFactory;
import blob.pref.ValueHolder;
import blob.handlers2.PresetActionHandler;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.remote2.RequestCallbacks;
import blob.dynamics2.Compressor;
import blob.dynamics2.DefaultDynamics;
import blob.dynamics2.DelaySection;
import blob.dynamics2.Gate;
import blob.dynamics2.InsertEffect;
import blob.dynamics2.MuteGroups;
import blob.dynamics2.PreFilterSection;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.SinkSection;
import blob.scales.SourceSelectList;
import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.routing13.Binding;
import blob.routing13.LevelSource;
import blob.routing13.ValueSourceFactory;
import blob.mixer15.TrackBuilder;
import blob.tree.TreeNode;
import blob.binding7.Slot;

import java.util.ArrayList;

/**
 * Channel strip sections for ConsoleModel channels; each section is only
 *  built when its entry is present in the route table
 */
public final class ChannelStrip extends blob.strips4.ChannelStrip<ConsoleModel>
{	
	/**
	 * Path builder constructed with this strip. The methods below read its strip field back as a
	 * ChannelStrip to choose paths that depend on the location id.
	 */
	public final EqSettingsStore paramNames = new EqSettingsStore(this);
	
	/**
	 * Every strip made by the same factory receives that factory's single ChannelSetup.
	 */
	public ChannelStrip(ChannelStripFactory model, Bus location, ChannelSetup ssource)
	{ super(model, location, ssource); }
	
	/** Channel ids 101 and 8 use the extended output module */
	@Override
	public final ProcessorModule createOutput()
	{
		// Any other id, for example 0 or 4, falls back to the base output module.
		int code = this.location.id;
		if(code != 101 && code != 8)
			return super.createOutput();
		
		return new ProcessorModule.ExtendedModule(this.session.connection.eventBus, 0);
	}
	
	/** Name, colour and optional source sink routing */
	@Override
	@SuppressWarnings("unchecked")
	public final ChannelSection createSettings()
	{
		// Local aliases for the session's curve set, scheduler and preference factory, used by
		// each binding below.
		final MixerBase cue = this.session;		
		final ParamCurveSet curveSet = cue.routing;
		final Registry bindSet = cue.scheduler;
		final PrefFactory prefFac = cue.dataSource;
		
		final SourceRouting.SourceOption routing = new SourceRouting.SourceOption();
		final EqSettingsStore gfn = this.paramNames;
		
		// The stored name defaults to the empty string and is registered with the scheduler before
		// it is wrapped.
		final Slot<String> nameControl = prefFac.stringPref(gfn.path("SharedParameter", "Name"), "", SourceRouting.SOURCE_CACHE);
		bindSet.put(nameControl);
		// The routing's name is the stored name, with describe() supplied as the default value.
		routing.setName(new DefaultingValue<String>(nameControl, this.describe(), false));

		// Location 101 reads its colour from the plain integer message group, and every other id
		// reads the PPC channel colour. In both cases the default is 0 and the value goes through
		// the colour curve.
		final String colourPath = ((ChannelStrip) gfn.strip).location.id == 101 ? gfn.path("enIntegerMessage", "enColour")
				: gfn.path("enPPCIntegerMessage", "enChannelColour");
		final Slot<Integer> colourControl = prefFac.scopedIntPref(colourPath, 0, curveSet.getColorCurve());
		bindSet.put(colourControl);
		routing.setColor(colourControl);		
		
		// optional source routings
		if(this.hasEntry(16))
		{
			// Each of the three sources gets two fresh integer holders starting at 0 and an empty
			// label. Only the sources hold references to them.
			final ValueHolder<Integer> chainControl0a = new ValueHolder<Integer>(0);
			final ValueHolder<Integer> chainControl0b = new ValueHolder<Integer>(0);
			final ValueSourceFactory source0 = new ValueSourceFactory(chainControl0a, chainControl0b, "");
			
			final ValueHolder<Integer> chainControl1a = new ValueHolder<Integer>(0);
			final ValueHolder<Integer> chainControl1b = new ValueHolder<Integer>(0);
			final ValueSourceFactory source1 = new ValueSourceFactory(chainControl1a, chainControl1b, "");
			
			final ValueHolder<Integer> chainControl2a = new ValueHolder<Integer>(0);
			final ValueHolder<Integer> chainControl2b = new ValueHolder<Integer>(0);
			final ValueSourceFactory source2 = new ValueSourceFactory(chainControl2a, chainControl2b, "");
			
			// Each source is wrapped alone in a sink section. The order Src 1, Src 2, Tape-Ret
			// matches the keys Sink, SinkB and TapeReturn bound below.
			final Binding[] sources0 = new Binding[] { source0 };		 
			final SinkSection sink1 = new SinkSection("Src 1", sources0);
	
			final Binding[] sources1 = new Binding[] { source1 };
			final SinkSection sink2 = new SinkSection("Src 2", sources1);
	
			final Binding[] sources2 = new Binding[] { source2 };
			final SinkSection tapeReturn = new SinkSection("Tape-Ret", sources2);
		
			routing.setSources(new SinkSection[] { sink1, sink2, tapeReturn });
			
			// bind sink keys to the sources
			final Slot<String> sinkKey = prefFac.stringPref(gfn.path("enKey", "Sink"), "");
			// Each key slot is registered first, then a SourceKeyBinder ties it to its source
			// through the console's paramAddresser. The binder object is not kept, so any effect
			// it has comes from its constructor.
			bindSet.put(sinkKey);
			
			final ConsoleModel console = (ConsoleModel) cue;
			new SourceRouting.SourceKeyBinder(source0, sinkKey, console.paramAddresser);

			final Slot<String> sinkBKey = prefFac.stringPref(gfn.path("enKey", "SinkB"), "");
			bindSet.put(sinkBKey);
			new SourceRouting.SourceKeyBinder(source1, sinkBKey, console.paramAddresser);
			
			final Slot<String> tapeBKey = prefFac.stringPref(gfn.path("enKey", "TapeReturn"), "");
			bindSet.put(tapeBKey);
			new SourceRouting.SourceKeyBinder(source2, tapeBKey, console.paramAddresser);
			
			// switches
			final Slot<Boolean> splitControl = prefFac.booleanPref(gfn.path("enPPCSwitchMessage", "SinkBEnable"), false);
			// The split switch defaults to false and is used only by the source-switch setting
			// below.
			bindSet.put(splitControl);
	
			final Slot<Boolean> tapeControl = prefFac.booleanPref(gfn.path("enPPCSwitchMessage", "enTapeInputEnable"), false);
			bindSet.put(tapeControl);
			// The tape enable slot is both the routing's own slot and the second input of the
			// switch setting.
			routing.slot = tapeControl;
			
			// add source switching options
			final SourceSelectList dynamicSrc = new SourceSelectList(routing);
			// The switch setting combines the SinkB enable and tape enable switches with a select
			// list built over this routing.
			final SourceRouting.SourceSwitchSetting chainOption = new SourceRouting.SourceSwitchSetting(splitControl, tapeControl, dynamicSrc);
			routing.setSourceSelect(chainOption);			
		}
				
		// Name and colour are always set; the three sources and the switching appear only when
		// entry 16 is present.
		return routing;
	}
	
	/** Configures delay section */
	@Override
	public final DelaySection createDelay()
	{
		if(this.hasEntry(11))
		{
			final MixerBase cue = this.session;			
			final ParamCurveSet curveSet = cue.routing;				
			final Registry bindSet = cue.scheduler;
			final PrefFactory prefFac = cue.dataSource;
			
			final DelaySection delay = new DelaySection();
			final EqSettingsStore gfn = this.paramNames;
			
			final Slot<Boolean> enableControl = prefFac.booleanPref(gfn.path("enPPCSwitchMessage", "enUserDelayEnable"), false);
			bindSet.put(enableControl);
			delay.setEnabled(enableControl);
			
			// The default curve for the delay time uses this strip's location id: holdCurve for id
			// 0, delayCurve otherwise.
			final Parameter2 filterSpan = (this.location.id == 0) ? curveSet.holdCurve : curveSet.delayCurve;

			// The path is chosen by the owner's id: 4 gives fader delay, 0 gives input delay, and
			// any other id gives output delay.
			final int ownerId = ((ChannelStrip) gfn.strip).location.id;
			final String delayPath = ownerId == 4 ? gfn.path("enPPCRotaryMessage", "enFaderDelay") :
				(ownerId == 0 ? gfn.path("enPPCRotaryMessage", "enInputDelay") : gfn.path("enPPCRotaryMessage", "enOutputDelay"));
				
			final Slot<Float> timeControl = prefFac.defaultFloatPref(delayPath, filterSpan);
			bindSet.put(timeControl);
			delay.setTime(timeControl);
			
			return delay;
		}
		
		// Null tells the caller that no delay section exists for this strip.
		return null;
	}
	
	/** Configures compressor / limiter dynamics */
	@Override
	public final Compressor createDynamics()
	{
		if(this.hasEntry(2))
		{	
			// The mapper's bindBoolean and bindFloat create slots for the given paths. The knee
			// and mode controls below are instead created through its paramFactory and registered
			// by hand in its tracker.
			final RoutingMapper binder = new RoutingMapper(this);				
			final Compressor compressor = new Compressor();
			// The compressor takes its settings from the output module's input bus, so this fails
			// if output is not yet built.
			compressor.settings = this.output.inputBus;
			
			final EqSettingsStore gfn = this.paramNames;
			
			compressor.setEnabled(binder.bindBoolean(gfn.path("enPPCSwitchMessage", "enCompLimIn"), false));
				
			final String thresholdPath = gfn.path("enPPCRotaryMessage", "enCompLimThreshold");
			// Each float control pairs a path with a curve from the mapper's bus; that curve
			// serves as its default.
			compressor.setThreshold(binder.bindFloat(thresholdPath, binder.bus.depthCurve));					
			compressor.setRatio(binder.bindFloat(gfn.path("enPPCRotaryMessage", "enComLimRatio"), binder.bus.levelCurve));					
			compressor.setAttack(binder.bindFloat(gfn.path("enPPCRotaryMessage", "enCompLimAttackTime"), binder.bus.gainCurve));					
			compressor.setRelease(binder.bindFloat(gfn.path("enPPCRotaryMessage", "enCompLimReleaseTime"), binder.bus.panCurve));					
			compressor.setGain(binder.bindFloat(gfn.path("enPPCRotaryMessage", "enDynamicsOverallMakeUpGain"), binder.bus.releaseCurve));
				
			final String kneePath = gfn.path("enPPCIntegerMessage", "enCompLimKneeCycle");
			// The knee is stored as an integer slot with a CallbackDispatcher as its handler.
			// FloatIntBinding lets the compressor use it as a float, and the slot is registered
			// after it is built.
			final CallbackDispatcher kneeCallback = new CallbackDispatcher(4, binder);
			final Slot<Integer> kControl = binder.paramFactory.intPref(kneePath, 0, kneeCallback);				
			compressor.setKnee(new FloatIntBinding(kControl));
			binder.tracker.put(kControl);	
				
			// detector mode on channel id 0, style elsewhere
			final String modePath = gfn.path("enPPCIntegerMessage",
					((ChannelStrip) gfn.strip).location.id == 0 ? "enCompDetectorMode" : "enCompStyle");					
			// The mode slot is an integer with a RequestCallbacks handler. It is handed to the
			// compressor raw rather than through a float binding.
			final Slot<Integer> modeControl = binder.paramFactory.intPref(modePath, 0, new RequestCallbacks(2, binder));
			compressor.setModeSlot(modeControl);	
			binder.tracker.put(modeControl);

			return compressor;
		}
			
		return null;
	}
	
	/** Adds link slot, bus config and extras */
	@Override
	public final void onBuilt(ProcessorModule model)
	{		
		final boolean hasLink = this.hasEntry(10);
		final MixerBase cue = this.session;
		if(hasLink)
		{
			final ProcessorModule target = this.output;
			final ParamCurveSet curveSet = cue.routing;
			
			// The link setting listens to its own enable holder, so changing the holder from its
			// initial false notifies it.
			final StripLinkSetting linkSetting = new StripLinkSetting(this);
						
			final ValueHolder<Boolean> linkTrigger = new ValueHolder<Boolean>(false);			
			linkTrigger.addListener(linkSetting);
			linkSetting.setEnabled(linkTrigger);
			
			target.setLink(linkSetting);		
		}
		
		// Entry 12 adds a "Bus config" node, key busCfg and category 2, under the output module's
		// node.
		if(this.hasEntry(12))
		{
			final DataModelNode parent = this.output.node;
			final ParamCurveSet curveSet = cue.routing;
			final Registry bindSet = cue.scheduler;
			final PrefFactory prefFac = cue.dataSource;
			
			final RoutingBase routings = new RoutingBase();
			final TreeNode routingsNode = routings.getModel();	
	    	routingsNode.key = "busCfg";
	    	routingsNode.category = 2;
	    	routingsNode.name = "Bus config";
	    	
	    	// Secondary aux defaults to true, so the flexi aux value derived from it starts as
	    	// false.
	    	final Slot<Boolean> ppcBind = prefFac.booleanPref(this.paramNames.path("enPPCSwitchMessage", "enSecondaryAux"), true);
			bindSet.put(ppcBind);
	    	
	    	// flexi aux is the inverse of the secondary aux switch
	    	final NotBinding binder = new NotBinding(ppcBind);	
	    	// NotBinding reports the inverse of the switch: secondary aux true gives flexi aux
	    	// false, and the reverse.
	    	final TreeNode busLevels = routings.bindValue("flexiAux", binder);
	    	busLevels.name = "Flexi aux";
			
	    	parent.addContainerChild(routings, false);
		}
						
		// Location 101 always gets the BooleanMajority feature, whatever entries are present.
		if(this.location.id == 101)
		{
			this.output.features.add(new BooleanMajority());
		}
	}
	
	/** Expander / gate */
	@Override
	public final EqualizerBase createPostFader()
	{
		// The gate is built only with entry 0. Each of its five float controls is created with a
		// curve default, registered with the scheduler and then attached.
		if(this.hasEntry(0))
		{
			final MixerBase cue = this.session;			
			final ParamCurveSet curveSet = cue.routing;				
			final Registry bindSet = cue.scheduler;
			final PrefFactory prefFac = cue.dataSource;
			
			final Gate gate = new Gate();
			final EqSettingsStore gfn = this.paramNames;
			
			final Slot<Boolean> enCtrl = prefFac.booleanPref(gfn.path("enPPCSwitchMessage", "enExpGateIn"), false);
			bindSet.put(enCtrl);
			gate.setEnabled(enCtrl);
			
			final Slot<Float> tCtrl = prefFac.defaultFloatPref(gfn.path("enPPCRotaryMessage", "enExpanderGateThreshold"), curveSet.thresholdCurve);
			bindSet.put(tCtrl);
			gate.setThreshold(tCtrl);
			
			final Slot<Float> rangeCtrl = prefFac.defaultFloatPref(gfn.path("enPPCRotaryMessage", "enExpanderGateRange"), curveSet.ratioCurve);
			bindSet.put(rangeCtrl);
			gate.setRange(rangeCtrl);
			
			final Slot<Float> aCtrl = prefFac.defaultFloatPref(gfn.path("enPPCRotaryMessage", "enExpanderGateAttackTime"), curveSet.rateCurve);
			bindSet.put(aCtrl);
			gate.setAttack(aCtrl);
			
			final Slot<Float> hCtrl = prefFac.defaultFloatPref(gfn.path("enPPCRotaryMessage", "enExpanderGateHoldTime"), curveSet.attackCurve);
			bindSet.put(hCtrl);
			gate.setHold(hCtrl);
			
			final Slot<Float> rCtrl = prefFac.defaultFloatPref(gfn.path("enPPCRotaryMessage", "enExpanderGateReleaseTime"), curveSet.speedCurve);
			bindSet.put(rCtrl);
			gate.setRelease(rCtrl);
			
			return gate;
		}
		
		return null;
	}
		
	@Override
	public final EqualizerModel createBusSlot()
	{
		// These strips never create a bus slot.
		return null;
	}
	
	/** Group and pop assignments */
	@Override
	public final MuteGroups createGroups()
	{
		// Null is returned only when both entry 9 and entry 15 are absent; either one alone still
		// yields a PopOptions.
		if(!this.hasEntry(9) && !this.hasEntry(15))
			return null;
		
		final MixerBase cue = this.session;			
		final ParamCurveSet curveSet = cue.routing;						
		final PopOptions pop = new PopOptions();
		
		if(this.hasEntry(9))
		{
			// DCA and mute assignments are in-memory holders starting at false, one per DCA bus
			// and one per session mute group. For example, a DCA count of 8 gives 8 slots. They
			// are not registered with the scheduler.
			final BaseChannel targeted = cue.model.dcaBus;
			final Slot[] dYes = new Slot[targeted.count];
			for(int i=0; i < targeted.count; i++)
				dYes[i] = new ValueHolder<Boolean>(false);
			
			pop.setDcaSlots(dYes);
			
			final int length = cue.muteGroups.length;
			final Slot[] mYes = new Slot[length];
			for(int i=0; i < length; i++)
				mYes[i] = new ValueHolder<Boolean>(false);
			
			pop.setMuteSlots(mYes);
		}
		
		if(this.hasEntry(15))
		{
			// The console's model is cast to read popGroup.count, which sets the size of
			// pop.values.
			final MidasHdDevice deskData = (MidasHdDevice)((ConsoleModel) cue).model;
			
			pop.values = new Slot[deskData.popGroup.count];
			
			for(int i=0; i < pop.values.length; i++)
				pop.values[i] = new ValueHolder<Boolean>(false);	
			
	    	// A list node keyed "pop" exposes each pop value under an empty key, in array order.
	    	ListNode vNode = new ListNode();
	    	
	    	TreeNode model = vNode.getModel();    	
	    	model.key = "pop";
	    	model.name = "POP";
	    	
	    	for(final Slot<Boolean> value : pop.values)
	    		vNode.bindValue("", value);
	    	
	    	pop.addContainerChild(vNode, false);
			// Both return paths give the same object; with only entry 9 the pop values and list
			// node are never set.
			return pop;
		}
		
		return pop;
	}
	
	/** Insert return routing */
	@Override
	public final InsertEffect[] createRouting()
	{
		// A missing entry 14 yields an empty array, not null.
		if(this.hasEntry(14) == false)
			return new InsertEffect[0];
		
		final MixerBase cue = this.session;			
		final ParamCurveSet curveSet = cue.routing;	
		final Registry bindSet = cue.scheduler;
		final PrefFactory prefFac = cue.dataSource;
					
		// 3 insert returns
		final InsertEffect[] dRoutings = new InsertEffect[3];
		
		// Three selectors share the output module and session. Each is attached to a LevelSource
		// created with zeros and an empty label.
		for(int i = 0; i < 3; i++)
		{
			final InsertEffect routing = new MixerSourceList.MixerSourceSelector(this.output, cue);						
			routing.attachNode(LevelSource.createWithValues(0, 0, 0, ""));
			dRoutings[i] = routing;
		}
		
		// A single InsertReturn key serves all three selectors.
		final Slot<String> returnKey = prefFac.stringPref(this.paramNames.path("enKey", "InsertReturn"), ""); 
		bindSet.put(returnKey);
			
		final DataModelNode parent = this.output.node;
		
		// The key is bound under the output node using the name list's name, then hidden,
		// collapsed and disabled, so it exists only as data.
		final TreeNode vNode = parent.bindValue(MixerSourceList.NAME_LIST.name, returnKey);
		vNode.setVisible(false);
		vNode.setExpanded(false);
		vNode.setEnabled(false);
			
		return dRoutings;
	}
	
	@Override
	public final TrackBuilder<?> createFilter()
	{
		// The filter section is always built, without a route-table check.
		return new ChannelStripControls(this);
	}	
	
	/** Four band parametric eq; first and last bands have a switchable type */
	@Override
	public final Equalizer createPan()
	{			
		if(this.hasEntry(1))
		{
			final MixerBase cue = this.session;			
			final ParamCurveSet curveSet = cue.routing;				
			final Registry bindSet = cue.scheduler;
			final PrefFactory prefFac = cue.dataSource;
					
			final Equalizer eqModel = new Equalizer(this);
			final EqSettingsStore gfn = this.paramNames;
			
			// Location 0 reads the input PEQ switch; every other id reads the output PEQ switch.
			final Slot<Boolean> peqIn = prefFac.booleanPref(gfn.path("enPPCSwitchMessage",
					((ChannelStrip) gfn.strip).location.id == 0 ? "enPEQIn" : "enOutputPEQIn"), false);
			bindSet.put(peqIn);
			eqModel.setEnabled(peqIn);
						
			final ParametricBand[] bands = new ParametricBand[4];
			
			// Bands 0 and 3 are type controls that are themselves the band. Their integer type
			// slot uses the same control as its handler. Bands 1 and 2 are plain parametric bands
			// with no type slot.
			for(int j=0; j < 4; j++)
			{
				final BaseChannel channel = this.location;
				final ParametricBand band;
				
				if(j == 0)
				{
					final TypeControl control;
					// The first band is Shallow on id 0 and Alt elsewhere. The last band is
					// SecondAlt on id 0 and Deep elsewhere.
					if(channel.id == 0)
						control = new TypeControl.ShallowTypeControl(j, eqModel);
					else
						control = new TypeControl.AltTypeControl(j, eqModel);
					band = control;
					
					final Slot<Integer> eqFilterControl = prefFac.intPref(gfn.bandTypePath(j), 0, control);
					band.setType(eqFilterControl);
					bindSet.put(eqFilterControl);  	
				}
				else if(j + 1 == 4) // last band
				{							
					final TypeControl control;
					if(channel.id == 0)
						control = new TypeControl.SecondAltTypeControl(j, eqModel);
					else
						control = new TypeControl.DeepTypeControl(j, eqModel);
					band = control;
						
					final Slot<Integer> eqFilterControl = prefFac.intPref(gfn.bandTypePath(j), 0, control);
					band.setType(eqFilterControl);
					bindSet.put(eqFilterControl);
				}
				else
				{
					band = new ParametricBand(j, eqModel);
				}	
				
				// Frequency, gain and width paths append gfn.bandSuffix(j) to the base name, so
				// each band gets its own keys.
				final Slot<Float> freqControl = prefFac.defaultFloatPref(gfn.path("enPPCRotaryMessage", "enPEQFrequency".concat(gfn.bandSuffix(j))), curveSet.outputCurve);
				bindSet.put(freqControl);
				band.setFreq(freqControl);
				
				final Slot<Float> gainControl = prefFac.defaultFloatPref(gfn.path("enPPCRotaryMessage", "enPEQGain".concat(gfn.bandSuffix(j))), curveSet.inputCurve);
				bindSet.put(gainControl);
				band.setGain(gainControl);
				
				final Slot<Float> qControl = prefFac.defaultFloatPref(gfn.path("enPPCRotaryMessage", "enPEQWidth".concat(gfn.bandSuffix(j))), curveSet.mixCurve);
				bindSet.put(qControl);
				band.setQ(qControl);
				
				bands[j] = band;
			}
			
			eqModel.setBands(bands);
			// applyAll runs only after setBands, so every band is in place when it runs.
			eqModel.applyAll(null);
			
			return eqModel;
		}
		
		return null;
	}
	
	/** Trim, phase and optional split headamps with pass filters */
	@Override
	public final PreFilterSection createPreampSource()
	{
		if(this.hasEntry(4))
		{
			// ModuleParams does the binding here: bindFloat and bindBoolean create slots, and its
			// paramFactory and tracker are used directly for the slope controls.
			final ModuleParams<?> ls = new ModuleParams<>(this.session);
					
			final DefaultDynamics dynamics = new DefaultDynamics();
	
			final EqSettingsStore gfn = this.paramNames;
			// Location 0 uses input gain and input phase; other ids use bus trim and phase invert.
			final String stereoGainPath = gfn.path("enPPCRotaryMessage",
					((ChannelStrip) gfn.strip).location.id == 0 ? "enInputGain" : "enBusTrimLevel");
	
			dynamics.setTrim(ls.bindFloat(stereoGainPath, ls.bus.feedbackCurve));	
			final String invertPath = gfn.path("enPPCSwitchMessage",
					((ChannelStrip) gfn.strip).location.id == 0 ? "enInputPhaseIn" : "enPhaseInvert");
			
			dynamics.setInvert(ls.bindBoolean(invertPath, false));
			
			// Headamps and pass filters need entry 7 in addition to entry 4, because this block is
			// nested.
			if(this.hasEntry(7))
			{
				ArrayList<PreampControl> mGroup = new ArrayList<PreampControl>(); 
					
				// mic split, sink B and tape return headamps
				for(int j = 0; j < 3; j++)
				{
					String gainMlp, phantomMlp;
					
					// Index 0 is mic split, 1 is sink B and 2 is tape return. Each gets a gain
					// slot on the step curve and a phantom power switch defaulting to false.
					if(j == 2) 
					{
						gainMlp = gfn.path("enPPCRotaryMessage", "enTapeReturnStepGain");			
						phantomMlp = gfn.path("enPPCSwitchMessage", "enTapeReturnPhantomPowerIn");
					}
					else if(j == 1)
					{
						gainMlp = gfn.path("enPPCRotaryMessage", "enSinkBStepGain");						
						phantomMlp = gfn.path("enPPCSwitchMessage", "enSinkBPhantomPower");
					}
					else
					{
						gainMlp = gfn.path("enPPCRotaryMessage", "enMicSplitStepGain");
						phantomMlp = gfn.path("enPPCSwitchMessage", "enMicSplitPhantomPowerIn");
					}				
					
					final Slot<Float> gainControl = ls.bindFloat(gainMlp, ls.bus.stepCurve);
					
					final Slot<Boolean> phantomControl = ls.bindBoolean(phantomMlp, false);
					final PreampControl preamp = new PreampControl(gainControl, phantomControl);
					
					mGroup.add(preamp);
				}
	
				// The three preamps become one data leaf keyed "headamp" with category 21. It is
				// hidden and not visible, and attached under the dynamics section.
				final DataModelLeaf headamp = DataModelNode.fromIterable(mGroup);
				
				final TreeNode ampGm = headamp.getModel();
		    	ampGm.key = "headamp";				
		    	ampGm.category = 21;
		    	ampGm.setHidden();
		    	ampGm.setVisible(false);
		    	
		    	dynamics.addContainerChild(headamp, false);
	
				final ParametricBand loBand = new ParametricBand.LowcutBand();
				
				final String peqLoCut = gfn.path("enPPCSwitchMessage", "enInputHighPassFltSlope");
				// The low cut slope is an integer slot with a TransportAdapter handler and is
				// registered by hand. The high cut slope uses a PresetActionHandler in the same
				// way.
				final Slot<Integer> filterControl = ls.paramFactory.intPref(peqLoCut, 0, new TransportAdapter(0, ls));
				ls.tracker.put(filterControl);
				
				loBand.setType(filterControl);
				loBand.setFreq(ls.bindFloat(gfn.path("enPPCRotaryMessage", "enInputHighPassFltFrequency"), ls.bus.widthCurve));
				loBand.setEnabled(ls.bindBoolean(gfn.path("enPPCSwitchMessage", "enInputHighPassFltIn"), false));
		
				final ParametricBand hiBand = new ParametricBand.HighcutBand();
		
				final Slot<Integer> hiCutControl = ls.paramFactory.intPref(gfn.path("enPPCSwitchMessage", "enInputLowPassFltSlope"), 0, new PresetActionHandler(3, ls));
				ls.tracker.put(hiCutControl);
				hiBand.setType(hiCutControl);
				
				// The high cut frequency curve is looked up by the name "hcFreq" rather than read
				// from a field.
				hiBand.setFreq(ls.bindFloat(gfn.path("enPPCRotaryMessage", "enInputLowPassFltFrequency"), ls.bus.getCurve("hcFreq")));
				hiBand.setEnabled(ls.bindBoolean(gfn.path("enPPCSwitchMessage", "enInputLowPassFltIn"), false));	
		
				// Filters are ordered low cut first, then high cut.
				dynamics.setFilters(new Band[] { loBand, hiBand });
			}
			
			return dynamics;
		}
		
		return null;
	}
	
	/** Fader solo switch */
	@Override
	public final Slot<Boolean> createBypass()
	{		
		// The solo switch is registered with this.engine instead of the session scheduler used
		// elsewhere.
		if(this.hasEntry(8))
		{
			final ConsoleModel data = this.session;			
			final String path = this.paramNames.path("enPPCSwitchMessage", "enFaderSolo");
						
			final Slot<Boolean> soloControl = data.dataSource.booleanPref(path, false);
			this.engine.put(soloControl);
			
			return soloControl;
		}			
			
		return null;
	}	
}
