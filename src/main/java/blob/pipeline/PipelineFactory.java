/*
 * Builds the strips for a console session. The constructor registers route groups with one
 * DefaultProcessor that every strip shares, and createStrip picks the pipeline class for each bus.
 * buildOutputs builds a shared ducker on a placeholder strip before the parent build runs.
 * linkOutput gives each non-preview strip whose bus has a group-1 route a "Ducker" node that
 * switches between that strip's own ducker values and the shared ones; it reads compressorNode, so
 * buildOutputs must run first or defaultDucker is null.
 */
package blob.pipeline;

import blob.send.ChannelSend;
import blob.mixer20.Bus;
import blob.derived.SwitchedBinding;
import blob.ju.MixerConnection;
import blob.console2.ConsoleSession;
import blob.dynamics2.Gate;
import blob.dynamics2.ParamKeys;
import blob.equalizer3.GainCalculator;
import blob.mixer6.MixerModel;
import blob.effects.quad.BusEffect;
import blob.module.ProcessorModule;
import blob.names.NameTable;
import blob.defaultrouting.DefaultProcessor;
import blob.routing21.Route;
import blob.sections.DuckAttachmentSection;
import blob.sections.GangSection;
import blob.strips4.ChannelStrip;
import blob.strips4.StripBuilder;
import blob.tree.TreeNode;
import blob.binding7.Slot;

import java.util.ArrayList;

/**
 * Creates the pipelines for each bus and attaches the ducker to strips
 * that have route group 1.
 */
public final class PipelineFactory extends StripBuilder<ConsoleSession>
{

	/**
	 * Route table set once in the constructor and passed to every strip this factory creates.
	 */
	public final DefaultProcessor compute;

	/**
	 * Shared ducker; null until buildOutputs has run.
	 */
	public Gate compressorNode;

	public PipelineFactory(ConsoleSession params, MixerConnection mixer)
	{
		super(params, mixer);

		MixerModel model = params.model;

		DefaultProcessor lc = new DefaultProcessor();

		ArrayList<Route> paths = new ArrayList();

		// route groups and the indices each one covers
		paths.add(new Route(1, 0, new int[]
			{ 0, 1, 5 }));

		paths.add(new Route(2, 0, new int[]
			{ 0, 1, 3, 5 }));

		paths.add(new Route(4, 0, new int[]
			{ 5, 4, 7, 6 }));

		paths.add(new Route(5, 0, new int[]
			{ 5 }));

		paths.add(new Route(6, 0, new int[]
			{ 0 }));

		paths.add(new Route(7, 0, new int[]
			{ 0, 1 }));

		paths.add(new Route(8, 0, new int[]
			{ 0, 1 }));

		paths.add(new Route(9, 0, new int[]
			{ 1 }));

		paths.add(new Route(10, 0, new int[]
			{ 0 }));

		paths.add(new Route(11, 0, new int[]
			{ 0, 1, 5 }));

		paths.add(new Route(12, 0, new int[]
			{ 0, 1 }));

		paths.add(new Route(13, 0, new int[]
			{ 0, 1, 5, 4, 6, 7 }));

		paths.add(new Route(14, 0, new int[]
			{ 0, 1, 3, 5, 4, 6, 7 }));

		paths.add(new Route(15, 0, new int[]
			{ 5, 4, 6, 7 }));

		paths.add(new Route(16, 0, new int[]
			{ 0, 1 }));

		paths.add(new Route(17, 0, new int[]
			{ 5, 4, 6, 7 }));

		paths.add(new Route(18, 0, new int[]
			{ 4 }));

		// Seventeen routes, for groups 1, 2 and 4 to 18, are registered together with the session
		// model.
		lc.assignRoutes(paths, model);

		compute = lc;
	}

	@Override
	public final ProcessorModule[] buildOutputs()
	{
		// the shared ducker lives on a placeholder strip
		BasePipeline system = new PlaceholderPipeline(this, project.inputBus, compute);

		// Assigned before super.buildOutputs() runs, so compressorNode is already set for the rest
		// of the build.
		compressorNode = new DuckAttachmentSection(system, new NameTable.ExtendedNameTable(0)).build();

		return super.buildOutputs();
	}

