/*
 * Strip for every bus except the DCA bus. computeLevel maps the bus and index to a level, and most
 * sections bind their preferences under keys of the form "group/param/level". Each slot is
 * registered with the session scheduler, or with engine for the bus slot, the pan EQ and bypass.
 * hasEntry decides on each call which sections are built; createGroups is skipped for preview
 * strips, and createMeter lets odd strips reuse an earlier link.
 */
package blob.pipeline;

import blob.send.ChannelSend;
import blob.graph.Graph;
import blob.binding4.DistinctValueBinding;
import blob.mixer20.Bus;
import blob.channel11.Return;
import blob.diagnostics.OverflowingExecutor;
import blob.console2.ConsoleSession;
import blob.convert.ConverterRegistry;
import blob.param.curve.ParamCurveSet;
import blob.model.DataModelNode;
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
import blob.equalizer3.Band;
import blob.equalizer3.DeprecatedLowcutBand;
import blob.equalizer3.Equalizer;
import blob.equalizer3.GraphicEq;
import blob.equalizer3.ParametricBand;
import blob.format.SerialHelper;
import blob.effects.quad.BusEffect;
import blob.module.ProcessorModule;
import blob.module.RoutingState;
import blob.pref.PrefFactory;
import blob.routing21.Dispatcher;
import blob.sections.ChannelCopy;
import blob.sections.ChannelStripFactory;
import blob.sections.DSnakeSection;
import blob.sections.DuckerSection;
import blob.sections.FilterSection;
import blob.sections.FilterShapeSection;
import blob.sections.FixedRangeSection;
import blob.sections.GainRangeSection;
import blob.sections.GainTypeHighSection;
import blob.sections.GainTypeLowSection;
import blob.sections.InsertModeSection;
import blob.sections.LinkSection;
import blob.binding2.BindableSetting;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.mixer15.TrackBuilder;
import blob.tree.TreeNode;
import blob.binding7.Slot;

import java.util.ArrayList;

/**
 * Pipeline for every bus except the channel bus; each section is built only
 * when the bus has the matching route group.
 *
 * @see PipelineFactory
 */
public final class SecondaryPipeline extends SessionPipeline
{
	public SecondaryPipeline(final PipelineFactory builder, final Bus location, final Dispatcher compute)
	{
		super(builder, location, compute);
	}

	/**
	 * Maps the bus and strip index to the console level, or -1 for an unknown bus.
	 */
	@Override
	public final int computeLevel()
	{
		// Buses are tested in this order and the first match wins; for example, aux index 2 gives
		// 34 and fx send index 1 gives 56.
		if (location == project.inputBus)
		{
			return index;
		}
		if (location == project.auxBus)
		{
			return index + 32;
		}
		if (location == project.fxReturnBus)
		{
			return index + 35;
		}
		if (location == project.fxSendBus)
		{
			return index + 55;
		}

		if (location == project.mixBus)
		{
			return index + 39;
		}

		if (location == ((BusEffect) session.model).stereoMix)
		{
			// Follows on from the mix bus range: with 6 mix buses, index 1 gives 6 + 39 + 1 = 46.
			return project.mixBus.count + 39 + index;
		}

		if (location == project.mainBus)
		{
			return index + 46;
		}

		if (location == ((BusEffect) session.model).stGroup)
		{
			return index + 47;
		}
		if (location == ((BusEffect) session.model).stMatrix)
		{
			return index + 51;
		}

		// Any other bus gives -1, which then appears in every preference key built from
		// cachedLevel.
		return -1;
	}

	@Override
	public final String computeLabel()
	{
		Bus mlLR = ((BusEffect) session.model).stereoMix;
		if (location == mlLR)
		{
			// Stereo mix labels go to SerialHelper.pageRange with start mixBus.count + 2 and step
			// 2; stereo groups and matrices pass index + 1 with start 0.
			return SerialHelper.pageRange(index, project.mixBus.count + 2, 2);
		}
		
		if (location == ((BusEffect) session.model).stGroup
				|| location == ((BusEffect) session.model).stMatrix)
		{
			return SerialHelper.pageRange(index + 1, 0, 2);
		}
		
		return super.computeLabel();
	}

	@Override
	public final ProcessorModule createOutput()
	{
		OverflowingExecutor executor = session.connection.eventBus;
		return new ProcessorModule.BasicModule(executor);
	}

	@Override
	public final ChannelSection createSettings()
	{
		// The snake section is labelled by describe(); entry 7 turns on the snake and entry 6 the
		// headamp, each on its own.
		DSnakeSection snakeSection = new DSnakeSection(this, describe());

		if (hasEntry(7))
		{
			snakeSection.snakeEnabled = true;
		}

		if (hasEntry(6))
		{
			snakeSection.headampEnabled = true;
		}

		return snakeSection.build();
	}

