package blob.strip6;

import blob.mixer20.Bus;
import blob.strips4.ChannelStrip;
import blob.strips4.StripBuilder;
import blob.ju.MixerConnection;
import blob.effects.quad.EffectBase;
import blob.mixsession.MixerBase;
import blob.routing.RouteConfig;
import blob.store2.MixerStore;

import java.util.ArrayList;

public final class EqualizerSessionFactory extends StripBuilder<MixerBase<? extends EffectBase>> {
	public final EqualizerSettings settings;

	@Override
	public final ChannelStrip<MixerBase<? extends EffectBase>> createStrip(Bus bus) {
		Bus masterBus = this.session.model.masterBus;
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

		ArrayList<RouteConfig> routes = new ArrayList<>();
		routes.add(new RouteConfig(10, 0, new Bus[] {quad.leftIn, quad.rightIn}));
		routes.add(new RouteConfig(12, 0, new Bus[] {quad.leftIn, quad.rightIn}));
		routes.add(new RouteConfig(0, 0, new Bus[] {quad.leftIn, quad.rightIn, quad.auxIn, quad.groupIn, quad.groupOut}));
		routes.add(new RouteConfig(1, 0, new Bus[] {quad.leftIn, quad.rightIn, quad.auxIn, quad.groupIn, quad.groupOut,
				quad.mainOut}));
		routes.add(new RouteConfig(7, 0, new Bus[] {quad.leftIn, quad.rightIn}));
		routes.add(new RouteConfig(6, 0, new Bus[] {quad.leftIn, quad.rightIn, quad.groupIn, quad.groupOut, quad.mixOut,
				quad.monitorOut, quad.matrixIn, quad.mainOut, quad.dcaIn, quad.dcaOut}));
		routes.add(new RouteConfig(8, 0, new Bus[] {quad.leftIn, quad.rightIn, quad.auxIn, quad.groupIn, quad.groupOut,
				quad.mixOut, quad.monitorOut, quad.matrixIn, quad.mainOut, quad.dcaIn, quad.dcaOut}));
		routes.add(new RouteConfig(13, 0, new Bus[] {quad.groupIn, quad.groupOut, quad.mixOut, quad.monitorOut,
				quad.matrixIn, quad.mainOut, quad.dcaIn, quad.dcaOut}));
		routes.add(new RouteConfig(4, 0, new Bus[] {quad.leftIn, quad.rightIn}));
		routes.add(new RouteConfig(5, 0, new Bus[] {quad.groupIn, quad.groupOut, quad.mixOut, quad.monitorOut,
				quad.matrixIn, quad.mainOut, quad.dcaIn, quad.dcaOut}));
		routes.add(new RouteConfig(9, 0, new Bus[] {quad.leftIn, quad.rightIn, quad.auxIn, quad.fxSend, quad.fxReturn,
				quad.groupIn, quad.groupOut, quad.mixOut, quad.monitorOut, quad.matrixIn, quad.mainOut, quad.dcaIn,
				quad.dcaOut}));

		dispatcher.assignRoutes(routes, quad);

		this.settings = dispatcher;
	}
}
