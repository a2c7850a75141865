/*
 * Strip builder for the master bus. It replaces the inherited build with a fixed sequence and
 * returns null for mid EQ, bus slot, groups and bypass, so the master strip has none of those
 * sections.
 */
package blob.strip6;

import blob.mixer20.Bus;
import blob.strips4.StripBuilder;
import blob.dynamics16.PlaybackBuilder;
import blob.dynamics2.MuteGroups;
import blob.effects.quad.EffectBase;
import blob.mixsession.MixerBase;
import blob.mixer15.TrackBuilder;
import blob.module.ProcessorModule;
import blob.module.RoutingState;
import blob.routing21.Dispatcher;
import blob.equalizer7.EqualizerModel;
import blob.equalizer7.IndexedEqualizer;
import blob.binding7.Slot;

public final class EqualizerBuilder extends BaseEqualizerBuilder {
	@Override
	public final ProcessorModule build() {
		this.bandNames = this.resolver.createRouteNode(location, index, position);
		this.output = createOutput();
		updateFlags();

		this.output.channelState = createStats();
		this.output.setConfig(createSettings());

		ProcessorModule into = this.output;

		TrackBuilder<?> eqSource = new PlaybackBuilder<>(this, 0);
		eqSource.resolveParams = !this.ready;
		into.setMain(eqSource.build());

		this.output.editor = createDisplay();

		advance();

		return this.output;
	}

	@Override
	public final ProcessorModule createOutput() {
		return new ProcessorModule.ExtendedModule(session.connection.eventBus);
	}

	@Override
	public final IndexedEqualizer createMidEq() {
		return null;
	}

	@Override
	public final EqualizerModel createBusSlot() {
		return null;
	}

	@Override
	public final MuteGroups createGroups() {
		return null;
	}

	@Override
	public final RoutingState createStats() {
		// The stats are built directly from position and location instead of the inherited
		// createStats.
		RoutingState stats = new RoutingState(position, location);
		stats.index = index;
		return stats;
	}

	@Override
	public final TrackBuilder<?> createFilter() {
		return new PlaybackBuilder<>(this);
	}

	@Override
	public final Slot<Boolean> createBypass() {
		return null;
	}

	public EqualizerBuilder(StripBuilder<MixerBase<? extends EffectBase>> builder, Bus roleSel, Dispatcher dispatcher) {
		super(builder, roleSel, dispatcher);
	}
}