	@Override
	public final DelaySection createDelay()
	{
		// Entry 16 is checked first, so a bus with both 16 and 17 gets the ducker built with
		// false.
		if (hasEntry(16))
		{
			return new DuckerSection(this, false);
		}
		else if (hasEntry(17))
		{
			return new DuckerSection(this, true);
		}

		return null;
	}

	@Override
	public final Compressor createDynamics()
	{
		// With entry 13, builds a ChannelCopy on a fresh Graph whose point 0 follows the enable
		// slot. Each preference is created at the current cachedLevel, bound to the node and
		// registered with the scheduler, so at level 0 the keys run from "8/6/0" to "8/13/0".
		if (hasEntry(13))
		{
			Graph graph = new Graph();

			ConsoleSession sh = session;

			ParamCurveSet curves = sh.routing;
			Registry tracker = sh.scheduler;

			ChannelCopy dynamicsNode = new ChannelCopy(graph);
			dynamicsNode.settings = new ChannelSend();

			Slot<Boolean> bClipGain = sh.dataSource.booleanPref("8/6/" + cachedLevel, false);
			dynamicsNode.setEnabled(bClipGain);
			tracker.put(bClipGain);

			graph.addPoint(0f, bClipGain);

			Slot<Integer> selectMode = sh.dataSource.scopedIntPref("8/7/" + cachedLevel, 0,
					curves.getCurve("compMode"));

			dynamicsNode.setModeSlot(selectMode);
			tracker.put(selectMode);

			Slot<Float> attackRatio =
					sh.dataSource.scopedFloatPref("8/11/" + cachedLevel, 0.2f, curves.gainCurve);

			dynamicsNode.setAttack(attackRatio);
			tracker.put(attackRatio);

			Slot<Float> releaseRatio =
					sh.dataSource.scopedFloatPref("8/12/" + cachedLevel, 0.2f, curves.panCurve);

			dynamicsNode.setRelease(releaseRatio);
			tracker.put(releaseRatio);

			Slot<Float> outLevel = sh.dataSource.scopedFloatPref("8/10/" + cachedLevel, 0f, curves.releaseCurve);

			dynamicsNode.setGain(outLevel);
			tracker.put(outLevel);

			Slot<Float> levelThreshold =
					sh.dataSource.scopedFloatPref("8/8/" + cachedLevel, 29184f, curves.depthCurve);

			dynamicsNode.setThreshold(levelThreshold);
			tracker.put(levelThreshold);

			Slot<Float> factorLevel =
					sh.dataSource.scopedFloatPref("8/9/" + cachedLevel, 0f, curves.levelCurve);
			dynamicsNode.setRatio(factorLevel);
			tracker.put(factorLevel);

			Slot<Boolean> softenKnee = sh.dataSource.booleanPref("8/13/" + cachedLevel, false);
			// The knee slot is applied together with a fixed 3f offset.
			dynamicsNode.applyKneeOffset(3f, softenKnee);
			tracker.put(softenKnee);

			return dynamicsNode;
		}
		return null;
	}

	/**
	 * Adds the bus config node to the built module when the bus has it.
	 */
	@Override
	public final void onBuilt(ProcessorModule main)
	{
		if (hasEntry(18))
		{
			ConsoleSession sh = session;

			ParamCurveSet curves = sh.routing;
			Registry tracker = sh.scheduler;
			PrefFactory factory = sh.dataSource;

			DataModelNode config = new DataModelNode();
			TreeNode configNode = config.getModel();

			configNode.key = "busCfg";
			configNode.category = 2;
			configNode.name = "Bus config";

			// The config node holds a single int preference at "4/16/" plus the level, bound under
			// SourceKeys.TAP.
			Slot<Integer> bType = factory.scopedIntPref("4/16/" + cachedLevel, 0, curves.getCurve("bt"));
			config.bindTyped(ParamKeys.SourceKeys.TAP, bType);
			tracker.put(bType);

			main.root.addContainerChild(config, false);
		}
	}

