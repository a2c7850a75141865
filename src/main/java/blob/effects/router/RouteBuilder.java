/*
 * Builds a preamp control for one input. It binds gain and phantom power, plus solo when linked,
 * to keys made from two key bases, the index and the bus id.
 */
package blob.effects.router;

import blob.dynamics2.DynamicsBase;
import blob.values.Group;
import blob.metering.KeyFormat;
import blob.mixer11.MixerApp;
import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;

import java.util.List;

public final class RouteBuilder extends DynamicsBase<List<Group>, MixerApp> {
	public RouteBuilder(MixerApp mixerBase) {
		super(mixerBase);
	}

	public final PreampControl buildRoute(int index, boolean linked, int busId) {
		PreampControl source = new PreampControl();
		source.setGain(bindFloat(KeyFormat.quad(512, 522, index, busId), curves.gainCurve));
		source.setPhantom(bindBoolean(KeyFormat.quad(513, 523, index, busId), false));
		// Unlinked inputs get no solo binding.
		if (linked) {
			source.setSolo(bindBoolean(KeyFormat.quad(514, 524, index, busId), false));
		}
		return source;
	}
}