	@Override
	public final ChannelStrip<ConsoleSession> createStrip(Bus type)
	{
		// Only the model's dcaBus gets a PrimaryPipeline; every other bus gets a
		// SecondaryPipeline, and both share the one route table.
		Bus channelBus = ((BusEffect) session.model).dcaBus;
		DefaultProcessor gain = compute;
		if (type == channelBus)
		{
			return new PrimaryPipeline(this, type, gain);
		}
		return new SecondaryPipeline(this, type, gain);
	}

	@Override
	public final void linkOutput(ChannelStrip<?> strip, ProcessorModule home)
	{
		DefaultProcessor listeners = compute;

		// Only the first route with group 1 counts; a bus without one, or a preview strip, gets no
		// ducker node.
		ArrayList<Route> onto = listeners.getRouteList(strip.location);

		Route check = null;
		for (Route target : onto)
		{
			if (target.group == 1)
			{
				check = target;
				break;
			}
		}

		if (check != null && !strip.preview)
		{
			// Any strip that reaches this point must be a BasePipeline, otherwise the cast throws
			// ClassCastException.
			BasePipeline sh = (BasePipeline) strip;

			Gate defaultDucker = compressorNode;

			// The name table is seeded with the strip's cachedLevel, so the enable (key 6) and
			// gang-mode (key 8) preferences come from that level.
			NameTable nameService = new NameTable(sh.cachedLevel);
			GangSection params = new GangSection(sh);

			Gate node = new DuckAttachmentSection(sh, nameService).build();
			ChannelSend gangDynamic = node.settings;

			// A new Gate over the per-strip ducker's settings becomes the visible "Ducker" node;
			// its filter is copied here and replaced later by setFilter.
			Gate gangNode = new Gate(gangDynamic);
			TreeNode gangRoot = gangNode.getModel();
			gangRoot.name = "Ducker";
			gangRoot.category = 3;
			gangNode.filter = node.filter;

			Slot<Boolean> gangEnabled = params.bindBoolean(nameService.toKey(6), false);
			gangNode.setEnabled(gangEnabled);

			Slot<Boolean> gangGainMode = params.paramFactory.booleanPref(nameService.toKey(8), false);
			gangNode.bindValue(GangSection.gangModeParam.name, gangGainMode).order = 29;

			params.tracker.put(gangGainMode);

			// each value follows the strip's own ducker when the mode is on,
			// otherwise the shared one
			SwitchedBinding property = new SwitchedBinding(node.threshold);
			// Each SwitchedBinding starts from the per-strip value, takes the shared ducker's
			// value as falseSource and uses gangGainMode as the switch; the same three steps
			// repeat for attack, hold, release and range.
			Slot<Float> onTarget = defaultDucker.threshold;

			property.switchB = gangGainMode;
			property.falseSource = onTarget;
			gangNode.setThreshold(property);

			property = new SwitchedBinding(node.attack);
			onTarget = defaultDucker.attack;

			property.switchB = gangGainMode;
			property.falseSource = onTarget;
			gangNode.setAttack(property);

			property = new SwitchedBinding(node.hold);
			onTarget = defaultDucker.hold;

			property.switchB = gangGainMode;
			property.falseSource = onTarget;
			gangNode.setHold(property);

			property = new SwitchedBinding(node.release);
			onTarget = defaultDucker.release;

			property.switchB = gangGainMode;
			property.falseSource = onTarget;
			gangNode.setRelease(property);

			property = new SwitchedBinding(node.range);
			onTarget = defaultDucker.range;

			property.switchB = gangGainMode;
			property.falseSource = onTarget;
			gangNode.setRange(property);

			GainCalculator relayState = params.bus.defaultEnvelope;

			// The filter follows the same switch through a GangRoute that holds both ducker
			// filters and the bus's default envelope.
			gangNode.setFilter(new GangSection.GangRoute(relayState, node.filter, defaultDucker.filter, gangGainMode));

			home.root.addNamed(gangNode, ParamKeys.DUCKER);

		}
	}
}