	@Override
	public final EqualizerBase createPostFader()
	{
		// With entry 12, builds a Gate on a fresh Graph with its enable slot at point 0, plus five
		// float preferences "7/7/" to "7/11/" at the current level, each registered with the
		// scheduler before it is bound.
		if (hasEntry(12))
		{
			Graph graph = new Graph();

			ConsoleSession sh = session;

			ParamCurveSet curves = sh.routing;
			Registry tracker = sh.scheduler;

			Gate gateNode = new Gate(graph);

			Slot<Boolean> enableGate = sh.dataSource.booleanPref("7/6/" + cachedLevel, false);
			tracker.put(enableGate);
			gateNode.setEnabled(enableGate);

			graph.addPoint(0f, enableGate);

			Slot<Float> gateRelease = sh.dataSource.scopedFloatPref("7/9/" + cachedLevel, 0.2f, curves.rateCurve);
			tracker.put(gateRelease);
			gateNode.setAttack(gateRelease);

			Slot<Float> gateHold = sh.dataSource.scopedFloatPref("7/11/" + cachedLevel, 0.2f, curves.attackCurve);
			tracker.put(gateHold);
			gateNode.setHold(gateHold);

			Slot<Float> gateAttack = sh.dataSource.scopedFloatPref("7/10/" + cachedLevel, 0.2f, curves.speedCurve);
			tracker.put(gateAttack);
			gateNode.setRelease(gateAttack);

			Slot<Float> gateThreshold = sh.dataSource.scopedFloatPref("7/7/" + cachedLevel, 31487f, curves.thresholdCurve);
			tracker.put(gateThreshold);
			gateNode.setThreshold(gateThreshold);

			Slot<Float> gateRange = sh.dataSource.scopedFloatPref("7/8/" + cachedLevel, 40448f, curves.ratioCurve);
			tracker.put(gateRange);
			gateNode.setRange(gateRange);

			return gateNode;
		}
		return null;
	}

	@Override
	public final EqualizerModel createBusSlot()
	{
		if (hasEntry(15))
		{
			GraphicEq filterNode = new FilterSection();

			ConsoleSession sh = session;

			// This enable defaults to true, while the enables of the other sections here default
			// to false.
			Slot<Boolean> enableFilters = sh.dataSource.booleanPref("14/7/" + cachedLevel, true);
			filterNode.setEnabled(enableFilters);
			engine.put(enableFilters);

			// one level per band
			ArrayList<Slot<Float>> pairedGains = new ArrayList<>();
			for (int i = 0; i < filterNode.bands.length; i++)
			{
				// At level 40, band i reads key "14/6/40/i", for example "14/6/40/2" for the third
				// band; the list is pushed in band order once all bands are built.
				Slot<Float> bandFilter = sh.dataSource.scopedFloatPref("14/6/" + cachedLevel + "/" + i, 32768f, mixer.offsetCurve);
				pairedGains.add(bandFilter);
				engine.put(bandFilter);
			}
			filterNode.pushLevels(pairedGains);

			return filterNode;
		}
		return null;
	}

	@Override
	public final MuteGroups createGroups()
	{
		// Preview strips get neither DCA nor mute slots.
		if (preview)
		{
			return null;
		}

		ConsoleSession sh = session;

		// One DCA slot per DCA, keyed by the session's cell text; zero DCAs
		// give an empty array.
		int dca = ((BusEffect) sh.model).dcaBus.count;
		Registry tracker = sh.scheduler;

		MuteGroups muteNode = new MuteGroups();

		Slot<Boolean>[] dcaSlots = new Slot[dca];
		for (int i = 0; i < dca; i++)
		{
			dcaSlots[i] = sh.dataSource.booleanPref(session2.cellText(i), false);
			tracker.put(dcaSlots[i]);
		}
		muteNode.setDcaSlots(dcaSlots);

		// Exactly four mute slots, keyed by session2's segment text for indices 0 to 3; session2
		// is the MixerLabels that SessionPipeline sets in its constructor.
		Slot<Boolean>[] muteSlots = new Slot[4];
		for (int i = 0; i < 4; i++)
		{
			muteSlots[i] = sh.dataSource.booleanPref(session2.segmentText(i), false);
			tracker.put(muteSlots[i]);
		}
		muteNode.setMuteSlots(muteSlots);

		return muteNode;
	}

	@Override
	public final RoutingState createStats()
	{
		Bus type = location;

		RoutingState stats = new RoutingState(position, type);
		stats.index = cachedLevel;

		// Active for stereo buses, and for bus type 6 whatever its stereo flag.
		stats.active = type.stereo || type.busType == 6;

		return stats;
	}

	@Override
	public final InsertEffect[] createRouting()
	{
		if (hasEntry(11))
		{
			return new InsertEffect[]
					{ new InsertModeSection(this) };
		}
		// A bus without entry 11 gets an empty array, never null.
		return new InsertEffect[0];
	}

	@Override
	public final BindableSetting createMeter()
	{
		if (!hasEntry(10))
		{
			return null;
		}

		// even strips create the setting, odd strips reuse the previous one
		if (index % 2 == 0)
		{
			return new LinkSection(this);
		}
		// With entry 10, index 4 creates a LinkSection and index 5 returns previousOutput.link.
		return previousOutput.link;
	}

