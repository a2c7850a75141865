/*
 * Preset model named "dl32r" whose layout is a PresetProvider built with 2. Each getBuses call
 * returns a new list of nine inherited buses, adding the matrix bus between fx send and main.
 */
package blob.wg;

import blob.mixer20.Bus;
import blob.netheader.NetHeaderBase;
import blob.preset.PresetProvider;

import java.util.ArrayList;
import java.util.List;

public final class Dl32RPreset extends PresetBase {

	@Override
	public final NetHeaderBase createLayout() {
		return new PresetProvider(2);
	}

	@Override
	public final String getModelName() {
		return "dl32r";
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
		buses.add(this.matrixBus);
		buses.add(this.mainBus);
		buses.add(this.dcaBus);
		return buses;
	}

}
