/*
 * Creates a channel strip for each bus: the session's master bus gets an EqualizerBuilder, and
 * every other bus gets a BaseEqualizerBuilder. Both receive the same EqualizerSettings. The
 * constructor fills that settings object with routes, each pairing a feature number with the buses
 * of the store's model that it applies to.
 */
package blob.strip6;

import blob.mixer20.Bus;
import blob.strips4.ChannelStrip;
import blob.strips4.StripBuilder;
import blob.ju.MixerConnection;
import blob.effects.quad.EffectBase;
import blob.mixsession.MixerBase;
import blob.routing21.Route;
import blob.store2.MixerStore;

import java.util.ArrayList;

public final class EqualizerSessionFactory extends StripBuilder<MixerBase<? extends EffectBase>> {
	public final EqualizerSettings settings;

	@Override
	public final ChannelStrip<MixerBase<? extends EffectBase>> createStrip(Bus bus) {
		Bus masterBus = this.session.model.master;
		EqualizerSettings settings = this.settings;
		// Identity comparison, so only the exact master Bus instance from the session model
		// selects the master builder.
		if (bus == masterBus) {
			return new EqualizerBuilder(this, bus, settings);
		}
		return new BaseEqualizerBuilder(this, bus, settings);
	}

	public EqualizerSessionFactory(MixerStore store, MixerConnection connection) {
		super(store, connection);

		// The store's model must be an EffectBase, or this cast throws ClassCastException.
		EffectBase quad = (EffectBase) store.model;

		EqualizerSettings dispatcher = new EqualizerSettings();

		ArrayList<Route> routes = new ArrayList<>();
		// Each route pairs a feature number with its buses; for example, feature 10 covers only
		// the input and aux buses.
		routes.add(new Route(10, 0, new Bus[] {quad.inputBus, quad.auxBus}));
		routes.add(new Route(12, 0, new Bus[] {quad.inputBus, quad.auxBus}));
		routes.add(new Route(0, 0, new Bus[] {quad.inputBus, quad.auxBus, quad.fxReturnBus, quad.groupBus, quad.stGroup}));
		routes.add(new Route(1, 0, new Bus[] {quad.inputBus, quad.auxBus, quad.fxReturnBus, quad.groupBus, quad.stGroup,
				quad.stMain}));
		routes.add(new Route(7, 0, new Bus[] {quad.inputBus, quad.auxBus}));
		routes.add(new Route(6, 0, new Bus[] {quad.inputBus, quad.auxBus, quad.groupBus, quad.stGroup, quad.mixBus,
				quad.stereoMix, quad.mainBus, quad.stMain, quad.matrixBus, quad.stMatrix}));
		routes.add(new Route(8, 0, new Bus[] {quad.inputBus, quad.auxBus, quad.fxReturnBus, quad.groupBus, quad.stGroup,
				quad.mixBus, quad.stereoMix, quad.mainBus, quad.stMain, quad.matrixBus, quad.stMatrix}));
		routes.add(new Route(13, 0, new Bus[] {quad.groupBus, quad.stGroup, quad.mixBus, quad.stereoMix,
				quad.mainBus, quad.stMain, quad.matrixBus, quad.stMatrix}));
		routes.add(new Route(4, 0, new Bus[] {quad.inputBus, quad.auxBus}));
		routes.add(new Route(5, 0, new Bus[] {quad.groupBus, quad.stGroup, quad.mixBus, quad.stereoMix,
				quad.mainBus, quad.stMain, quad.matrixBus, quad.stMatrix}));
		routes.add(new Route(9, 0, new Bus[] {quad.inputBus, quad.auxBus, quad.fxReturnBus, quad.fxSendBus, quad.stFxSend,
				quad.groupBus, quad.stGroup, quad.mixBus, quad.stereoMix, quad.mainBus, quad.stMain, quad.matrixBus,
				quad.stMatrix}));

		// The route list is fully built before it is assigned, and only then is the dispatcher
		// published to the final field.
		dispatcher.assignRoutes(routes, quad);

		this.settings = dispatcher;
	}
}
