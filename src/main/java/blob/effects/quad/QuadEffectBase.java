/*
 * Sizes and wires the buses of a model family from four overridable counts, then lists them in
 * display order. The constructor sets the counts, adds routes, lets some buses share another bus's
 * route list, and ends with rebuildOffsets. Subclasses change only the count methods.
 */
package blob.effects.quad;

import blob.menu4.MenuItemFactory;
import blob.mixer20.Bus;
import blob.netheader.NetHeaderBase;

import java.util.ArrayList;
import java.util.List;

public class QuadEffectBase extends BusEffect {

	/**
	 * The count methods run from this constructor before any subclass fields are set, so overrides
	 * must return constants, as qu24 and qu32 do.
	 */
	public QuadEffectBase() {
		inputBus.count = getSlotCount();
		auxBus.count = 3;
		auxBus.stereo = true;
		fxReturnBus.count = 4;
		mixBus.count = 4;
		stereoMix.count = 3;
		fxSendBus.count = getPrimaryCount();
		stGroup.count = getSecondaryCount();
		stGroup.parent = null;
		stMatrix.count = getTertiaryCount();
		stMatrix.parent = null;
		mainBus.count = 1;
		dcaBus.count = 4;
		inputBus.addRoute(mixBus);
		inputBus.addRoute(stereoMix);
		inputBus.addRoute(stGroup);
		inputBus.addRoute(fxSendBus);
		// auxBus and fxReturnBus take the same routes object as inputBus rather than building
		// their own.
		auxBus.routes = inputBus.routes;
		fxReturnBus.routes = inputBus.routes;
		stGroup.addRoute(mixBus);
		stGroup.addRoute(stereoMix);
		stGroup.addRoute(stGroup);
		stGroup.addRoute(fxSendBus);
		stGroup.addRoute(stMatrix);
		mixBus.addRoute(stMatrix);
		stereoMix.routes = mixBus.routes;
		mainBus.routes = mixBus.routes;
		// Runs last so that offsets are computed from the final counts.
		rebuildOffsets();
	}

	@Override
	public final NetHeaderBase createLayout() {
		return new MenuItemFactory(2);
	}

	@Override
	public String getModelName() {
		return "qu16";
	}

	@Override
	public final List<Bus> getBuses() {
		List<Bus> list = new ArrayList<Bus>();
		list.add(inputBus);
		list.add(auxBus);
		list.add(fxReturnBus);
		list.add(mixBus);
		list.add(stereoMix);
		// With the base counts of zero, qu16 lists no stereo group or stereo matrix bus.
		if (stGroup.count > 0)
			list.add(stGroup);

		list.add(fxSendBus);
		if (stMatrix.count > 0)
			list.add(stMatrix);

		list.add(mainBus);
		list.add(dcaBus);

		return list;
	}

	public int getPrimaryCount() {
		return 2;
	}

	public int getSlotCount() {
		return 16;
	}

	public int getSecondaryCount() {
		return 0;
	}

	public int getTertiaryCount() {
		return 0;
	}
}
