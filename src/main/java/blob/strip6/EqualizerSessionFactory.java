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
		if (bus == masterBus) {
			return new EqualizerBuilder(this, bus, settings);
		}
		return new BaseEqualizerBuilder(this, bus, settings);
	}

	public EqualizerSessionFactory(MixerStore store, MixerConnection connection) {
		super(store, connection);

		EffectBase quad = (EffectBase) store.model;

		EqualizerSettings dispatcher = new EqualizerSettings();

		ArrayList<Route> routes = new ArrayList<>();
		routes.add(new Route(10, 0, new Bus[] {quad.inputBus, quad.fxReturnBus}));
		routes.add(new Route(12, 0, new Bus[] {quad.inputBus, quad.fxReturnBus}));
		routes.add(new Route(0, 0, new Bus[] {quad.inputBus, quad.fxReturnBus, quad.ufxBus, quad.groupBus, quad.stereoBus}));
		routes.add(new Route(1, 0, new Bus[] {quad.inputBus, quad.fxReturnBus, quad.ufxBus, quad.groupBus, quad.stereoBus,
				quad.monitorBus}));
		routes.add(new Route(7, 0, new Bus[] {quad.inputBus, quad.fxReturnBus}));
		routes.add(new Route(6, 0, new Bus[] {quad.inputBus, quad.fxReturnBus, quad.groupBus, quad.stereoBus, quad.mixBus,
				quad.stereoMixBus, quad.mainBus, quad.monitorBus, quad.matrixBus, quad.sendBus}));
		routes.add(new Route(8, 0, new Bus[] {quad.inputBus, quad.fxReturnBus, quad.ufxBus, quad.groupBus, quad.stereoBus,
				quad.mixBus, quad.stereoMixBus, quad.mainBus, quad.monitorBus, quad.matrixBus, quad.sendBus}));
		routes.add(new Route(13, 0, new Bus[] {quad.groupBus, quad.stereoBus, quad.mixBus, quad.stereoMixBus,
				quad.mainBus, quad.monitorBus, quad.matrixBus, quad.sendBus}));
		routes.add(new Route(4, 0, new Bus[] {quad.inputBus, quad.fxReturnBus}));
		routes.add(new Route(5, 0, new Bus[] {quad.groupBus, quad.stereoBus, quad.mixBus, quad.stereoMixBus,
				quad.mainBus, quad.monitorBus, quad.matrixBus, quad.sendBus}));
		routes.add(new Route(9, 0, new Bus[] {quad.inputBus, quad.fxReturnBus, quad.ufxBus, quad.fxSendBus, quad.stereoFxBus,
				quad.groupBus, quad.stereoBus, quad.mixBus, quad.stereoMixBus, quad.mainBus, quad.monitorBus, quad.matrixBus,
				quad.sendBus}));

		dispatcher.assignRoutes(routes, quad);

		this.settings = dispatcher;
	}
}
