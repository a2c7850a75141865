package blob.surface;

import blob.mixers2.MixerConsole;
import blob.mixsession.PreampControl;
import blob.netheader.NetHeaderBase;
import blob.pref.PrefFactory;
import blob.dispatch2.Registry;
import blob.binding7.Slot;

/**
 * One input socket of a socket group; its headamp gain and phantom are keyed by socket index and
 * group id, as on the compact sibling console (mixer10.MixerConsole).
 */
public final class ChannelStrip {
	public final int index;
	public final int groupId;
	public final MixerConsole host;

	public ChannelStrip(int index, int groupId, MixerConsole host) {
		this.index = index;
		this.groupId = groupId;
		this.host = host;
	}

	public final PreampControl buildChannelView() {
		PrefFactory prefs = host.prefs;
		Registry scheduler = host.scheduler;
		Slot<Float> gain = prefs.defaultFloatPref(NetHeaderBase.formatTriple(2572, index, groupId), host.routing.gainCurve);
		scheduler.put(gain);
		Slot<Boolean> phantom = prefs.booleanPref(NetHeaderBase.formatTriple(2573, index, groupId), false);
		scheduler.put(phantom);
		return new PreampControl(gain, phantom);
	}
}