	@Override
	public final TrackBuilder<?> createFilter()
	{
		ChannelStripFactory filterNode = new ChannelStripFactory(this);

		// Parameters are never resolved here, unlike PrimaryPipeline's main track when its strip
		// is not ready.
		filterNode.resolveParams = false;

		if (hasEntry(2))
		{
			filterNode.fixedLayout = true;

			filterNode.routeSends = true;
		}

		if (hasEntry(5))
		{
			filterNode.mixModeEnabled = true;
		}

		// Read as (entry 4 and stereo) or bus type 6, so type 6 enables trim even without entry 4
		// or the stereo flag.
		if ((hasEntry(4) && location.stereo
				|| location.busType == 6))
		{
			filterNode.trimEnabled = true;
		}
		return filterNode;
	}

	@Override
	public final Equalizer createPan()
	{
		if (hasEntry(14))
		{
			FilterShapeSection eqNode = new FilterShapeSection(this, 0);
			ConsoleSession sh = session;

			// Enable key is "5/20/" plus the level, registered with engine rather than the
			// scheduler.
			Slot<Boolean> enableEqualizer = sh.dataSource.booleanPref("5/20/" + cachedLevel, false);
			eqNode.setEnabled(enableEqualizer);
			engine.put(enableEqualizer);

			ParametricBand[] paramBands = new ParametricBand[4];

			// the outer bands use four keys (level at +3), the inner ones three
			for (int i = 0, gainKey = 6; i < paramBands.length; i++)
			{
				// Tracing gainKey: band 0 uses 6 with its level at 9, band 1 uses 10, band 2 uses
				// 13, and band 3 uses 16 with its level at 19.
				GainRangeSection fNode;
				if (i == 0)
				{
					fNode = new GainTypeHighSection(this, gainKey, i, eqNode);

					fNode.bindLevel(this, gainKey + 3);
					gainKey += 4;
				}
				else if (i + 1 == paramBands.length)
				{
					fNode = new GainTypeLowSection(this, gainKey, i, eqNode);

					fNode.bindLevel(this, gainKey + 3);
					gainKey += 4;
				}
				else
				{
					fNode = new GainRangeSection(this, gainKey, i, eqNode);
					gainKey += 3;
				}
				paramBands[i] = fNode;
			}
			eqNode.setBands(paramBands);

			return eqNode;
		}
		return null;
	}

	@Override
	public final PreFilterSection createPreampSource()
	{
		if (!hasEntry(8))
		{
			return null;
		}

		ConsoleSession sh = session;

		ParamCurveSet curves = sh.routing;
		Registry tracker = sh.scheduler;

		// The high-pass band is always built here, enabled by "6/13/" and tuned by "6/12/" at the
		// current level; it becomes the only filter of the returned DefaultDynamics.
		DeprecatedLowcutBand filterNode = new FixedRangeSection();

		Slot<Boolean> enHighPass = sh.dataSource.booleanPref("6/13/" + cachedLevel, false);
		filterNode.setEnabled(enHighPass);
		tracker.put(enHighPass);

		Slot<Float> freq =
				sh.dataSource.scopedFloatPref("6/12/" + cachedLevel, 10699f,
						curves.widthCurve);
		filterNode.setFreq(freq);
		tracker.put(freq);

		// Trim at "6/10/" is bound only with entry 9, while the "6/11/" slot is always bound under
		// Return.retTrimKey; both use feedbackCurve.
		boolean trimAvailable = hasEntry(9);

		DefaultDynamics dynamicsNode = new DefaultDynamics();

		Slot<Boolean> inPhase = sh.dataSource.booleanPref("6/17/" + cachedLevel, false);
		dynamicsNode.setInvert(inPhase);
		tracker.put(inPhase);

		if (trimAvailable)
		{
			Slot<Float> trim = sh.dataSource.scopedFloatPref("6/10/" + cachedLevel, 0f,
					curves.feedbackCurve);

			dynamicsNode.setTrim(trim);
			tracker.put(trim);
		}

		Slot invert = sh.dataSource.scopedFloatPref("6/11/" + cachedLevel, 0f,
				curves.feedbackCurve);

		dynamicsNode.bindTyped(Return.retTrimKey, invert);
		tracker.put(invert);

		dynamicsNode.setFilters(new Band[]
			{ filterNode });

		return dynamicsNode;
	}

	@Override
	public final Slot<Boolean> createBypass()
	{
		// A new binding on every call, keyed "21/6/" plus the level, for example "21/6/34" for aux
		// index 2.
		return new DistinctValueBinding(engine, "21/6/" + cachedLevel, Boolean.FALSE, ConverterRegistry.boolBinding);
	}

}
