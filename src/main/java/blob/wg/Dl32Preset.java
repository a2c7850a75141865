/*
 * Preset model named "dl32" whose layout is a PresetProvider built with 2. Each getBuses call
 * returns a new list of eight inherited buses, from input through dca, in a fixed order.
 */
package blob.wg;

import blob.mixer20.Bus;
import blob.netheader.NetHeaderBase;
import blob.preset.PresetProvider;

import java.util.ArrayList;
import java.util.List;

public final class Dl32Preset extends PresetBase {

	@Override
	public final NetHeaderBase createLayout() {
		return new PresetProvider(2);
	}

	@Override
	public final String getModelName() {
		return "dl32";
	}

	@Override
	public final List<Bus> getBuses() {
		final List<Bus> buses = new ArrayList<>();
		buses.add(this.inputBus);
		buses.add(this.auxBus);
		buses.add(this.fxReturnBus);
		buses.add(this.mixBus);
		buses.add(this.groupBus);
		buses.add(this.fxSendBus);
		buses.add(this.mainBus);
		buses.add(this.dcaBus);
		return buses;
	}

}
