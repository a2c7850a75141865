/*
 * Builds a grouped source list in the constructor: a None entry with id 16, followed by inputs
 * with ids 0-15 labeled 1-16, split into two groups of eight. groupsAt hands back this field for
 * every id except 1, which gets a fresh USB source list from createUsbSources.
 */
package blob.routing3;

import blob.console4.MixerBase;
import blob.routing.ModuleFactory;
import blob.routing13.GroupList;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.RoutingView;

/**
 * Sources for the input selection: none, inputs 1-16 and the USB returns.
 */
public class MixerInputRouting extends FxRoutingBase {
	public final GroupList<SignalSource> sources=new GroupList<>();
	
	public MixerInputRouting (MixerBase model) {
		super(model);
		SignalGroup noneList=new SignalGroup<>("None", 0, null);
		// The None id sits directly after the last input id, 15.
		noneList.items.add(new SignalSource(16, "None"));
		sources.addGroup(noneList);

		SignalGroup defaultChannelList=new SignalGroup<>("In 1-8", 0, "In");
		for(int i=0;i<8;i++) {
			defaultChannelList.items.add(new SignalSource(i, String.valueOf(i+1)));
		}
		SignalGroup comboGroup= ModuleFactory.wrapList(sources, defaultChannelList, "In 9-16", 0, "In");
		for(int i=8;i<16;i++) {
			// Label is one more than the id, so id 8 is shown as 9.
			comboGroup.items.add(new SignalSource(i, String.valueOf(i+1)));
		}
		sources.addGroup(comboGroup);
	}

	@Override
	public RoutingView.Option[] options() {
		return new RoutingView.Option[] {
			new RoutingView.Option(0, "Input"),
			new RoutingView.Option(1, "USB Return")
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
