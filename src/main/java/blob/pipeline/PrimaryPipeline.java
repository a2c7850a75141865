/*
 * Strip that PipelineFactory uses for the model's dcaBus. Its build skips the parent build
 * entirely: it sets the level to index + 205 and creates an ExtendedModule with a RoutingState at
 * that level. It then adds a DSnakeSection config labelled "DCA " plus the label, the alternate
 * main track and an enabled signal keyed by the level, and calls advance last. Of the section
 * factories, only createFilter returns a builder.
 */
package blob.pipeline;

import blob.binding4.DistinctValueBinding;
import blob.mixer20.Bus;
import blob.diagnostics.OverflowingExecutor;
import blob.convert.ConverterRegistry;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.Compressor;
import blob.dynamics2.DelaySection;
import blob.dynamics2.MuteGroups;
import blob.dynamics2.PreFilterSection;
import blob.equalizer3.Equalizer;
import blob.module.ProcessorModule;
import blob.module.RoutingState;
import blob.routing21.Dispatcher;
import blob.sections.ChannelStripFactory;
import blob.sections.DSnakeSection;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.mixer15.TrackBuilder;
import blob.binding7.Slot;

/**
 * Pipeline for the channel bus; builds its own module instead of the
 * per-section factories, which all return null here.
 *
 * @see PipelineFactory
 */
public final class PrimaryPipeline extends SessionPipeline
{
	public PrimaryPipeline(final PipelineFactory builder, final Bus location, final Dispatcher compute)
	{
		super(builder, location, compute);
	}

	@Override
	public final int computeLevel()
	{
		// Example: index 3 gives level 208, so the enabled signal key becomes "21/19/208".
		return index + 205;
	}

	@Override
	public final ProcessorModule build()
	{
		updateFlags();

		cachedLevel = computeLevel();

		OverflowingExecutor executor = session.connection.eventBus;

		ProcessorModule main = new ProcessorModule.ExtendedModule(executor);

		output = main;

		RoutingState state = new RoutingState(position, location);
		state.index = cachedLevel;
		main.channelState = state;

		main.setConfig(new DSnakeSection(this, "DCA " + label).build());

		// main track resolves its parameters only when the strip is not ready
		TrackBuilder mainTrack = new ChannelStripFactory.AltChannelStripFactory(this);
		// Parameters are resolved only while ready is false; a ready strip builds its track
		// without resolving them.
		mainTrack.resolveParams = !ready;
		output.setMain(mainTrack.build());

		output.setEnabledSignal(
				new DistinctValueBinding(engine, "21/19/" + cachedLevel, Boolean.FALSE, ConverterRegistry.boolBinding));

		output.editor = createDisplay();

		// Runs last and, through BasePipeline, leaves cachedLevel at the level for whatever index
		// the strip ends on.
		advance();
		return output;
	}

	@Override
	public final ProcessorModule createOutput()
	{
		return null;
	}

	@Override
	public final ChannelSection createSettings()
	{
		return null;
	}

	@Override
	public final DelaySection createDelay()
	{
		return null;
	}

	@Override
	public final Compressor createDynamics()
	{
		return null;
	}

	@Override
	public final EqualizerBase createPostFader()
	{
		return null;
	}

	@Override
	public final EqualizerModel createBusSlot()
	{
		return null;
	}

	@Override
	public final MuteGroups createGroups()
	{
		return null;
	}

	@Override
	public final RoutingState createStats()
	{
		return null;
	}

	@Override
	public final TrackBuilder<?> createFilter()
	{
		// The extra 0 argument picks a different AltChannelStripFactory constructor from the one
		// build uses.
		return new ChannelStripFactory.AltChannelStripFactory(this, 0);
	}

	@Override
	public final Equalizer createPan()
	{
		return null;
	}

	@Override
	public final PreFilterSection createPreampSource()
	{
		return null;
	}

	@Override
	public final Slot<Boolean> createBypass()
	{
		return null;
	}

}
