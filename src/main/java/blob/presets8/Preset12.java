/*
 * Describes the x12 model as a color list layout built with 0x2 and seven buses drawn from fields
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
 * Presets for the x12
 */
public final class Preset12 extends MixerModel {

	@Override
	public final NetHeaderBase createLayout() {
		return new ColorList(0x2);
	}

	@Override
	public final String getModelName() {
		return "x12";
	}
	
	@Override
	public final List<Bus> getBuses() {
		// A new mutable list is built on each call, in a fixed order from inputs to DCAs. Adding
		// or removing entries leaves the inherited fields and later calls untouched.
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
