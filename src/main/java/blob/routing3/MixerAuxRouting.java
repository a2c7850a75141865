/*
 * Builds a grouped list of routable sources once, in the constructor: a None entry with id 18,
 * inputs with ids 0-15 labeled 1-16 in two groups of eight, and an L/R aux pair with ids 16 and
 * 17. groupsAt returns that list for every id except 1. Id 1 gets a freshly built USB source list
 * from the inherited createUsbSources.
 */
package blob.routing3;

import blob.console4.MixerBaseAlt;
import blob.routing.ModuleFactory;
import blob.routing13.GroupList;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.RoutingView;
import blob.fxpanel.EffectDispatcher;

/**
 * Sources for the input selection: none, inputs 1-16, the aux pair and the USB returns.
 */
public final class MixerAuxRouting extends FxRoutingBase {
	public final GroupList<SignalSource> sources;

	public MixerAuxRouting (MixerBaseAlt model) {
		super(model);
		GroupList<SignalSource> result=new GroupList<>();
		SignalGroup noneList=new SignalGroup<>("None", 0, null);
		noneList.items.add(new SignalSource(18, "None"));
		result.addGroup(noneList);

		SignalGroup defaultChannelList=new SignalGroup<>("In 1-8", 0, "In");
		for(int i=0;i<8;i++) {
			// Ids are zero-based while labels are one-based: id 0 is shown as 1 and id 7 as 8.
			defaultChannelList.items.add(new SignalSource(i, String.valueOf(i+1)));
		}
		SignalGroup inputList= ModuleFactory.wrapList(result, defaultChannelList, "In 9-16", 0, "In");
		for(int i=8;i<16;i++) {
			inputList.items.add(new SignalSource(i, String.valueOf(i+1)));
		}
		SignalGroup auxList= ModuleFactory.wrapList(result, inputList, "Aux", 0, "Aux");
		// The aux pair takes the two ids right after the last input, 15, and the None id follows
		// them.
		EffectDispatcher.addPair(16, 17, "L", "R", auxList.items);
		result.addGroup(auxList);
		sources = result;
	}

	@Override
	public final RoutingView.Option[] options() {
		return new RoutingView.Option[] {
				new RoutingView.Option(0, "Inputs"),
				new RoutingView.Option(1, "USB Returns")
		};
	}

	@Override
	public final GroupList<SignalSource> groupsAt(int id) {
		if(id==1) {
			return createUsbSources();
		}
		return sources;
	}
}
