/*
 * Builds channel strips for a DynamicsModule from one shared table of routes. The constructor
 * lists section ids, each with the buses that offer that section, and loads them into a
 * ChannelConfigPage. It then keeps that page as routeTable and creates a navigator strip on the
 * project's default bus. The ids listed here are the same numbers ChannelSettings passes to
 * hasEntry when it decides which sections to build. createStrip hands the same routeTable to every
 * ChannelSettings it makes.
 */
package blob.channel7;

import blob.ju.MixerConnection;
import blob.dynamicsmixer.DynamicsModule;
import blob.mixer20.Bus;
import blob.routing21.Route;
import blob.strips4.ChannelStrip;
import blob.strips4.SendStrip;
import blob.strips4.StripBuilder;
import blob.touchmix.TouchMixModel;

import java.util.ArrayList;

public final class ChannelRouting extends StripBuilder<DynamicsModule>
{
	public final ChannelConfigPage routeTable;
	public final SendStrip<?> navigator;

	public ChannelRouting(DynamicsModule input, MixerConnection router)
	{
		super(input, router);
		// The cast throws ClassCastException if the module's model is not a TouchMixModel, so this
		// builder only works with that model.
		TouchMixModel touchMixModel = (TouchMixModel) input.model;
		// Section id, then the buses that offer that section.
		ArrayList<Route> data = new ArrayList<>();
		// Section 0 is offered by eight buses: input, aux, track, FX return, group, mix, stereo
		// mix and main.
		data.add(new Route(0, 0, touchMixModel.inputBus, touchMixModel.auxBus, touchMixModel.track, touchMixModel.fxReturnBus, touchMixModel.groupBus, touchMixModel.mixBus, touchMixModel.stMix, touchMixModel.mainBus));
		data.add(new Route(14, 0, touchMixModel.inputBus, touchMixModel.auxBus));
		data.add(new Route(15, 0, touchMixModel.inputBus, touchMixModel.mixBus, touchMixModel.groupBus));
		data.add(new Route(8, 0, touchMixModel.inputBus, touchMixModel.auxBus));
		data.add(new Route(13, 0, touchMixModel.inputBus));
		data.add(new Route(6, 0, touchMixModel.inputBus, touchMixModel.auxBus, touchMixModel.mixBus, touchMixModel.stMix, touchMixModel.mainBus, touchMixModel.dcaBus));
		data.add(new Route(9, 0, touchMixModel.inputBus, touchMixModel.fxReturnBus, touchMixModel.groupBus));
		data.add(new Route(10, 0, touchMixModel.auxBus));
		data.add(new Route(3, 0, touchMixModel.inputBus, touchMixModel.auxBus));
		data.add(new Route(4, 0, touchMixModel.inputBus, touchMixModel.auxBus));
		data.add(new Route(17, 0, touchMixModel.groupBus, touchMixModel.mixBus, touchMixModel.stMix, touchMixModel.mainBus));
		data.add(new Route(12, 0, touchMixModel.groupBus, touchMixModel.mixBus, touchMixModel.stMix, touchMixModel.mainBus));
		data.add(new Route(1, 0, touchMixModel.inputBus, touchMixModel.auxBus));
		data.add(new Route(11, 0, touchMixModel.track, touchMixModel.fxReturnBus));
		data.add(new Route(2, 0, touchMixModel.inputBus, touchMixModel.auxBus, touchMixModel.track, touchMixModel.fxReturnBus, touchMixModel.groupBus, touchMixModel.mixBus, touchMixModel.stMix, touchMixModel.mainBus));
		data.add(new Route(5, 0, touchMixModel.inputBus, touchMixModel.auxBus, touchMixModel.track, touchMixModel.fxReturnBus, touchMixModel.mixBus, touchMixModel.stMix, touchMixModel.mainBus));
		data.add(new Route(16, 0, touchMixModel.mixBus, touchMixModel.stMix));
		// The page is filled before it is stored in the final field, so routeTable is complete
		// once the constructor exits.
		ChannelConfigPage routePage = new ChannelConfigPage();
		routePage.assignRoutes(data, touchMixModel);
		this.routeTable = routePage;
		// This must follow the assignment above, because the navigator is given routeTable and
		// would otherwise read the still-unset field; project is inherited from StripBuilder.
		navigator       = new SendStrip<>(this, project.defaultBus, routeTable);
	}

	@Override
	public final ChannelStrip<DynamicsModule> createStrip(Bus slot)
	{
		// Every strip shares the one route table built in the constructor, not a copy.
		return new ChannelSettings(this, slot, routeTable);
	}
}
