/*
 * Input routing that builds a single source list once, in the constructor, and hands out that same
 * list for every group. It holds a None entry with id 18 and inputs with ids 0 to 15 labelled 1 to
 * 16 in two groups of eight. A USB group follows, filled by EffectDispatcher.addPair with 16 and
 * 17; the None group gets a null prefix here.
 */
package blob.routing3;

import blob.fxpanel.EffectDispatcher;
import blob.console4.MidMixerAlt;
import blob.routing.ModuleFactory;
import blob.routing13.GroupList;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.RoutingView;

import org.dranevik.mixingstation.core.data.console.routing.vs.VirtualSoundcheck;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public final class Inputs16Routing extends FxRoutingBase {
	public final GroupList<SignalSource> inputs;
	public Inputs16Routing(MidMixerAlt mixer) {
		super(mixer);
		GroupList<SignalSource> l = new GroupList<>();
		SignalGroup<SignalSource> none = new SignalGroup<>("None", 0, null);
		none.items.add(new SignalSource(18, "None"));
		l.addGroup(none);
		SignalGroup<SignalSource> g1 = new SignalGroup<>("In 1-8", 0, "In");
		for (int i = 0; i < 8; ++i) {
			int id = i + 1;
			g1.items.add(new SignalSource(i, String.valueOf(id)));
		}
		// wrapList takes the list and the filled group and returns the group to fill next;
		// l.addGroup is called directly only for the USB group.
		g1 = ModuleFactory.wrapList(l, g1, "In 9-16", 0, "In");
		for (int i = 8; i < 16; ++i) {
			int id = i + 1;
			g1.items.add(new SignalSource(i, String.valueOf(id)));
		}
		g1 = ModuleFactory.wrapList(l, g1, "USB", 0, "USB");
		EffectDispatcher.addPair(16, 17, "L", "R", g1.items);
		l.addGroup(g1);
		inputs = l;
	}
	@Override
	public final RoutingView.Option[] options () {
		return new RoutingView.Option[] { new RoutingView.Option(0, "Inputs") };
	}
	@Override
	public final GroupList<SignalSource> groupsAt (int group_id) {
		return inputs;
	}
	@Override
	public final VirtualSoundcheck createSoundcheck (blob.mixsession.MixerBase<?> mixer_, MixerSessionSettings settings_) {
		return null;
	}
}
