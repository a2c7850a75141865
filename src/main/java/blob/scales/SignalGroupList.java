/*
 * Presents a named stepped slider of signal groups. SignalGroupProvider builds a fresh list on
 * each getLabel call from the routing that the mixer returns for its index and module, giving one
 * option per group at that index.
 */
package blob.scales;

import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.param.curve.HasLabel;
import blob.param4.Parameter2;
import blob.routing13.RouteSelector;
import blob.routing13.SignalGroup;

import java.util.ArrayList;

public final class SignalGroupList extends SteppedSlider {
	public SignalGroupList(String name, Option[] options) {
		super(name, options);
	}

	public static final class SignalGroupProvider implements HasLabel {
		public final MixerBase<?> source;
		public final ProcessorModule context;
		public final int index;

		@Override
		public final Parameter2 getLabel() {
			SteppedSlider listParameter = new SignalGroupList("Signal groups", new Option[0]);
			ProcessorModule module = context;
			// Without module settings, or with no routing handle from the mixer, the returned list
			// is empty rather than null.
			if (module.settings != null) {
				RouteSelector settings = source.createSettingsHandle(index, module);
				if (settings == null) {
					return listParameter;
				}
				ArrayList options = new ArrayList();
				int i = 0;
				// Groups are numbered from 0 in routing order, with the group's id as the
				// value.
				for (SignalGroup group : settings.routing.groupsAt(index).groups) {
					// For example, group A with id 7 and group B with id 3 give options (A, 0, 7)
					// and (B, 1, 3).
					options.add(new Option(group.name, i, group.id));
					i++;
				}
				listParameter.setOptions((Option[]) options.toArray(new Option[0]));
			}
			return listParameter;
		}

		public SignalGroupProvider(int index, MixerBase mixerBase, ProcessorModule processorModule) {
			this.source = mixerBase;
			this.context = processorModule;
			this.index = index;
		}
	}
}
