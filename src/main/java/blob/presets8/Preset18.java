/*
 * Describes the x18 model as a color list layout built with 0x2 and seven buses drawn from fields
 * inherited from MixerModel.
 */
package blob.presets8;

import blob.colors.ColorList;
import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.netheader.NetHeaderBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Presets for the x18
 */
public final class Preset18 extends MixerModel {

	@Override
	public final NetHeaderBase createLayout() {
		return new ColorList(0x2);
	}

	@Override
	public final String getModelName() {
		return "x18";
	}
	
	@Override
	public final List<Bus> getBuses() {
		// A new list is built on every call, inputs first and DCAs last. Edits by a caller leave
		// the inherited fields and later results unchanged.
		ArrayList<Bus> buses = new ArrayList<>();
		buses.add(inputBus);
		buses.add(auxBus);
		buses.add(fxReturnBus);
		buses.add(mixBus);
		buses.add(fxSendBus);
		buses.add(mainBus);
		buses.add(dcaBus);
		return buses;
	}
}
